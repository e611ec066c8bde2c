package com.landedor;

import android.app.ActivityManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

/**
 * Gives ActivityManager.getRunningTasks what a device gives: Robolectric's list is empty until a
 * test sets one, and App.onCreate reads its first entry. With no tasks set, the app's own launch
 * activity is the top of the front task, as it is while the app runs; a test sets an empty list
 * for a process that has no task.
 */
@Implements(ActivityManager.class)
public class ShadowRunningTasks extends ShadowActivityManager {

    @RealObject
    private ActivityManager activityManager;
    private boolean set;

    @Override
    public void setTasks(List<ActivityManager.RunningTaskInfo> tasks) {
        set = true;
        super.setTasks(tasks);
    }

    @Implementation
    @Override
    protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        List<ActivityManager.RunningTaskInfo> tasks = super.getRunningTasks(maxNum);
        if (set || !tasks.isEmpty()) {
            return tasks;
        }
        // The Application is still being made while App.onCreate asks, so the context comes from
        // the ActivityManager itself.
        Context context = ReflectionHelpers.getField(activityManager, "mContext");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent();
        return Collections.singletonList(task);
    }
}
