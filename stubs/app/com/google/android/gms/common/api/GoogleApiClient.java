// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api), whose
// real client only talks to the Play services app. Only the calls the app makes are here.
package com.google.android.gms.common.api;

import android.content.Context;

/**
 * There is no Play services app to connect to, so connect and disconnect do nothing.
 */
public class GoogleApiClient {

    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
