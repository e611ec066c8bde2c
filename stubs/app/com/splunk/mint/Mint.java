// Stand-in for Splunk MINT (com.splunk.mint), a crash-reporting service that no registry serves.
// Only the call the app makes is here.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

/**
 * Crash reporting has no service to report to here, so a session start is only recorded in the
 * log.
 */
public class Mint {

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i("Mint", "session started for " + context.getClass().getSimpleName());
    }
}
