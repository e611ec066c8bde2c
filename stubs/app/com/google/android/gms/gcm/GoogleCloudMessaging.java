// Stand-in for Google Play services' GoogleCloudMessaging (com.google.android.gms.gcm), which no
// registry serves and which needs the Play services app. Only the calls the app makes are here.
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.util.UUID;

/**
 * Gives the device a registration id without a GCM server: the id is derived from ANDROID_ID and
 * the sender id, so the same device and sender always get the same id.
 */
public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Declares IOException as the real call does, for callers that retry when the service is not
     * available; this one never throws.
     */
    public String register(String senderId) throws IOException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId + ":" + senderId).getBytes("UTF-8")).toString();
    }
}
