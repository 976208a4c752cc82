/*
 * Collects a password twice and keeps the Next button enabled only while both fields hold text. On
 * tap it checks the trimmed values for emptiness, a length of 8 to 16 characters and equality. A
 * valid password is sent with buildAliasRequest. Success opens BindEmailActivity with the password
 * and finishes, while each known failure code maps to its own toast. The password and
 * confirmPassword fields are shared by the text watchers, the focus listeners and the click
 * handler.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.login.BindEmailActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.regex.Pattern;

public class SendEmailWithBindPwdActivity extends ShanLiaoActivityWithCreate {

    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private TextView nextButton;

    /**
     * Written untrimmed by the text watchers and overwritten with trimmed text when Next is
     * tapped; the focus checks read whichever was written last.
     */
    private String password;
    private String confirmPassword;

    protected InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The right button inherited from ShanLiaoActivityWithCreate is hidden, and
        // onRightButtonClick does nothing.
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.GONE);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a 300 ms delay the password field takes focus and the soft keyboard is requested
        // for it. Focus comes first because showSoftInput targets that view.
        ThreadUtils.postWithDelayMillis(() -> {
            passwordInput.requestFocus();
            passwordInput.setFocusable(true);
            passwordInput.setFocusableInTouchMode(true);
            inputMethodManager.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
        }, 300);
    }

    private void initViews() {
        passwordInput = findViewById(R.id.edtInputPassword);
        confirmPasswordInput = findViewById(R.id.edtInputPasswordAgain);
        nextButton = findViewById(R.id.btn_set_pwd_next);
        // Starts disabled; the text watchers enable it once both fields are non-empty.
        nextButton.setEnabled(false);

        nextButton.setOnClickListener(v -> {
            password = passwordInput.getText().toString().trim();
            confirmPassword = confirmPasswordInput.getText().toString().trim();

            // Checks run in order: empty, then length, then match. For example, "abc" fails the
            // length check, while "abcd1234" with "abcd1235" passes it but fails the match.
            if (StringUtils.isEmpty(password)) {
                showErrorDialog(getString(R.string.two_step_verify));
            } else if (!isValidPassword(password)) {
                showErrorDialog(getString(R.string.toast_regist_plsinput_password_ext));
            } else if (StringUtils.equalsCaseSensitiveNullSafe(password, confirmPassword)) {
                sendBindEmail(password);
            } else {
                showErrorDialog(getString(R.string.toast_regist_inputpwd_inconformity));
            }
        });
        addInputWatchers();
    }

    private void addInputWatchers() {
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                password = text.toString();
                // Both watchers apply the same rule, so text in only one field keeps Next
                // disabled.
                if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(confirmPassword)) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                confirmPassword = text.toString();
                if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(confirmPassword)) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        passwordInput.setOnFocusChangeListener((v, hasFocus) -> {
            // The length hint shows only when focus leaves a field holding text that fails
            // isValidPassword; an empty field shows nothing here.
            if (!hasFocus && !StringUtils.isEmpty(password) && !isValidPassword(password)) {
                showErrorDialog(getString(R.string.error_password_less_than_legal));
            }
        });

        confirmPasswordInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !StringUtils.isEmpty(confirmPassword) && !isValidPassword(confirmPassword)) {
                showErrorDialog(getString(R.string.error_password_less_than_legal));
            }
        });
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.two_step_verify);
    }

    @Override
    protected void onRightButtonClick() {

    }

    private boolean isValidPassword(String password) {
        // matches() must cover the whole string, so this accepts 8 to 16 characters of any kind
        // except line terminators. Eight characters pass; 7 or 17 fail.
        return Pattern.compile(".{8,16}").matcher(password).matches();
    }

    private void showErrorDialog(String msg) {
        final RoundCancelNoTitleDialog dialog = new RoundCancelNoTitleDialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setMessageText(msg);
        dialog.setCancelButton(getString(R.string.ok), d -> d.dismiss());
        dialog.show();
    }

    private void sendBindEmail(String password) {
        LoadingDialog.show(this);
        RequestDispatcher.getInstance()
                .buildAliasRequest(message -> {
                    LoadingDialog.dismiss();
                    if (message.isSuccess()) {
                        gotoActivity(BindEmailActivity.newIntent(this,
                                false, password));
                        finish();
                    } else {
                        // Codes 2050, 2051, 2013, 2056 and 2057 each map to a fixed string
                        // resource; any other failure shows the ResponseErrors text.
                        switch (message.getResult()) {
                            case 2050:
                                ToastUtil.showToastResource(this,
                                        R.string.error_illegal_email);
                                break;
                            case 2051:
                                ToastUtil.showToastResource(this,
                                        R.string.error_other_device_in_binding);
                                break;
                            case 2013:
                                ToastUtil.showToastResource(this,
                                        R.string.toast_regist_plsinput_password_ext);
                                break;
                            case 2056:
                                ToastUtil.showToastResource(this,
                                        R.string.error_send_email_too_many_times);
                                break;
                            case 2057:
                                ToastUtil.showToastResource(this,
                                        R.string.error_had_bind_password);
                                break;
                            default:
                                ToastUtil.showToast(this,
                                        ResponseErrors.getErrorMessage(this, message));
                                break;
                        }
                    }
                }, password);
    }
}
