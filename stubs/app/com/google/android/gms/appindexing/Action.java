// Stand-in for Google Play services' Action (com.google.android.gms.appindexing), which no
// registry serves. Only the members the app uses are here.
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * What the user is doing on a screen, as handed to AppIndex.AppIndexApi. Nothing reads it here,
 * so it keeps none of its values.
 */
public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
