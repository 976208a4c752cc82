/*
 * Checks that the device runs API level 17 or newer, optionally telling the user through a toast
 * when it does not.
 */
package com.dorlavo.im.chat.globalaudio.sdkcheck;

import android.os.Build;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.ToastUtil;

public class SdkCheck {
    /**
     * 检测sdk支持
     * 17 :android 4.2
     *
     * @return true :    支持
     * false：    不支持
     */
    public static boolean checkSdkSupport(boolean needToast) {
        boolean result = true;
        // For example SDK_INT 16 returns false, with the toast only if needToast is true; 17 and
        // up return true with no toast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = false;
            showLowSdkToast(needToast);
        }
        return result;
    }

    private static void showLowSdkToast(boolean needToast) {
        if (needToast)
            ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.not_allow_use_audio_of_low_sdk);
    }
}
