package com.landedor.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Puts the unread push count on the launcher icon. Android has no common badge API, so this
 * sends the BADGE_COUNT_UPDATE broadcast that several launchers (Samsung, LG, Sony) read;
 * launchers without it simply ignore it.
 */
public class BadgeUtil {

    static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadge(Context context, int count) {
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        // The launcher matches the badge to the icon by the launch activity's class.
        intent.putExtra("badge_count_class_name", context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    /**
     * A count of 0 removes the badge.
     */
    public static void clearBadge(Context context) {
        setBadge(context, 0);
    }
}
