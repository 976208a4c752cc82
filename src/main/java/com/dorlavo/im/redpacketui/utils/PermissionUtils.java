/*
 * Runtime-permission helper bound to one host object, whose PermissionXi methods run once
 * permission for a request code is available. requestPermission stores the request's code and
 * texts, then on API 23 and above checks only permissions[0]. If that permission is granted, or
 * the device runs an older version, exec invokes the host's PermissionXi methods whose code
 * matches. Otherwise it asks the system, or shows a dialog that leads to the app's settings
 * screen. The host must forward onRequestPermissionsResult and onActivityResult, so that a denial
 * can lead to the dialog, a toast or finishing the activity, and a return from settings repeats
 * the check.
 */
package com.dorlavo.im.redpacketui.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.dorlavo.im.redpacketui.utils.annotations.PermissionXi;
import com.dorlavo.im.utils.FormatUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PermissionUtils {
    private int code = -1;
    private Activity context = null;
    private String[] permissions;
    private String title;
    private String ok;
    private String message;
    private String cancel;
    private String toast;
    private Object o;
    /**
     * Whether this instance has asked the system at least once; it is set only to true and never
     * reset.
     */
    private boolean requested = false;

    public PermissionUtils(Object o) {
        this.o = o;
    }

    public void requestPermission(final Activity context, final int code, final String[] permissions, final String title, final String message, final String ok, final String cancel, final String toast) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.code = code;
            this.context = context;
            this.permissions = permissions;
            this.title = title;
            this.ok = ok;
            this.message = message;
            this.cancel = cancel;
            this.toast = toast;
            // Only the first permission decides whether the whole set counts as granted, so the
            // array must not be empty.
            if (ContextCompat.checkSelfPermission(UiUtils.getContext(), permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // A first attempt, or a case where the system says a rationale applies, goes
                // straight to the system request. A repeat attempt otherwise shows the settings
                // dialog when all four texts are present, and asks the system again when any is
                // blank.
                if (!requested || ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[0])) {
                    requested = true;
                    ActivityCompat.requestPermissions(context, permissions, code);
                } else {
                    if (FormatUtil.isBlank(title) || FormatUtil.isBlank(message) || FormatUtil.isBlank(ok) || FormatUtil.isBlank(cancel)) {
                        ActivityCompat.requestPermissions(context, permissions, code);
                    } else {
                        showDialogTipUserGoToAppSettting(context, code, title, message, ok, cancel);
                    }
                }
            } else {
                exec();
            }
        } else {
            exec();
        }
    }

    /**
     * getDeclaredMethods finds only methods declared on the host's own class. No setAccessible
     * call is made, so a private annotated method fails with IllegalAccessException, which is
     * printed. Every method whose code equals the stored code is run.
     */
    private void exec() {
        Method[] methods = o.getClass().getDeclaredMethods();
        for (final Method method : methods) {
            PermissionXi permissionXi = method.getAnnotation(PermissionXi.class);
            if (permissionXi != null) {
                int annotationCode = permissionXi.code();
                if (this.code == annotationCode) {
                    try {
                        method.invoke(o);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Settings are opened with startActivityForResult using the same code, so a matching
     * requestCode with null data is treated as a return from settings, and the request is repeated
     * with the stored values. Nothing happens before requestPermission has stored a context and
     * permissions.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == code && context != null && permissions != null) {
            if (requestCode != -1 && data == null) {//用户从手机设置界面返回的
                requestPermission(context, code, permissions, title, message, ok, cancel, toast);
            }
        }
    }

    /**
     * The dialog cannot be cancelled. Its positive button opens the app-details settings through
     * the host, either an android.app.Fragment or an Activity, so the result comes back to that
     * host; for a host of any other type the button does nothing. The negative button only
     * dismisses the dialog.
     */
    private void showDialogTipUserGoToAppSettting(final Activity context, final int requestCode, String title, String message, String ok, String cancel) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (o instanceof Fragment) {
                            goToAppSetting((Fragment) o, requestCode);
                        } else if (o instanceof Activity) {
                            goToAppSetting((Activity) o, requestCode);
                        }
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void goToAppSetting(Activity context, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points at this app's own details page.
        Uri uri = Uri.fromParts("package", UiUtils.getContext().getPackageName(), null);
        intent.setData(uri);
        context.startActivityForResult(intent, requestCode);
    }

    private void goToAppSetting(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", UiUtils.getContext().getPackageName(), null);
        intent.setData(uri);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 请求权限结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        // Only grantResults[0] is read, matching the single permission checked in
        // requestPermission. A denial with no rationale to show, such as after "don't ask again",
        // shows the stored toast once and then clears it, so the next such denial shows the
        // settings dialog when all texts are set. A denial where a rationale applies finishes the
        // activity, and a grant runs exec.
        if (requestCode == code && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permissions[0])) {
                    if (FormatUtil.isBlank(toast)) {
                        // The dialog is shown only when all texts are supplied.
                        if (!(FormatUtil.isBlank(title) || FormatUtil.isBlank(message) || FormatUtil.isBlank(ok) || FormatUtil.isBlank(cancel))) {
                            showDialogTipUserGoToAppSettting(context, requestCode, title, message, ok, cancel);
                        }
                    } else {
                        UiUtils.ShowToast(toast);
                        toast = null;
                    }
                } else {
                    context.finish();
                }
            } else {
                exec();
            }
        }
    }


    /**
     * 获取打开MIUI权限编辑页面的Intent
     * @param context
     * @return
     */
    public static Intent getRequestMiUIPermissionsIntent(Context context) {
        final String packageName = context.getPackageName();
        Intent localIntent = new Intent();
        // The action string and the extra key are MIUI-specific; where no activity handles the
        // action, starting this Intent throws ActivityNotFoundException.
        localIntent.setAction("miui.intent.action.APP_PERM_EDITOR");
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra("extra_pkgname", packageName);
        return localIntent;
    }
}
