package com.landedor.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landedor.R;
import com.landedor.constants.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * App-wide helpers. App.onCreate makes the one instance; everything is static, so callers use
 * MyUtils.x and App.Utils.x alike.
 */
public class MyUtils {

    static Context context;
    static SharedPreferences preferences;
    /**
     * Only one progress dialog is kept, so a new one replaces the one still showing.
     */
    static ProgressDialog progressDialog;

    public MyUtils(Context context) {
        MyUtils.context = context;
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key was never stored, since callers compare with "".
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * True when the active network is connected; false with no active network at all.
     */
    public static boolean IsInternetOn() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean IsValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Alert with a title, a message and an OK button that closes it. context must be an Activity
     * for the dialog to show.
     */
    public static void CustomDialog(Context context, String message, String title) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_comman);
        LinearLayout btn_ok = (LinearLayout) dialog.findViewById(R.id.btn_ok);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) dialog.findViewById(R.id.tv_msg);
        tv_title.setText(title);
        tv_msg.setText(message);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a non-cancelable loading dialog; one still showing is closed first.
     */
    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.txt_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Safe to call when no dialog is open.
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * True while the stored language is English ("0"); callers then show msg rather than msg_dan.
     */
    public static boolean CheckLanguage() {
        return getString(Constants.language).equals(Constants.language_en_0);
    }

    public static String GetDeviceID() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Seconds since the epoch, as text.
     */
    public static String GetCurrentTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Formats a timestamp in seconds with the given pattern, e.g. ("0", "dd-MM-yyyy") gives
     * "01-01-1970" in UTC. Returns "" when the timestamp or the pattern cannot be used.
     */
    public static String GetDateFromTimeStamp(String timestamp, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(timestamp) * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
