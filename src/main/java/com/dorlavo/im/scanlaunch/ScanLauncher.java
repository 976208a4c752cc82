/*
 * Opens the scan screen only after two checks pass. An active personal audio call shows a toast
 * and stops the launch, and a false result from the camera permission call returns without
 * launching. The two public methods differ only in asking ensureCameraPermission or
 * checkCameraPermission. When the caller is embedded in a parent activity, the permission call,
 * the launch and the transition all use the parent, so the result with request code 0x101 goes to
 * the parent.
 */
package com.dorlavo.im.scanlaunch;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.dorlavo.im.R;
import com.dorlavo.im.scan.ScanActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.ToastUtil;

public class ScanLauncher {
    
    public static void startScan(Activity activity) {
        // 检查是否在语音通话中
        if (AppUtils.isPersonalAudioCallActive()) {
            ToastUtil.showToastResource(activity, R.string.audio_chat_connectioned);
            return;
        }
        
        // 检查权限
        if (!PermissionHelper.getInstance().ensureCameraPermission(
                activity.isChild() ? activity.getParent() : activity)) {
            return;
        }
        
        // 启动扫描页面
        Intent intent = new Intent(activity, ScanActivity.class);
        if (activity.isChild()) {
            startActivityWithTransition(activity.getParent(), intent, 0x101);
        } else {
            startActivityWithTransition(activity, intent, 0x101);
        }
    }
    
    public static void startScanChecked(Activity activity) {
        // 检查是否在语音通话中
        if (AppUtils.isPersonalAudioCallActive()) {
            ToastUtil.showToastResource(activity, R.string.audio_chat_connectioned);
            return;
        }
        
        // 检查权限
        if (!PermissionHelper.getInstance().checkCameraPermission(
                activity.isChild() ? activity.getParent() : activity)) {
            return;
        }
        
        // 启动扫描页面
        Intent intent = new Intent(activity, ScanActivity.class);
        if (activity.isChild()) {
            startActivityWithTransition(activity.getParent(), intent, 0x101);
        } else {
            startActivityWithTransition(activity, intent, 0x101);
        }
    }
    
    /**
     * overridePendingTransition has to follow the start call directly to apply to this launch. API
     * 21 and later fade, while older versions slide in from the right.
     */
    private static void startActivityWithTransition(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        if (isLollipopOrLater()) {
            activity.overridePendingTransition(R.anim.fade, R.anim.my_alpha_action);
        } else {
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
    
    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
