/*
 * Drives the branch and currency overview screens of MainActivity under Robolectric against the
 * test backend. Each test first signs in a fresh user and fixes the device location. The tests
 * click menu buttons, wait with Host.idleUntil for lists to fill, and then read row views built
 * straight from the adapters. Several tests make one endpoint fail or log the user out beforehand.
 * They then check that exactly the expected alert appears, that dialogs close, and that the user
 * stays on the screen they went back to.
 */
package com.landedor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landedor.fragment.Fragment_Currency_OverView;
import com.landedor.fragment.Fragment_Find_Branch;
import com.landedor.fragment.Fragment_Find_Pickup_Place;
import com.landedor.fragment.Fragment_Landedor;
import com.landedor.fragment.Fragment_Reviews_More;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BranchTest {

    /**
     * Branch names nearest first from the location set in setUp; the distance sort must give this
     * same order at load and again after switching back from the rating sort.
     */
    private static final String BY_DISTANCE = "[Airport Exchange, Central Station Exchange, Nørreport Exchange, Frederiksberg Exchange]";

    private Activity home;
    private String id;
    private String token;

    /**
     * Order matters: the backend and a signed-in user must exist before the app launches, and the
     * location must be set before any screen reads it; id and token are kept so tests can post
     * reviews or log out as this user.
     */
    @Before
    public void setUp() throws Exception {
        Host.backend();
        JsonObject user = Host.signIn("Ea", "Moe", "1234");
        id = user.get("user_id").getAsString();
        token = user.get("access_token").getAsString();
        Host.locate(55.6180, 12.6508);
        home = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Every test starts from the landing screen, so the menu buttons are found on home.
        Host.open(home, Fragment_Landedor.class);
    }

    /** Denmark comes first and chosen, with its own and accepted currencies; another country shows its own. */
    @Test
    public void currencyOverviewByCountry() {
        home.findViewById(R.id.btn_menu_currency_overview).performClick();
        Host.open(home, Fragment_Currency_OverView.class);
        // The overview fills in after the network answers; waiting up to 5000 ms for DKK means the
        // first, preselected country has arrived.
        assertTrue(Host.idleUntil(() -> text(R.id.tv_main_currency_code).equals("DKK"), 5000));
        Spinner countries = (Spinner) view(R.id.spnr_country);
        assertEquals(0, countries.getSelectedItemPosition());
        assertEquals("[Denmark, France, Germany, Norway, Spain, Sweden, United Kingdom, United States]",
                rows(countries.getAdapter(), R.id.tv_country_name).toString());
        assertEquals("Danish krone", text(R.id.tv_main_country_name));
        assertEquals("[EUR, SEK, NOK]", accepted(R.id.tv_currency_code));
        assertEquals("[Euro, Swedish krona, Norwegian krone]", accepted(R.id.tv_country_name));
        // Position 4 is the fifth name in the list above, Spain, so the main currency turns to EUR
        // and the accepted list to GBP alone.
        countries.setSelection(4);
        assertTrue(Host.idleUntil(() -> text(R.id.tv_main_currency_code).equals("EUR"), 5000));
        assertEquals("Euro", text(R.id.tv_main_country_name));
        assertEquals("[GBP]", accepted(R.id.tv_currency_code));
    }

    /** The branches nearest first, one opened with its details and reviews, a review read in full. */
    @Test
    public void findBranchAndReadAReview() throws Exception {
        String words = "Short queue, fair rate and a friendly cashier who explained the commission before I paid. Would come again.";
        // Posted before the screen opens, so the branch's reviews already include it when they
        // load.
        Host.review(id, token, "2", 3, words);
        home.findViewById(R.id.btn_menu_find_branch).performClick();
        List<View> rows = branches();
        assertEquals(BY_DISTANCE, Host.branchNames(rows).toString());
        // The location from setUp gives the nearest branch a distance of 0,0 km, written with a
        // comma as the decimal sign.
        assertEquals("0,0 km", ((TextView) rows.get(0).findViewById(R.id.tv_distance)).getText().toString());
        // Index 2 is the third nearest branch; its 3.0 total rating and the review text checked
        // below tie it to branch id "2" reviewed above.
        rows.get(2).performClick();
        Host.open(home, Fragment_Find_Pickup_Place.class);
        assertEquals("Nørreport Exchange", text(R.id.tv_branch_name));
        assertEquals("09:00", text(R.id.tv_open_time));
        assertEquals("18:00", text(R.id.tv_close_time));
        assertEquals("Frederiksborggade 5, 1360 Copenhagen K", text(R.id.tv_address));
        assertEquals("+45 33 11 22 02", text(R.id.tv_phone_number));
        assertEquals("norreport@exchange.example", text(R.id.tv_mail_id));
        view(R.id.btn_reviews).performClick();
        assertEquals(View.VISIBLE, view(R.id.lst_reviews).getVisibility());
        assertEquals(3.0f, ((RatingBar) view(R.id.ratingBar_reviews_total)).getRating(), 0);
        ListView reviews = (ListView) view(R.id.lst_reviews);
        // Builds the first review row straight from the adapter, so its text and its click can be
        // checked without laying out or scrolling the list.
        View first = reviews.getAdapter().getView(0, null, reviews);
        assertEquals(words, ((TextView) first.findViewById(R.id.tv_desc)).getText().toString());
        // A click on this detached row must still open the full review.
        first.performClick();
        Host.open(home, Fragment_Reviews_More.class);
        // The title is the reviewer's full name, made from the first and last name given at
        // sign-in.
        assertEquals("Ea Moe", text(R.id.tv_title));
        assertEquals(words, text(R.id.tv_desc));
        assertEquals(3.0f, ((RatingBar) view(R.id.ratingBar_reviews)).getRating(), 0);
    }

    /** Find a branch: nearest first, by rating highest first, and by distance again. */
    @Test
    public void branchSorts() throws Exception {
        // Ratings 5, 1 and 3 go to branch ids 3, 1 and 2, so the branches differ by rating and the
        // sort has something to order.
        Host.review(id, token, "3", 5, "Fine");
        Host.review(id, token, "1", 1, "Slow");
        Host.review(id, token, "2", 3, "Good");
        home.findViewById(R.id.btn_menu_find_branch).performClick();
        assertEquals(BY_DISTANCE, Host.branchNames(branches()).toString());
        view(R.id.btn_rating).performClick();
        List<Float> ratings = new ArrayList<>();
        for (View row : branches()) {
            ratings.add(((RatingBar) row.findViewById(R.id.ratingBar)).getRating());
        }
        // Pairs are checked as non-increasing, so ties pass. The strict check after the loop makes
        // sure the ratings really differ; without it, a list of equal ratings would pass unsorted.
        for (int i = 1; i < ratings.size(); i++) {
            assertTrue(ratings.toString(), ratings.get(i - 1) >= ratings.get(i));
        }
        assertTrue(ratings.toString(), ratings.get(0) > ratings.get(3));
        view(R.id.btn_distance).performClick();
        assertEquals(BY_DISTANCE, Host.branchNames(branches()).toString());
    }

    /** Currency overview: a failing country list or currency list is told once, not asked for again and again. */
    @Test
    public void currencyListServerError() {
        // Marks the country list endpoint as failing before the screen opens; the one alert must
        // then carry exactly the server error text.
        Host.backend().failing.add("user/currency_list");
        home.findViewById(R.id.btn_menu_currency_overview).performClick();
        assertEquals(Host.SERVER_ERROR, Host.alert());
    }

    @Test
    public void acceptedCurrencyServerError() {
        // Here the country list succeeds and only the accepted currency list fails, which must
        // give the same single alert.
        Host.backend().failing.add("currency_overview/get_accepted_currency_list");
        home.findViewById(R.id.btn_menu_currency_overview).performClick();
        assertEquals(Host.SERVER_ERROR, Host.alert());
    }

    /** Currency overview: a refused country list closes the loading dialog. */
    @Test
    public void currencyListRefused() throws Exception {
        // Logging out first makes the stored token refused by the country list call.
        Host.post("user/user_logout", "user_id", id, "access_token", token);
        home.findViewById(R.id.btn_menu_currency_overview).performClick();
        assertEquals("Your session has expired. Please log in again.", Host.alert());
        // Every dialog shown so far, the loading dialog included, must be closed once the refusal
        // has been told.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    /** Currency overview: a refused country list that answers after the user left is dropped. */
    @Test
    public void currencyListRefusedAfterLeaving() throws Exception {
        Host.post("user/user_logout", "user_id", id, "access_token", token);
        home.findViewById(R.id.btn_menu_currency_overview).performClick();
        ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
        // Leaves before the refused answer is handled; pending transactions are run on both sides
        // so that the back step has really happened first.
        home.onBackPressed();
        ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
        // The condition is never true, so this only idles for 1000 ms to let the late answer
        // arrive; the screen must still be the landing one afterwards.
        Host.idleUntil(() -> false, 1000);
        assertTrue(Host.screen(home) instanceof Fragment_Landedor);
    }

    /** Find a branch: a failing server is told once, also on a swipe, whose spinner then stops. */
    @Test
    public void findBranchServerError() {
        Host.backend().failing.add("user_find_branch/get_find_branch_list");
        home.findViewById(R.id.btn_menu_find_branch).performClick();
        assertEquals(Host.SERVER_ERROR, Host.alert());
        ((SwipeRefreshLayout.OnRefreshListener) Host.screen(home)).onRefresh();
        assertEquals(Host.SERVER_ERROR, Host.alert());
        // The refresh spinner must stop even though the load failed.
        assertFalse(((SwipeRefreshLayout) view(R.id.swipe_container)).isRefreshing());
    }

    /** Find a branch with location refused: not asked again, and the branches still load. */
    @Test
    public void findBranchWithoutLocation() {
        // With fine location denied, the screen asks for permission; the request is answered below
        // with two denials, one for each requested entry.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home.findViewById(R.id.btn_menu_find_branch).performClick();
        Host.open(home, Fragment_Find_Branch.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Getting the same request object back means no second permission request was made after
        // the denial.
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        // All four branches still load without a location.
        assertEquals(4, branches().size());
    }

    /**
     * Joins the text of one view id from each row of the accepted currency list into a string such
     * as [EUR, SEK, NOK].
     */
    private String accepted(int id) {
        return rows(((ListView) view(R.id.lst_accepted_country)).getAdapter(), id).toString();
    }

    /**
     * Each row is built with a null convertView and a null parent, so every row is inflated fresh;
     * a row without the id would throw a NullPointerException on getText.
     */
    private List<String> rows(Adapter adapter, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, null).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Waits up to 5000 ms for exactly four rows, the full branch count in this backend, so a
     * partial load fails the assertion instead of being read.
     */
    private List<View> branches() {
        Host.open(home, Fragment_Find_Branch.class);
        assertTrue(Host.idleUntil(() -> ((ListView) view(R.id.lst_find_branch)).getAdapter().getCount() == 4, 5000));
        return Host.rows((ListView) view(R.id.lst_find_branch));
    }

    /**
     * Looks up ids in the current screen's view and not in the activity, so an id used by several
     * screens resolves to the one showing.
     */
    private View view(int id) {
        return Host.screen(home).getView().findViewById(id);
    }

    /**
     * Reads the text of that id in the current screen through Host.text.
     */
    private String text(int id) {
        return Host.text(Host.screen(home).getView(), id);
    }
}
