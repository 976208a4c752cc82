/*
 * Checks the user's pay password and, on success, continues to the step named by the request code
 * in the launching intent. The code entry view calls input once the code is complete, which stores
 * the password and sends it encrypted along with the session token. Success either opens the
 * add-bank screen and passes its result back, opens recharge, or returns the encrypted password to
 * the caller. Failure shows an error or a locked-password dialog and clears the entry for another
 * try.
 */
package com.dorlavo.im.setting.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.PasswordParams;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.login.CodeEditView;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ViewMediaUtils;

public class ConfirmCertificateActivity extends ShanLiaoActivityWithBack implements CodeEditView.InputEndCallback {
    /**
     * Values for the "REQUEST_CODE_FOR" extra that choose the action taken after a successful
     * check.
     */
    public static final int REQUEST_CODE_TO_ADD_BANK = 1;
    public static final int REQUEST_CODE_TO_RECHARGE = 2;
    public static final int REQUEST_CODE_TO_WITHDRAW = 3;

    private CodeEditView passwordEdit;
    private LinearLayout resultLayout;
    private ImageView resultIcon;
    private TextView resultText;
    private String password;

    /**
     * Defaults to REQUEST_CODE_TO_ADD_BANK, so a launch without the extra leads to the add-bank
     * flow. Inside onActivityResult the parameter of the same name hides this field.
     */
    private int requestCode;

    public static Intent getStartIntent(Context context, int requestCodeFor) {
        Intent intent = new Intent(context, ConfirmCertificateActivity.class);
        intent.putExtra("REQUEST_CODE_FOR", requestCodeFor);
        return intent;
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        requestCode = getIntent().getIntExtra("REQUEST_CODE_FOR", REQUEST_CODE_TO_ADD_BANK);
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        passwordEdit = findViewById(R.id.et_pay_pwd);
        resultLayout = findViewById(R.id.ll_psw_results);
        resultIcon = findViewById(R.id.iv_psw_results);
        resultText = findViewById(R.id.tv_psw_results);
        setShanliaoTitle(getString(R.string.verify_identity));
        onStartInit();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        passwordEdit.setOnInputEndCallBack(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_certificate);
    }

    @Override
    public void input(String s) {
        // The password must be stored before verifyPassword runs, because it reads this field to
        // build the request.
        password = s;
        verifyPassword();
    }

    @Override
    public void afterTextChanged(String arg0) {

    }

    private void verifyPassword() {
        LoadingDialog.show(this);
        MessageFacade.getInstance().sendMessage((response -> {
            ThreadUtils.runOnUiThread(()-> {
                LoadingDialog.dismiss();
                if (response.isSuccess()) {
                    switch (requestCode) {
                        case REQUEST_CODE_TO_ADD_BANK:
                            // Add-bank runs for a result with request code 14, and this screen
                            // stays open until onActivityResult passes that result back.
                            gotoActivityForResult(AddBankActivity.getStartIntent(this), 14);
                            break;
                        case REQUEST_CODE_TO_RECHARGE:
                            gotoActivity(RechargeActivity.getStartIntent(this));
                            finish();
                            break;
                        case REQUEST_CODE_TO_WITHDRAW:
                            Intent intent = new Intent();
                            // Withdrawal callers receive the encrypted password under
                            // "PAY_PASSWORD", not the plain entry.
                            intent.putExtra("PAY_PASSWORD", PasswordEncryptor.encrypt(password));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (response.getResult()) {
                        // Result 10022 shows the locked-password dialog, and dismissing it closes
                        // this screen; every other failure shows its message inline.
                        case 10022:
                            ResponseErrors.showForgetPasswordDialog(this, getString(R.string.hint_password_has_lock), dialog->finish());
                            break;
                        default:
                            showResult(ResponseErrors.getErrorMessage(this, response), false);
                            break;
                    }
                    // Runs for every failure, including 10022: the entry is cleared and the
                    // keyboard comes back after 300 ms.
                    passwordEdit.clear();
                    ThreadUtils.postDelayed(()-> ViewMediaUtils.showKeyboard(passwordEdit.getEditText()),300);
                }
            });
        }), new PasswordParams((String) LanguagePrefs.getPreference(this, "account_id", "1"), PasswordEncryptor.encrypt(this.password),ChatHistoryStore.getInstance().getSessionToken()));
    }

    private void showResult(String result, boolean success) {
        // An empty message shows nothing. Otherwise the icon reflects the success flag and the
        // banner hides again after 2000 ms.
        if (!StringUtils.isEmpty((CharSequence) result)) {
            if (!success) {
                resultIcon.setImageResource(R.drawable.verification_code_error);
            } else {
                resultIcon.setImageResource(R.drawable.verification_code_correct);
            }
            resultLayout.setVisibility(View.VISIBLE);
            resultText.setText(result);
            ThreadUtils.postDelayed(() -> resultLayout.setVisibility(View.GONE), 2 * 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 14:
                // Passes on AddBankActivity's result code and data unchanged, whether OK or
                // cancelled, then closes so the caller receives them directly.
                setResult(resultCode, data);
                finish();
                break;
            default:
                break;
        }
    }

}
