/*
 * Progress dialog that can only be created through the static show overloads. Each overload builds
 * the dialog, sets the message and the cancel behaviour, shows it and returns it so the caller can
 * dismiss it later.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.dorlavo.im.R;

public final class ProgressDialog extends BaseDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.alertdialog_progress;
    }

    /**
     * Private, so every instance comes from a show factory and is already showing when it is
     * returned.
     */
    private ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog show(Context context, int resId, boolean cancelable, DialogInterface.OnCancelListener listener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessageRes(resId);
        dialog.setCancelable(cancelable);
        // Only this overload installs a cancel listener; with the others, a cancel by the user
        // triggers no callback.
        dialog.setOnCancelListener(listener);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog show(Context context, int resId, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessageRes(resId);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * Touch-outside cancelling is configured only in this overload; the others leave it at the
     * window's default.
     */
    public static ProgressDialog show(Context context, int resId, boolean cancelable, boolean canceledOnTouchOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessageRes(resId);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog show(Context context, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
