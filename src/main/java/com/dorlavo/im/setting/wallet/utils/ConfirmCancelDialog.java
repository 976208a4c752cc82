/*
 * Centered two-button dialog with an optional title and optional button labels that reports which
 * button was tapped. The constructor stores the texts, and onCreate applies them after the layout
 * is inflated. The listener can be set at any time before a tap, because each click handler reads
 * the field when it runs. Either tap dismisses the dialog first and then calls the listener.
 */
package com.dorlavo.im.setting.wallet.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class ConfirmCancelDialog extends Dialog {

    private Context context;

    /**
     * 对话框标题
     */
    private String titleText;

    /**
     * 取消按钮文字
     */
    private String cancelText;

    /**
     * 确认按钮文字
     */
    private String confirmText;

    private TextView confirmView;
    private TextView cancelView;
    private TextView titleView;

    private ConfirmCancelListener bindClicks;

    public interface ConfirmCancelListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Leaves all three texts null, so the title and button labels defined in the layout stay
     * unchanged.
     */
    public ConfirmCancelDialog(Context context) {
        super(context, R.style.ActivityDialog);
        this.context = context;
    }

    public ConfirmCancelDialog(Context context, String titleText, String confirmText, String cancelText) {
        super(context, R.style.ActivityDialog);
        this.context = context;
        this.titleText = titleText;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_cancel_dialog);
        getWindow().setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        titleView = (TextView) findViewById(R.id.tv_title);
        // A null or empty text keeps the layout default. A button label that is given also
        // switches that button to the main theme color, so the default labels keep their layout
        // color.
        if(titleText != null && !titleText.equals("")) {
            titleView.setText(titleText);
        }
        if(confirmText != null && !confirmText.equals("")) {
            confirmView.setText(confirmText);
            confirmView.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
        }
        if(cancelText != null && !cancelText.equals("")) {
            cancelView.setText(cancelText);
            cancelView.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
        }
        bindListeners();
    }

    /**
     * May be called before or after the dialog is shown. Passing null makes both buttons only
     * dismiss the dialog.
     */
    public void setListener(ConfirmCancelListener bindClicks) {
        this.bindClicks = bindClicks;
    }

    private void bindListeners() {
        cancelView.setOnClickListener((View v) -> {
            // Dismissing before the callback means the listener runs with the dialog already
            // closed, so it can open another dialog or screen.
            dismiss();
            if (bindClicks != null) {
                bindClicks.onCancel();
            }

        });

        confirmView.setOnClickListener((View v) -> {
            dismiss();
            if (bindClicks != null) {
                bindClicks.onConfirm();
            }

        });
    }
}
