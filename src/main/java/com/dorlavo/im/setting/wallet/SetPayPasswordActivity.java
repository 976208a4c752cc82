/*
 * Runs the payment-password entry screen, where one CodeEditView passes each finished code to
 * input(). In change mode the first code is the old password, which verifyOldPassword checks on
 * the server. After it is accepted, the screen takes a new password twice. Two matching entries go
 * either with the old password through setPayPassword or with the intent's verify code through
 * setPasswordWithCode, depending on whether oldPassword was ever set. isChangeMode and
 * awaitingFirstInput together hold the current step, and the request callbacks reset them so that
 * a failure restarts the flow. showResult shows a short-lived success or error banner.
 */
package com.dorlavo.im.setting.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.ChangePasswordParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.SafePhoneParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.PasswordParams;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.login.CodeEditView;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * Registers itself as the CodeEditView's InputEndCallback in bindListeners, so input() runs once
 * for each finished code entry.
 */
public class SetPayPasswordActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, CodeEditView.InputEndCallback {

    private TextView promptText;
    private CodeEditView codeInput;
    private LinearLayout resultLayout;
    private ImageView resultIcon;
    private TextView resultText;

    /**
     * Comes from the "verify_code" extra and is null when that extra is absent; only
     * setPasswordWithCode sends it.
     */
    private String verifyCode;
    /**
     * True when the next finished code is the first of the two new-password entries; it flips on
     * each entry and is set back to true after the second entry, whether or not the two match.
     */
    private boolean awaitingFirstInput = true;
    private String firstPassword;
    private String secondPassword;
    /**
     * Set only in change mode; once it is non-empty, a matching pair of new entries goes to
     * setPayPassword instead of setPasswordWithCode.
     */
    private String oldPassword;
    /**
     * Read from the "ISCHANGE" extra (false when absent). It is cleared after the old password is
     * accepted and set again when a server request fails, which sends the user back to the
     * old-password step.
     */
    private boolean isChangeMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        setShanliaoTitle(R.string.set_password);

        verifyCode = getIntent().getStringExtra("verify_code");

        isChangeMode = getIntent().getBooleanExtra("ISCHANGE", false);

        initViews();
        bindListeners();
    }

    private void initViews() {
        promptText = (TextView) findViewById(R.id.tv_enter_pay_password);
        codeInput = (CodeEditView) findViewById(R.id.et_pay_pwd);
        resultLayout = (LinearLayout) findViewById(R.id.ll_psw_results);
        resultIcon = (ImageView) findViewById(R.id.iv_psw_results);
        resultText = (TextView) findViewById(R.id.tv_psw_results);

        // Outside change mode the prompt text comes from the layout; change mode starts by asking
        // for the old password.
        if (isChangeMode) {
            promptText.setText(R.string.please_enter_the_old_password);
        }
    }

    private void bindListeners() {
        codeInput.setOnInputEndCallBack(this);
    }

    @Override
    public void afterTextChanged(String editInput) {
    }

    /**
     * Example in change mode: the first code is stored as oldPassword and checked; after success
     * the next two codes become firstPassword and secondPassword, and if they are equal they are
     * sent with oldPassword through setPayPassword.
     */
    @Override
    public void input(String code) {
        if (isChangeMode) {
            oldPassword = code;
            // Cleared at once, so the box is empty for the next step whatever the server answers.
            codeInput.clear();

            verifyOldPassword();
        } else {
            if (awaitingFirstInput) {
                // The flag flips before the delayed clear, so the next finished code is treated as
                // the confirmation entry.
                awaitingFirstInput = false;
                firstPassword = code;
                ThreadUtils.postDelayed(() -> {
                    codeInput.clear();
                    promptText.setText(R.string.enter_pay_password_again);
                }, 300);
            } else {
                // Reset before comparing, so after a mismatch or a request the next code starts a
                // fresh pair.
                awaitingFirstInput = true;
                secondPassword = code;
                if (firstPassword.equals(secondPassword)) {
                    // A non-empty oldPassword means the user passed the old-password check in
                    // change mode.
                    if (!TextUtils.isEmpty(oldPassword)) {
                        setPayPassword();
                    } else {
                        setPasswordWithCode();
                    }
                } else {
                    // On a mismatch the prompt returns to the first entry, and the next code
                    // overwrites firstPassword.
                    showResult(getString(R.string.second_pay_password_wrong), false);
                    ThreadUtils.postDelayed(() -> {
                        codeInput.clear();
                        promptText.setText(R.string.enter_pay_password);
                    }, 300);
                }
            }
        }
    }

    /**
     * Sends the encrypted old password with the "account_id" preference (default "1") and the
     * account token; the reply is handled on the UI thread.
     */
    private void verifyOldPassword() {
        LoadingDialog.show(this);

        MessageListener listener = response -> ThreadUtils.runOnUiThread(() -> {
            LoadingDialog.dismiss();
            if (response.isSuccess()) {
                // Leaving change mode routes the next codes in input() to the two-entry
                // new-password path.
                isChangeMode = false;
                promptText.setText(R.string.activity_resetpasswordthirdstep_edtInputPassword);
                ThreadUtils.postDelayed(() -> ViewMediaUtils.showKeyboard(codeInput.getEditText()), 300);
            } else {
                // Results 10017 and 10022 get their own handling; for 10022 the forget-password
                // dialog's callback finishes the activity.
                switch (response.getResult()) {
                    case 10017:
                        showResult(getString(R.string.response_error_code_10017), false);
                        break;
                    case 10022:
                        ResponseErrors.showForgetPasswordDialog(SetPayPasswordActivity.this, getString(R.string.hint_password_has_lock), dialog ->
                                finish());
                        break;
                    default:
                        showResult(ResponseErrors.getErrorMessage(SetPayPasswordActivity.this, response), false);
                        break;
                }
                // Whatever the error, the screen goes back to the old-password step and reopens
                // the keyboard after 300 ms.
                isChangeMode = true;
                codeInput.clear();
                promptText.setText(R.string.please_enter_the_old_password);
                ThreadUtils.postDelayed(() -> ViewMediaUtils.showKeyboard(codeInput.getEditText()), 300);
            }
        });
        MessageFacade.getInstance().sendMessage(listener, new PasswordParams((String) LanguagePrefs.getPreference(SetPayPasswordActivity.this,
                        "account_id", "1"),
                PasswordEncryptor.encrypt(oldPassword), ChatHistoryStore.getInstance().getAccountToken()));

    }

    /**
     * Changes the password by sending the encrypted old password and the encrypted first new
     * entry.
     */
    private void setPayPassword() {
        LoadingDialog.show(this);

        MessageListener listener = response -> ThreadUtils.runOnUiThread(() -> {
            LoadingDialog.dismiss();
            if (response.isSuccess()) {

                showResult(getString(R.string.set_pay_password_success), true);
                // The 1.5 s delay leaves the success result visible before finishIfNotFinishing
                // runs.
                ThreadUtils.postDelayed(() -> finishIfNotFinishing(), 1500);
            } else {
                // Only 10022 adds the forget-password dialog; every failure still shows the
                // generic failure banner and restarts from the old-password step.
                switch (response.getResult()) {
                    case 10022:
                        ResponseErrors.showForgetPasswordDialog(SetPayPasswordActivity.this, getString(R.string.hint_password_has_lock), dialog ->
                                finish());
                        break;
                    default:
                        break;
                }
                showResult(getString(R.string.set_pay_password_fail), false);
                isChangeMode = true;
                codeInput.clear();
                promptText.setText(R.string.please_enter_the_old_password);
            }
        });

        MessageFacade.getInstance().sendMessage(listener,
                new ChangePasswordParams((String) LanguagePrefs.getPreference(SetPayPasswordActivity.this,
                        "account_id", "1"),
                        PasswordEncryptor.encrypt(oldPassword),
                        PasswordEncryptor.encrypt(firstPassword)));
    }

    /**
     * Sets the password from the intent's verify code, an empty string in the third position and
     * the encrypted first entry.
     */
    private void setPasswordWithCode() {
        LoadingDialog.show(this);

        MessageListener listener = response -> ThreadUtils.runOnUiThread(() -> {
            Logger.log2(response.toString());
            LoadingDialog.dismiss();
            if (response.isSuccess()) {
                showResult(getString(R.string.set_pay_password_success), true);
                // Stores "has_password" as the string "true" and returns RESULT_OK before
                // finishing at once, unlike setPayPassword, which waits 1.5 s.
                LanguagePrefs.putPreference(SetPayPasswordActivity.this, "has_password", "true");
                setResult(RESULT_OK);
                finishIfNotFinishing();
            } else {
                // awaitingFirstInput is already true from input(), so after this reset the user
                // enters a new pair.
                showResult(getString(R.string.set_pay_password_fail), false);
                codeInput.clear();
                promptText.setText(R.string.enter_pay_password);
            }
        });

        MessageFacade.getInstance().sendMessage(listener,
                new SafePhoneParams((String) LanguagePrefs.getPreference(SetPayPasswordActivity.this,
                        "account_id", "1"),
                        verifyCode,
                        "",
                        PasswordEncryptor.encrypt(firstPassword)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * An empty message returns early and shows nothing. Each call posts its own task that hides
     * the banner 2000 ms later.
     */
    private void showResult(String msg, boolean isSuyccess) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        if (!isSuyccess) {
            resultIcon.setImageResource(R.drawable.verification_code_error);
        } else {
            resultIcon.setImageResource(R.drawable.verification_code_correct);
        }
        resultLayout.setVisibility(View.VISIBLE);
        resultText.setText(msg);
        ThreadUtils.postDelayed(() -> resultLayout.setVisibility(View.GONE), 2000);
    }

}
