/*
 * Exercises the settings screen and the change-PIN activity of the app against the backend from
 * Host.backend(). Each test signs a user in, launches the main activity and opens settings through
 * the menu. It then edits fields, toggles switches or types PINs, answering the app's confirmation
 * and alert dialogs through the helpers. Saved changes are checked by reading the user back from
 * the server with the PIN check call, not only from the screen. Failures come from two things the
 * tests flip, endpoints put in the backend's failing set and the online state; each failure must
 * give one alert and leave the screen usable.
 */
package com.landedor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landedor.fragment.Fragment_Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // Called first in each test so the backend is in place before any sign-in.
        Host.backend();
    }

    /** Settings shows the user's details; name, phone, birth date (18 or older) and both switches are saved. */
    @Test
    public void settingsShowsTheDetailsAndSavesEachChange() throws Exception {
        // The e-mail is taken from the server's sign-in answer so later lookups use the same
        // account.
        String email = Host.signIn("Ann", "Berg", "1234").get("email").getAsString();
        Activity home = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View v = settings(home);
        EditText name = v.findViewById(R.id.et_name), phone = v.findViewById(R.id.et_phone);
        TextView birth = v.findViewById(R.id.tv_birth_date);
        assertEquals("Settings", Host.text(v, R.id.tv_title));
        assertEquals("Ann Berg", name.getText().toString());
        assertEquals("+45 11", phone.getText().toString());
        assertEquals(email, Host.text(v, R.id.tv_email));
        // The birth date is shown as a two-digit day, the full month name and the year.
        assertEquals("05 March 1990", birth.getText().toString());
        CompoundButton sound = v.findViewById(R.id.switch_sound), push = v.findViewById(R.id.switch_notification);
        assertTrue(sound.isChecked() && push.isChecked());

        // A blank name is refused by the screen on Done, before any confirmation or request.
        name.setText("");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("The name must not be blank.", alert());

        // Clearing the phone field leaves the leading plus, and each typed digit is formatted:
        // "4587654321" becomes "+45 87 65 43 21", a two-digit code then pairs.
        phone.setText("");
        assertEquals("+", phone.getText().toString());
        for (char c : "4587654321".toCharArray()) {
            phone.append(String.valueOf(c));
        }
        assertEquals("+45 87 65 43 21", phone.getText().toString());
        phone.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Each change asks for confirmation first; confirm() answers yes and waits for the
        // request.
        confirm("Are you sure you want to change your phone number?");

        name.setText("Anna Marie Lund");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        confirm("Are you sure you want to change your name?");
        TextView menuTitle = home.findViewById(R.id.tv_menu_title);
        // The new name also reaches the side menu's title, which the test has to wait for.
        assertTrue(Host.idleUntil(() -> menuTitle.getText().toString().equals("Anna Marie Lund"), 5000));

        birth.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(picker.getDatePicker().getMaxDate());
        int adult = Calendar.getInstance().get(Calendar.YEAR) - 18;
        // The picker's latest date is 18 years back, so its year must equal this year minus 18,
        // and the picker opens on that year.
        assertEquals(adult, max.get(Calendar.YEAR));
        assertEquals(adult, picker.getDatePicker().getYear());
        // Calendar months are zero-based, and MARCH gives the displayed "05 March 2000".
        picker.updateDate(2000, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(() -> birth.getText().toString().equals("05 March 2000"), 5000));
        // Waits for the birth-date request to finish before the switches send theirs.
        idle();

        // Both switches start checked; one click each turns them off, so the server must hold "0"
        // for both.
        sound.performClick();
        idle();
        push.performClick();
        idle();

        // The PIN check returns the stored user, so every saved field is read back from the server
        // in one call.
        JsonObject user = Host.post("user/check_user_pincode", "email", email, "password", "1234").getAsJsonObject("data");
        assertEquals("Anna", user.get("firstname").getAsString());
        // The full name is split at the first space: "Anna" as first name, "Marie Lund" as last
        // name.
        assertEquals("Marie Lund", user.get("lastname").getAsString());
        assertEquals("+45 87 65 43 21", user.get("phonenumber").getAsString());
        assertEquals("05 March 2000", user.get("dob_display").getAsString());
        assertEquals("0", user.get("is_sound").getAsString());
        assertEquals("0", user.get("push_enable").getAsString());
    }

    /** Change PIN checks the old PIN (a wrong one refused), then takes the new one twice (a mismatch refused). */
    @Test
    public void changePinChecksTheOldPinAndTakesTheNewOneTwice() throws Exception {
        String email = Host.signIn("Bo", "Dahl", "1234").get("email").getAsString();
        Activity home = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The change-PIN row starts a separate activity, launched here from the intent the main
        // activity recorded.
        settings(home).findViewById(R.id.layout_change_pin).performClick();
        Activity pin = Host.launch(shadowOf(home).getNextStartedActivity());
        assertTrue(pin instanceof Setting_ChangePin);
        TextView title = pin.findViewById(R.id.tv_header_title);
        assertEquals("Enter your old PIN", title.getText().toString());

        Host.keys(pin, "9999");
        assertEquals("Incorrect PIN.", alert());
        // A wrong old PIN empties the first box, so the PIN can be typed again from the start.
        assertEquals("", ((EditText) pin.findViewById(R.id.et_digit_one)).getText().toString());
        Host.keys(pin, "1234");
        assertTrue(Host.idleUntil(() -> title.getText().toString().equals("Enter a new 4-digit PIN"), 5000));
        // Back from the new-PIN step returns to the old-PIN step, which then has to be passed
        // again.
        pin.findViewById(R.id.btn_back).performClick();
        assertEquals("Enter your old PIN", title.getText().toString());
        Host.keys(pin, "1234");
        assertTrue(Host.idleUntil(() -> title.getText().toString().equals("Enter a new 4-digit PIN"), 5000));

        Host.keys(pin, "5678");
        // Four digits of a new PIN move straight to the confirm step.
        assertEquals("Confirm the new 4-digit PIN", title.getText().toString());
        Host.keys(pin, "5679");
        assertEquals("The PINs do not match. Please try again.", alert());
        // A mismatch keeps the confirm step, so the new PIN typed before is still the one to
        // match.
        assertEquals("Confirm the new 4-digit PIN", title.getText().toString());
        Host.keys(pin, "5678");
        // The activity closes once the change is saved; the server must then accept the new PIN
        // with flag 1.
        assertTrue(Host.idleUntil(pin::isFinishing, 5000));
        assertEquals(1, Host.post("user/check_user_pincode", "email", email, "password", "5678").get("flag").getAsInt());
    }

    /**
     * The alert text the app shows when the device is offline.
     */
    private static final String OFFLINE = "No internet connection. Please check your connection and try again.";

    /** After an offline toggle each switch sends what it shows; a failed request is told once, not resent. */
    @Test
    public void settingsSendWhatTheSwitchShowsAndTellAFailedRequest() throws Exception {
        String email = Host.signIn("Cy", "Holm", "1234").get("email").getAsString();
        Activity home = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View v = settings(home);
        CompoundButton sound = v.findViewById(R.id.switch_sound), push = v.findViewById(R.id.switch_notification);
        Host.online(false);
        // Offline, each click shows the alert, and the switch keeps the position the click gave
        // it.
        sound.performClick();
        assertEquals(OFFLINE, alert());
        push.performClick();
        assertEquals(OFFLINE, alert());
        Host.online(true);
        // Two clicks in all bring each switch back to checked; the online request must carry what
        // the switch shows, so the server holds "1".
        sound.performClick();
        idle();
        push.performClick();
        idle();
        JsonObject user = Host.post("user/check_user_pincode", "email", email, "password", "1234").getAsJsonObject("data");
        assertTrue(sound.isChecked() && push.isChecked());
        assertEquals("1", user.get("is_sound").getAsString());
        assertEquals("1", user.get("push_enable").getAsString());

        // The name change and both switches now fail on the server; each must show one
        // server-error alert, which alert() reads and dismisses.
        Host.backend().failing.addAll(Arrays.asList("user/change_name_and_phone", "user/change_sound", "user/change_notification"));
        EditText name = v.findViewById(R.id.et_name);
        name.setText("Cy Holm Berg");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        confirm("Are you sure you want to change your name?");
        assertEquals(Host.SERVER_ERROR, alert());
        sound.performClick();
        assertEquals(Host.SERVER_ERROR, alert());
        push.performClick();
        assertEquals(Host.SERVER_ERROR, alert());
    }

    /** A failed or offline check or change of the PIN is told, and the PIN can be typed again. */
    @Test
    public void changePinCanBeTypedAgainAfterAFailedOrOfflineRequest() throws Exception {
        String email = Host.signIn("Di", "Lund", "1234").get("email").getAsString();
        Activity home = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        settings(home).findViewById(R.id.layout_change_pin).performClick();
        Activity pin = Host.launch(shadowOf(home).getNextStartedActivity());
        TextView title = pin.findViewById(R.id.tv_header_title);
        // Both PIN endpoints fail; the old-PIN check is then tried offline, and only after those
        // two refusals is it let through.
        Host.backend().failing.addAll(Arrays.asList("user/check_old_pin", "user/change_pin"));
        Host.keys(pin, "1234");
        assertEquals(Host.SERVER_ERROR, alert());
        Host.online(false);
        Host.keys(pin, "1234");
        assertEquals(OFFLINE, alert());
        Host.online(true);
        Host.backend().failing.remove("user/check_old_pin");
        Host.keys(pin, "1234");
        assertTrue(Host.idleUntil(() -> title.getText().toString().equals("Enter a new 4-digit PIN"), 5000));

        // The new PIN and its confirmation typed at once; only the change request fails, and the
        // screen stays on the confirm step, so later four-digit entries are taken as
        // confirmations.
        Host.keys(pin, "56785678");
        assertEquals(Host.SERVER_ERROR, alert());
        Host.online(false);
        Host.keys(pin, "5678");
        assertEquals(OFFLINE, alert());
        Host.online(true);
        Host.backend().failing.clear();
        Host.keys(pin, "5678");
        assertTrue(Host.idleUntil(pin::isFinishing, 5000));
        assertEquals(1, Host.post("user/check_user_pincode", "email", email, "password", "5678").get("flag").getAsInt());
    }

    private static View settings(Activity home) {
        Host.menu(home, R.id.btn_menu_setting);
        // Waits until the settings fragment is the current screen before its view is used.
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Setting, 5000));
        return Host.screen(home).getView();
    }

    /** Lets the request under way be answered (the progress dialog closes). */
    private static void idle() {
        // The result is not checked, so if a progress dialog stays up past the limit the test goes
        // on and the next assertion decides.
        Host.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing(), 5000);
    }

    /** Answers "yes" to the confirmation that shows the given question. */
    private static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the message from the dialog's own message view, so only the app's confirmation
        // layout fits.
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    /** The message of the app's alert once it shows; OK is then pressed. */
    private static String alert() {
        // Pressing OK dismisses the alert, so a later alert() reads a new dialog rather than this
        // one.
        Dialog dialog = Host.alertDialog();
        String msg = ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
        dialog.findViewById(R.id.btn_ok).performClick();
        return msg;
    }
}
