/*
 * Application class that sets up process-wide static state when the process starts. This state is
 * the app context, a MyUtils helper, the logged-in user read back from stored JSON, one shared
 * AsyncHttpClient with basic auth and timeouts, the typefaces and the UI locale. It also drives
 * push registration. getGCMRegID checks for a still-valid stored id and starts registerBackground,
 * which registers on a worker thread and saves the id, app version and expiry through
 * setRegistrationId. Its onPostExecute then stores the id and device id. changeLang and ToggleView
 * read the static context, so they rely on onCreate having run.
 */
package com.landedor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.splunk.mint.Mint;
import com.landedor.Gson.DataLoginSecond;
import com.landedor.constants.Constants;
import com.landedor.utils.CustomFont;
import com.landedor.utils.MyUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;

public class App extends MultiDexApplication {
    public static MyUtils Utils;
    public static Typeface app_font_bold;
    public static Typeface app_font_regular;
    public static Typeface app_font_light;
    public static Typeface app_font_medium;
    public static Context context;
    /**
     * One client shared by every screen that posts through App.client; it is created at class load
     * but gets its credentials and timeouts only in InitializeHttpClient.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Stays null until onCreate finds a non-empty user_gson string, which LoginFirstStep writes
     * after a successful email check.
     */
    public static DataLoginSecond USER_DETAILS;
    public static Locale locale;
    GoogleCloudMessaging gcm;
    String GCM_reg_id;
    /**
     * 1000 * 3600 * 24 * 7 = 604,800,000 ms, one week; the product stays below the int limit of
     * about 2.147e9 before it is widened to long.
     */
    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because MyUtils, the fonts, changeLang and the registration lookups below all
        // use this static context.
        context = getApplicationContext();

        Utils = new MyUtils(context);

        // An empty stored string means no saved user, so USER_DETAILS is left as it was.
        if (!MyUtils.getString(Constants.user_gson).equals("")) {
            Gson gson = new GsonBuilder().create();
            USER_DETAILS = gson.fromJson(MyUtils.getString(Constants.user_gson), DataLoginSecond.class);
        }

        // Registration runs before the HTTP client is configured; it uses its own
        // GoogleCloudMessaging call, not App.client.
        getGCMRegID();
        InitializeHttpClient();
        InitializeFont();
        Log.e("Lan...Landedor", "" + Locale.getDefault().getLanguage());
        Log.e("Lan...Display", "" + Locale.getDefault().getDisplayLanguage());
        // Runs after the locale logging, so the logs show the device language before changeLang
        // replaces the default locale.
        InitializeLanguage();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Looks at the package of the top activity in the top task. When it is this app's, the PIN
        // state is reset: count_flag becomes "1", the pin-validation user id is emptied and
        // count_flag_manage becomes true. A process started with no task (e.g. for a push) has none.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        String topPackageName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getPackageName();
        if (topPackageName.contains("com.landedor")) {
            MyUtils.putString(Constants.count_flag, "1");
            MyUtils.putString(Constants.user_id_pin_validation, "");
            MyUtils.putBoolean(Constants.count_flag_manage, true);
        }

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files during attachBaseContext, before onCreate or any class
        // that lives in them is touched.
        MultiDex.install(this);
    }

    /**
     * Builds CustomFont from the application context and copies its regular, bold and light
     * typefaces into statics that screens can apply.
     */
    private void InitializeFont() {
        CustomFont font = new CustomFont(context);
        app_font_regular = font.font_regular;
        app_font_bold = font.font_bold;
        app_font_light = font.font_light;
    }

    /**
     * Returns a TLS SSLContext initialized with default key managers and a new SecureRandom;
     * exceptions are only printed.
     */
    public SSLContext getSslContext() {
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Default trust managers: server certificate chains are validated
            sc.init(null, null, new java.security.SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sc;
    }

    private void InitializeHttpClient() {
        // Every request sent through the shared client carries these basic-auth credentials.
        client.setBasicAuth(Constants.AUTH_USERNAME, Constants.AUTH_PASSWORD);
        client.setConnectTimeout(1000 * 15);
        // One retry after a failure, with 15,000 ms as the timeout; connects also time out after
        // 15,000 ms.
        client.setMaxRetriesAndTimeout(1, 1000 * 15);
        client.setEnableRedirects(true);
    }

    /**
     * Each activity shown here calls this in its onCreate; an exception from starting the Mint
     * session is printed so the screen still opens.
     */
    public static void RegisterActivityForBugsense(Context context) {
        try {
            Mint.initAndStartSession(context, Constants.Mint_key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * English and Danish device languages pass their own code to changeLang, and everything else
     * falls back to English. The stored flag is language_da_1 only for Danish and language_en_0
     * otherwise.
     */
    private void InitializeLanguage() {

        if (Locale.getDefault().getLanguage().equalsIgnoreCase(Constants.language_en)) {
            changeLang(Constants.language_en);
            MyUtils.putString(Constants.language, Constants.language_en_0);
        } else if (Locale.getDefault().getLanguage().equalsIgnoreCase(Constants.language_da)) {
            changeLang(Constants.language_da);
            MyUtils.putString(Constants.language, Constants.language_da_1);
        } else {
            changeLang(Constants.language_en);
            MyUtils.putString(Constants.language, Constants.language_en_0);
        }

    }

    /**
     * Any value other than language_da selects English. The new locale becomes the JVM default and
     * is written into a copy of the resource configuration, so later getString calls resolve in
     * that language.
     */
    public static void changeLang(String lang) {
        Configuration config = context.getResources().getConfiguration();

        if (lang.equals(Constants.language_da)) {
            locale = new Locale(Constants.language_da);
        } else {
            locale = new Locale(Constants.language_en);
        }

        Locale.setDefault(locale);
        Configuration conf = new Configuration(config);
        conf.locale = locale;
        context.getResources().updateConfiguration(conf, context.getResources().getDisplayMetrics());
    }

    /**
     * A null view is ignored. Showing fades the view in over 1500 ms while it is made VISIBLE at
     * once. Hiding sets GONE immediately with no animation.
     */
    public static void ToggleView(boolean is_visible, View view) {
        if (view != null) {
            if (is_visible) {
                Animation in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                in.setDuration(1500);
                view.startAnimation(in);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Does work only when nothing is stored under gcm_registration_id; getRegistrationId reads the
     * separate "registration_id" key. Both branches start registerBackground. A still-valid id is
     * also saved straight away together with the device id.
     */
    public void getGCMRegID() {
        if (MyUtils.getString(Constants.gcm_registration_id).equalsIgnoreCase("")) {
            GCM_reg_id = getRegistrationId(context);

            Log.e("Preference", "GCM_regId is : " + GCM_reg_id);

            if (GCM_reg_id.length() == 0) {
                new registerBackground().execute(null, null, null);

                Log.e("length == 0", "GCM_regId is : " + GCM_reg_id);
            } else {
                new registerBackground().execute(null, null, null);
                MyUtils.putString(Constants.gcm_registration_id, GCM_reg_id);

                Log.e("length != 0", "GCM_regId is : " + GCM_reg_id);

                // The ANDROID_ID is written when the stored device_id is empty.
                if (!MyUtils.getString(Constants.device_id).equalsIgnoreCase("")) {

                    if (MyUtils.getString(Constants.device_id) == null) {
                        MyUtils.putString(Constants.device_id, GetDeviceID());
                    }

                } else {
                    MyUtils.putString(Constants.device_id, GetDeviceID());
                }


            }

            // This main-thread instance is replaced when registerBackground fetches its own in
            // doInBackground.
            gcm = GoogleCloudMessaging.getInstance(context);
        } else {
            Log.e("TAG", "getGCMRegID : else :" + MyUtils.getString(Constants.gcm_registration_id));
        }
    }

    /**
     * doInBackground runs the blocking gcm.register with sender_id off the main thread and
     * persists the result via setRegistrationId. onPostExecute then runs on the main thread and
     * reads the shared GCM_reg_id field.
     */
    private class registerBackground extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            try {

                gcm = GoogleCloudMessaging.getInstance(context);
                GCM_reg_id = gcm.register(Constants.sender_id);

                Log.e("TAG", "registerBackground : gcm reg id : " + GCM_reg_id);

                msg = "Device registered, registration id = " + GCM_reg_id;

                setRegistrationId(context, GCM_reg_id);
            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
                Log.e("ERROR...", msg);

                // Not resent here: with nothing stored, the next start registers again.
            }
            // onPostExecute ignores this message and checks the GCM_reg_id field instead.
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

            // When registration failed, the field still holds what getRegistrationId returned. On
            // a first launch that is "", so nothing is stored and the next start tries again.
            if (!GCM_reg_id.equalsIgnoreCase("")) {
                Log.e("TAG", "registerBackground : onPostExecute :gcm reg id : " + GCM_reg_id);

                MyUtils.putString(Constants.gcm_registration_id, GCM_reg_id);

                if (!MyUtils.getString(Constants.device_id).equalsIgnoreCase("")) {

                    if (MyUtils.getString(Constants.device_id) == null) {
                        MyUtils.putString(Constants.device_id, GetDeviceID());
                    }

                } else {
                    MyUtils.putString(Constants.device_id, GetDeviceID());
                }


            }
        }
    }

    public String GetDeviceID() {

        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns "" in three cases: nothing is stored, the stored appVersion differs from the current
     * versionCode, or the expiry has passed. For example, stored version 5 and current version 6
     * give "", which triggers a fresh registration.
     */
    private String getRegistrationId(Context context) {
        String registrationId = MyUtils.getString("registration_id");

        if (registrationId.length() == 0) {
            Log.e("gcm register not found", ".........Registration not found.");

            return "";
        } else {
            // A stored id is dropped when the app version changed or it has expired
            int registeredVersion = Integer.parseInt(MyUtils.getString(Constants.appVersion));
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion || isRegistrationExpired()) {
                Log.e("...", "App version changed or registration expired.");
                return "";
            }
        }


        return registrationId;
    }

    /**
     * Reads this package's versionCode and wraps NameNotFoundException in a RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Compares the current time with the value setRegistrationId stored, in epoch milliseconds.
     */
    private boolean isRegistrationExpired() {
        long expirationTime = Long.parseLong(MyUtils.getString(Constants.onServerExpirationTimeMs));
        return System.currentTimeMillis() > expirationTime;
    }

    /**
     * Stores three strings: the id, the versionCode as text and the expiry, which
     * getRegistrationId and isRegistrationExpired read back. For example, at now = 1,000,000 ms
     * the stored expiry is 605,800,000.
     */
    private void setRegistrationId(Context context, String regId) {
        int appVersion = getAppVersion(context);
        Log.e("...", "Saving regId on app version " + appVersion);
        long expirationTime = System.currentTimeMillis() + REGISTRATION_EXPIRY_TIME_MS;

        MyUtils.putString("registration_id", regId);
        MyUtils.putString(Constants.appVersion, String.valueOf(appVersion));
        MyUtils.putString(Constants.onServerExpirationTimeMs, String.valueOf(expirationTime));

        Log.e("", "Setting registration expiry time to " + new Timestamp(expirationTime));
    }


}
