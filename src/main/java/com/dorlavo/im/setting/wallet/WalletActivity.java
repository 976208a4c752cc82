/*
 * Shows the wallet balance and opens the wallet's other screens. Each onResume asks the server for
 * the account's details, using the stored account id and the session token. The reply sets the
 * shown balance and stores whether a pay password exists; onClick reads both later. Recharge needs
 * that password, so without one the user is sent to set it first.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.lanvevo.core.open.platform.http.model.request.wallet.Nickname;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.redpacket.SetPayPswActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.bill.BillListActivity;
import com.dorlavo.im.setting.wallet.utils.DecimalFormatUtil;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ToastUtil;

/**
 * The wallet's home: the account's balance and the ways to its screens. WalletNavigator and
 * VerifyIdentityActivity open it; the first commit does not hold it, so it is written from them
 * and from the screens it leads to (the account request is the one PutForwardActivity sends).
 */
public class WalletActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    private TextView balanceText;
    /** In currency units; the server sends hundredths. */
    private double balance;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, WalletActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setShanliaoTitle(R.string.app_wallet);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        findViewById(R.id.tv_put_forward).setOnClickListener(this);
        findViewById(R.id.tv_bank_card).setOnClickListener(this);
        findViewById(R.id.tv_bill).setOnClickListener(this);
        findViewById(R.id.tv_pocket_money).setOnClickListener(this);
        findViewById(R.id.tv_pay_password).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a recharge, withdrawal or transfer made meanwhile shows.
        loadAccountInfo();
    }

    private void loadAccountInfo() {
        // The default applies when no account id is stored; the bill list uses the same key and
        // default.
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "-1");
        // The reply is handled on the UI thread because it updates the balance view.
        MessageFacade.getInstance().sendMessage(result -> ThreadUtils.runOnUiThread(() -> {
            if (result.isSuccess()) {
                TransactionDetailData detailData = (TransactionDetailData) result;
                // Stores the reply's extra value; onClick treats only the string "true" as having
                // a password.
                LanguagePrefs.putPreference(WalletActivity.this, "has_password", detailData.getExtra());
                // Amounts come in hundredths, so 12345 becomes 123.45.
                balance = detailData.getAmount() / 100.0;
                balanceText.setText(DecimalFormatUtil.getDecimalFormat().format(balance));
            } else {
                ToastUtil.showToastResource(WalletActivity.this, R.string.get_account_info_fail);
            }
        }), new Nickname(accountId, SessionState.getInstance().getToken()));
    }

    @Override
    public void onClick(View v) {
        // Read on every click, so it reflects the latest reply; before any reply is stored, the
        // default makes it false.
        boolean hasPassword = "true".equals(LanguagePrefs.getPreference(this, "has_password", "false"));
        switch (v.getId()) {
            case R.id.tv_recharge:
                if (hasPassword) {
                    gotoActivity(ConfirmCertificateActivity.getStartIntent(this, ConfirmCertificateActivity.REQUEST_CODE_TO_RECHARGE));
                } else {
                    setPayPassword();
                }
                break;
            case R.id.tv_put_forward:
                // Passes the last loaded balance, which is 0 if no load has succeeded yet.
                gotoActivity(PutForwardActivity.getStartIntent(this, balance));
                break;
            case R.id.tv_bank_card:
                gotoActivity(MyBankCardActivity.getStartIntent(this));
                break;
            case R.id.tv_bill:
                gotoActivity(BillListActivity.getStartIntent(this, (String) LanguagePrefs.getPreference(this, "account_id", "-1")));
                break;
            case R.id.tv_pocket_money:
                gotoActivity(PocketMoneyActivity.getStartIntent(this));
                break;
            case R.id.tv_pay_password:
                setPayPassword();
                break;
            default:
                break;
        }
    }

    /**
     * As TransferActivity does: without a phone number the password is set directly, otherwise
     * the phone is verified by a text code first.
     */
    private void setPayPassword() {
        String phoneNum = AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhoneNumber());
        // An empty formatted number sends the user straight to setting the password.
        if (phoneNum.isEmpty()) {
            gotoActivity(new Intent(this, SetPayPswActivity.class));
        } else {
            gotoActivity(new Intent(this, ForgetPayPswActivity.class));
        }
    }
}
