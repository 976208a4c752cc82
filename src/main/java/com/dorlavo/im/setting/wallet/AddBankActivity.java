/*
 * Collects a bank card's holder, number, branch and phone, plus a bank picked on BankNameActivity.
 * It sends them as one WalletRecord through MessageFacade and returns the server's reply to the
 * caller. onActivityResult stores the picked bank: its title fills the bank field and its memo
 * becomes the bank code. submitBankCard therefore sends nothing until a bank is chosen. The reply
 * is handled on the main thread, where it ends the screen or shows an error.
 */
package com.dorlavo.im.setting.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.WalletRecord;
import com.lanvevo.wallet.response.BillListData;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.lanvevo.wallet.response.TransferRecordData;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.ResponseErrors;

/**
 * Adds a bank card (bank picked from BankNameActivity) and returns the created card under the
 * "bankname" key, as MyBankCardActivity and ConfirmCertificateActivity read it.
 */
public class AddBankActivity extends ShanLiaoActivityWithBack {
    /**
     * Request code for BankNameActivity, checked in onActivityResult.
     */
    private static final int REQUEST_BANK = 11;
    private TextView bankNameView;
    private EditText nameInput, cardIdInput, subBankInput, phoneInput;
    private BillListData.BillItem selectedBank;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, AddBankActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        setShanliaoTitle(R.string.bank_card);
        bankNameView = findViewById(R.id.tv_bank_name);
        nameInput = findViewById(R.id.et_name);
        cardIdInput = findViewById(R.id.et_card_id);
        subBankInput = findViewById(R.id.et_sub_bank);
        phoneInput = findViewById(R.id.et_phone_number);
        Button nextButton = findViewById(R.id.btn_next);
        findViewById(R.id.rl_bank_name).setOnClickListener(v ->
                gotoActivityForResult(new Intent(this, BankNameActivity.class), REQUEST_BANK));
        nextButton.setOnClickListener(v -> submitBankCard());
    }

    private String text(TextView view) {
        // Trimmed, so input of only spaces counts as empty.
        return view.getText().toString().trim();
    }

    private void submitBankCard() {
        // Without a bank, or with any empty field, the tap does nothing and shows no message.
        if (selectedBank == null || text(nameInput).isEmpty() || text(cardIdInput).isEmpty()
                || text(subBankInput).isEmpty() || text(phoneInput).isEmpty()) {
            return;
        }
        // Same fields as BankCardPutForwardActivity.submitBankCard.
        WalletRecord record = new WalletRecord();
        // The account id comes from preferences, with the default given here when none is stored.
        record.setAccountId((String) LanguagePrefs.getPreference(this, "account_id", "1"));
        record.setUserAccount(text(cardIdInput));
        record.setCardType("bank");
        record.setUserName(text(nameInput));
        record.setBankName(text(bankNameView));
        record.setSubBranch(text(subBankInput));
        record.setTelephone(text(phoneInput));
        record.setBankCode(selectedBank.getMemo());
        // The loading dialog covers the request and is dismissed first thing in the reply, on
        // success or failure.
        LoadingDialog.show(this);
        MessageFacade.getInstance().sendMessage(r -> ThreadUtils.runOnMainThread(() -> {
            LoadingDialog.dismiss();
            if (r.isSuccess()) {
                TransferRecordData data = (TransferRecordData) r;
                // The success reply is cast to TransferRecordData and copied field by field into a
                // TransactionItem, the object returned to the caller.
                TransactionDetailData.TransactionItem item = new TransactionDetailData.TransactionItem(data.getSequence(), data.getTitle(), data.getSubtitle(), data.getNote(), data.getStatus(), data.getCreateTime(), data.getUpdateTime(), data.getDetail());
                Intent intent = new Intent();
                intent.putExtra("bankname", item);
                setResult(Activity.RESULT_OK, intent);
                // The reply can arrive after the screen is already finishing; finish is then
                // skipped.
                if (!ActivityUtils.isActivityFinishing(this)) {
                    finish();
                }
            } else {
                showToast(ResponseErrors.getErrorMessage(this, r));
            }
        }), record);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BANK && resultCode == Activity.RESULT_OK && data != null) {
            // BankNameActivity returns its choice under the same "bankname" key, as a BillItem.
            selectedBank = (BillListData.BillItem) data.getSerializableExtra("bankname");
            bankNameView.setText(selectedBank.getTitle());
        }
    }
}
