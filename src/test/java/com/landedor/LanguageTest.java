/*
 * Robolectric tests that run on a Danish device, set by the class-wide "da" qualifier. They drive
 * the real activities and fragments against the backend that Host.backend() prepares before each
 * test. The first test signs in through the PIN screen, then walks Help, FAQ and Settings. It
 * checks Danish titles, a Danish FAQ entry and the server's Danish session alert. The second test
 * starts GCMIntentService with a push intent and checks that the receipt it opens names the branch
 * in Danish. Each wait is a Host.idleUntil poll with a 5000 limit, so a screen that never arrives
 * fails its assertion instead of stalling.
 */
package com.landedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.landedor.constants.Constants;
import com.landedor.fragment.Fragment_Faq;
import com.landedor.fragment.Fragment_Help;
import com.landedor.fragment.Fragment_Receipt_Notification;
import com.landedor.fragment.Fragment_Setting;
import com.landedor.gcm.GCMIntentService;
import com.landedor.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "da" qualifier applies to both tests, so the app's resource strings resolve to their Danish
 * versions without any in-app language setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "da")
public class LanguageTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of every sign-in, order or launch that needs the server.
        Host.backend();
    }

    /** On a Danish device the screens are Danish, the language reaches the server (Danish FAQ) and its msg_dan is shown. */
    @Test
    public void danishDeviceGetsDanishScreensFaqAndServerMessages() throws Exception {
        // Only the e-mail is kept, for the direct PIN check later in this test.
        String email = Host.signIn("Ida", "Berg", "1234").get("email").getAsString();
        // Stored before launch so the app's start is not treated as a first run; the next
        // assertion requires the start to land on LoginSecondStep.
        MyUtils.putBoolean(Constants.is_app_not_first, true);
        Activity pin = Host.follow(Host.launchApp());
        assertTrue(pin instanceof LoginSecondStep);
        Host.keys(pin, "1234");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line can still take it and launch home.
        assertTrue(Host.idleUntil(() -> shadowOf(pin).peekNextStartedActivity() != null, 5000));
        Activity home = Host.launch(shadowOf(pin).getNextStartedActivity());

        Host.menu(home, R.id.btn_menu_help);
        // A non-null Flag field on the fragment is the sign that its content has arrived; checking
        // only the fragment class could read the title too early.
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Help
                && ReflectionHelpers.getField(Host.screen(home), "Flag") != null, 5000));
        assertEquals("Hjælp", Host.text(Host.screen(home).getView(), R.id.tv_title));
        Host.screen(home).getView().findViewById(R.id.layout_faq).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Faq, 5000));
        // Gives the main looper 100 ms more so posts still pending on the FAQ screen run before
        // its texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Ofte stillede spørgsmål", Host.text(Host.screen(home).getView(), R.id.tv_title));
        // A Danish question in the list shows that the device language reached the server, because
        // the FAQ entries come from it.
        assertTrue(Host.texts(Host.screen(home).getView()).contains("Hvornår kan jeg hente min valuta?"));
        Host.screen(home).getView().findViewById(R.id.btn_back).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Help, 5000));

        // A PIN check made directly against the server, just before the name change, is what makes
        // the app's own request answer with the expired-session alert asserted at the end.
        Host.post("user/check_user_pincode", "email", email, "password", "1234");
        Host.menu(home, R.id.btn_menu_setting);
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Setting, 5000));
        View settings = Host.screen(home).getView();
        assertEquals("Indstillinger", Host.text(settings, R.id.tv_title));
        EditText name = settings.findViewById(R.id.et_name);
        name.setText("Ida Lund");
        // Pressing Done in the name field raises the confirmation dialog; nothing is sent until
        // its OK is clicked.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Er du sikker på, at du vil ændre dit navn?", Host.text(confirm.getWindow().getDecorView(), R.id.tv_msg));
        confirm.findViewById(R.id.btn_ok).performClick();
        Dialog alert = Host.alertDialog();
        assertEquals("Advarsel", Host.text(alert.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Din session er udløbet. Log venligst ind igen.", Host.text(alert.getWindow().getDecorView(), R.id.tv_msg));
    }

    /** Mended slip: on a Danish device the receipt opened from a push names the branch in Danish, as its address. */
    @Test
    public void receiptFromAPushNamesTheBranchInTheAddressLanguage() throws Exception {
        JsonObject user = Host.signIn("Ida", "Berg", "1234");
        // The branch argument "1" matches the branch_id put in the push below, so the receipt and
        // the push name the same branch.
        String receipt = Host.order(user.get("user_id").getAsString(), user.get("access_token").getAsString(), "1", "1000");
        Activity home = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent message = new Intent(RuntimeEnvironment.getApplication(), GCMIntentService.class).putExtra("msg",
                "Din ordre " + receipt + " er Annulleret.").putExtra("type", "1").putExtra("branch_id", "1")
                .putExtra("receipt_id", receipt);
        // create() followed by startCommand delivers the push intent to the service the way the
        // system would start it.
        Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
        // With MainActivity in front, the push raises an alert; its OK opens the receipt.
        Host.alertDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Receipt_Notification
                && ReflectionHelpers.getField(Host.screen(home), "Flag") != null, 5000));
        View shown = Host.screen(home).getView();
        assertEquals("Kvittering", Host.text(shown, R.id.tv_title));
        // The branch name and address must both be the Danish forms; the English ones are asserted
        // in PushTest.
        assertEquals("Hovedbanegården Veksling", Host.text(shown, R.id.tv_title_name));
        assertEquals("Bernstorffsgade 16, 1577 København V", Host.text(shown, R.id.tv_address));
    }
}
