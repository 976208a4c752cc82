package com.dorlavo.im.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog showing a given content view in a given theme. With an OnHiddenListener set, dismiss()
 * only calls it (to run a closing animation, for instance) and dismissNow() closes the dialog.
 */
public class CustomDialog extends Dialog {

    private OnHiddenListener hiddenListener;

    public CustomDialog(Context context, View contentView, int themeResId) {
        super(context, themeResId);
        setContentView(contentView);
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        this.hiddenListener = listener;
    }

    @Override
    public void dismiss() {
        if (hiddenListener != null && isShowing()) {
            hiddenListener.onHidden();
        } else {
            super.dismiss();
        }
    }

    public void dismissNow() {
        super.dismiss();
    }

    public interface OnHiddenListener {
        void onHidden();
    }
}
