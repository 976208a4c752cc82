/*
 * Collects an email address and submits it with a password that arrives in the launching intent,
 * then opens WaitingActivationActivity when the server accepts it. onCreate reads the intent
 * extras before it wires the input, because fromVerifyPwd decides two things: whether the skip
 * link is hidden and which request submitEmail builds. A text watcher copies the input into the
 * email field and enables the Done bar button only while that text is non-empty.
 * onRightButtonClick validates the value before submitting it. The skip link instead confirms
 * through a dialog and sends only the password via bindPasswordOnly. Each request shows a loading
 * dialog, and its listener dismisses it before handling the reply.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.entity.LabeledNumber;
import com.lanvevo.f.o.a.b.b.b.entity.SwapPair;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.myself.BindPwdActivity;
import com.dorlavo.im.setting.myself.WaitingActivationActivity;
import com.dorlavo.im.utils.AccountValidator;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

public class SetEmailActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener {
    /**
     * Holds the current input text, overwritten by the text watcher on every edit; it stays null
     * until the first edit.
     */
    private String email;
    /**
     * Comes from the INTENT_KEY_PASSWORD extra; it is sent with every request and forwarded to
     * WaitingActivationActivity as PwdStr.
     */
    private String password;
    private EditText emailInput;

    protected InputMethodManager inputMethodManager;

    private TextView ignoreView;

    /**
     * True only when INTENT_KEY_FROM equals VerifyPwdActivity's canonical name; when set, it hides
     * the skip link and makes submitEmail use the pair request.
     */
    private boolean fromVerifyPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_email);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setRightBarText(R.string.done, false);

        // Must run before initEmailInput, which reads fromVerifyPwd to decide whether the
        // skip option is shown.
        readIntentExtras();
        initEmailInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus and the implicit soft keyboard are requested 300 ms after each resume rather than
        // immediately, posted through ThreadUtils.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                emailInput.requestFocus();
                emailInput.setFocusable(true);
                emailInput.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(emailInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300L);
    }

    private void readIntentExtras() {
        password = getIntent().getStringExtra("INTENT_KEY_PASSWORD");
        String fromActivity = getIntent().getStringExtra("INTENT_KEY_FROM");
        // equals is called on the canonical name rather than on the extra, so a missing extra
        // simply leaves the flag false.
        if (VerifyPwdActivity.class.getCanonicalName().equals(fromActivity)) {
            fromVerifyPwd = true;
        }
    }

    private void initEmailInput() {
        emailInput = (EditText) findViewById(R.id.edtInputEmail);
        ignoreView = (TextView) findViewById(R.id.tvIgnore);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The field keeps the raw text, including surrounding spaces; trimming is applied
                // later, at validation and when the SwapPair is built.
                email = s.toString();
                if (StringUtils.isEmpty((CharSequence) email)) {
                    setRightBarText(R.string.done, false);
                } else {
                    setRightBarText(R.string.done, true);
                }
            }
        });

        // On the VerifyPwdActivity path the skip link is removed from the layout with GONE, so its
        // click listener is never reached.
        if(fromVerifyPwd){
            ignoreView.setVisibility(View.GONE);
        }
        ignoreView.setOnClickListener(this);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.set_email);
    }

    @Override
    protected void onRightButtonClick() {
        // An empty value does nothing, and the Done button is disabled in that state anyway. A
        // non-empty value is validated in trimmed form, and a failure only shows a format toast
        // without contacting the server.
        if (!StringUtils.isEmpty((CharSequence) email)) {
            if (AccountValidator.isValidEmail(email.trim())) {
                submitEmail();
            } else {
                ToastUtil.showToastResource(this, R.string.email_style_error);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvIgnore:
                final CommonDialog dialog = new CommonDialog(this);
                dialog.setTitle(getString(R.string.confirm_skip_this_step));
                dialog.setMessage(getString(R.string.skip_bind_email_tips));
                // Confirming runs bindPasswordOnly; cancelling dismisses the dialog and sends no
                // request.
                dialog.setConfirmButton(getString(R.string.go_continue), (CommonDialog.ConfirmListener) confirmedDialog -> bindPasswordOnly());
                dialog.setCancelButton(getString(R.string.cancel), (CommonDialog.CancelListener) clickedDialog -> clickedDialog.dismiss());
                dialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from any request code opens BindPwdActivity with CLEAR_TOP and finishes this
        // screen; any other result is ignored.
        if (Activity.RESULT_OK == resultCode) {
            Intent intent = new Intent(this, BindPwdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            gotoActivity(intent);
            finish();
        }
    }

    private void submitEmail() {
        // The loading dialog is shown before either request is built and dismissed first thing in
        // each listener, on success or failure alike.
        LoadingDialog.show(this);
        if (fromVerifyPwd) {
            // On the VerifyPwdActivity path the password and the trimmed email go out together as
            // a SwapPair through buildPairRequest.
            SwapPair workingAreas = new SwapPair(password, email.trim());
            RequestDispatcher.getInstance().buildPairRequest(new MessageListener() {
                @Override
                public void onMessage(BaseMessage message) {
                    LoadingDialog.dismiss();
                    // Success forwards the field values to WaitingActivationActivity as Email and
                    // PwdStr; finish is not called here.
                    if (message.isSuccess()) {
                        Intent intent = new Intent(SetEmailActivity.this, WaitingActivationActivity.class);
                        intent.putExtra("Email", SetEmailActivity.this.email);
                        intent.putExtra("PwdStr", password);
                        gotoActivity(intent);
                    } else {
                        // Result codes specific to this request get their own toasts; every other
                        // code falls back to ResponseErrors for a generic message.
                        switch (message.getResult()) {
                            case 2015://密码错误
                                ToastUtil.showToastResource(SetEmailActivity.this, R.string.toast_regist_plsinput_password_ext);
                                break;
                            case 2050://非法的邮件地址
                                ToastUtil.showToastResource(SetEmailActivity.this, R.string.error_illegal_email);
                                break;
                            case 2052://修改相同的邮箱地址
                                ToastUtil.showToastResource(SetEmailActivity.this, R.string.error_same_email);
                                break;
                            default:
                                ResponseErrors.showErrorMessage(SetEmailActivity.this, message);
                        }
                    }
                }
            }, workingAreas);
        } else {
            // Otherwise a LabeledNumber holding the password and the email goes through
            // buildModelRequest. This local variable shadows the email field, which is why the
            // listener below reads SetEmailActivity.this.email explicitly.
            LabeledNumber email = new LabeledNumber(password, this.email);
            RequestDispatcher.getInstance().buildModelRequest(new MessageListener() {
                @Override
                public void onMessage(BaseMessage message) {
                    LoadingDialog.dismiss();
                    if (message.isSuccess()) {
                        Intent intent = new Intent(SetEmailActivity.this, WaitingActivationActivity.class);
                        intent.putExtra("Email", SetEmailActivity.this.email);
                        intent.putExtra("PwdStr", SetEmailActivity.this.password);
                        gotoActivity(intent);
                    } else {
                        // This path maps more codes than the pair request does, and it uses a
                        // different code for a wrong password.
                        switch (message.getResult()) {
                            case 2013://密码错误
                                ToastUtil.showToastResource(SetEmailActivity.this, R.string.toast_regist_plsinput_password_ext);
                                break;
                            case 2050://非法的邮件地址
                                ToastUtil.showToastResource(SetEmailActivity.this, R.string.error_illegal_email);
                                break;
                            case 2051://另外一台设备正在绑定
                                ToastUtil.showToastResource(SetEmailActivity.this, R.string.error_other_device_in_binding);
                                break;
                            case 2056://多次索取激活邮件
                                ToastUtil.showToastResource(SetEmailActivity.this, R.string.error_send_email_too_many_times);
                                break;
                            case 2057://已经绑定过密码了
                                ToastUtil.showToastResource(SetEmailActivity.this, R.string.error_had_bind_password);
                                break;
                            default:
                                ResponseErrors.showErrorMessage(SetEmailActivity.this, message);
                        }
                    }
                }
            }, email);
        }
    }

    private void bindPasswordOnly() {
        LoadingDialog.show(this);
        // Only the password is wrapped, through the single-argument LabeledNumber constructor, and
        // it is sent through the same buildModelRequest as the email path.
        LabeledNumber pwd = new LabeledNumber(password);
        RequestDispatcher.getInstance().buildModelRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                LoadingDialog.dismiss();
                // Success shows a toast and finishes this screen instead of opening
                // WaitingActivationActivity, since no email was submitted.
                if (message.isSuccess()) {
                    ToastUtil.showToastResource(SetEmailActivity.this, R.string.success_bind_password);
                    finish();
                } else {
                    // This error table matches the one in submitEmail's model-request path, so a
                    // change to one should be mirrored in the other.
                    switch (message.getResult()) {
                        case 2013://密码错误
                            ToastUtil.showToastResource(SetEmailActivity.this, R.string.toast_regist_plsinput_password_ext);
                            break;
                        case 2050://非法的邮件地址
                            ToastUtil.showToastResource(SetEmailActivity.this, R.string.error_illegal_email);
                            break;
                        case 2051://另外一台设备正在绑定
                            ToastUtil.showToastResource(SetEmailActivity.this, R.string.error_other_device_in_binding);
                            break;
                        case 2056://多次索取激活邮件
                            ToastUtil.showToastResource(SetEmailActivity.this, R.string.error_send_email_too_many_times);
                            break;
                        case 2057://已经绑定过密码了
                            ToastUtil.showToastResource(SetEmailActivity.this, R.string.error_had_bind_password);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(SetEmailActivity.this, message);
                    }
                }
            }
        }, pwd);
    }

}
