/*
 * Collects a real name and an Alipay account, validates them and registers the account with the
 * wallet service. Both fields share one watcher, which keeps the next button enabled only while
 * both hold non-blank text. Tapping next runs the full validation, and if it passes, submitAlipay
 * sends a WalletRecord. On success the new account goes back to the caller as a TransactionItem
 * with RESULT_OK.
 */
package com.dorlavo.im.setting.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.WalletRecord;
import com.lanvevo.wallet.response.TransactionDetailData.TransactionItem;
import com.lanvevo.wallet.response.TransferRecordData;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.AccountValidator;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ToastUtil;

public class CreateAlipayActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    /**
     * Shared by both fields; it recomputes the button state after each edit.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateNextButton();
        }
    };
    /**
     * Trimmed copies of the two inputs, refreshed on every edit and again on click. submitAlipay
     * reads these fields rather than the views.
     */
    private String account;
    private String name;

    private EditText nameEdit, accountEdit;

    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_alipay);
        setShanliaoTitle(R.string.add_alipay_account);
        unregisterReceivers();
        restoreFragmentState();
    }

    /**
     * Binds the views, starts with the next button disabled and attaches the watcher to both
     * fields.
     */
    private void unregisterReceivers() {
        nameEdit = findViewById(R.id.et_name);
        accountEdit = findViewById(R.id.et_alipay_account);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setEnabled(false);
        accountEdit.addTextChangedListener(inputWatcher);
        nameEdit.addTextChangedListener(inputWatcher);
    }

    private void restoreFragmentState() {

        // The activity itself handles clicks, and onClick reacts only to btn_next.
        nextButton.setOnClickListener(this);

    }

    private void updateNextButton() {
        account = accountEdit.getText().toString().trim();
        name = nameEdit.getText().toString().trim();
        // Whitespace-only text counts as empty because both values are trimmed.
        if (!StringUtils.isEmpty((CharSequence) name) && !StringUtils.isEmpty((CharSequence) account)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in this order and stop at the first failure: empty name, a name that
        // validateNickname rejects as illegal or too long, empty account, then the account format.
        switch (v.getId()) {
            case R.id.btn_next:
                account = accountEdit.getText().toString().trim();
                name = nameEdit.getText().toString().trim();
                if (name.equals("")) {
                    ToastUtil.showToastResource(this,R.string.name_cant_be_null);
                } else if (AppUtils.validateNickname(name).equals("ILLEGAL_NAME")) {
                    ToastUtil.showToast(this, getString(R.string.illegal_name));
                } else if (AppUtils.validateNickname(name).equals("NAME_IS_TOO_LONG")) {
                    ToastUtil.showToast(this, getString(R.string.real_name_too_long));
                } else if (account.equals("")) {
                    ToastUtil.showToastResource(this,R.string.alipay_cant_be_null);
                } else if (!AccountValidator.isValidAccount(account)) {
                    if (AppUtils.isValidPhoneNumber(account)) {
                        submitAlipay();
                    } else {
                        ToastUtil.showToast(this, getString(R.string.wrong_email_or_phone));
                    }
                } else {
                    submitAlipay();
                }
                break;
        }
    }

    private void submitAlipay() {
        WalletRecord record = new WalletRecord();
        record.setAccountId((String) LanguagePrefs.getPreference(CreateAlipayActivity.this, "account_id", "1"));
        // The account goes into userAccount and the real name into userName. The server's field mapping
        // depends on this.
        record.setUserAccount(account);
        record.setCardType("alipay");
        record.setUserName(name);

        // The loading dialog closes on any reply, and on failure the screen stays open with the
        // entered data.
        LoadingDialog.show(this);
        MessageFacade.getInstance().sendMessage((response -> {
            ThreadUtils.runOnUiThread(()-> {
                LoadingDialog.dismiss();
                if (response.isSuccess()) {
                    // A successful reply is cast to TransferRecordData, so the service must answer
                    // this request with that type.
                    TransferRecordData transferRecordData = (TransferRecordData) response;
                    TransactionItem item = new TransactionItem(
                            transferRecordData.getSequence(),
                            transferRecordData.getTitle(),
                            transferRecordData.getSubtitle(),
                            transferRecordData.getNote(),
                            transferRecordData.getStatus(),
                            transferRecordData.getCreateTime(),
                            transferRecordData.getUpdateTime(),
                            transferRecordData.getDetail());
                    Intent intent = new Intent();
                    // The caller reads the new entry from the "bankname" extra.
                    intent.putExtra("bankname", item);
                    setResult(Activity.RESULT_OK, intent);
                    // Skips finish when the activity is already closing, for example if the user
                    // left while the request was running.
                    if (!ActivityUtils.isActivityFinishing(this)) {
                        finish();
                    }

                } else {
                    ToastUtil.showToastResource(this,R.string.add_alipay_fail);
                }
            });
        }), record);
    }

}
