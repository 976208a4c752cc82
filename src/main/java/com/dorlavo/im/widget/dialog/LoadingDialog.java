/*
 * Keeps one loading dialog in a static field. Every show variant ends in show(context, resId,
 * cancel, cancelOutside), which reuses the visible dialog when its message text matches and
 * otherwise dismisses it and builds a new one. The dismiss, hideLoading and dismissLoading aliases
 * all go through dismissInstance.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class LoadingDialog extends BaseDialog {

    private static LoadingDialog instance;
    private String message;

    /**
     * Private, so instances come only from show; the width is fixed at 265 dp.
     */
    private LoadingDialog(Context context) {
        super(context);
        setWidth(ViewMediaUtils.dpToPx(265));
    }

    /**
     * Clears the field after dismissing so the next show builds a fresh dialog.
     */
    public static void dismissInstance() {
        if (null != instance) {
            instance.dismissDialog();
            instance = null;
        }
    }

    public static LoadingDialog show(Context context, final int resId, boolean cancel, boolean cancelOutside) {
        String message = context.getString(resId);
        // The check compares resolved text, not the resource id. Calling show(ctx) twice while the
        // first dialog is visible returns the same dialog, and the cancel flags of the second call
        // are not applied.
        if (null != instance && instance.isShowing() && message.equals(instance.message)) {
            return instance;
        }
        // The previous instance is dismissed before being replaced.
        dismissInstance();
        instance = new LoadingDialog(context);
        instance.setMessageRes(resId);
        instance.message = message;
        instance.setCancelable(cancel);
        instance.setCanceledOnTouchOutside(cancelOutside);
        instance.show();
        return instance;
    }

    /**
     * Defaults are the please_wait text, cancelable, and not cancelable by touching outside.
     */
    public static LoadingDialog show(Context context) {
        return show(context, true);
    }

    public static LoadingDialog show(Context context, boolean cancel) {
        return show(context, cancel, false);
    }

    public static LoadingDialog show(Context context, boolean cancel, boolean cancelOutside) {
        return show(context, R.string.please_wait, cancel, cancelOutside);
    }

    public static LoadingDialog showLoading(Context context) {
        return show(context);
    }

    /**
     * Dismisses the current instance, if any.
     */
    public static void dismiss() {
        dismissInstance();
    }

    public static void hideLoading() {
        dismissInstance();
    }

    public static void dismissLoading() {
        dismissInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_game_loading_dialog;
    }

}
