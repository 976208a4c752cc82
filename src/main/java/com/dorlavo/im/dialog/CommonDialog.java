/*
 * Alert dialog whose layout is built in code in onCreate, with texts and listeners kept in fields
 * so they can be set at any time. Each setter stores its value and calls setup, which does nothing
 * until the views exist. Once they do, setup copies every stored text onto its view and hides the
 * views whose text is empty. show runs the platform show, which creates the views on first
 * display, then calls setup so values set earlier appear. Both buttons share one click handler
 * that tells them apart by identity.
 */
package com.dorlavo.im.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * Dialog with a title, a message and up to two buttons (cancel on the left, confirm on the
 * right). Texts may be set before or after show(); a button shows only once it has a text.
 * Either button calls its listener and then closes the dialog.
 */
public class CommonDialog extends AlertDialog implements View.OnClickListener {

    /**
     * These are null until onCreate runs; setup checks titleView to know whether the views exist
     * yet.
     */
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Stored values outlive setup calls made before the views exist, so nothing set early is lost.
     */
    private CharSequence title;
    private CharSequence message;
    private String cancelText;
    private String confirmText;
    private CancelListener cancelListener;
    private ConfirmListener confirmListener;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = ViewMediaUtils.dpToPx(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ViewMediaUtils.dpToPx(8));
        root.setBackground(background);
        // The bottom padding is smaller than the sides because the buttons below carry their own
        // 12dp padding.
        root.setPadding(padding, padding, padding, ViewMediaUtils.dpToPx(8));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, ViewMediaUtils.dpToPx(12), 0, ViewMediaUtils.dpToPx(12));
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelView = createButton(context, Color.GRAY);
        confirmView = createButton(context, Color.parseColor("#1E88E5"));
        buttons.addView(cancelView);
        buttons.addView(confirmView);
        // The button row spans the full width so that Gravity.END can push both buttons to the
        // right edge, with cancel to the left of confirm.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is fixed at 280dp wide in place of the default dialog width.
        params.width = ViewMediaUtils.dpToPx(280);
        getWindow().setAttributes(params);
        // AlertDialog keeps the soft keyboard away unless this flag is cleared.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Every button gets this dialog as its click listener, so onClick decides by comparing the
     * clicked view with cancelView and confirmView.
     */
    private TextView createButton(Context context, int color) {
        TextView button = new TextView(context);
        int padding = ViewMediaUtils.dpToPx(12);
        button.setPadding(padding, padding, padding, padding);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(color);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so that the views built by onCreate on first display receive the
        // stored texts.
        setup();
    }

    /**
     * Puts the texts set so far on the views; show() calls it too.
     */
    public void setup() {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        // An empty or null text hides the view with GONE, so it takes no space in the layout.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        cancelView.setText(cancelText);
        cancelView.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        confirmView.setText(confirmText);
        confirmView.setVisibility(TextUtils.isEmpty(confirmText) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        setup();
    }

    @Override
    public void setTitle(int titleId) {
        // The resource id is resolved to a string and routed through the CharSequence overload, so
        // it is stored like any other title.
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        setup();
    }

    /**
     * setMessageText, setContent and setContentText all store into the same message field through
     * setMessage.
     */
    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setContent(CharSequence content) {
        setMessage(content);
    }

    public void setContentText(String content) {
        setMessage(content);
    }

    /**
     * A null listener is allowed; the button still closes the dialog when tapped.
     */
    public void setCancelButton(String text, CancelListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
        setup();
    }

    public void setNegativeButton(String text, CancelListener listener) {
        setCancelButton(text, listener);
    }

    public void setConfirmButton(String text, ConfirmListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
        setup();
    }

    public void setPositiveButton(String text, ConfirmListener listener) {
        setConfirmButton(text, listener);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            if (cancelListener != null) {
                cancelListener.onCancel(this);
            }
        } else if (v == confirmView) {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
        }
        // The listener runs while the dialog is still showing. The dialog then closes in every
        // case, even when no listener is set.
        dismiss();
    }

    public interface ConfirmListener {
        void onConfirm(CommonDialog dialog);
    }

    public interface CancelListener {
        void onCancel(CommonDialog dialog);
    }

    /**
     * These are marker subtypes with no methods of their own, accepted wherever a ConfirmListener
     * or CancelListener is taken.
     */
    public interface OnPositiveClickListener extends ConfirmListener {
    }

    public interface OnPositiveListener extends ConfirmListener {
    }

    public interface OnConfirmClickListener extends ConfirmListener {
    }

    public interface OnNegativeClickListener extends CancelListener {
    }

    public interface OnCancelClickListener extends CancelListener {
    }

    /**
     * Adapts onClickOk to ConfirmListener: the default onConfirm forwards to it, so a lambda
     * written for this interface implements onClickOk.
     */
    public interface OnClickOkListener extends ConfirmListener {
        void onClickOk(CommonDialog dialog);

        @Override
        default void onConfirm(CommonDialog dialog) {
            onClickOk(dialog);
        }
    }

    /**
     * The same adapter for the cancel side, forwarding onCancel to onClickCancel.
     */
    public interface OnClickCancelListener extends CancelListener {
        void onClickCancel(CommonDialog dialog);

        @Override
        default void onCancel(CommonDialog dialog) {
            onClickCancel(dialog);
        }
    }
}
