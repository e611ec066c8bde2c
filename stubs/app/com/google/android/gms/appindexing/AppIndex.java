// Stand-in for Google Play services' AppIndex (com.google.android.gms.appindexing), which no
// registry serves. Only the members the app uses are here.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Nothing indexes the app here, so a view's start and end are accepted and dropped.
 */
public final class AppIndex {

    public static final Api API = new Api();

    public static final class AppIndexApi {

        public static void start(GoogleApiClient client, Action action) {
        }

        public static void end(GoogleApiClient client, Action action) {
        }
    }
}
