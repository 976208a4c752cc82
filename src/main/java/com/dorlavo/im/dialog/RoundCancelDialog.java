/*
 * Shows a 270dp-wide dialog with a title, a message and one cancel button, built from its own
 * layout. The text setters store their value and also update the view once it exists, so they work
 * both before and after the first show().
 */
package com.dorlavo.im.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class RoundCancelDialog extends AlertDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;

    private CharSequence title;
    private CharSequence message;
    private String cancelText;
    private OnCancelClickListener cancelListener;

    /**
     * Overrides the AlertDialog title so the text goes to this layout's title view. Before
     * onCreate the title is only stored.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolved and stored, so a title resource id set before onCreate is applied there.
        setTitle(getContext().getText(titleId));
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * The listener is kept even if the button view does not exist yet. It runs on tap, before the
     * dialog closes.
     */
    public void setCancelButton(String cancelText, OnCancelClickListener listener) {
        this.cancelText = cancelText;
        this.cancelListener = listener;
        if (cancelView != null) {
            cancelView.setText(cancelText);
        }
    }

    public RoundCancelDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_round_cancel);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        int widthDp = 270;
        wmlp.width = ViewMediaUtils.dpToPx(widthDp);
        getWindow().setAttributes(wmlp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleView = (TextView) findViewById(R.id.tvTitle);
        messageView = (TextView) findViewById(R.id.tvMessage);
        cancelView = (TextView) findViewById(R.id.btnCancel);

        // Null or empty stored values leave the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if(!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        if(!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        cancelView.setOnClickListener(this);
    }

    /**
     * The listener runs before dismiss(), so it receives a dialog that is still open.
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
            default:
                break;
        }
    }

    public interface OnCancelClickListener {
        void onCancel(RoundCancelDialog dialog);
    }
}
