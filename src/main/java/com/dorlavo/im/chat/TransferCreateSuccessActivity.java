/*
 * Shows the result of a created transfer: the recipient name in the "waiting for the other side"
 * string and the amount formatted by FormatUtil. The values come from the extras that
 * TransferActivity sets.
 */
package com.dorlavo.im.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.FormatUtil;

/**
 * 创建转账成功的界面
 */
public class TransferCreateSuccessActivity extends ShanLiaoActivityWithBack {

    public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
    public static final String EXTRA_AMOUNT = "EXTRA_AMOUNT";
    public String userName;
    private double amount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar from the base activity, so the only way out shown here is the
        // button handled by onDownActivityClick.
        getNavigationBar().setVisibility(View.GONE);
        setContentView(R.layout.ml_activity_transfer_create_success);
        readIntentExtras();
        showTransferInfo();
    }

    private void showTransferInfo() {
        TextView nameText = findViewById(R.id.tvName);
        TextView amountText = findViewById(R.id.tvAmount);
        nameText.setText(String.format(getResources().getString(R.string.transfer_wait_other), userName));
        // The amount arrives in hundredths as a double, for example 1234.0, and is rounded to a
        // whole number before formatting.
        amountText.setText(String.format(FormatUtil.formatPrice(Math.round(amount))));
    }

    private void readIntentExtras() {
        userName = this.getIntent().getStringExtra(EXTRA_USER_NAME);
        // Defaults to 0 when the extra is missing.
        amount = this.getIntent().getDoubleExtra(EXTRA_AMOUNT, 0);

    }

    public void onDownActivityClick(View v) {
        finish();
    }


}
