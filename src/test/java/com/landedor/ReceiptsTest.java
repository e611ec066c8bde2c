/*
 * Drives the receipts screen of the running app against the backend from Host.backend(). setUp
 * signs a user in, places three orders, moves one of them to the day before and taps the receipts
 * button on the home screen. Each test therefore starts with the receipts screen scheduled but not
 * yet loaded. The tests read the list rows, follow a receipt into the review and detail screens,
 * switch sort headers and make one endpoint fail. The list arrives from the server later, so the
 * helpers wait for the receipts fragment, its view and all three rows before reading.
 */
package com.landedor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landedor.fragment.Fragment_Landedor;
import com.landedor.fragment.Fragment_Menu_receipts;
import com.landedor.fragment.Fragment_PurchaseDone;
import com.landedor.fragment.Fragment_Receipt;
import com.landedor.fragment.Fragment_Review;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiptsTest {

    /**
     * The launched main activity; every view lookup goes through its current screen, so this one
     * field serves after each navigation.
     */
    private Activity home;
    private String id;
    private String token;

    @Before
    public void setUp() throws Exception {
        Host.backend();
        // The sign-in answer gives the user id and access token that every backend call in these
        // tests needs.
        JsonObject user = Host.signIn("Ea", "Moe", "1234");
        id = user.get("user_id").getAsString();
        token = user.get("access_token").getAsString();
        Host.order(id, token, "3", "2000");
        // Only this order's receipt id is kept, because it is the one moved to the previous day
        // below.
        String yesterday = Host.order(id, token, "1", "500");
        Host.order(id, token, "4", "1000");
        // The backend's receipt objects are edited in place through reflection; the display date
        // becomes now minus 86,400,000 ms, one day, in dd.MM.yyyy form, so this 500 kr receipt
        // sorts last by date.
        for (Object receipt : ReflectionHelpers.<List<?>>getField(Host.backend(), "receipts")) {
            if (ReflectionHelpers.getField(receipt, "receipt_id").equals(yesterday)) {
                ReflectionHelpers.setField(receipt, "purchased_datetime_display",
                        new SimpleDateFormat("dd.MM.yyyy").format(new Date(System.currentTimeMillis() - 86400000L)));
            }
        }
        home = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The receipts button is looked up on the current screen, so the home fragment must be
        // open before the tap.
        Host.open(home, Fragment_Landedor.class);
        view(R.id.btn_recipit).performClick();
    }

    /** Jobs 10 and 11: an unreviewed receipt opens, leads to the review, an empty text is refused, the stars and text are sent. */
    @Test
    public void openReceiptAndReviewItsBranch() throws Exception {
        List<View> rows = receipts();
        // The top row on load is the newest receipt, the 1000 kr one placed last; the four texts
        // come in the order row() reads them.
        assertEquals("[Frederiksberg Exchange, 1000.00 kr, 127.71 EUR, Pending]", row(rows.get(0)).toString());
        rows.get(0).performClick();
        Host.open(home, Fragment_PurchaseDone.class);
        view(R.id.btn_review).performClick();
        Host.open(home, Fragment_Review.class);
        view(R.id.btn_next).performClick();
        // Pressing next with no text must raise this alert before any request; a rating alone is
        // not enough.
        assertEquals("Please write a review.", Host.alert());
        ((RatingBar) view(R.id.ratingBar_reviews)).setRating(4);
        ((EditText) view(R.id.et_write_review)).setText("Quick and friendly.");
        // With the review endpoint failing, the filled form gets the server-error alert; clearing
        // the failure and pressing again shows the form is still there and can be sent.
        Host.backend().failing.add("user/add_user_review");
        view(R.id.btn_next).performClick();
        assertEquals(Host.SERVER_ERROR, Host.alert());
        Host.backend().failing.clear();
        view(R.id.btn_next).performClick();
        Host.open(home, Fragment_Receipt.class);
        // Reads the stored review back from the server's branch list to prove the rating and the
        // text were both sent.
        JsonObject review = Host.post("user_find_branch/get_find_branch_list", "user_id", id, "access_token", token)
                .getAsJsonArray("data").get(3).getAsJsonObject().getAsJsonArray("branch_reviewlist").get(0).getAsJsonObject();
        assertEquals("4 Quick and friendly.", review.get("review_rate").getAsString() + " " + review.get("review_details").getAsString());
        assertEquals("Frederiksberg Exchange", text(R.id.tv_title_name));
        assertEquals("Pending", text(R.id.tv_status));
        assertEquals("Ea Moe", text(R.id.tv_buyer_name));
        // The detail screen writes the converted amount with a decimal comma; any non-breaking
        // space becomes a space and the ends are trimmed before the compare.
        assertEquals("127,71", text(R.id.tv_final_currency_amount).replace('\u00a0', ' ').trim());
        view(R.id.btn_back).performClick();
        // Back on the list, the date header must be the highlighted one and the order newest first
        // again.
        assertEquals("[Frederiksberg Exchange, Airport Exchange, Central Station Exchange]", namesSortedBy(R.id.btn_date));
        view(R.id.btn_branch).performClick();
        // After the branch sort the third row is Frederiksberg Exchange, alphabetically last.
        receipts().get(2).performClick();
        Host.open(home, Fragment_Receipt.class);
        // After pending work runs, the receipt screen must still be the current one.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Host.screen(home) instanceof Fragment_Receipt);
        assertEquals("Frederiksberg Exchange", text(R.id.tv_title_name));
        view(R.id.btn_back).performClick();
        // Coming back keeps the branch sort the user chose rather than resetting to date.
        assertEquals("[Airport Exchange, Central Station Exchange, Frederiksberg Exchange]", namesSortedBy(R.id.btn_branch));
    }

    /** Receipts: newest day first on load, then by branch name, by price (lowest first) and by date again. */
    @Test
    public void receiptSorts() {
        // On load: today's two orders, newest first, then yesterday's.
        assertEquals("[Frederiksberg Exchange, Airport Exchange, Central Station Exchange]", names());
        view(R.id.btn_branch).performClick();
        assertEquals("[Airport Exchange, Central Station Exchange, Frederiksberg Exchange]", names());
        view(R.id.btn_price).performClick();
        // Price sorts lowest first on the paid amount: 500, 1000, then 2000 kr.
        assertEquals("[Central Station Exchange, Frederiksberg Exchange, Airport Exchange]", names());
        view(R.id.btn_date).performClick();
        assertEquals("[Frederiksberg Exchange, Airport Exchange, Central Station Exchange]", names());
    }

    /** Receipts: a list request that the server fails is told to the user, not sent again and again. */
    @Test
    public void receiptListServerError() {
        // setUp's tap has only scheduled the screen, which asks for the list once it opens.
        Host.backend().failing.add("user_receipt/get_user_receipts_list");
        // The alert is read and dismissed once, and the screen stays on the receipt list.
        assertEquals(Host.SERVER_ERROR, Host.alert());
        assertTrue(Host.screen(home) instanceof Fragment_Menu_receipts);
    }

    private String names() {
        return Host.branchNames(receipts()).toString();
    }

    /** The names once the list is back from the server with the sort of that header applied (the header highlighted). */
    private String namesSortedBy(int header) {
        // The highlight color that marks the active sort header.
        int chosen = RuntimeEnvironment.getApplication().getResources().getColor(R.color.colorPrimary);
        // Waiting for the header color as well as the screen avoids reading a list shown before
        // its sort is applied.
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Menu_receipts && Host.screen(home).getView() != null
                && ((TextView) view(header)).getCurrentTextColor() == chosen, 5000));
        return names();
    }

    private static List<String> row(View row) {
        List<String> texts = new ArrayList<>();
        // Same order as the expected strings in the tests, so a row's list prints as "[name, paid,
        // converted, status]".
        for (int id : new int[]{R.id.tv_branch_name, R.id.tv_paid_amount, R.id.tv_converted_amount, R.id.tv_status}) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private List<View> receipts() {
        // Three rows are the orders from setUp; waiting for that count avoids reading an empty or
        // partly filled adapter. The view check comes first so view() never calls findViewById on
        // a null view.
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Menu_receipts && Host.screen(home).getView() != null
                && ((ListView) view(R.id.lst_menu_receipts)).getAdapter().getCount() == 3, 5000));
        return Host.rows((ListView) view(R.id.lst_menu_receipts));
    }

    private View view(int id) {
        // Resolves against whatever screen is current at the call, so results change after
        // navigation; with no view yet it throws a NullPointerException.
        return Host.screen(home).getView().findViewById(id);
    }

    private String text(int id) {
        return Host.text(Host.screen(home).getView(), id);
    }
}
