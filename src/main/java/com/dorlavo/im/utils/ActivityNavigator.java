/*
 * Process-wide singleton that opens a URL in WebLoadActivity and broadcasts tab-bar visibility
 * changes. Both helpers act on the activity passed to them, not on the stored activity field.
 */
package com.dorlavo.im.utils;

import android.app.Activity;
import android.content.Intent;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.setting.myself.help.WebLoadActivity;

public class ActivityNavigator {

    /**
     * Only setActivity and getActivity touch this field; openWebPage and sendTabBarVisibility
     * never read it.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    private ActivityNavigator() {
    }

    public static ActivityNavigator getInstance() {
        return ActivityNavigator.InstanceHolder.INSTANCE;
    }

    /**
     * 打开网页
     */
    public void openWebPage(Activity activity, String url) {

        // Null or empty URLs are ignored; otherwise the page opens with an empty title and both
        // boolean flags set to true.
        if (!StringUtils.isEmpty((CharSequence) url)) {
            String title = "";
            WebLoadActivity.launch(activity, title, url, true, true);
        }

    }

    public void sendTabBarVisibility(Activity activity, boolean show) {

        String tag;
        if (show) {
            tag = "HIDE_TAB_BAR_SHOW";
        } else {
            tag = "HIDE_TAB_BAR_HIDE";
        }


        Intent intent = new Intent();
        // Receivers of the HIDE_TAB_BAR action read this extra to learn the requested state.
        intent.putExtra("HIDE_TAB_BAR_EXTRAKEY", tag);
        intent.setAction("HIDE_TAB_BAR");
        activity.sendBroadcast(intent);
    }

    /**
     * Holder idiom: class initialization creates the instance lazily and thread-safely on the
     * first getInstance call.
     */
    private static class InstanceHolder {
        private static final ActivityNavigator INSTANCE = new ActivityNavigator();
    }

}
