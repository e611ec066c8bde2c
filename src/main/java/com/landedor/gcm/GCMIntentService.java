/*
 * Receives push messages and acts only when a non-empty user id is stored in App.Utils. Each such
 * message raises the stored badge count by one and shows it on the launcher icon. When the app's
 * process is in the foreground, it can show a short-lived sounding notification and always
 * broadcasts the message, type, branch id and receipt id to receivers inside this app. Otherwise
 * sendNotification posts a notification whose tap opens MainActivity with those same extras. The
 * Handler field schedules the removal of the short-lived notification.
 */
package com.landedor.gcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.landedor.App;
import com.landedor.MainActivity;
import com.landedor.R;
import com.landedor.constants.Constants;
import com.landedor.utils.BadgeUtil;

import org.json.JSONObject;

public class GCMIntentService extends GcmListenerService {
    /**
     * Milliseconds a foreground notification stays visible before it is cancelled.
     */
    private static int NOTIFICATION_CANCEL_DELAY = 850;
    /**
     * Id for background notifications; posting again with this id replaces the earlier one rather
     * than adding another.
     */
    public static final int notifyID = 9001;
    /**
     * Bound to the looper of the thread that constructs the service; the delayed cancel runs
     * there.
     */
    Handler handler = new Handler();

    NotificationCompat.Builder builder;
    JSONObject response_Object;

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        Log.e("onMessageReceived", "bundle : " + bundle);
        Log.e("onMessageReceived", "bundle : " + bundle.getString(Constants.msg));
        Log.e("Sound_Bram", "" + bundle.getString(Constants.is_sound));

        // The importance of the app's own process decides below whether the app counts as
        // foreground: it is IMPORTANCE_FOREGROUND only while one of its screens is in front.
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);

        if (bundle != null) {
            // With an empty user id the message is dropped entirely, and neither the badge nor any
            // notification changes.
            if (!App.Utils.getString(Constants.user_id).equals("")) {
                // Both branches add one to the stored count; for example, a stored 3 becomes 4 and
                // the badge shows 4.
                if (App.Utils.getInt(Constants.Badge_Count) == 0) {
                    App.Utils.putInt(Constants.Badge_Count, 1);
                } else {
                    App.Utils.putInt(Constants.Badge_Count, App.Utils.getInt(Constants.Badge_Count) + 1);
                }
                BadgeUtil.setBadge(this, App.Utils.getInt(Constants.Badge_Count));
                // Any other importance, such as background or cached, takes the
                // system-notification path instead.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.e("packageName!!!", getPackageName());

                    // Only an is_sound value of "1", in any case, gives a sound and lights alert
                    // while in the foreground; the broadcast below is sent either way.
                    if (bundle.getString(Constants.is_sound) != null && bundle.getString(Constants.is_sound).equalsIgnoreCase("1")) {
                        int defaults = NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_SOUND;
                        NotificationCompat.Builder mNotifyBuilder;


                        // On Lollipop and later the small icon is tinted with the primary color.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            mNotifyBuilder = new NotificationCompat.Builder(this)
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setContentText(bundle.getString(Constants.msg))
                                    .setSmallIcon(R.mipmap.ic_notification_transparant)
                                    .setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));

                        }else {

                            Drawable myDrawable = getResources().getDrawable(R.mipmap.ic_launcher_notification);
                            Bitmap myLogo = ((BitmapDrawable) myDrawable).getBitmap();

                            mNotifyBuilder = new NotificationCompat.Builder(this)
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setContentText(bundle.getString(Constants.msg))
                                    .setSmallIcon(R.mipmap.ic_notification_transparant);

                        }

                        mNotifyBuilder.setDefaults(defaults);

                        final NotificationManager mNotificationManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Fixed id 1 means a newer foreground alert replaces an older one, and the
                        // delayed cancel removes whichever one is showing.
                        mNotificationManager.notify(1, mNotifyBuilder.build());
                        // Clear the notification shortly after it was shown.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mNotificationManager.cancel(1);
                            }
                        }, NOTIFICATION_CANCEL_DELAY);

                    } else {
                        Log.e("onMessageReceived", "is_sound NULL: " + bundle.getString(Constants.is_sound));
                    }


                    Intent broadcastIntent = new Intent();
                    // Receivers of this app registered for action "100" get the message, type,
                    // branch id and receipt id while the app is open.
                    broadcastIntent.setAction("100");
                    // Restricting the broadcast to this package keeps other apps from receiving
                    // the message contents.
                    broadcastIntent.setPackage(getPackageName());
                    broadcastIntent.putExtra(Constants.message, bundle.getString(Constants.msg));
                    broadcastIntent.putExtra(Constants.type, bundle.getString(Constants.type));
                    broadcastIntent.putExtra(Constants.branch_id, bundle.getString(Constants.branch_id));
                    broadcastIntent.putExtra(Constants.receipt_id, bundle.getString(Constants.receipt_id));

                    sendBroadcast(broadcastIntent);

                } else {

                    // Background path: the user sees a notification and the app receives the data
                    // only when it is tapped.
                    sendNotification(bundle);

                }
            }
        }
    }

    private void sendNotification(Bundle bundle) {
        Log.e("Notification_Msg...!!!", "" + bundle);
        Log.e("Type", "" + bundle.getString(Constants.type));

        // These extras let MainActivity see the same fields that the foreground broadcast carries.
        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.putExtra(Constants.message, bundle.getString(Constants.msg));
        resultIntent.putExtra(Constants.type, bundle.getString(Constants.type));
        resultIntent.putExtra(Constants.branch_id, bundle.getString(Constants.branch_id));
        resultIntent.putExtra(Constants.receipt_id, bundle.getString(Constants.receipt_id));

        // FLAG_ONE_SHOT lets the tap intent fire only once; FLAG_UPDATE_CURRENT gives an unused one
        // this message's extras.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mNotifyBuilder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            mNotifyBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(bundle.getString(Constants.msg))
                    .setSmallIcon(R.mipmap.ic_launcher_notification)
                    .setColor(getApplicationContext().getResources().getColor(R.color.colorPrimary));

        } else {

            Drawable myDrawable = getResources().getDrawable(R.mipmap.ic_launcher_notification);
            Bitmap myLogo = ((BitmapDrawable) myDrawable).getBitmap();
            mNotifyBuilder = new NotificationCompat.Builder(this)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(bundle.getString(Constants.msg))
                    .setSmallIcon(R.mipmap.ic_launcher_notification);
        }
        mNotifyBuilder.setContentIntent(resultPendingIntent);

        // Lights and vibration are always on, and sound is added only for "1"; for example,
        // is_sound "0" or absent gives lights plus vibrate.
        int defaults = 0;

        defaults = defaults | NotificationCompat.DEFAULT_LIGHTS;
        defaults = defaults | NotificationCompat.DEFAULT_VIBRATE;

        if ("1".equalsIgnoreCase(bundle.getString(Constants.is_sound))) {
            defaults = defaults | NotificationCompat.DEFAULT_SOUND;
        }

        mNotifyBuilder.setDefaults(defaults);

        if (bundle != null)
            mNotifyBuilder.setContentText(bundle.getString(Constants.msg));


        // Tapping the notification both opens MainActivity and removes the notification.
        mNotifyBuilder.setAutoCancel(true);

        mNotificationManager.notify(notifyID, mNotifyBuilder.build());

    }


}
