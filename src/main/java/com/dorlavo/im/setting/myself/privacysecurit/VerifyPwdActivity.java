/*
 * Asks the user to re-enter the account password, verifies it with the server, and on success
 * routes by the int INTENT_KEY_FROM extra to the screen that needed the check. The Next button is
 * enabled only while the field is non-empty. Pressing it trims the input, requires 6 to 18
 * characters and sends the verify request. The reply then leads to navigation, a confirmation to
 * close the password binding, or an error chosen by result code. The forgot-password link picks a
 * recovery path from the stored email, then the phone.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.o.a.b.b.b.entity.NameHolder;
import com.lanvevo.f.o.a.b.b.b.entity.OptionalText;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.request.value.AliasValue;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.login.ResetPwdActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.OkDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 验证密码
 */
public class VerifyPwdActivity extends ShanLiaoActivityWithCreate {
    /**
     * Updated untrimmed on every edit and replaced by the trimmed text on Next. The trimmed value
     * is what the requests send and what is forwarded as INTENT_KEY_PASSWORD.
     */
    private String inputPassword;

    private EditText passwordInput;
    private TextView forgotPwdText;
    /**
     * Selects the follow-up after a successful check (1 to 5). It is -1 when the extra is missing,
     * which matches no case, so a successful check then does nothing.
     */
    private int fromType;
    protected InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pwd);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Next starts disabled until afterTextChanged sees text.
        setRightBarText(R.string.next, false);

        readFromType();
        initPasswordInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume re-focuses the field and asks for the soft keyboard 300 ms later.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordInput.requestFocus();
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    private void readFromType() {
        Intent intent = getIntent();
        fromType = intent.getIntExtra("INTENT_KEY_FROM", -1);
    }

    private void initPasswordInput() {
        passwordInput = (EditText) findViewById(R.id.edtInputPassword);
        forgotPwdText = (TextView) findViewById(R.id.tvForgotPwd);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                inputPassword = s.toString();
                setRightBarText(R.string.next, !StringUtils.isEmpty(inputPassword));
            }
        });
        forgotPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email takes priority. With an email on record the user goes to
                // ForgetPwdActivity; with only a phone, to ActiveEmailActivity; with neither, a
                // dialog shows the can_not_find_password message.
                if (!StringUtils.isEmpty(ChatHistoryStore.getInstance().getEmail())) {
                    Intent intent = new Intent(VerifyPwdActivity.this, ForgetPwdActivity.class);
                    intent.putExtra("INTENT_KEY_FROM", VerifyPwdActivity.class.getCanonicalName());
                    gotoActivity(intent);
                } else if (!StringUtils.isEmpty(ChatHistoryStore.getInstance().getPhone())) {//只有手机号
                    Intent intent = new Intent(VerifyPwdActivity.this, ActiveEmailActivity.class);
                    intent.putExtra("INTENT_KEY_FROM", VerifyPwdActivity.class.getCanonicalName());
                    gotoActivity(intent);
                } else {//都没有
                    OkDialog okDialog = new OkDialog(VerifyPwdActivity.this);
                    okDialog.setMessageRes(R.string.can_not_find_password);
                    okDialog.show();
                }
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.input_password);
    }

    /**
     * matches() requires the whole string to be 6 to 18 characters, and '.' does not match line
     * terminators, so any newline fails. Example: "abc12" (5 characters) fails, "abc123" passes
     * and 19 characters fail.
     */
    private boolean isValidPasswordLength(String result) {
        Pattern pattern = Pattern.compile(".{6,18}");
        Matcher matcher = pattern.matcher(result);
        return matcher.matches();
    }

    @Override
    protected void onRightButtonClick() {
        // Leading and trailing spaces are dropped first, so "  abc123 " counts as 6 characters.
        // Empty input does nothing at all and shows no toast.
        inputPassword = passwordInput.getText().toString().trim();
        if (!StringUtils.isEmpty(inputPassword)) {
            if (isValidPasswordLength(inputPassword)) {
                verifyPassword();
            } else {
                ToastUtil.showToast(this, getString(R.string.toast_regist_plsinput_password_ext));
                return;
            }
        }
    }

    private void verifyPassword() {
        // The loading dialog stays up until the reply arrives; the listener dismisses it first on
        // every reply.
        LoadingDialog.show(this);
        AliasValue requestValue = new AliasValue(inputPassword);
        RequestDispatcher.getInstance().buildCounterRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {
                LoadingDialog.dismiss();
                if (response.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_KEY_PASSWORD", inputPassword);
                    // Cases 1, 3 and 4 open the next screen and finish this one. Case 2 asks for
                    // confirmation, and only its confirm button calls unbindWithPassword. Case 5
                    // sends a further request and keeps this screen open.
                    switch (fromType) {
                        case 1:
                            intent.setClass(VerifyPwdActivity.this, ResetPwdActivity.class);
                            gotoActivity(intent);
                            finish();
                            break;
                        case 2:
                            AppUtils.showConfirmDialog(getActivityContext(), getString(R.string.dialog_title_close_bind), getString(R.string.confirm_close_pwd), getString(R.string.cancel), getString(R.string.close),
                                    dialog -> dialog.dismiss(), v -> unbindWithPassword(), null);
                            break;
                        case 3:
                            intent.setClass(VerifyPwdActivity.this, ChangeEmailActivity.class);
                            gotoActivity(intent);
                            finish();
                            break;
                        case 4:
                            intent.setClass(VerifyPwdActivity.this, SetEmailActivity.class);
                            intent.putExtra("INTENT_KEY_FROM", VerifyPwdActivity.class.getCanonicalName());
                            gotoActivity(intent);
                            finish();
                            break;
                        case 5:
                            submitPasswordCheck();
                            break;
                        default:
                            break;
                    }
                } else {
                    // 2015 is shown as a wrong password and 2058 as too many attempts; any other
                    // code goes to ResponseErrors.
                    switch (response.getResult()) {
                        case 2015:
                            ToastUtil.showToastResource(VerifyPwdActivity.this, R.string.error_password);
                            break;
                        case 2058:
                            RoundCancelNoTitleDialog dialog = new RoundCancelNoTitleDialog(VerifyPwdActivity.this);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setMessageText(getString(R.string.too_frequent_to_try));
                            dialog.setCancelButton(getString(R.string.ok), given -> given.dismiss());
                            dialog.show();
                            break;
                        default:
                            ResponseErrors.showErrorMessage(VerifyPwdActivity.this, response);
                            break;
                    }
                }
            }
        }, requestValue);
    }

    /**
     * Sent only from the case 2 confirm dialog, with no loading dialog. On success the toast uses
     * the application context, and PrivacySecurityActivity starts with FLAG_ACTIVITY_CLEAR_TOP.
     * That flag closes the activities above an existing instance of it in the task, including this
     * one.
     */
    private void unbindWithPassword() {
        NameHolder requestValue = new NameHolder(inputPassword);
        RequestDispatcher.getInstance().buildOptionRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {
                if (response.isSuccess()) {
                    ToastUtil.showToastResource(ShanliaoApplication.getContext(), R.string.unbind_success);
                    Intent intent5 = new Intent(VerifyPwdActivity.this, PrivacySecurityActivity.class);
                    intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gotoActivity(intent5);
                } else {
                    switch (response.getResult()) {
                        case 2015:
                            // Here 2015 shows the password-format message rather than the
                            // wrong-password message used in verifyPassword.
                            ToastUtil.showToastResource(VerifyPwdActivity.this, R.string.toast_regist_plsinput_password_ext);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(VerifyPwdActivity.this, response);
                            break;
                    }
                }
            }
        }, requestValue);
    }

    private void submitPasswordCheck() {
        // inputPassword is non-null at this point because it was set from the field's text, so
        // Optional.of does not throw. The listener ignores the reply and the screen stays open.
        OptionalText requestValue = new OptionalText(Optional.of(inputPassword));
        RequestDispatcher.getInstance().buildOptionalRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {

            }
        }, requestValue);
    }
}
