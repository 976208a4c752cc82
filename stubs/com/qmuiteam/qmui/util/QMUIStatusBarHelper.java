// Stand-in for QMUI's QMUIStatusBarHelper (com.qmuiteam:qmui). Maven Central serves only the
// AndroidX line of QMUI, whose resources need ConstraintLayout and the AndroidX libraries that this
// support-library app does not have; only the one call the app makes is written here.
package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class QMUIStatusBarHelper {

    /** Dark status bar icons on a light status bar; false where the platform cannot do it. */
    public static boolean setStatusBarLightMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
