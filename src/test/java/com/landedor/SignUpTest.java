/*
 * Walks the app's sign-up flow, a chain of activities from the welcome screen through name,
 * e-mail, birth date, phone, PIN and PIN confirmation to the main screen. Each step is launched
 * from the intent the previous one started, so the tests move on as the system would; some tests
 * start one step directly with the extras it needs. The saved account is checked by logging in
 * with the PIN check call. The user's language is checked through the FAQ the server returns.
 * Failures are made by putting endpoints in the backend's failing set or by switching the device
 * offline.
 */
package com.landedor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.landedor.constants.Constants;
import com.landedor.dialog.Dialog_Notification;
import com.landedor.fragment.Fragment_Landedor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() {
        // Called first in each test so the backend is in place before any screen sends a request.
        Host.backend();
    }

    /**
     * Name, e-mail, birth date (18 or older), phone, PIN twice; the account is made, home opens, the notification
     * question once. On a Danish device the new user's language reaches the server.
     */
    @Test
    @Config(qualifiers = "da")
    public void signUpMakesTheAccountAndOpensHome() throws Exception {
        // The nanosecond suffix keeps the address new, so the registered-e-mail check does not
        // refuse it.
        String email = "gry" + System.nanoTime() + "@example.com";
        Activity welcome = Host.launch(new Intent(RuntimeEnvironment.getApplication(), Welcome.class));
        welcome.findViewById(R.id.btn_sign_up).performClick();
        Activity name = next(welcome);
        type(name, R.id.et_first_name, "Gry");
        type(name, R.id.et_last_name, "Nord");
        name.findViewById(R.id.btn_next).performClick();
        Activity mail = next(name);
        type(mail, R.id.et_email, email);
        mail.findViewById(R.id.btn_next).performClick();
        Activity birth = next(mail);

        birth.findViewById(R.id.et_date_of_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's maximum date, in ISO form, must be exactly 18 years before today.
        String latest = new SimpleDateFormat("yyyy-MM-dd").format(new Date(picker.getDatePicker().getMaxDate()));
        assertEquals(LocalDate.now().minusYears(18).toString(), latest);
        // Months are zero-based here, so 2 is March; on the Danish device the field shows "05
        // marts 1990", while the server keeps the English "05 March 1990".
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits briefly for the date to be written; the wait's result is not checked, the
        // assertion after it is.
        Host.idleUntil(() -> !Host.text(birth, R.id.et_date_of_birth).isEmpty(), 1000);
        assertEquals("05 marts 1990", Host.text(birth, R.id.et_date_of_birth));
        birth.findViewById(R.id.btn_next).performClick();
        Activity phone = next(birth);
        // The first three digits fill the country code and the rest the number: "298" and
        // "123456", saved as "298 12 34 56".
        Host.keys(phone, "298123456");
        phone.findViewById(R.id.btn_next).performClick();
        Activity pin = next(phone);
        // Four PIN digits move on by themselves to the confirm step; no next button is pressed.
        Host.keys(pin, "2580");
        Activity confirm = next(pin);
        Host.keys(confirm, "2580");

        Activity home = next(confirm);
        assertTrue(home instanceof MainActivity);
        // The main activity must show the home fragment in its container and the new name in the
        // menu title.
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container) instanceof Fragment_Landedor);
        assertEquals("Gry Nord", Host.text(home, R.id.tv_menu_title));
        // The notification question opens after sign-up; relaunching the main activity must not
        // start it again.
        Activity question = next(home);
        assertTrue(question instanceof Dialog_Notification);
        question.findViewById(R.id.btn_ok).performClick();
        assertTrue(question.isFinishing());
        Activity again = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertNull(shadowOf(again).getNextStartedActivity());

        JsonObject user = Host.post("user/check_user_pincode", "email", email, "password", "2580");
        assertEquals(1, user.get("flag").getAsInt());
        JsonObject data = user.getAsJsonObject("data");
        assertEquals("298 12 34 56", data.get("phonenumber").getAsString());
        assertEquals("05 March 1990", data.get("dob_display").getAsString());
        // The FAQ comes in the user's language, so Danish text there shows the device's language
        // reached the server; it is polled because that request follows the opening of home.
        assertTrue(Host.idleUntil(() -> faq(data).contains("Hvornår kan jeg hente min valuta?"), 5000));
    }

    /** Sign-up alerts: empty names, empty and invalid e-mail, a registered e-mail, no birth date, no phone. */
    @Test
    public void signUpStepsRefuseEmptyFieldsAndARegisteredEmail() throws Exception {
        Activity name = start(Register_FirstStep_Name.class);
        name.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter your first name.", Host.alert());
        type(name, R.id.et_first_name, "Hal");
        // A last name of spaces only counts as empty.
        type(name, R.id.et_last_name, "  ");
        name.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter your last name.", Host.alert());

        String email = "hal" + System.nanoTime() + "@example.com";
        // Registers the address first so the e-mail step finds it taken; the upper-case form is
        // refused too, so the check ignores letter case.
        Host.post("user/user_registration", "email", email, "password", "1111", "con_password", "1111");
        Activity mail = start(Register_SecondStep_Email.class);
        mail.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter your e-mail.", Host.alert());
        type(mail, R.id.et_email, "hal.example.com");
        mail.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter a valid e-mail address.", Host.alert());
        type(mail, R.id.et_email, email.toUpperCase());
        mail.findViewById(R.id.btn_next).performClick();
        assertEquals("This e-mail is already registered.", Host.alert());
        // A refused e-mail must not start the next step.
        assertNull(shadowOf(mail).getNextStartedActivity());

        Activity birth = start(Register_Thrd_step_BirthDate.class);
        birth.findViewById(R.id.btn_next).performClick();
        assertEquals("Please select your birth date.", Host.alert());
        Activity phone = start(Register_FourthStep_Phone.class);
        phone.findViewById(R.id.btn_next).performClick();
        assertEquals("Please enter your phone number.", Host.alert());
        assertNull(shadowOf(phone).getNextStartedActivity());
    }

    /** Phone keypad: three digits of country code first, then the number in pairs; delete keeps one code digit. */
    @Test
    public void phoneKeypadFillsCountryCodeThenPairs() {
        Activity phone = start(Register_FourthStep_Phone.class);
        // "04512345": the first three digits make the code "045", the other five are paired as "12
        // 34 5".
        Host.keys(phone, "04512345");
        assertEquals("045", Host.text(phone, R.id.et_country_code));
        assertEquals("12 34 5", Host.text(phone, R.id.et_phone_number));
        // Clear-right deletes the last digit, here the 5, so the 6 takes its place.
        phone.findViewById(R.id.key_clear_right).performClick();
        Host.keys(phone, "6");
        assertEquals("12 34 6", Host.text(phone, R.id.et_phone_number));
        // Twelve deletes are more than the eight digits: the five number digits go, then the code
        // shrinks to "0" and stays there.
        for (int i = 0; i < 12; i++) {
            phone.findViewById(R.id.key_clear_right).performClick();
        }
        assertEquals("", Host.text(phone, R.id.et_phone_number));
        assertEquals("0", Host.text(phone, R.id.et_country_code));
        // "4478" fills the code first, "0" plus "44" gives "044", and "78" becomes the number,
        // passed on as "044 78".
        Host.keys(phone, "4478");
        phone.findViewById(R.id.btn_next).performClick();
        assertEquals("044 78", started().getStringExtra(Constants.PhoneNumber));
    }

    /** PIN boxes of sign-up: digits masked and kept in tags, clear, one confirm step, a mismatching second PIN refused and cleared. */
    @Test
    public void pinIsMaskedAndAMismatchingConfirmationIsRefused() {
        Activity pin = start(Register_fifthStep_pin.class);
        Host.keys(pin, "12");
        // A typed digit shows as a dot; the digit itself is kept in the box's tag.
        assertEquals(".", Host.text(pin, R.id.et_digit_two));
        pin.findViewById(R.id.key_clear_right).performClick();
        assertEquals("", Host.text(pin, R.id.et_digit_two));
        Host.keys(pin, "345");
        assertEquals(".", Host.text(pin, R.id.et_digit_four));
        // Takes the first intent started; started() then drains the rest and must find none, so
        // the confirm step is started only once.
        Intent confirmIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull("the confirm step opens once", started());
        // 1, then 3, 4 and 5 after the 2 was cleared: the PIN passed on is "1345".
        assertEquals("1345", confirmIntent.getStringExtra(Constants.Pin));

        Activity confirm = Host.launch(confirmIntent);
        Host.keys(confirm, "1354");
        assertEquals("The PINs do not match. Please try again.", Host.alert());
        for (int id : new int[]{R.id.et_digit_one, R.id.et_digit_two, R.id.et_digit_three, R.id.et_digit_four}) {
            assertEquals("", Host.text(confirm, id));
            // A mismatch also empties the tags, not just the dots, so no old digit is carried into
            // the next try.
            assertEquals("", confirm.findViewById(id).getTag());
        }
        assertNull(started());
    }

    /** Confirm step: the PIN entered offline is alerted and can be entered again, which makes the account. */
    @Test
    public void confirmPinEnteredOfflineCanBeEnteredAgain() {
        Activity confirm = Host.launch(confirmIntent("jo" + System.nanoTime() + "@example.com"));
        Host.online(false);
        // Offline, the PIN is refused with the alert and the boxes take it again; online, the same
        // PIN makes the account and opens home.
        Host.keys(confirm, "1470");
        assertEquals("No internet connection. Please check your connection and try again.", Host.alert());
        Host.online(true);
        Host.keys(confirm, "1470");
        assertTrue(next(confirm) instanceof MainActivity);
    }

    /** A language request that the server fails after sign-up is not resent. */
    @Test
    @Config(qualifiers = "da")
    public void aFailedLanguageRequestIsNotResent() throws Exception {
        String email = "kai" + System.nanoTime() + "@example.com";
        // The language endpoint fails, so the request sent after sign-up fails.
        Host.backend().failing.add("user/user_app_language_change");
        Activity confirm = Host.launch(confirmIntent(email));
        Host.keys(confirm, "1470");
        // Waits until the confirm step has started home, which is when the language request goes
        // out.
        assertTrue(Host.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null, 5000));
        // Two short idle periods, the first with the endpoint still failing and the second after
        // it is cleared; a resent request would succeed in the second and turn the FAQ Danish.
        Host.idleUntil(() -> false, 300);
        Host.backend().failing.clear();
        Host.idleUntil(() -> false, 300);
        JsonObject user = Host.post("user/check_user_pincode", "email", email, "password", "1470").getAsJsonObject("data");
        assertFalse(faq(user).contains("Hvornår"));
    }

    /**
     * The extras the confirm step needs when started directly; the e-mail is passed in so each
     * test gets its own account.
     */
    private static Intent confirmIntent(String email) {
        return new Intent(RuntimeEnvironment.getApplication(), Register_SixStep_ConfirmPin.class)
                .putExtra(Constants.First_Name, "Jo").putExtra(Constants.Last_Name, "Ravn").putExtra(Constants.email, email)
                .putExtra(Constants.birthdate, "1990-03-05").putExtra(Constants.PhoneNumber, "045 12").putExtra(Constants.Pin, "1470");
    }

    private static String faq(JsonObject user) {
        try {
            // Wraps the checked IOException so faq() can be called inside a wait condition's
            // lambda.
            return Host.post("faq/get_faq_list", "user_id", user.get("user_id").getAsString(),
                    "access_token", user.get("access_token").getAsString()).toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Activity start(Class<? extends Activity> screen) {
        // Launches one sign-up step on its own, with no extras from earlier steps.
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static Intent started() {
        Intent last = null;
        // Pops every intent started through the application, returning the last one, or null when
        // none was started.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    private static Activity next(Activity activity) {
        // Waits until this activity has started another, then launches the latest started intent;
        // the wait's result is not checked.
        Host.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        return Host.launch(started());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
