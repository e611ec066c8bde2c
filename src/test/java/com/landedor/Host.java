package com.landedor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landedor.Gson.DataLoginSecond;
import com.landedor.backend.BackendServer;
import com.landedor.constants.Constants;
import com.landedor.utils.MyUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the device and the server give the app under Robolectric: the backend stand-in on
 * 127.0.0.1 (started once for the whole run, as Api reads its address once), time for the answers
 * to arrive, the activities that the app starts, and what the screen shows.
 */
public final class Host {

    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4,
            R.id.key_5, R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

    /** The alert of a request that the server could not complete (text_server_error). */
    public static final String SERVER_ERROR = "The server could not complete the request. Please try again.";

    private static BackendServer server;
    private static Object application;

    private Host() {
    }

    /**
     * Starts the backend stand-in once and points the app at it; call before the app talks to it.
     * The first call of each test also cancels the requests that the last test left on their way,
     * whose answers would otherwise land in this one.
     */
    public static synchronized BackendServer backend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("landedor.baseUrl", server.baseUrl());
        }
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            App.client.cancelAllRequests(true);
            server.failing.clear();
        }
        return server;
    }

    /** POSTs form fields (name, value, name, value ...) to the backend stand-in as the app does; gives its answer. */
    public static JsonObject post(String path, String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(backend().baseUrl() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("u:p".getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Signs a new user up with the backend stand-in (e-mail made unique) and stores the user as the
     * app stores it after login; gives the user's data, access token included.
     */
    public static JsonObject signIn(String first, String last, String pin) throws IOException {
        String email = first.toLowerCase() + System.nanoTime() + "@example.com";
        JsonObject user = post("user/user_registration", "email", email, "firstname", first, "lastname", last,
                "phonenumber", "+45 11", "dob", "1990-03-05", "password", pin, "con_password", pin).getAsJsonObject("data");
        MyUtils.putString(Constants.user_gson, user.toString());
        MyUtils.putString(Constants.user_id, user.get("user_id").getAsString());
        MyUtils.putString(Constants.access_token, user.get("access_token").getAsString());
        MyUtils.putString(Constants.firstname_menutitle, first);
        MyUtils.putString(Constants.lastname_menutitle, last);
        App.USER_DETAILS = new Gson().fromJson(user, DataLoginSecond.class);
        return user;
    }

    /** Takes the device off the network (or back on), as the app's connection check sees it. */
    public static void online(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Puts the device at this place, as its GPS gives it, with the app allowed to read it. */
    public static void locate(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Lets the main thread run (answers, timers, animations) until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Starts an activity from an intent as Android would: created, started, resumed, shown. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher activity of the manifest, started by its launcher intent. */
    public static Activity launchApp() {
        backend();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return launch(intent);
    }

    /** Follows the activities that the given one starts, until none starts another. */
    public static Activity follow(Activity activity) {
        while (true) {
            Activity current = activity;
            idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null, 300);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                return activity;
            }
            activity = launch(next);
        }
    }

    /** Types the digits on the number keypad of the screen. */
    public static void keys(Activity screen, String digits) {
        for (char c : digits.toCharArray()) {
            screen.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** The message of the app's alert (dialog_comman) once it shows; its OK closes it. */
    public static String alert() {
        assertTrue(idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_msg) != null;
        }, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
        dialog.findViewById(R.id.btn_ok).performClick();
        return message;
    }

    /** Confirms an order of dkk kroner in euros at the branch for the user, as the app does; gives the receipt id. */
    public static String order(String id, String token, String branch, String dkk) throws IOException {
        return post("branch/user_order_confirm", "user_id", id, "access_token", token, "branch_id", branch, "currencycode", "EUR",
                "from_amount", dkk, "is_in_dkk", "1", "pickup_date", "2030-01-01").getAsJsonObject("data").get("receipt_id").getAsString();
    }

    /** The user's review of the branch, written on a new order there. */
    public static void review(String id, String token, String branch, int stars, String words) throws IOException {
        post("user/add_user_review", "user_id", id, "access_token", token, "receipt_id", order(id, token, branch, "500"),
                "review_rate", String.valueOf(stars), "review_details", words);
    }

    /** Waits until MainActivity shows a screen of this type with its view; gives the screen. */
    public static Fragment open(Activity home, Class<? extends Fragment> type) {
        assertTrue(type.getSimpleName(), idleUntil(() -> type.isInstance(screen(home)) && screen(home).getView() != null, 5000));
        return screen(home);
    }

    /** The text of the TextView with this id under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on the activity's screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app's alert (dialog_comman, whose OK is no TextView as a question's is) once it shows. */
    public static Dialog alertDialog() {
        assertTrue(idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && !(dialog.findViewById(R.id.btn_ok) instanceof TextView)
                    && dialog.findViewById(R.id.tv_msg) != null;
        }, 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the drawer from home's screen and taps the item. */
    public static void menu(Activity home, int item) {
        screen(home).getView().findViewById(R.id.btn_menu).performClick();
        home.findViewById(item).performClick();
    }

    /** The screen (fragment) that MainActivity shows in its container. */
    public static Fragment screen(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The rows that the list's adapter makes, top to bottom. */
    public static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The branch names that the rows show. */
    public static List<String> branchNames(List<View> rows) {
        List<String> names = new ArrayList<>();
        for (View row : rows) {
            names.add(text(row, R.id.tv_branch_name));
        }
        return names;
    }

    /** The texts that the views on screen show, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file (under @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
