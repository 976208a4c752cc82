/*
 * Wraps Android runtime permission checks and requests for contacts, storage, audio, camera and
 * location. It also provides a dialog that sends the user to the app's settings page. Below API 23
 * every check reports granted, because runtime permissions start at that level. The request
 * methods return true only when everything is already granted. Otherwise they call
 * ActivityCompat.requestPermissions with a fixed request code and return false, and the outcome
 * arrives later through the activity's permission result callback under that code. Camera methods
 * also need NotificationPermissionChecker.canOpenCamera(-1) to be true, and show the settings
 * dialog when it is not.
 */
package com.dorlavo.im.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.lanvevo.android.util.ActivityUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.takemedia.permission.NotificationPermissionChecker;
import com.dorlavo.im.dialog.CommonDialog;

public class PermissionHelper {
    /**
     * Created eagerly; getInstance rebuilds it only if the field is null.
     */
    private static PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    private boolean isBelowMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public boolean hasContactsPermission(Context context) {
        return this.isBelowMarshmallow() || android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED;
    }

    public void requestContactsPermission(Activity activity) {
        // Only READ_CONTACTS is checked, but READ and WRITE are requested together under code 1.
        if (!this.hasContactsPermission(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 1);
        }

    }

    public boolean requestStoragePermission(Activity activity) {
        boolean isAllPermited = true;
        // Only READ_EXTERNAL_STORAGE is checked, yet both storage permissions are requested under
        // code 2.
        if (!this.isBelowMarshmallow() && android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            isAllPermited = false;
        }

        return isAllPermited;
    }

    public boolean ensureAudioPermission(Activity activity) {
        // Uses request code 3.
        return this.requestAudioPermission(activity, 3);
    }

    public boolean requestAudioPermission(Activity activity, int requestCode) {
        boolean isAllPermited = true;
        if (!this.isBelowMarshmallow()) {
            // A null activity counts as not granted, and nothing is requested.
            if (activity == null) {
                isAllPermited = false;
            } else if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, requestCode);
                isAllPermited = false;
            }
        }

        return isAllPermited;
    }

    public boolean hasAudioPermission(Context context) {
        return this.isBelowMarshmallow() || android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
    }

    public boolean ensureCameraPermission(Activity activity) {
        return this.requestCameraPermission(activity, false);
    }

    public boolean checkCameraPermission(final Activity activity) {
        boolean isAllPermited = true;
        if (!this.isBelowMarshmallow()) {
            if (activity == null) {
                isAllPermited = false;
            } else if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                // Request code 257 keeps this call's result apart from the codes used by
                // requestCameraPermission.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 257);
                isAllPermited = false;
            } else if (!NotificationPermissionChecker.canOpenCamera(-1)) {
                getInstance().showPermissionDeniedDialog(activity, R.string.camera_permission_message);
                isAllPermited = false;
            }
        }

        return isAllPermited;
    }

    public boolean requestCameraPermission(Activity activity, boolean useFrontCamera) {
        boolean isAllPermited = true;
        if (!this.isBelowMarshmallow()) {
            if (activity == null) {
                isAllPermited = false;
            } else if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                // Code 8 when useFrontCamera is true and 4 otherwise, so the two cases come back
                // under different codes.
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, useFrontCamera ? 8 : 4);
                isAllPermited = false;
            } else if (!NotificationPermissionChecker.canOpenCamera(-1)) {
                getInstance().showPermissionDeniedDialog(activity, R.string.camera_permission_message);
                isAllPermited = false;
            }
        }

        return isAllPermited;
    }

    public boolean hasCameraPermission(Context context) {
        // && binds tighter than ||, so on API 23 and above both the CAMERA grant and
        // canOpenCamera(-1) must hold.
        return this.isBelowMarshmallow() || android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED && NotificationPermissionChecker.canOpenCamera(-1);
    }

    public boolean requestLocationPermission(Activity activity) {
        boolean isAllPermited = true;
        if (!this.isBelowMarshmallow() && android.support.v4.content.ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            // Uses request code 5.
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 5);
            isAllPermited = false;
        }

        return isAllPermited;
    }

    public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        boolean isAllPermited = false;
        if (this.isBelowMarshmallow()) {
            isAllPermited = true;
        } else if (activity == null) {
            isAllPermited = false;
        } else {
            // A null or empty permissions array counts as granted, with no request made.
            if (permissions == null || permissions.length == 0) {
                isAllPermited = true;
            } else {
                boolean notAllowAll = false;

                // The first missing permission stops the scan. The whole array is then requested,
                // including entries already granted.
                for (String permission : permissions) {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        notAllowAll = true;
                        break;
                    }
                }

                if (notAllowAll) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                    isAllPermited = false;
                } else {
                    isAllPermited = true;
                }
            }
        }

        return isAllPermited;
    }

    public void showPermissionDeniedDialog(final Activity activity, int permissionDetailString) {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(activity.getString(R.string.alertdialog_onlymessage_ok_withtitle_tishi));
        dialog.setMessage(activity.getString(permissionDetailString));
        // The positive button closes the dialog and opens the app details settings; the negative
        // button only closes it.
        dialog.setPositiveButton(activity.getString(R.string.menu_settings), (CommonDialog.ConfirmListener) v -> {
            dialog.dismiss();
            openAppSettings(activity);
        });
        dialog.setNegativeButton(activity.getString(R.string.cancel), (CommonDialog.CancelListener) cancelDialog -> cancelDialog.dismiss());
        dialog.setCanceledOnTouchOutside(false);
        // Together these leave the two buttons as the only way to close the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /** The camera requests (codes 4, 8 and 257) are the ones denied without a message of their own. */
    public void showPermissionDeniedDialog(final Activity activity) {
        showPermissionDeniedDialog(activity, R.string.camera_permission_message);
    }

    public void showCameraDeniedDialog(final Activity activity) {
        // shouldShowRequestPermissionRationale is false both after "don't ask again" and before
        // any request, so the dialog appears in both cases. A finishing or destroyed activity gets
        // no dialog.
        if (!ActivityUtils.isFinishingOrDestroyed(activity) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            getInstance().showPermissionDeniedDialog(activity, R.string.camera_permission_message);
        }
    }

    public void showAudioDeniedDialog(final Activity activity) {
        if (!ActivityUtils.isFinishingOrDestroyed(activity) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            getInstance().showPermissionDeniedDialog(activity, R.string.open_audio_permission_content);
        }
    }

    public void openAppSettings(final Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's details screen, and the result comes back under
        // code 17.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 17);
    }
}
