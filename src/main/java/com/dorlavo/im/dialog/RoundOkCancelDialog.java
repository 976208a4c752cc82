/*
 * Shows a 270dp-wide message dialog with cancel and positive buttons, each with an optional
 * listener. The setters store text and listeners, and onCreate only binds views and clicks. show()
 * copies the stored texts into the views each time, so changes made between shows appear on the
 * next one.
 */
package com.dorlavo.im.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class RoundOkCancelDialog extends AlertDialog implements View.OnClickListener {

    private TextView messageView;
    private TextView cancelView;
    private TextView positiveView;

    private String message;
    private String cancelText;
    private String positiveText;
    private OnPositiveClickListener positiveListener;
    private OnCancelClickListener cancelListener;

    /**
     * Set by setMessageTextSize; applied in show() when positive.
     */
    private int messageTextSize = 0;

    public RoundOkCancelDialog(Context context) {
        super(context);
    }

    /**
     * Stored only; applied in the next show().
     */
    public void setMessageText(String message) {
        this.message = message;
    }

    public void setCancelButton(String cancelText, OnCancelClickListener listener) {
        this.cancelText = cancelText;
        this.cancelListener = listener;
    }

    public void setPositiveButton(String positiveText, OnPositiveClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_round_okcancel_notitle);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        int widthDp = 270;
        wmlp.width = ViewMediaUtils.dpToPx(widthDp);
        getWindow().setAttributes(wmlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        messageView = (TextView) findViewById(R.id.tvMessage);
        cancelView = (TextView) findViewById(R.id.btnCancel);
        positiveView = (TextView) findViewById(R.id.btnPositive);

        cancelView.setOnClickListener(this);
        positiveView.setOnClickListener(this);
    }

    /**
     * Stored for show(); also applied at once if the message view already exists.
     */
    public void setMessageTextSize(int sp) {
        messageTextSize = sp;
        if (messageView != null) {
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate the first time, so the views exist for the copying below.
        super.show();

        // A null or empty value leaves whatever text the view already has, so it does not clear an
        // earlier message.
        if(!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        if(!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        if(!TextUtils.isEmpty(positiveText)) {
            positiveView.setText(positiveText);
        }

        // setTextSize with one argument also uses sp, matching setMessageTextSize. Values of zero
        // or less are skipped here.
        if (messageTextSize > 0) {
            messageView.setTextSize(messageTextSize);
        }
    }

    /**
     * Each listener runs before dismiss(). Either button closes the dialog even when no listener
     * is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                if (cancelListener != null) {
                    cancelListener.onCancel(this);
                }
                dismiss();
                break;
            case R.id.btnPositive:
                if (positiveListener != null) {
                    positiveListener.onPositive(this);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface OnCancelClickListener {
        void onCancel(RoundOkCancelDialog dialog);
    }

    public interface OnPositiveClickListener {
        void onPositive(RoundOkCancelDialog dialog);
    }
}
