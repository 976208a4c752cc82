/*
 * Checks the new password typed twice on the device, then sends it with the old one through
 * RequestDispatcher. A loading dialog covers the wait, and on reply the screen either closes or
 * shows the server's error.
 */
package com.dorlavo.im.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevo.f.o.a.b.b.b.entity.PasswordChangeInfo;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.LoadingDialog;

import java.util.regex.Pattern;

/**
 * Sets a new password, typed twice. The current password comes in INTENT_KEY_PASSWORD when the
 * user has just confirmed it; the reset flow after an SMS code has none and sends it empty.
 */
public class ResetPwdActivity extends ShanLiaoActivityWithCreate {

    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private String oldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.GONE);
        // Null when the extra is absent; submit sends an empty string in its place.
        oldPassword = getIntent().getStringExtra("INTENT_KEY_PASSWORD");
        passwordInput = findViewById(R.id.edtInputPassword);
        confirmPasswordInput = findViewById(R.id.edtInputPasswordAgain);
        TextView nextButton = findViewById(R.id.btn_set_pwd_next);
        nextButton.setOnClickListener(v -> submit());
    }

    /** The right button is hidden on this screen. */
    @Override
    protected void onRightButtonClick() {
    }

    /** Same rules as the other password screens: not empty, 8 to 16 characters, both equal. */
    private void submit() {
        // Trimmed, so leading and trailing spaces count neither toward the length rule nor the
        // comparison.
        String password = passwordInput.getText().toString().trim();
        String confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            ToastUtil.showToastResource(this, R.string.input_password);
        } else if (!Pattern.compile(".{8,16}").matcher(password).matches()) {
            ToastUtil.showToastResource(this, R.string.toast_regist_plsinput_password_ext);
        } else if (!StringUtils.equalsCaseSensitiveNullSafe(password, confirmPassword)) {
            ToastUtil.showToastResource(this, R.string.toast_regist_inputpwd_inconformity);
        } else {
            // Shown before the request and dismissed in the reply handler whatever the outcome.
            LoadingDialog.show(this);
            PasswordChangeInfo info = new PasswordChangeInfo(oldPassword == null ? "" : oldPassword, password);
            // The reply is handled through runOnUiThread, so the dialog, finish and error display
            // all run on the UI thread.
            RequestDispatcher.getInstance().buildPasswordRequest(response -> runOnUiThread(() -> {
                LoadingDialog.dismiss();
                if (response.isSuccess()) {
                    finish();
                } else {
                    ResponseErrors.showErrorMessage(this, response);
                }
            }), info);
        }
    }
}
