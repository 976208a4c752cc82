package com.lanvevo.android.cache;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;

/**
 * Base of the app's Application: keeps the created application so any code can reach the shared
 * context.
 */
public class ContextUtils extends Application {

    private static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getSharedContext() {
        return application == null ? null : application.getApplicationContext();
    }

    /**
     * Class name of the activity on top of this app's task, or "" when none is known.
     */
    public static String getTopActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /**
     * Logs the tasks of this app with their top and base activities, under the given tag.
     */
    public static void logActivityTask(String tag) {
        ActivityManager manager = (ActivityManager) getSharedContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            Log.d(tag, "task " + info.id + " top " + info.topActivity + " base " + info.baseActivity
                    + " activities " + info.numActivities);
        }
    }
}
