/*
 * Payment-failure dialog that shows the virtual number and a failure message. It has a close view
 * that dismisses it and a pay action whose handler the caller supplies.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;

public class FailedPayDialog extends BaseDialog {
    private TextView closeView,orderView,payView,msgView;

    public void setPayListener(View.OnClickListener listener) {
        // A null listener is ignored rather than clearing a handler that is already set.
        if (payView != null && listener != null) {
            payView.setOnClickListener(listener);
        }
    }

    /**
     * Constructor.
     *
     * @param context The parent context.
     */
    public FailedPayDialog(Context context) {
        super(context);
        closeView = (TextView) contentView.findViewById(R.id.ivFaildClose);
        orderView = (TextView) contentView.findViewById(R.id.tvFaildOrder);
        payView = (TextView) contentView.findViewById(R.id.tvFaildPay);
        msgView = (TextView) contentView.findViewById(R.id.tvFaildMsg);
        closeView.setOnClickListener(v -> dismissDialog());
    }


    public void setFailInfo(String number, String countryCode, String message) {
        if (orderView != null) {
            // Example: countryCode 44 and number 123 give the label text followed by " +44  123",
            // with two spaces before the number.
            orderView.setText(context.getString(R.string.unpay_dialog_virt_num) + " +" + countryCode + "  " + number);
        }
        if (msgView != null) {
            // A null or empty message is replaced by the pay_time_out string.
            if (TextUtils.isEmpty(message)){
                message = context.getString(R.string.pay_time_out);
            }
            msgView.setText(message);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_num_pay_failed;
    }
}
