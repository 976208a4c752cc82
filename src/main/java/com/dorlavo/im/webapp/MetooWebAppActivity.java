package com.dorlavo.im.webapp;

import android.content.Context;
import android.content.Intent;

import com.jalvivo.mh.webapp_extensions.activities.WebAppActivity;
import com.jalvivo.mh.webapp_extensions.fragments.NewMainFragment;

/**
 * Opens an applet (web app) by its id in the web app screen, with its name and key as extras.
 */
public class MetooWebAppActivity extends WebAppActivity {

    public static Intent newIntent(Context context, String appId, String appName, String appKey, boolean fromAppletList) {
        Intent intent = new Intent(context, MetooWebAppActivity.class);
        intent.putExtra("FragmentClass", NewMainFragment.class.getName());
        intent.putExtra("appID", appId);
        intent.putExtra("appName", appName);
        intent.putExtra("appKey", appKey);
        intent.putExtra("fromAppletList", fromAppletList);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
