/*
 * General-purpose dialog with a title, up to three message lines and two buttons, 270dp wide and
 * cancelable. Button views are looked up lazily: findTrueButton and findNegativeButton store them
 * in fields, and the matching listener setters attach a handler only when that field is already
 * set, so the find call must come first.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * 通用的一个对话框Dialog类
 */
public class MessageDialog extends BaseDialog {

    TextView trueButton;
    TextView negativeButton;
    TextView message1,message2,message3;
    public MessageDialog(Context context) {
        super(context);
        this.setCancelable(true);
        this.setWidth(ViewMediaUtils.dpToPx(270.0F));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_upperright_cancel;
    }

    public void setTitle(String title) {
        ((TextView)this.contentView.findViewById(R.id.tvTitle)).setText(title);
    }

    @Override
    protected int getStyle() {
        return R.style.MDStyleDialogRoundBg;
    }

    public final TextView findTrueButton() {
        trueButton = (TextView)this.contentView.findViewById(R.id.btnTrue);
        return trueButton;
    }

    public final TextView findNegativeButton() {
        // Calling this also lets setNegativeListener replace the default close handler that
        // BaseDialog placed on btnNegative.
        negativeButton = (TextView)this.contentView.findViewById(R.id.btnNegative);
        return negativeButton;
    }

    public final void setMessage1(String msg) {
        // Each setMessageN method looks its view up again on every call and assumes the layout
        // contains that id.
        message1 = (TextView)this.contentView.findViewById(R.id.tvMessage_1);
        message1.setText(msg);
    }

    public final void setMessage2(String msg) {
        message2 = (TextView)this.contentView.findViewById(R.id.tvMessage_2);
        message2.setText(msg);
    }

    public final void setMessage3(String msg) {
        message3 = (TextView)this.contentView.findViewById(R.id.tvMessage_3);
        message3.setText(msg);
    }

    public final void setTrueListener(final View.OnClickListener listener) {
        // If findTrueButton has not run yet, trueButton is null and the listener is dropped
        // without any error.
        if(trueButton != null) {
            trueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first and the dialog is dismissed afterwards, so the
                    // dialog closes even when listener is null.
                    if(listener != null) {
                        listener.onClick(v);
                    }

                    dismissDialog();
                }
            });
        }
    }
    public final void setNegativeListener(final View.OnClickListener listener) {
        if(negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onClick(v);
                    }

                    dismissDialog();
                }
            });
        }
    }
}
