/*
 * Activity lifecycle callbacks keep a stack of created but not yet destroyed activities, excluding
 * MainTabBaseActivity ones, plus the last resumed activity and a count of started activities.
 * Index 0 holds the oldest push and the last element the newest. The helpers look up, finish and
 * remove entries by exact class name, so subclasses never match. The stack field is static, and
 * each constructor call replaces it.
 */
package com.dorlavo.im.mainview.swipeback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanvevo.android.cache.ContextUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.MainTabBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static Stack<Activity> activityStack;
    private Activity currentActivity;
    /**
     * Incremented on start and decremented on stop, e.g. A started (1), B started (2), A stopped
     * (1); zero means no activity sits between start and stop.
     */
    private int startedCount;

    public ActivityStackManager() {
        activityStack = new Stack<Activity>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger.log2("------生命周期-------onActivityCreated activity = " + activity);
        pushActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Kept until another activity resumes or finishAllActivities clears it; pausing does not
        // reset it.
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.log2("------生命周期-------onActivityDestroyed activity = " + activity);
        removeActivity(activity);
    }

    // 往堆栈里面添加Act
    public void pushActivity(Activity activity) {
        // MainTabBaseActivity instances, subclasses included, never enter the stack, so the stack
        // lookups never return them.
        if (!(activity instanceof MainTabBaseActivity)) {
            if (activityStack == null) {
                activityStack = new Stack<Activity>();
            }
            activityStack.add(activity);
        }
    }

    // 获取堆栈中的最顶层的Act
    public Activity getTopActivity() {
        // Null on an empty stack, otherwise the newest pushed activity.
        Activity act = null;

        if (!activityStack.isEmpty()) {
            act = activityStack.lastElement();
        }

        return act;
    }

    public Activity getCurrentActivity() {
        // Prefers the last resumed activity, which may be a MainTabBaseActivity, and falls back to
        // the stack top.
        return currentActivity != null ? currentActivity : getTopActivity();
    }

    public Activity getPreviousActivity() {
        int size = activityStack.size();
        // Second from the top: with size 3 this is index 1; fewer than two entries gives null.
        return size < 2 ? null : activityStack.elementAt(size - 2);
    }

    // 从堆栈中删除Act
    public void removeActivity(Activity activity) {
        if (null != activity) {
            activityStack.remove(activity);
        }
    }

    public int getActivityCount() {
        return activityStack.size();
    }

    // 退出堆栈中存在的Acts
    public void finishAllActivities() {
        Activity activity = null;
        int size = activityStack.size();

        for (int i = 0; i < size; i++) {
            if (activityStack.get(i) != null) {
                activity = activityStack.get(i);
                // Activities already finishing are skipped; their later onActivityDestroyed
                // removal finds nothing once the stack is cleared below.
                if (!activity.isFinishing()) activity.finish();
            }
        }

        activityStack.clear();
        currentActivity = null;
    }

    public void finishActivitiesOf(
            Class<? extends Activity> clazz) {
        Activity activity = null;
        // Matches are gathered first and removed afterwards, so removals cannot shift indexes
        // during the scan.
        List<Activity> actForClazz = new ArrayList<Activity>();
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            activity = activityStack.elementAt(i);

            String clazzName = clazz.getName();
            String actClassName = activity.getClass().getName();
            if (null != activity && actClassName.equals(clazzName)) {
                actForClazz.add(activity);
            }
        }

        if(!actForClazz.isEmpty()) {
            for (Activity act : actForClazz) {
                if (null != act) {
                    activityStack.remove(act);
                    act.finish();
                }
            }
        }
    }

    /**
     * 遍历栈找到对应Activity
     * @param clazz
     * @return 如果存在返回activity；否则返回null
     */
    public Activity findActivity(Class<? extends Activity> clazz) {
        Activity activity = null;
        // Scans from the bottom, so the oldest matching activity is returned.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            activity = activityStack.get(i);
            if (null != activity && activity.getClass().getName().equals(clazz.getName())) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 如果栈中倒数第二个Activity是clazz，结束它并移出栈
     */
    public void finishTopIfMatches(Class<? extends Activity> clazz) {

        Activity top = getPreviousActivity();
        if (top != null && clazz.getName().equals(top.getClass().getName())) {
            top.finish();
            // Removed at once instead of waiting for onActivityDestroyed.
            activityStack.remove(top);
        }

    }

    /** Logs the stack under the given tag (debug builds call it from onStart). */
    public void logActivityStack(String tag) {
        Logger.log2(" ActivityClassName  " + "-----------------------------------------------");
        for(int i = 0,size = activityStack.size(); i < size; i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                Logger.log2(tag + " ActivityClassName  " + activity.getClass().getSimpleName());
            }
        }
        ContextUtils.logActivityTask(tag);
        Logger.log2(" ActivityClassName  " + "-----------------------------------------------");
    }

    public void finishActivitiesAbove(Class<? extends Activity> clazz) {
        // Walks down from the top, finishing each activity until it meets clazz, MainTabActivity
        // or a null entry; index 0 is never visited. Example: stack [A, C, D, E] with clazz C
        // finishes E, then D, and stops at C. Removing the entry at i leaves the lower indexes
        // unchanged.
        for(int i = activityStack.size()-1; i > 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity != null && !activity.getClass().getName().equals(clazz.getName())
                    && !activity.getClass().getName().equals(MainTabActivity.class.getName())) {
                activity.finish();
                activityStack.remove(activity);
            }else {
                break;
            }
        }
    }

    /**
     * 返回已启动未停止的Activity数量
     */
    public int getStartedCount() {
        return startedCount;
    }
}
