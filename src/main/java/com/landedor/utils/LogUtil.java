package com.landedor.utils;

import android.util.Log;

/**
 * One place for debug logging, so it can be silenced together.
 */
public class LogUtil {

    public static void Print(String tag, String message) {
        Log.e(tag, message);
    }
}
