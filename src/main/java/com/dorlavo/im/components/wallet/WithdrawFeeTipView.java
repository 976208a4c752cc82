/*
 * Shows a two-line withdrawal fee tip built from wallet config values. Every constructor inflates
 * the layout into this view, so both TextViews exist before setFeeInfo is called. setFeeInfo hides
 * the whole view when the config is null or when rate, fee and limit are all zero. Otherwise it
 * fills one line with the limit and the fee, fills the other with the limit and the rate, and
 * shows the view.
 */
package com.dorlavo.im.components.wallet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.wallet.response.WalletConfigData;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

/**
 * 提现费率提示控件
 */

public class WithdrawFeeTipView extends RelativeLayout {

	private TextView belowLimitText;
	private TextView overRateText;

	public WithdrawFeeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	public WithdrawFeeTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public WithdrawFeeTipView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.component_withdraw_fee_tip_view, this);
		belowLimitText = (TextView) findViewById(R.id.tv_withdraw_below_limit);
		overRateText = (TextView) findViewById(R.id.tv_withdraw_over_rate);
	}

	public void setFeeInfo(WalletConfigData walletConfigData) {
		if (walletConfigData != null) {
			long rate = walletConfigData.getOverCashRate();
			long fee = walletConfigData.getPerCashFee();
			long overMoney = walletConfigData.getPerCashUp();

			// Example: rate 0, fee 0 and limit 0 hide the tip, while a single nonzero value such
			// as fee 200 shows both lines, including the rate line.
			if (rate == 0 && fee == 0 && overMoney == 0) {
				setVisibility(GONE);
			} else {
				belowLimitText.setText(
						getContext().getString(R.string.format_below_base_money_fee, AppUtils.formatMoney(overMoney), AppUtils.formatMoney(fee)));

				// The percent sign is appended after formatMoney, so the rate goes through the
				// same money formatting as the amounts.
				overRateText.setText(getContext().getString(R.string.format_over_base_money_rate, AppUtils.formatMoney(overMoney),
						AppUtils.formatMoney(rate) + "%"));

				setVisibility(VISIBLE);
			}
		} else {
			setVisibility(GONE);
		}
	}
}
