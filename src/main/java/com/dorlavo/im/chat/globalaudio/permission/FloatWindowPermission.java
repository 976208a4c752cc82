/*
 * Decides whether the app may draw floating windows and, when it may not, prompts the user and
 * opens a settings screen to grant it. checkOverlayPermission chooses between an AppOps query
 * through RomUtils and Settings.canDrawOverlays, depending on API level and vendor ROM.
 * isOverlayAllowed widens that result with a looser AppOps check. requestOverlayPermission tries
 * vendor security apps in a fixed order before falling back to a system settings screen. The
 * prompt dialog lives in one static field, so at most one is showing at a time across all callers.
 */
package com.dorlavo.im.chat.globalaudio.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.mainview.ShanliaoApplication;

/**
 * 检测有没有开悬浮权限
 *
 */
public class FloatWindowPermission {

    /**
     * Set when a prompt is built and cleared by its dismiss listener; while it is showing, further
     * show calls return without creating a second dialog.
     */
    private static CommonDialog permissionDialog;

    public static boolean hasOverlayPermission(Context context) {
        return checkOverlayPermission(context);
    }

    private static boolean checkOverlayPermission(Context context) {
        Boolean result = false;
        // The AppOps route is used here only below Android 6.0 on the listed ROMs. For example,
        // API 22 on a Xiaomi device queries AppOps, while API 22 on another ROM falls through to
        // checkSettingsOverlay and returns true.
        boolean specialable = Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (
                RomUtils.getInstance().isXiaomi() ||
                RomUtils.getInstance().isFlyme() ||
                RomUtils.getInstance().isHuawei() ||
                RomUtils.getInstance().isOppoR9Plus() ||
                RomUtils.getInstance().isQihoo360());

        if (specialable) {
            result = RomUtils.getInstance().isFloatWindowAllowed(context);
        } else {
            result = checkSettingsOverlay(context);
        }

        return result;
    }

    /**
     * True if either the strict check passes or RomUtils.checkOpAllowed does. The latter also
     * counts MODE_IGNORED as allowed except on OPPO R9 models, so this can be true where
     * hasOverlayPermission is false.
     */
    public static boolean isOverlayAllowed(Context context) {
        // 24: AppOps 中悬浮窗 (SYSTEM_ALERT_WINDOW) 的操作码
        return checkOverlayPermission(context) || RomUtils.checkOpAllowed(context, 24);
    }

    private static boolean checkSettingsOverlay(Context context) {
        Boolean result = false;

        // Flyme is checked through AppOps at every API level. Other ROMs report true below Android
        // 6.0 and ask Settings.canDrawOverlays from 6.0 on.
        if (RomUtils.getInstance().isFlyme()) {
            result = RomUtils.getInstance().isFloatWindowAllowed(context);
        } else {
            result = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result = Settings.canDrawOverlays(context);
            }
        }

        return result;
    }

    /**
     * 允许弹出悬浮窗口
     */
    public static void requestOverlayPermission(Context context, int requestCode) {
        // From Android 6.0 the first match wins: an installed OPPO security app, then an iQOO
        // security app, then the Meizu screen on model M621C, and otherwise the system
        // overlay-permission screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getLaunchIntentForPackage returns null when the package is not installed, which lets
            // each vendor step fall through to the next.
            Intent intent = getOppoIntent();
            if (intent != null) {
                startPermissionIntent(context, intent, requestCode);
                return;
            }

            intent = getIqooIntent();
            if (intent != null) {
                intent.setData(Uri.parse("package:" + ShanliaoApplication.getApplication().getPackageName()));
                startPermissionIntent(context, intent, requestCode);
                return;
            }

            intent = getMeizuIntent();
            String systemModel = Build.MODEL;
            // The Meizu launch intent only shows that the Meizu security app is installed; on
            // M621C the app-security screen is opened instead, with this package name as an extra.
            if (intent != null && systemModel.contains("M621C")) {
                Intent prevIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                prevIntent.addCategory(Intent.CATEGORY_DEFAULT);
                prevIntent.putExtra("packageName", context.getPackageName());
                startPermissionIntent(context, prevIntent, requestCode);
                return;
            }

            intent = buildSettingsIntent();
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startPermissionIntent(context, intent, requestCode);

        } else {
            // ACTION_MANAGE_OVERLAY_PERMISSION exists only from Android 6.0, so older versions
            // send the user to this app's details page.
            Intent intent = buildSettingsIntent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            startPermissionIntent(context, intent, requestCode);
        }
    }

    private static void startPermissionIntent(Context context, Intent intent, int requestCode) {
        // A result is requested only for a non-negative code and an Activity context. The
        // one-argument dialog passes -1, so its settings screen starts without a result callback.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    private static Intent getIqooIntent() {
        Context context = ShanliaoApplication.getSharedContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = "com.iqoo.secure";
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    public static Intent getMeizuIntent() {
        Context context = ShanliaoApplication.getSharedContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = "com.meizu.safe";
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    private static Intent getOppoIntent() {
        Context context = ShanliaoApplication.getSharedContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = "com.oppo.safe";
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    /**
     * On OPPO R9 Plus models the ColorOS security center's launch intent is the base. Other
     * devices get a blank intent carrying this app's package URI, and the caller then sets the
     * action.
     */
    private static Intent buildSettingsIntent() {
        Intent intent;

        if (RomUtils.getInstance().isOppoR9Plus()) {
            intent = getColorOsIntent();
        } else {
            intent = new Intent();
            intent.setData(Uri.parse("package:" + ShanliaoApplication.getApplication().getPackageName()));
        }

        return intent;
    }

    private static Intent getColorOsIntent() {
        Context context = ShanliaoApplication.getSharedContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = "com.coloros.safecenter";
        return packageManager.getLaunchIntentForPackage(packageName);
    }

    public static void showOverlayPermissionDialog(Activity activity) {
        showOverlayPermissionDialog(activity, -1);
    }

    public static void showOverlayPermissionDialog(final Activity activity, int requestCode) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new CommonDialog(activity);
        permissionDialog.setTitle(activity.getString(R.string.open_float_window_permission_title));
        permissionDialog.setMessage(activity.getString(R.string.open_float_window_permission_content));
        // With a non-negative requestCode the settings screen's result returns to this activity's
        // onActivityResult, where the permission can be checked again.
        permissionDialog.setPositiveButton(activity.getString(R.string.open_audio_permission_ok), (clickedDialog) -> {
            FloatWindowPermission.requestOverlayPermission(activity, requestCode);
        });
        permissionDialog.setNegativeButton(activity.getString(R.string.cancel), (clickedDialog) -> {
            clickedDialog.dismiss();
        });
        // Clearing the static field on dismiss lets the next call build a new dialog and drops the
        // reference to the activity.
        permissionDialog.setOnDismissListener((dialog) -> {
            permissionDialog = null;
        });
        permissionDialog.show();
    }

    /**
     * Same prompt as the two-argument overload, except that the negative button reports to pc
     * instead of dismissing the dialog; pc may be null.
     */
    public static void showOverlayPermissionDialog(final Activity activity, int requestCode, final PermissionCallback pc) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        permissionDialog = new CommonDialog(activity);
        permissionDialog.setTitle(activity.getString(R.string.open_float_window_permission_title));
        permissionDialog.setMessage(activity.getString(R.string.open_float_window_permission_content));
        permissionDialog.setPositiveButton(activity.getString(R.string.open_audio_permission_ok),
                (clickedDialog) -> {
                    FloatWindowPermission.requestOverlayPermission(activity, requestCode);
        });
        permissionDialog.setNegativeButton(activity.getString(R.string.cancel),
                (clickedDialog)->{
            if (pc != null) {
                pc.onCancel();
            }
        });
        permissionDialog.setOnDismissListener((dialog) -> {
            permissionDialog = null;
        });
        permissionDialog.show();
    }

    public interface PermissionCallback {
        void onCancel();
    }
}
