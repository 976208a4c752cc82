/*
 * Lets the user withdraw part of the wallet balance to a bank card passed in the launching intent.
 * Every edit of the amount field goes through the text watcher. The watcher normalises the text,
 * checks it against the balance and the per-withdrawal limit, computes the fee and enables or
 * disables the next button. The next button either opens the pay-password prompt with request code
 * 13 or sends the user to set up a password. onActivityResult then hands the entered password to
 * submitWithdraw, which posts the amount in cents, and a wrong-password reply opens a dialog whose
 * buttons come back through onConfirm and onCancel.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.CashCreateParams;
import com.lanvevo.wallet.response.TransactionDetailData.TransactionItem;
import com.lanvevo.wallet.response.WalletConfigData;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.components.wallet.WithdrawFeeTipView;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.redpacket.RedPacketsInputPayPswDialog;
import com.dorlavo.im.redpacket.SetPayPswActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.setting.wallet.utils.ConfirmCancelDialog;
import com.dorlavo.im.setting.wallet.utils.ConfirmCancelDialog.ConfirmCancelListener;
import com.dorlavo.im.setting.wallet.utils.DecimalFormatUtil;
import com.dorlavo.im.setting.wallet.utils.InputPayPswDialog;
import com.dorlavo.im.setting.wallet.utils.ShowMsgDialog;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ToastUtil;

import java.text.DecimalFormat;

/**
 * Implements ConfirmCancelListener so that the wrong-password dialog built in submitWithdraw can
 * call back into this screen.
 */
public class BankPutforwardPayActivity extends ShanLiaoActivityWithBack implements ConfirmCancelListener {
    private TextView nameView;
    private TextView cardIdView;
    private EditText amountEdit;
    private Button nextButton;
    private TextView bankNameView;
    private EditText hintEdit;
    private TextView maxAmountView;
    private ConfirmCancelDialog passwordDialog;
    private TransactionItem bankCard;
    private TextView amountView;
    /**
     * Available balance from the "amount" extra, defaulting to 0, in the same units the user
     * types. The watcher compares input with its formatted value, while the next button compares
     * with the raw double.
     */
    private Double maxAmount;
    private WithdrawFeeTipView feeTipView;
    private TextView onceMaxView;
    /**
     * Per-withdrawal limit in cents from the wallet config. It stays 0 when no config is
     * available, so every amount above zero cents then counts as over the limit.
     */
    private long maxOnceWithdraw;
    /**
     * Fee computed for the last amount that passed both checks. It is forwarded to the password
     * prompt and is not reset when a later amount fails.
     */
    private long withdrawFee = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_putforward_pay);
        setShanliaoTitle(R.string.put_forward_to_bank_card);
        // Must run before setListeners and restoreFragmentState, because it assigns the views that
        // both of them use.
        unregisterReceivers();
        setListeners();
        // Runs after the first validation in unregisterReceivers, so that validation still sees
        // maxOnceWithdraw as 0. With the field normally empty at that point, the validation only
        // disables the next button.
        restoreFragmentState();
    }

    private void unregisterReceivers() {
        bankNameView = findViewById(R.id.tv_bank_name);
        cardIdView = findViewById(R.id.tv_card_id);
        nameView = findViewById(R.id.tv_name);
        amountEdit = findViewById(R.id.et_amount);
        nextButton = findViewById(R.id.btn_next);
        hintEdit = findViewById(R.id.et_hint);
        maxAmountView = findViewById(R.id.tv_max_amount);
        amountView = findViewById(R.id.tv_amount);
        onceMaxView = findViewById(R.id.tv_once_withdraw_max_money);
        feeTipView = findViewById(R.id.withdraw_fee_tip_view);
        // The launching intent must carry the card under "bank_card_id", since its getters are
        // called just below.
        bankCard = (TransactionItem) getIntent().getSerializableExtra("bank_card_id");
        maxAmount = getIntent().getDoubleExtra("amount", 0);
        // The card's remark, channel and channelNo are shown as branch, card number and bank. The
        // next button reads channel and channelNo again to build the card label.
        nameView.setText(getString(R.string.sub_bank) + "：" + bankCard.getRemark());
        cardIdView.setText(getString(R.string.card_id) + "：" + bankCard.getChannel());
        bankNameView.setText(getString(R.string.bank) + "：" + bankCard.getChannelNo());
        DecimalFormat format = DecimalFormatUtil.getDecimalFormat();
        String m = format.format(maxAmount);
        amountEdit.setHint(getString(R.string.can_putforward_amount) + "￥" + "" + m);
        // Validates whatever the field already holds, so the button and the tip match the text
        // before any edit.
        String limitDes = amountEdit.getText().toString().trim();
        handleClipboardText(limitDes);
    }

    private void restoreFragmentState() {
        // The wallet config returned here feeds both the fee tip and the per-withdrawal limit; the
        // fee view receives it even when it is null.
        WalletConfigData configData = MessageFacade.getInstance().getPendingQueue();
        feeTipView.setFeeInfo(configData);
        if (configData != null) {
            maxOnceWithdraw = configData.getWithdrawLimitByOnce();
            onceMaxView.setText(getString(R.string.format_once_withdraw_max_money, AppUtils.formatMoney(maxOnceWithdraw)));
            onceMaxView.setVisibility(View.VISIBLE);
        } else {
            onceMaxView.setVisibility(View.GONE);
        }
    }

    /**
     * Validates an amount string and sets the next button and the tip line without changing the
     * text. The amount is checked against the balance first, then in cents against
     * maxOnceWithdraw. Only an amount that passes both checks enables the button and shows the
     * fee.
     */
    private void handleClipboardText(String limitDes) {
        if (!"".equals(limitDes) && !"0".equals(limitDes) && !".".equals(limitDes)) {
            // Runs before the watcher trims the decimals. A lone "." is skipped here, because
            // normalisation happens only after this call.
            float a = Float.parseFloat(limitDes);
            // The balance is formatted and parsed back so the comparison uses the same rounded
            // value the hint shows.
            float maxAmounts = Float.parseFloat(DecimalFormatUtil.getDecimalFormat().format(maxAmount));
            if (a > maxAmounts) {
                maxAmountView.setText(R.string.enter_the_amount_more_than_the_available_balance);
                maxAmountView.setVisibility(View.VISIBLE);
                nextButton.setEnabled(false);
            } else {
                // Cents are rounded from the float; for example, 0.29 becomes 29 and 12.5 1250.
                long transferAmount = Math.round(a * 100d);
                // Example: with a limit of 500000 cents, 5000.01 becomes 500001 and is refused,
                // while 5000 passes.
                if (transferAmount > maxOnceWithdraw) {
                    nextButton.setEnabled(false);
                    maxAmountView.setText(R.string.tip_over_withdraw_max_by_once);
                    maxAmountView.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setEnabled(true);
                    withdrawFee = AppUtils.calculateTransferFee(transferAmount);
                    maxAmountView.setText(getString(R.string.format_reduce_withdraw_fee, AppUtils.formatMoney(withdrawFee)));
                    maxAmountView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            nextButton.setEnabled(false);
            maxAmountView.setVisibility(View.GONE);
        }
    }

    // Keeps at most two decimals and normalizes a leading "." or "0" in the amount input
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // Restores the small size before each change; onTextChanged enlarges it again when
            // text remains.
            amountEdit.setTextSize(16);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String limitDes = s.toString().trim();
            // Validation runs on the raw text first. When a correction below calls setText, the
            // watcher fires again and validates the corrected text.
            handleClipboardText(limitDes);
            if (TextUtils.isEmpty(s)) {
                amountEdit.setTextSize(16);
            } else {
                amountEdit.setTextSize(32);
                if (s.toString().contains(".")) {
                    // Counts the digits after the point: for "12.345" the count is 6 - 1 - 2 = 3,
                    // so the text is cut to "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        amountEdit.setText(s);
                        amountEdit.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountEdit.setText(s);
                    // Puts the cursor after the point of the new "0." text so typing continues
                    // with decimals.
                    amountEdit.setSelection(2);
                }

                // A leading zero followed by anything but a point, such as "05", is reduced to
                // "0". The return skips clampAmount for this pass, and the nested watcher call
                // checks "0" instead.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountEdit.setText(s.subSequence(0, 1));
                        amountEdit.setSelection(1);
                        return;
                    }
                }
            }
            clampAmount(s.toString().trim());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Replaces an amount above the formatted balance with that balance and moves the cursor to the
     * end, and this setText re-enters the watcher. Returns false only when the text does not
     * parse, such as an empty string.
     */
    private boolean clampAmount(String textValue) {
        float inputAmount = 0;
        try {
            inputAmount = Float.parseFloat(textValue);
            float maxAmounts = Float.parseFloat(DecimalFormatUtil
                    .getDecimalFormat().format(maxAmount));
            if (inputAmount > maxAmounts) {
                amountEdit.setText(DecimalFormatUtil.getDecimalFormat().format(
                        maxAmount));
                amountEdit.setSelection(amountEdit.getText().toString()
                        .length());
            }
            return true;
        } catch (NumberFormatException e) {
        }

        return false;
    }

    private void setListeners() {
        amountEdit.addTextChangedListener(amountWatcher);
        // Tapping the amount label fills in the full balance, which the watcher then validates.
        amountView.setOnClickListener((v)-> {
            amountEdit.setText(DecimalFormatUtil.getDecimalFormat().format(maxAmount));
            amountEdit.setSelection(amountEdit.getText().toString().length());
        });
        nextButton.setOnClickListener((View)-> {
                StringBuffer buffer = new StringBuffer(amountEdit.getText().toString().trim());
                // A trailing point is completed, so "12." becomes "12.00" in both the buffer and
                // the field before parsing.
                if (amountEdit.getText().toString().trim().endsWith(".")) {
                    buffer.append("00");
                    amountEdit.setText(buffer.toString());
                }
                Double inputAmount = Double.parseDouble(buffer.toString());
                Double maxAmounts = maxAmount.doubleValue();
                Logger.log2("inputAmount" + inputAmount);
                Logger.log2("maxAmount" + maxAmounts);

                if (inputAmount > maxAmounts) {
                    ToastUtil.showToastResource(this,R.string.withdraw_amount_over_amount);
                } else {
                    // The "has_password" preference decides between the password prompt and the
                    // password setup screens.
                    String password = (String) LanguagePrefs.getPreference(BankPutforwardPayActivity.this, "has_password", "false");
                    if (password.equals("true")) {
                        String name = bankCard.getChannelNo();
                        String cardId = bankCard.getChannel();
                        // Only the last four digits of a longer card id go into the label: channel
                        // "6222001234" adds "(1234)" after channelNo. A shorter id is shown whole.
                        if (cardId.length() > 4) {
                            cardId = cardId.substring(cardId.length() - 4, cardId.length());
                            name += "(" + cardId + ")";
                        } else {
                            name += "(" + cardId + ")";
                        }

                        Intent intent = new Intent(BankPutforwardPayActivity.this, RedPacketsInputPayPswDialog.class);
                        intent.putExtra("red_packets_price", amountEdit.getText().toString());
                        intent.putExtra("EXTRA_WITHDRAW_FEE", withdrawFee);
                        intent.putExtra("BANK_NAME", name);
                        // Request code 13 is the one onActivityResult turns into submitWithdraw.
                        gotoActivityForResult(intent, 13);
                        return;
                    }
                    String phone = ChatHistoryStore.getInstance().getPhoneNumber();
                    phone = AppUtils.formatPhoneNumber(phone);
                    Intent createPswIntent = null;
                    // With no phone number on record the user is sent to set a new password;
                    // otherwise the reset screen opens.
                    if (phone.isEmpty()) {
                        createPswIntent = new Intent(this, SetPayPswActivity.class);
                    } else {
                        createPswIntent = new Intent(this, ForgetPayPswActivity.class);
                    }
                    startActivity(createPswIntent);
                }
        });
    }

    /**
     * Reads the amount from the field again, so the field must still hold the value that was
     * validated before the password prompt.
     */
    private void submitWithdraw(String payPassword) {
        LoadingDialog.show(BankPutforwardPayActivity.this);
        // amount in cents
        Double commitAmount = Double.parseDouble(amountEdit.getText().toString().trim()) * 100;
        // Rounding absorbs the floating-point error of the multiplication, so "12.34" is sent as
        // 1234.
        Long commitAmount1 = Math.round(commitAmount);
        String id = (String) LanguagePrefs.getPreference(BankPutforwardPayActivity.this, "account_id", "1");
        // Uses the stored device UUID when one is set, otherwise the id from LanguagePrefs.
        String uuid = AppPreferences.getDeviceUuid() == null ? LanguagePrefs.getDeviceId(BankPutforwardPayActivity.this) : AppPreferences.getDeviceUuid();
        CashCreateParams params = new CashCreateParams(id, uuid, android.os.Build.MODEL, "android", "", "", "xspay", PasswordEncryptor.encrypt(payPassword), commitAmount1, "xsbank", 21);
        MessageFacade.getInstance().sendMessage((response -> {
            // All dialog and toast work in the reply is posted to the UI thread.
            ThreadUtils.runOnUiThread(()-> {
                LoadingDialog.dismiss();
                LoadingDialogHelper.dismissDialog();
                if (response.isSuccess()) {
                    ShowMsgDialog showMsgDialog = new ShowMsgDialog(BankPutforwardPayActivity.this);
                    showMsgDialog.show();
                } else {
                    // Result 10017 opens the wrong-password dialog with this activity as its
                    // listener; 10014 and every other failure only show a toast.
                    if (response.getResult() == 10017) {
                        passwordDialog = new ConfirmCancelDialog(BankPutforwardPayActivity.this, getString(R.string.password_wrong), getString(R.string.forget_password_transfer), getString(R.string.input_pay_password_again));
                        passwordDialog.setListener(this);
                        passwordDialog.show();
                    } else if (response.getResult() == 10014) {
                        ToastUtil.showToastResource(this,R.string.amount_less);
                    } else {
                        ToastUtil.showToastResource(this,R.string.putforward_fail);
                    }
                }
            });
        }), params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result is used, so a cancelled password prompt sends nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 13:
                    // Both paths that use request code 13 end here, reading the password from the
                    // "pay_psw" extra.
                    String payPassword = data.getStringExtra("pay_psw");
                    submitWithdraw(payPassword);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onConfirm() {
        // Confirm on the wrong-password dialog sends a user without a phone number to bind one,
        // and any other user to reset the password.
        String phone = ChatHistoryStore.getInstance().getPhoneNumber();
        phone = AppUtils.formatPhoneNumber(phone);
        Intent intent = null;
        if (phone.isEmpty()) {
            intent = new Intent(this, BindPhoneActivity.class);
        } else {
            intent = new Intent(this, ForgetPayPswActivity.class);
        }
        gotoActivity(intent);
    }

    @Override
    public void onCancel() {
        // Cancel on that dialog reopens the password input with request code 13, so a new password
        // goes through submitWithdraw again.
        gotoActivityForResult(new Intent(this, InputPayPswDialog.class), 13);
    }

}
