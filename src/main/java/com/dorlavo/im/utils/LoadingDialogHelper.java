/*
 * Keeps a single app-wide progress dialog in a static field. Every showDialog overload first
 * dismisses whatever dialog is current before opening a new one, and dismissDialog clears the
 * reference.
 */
package com.dorlavo.im.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.ProgressDialog;

public final class LoadingDialogHelper {

    /**
     * Holds the last dialog shown until dismissDialog runs; null means no dialog is tracked.
     */
    private static ProgressDialog progressDialog;

    public static void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
            // Nulling the field makes repeated dismiss calls harmless no-ops.
            progressDialog = null;
        }
    }

    public static void showDialog(Context context, boolean forceToFullScreen) {
        dismissDialog();
        progressDialog = ProgressDialog.show(context, R.string.please_wait, forceToFullScreen);
    }

    public static void showDialog(Context context, boolean forceToFullScreen, boolean cancelByBackKey) {
        dismissDialog();
        progressDialog = ProgressDialog.show(context, R.string.please_wait, forceToFullScreen, cancelByBackKey);
    }

    /**
     * This form always forces full screen and lets the caller react to cancellation.
     */
    public static void showDialog(Context context, int msgId, DialogInterface.OnCancelListener listener) {
        dismissDialog();
        progressDialog = ProgressDialog.show(context, msgId, true, listener);
    }

    public static void showDialog(Context context, String message, boolean forceToFullScreen) {
        dismissDialog();
        progressDialog = ProgressDialog.show(context, message, forceToFullScreen);
    }

    /**
     * Defaults to the please_wait message, full screen.
     */
    public static void showDialog(Context context) {
        dismissDialog();
        progressDialog = ProgressDialog.show(context, R.string.please_wait, true);
    }

    public static void showDialog(Context context, int messageId, boolean forceToFullScreen, boolean cancelOnBackKey) {
        dismissDialog();
        progressDialog = ProgressDialog.show(context, messageId, forceToFullScreen, cancelOnBackKey);
    }
}
