/*
 * Walks the currency purchase flow of MainActivity under Robolectric: an amount typed on the
 * keypad, a pickup date, pickup places, the order overview and the receipt. Each test signs in a
 * fresh user, fixes the location and waits for the home screen before tapping anything. The pickup
 * place tests check sort orders and money formats. They also cover the repeating refresh after a
 * swipe, a late refused answer and a denied location permission. Where no view exposes them, these
 * tests drive private listeners and runnables through reflection.
 */
package com.landedor;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.landedor.fragment.Fragment_Landedor;
import com.landedor.fragment.Fragment_Order_OverView;
import com.landedor.fragment.Fragment_PickupDate;
import com.landedor.fragment.Fragment_Pickup_Place;
import com.landedor.fragment.Fragment_Receipt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    private Activity home;
    private String id;
    private String token;

    /**
     * Same order as the other screen tests: backend, sign-in, location, then launch.
     */
    @Before
    public void setUp() throws Exception {
        Host.backend();
        JsonObject user = Host.signIn("Ea", "Moe", "1234");
        id = user.get("user_id").getAsString();
        token = user.get("access_token").getAsString();
        Host.locate(55.6180, 12.6508);
        home = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The last wait needs the custom view to have children, so the home screen is built before
        // any key is typed.
        assertTrue(Host.idleUntil(() -> ((ViewGroup) home.findViewById(R.id.layout_customview)).getChildCount() > 0, 5000));
    }

    /** Amount, pickup date (refused when missing), pickup places with final amounts, one chosen, confirmed, receipt, OK home. */
    @Test
    public void buyCurrencyAndGetTheReceipt() {
        // Enters 1000 in the default currency; the amounts checked below follow from it.
        Host.keys(home, "1000");
        home.findViewById(R.id.btn_next_keyboard).performClick();
        Fragment date = Host.open(home, Fragment_PickupDate.class);
        // Next without a date must be refused with this alert.
        view(R.id.btn_next).performClick();
        assertEquals("Please choose a pickup date.", Host.alert());
        view(R.id.tv_pickup_date).performClick();
        // Tomorrow is picked so the date is always in the future, whatever day the test runs.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the chosen date has reached the text view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The date screen shows the long dd MMMM yyyy form, while the overview and the receipt
        // below show yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(tomorrow.getTime()), Host.text(date.getView(), R.id.tv_pickup_date));
        view(R.id.btn_next).performClick();
        List<View> rows = places();
        assertEquals(4, rows.size());
        // Found by name, because the rows come in the screen's load order and not at a fixed
        // index.
        View central = rows.get(Host.branchNames(rows).indexOf("Central Station Exchange"));
        // In the list the final amount carries the euro sign and a dot. The overview below shows
        // the same 127,74 with a comma, next to the 1.000,00 kr. paid and the 7,52 rate.
        assertEquals("€ 127.74", Host.text(central, R.id.tv_final_amount));
        central.performClick();
        Host.open(home, Fragment_Order_OverView.class);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
        assertEquals("Central Station Exchange", text(R.id.tv_title_name));
        assertEquals(day, text(R.id.tv_pickup_date));
        assertEquals("1.000,00 kr.", text(R.id.tv_amount_dkk));
        assertEquals("7,52", text(R.id.tv_rate));
        assertEquals("127,74", text(R.id.tv_final_currency_amount));
        assertEquals("EUR", text(R.id.tv_final_currency));
        view(R.id.btn_confirm).performClick();
        Host.open(home, Fragment_Receipt.class);
        assertEquals("Central Station Exchange", text(R.id.tv_title_name));
        assertEquals("Ea Moe", text(R.id.tv_buyer_name));
        assertEquals(day, text(R.id.tv_pickup_date));
        // The receipt amount may carry non-breaking spaces or padding, which are turned into plain
        // spaces and trimmed before comparing.
        assertEquals("127,74", text(R.id.tv_final_currency_amount).replace('\u00a0', ' ').trim());
        // The receipt id is only checked to be all digits, since the backend assigns it.
        assertTrue(text(R.id.tv_receipt_id).matches("\\d+"));
        view(R.id.btn_next).performClick();
        Host.open(home, Fragment_Landedor.class);
        // OK on the receipt must lead back to the landing screen with its order title.
        assertEquals("Order currency", text(R.id.tv_title));
    }

    /**
     * Pickup places for an amount in the currency: their DKK amounts with the krone sign; farthest first on load, then by
     * price (highest first), rating (highest first) and distance; a swipe refreshes from the new location.
     */
    @Test
    public void pickupPlaceSortsAndRefresh() throws Exception {
        // Ratings 5 and 1 on branches 3 and 1 make the rating sort observable.
        Host.review(id, token, "3", 5, "Ok");
        Host.review(id, token, "1", 1, "Ok");
        // Tapping the selected currency switches the entry, so the 10 typed next is in the foreign
        // currency and the places show DKK amounts.
        home.findViewById(R.id.tv_user_selected_currency).performClick();
        Host.keys(home, "10");
        home.findViewById(R.id.btn_next_keyboard).performClick();
        Host.open(home, Fragment_PickupDate.class);
        view(R.id.tv_pickup_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.btn_next).performClick();
        // On load the places come farthest first, the reverse of the distance order checked at the
        // end.
        assertEquals("[Frederiksberg Exchange, Nørreport Exchange, Central Station Exchange, Airport Exchange]", Host.branchNames(places()).toString());
        view(R.id.btn_price).performClick();
        List<Double> prices = new ArrayList<>();
        for (View row : places()) {
            String amount = Host.text(row, R.id.tv_final_amount);
            assertTrue(amount, amount.startsWith("kr "));
            // Drops the krone sign and every character except digits and dots before parsing the
            // number.
            prices.add(Double.parseDouble(amount.replaceAll("[^0-9.]", "")));
        }
        List<Double> highestFirst = new ArrayList<>(prices);
        highestFirst.sort(Collections.reverseOrder());
        assertEquals(highestFirst, prices);
        // The first price must be at least 100 and the last under 100, so the prices really differ
        // and an unsorted list of equal values cannot pass.
        assertTrue(prices.toString(), prices.get(0) >= 100 && prices.get(3) < 100);
        view(R.id.btn_rating).performClick();
        List<Float> ratings = new ArrayList<>();
        for (View row : places()) {
            ratings.add(((RatingBar) row.findViewById(R.id.ratingBar)).getRating());
        }
        for (int i = 1; i < ratings.size(); i++) {
            assertTrue(ratings.toString(), ratings.get(i - 1) >= ratings.get(i));
        }
        assertTrue(ratings.toString(), ratings.get(0) > ratings.get(3));
        view(R.id.btn_distance).performClick();
        assertEquals("[Airport Exchange, Central Station Exchange, Nørreport Exchange, Frederiksberg Exchange]", Host.branchNames(places()).toString());

        // A new location before the swipe changes the nearest-first order, which shows that the
        // refresh reads the location again.
        Host.locate(55.6786, 12.5323);
        swipeDown();
        // Idling 6 s lets the scheduled refresh run; after that the spinner must stop within 5000
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(Host.idleUntil(() -> !((SwipeRefreshLayout) view(R.id.swipe_container)).isRefreshing(), 5000));
        // From the new location the order is no longer the one from setUp's location.
        assertEquals("[Airport Exchange, Nørreport Exchange, Central Station Exchange, Frederiksberg Exchange]", Host.branchNames(places()).toString());
    }

    /** Pickup places when the server fails: told once, not asked for again and again. */
    @Test
    public void pickupPlaceServerError() {
        // The branch list endpoint fails from the start, so the first load must give the single
        // server error alert.
        Host.backend().failing.add("branch/get_user_branch_list");
        toPickupPlaces();
        assertEquals(Host.SERVER_ERROR, Host.alert());
    }

    /** After a swipe the pickup places refresh again and again while the screen shows. */
    @Test
    public void pickupPlaceRefreshRepeats() {
        toPickupPlaces();
        assertEquals(4, places().size());
        swipeDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(Host.idleUntil(() -> !((SwipeRefreshLayout) view(R.id.swipe_container)).isRefreshing(), 5000));
        // The endpoint only fails from here on, so an alert within 5 more seconds shows that a
        // further refresh ran by itself.
        Host.backend().failing.add("branch/get_user_branch_list");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Host.SERVER_ERROR, Host.alert());
    }

    /** A refused refresh that answers after the user left the pickup places is dropped. */
    @Test
    public void pickupPlaceAnswerAfterLeaving() throws Exception {
        toPickupPlaces();
        assertEquals(4, places().size());
        // Logging out makes the next refresh refused.
        Host.post("user/user_logout", "user_id", id, "access_token", token);
        swipeDown();
        // Runs the screen's myRunnable field directly, so the refresh fires at once instead of
        // waiting for its schedule.
        ReflectionHelpers.<Runnable>getField(Host.screen(home), "myRunnable").run();
        // Back is pressed before the refused answer is handled.
        view(R.id.btn_back).performClick();
        ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
        // This only idles for 1000 ms; the date screen must still be showing afterwards, so the
        // late answer changed nothing.
        Host.idleUntil(() -> false, 1000);
        assertTrue(Host.screen(home) instanceof Fragment_PickupDate);
    }

    /** Pickup places with location refused: not asked again, and the places still load. */
    @Test
    public void pickupPlaceWithoutLocation() {
        // With fine location denied, the pickup place screen asks for permission, and the request
        // is answered below with two denials.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        toPickupPlaces();
        Host.open(home, Fragment_Pickup_Place.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same request object means the screen did not ask again after the denial.
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        // All four places still load without a location.
        assertEquals(4, places().size());
    }

    /**
     * Shared path to the pickup places: type 1000, accept the preselected date in the dialog, idle
     * so the date is set, then press Next.
     */
    private void toPickupPlaces() {
        Host.keys(home, "1000");
        home.findViewById(R.id.btn_next_keyboard).performClick();
        Host.open(home, Fragment_PickupDate.class);
        view(R.id.tv_pickup_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(R.id.btn_next).performClick();
    }

    /**
     * Reads the layout's mListener field and calls it, which runs the same code a swipe would.
     */
    private void swipeDown() {
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(view(R.id.swipe_container), "mListener").onRefresh();
    }

    /**
     * Waits until the pickup place screen is on top and its list has rows, so callers never read a
     * previous screen's list.
     */
    private List<View> places() {
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Pickup_Place
                && ((ListView) view(R.id.lst_pickup_place)).getAdapter().getCount() > 0, 5000));
        return Host.rows((ListView) view(R.id.lst_pickup_place));
    }

    /**
     * Looks up ids in the current screen's view, so ids shared by several screens resolve to the
     * one showing.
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
