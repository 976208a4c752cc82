/*
 * Verifies the user's phone with an SMS code in one of two flows, chosen by the bind_phone extra.
 * In the default flow, sendVerifyCode requests the code and verifyPhoneCode checks it; a correct
 * code is passed on to SetPayPasswordActivity. In bind mode, verifyCodeForBindPhone requests the
 * code and submitAuthCode checks it before opening BindPhoneActivity. Both follow-up screens use
 * request code 13, and a RESULT_OK from either closes this screen with RESULT_OK as well. Next
 * stays disabled until six characters are typed, and the CountDownButton blocks new code requests
 * while its countdown runs.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.enums.verify.AccountSceneEnums;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.lanvevo.f.o.a.b.b.b.entity.AccountRecord;
import com.lanvevo.core.open.platform.http.model.request.wallet.LanguagePayParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.VerifyCodeParams;
import com.lanvevo.wallet.response.PairData;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.api.message.types.MessageKinds;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.button.CountDownButton;

public class ForgetPayPswActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, CountDownButton.OnFinishListener {
    private TextView nextButton;
    private EditText verifyCodeInput;
    private TextView phoneNumberText;
    private TextView secondText;
    private TextView countryCodeText;
    private CountDownButton countDownButton;
    /**
     * Stays 0 when the stored phone number has no dash, which sends initViews to the fallback
     * display.
     */
    int countryCode;
    private boolean bindPhoneMode = false;
    String phoneNumber = null;
    private LinearLayout validationLayout;
    private ImageView validationIcon;
    private TextView validationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pay_psw);
        setShanliaoTitle(R.string.verify_phone);
        initViews();
        bindListeners();
    }

    private void initViews() {
        phoneNumberText = findViewById(R.id.tv_phone_number);
        countryCodeText = findViewById(R.id.tv_country_code);
        countDownButton = findViewById(R.id.tv_get_verify_code);
        secondText = findViewById(R.id.tv_second);
        verifyCodeInput = findViewById(R.id.et_verify_code);
        nextButton = findViewById(R.id.btn_next);
        // Sets the starting state of Next from the field's initial text, so it starts disabled
        // when that text is shorter than six characters.
        handleClipboardText(verifyCodeInput.getText().toString());
        validationLayout = findViewById(R.id.ll_validation_results);
        validationIcon = findViewById(R.id.iv_validation_results);
        validationText = findViewById(R.id.tv_validation_results);
        bindPhoneMode = getIntent().getBooleanExtra("bind_phone", false);
        // The stored number is read as country code, dash, local number: for "86-12345" the code
        // becomes 86 and the local part "12345". Integer.parseInt throws if the part before the
        // dash is not a number.
        String entireNumber = ChatHistoryStore.getInstance().getPhoneNumber();
        if (!StringUtils.isEmpty(entireNumber) && entireNumber.contains("-")) {
            int index = entireNumber.indexOf("-");
            countryCode = Integer.parseInt(entireNumber.substring(0, index));
            phoneNumber = entireNumber.substring(index + 1, entireNumber.length());
        }
        // The split form is shown when a country code above 1 or a local number was parsed.
        // Otherwise the whole stored number is formatted and the country code view is hidden, and
        // nothing is shown when formatting gives an empty string.
        if (countryCode > 1 || !StringUtils.isEmpty(phoneNumber)) {
            phoneNumberText.setText(phoneNumber);
            countryCodeText.setText("+" + countryCode);
        } else {
            if (!AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhoneNumber()).isEmpty()) {
                countryCodeText.setVisibility(View.GONE);
                phoneNumberText.setText(AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhoneNumber()));
            }
        }
    }

    private void bindListeners() {
        countDownButton.setListener(this);
        nextButton.setOnClickListener(this);
        countDownButton.setOnClickListener(this);
        // Both callbacks recheck the length, but onTextChanged runs after beforeTextChanged and
        // sees the new text, so the new length decides the button state.
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                handleClipboardText(charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                handleClipboardText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void handleClipboardText(String number) {
        // Only the length counts, not the characters: five characters keep Next disabled, and six
        // or more enable it.
        if (number.length() < 6) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a countdown that is still running when the screen is destroyed.
        if (!countDownButton.isFinished()) {
            countDownButton.cancelCountDown();
        }
    }

    @Override
    public void onFinish() {
        // Called by CountDownButton when its countdown ends, through the listener set in
        // bindListeners.
        secondText.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Bind mode checks the code together with the number parsed in initViews, while
                // the default mode sends it with the user's id.
                if (bindPhoneMode) {
                    submitAuthCode(countryCode, phoneNumber);
                } else {
                    verifyPhoneCode();
                }
                break;
            case R.id.tv_get_verify_code:
                // A new code is requested only when no countdown is running; a tap during the
                // countdown just hides the seconds label.
                if (countDownButton.isFinished()) {
                    if (bindPhoneMode) {
                        verifyCodeForBindPhone(phoneNumber, countryCode);
                    } else {
                        sendVerifyCode();
                    }
                } else {
                    secondText.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 后台验证手机验证码
     */
    private void verifyPhoneCode() {
        LoadingDialog.show(ForgetPayPswActivity.this);
        // The first value of the reply picks the outcome. "0" moves on with the trimmed code, "7"
        // and "6" show the wrong-code and expired-code messages, and any other value only closes
        // the loading dialog. A failed request shows a network toast instead.
        MessageFacade.getInstance().sendMessage(result -> ThreadUtils.runOnUiThread(() -> {
            LoadingDialog.dismiss();
            if (result.isSuccess()) {
                PairData response = (PairData) result;
                if ("0".equals(response.getFirst())) {
                    Intent intent = new Intent(ForgetPayPswActivity.this, SetPayPasswordActivity.class);
                    intent.putExtra("verify_code", verifyCodeInput.getText().toString().trim());
                    gotoActivityForResult(intent, 13);
                } else if ("7".equals(response.getFirst())) {
                    showValidationResult(getString(R.string.wrong_verify_code), false);
                }  else if ("6".equals(response.getFirst())) {
                    showValidationResult(getString(R.string.overdue_verify_code), false);
                }
            } else {
                ToastUtil.showToastResource(ForgetPayPswActivity.this, R.string.network_is_failed_please_retry);
            }
        }), new VerifyCodeParams(ChatHistoryStore.getInstance().getUserId()+"", verifyCodeInput.getText().toString().trim()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 13:
                    // After a 300 ms delay, reports RESULT_OK to the caller and finishes; other
                    // request codes and results are ignored.
                    ThreadUtils.runOnUiThreadDelayed(() -> {
                        setResult(RESULT_OK);
                        finishIfNotFinishing();
                    }, 300);
                    break;
            }
        }
    }

    /**
     * 发送短信验证码到手机
     */
    private void sendVerifyCode() {
        String locale = "en";
        // The SMS language is "cn" only for country code 86 and "en" for every other code,
        // including 0 when no code was parsed.
        if (countryCode == 86) {
            locale = "cn";
        }
        LoadingDialogHelper.showDialog(this, false);
        MessageFacade.getInstance().sendMessage(result -> ThreadUtils.runOnUiThread(() -> {
            LoadingDialogHelper.dismissDialog();
            if (result.isSuccess()) {
                // The countdown starts only once the server accepts the request, so a failed send
                // leaves the button ready to tap again.
                countDownButton.start();
            } else {
                showValidationResult(getString(R.string.send_verify_code_fail), false);
            }
        }), new LanguagePayParams(String.valueOf(ChatHistoryStore.getInstance().getUserId()), locale));
    }

    private void verifyCodeForBindPhone(String number, int code) {
        LoadingDialog.show(this);
        // The request is built and sent on the ChatCacheManager queue, and its reply is posted
        // back to the UI thread. Long.parseLong requires phoneNumber to hold only digits and
        // throws on null.
        ChatCacheManager.getInstance().postImmediately(() -> {
            ActionState actionState = new ActionState(new TimedCountImpl(code, Long.parseLong(number)), AccountSceneEnums.AccountScene.BIND_PHONE, MessageKinds.MessageKind.TEXT, false, "");
            AccountFacade.getService().startFetchFriends(result -> ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.dismiss();
                if (result.isSuccess()) {
                    countDownButton.start();
                    ToastUtil.showToastResource(getActivityContext(), R.string.check_code_send_success);
                } else {
                    ToastUtil.showToast(getActivityContext(), ResponseErrors.getErrorMessage(ForgetPayPswActivity.this, result));
                }
            }), actionState);
        });
    }

    private void submitAuthCode(int code, String number) {
        String codeString = verifyCodeInput.getText().toString().trim();
        // A blank code is rejected with a toast before any request is made.
        if (FormatUtil.isBlank(codeString)) {
            ToastUtil.showToast(this, getString(R.string.toast_regist_plsinput_authcode));
        } else {
            LoadingDialog.show(this);
            ChatCacheManager.getInstance().postImmediately(() -> {
                // The check sends the parsed country code and number, the fixed scene value "7"
                // and the trimmed code.
                AccountRecord record = new AccountRecord(new TimedCountImpl(code, Long.parseLong(number)), "7", codeString, "");
                RequestDispatcher.getInstance().checkBindCode(result -> ThreadUtils.runOnUiThread(() -> {
                    LoadingDialog.dismiss();
                    if (result.isSuccess()) {
                        Intent intent = new Intent(ForgetPayPswActivity.this, BindPhoneActivity.class);
                        gotoActivityForResult(intent, 13);
                    } else {
                        ToastUtil.showToast(getActivityContext(), ResponseErrors.getErrorMessage(ForgetPayPswActivity.this, result));
                    }
                }), record);
            });
        }
    }

    /**
     * 验证结果弹窗
     */
    private void showValidationResult(String text, boolean isSuccess) {
        // Callers in this class always pass false, so only the error icon is shown from here.
        if (!isSuccess) {
            validationIcon.setImageResource(R.drawable.verification_code_error);
        } else {
            validationIcon.setImageResource(R.drawable.verification_code_correct);
        }
        validationLayout.setVisibility(View.VISIBLE);
        validationText.setText(text);
        // The result stays visible for one second before the layout is hidden again.
        ThreadUtils.runOnUiThreadDelayed(() -> validationLayout.setVisibility(View.GONE), 1000);
    }


}
