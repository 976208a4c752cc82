/*
 * Shows one wallet record chosen by an intent extra: "rechargeDetail", "putforwardDetail" or
 * "transferDetail". unregisterReceivers reads the extra, sets the title and detailType, and binds
 * the views. restoreFragmentState then fills those views from the matching record and hides the
 * rows that do not apply. Amounts arrive in hundredths and are formatted by DecimalFormatUtil,
 * with the money unit appended.
 */
package com.dorlavo.im.setting.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.wallet.response.DetailListData;
import com.lanvevo.wallet.response.HistoryListData;
import com.lanvevo.wallet.response.OrderListData;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.utils.DateFormatUtil;
import com.dorlavo.im.setting.wallet.utils.DecimalFormatUtil;

public class RechargeDetailActivity extends ShanLiaoActivityWithBack {

    private RelativeLayout bankCardLayout;

    private TextView amountText;
    private TextView cardNumberText;
    private TextView directionText;
    private TextView orderNumberText;
    private TextView timeText;

    private TextView typeText;
    private TextView cardTypeText;

    private TextView remarksText;
    private TextView remarksLabel;

    private RelativeLayout nameLayout;
    private TextView nameText;

    /**
     * The values 0, 1 and 2 match the recharge, put-forward and transfer extras and select the
     * branch in restoreFragmentState.
     */
    private int detailType;
    private DetailListData.DetailItem rechargeDetail;
    private OrderListData.OrderItem putForwardDetail;
    private HistoryListData.HistoryItem transferDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        // Must run before restoreFragmentState, which reads detailType, the record and the views
        // set here.
        unregisterReceivers();
        restoreFragmentState();
    }

    private void unregisterReceivers() {
        // These are three separate ifs rather than else-ifs, so when several extras are present
        // the last one found sets the title and detailType.
        if (getIntent().getSerializableExtra("rechargeDetail") != null) {
            setShanliaoTitle(R.string.recharge_order_detail);
            rechargeDetail = (DetailListData.DetailItem) getIntent().getSerializableExtra("rechargeDetail");
            detailType = 0;
        } if (getIntent().getSerializableExtra("putforwardDetail") != null) {
            setShanliaoTitle(R.string.put_forward_order_detail);
            putForwardDetail = (OrderListData.OrderItem) getIntent().getSerializableExtra("putforwardDetail");
            detailType = 1;
        } if (getIntent().getSerializableExtra("transferDetail") != null) {
            setShanliaoTitle(R.string.transfer_money_record);
            transferDetail = (HistoryListData.HistoryItem) getIntent().getSerializableExtra("transferDetail");
            detailType = 2;
        }

        bankCardLayout = (RelativeLayout) findViewById(R.id.rl_bank_card);
        amountText = (TextView) findViewById(R.id.tv_amount);
        cardNumberText = (TextView) findViewById(R.id.tv_card_number);
        directionText = (TextView) findViewById(R.id.tv_recharge);
        orderNumberText = (TextView) findViewById(R.id.tv_trading_order_number);
        timeText = (TextView) findViewById(R.id.tv_trading_time);
        typeText = (TextView)findViewById(R.id.tv_type);
        cardTypeText = (TextView) findViewById(R.id.tv_card_type);
        remarksLabel = (TextView) findViewById(R.id.tv_remarks);
        remarksText = (TextView) findViewById(R.id.tv_remarks_content);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
        nameText = (TextView) findViewById(R.id.tv_name);
    }

    private void restoreFragmentState() {
        switch (detailType) {
            case 0:
                typeText.setText(R.string.recharge);
                timeText.setText(rechargeDetail.getRemark());
                orderNumberText.setText(rechargeDetail.getLabel());
                directionText.setText(R.string.income);
                bankCardLayout.setVisibility(View.GONE);
                remarksLabel.setVisibility(View.GONE);
                // Divides by 100.0, so 1250 becomes 12.5 before formatting. The amount declared
                // here is in scope for the whole switch, so the later cases assign it without
                // declaring it again.
                String amount = DecimalFormatUtil.getDecimalFormat().format((rechargeDetail.getAmount() / 100.0));
                amountText.setText(amount + getString(R.string.money_unit));
                nameLayout.setVisibility(View.GONE);
                break;

            case 1:
                typeText.setText(R.string.put_forward);
                bankCardLayout.setVisibility(View.VISIBLE);

                timeText.setText(putForwardDetail.getCategory());
                orderNumberText.setText(putForwardDetail.getTitle());
                directionText.setText(R.string.pay);
                amount = DecimalFormatUtil.getDecimalFormat().format((putForwardDetail.getPrice() / 100.0));
                amountText.setText(amount + getString(R.string.money_unit));
                cardNumberText.setText(putForwardDetail.getUpdateTime());
                // Only "bank" and "alipay" set a card type label; any other subtitle leaves the
                // layout's text unchanged.
                if("bank".equals(putForwardDetail.getSubtitle())){
                    cardTypeText.setText(R.string.bank_card);
                } else if ("alipay".equals(putForwardDetail.getSubtitle())){
                    cardTypeText.setText(R.string.pay_alipay_number);
                }

                remarksLabel.setVisibility(View.VISIBLE);
                remarksText.setText(putForwardDetail.getNote());
                nameLayout.setVisibility(View.GONE);
                break;

            case 2:
                // Both ids are compared as text with the stored account id. A match on the first
                // shows a payment named by getSummary, a match on the second shows an income named
                // by getNote, and no match leaves the direction and name unset.
                String startId = transferDetail.getStartTime() + "";
                String endId = transferDetail.getBalance() + "";

                nameLayout.setVisibility(View.VISIBLE);

                if (startId.equals(LanguagePrefs.getPreference(this, "account_id", ""))) {
                    directionText.setText(R.string.pay);
                    nameText.setText(transferDetail.getSummary());
                } else if (endId.equals(LanguagePrefs.getPreference(this, "account_id", ""))) {
                    directionText.setText(R.string.income);
                    nameText.setText(transferDetail.getNote());
                }
                typeText.setText(R.string.menu_tranfer);
                bankCardLayout.setVisibility(View.GONE);

                String date = null;
                // Uses getChannel, or else getRef, as seconds; appending "000" turns them into
                // milliseconds, so "1600" becomes 1600000. With neither present, the time label is
                // set to null.
                if (transferDetail.getChannel() != null && !"".equals(transferDetail.getChannel())) {
                    date = DateFormatUtil.getDateFormat().format(new java.lang.Long(transferDetail.getChannel() + "000"));
                } else if (transferDetail.getRef() != null && !"".equals(transferDetail.getRef())) {
                    date = DateFormatUtil.getDateFormat().format(new java.lang.Long(transferDetail.getRef() + "000"));
                }
                timeText.setText(date);

                orderNumberText.setText(transferDetail.getTitle());
                amount = DecimalFormatUtil.getDecimalFormat().format((transferDetail.getAmount() / 100.0));
                amountText.setText(amount + getString(R.string.money_unit));
                remarksLabel.setVisibility(View.VISIBLE);
                remarksText.setText(transferDetail.getTag());
                break;
        }
    }
}
