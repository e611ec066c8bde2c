/*
 * Robolectric tests of sign-in and the home drawer. The flow runs from Welcome to LoginFirstStep,
 * where the e-mail is checked with the server. It then goes to LoginSecondStep, whose keypad PIN
 * opens MainActivity. register() creates a fresh account by posting straight to the backend, using
 * a nanoTime suffix so each e-mail is unique. emailStep() types an e-mail, presses Next and
 * returns the activity started next, and next() does that wait and launch for any activity. Around
 * this path the tests check the alerts for empty, invalid, unknown and offline input, forgot-PIN,
 * the wrong-PIN counter across visits, drawer navigation, sign-out and the server's Danish
 * messages.
 */
package com.landedor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.landedor.fragment.Fragment_Currency_OverView;
import com.landedor.fragment.Fragment_Find_Branch;
import com.landedor.fragment.Fragment_Help;
import com.landedor.fragment.Fragment_Landedor;
import com.landedor.fragment.Fragment_Menu_receipts;
import com.landedor.fragment.Fragment_Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of register(), which posts to the server.
        Host.backend();
    }

    /** From Welcome, the e-mail is checked with the server, then the PIN on the keypad (the user shown above it) opens home; a PIN typed offline can be typed again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logInWithEmailAndPinOpensHome() throws Exception {
        // The account exists on the server before the app starts, so the e-mail step finds it.
        String email = register("Bo", "Holm", "2468");
        Activity welcome = Host.launch(new Intent(RuntimeEnvironment.getApplication(), Welcome.class));
        welcome.findViewById(R.id.btn_login).performClick();
        // The login button only starts LoginFirstStep; that started intent is launched here and
        // then given the e-mail.
        Activity pin = emailStep(Host.launch(shadowOf(welcome).getNextStartedActivity()), email);
        assertTrue(pin instanceof LoginSecondStep);
        // The texts inside layout_content come back in view order: full name, e-mail, prompt and
        // the forgot link.
        assertEquals(Arrays.asList("Bo Holm", email, "Enter your 4-digit PIN", "Forgot your PIN?"),
                Host.texts(pin.findViewById(R.id.layout_content)));
        View box = pin.findViewById(R.id.et_digit_four);
        Rect shown = new Rect();
        // Needs NATIVE graphics mode for real layout sizes; the visible rect must be as tall as
        // the box, so a clipped fourth box fails.
        assertTrue("the PIN boxes show whole", box.getGlobalVisibleRect(shown) && shown.height() == box.getHeight());
        // The first PIN is typed offline and must give the offline alert. The same four digits are
        // then accepted once online, proving the boxes can take the PIN again.
        Host.online(false);
        Host.keys(pin, "2468");
        assertEquals("No internet connection. Please check your connection and try again.", Host.alert());
        Host.online(true);
        Host.keys(pin, "2468");
        Activity home = next(pin);
        assertTrue(home instanceof MainActivity);
        assertTrue(Host.screen(home) instanceof Fragment_Landedor);
    }

    /** Forgot PIN on the PIN screen checks the typed e-mail and gives the account a new PIN. */
    @Test
    public void forgotPinSendsANewPin() throws Exception {
        String email = register("Cy", "Lund", "1234");
        Activity pin = emailStep(Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginFirstStep.class)), email);
        pin.findViewById(R.id.tv_forgot_password).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        EditText mail = forgot.findViewById(R.id.et_mail);
        // Send with the mail field left empty gives the empty-e-mail alert before any validity
        // check.
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter your e-mail.", Host.alert());
        // "cy@" is not empty but fails the address check.
        mail.setText("cy@");
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter a valid e-mail address.", Host.alert());
        mail.setText(email);
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals("A new PIN has been sent to " + email + ".", Host.alert());
        // A successful send closes the dialog.
        assertFalse(forgot.isShowing());
        // The old PIN is now refused, which shows that the account's PIN was replaced.
        Host.keys(pin, "1234");
        assertEquals("Incorrect PIN. Please try again.", Host.alert());
    }

    /** The drawer opens each main screen, and sign out returns to Welcome. */
    @Test
    public void menuOpensEachScreenAndSignsOut() throws Exception {
        // Location is granted up front so the Find Branch screen can open without a permission
        // prompt during the loop.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String email = register("Di", "Krag", "1111");
        Activity pin = emailStep(Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginFirstStep.class)), email);
        Host.keys(pin, "1111");
        Activity home = next(pin);
        DrawerLayout drawer = home.findViewById(R.id.layout_drawer);
        assertEquals("Di Krag", Host.text(home, R.id.tv_menu_title));
        // items and screens are parallel arrays: the drawer button at index i must open the
        // fragment class at the same index.
        int[] items = {R.id.btn_menu_receipts, R.id.btn_menu_currency_overview, R.id.btn_menu_find_branch,
                R.id.btn_menu_setting, R.id.btn_menu_help, R.id.btn_menu_landedor};
        Class<?>[] screens = {Fragment_Menu_receipts.class, Fragment_Currency_OverView.class, Fragment_Find_Branch.class,
                Fragment_Setting.class, Fragment_Help.class, Fragment_Landedor.class};
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened from the menu button inside whichever fragment is current, so
            // the button is looked up again on every pass.
            Host.screen(home).getView().findViewById(R.id.btn_menu).performClick();
            // frames() advances and draws the drawer animation; without it isDrawerOpen would
            // still be false.
            frames(home);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            home.findViewById(items[i]).performClick();
            frames(home);
            // isDrawerVisible rather than isDrawerOpen checks that the drawer has fully closed,
            // not just started closing.
            assertFalse(drawer.isDrawerVisible(Gravity.START));
            // Copied into a local so the lambda can capture it; its simple name becomes the
            // failure message.
            Class<?> expected = screens[i];
            assertTrue(expected.getSimpleName(), Host.idleUntil(() -> expected.isInstance(Host.screen(home)), 2000));
        }
        home.findViewById(R.id.btn_menu_sign_out).performClick();
        assertTrue(next(home) instanceof Welcome);
        // Sign-out both starts Welcome and finishes home, so back cannot return to the signed-in
        // screen.
        assertTrue(home.isFinishing());
    }

    /** PIN boxes: masked digits kept in tags, clear, wrong PINs counted to four across visits, the fourth back to Welcome (its alert not cancelable). */
    @Test
    public void wrongPinsAreCountedAndTheFourthLeadsBackToWelcome() throws Exception {
        String email = register("Ea", "Moe", "1357");
        Activity first = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginFirstStep.class));
        Activity pin = emailStep(first, email);
        EditText one = pin.findViewById(R.id.et_digit_one), two = pin.findViewById(R.id.et_digit_two);
        // After "98", the first box shows the mask "." while the second box's tag holds the real
        // digit "8"; the tag is where digits are kept.
        Host.keys(pin, "98");
        assertEquals(".", one.getText().toString());
        assertEquals("8", two.getTag());
        // Clear removes only the last digit: box two empties and box one keeps its mask.
        pin.findViewById(R.id.key_clear).performClick();
        assertEquals("", two.getText().toString());
        assertEquals(".", one.getText().toString());
        // "876" completes four digits (9, 8, 7, 6), a wrong PIN, so the counter reads 1/4 and the
        // boxes are emptied.
        Host.keys(pin, "876");
        assertEquals("Incorrect PIN. Please try again.", Host.alert());
        assertEquals("Incorrect PIN (1/4)", Host.text(pin, R.id.tv_incorrct_pin));
        assertEquals("", one.getText().toString());
        Host.keys(pin, "1111");
        Host.alert();
        assertEquals("Incorrect PIN (2/4)", Host.text(pin, R.id.tv_incorrct_pin));

        // Going back and entering the e-mail again opens a new PIN screen, which must still show
        // 2/4, so the count outlives the screen.
        pin.findViewById(R.id.btn_back).performClick();
        pin = emailStep(first, email);
        assertEquals(View.VISIBLE, pin.findViewById(R.id.tv_incorrct_pin).getVisibility());
        assertEquals("Incorrect PIN (2/4)", Host.text(pin, R.id.tv_incorrct_pin));
        Host.keys(pin, "2222");
        Host.alert();
        assertEquals("Incorrect PIN (3/4)", Host.text(pin, R.id.tv_incorrct_pin));
        Host.keys(pin, "3333");
        // The fourth failure shows a dialog whose message view is polled for, rather than read
        // through Host.alert at once.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null, 5000));
        // Back must not dismiss it, because it is not cancelable; Host.alert then still reads its
        // text and leads back to Welcome.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals("You have used all 4 attempts. Please log in again.", Host.alert());
        assertTrue(next(pin) instanceof Welcome);
    }

    /** E-mail step alerts: empty, invalid, not registered (server's msg), and no network. */
    @Test
    public void emailStepAlerts() throws Exception {
        Activity first = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginFirstStep.class));
        first.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter your e-mail.", Host.alert());
        ((EditText) first.findViewById(R.id.et_email)).setText("nobody@");
        first.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter a valid e-mail address.", Host.alert());
        ((EditText) first.findViewById(R.id.et_email)).setText("nobody" + System.nanoTime() + "@example.com");
        first.findViewById(R.id.btn_next).performClick();
        assertEquals("This e-mail is not registered.", Host.alert());
        // With no active network the same Next press gives the offline alert.
        shadowOf((ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        first.findViewById(R.id.btn_next).performClick();
        assertEquals("No internet connection. Please check your connection and try again.", Host.alert());
        // None of the four presses may start the PIN screen.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    /** Language: with Danish stored, the server's msg_dan is shown (unknown e-mail, wrong PIN); a failed language request is not resent. */
    @Test
    @Config(qualifiers = "da")
    public void danishDeviceShowsTheServersDanishMessages() throws Exception {
        String email = register("Fie", "Dal", "4321");
        Activity first = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginFirstStep.class));
        ((EditText) first.findViewById(R.id.et_email)).setText("ingen" + System.nanoTime() + "@example.com");
        first.findViewById(R.id.btn_next).performClick();
        // The Danish text is the server's msg_dan for an unknown e-mail, shown because the stored
        // language is Danish.
        assertEquals("Denne e-mail er ikke registreret.", Host.alert());
        Activity pin = emailStep(first, email);
        Host.keys(pin, "0000");
        assertEquals("Forkert PIN-kode. Prøv igen.", Host.alert());
        assertEquals("Forkert PIN-kode (1/4)", Host.text(pin, R.id.tv_incorrct_pin));
        // Each path added to failing makes that request fail, so the language change sent during
        // this login does not succeed.
        Host.backend().failing.add("user/user_app_language_change");
        Host.keys(pin, "4321");
        // Login still moves on even though the language request failed.
        assertTrue(Host.idleUntil(() -> shadowOf(pin).peekNextStartedActivity() != null, 5000));
        // The condition is never true, so each call simply idles for its full 300. The first gives
        // the failed request time to finish; the second, after failing is cleared, gives time for
        // any resend.
        Host.idleUntil(() -> false, 300);
        Host.backend().failing.clear();
        Host.idleUntil(() -> false, 300);
        JsonObject user = Host.post("user/check_user_pincode", "email", email, "password", "4321").getAsJsonObject("data");
        // A FAQ without Danish entries shows that the language was not sent again after the
        // failure.
        assertFalse(Host.post("faq/get_faq_list", "user_id", user.get("user_id").getAsString(),
                "access_token", user.get("access_token").getAsString()).toString().contains("Hvornår"));
    }

    /**
     * Advances the main looper by 15 steps of 50 ms, 750 ms in all, drawing the decor view after
     * each so animations move frame by frame. The root must already be laid out, since
     * Bitmap.createBitmap throws for a zero width or height.
     */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
    }

    /**
     * Types the e-mail, presses Next and returns the activity that step started, which is normally
     * the PIN screen.
     */
    private static Activity emailStep(Activity first, String email) {
        ((EditText) first.findViewById(R.id.et_email)).setText(email);
        first.findViewById(R.id.btn_next).performClick();
        return next(first);
    }

    /**
     * Waits up to 5000 for a started activity, then launches it and returns it.
     */
    private static Activity next(Activity activity) {
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        return Host.launch(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Registers straight against the backend, with the PIN as both password and confirmation, and
     * returns the unique e-mail made from the first name and System.nanoTime().
     */
    private static String register(String first, String last, String pin) throws Exception {
        String email = first.toLowerCase() + System.nanoTime() + "@example.com";
        Host.post("user/user_registration", "email", email, "firstname", first, "lastname", last,
                "phonenumber", "45 12", "dob", "1990-01-01", "password", pin, "con_password", pin);
        return email;
    }
}
