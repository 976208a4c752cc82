/*
 * Shows one pocket-money record received as the serializable "pocketmoneyDetail" extra. The signed
 * amount is the final balance minus the initial balance, divided by AmountConstants.CENT_RATIO.
 * Comparing the two balances chooses the amount colour, the labels and which counterparty's name
 * is looked up in ChatCache. The time and order number are filled in afterwards.
 */
package com.dorlavo.im.setting.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.wallet.response.RecordListData;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.wallet.utils.AmountConstants;
import com.dorlavo.im.setting.wallet.utils.DateFormatUtil;
import com.dorlavo.im.setting.wallet.utils.DecimalFormatUtil;

public class PocketDetailActivity extends ShanLiaoActivityWithBack {
	private TextView tvAmount;
	private RecordListData.RecordItem detail;
	private TextView tvOrderNumber;
	private TextView tvTime;
	private TextView tvIncome;
	private TextView tvPay;
	private TextView tvName;
	private RelativeLayout rlName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pocket_detail);
		setShanliaoTitle(R.string.pocket_money);
		initViews();
		bindDetail();
	}

	private void initViews() {
		tvAmount = (TextView)findViewById(R.id.tv_amount);
		tvIncome = (TextView)findViewById(R.id.tv_income);
		tvOrderNumber = (TextView)findViewById(R.id.tv_order_number);
		tvPay = (TextView)findViewById(R.id.tv_pay);
		tvTime = (TextView)findViewById(R.id.tv_time);

		tvName = (TextView) findViewById(R.id.tv_name);
		rlName = (RelativeLayout) findViewById(R.id.rl_name);
	}

	private void bindDetail() {
		// The extra has to be present, since its balances are read right away.
		detail = (RecordListData.RecordItem)getIntent().getSerializableExtra("pocketmoneyDetail");
		Long accountFinal = detail.getFinalBalance();
        Long accountBefore = detail.getInitialBalance();
        // The sign is kept. For example, a final balance of 1500 and an initial balance of 2000
        // give -500 divided by CENT_RATIO, a negative amount for money going out.
        Double amount= (double)(accountFinal-accountBefore)/(AmountConstants.CENT_RATIO);

		// 根据变动前后余额判断收支方向
        switch (accountFinal.compareTo(accountBefore)) {
			// Balance fell: the amount is shown in black, and the payee is the counterparty.
			case -1:
				tvAmount.setTextColor(0xff000000);
				tvAmount.setText(DecimalFormatUtil.getDecimalFormat().format(amount));
				tvIncome.setText(R.string.out_amount);
				tvPay.setText(R.string.pay);
                // 流入方id显示
				if (detail.getPayeeId() > 0) {
					rlName.setVisibility(View.VISIBLE);
					// The name comes from the profile ChatCache returns for the payee id. Ids of
					// zero or below hide the row.
					tvName.setText(ChatCache.getInstance().getProfile(detail.getPayeeId()).getDisplayName());
				} else {
					rlName.setVisibility(View.GONE);
				}
				break;

			// Balance rose: the amount uses the colour #f9b84d, and the payer is shown instead.
			case 1:
				tvAmount.setTextColor(Color.parseColor("#f9b84d"));
				tvAmount.setText(DecimalFormatUtil.getDecimalFormat().format(amount));
				tvIncome.setText(R.string.income_amount);
				tvPay.setText(R.string.income);
				//流出方id显示
				if (detail.getPayerId() > 0) {
					rlName.setVisibility(View.VISIBLE);
					tvName.setText(ChatCache.getInstance().getProfile(detail.getPayerId()).getDisplayName());
				} else {
					rlName.setVisibility(View.GONE);
				}
				break;
		}

		if (detail.getTime() != null && !"".equals(detail.getTime())) {
			// The time string is taken as seconds and becomes milliseconds by appending "000". For
			// example, "1600000000" is parsed as 1600000000000.
			String timeStr = DateFormatUtil.getDateFormat().format(new Long(detail.getTime() + "000"));
			tvTime.setText(timeStr);
		}

		tvOrderNumber.setText(detail.getOrderNumber() + "");
	}

}
