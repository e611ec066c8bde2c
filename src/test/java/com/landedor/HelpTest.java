package com.landedor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.landedor.fragment.Fragment_Faq;
import com.landedor.fragment.Fragment_Help;
import com.landedor.fragment.Fragment_Terms_Condition;
import com.landedor.fragment.Fragment_Thresholds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Before
    public void setUp() {
        Host.backend();
    }

    /** Help opens the FAQ, mails and calls the company, shows the terms and the user's thresholds as a chart. */
    @Test
    public void helpOpensFaqMailCallTermsAndThresholds() throws Exception {
        JsonObject user = Host.signIn("Cai", "Holm", "1234");
        // An order of 5000 kroner for this user is what the thresholds chart later shows as used:
        // 5.000 of 20.000, leaving 15.000, or 25%.
        Host.order(user.get("user_id").getAsString(), user.get("access_token").getAsString(), "1", "5000");
        Activity home = openHelp();
        // Help's items act only after its server answer; the test reads the private Flag field to
        // know that the answer has been handled.
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Help
                && ReflectionHelpers.getField(Host.screen(home), "Flag") != null, 5000));
        View help = Host.screen(home).getView();
        assertEquals("Help", Host.text(help, R.id.tv_title));

        help.findViewById(R.id.layout_faq).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Faq, 5000));
        // texts skips views without a visible rectangle, so the list needs layout time before its
        // texts are read.
        settle();
        View faq = Host.screen(home).getView();
        assertEquals("FAQ", Host.text(faq, R.id.tv_title));
        assertTrue(Host.texts(faq).contains("When can I pick up my currency?"));
        String answer = "Choose the currency on the home screen, enter the amount in kroner or in the currency,"
                + " pick a pickup date and a branch, and confirm the order.";
        // The answer stays hidden until its group header is tapped; a second tap hides it again.
        assertFalse(Host.texts(faq).contains(answer));
        ExpandableListView list = faq.findViewById(R.id.lst_faq);
        // The first child of the list is the first group's row, whose header toggles it.
        list.getChildAt(0).findViewById(R.id.tv_header_group).performClick();
        settle();
        assertTrue(Host.texts(faq).contains(answer));
        list.getChildAt(0).findViewById(R.id.tv_header_group).performClick();
        settle();
        assertFalse(Host.texts(faq).contains(answer));
        faq.findViewById(R.id.btn_back).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Help, 5000));
        // After going back, Help's view is taken from the screen again rather than reusing the
        // view held before.
        help = Host.screen(home).getView();

        help.findViewById(R.id.layout_contact).performClick();
        // Contact starts a chooser that wraps a SENDTO intent; the address is the mailto URI's
        // scheme-specific part.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("help@exchange.example", mail.getData().getSchemeSpecificPart());

        help.findViewById(R.id.layout_call).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("Call Landedor", Host.text(call.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Would you like to call Landedor?", Host.text(call.getWindow().getDecorView(), R.id.tv_msg));
        // Without CALL_PHONE, the first OK only requests the permission and leaves the dialog
        // open.
        call.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, ask.requestedPermissions);
        assertTrue(call.isShowing());
        // The permission is granted on the application and the result is delivered to the activity
        // by hand; only then does the call intent start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+4533112200", dial.getDataString());
        // With the permission already held, OK starts the call at once and closes the dialog.
        call.findViewById(R.id.btn_ok).performClick();
        assertEquals("tel:+4533112200", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(call.isShowing());

        help.findViewById(R.id.layout_terms_and_condition).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Terms_Condition, 5000));
        View terms = Host.screen(home).getView();
        assertEquals("Terms and conditions", Host.text(terms, R.id.tv_title));
        // The terms reach the WebView through loadDataWithBaseURL, whose last call the shadow
        // records.
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data
                .contains("<h2>Terms and conditions</h2>"));
        terms.findViewById(R.id.btn_back).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Help, 5000));

        Host.screen(home).getView().findViewById(R.id.layout_thresolds).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Thresholds, 5000));
        View chart = Host.screen(home).getView();
        assertEquals("Thresholds", Host.text(chart, R.id.tv_title));
        // The chart's texts carry their own spacing and use dots for thousands, as the exact
        // strings show.
        assertEquals(" 20.000", Host.text(chart, R.id.tv_total_thsholds));
        assertEquals("5.000 kr. ", Host.text(chart, R.id.tv_used_thresholds));
        assertEquals("15.000 kr. ", Host.text(chart, R.id.tv_remining_threshold));
        // Five seconds of main looper time let the chart's timers run before the percentage is
        // read: 5.000 of 20.000 gives 25%.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("25%", Host.text(chart, R.id.textPercentage));
    }

    /** Help: an FAQ request that the server fails is told to the user, not sent again and again. */
    @Test
    public void faqServerError() throws Exception {
        Host.signIn("Dag", "Lund", "1234");
        Host.backend().failing.add("faq/get_faq_list");
        openHelp();
        assertEquals(Host.SERVER_ERROR, Host.alert());
    }

    /** Help offline: without the server's answer, contact, call, terms and thresholds do nothing. */
    @Test
    public void helpOfflineTapsDoNothing() throws Exception {
        Host.signIn("Dag", "Lund", "1234");
        // With no active network, the connection check sees the device as offline, so Help never
        // gets its server answer.
        Host.online(false);
        Activity home = openHelp();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Help && Host.screen(home).getView() != null, 5000));
        View help = Host.screen(home).getView();
        // All four items are tapped before one settle, so any delayed navigation would also show
        // up in the checks below.
        for (int id : new int[]{R.id.layout_contact, R.id.layout_call, R.id.layout_terms_and_condition, R.id.layout_thresolds}) {
            help.findViewById(id).performClick();
        }
        settle();
        assertTrue(Host.screen(home) instanceof Fragment_Help);
        // No intent was started, which rules out the mail chooser and the call.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Help in Danish: the terms reach the page whole, with their letters æ, ø and å, as UTF-8. */
    @Test
    @Config(qualifiers = "da")
    public void danishTerms() throws Exception {
        // The names carry letters outside ASCII, which Host.post sends form-encoded as UTF-8.
        JsonObject user = Host.signIn("Åse", "Bæk", "1234");
        Host.post("user/user_app_language_change", "user_id", user.get("user_id").getAsString(), "access_token",
                user.get("access_token").getAsString(), "user_app_lang", "1");
        Activity home = openHelp();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Help
                && ReflectionHelpers.getField(Host.screen(home), "Flag") != null, 5000));
        Host.screen(home).getView().findViewById(R.id.layout_terms_and_condition).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Terms_Condition, 5000));
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) Host.screen(home).getView().findViewById(R.id.web))
                .getLastLoadDataWithBaseURL();
        // The encoding handed to the WebView is checked along with the text, as the letters æ and
        // å depend on it.
        assertEquals("UTF-8", page.encoding);
        assertTrue(page.data.contains("<h2>Vilkår og betingelser</h2>") && page.data.contains("bekræftet"));
    }

    /** Opens home and, from its drawer, Help. */
    private static Activity openHelp() {
        // A new MainActivity each time; callers wait for Help themselves.
        Activity home = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.menu(home, R.id.btn_menu_help);
        return home;
    }

    /** Lets the screen lay out its lists. */
    private static void settle() {
        // idleFor moves the looper clock forward 100 ms, so posted layout and list work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
