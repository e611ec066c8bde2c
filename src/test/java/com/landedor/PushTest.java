/*
 * Robolectric tests of push handling. Each test delivers a push by starting GCMIntentService with
 * the intent that push() builds. With the app in front, a push raises the stored and broadcast
 * badge count and shows a dialog whose OK opens the receipt, read through receipt(). When
 * background() ranks the process as cached, the push instead posts a notification whose content
 * intent opens MainActivity at that receipt. Other tests cover a failing receipt request,
 * recreation of home, a push with no user signed in, and the registration id being stored and sent
 * as register_id. serverRegistration() checks that last point by reading the backend's user
 * records through reflection.
 */
package com.landedor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.landedor.constants.Constants;
import com.landedor.fragment.Fragment_Landedor;
import com.landedor.fragment.Fragment_Menu_receipts;
import com.landedor.fragment.Fragment_PurchaseDone;
import com.landedor.fragment.Fragment_Receipt_Notification;
import com.landedor.gcm.GCMIntentService;
import com.landedor.utils.MyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Context and NotificationManager are taken per test instance, since Robolectric builds a new
     * application for each test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Used to read posted notifications through its shadow.
     */
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void setUp() {
        // Runs before each test, ahead of every signIn, order or failing setting.
        Host.backend();
    }

    /** Push messages and the badge: with the app in front each push counts up and shows a dialog whose OK opens the receipt. */
    @Test
    public void pushInFrontShowsADialogThatOpensTheReceipt() throws Exception {
        // order() returns the receipt id that the push and the receipt screen must both show.
        String receipt = order(Host.signIn("Dag", "Moe", "1234"));
        Activity home = Host.launch(new Intent(app, MainActivity.class));
        push("Your order " + receipt + " has been Cancelled.", receipt);
        // The stored count and the count in the last launcher broadcast must agree: 1 after the
        // first push.
        assertEquals(1, MyUtils.getInt(Constants.Badge_Count));
        assertEquals(1, badge());
        // The notification is posted under id 1 at once, and after one second of looper time it is
        // gone, as asserted below.
        assertNotNull(shadowOf(notifications).getNotification(1));
        Dialog dialog = dialog();
        // Exactly one broadcast with action "100" is sent, and it is limited to the app's own
        // package.
        assertEquals(Collections.singletonList(app.getPackageName()), shadowOf((android.app.Application) app).getBroadcastIntents()
                .stream().filter(sent -> "100".equals(sent.getAction())).map(Intent::getPackage).collect(Collectors.toList()));
        assertEquals("Landedor", Host.text(dialog.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Your order " + receipt + " has been Cancelled.", Host.text(dialog.getWindow().getDecorView(), R.id.tv_msg));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(notifications).getNotification(1));
        dialog.findViewById(R.id.btn_ok).performClick();
        View shown = receipt(home, receipt);
        assertEquals("Central Station Exchange", Host.text(shown, R.id.tv_title_name));
        assertEquals("Bernstorffsgade 16, 1577 Copenhagen V", Host.text(shown, R.id.tv_address));

        // A ready-for-pickup push counts up to 2, and its OK opens Fragment_PurchaseDone instead
        // of the receipt screen.
        push("Your order " + receipt + " is ready for pickup.", receipt);
        assertEquals(2, MyUtils.getInt(Constants.Badge_Count));
        assertEquals(2, badge());
        dialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_PurchaseDone, 5000));
        // The latest dialog must not be a progress dialog left over from loading.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** A receipt from a push that the server cannot give: its message shows once, and the screen comes back empty. */
    @Test
    public void receiptThatFailsShowsAMessageAndComesBackEmpty() throws Exception {
        Host.signIn("Dag", "Moe", "1234");
        Activity home = Host.launch(new Intent(app, MainActivity.class));
        // The receipt details request fails, so OK on the push gives the app's generic server
        // error text.
        Host.backend().failing.add("user_receipt/get_user_receipts_details");
        push("Your order 998 has been Cancelled.", "998");
        dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(app.getString(R.string.text_server_error), Host.alert());

        Host.backend().failing.clear();
        // Receipt 999 is not on the server, so the alert shows the server's own message.
        push("Your order 999 has been Cancelled.", "999");
        dialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("Receipt not found.", Host.alert());
        home.findViewById(R.id.btn_menu_receipts).performClick();
        // Waits for the receipts list with no dialog showing, so the back press below goes to the
        // fragment stack.
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Menu_receipts && !ShadowDialog.getLatestDialog().isShowing(), 5000));
        home.onBackPressed();
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Receipt_Notification, 5000));
        // Back returns to the receipt screen with layout_main hidden: it comes back empty, not
        // with stale data.
        assertEquals(View.GONE, Host.screen(home).getView().findViewById(R.id.layout_main).getVisibility());
    }

    /** The screen shown stays when the activity is made again, e.g. on rotation. */
    @Test
    public void recreatedHomeKeepsTheReceipt() throws Exception {
        String receipt = order(Host.signIn("Dag", "Moe", "1234"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        push("Your order " + receipt + " has been Cancelled.", receipt);
        dialog().findViewById(R.id.btn_ok).performClick();
        receipt(controller.get(), receipt);
        // recreate() builds a new MainActivity; receipt() must find the same receipt fragment,
        // loaded, in it.
        receipt(controller.recreate().get(), receipt);
    }

    /** Push messages and the badge: a push for no signed-in user is dropped; in the background a notification opens the app at the receipt. */
    @Test
    public void pushInBackgroundPostsANotificationThatOpensTheReceipt() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // With the launcher as top task the app is not in front, so pushes take the notification
        // path.
        task.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        background();
        // Sent before anyone signs in, this push is dropped: no badge and no notification.
        push("Your order 1 has been Cancelled.", "1");
        assertEquals(0, MyUtils.getInt(Constants.Badge_Count));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        String receipt = order(Host.signIn("Dag", "Moe", "1234"));
        push("Your order " + receipt + " has been Cancelled.", receipt);
        assertEquals(1, badge());
        Notification notification = shadowOf(notifications).getNotification(GCMIntentService.notifyID);
        assertEquals("Landedor", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your order " + receipt + " has been Cancelled.", shadowOf(notification).getContentText().toString());
        // The saved intent is the one the notification will fire, and it must target MainActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        Activity home = Host.launch(open);
        View shown = receipt(home, receipt);
        assertEquals("Central Station Exchange", Host.text(shown, R.id.tv_title_name));
        // Opening the app from the notification resets both the stored badge and the broadcast
        // count to 0.
        assertEquals(0, MyUtils.getInt(Constants.Badge_Count));
        assertEquals(0, badge());
    }

    /**
     * In the background with the app's task still listed (own tasks only), each push posts its
     * notification with its own receipt; a process with no task, and a push without a type, too.
     */
    @Test
    public void pushInBackgroundWithTheTaskLeftOpensItsOwnMessage() throws Exception {
        background();
        JsonObject user = Host.signIn("Dag", "Moe", "1234");
        String first = order(user), second = order(user);
        push("Your order " + first + " has been Cancelled.", first);
        // Both pushes share notifyID, so the second replaces the first, and its content intent
        // must carry the second receipt.
        push("Your order " + second + " has been Cancelled.", second);
        Notification notification = shadowOf(notifications).getNotification(GCMIntentService.notifyID);
        assertEquals(second, shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(Constants.receipt_id));

        // With no tasks listed and App re-created, the push below carries only msg, with no type,
        // branch or receipt.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        ((App) app).onCreate();
        Robolectric.buildService(GCMIntentService.class, new Intent(app, GCMIntentService.class).putExtra("msg", "Welcome"))
                .create().startCommand(0, 1);
        notification = shadowOf(notifications).getNotification(GCMIntentService.notifyID);
        assertEquals("Welcome", shadowOf(notification).getContentText().toString());
        Activity home = Host.launch(shadowOf(notification.contentIntent).getSavedIntent());
        // A push without a receipt opens the home screen and shows its text as an alert.
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Landedor, 5000));
        assertEquals("Welcome", Host.alert());
    }

    /** The registration id is stored at the first start and sent as register_id with sign-up and with login. */
    @Test
    public void registrationIdIsSentWithSignUpAndLogin() throws Exception {
        // App stores a registration id at start up; this waits until it is non-empty.
        assertTrue(Host.idleUntil(() -> !MyUtils.getString(Constants.gcm_registration_id).isEmpty(), 5000));
        String id = MyUtils.getString(Constants.gcm_registration_id);

        String email = "push" + System.nanoTime() + "@example.com";
        // Starts the final sign-up step directly with every extra it reads, then confirms the same
        // PIN.
        Activity confirm = Host.launch(new Intent(app, Register_SixStep_ConfirmPin.class)
                .putExtra(Constants.First_Name, "Eva").putExtra(Constants.Last_Name, "Krog").putExtra(Constants.email, email)
                .putExtra(Constants.birthdate, "1990-03-05").putExtra(Constants.PhoneNumber, "+45 11").putExtra(Constants.Pin, "1234"));
        Host.keys(confirm, "1234");
        assertTrue(Host.idleUntil(() -> shadowOf(confirm).getNextStartedActivity() != null, 5000));
        assertEquals(id, serverRegistration(email));

        String other = Host.post("user/user_registration", "email", "push" + System.nanoTime() + "@example.com",
                "firstname", "Ib", "lastname", "Lind", "phonenumber", "+45 11", "dob", "1990-03-05", "password", "2468",
                "con_password", "2468").getAsJsonObject("data").get("email").getAsString();
        // An account made by a direct post holds no register_id until it logs in through the app.
        assertNull(serverRegistration(other));
        Activity pin = Host.launch(new Intent(app, LoginSecondStep.class).putExtra(Constants.email, other)
                .putExtra(Constants.firstname, "Ib").putExtra(Constants.lastname, "Lind").putExtra(Constants.is_from, "LoginFirstStep"));
        Host.keys(pin, "2468");
        assertTrue(Host.idleUntil(() -> shadowOf(pin).peekNextStartedActivity() != null, 5000));
        assertEquals(id, serverRegistration(other));
    }

    /** Mended slip: the registration App stored is found again at the next start (one name, "registration_id"). */
    @Test
    public void storedRegistrationIsFoundAgainAfterARestart() {
        assertTrue(Host.idleUntil(() -> !MyUtils.getString(Constants.gcm_registration_id).isEmpty(), 5000));
        String id = MyUtils.getString(Constants.gcm_registration_id);
        // Clearing the stored id and running onCreate again must bring back the same value.
        MyUtils.putString(Constants.gcm_registration_id, "");
        ((App) app).onCreate();
        assertEquals(id, MyUtils.getString(Constants.gcm_registration_id));
    }

    private static String order(JsonObject user) throws Exception {
        // Places an order at branch "1" for "1000" with the user's id and token, and returns the
        // receipt id.
        return Host.order(user.get("user_id").getAsString(), user.get("access_token").getAsString(), "1", "1000");
    }

    /** The app's process as the system ranks it with none of its screens in front. */
    private void background() {
        // A single process entry for this pid at IMPORTANCE_CACHED; with nothing else listed, the
        // app is ranked as background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    /** A push as GCM hands it to the app's listener service. */
    private void push(String msg, String receipt) {
        // The extras follow the payload the service reads, and receipt_id and branch_id decide
        // which receipt OK or the notification opens.
        Intent message = new Intent(app, GCMIntentService.class).putExtra("from", "sender").putExtra("msg", msg)
                .putExtra("type", "1").putExtra("branch_id", "1").putExtra("receipt_id", receipt).putExtra("is_sound", "1");
        Robolectric.buildService(GCMIntentService.class, message).create().startCommand(0, 1);
    }

    /** The count of the last badge update sent to the launcher. */
    private int badge() {
        List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
        // Scans from newest to oldest, so after broadcasts with counts 1 then 2 it returns 2. It
        // returns -1 when no update was sent or the extra is missing.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    private static Dialog dialog() {
        // Fails after 5000 unless the latest dialog exists and is showing; that dialog is
        // returned.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** The receipt screen once its details have arrived. */
    private static View receipt(Activity home, String receipt) {
        // A non-null Flag field marks the details as arrived; the receipt id shown must then match
        // the one asked for.
        assertTrue(Host.idleUntil(() -> Host.screen(home) instanceof Fragment_Receipt_Notification
                && ReflectionHelpers.getField(Host.screen(home), "Flag") != null, 5000));
        View view = Host.screen(home).getView();
        assertEquals(receipt, Host.text(view, R.id.tv_receipt_id));
        return view;
    }

    /** The register_id that the server holds for the user with this e-mail. */
    private static String serverRegistration(String email) {
        // Reads the backend's private users list through reflection and matches each record's
        // email field.
        List<Object> users = ReflectionHelpers.getField(Host.backend(), "users");
        for (Object user : users) {
            if (email.equals(ReflectionHelpers.getField(user, "email"))) {
                // May be null, as for an account that has not yet logged in through the app.
                return ReflectionHelpers.getField(user, "register_id");
            }
        }
        // An unknown e-mail fails the test instead of returning null, so null always means no id
        // was sent.
        throw new AssertionError(email);
    }
}
