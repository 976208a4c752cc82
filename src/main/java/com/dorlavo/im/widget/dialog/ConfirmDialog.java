/*
 * Wraps the parent's positive and negative buttons as confirm and cancel, shows a title only once
 * one is set, and exposes dismiss() for the click listeners to call.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;

/**
 * Title, message, confirm and cancel buttons; the listeners decide themselves when to dismiss.
 */
public class ConfirmDialog extends OkCancelDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        // contentView is inflated by the parent dialog, which must contain a view with id tvTitle.
        TextView titleView = (TextView) contentView.findViewById(R.id.tvTitle);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public TextView getConfirmButton() {
        return getPositiveButton();
    }

    public TextView getCancelButton() {
        return getNegativeButton();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // setOnClickListener replaces whatever handler the button had before.
        getPositiveButton().setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        getNegativeButton().setOnClickListener(listener);
    }

    public void dismiss() {
        dismissDialog();
    }
}
