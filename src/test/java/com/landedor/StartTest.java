/*
 * Robolectric tests of the app's start: a first launch shows the Landing intro, whose three pages
 * advance on a 3-second timer, and Skip or OK lead to Welcome. Welcome's two buttons open login
 * and sign-up, and later launches go to Welcome or, for a user stored in the shared preferences,
 * to the PIN screen. The tests drive screens through Host and read started activities from
 * Robolectric shadows.
 */
package com.landedor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // The result is dropped; the call is made before each test for its effect alone.
        Host.backend();
    }

    /** Jobs 1-2: a first start opens the intro, whose pages advance by themselves; Skip and OK open Welcome. */
    @Test
    public void firstStartShowsIntroThatLeadsToWelcome() {
        Activity intro = Host.follow(Host.launchApp());
        assertTrue(intro instanceof Landing);
        ViewPager pager = intro.findViewById(R.id.vp);
        TextView next = intro.findViewById(R.id.tv_next);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Skip", next.getText().toString());

        // getNextStartedActivity takes Skip's intent off the queue, so the follow after OK sees
        // only the start that OK makes.
        next.performClick();
        assertEquals(Welcome.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // The main looper's clock is moved by hand: 3000 ms shows page 0, 6000 ms page 1 and 9000
        // ms page 2, the last of three pages.
        for (int page = 0; page < 3; page++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals(page, pager.getCurrentItem());
        }
        // The last page turns the button's label from Skip to OK.
        assertEquals("OK", next.getText().toString());
        next.performClick();
        assertTrue(Host.follow(intro) instanceof Welcome);
    }

    /** The intro's pages stand still while another screen covers it, and go on on its return. */
    @Test
    public void introPausesWhileCovered() {
        ActivityController<Landing> intro = Robolectric.buildActivity(Landing.class).setup();
        ViewPager pager = intro.get().findViewById(R.id.vp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(1, pager.getCurrentItem());
        // The pager holds at page 1 for the 6000 ms that the intro spends stopped.
        intro.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(1, pager.getCurrentItem());
        // Paging resumes from page 1, so one more 3000 ms step reaches page 2.
        intro.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, pager.getCurrentItem());
    }

    /** Welcome leads to log in and to sign up. */
    @Test
    public void welcomeLeadsToLoginOrSignUp() {
        Activity welcome = Host.launch(new Intent(RuntimeEnvironment.getApplication(), Welcome.class));
        welcome.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginFirstStep.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.btn_sign_up).performClick();
        assertEquals(Register_FirstStep_Name.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /** Routing: after the intro anyone else gets Welcome, a stored user gets the PIN screen with its name. */
    @Test
    public void laterStartsRouteToWelcomeOrToThePin() throws Exception {
        // The first launch is followed through the intro, so the launch after it counts as a later
        // start.
        Host.follow(Host.launchApp());
        assertTrue(Host.follow(Host.launchApp()) instanceof Welcome);

        // nanoTime keeps the e-mail unique, because the backend refuses an e-mail it already
        // holds.
        String email = "start" + System.nanoTime() + "@example.com";
        JsonObject user = Host.post("user/user_registration", "email", email, "firstname", "Ann", "lastname", "Berg",
                "phonenumber", "45 12", "dob", "1990-01-01", "password", "1234", "con_password", "1234").getAsJsonObject("data");
        App app = (App) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the prefs hold the user before onCreate runs again.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("user_id", user.get("user_id").getAsString())
                .putString("user_gson", user.toString()).commit();
        // Run again after the write, so anything the application reads at creation sees the stored
        // user.
        app.onCreate();

        Activity pin = Host.follow(Host.launchApp());
        assertTrue(pin instanceof LoginSecondStep);
        assertEquals("Ann Berg", ((TextView) pin.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(email, ((TextView) pin.findViewById(R.id.tv_email)).getText().toString());
        // A fresh PIN screen shows neither the back button nor the wrong-PIN message.
        assertEquals(View.GONE, pin.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.GONE, pin.findViewById(R.id.tv_incorrct_pin).getVisibility());
    }
}
