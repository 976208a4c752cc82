/*
 * Screen that takes a recovery code and, depending on which activity launched it, either verifies
 * the code and then signs the user in, or confirms and unbinds the phone. startRecoveryFlow reads
 * the sender class name, phone number and country code from the Intent. It builds phoneAccount and
 * sets fromInputPassword, which the text watcher, resend link, Done button and success dialog all
 * consult. From InputPasswordActivity, fetchRecoveryAddress shows where the code went, and a typed
 * code goes to verifyRecoveryCode, then showPasswordUnboundDialog, completeRegistration and
 * startupMainActivity. Otherwise requestRecoveryCode starts the resend countdown, and a typed code
 * passes through confirmUnbindPhone to unbindPhone. Each request shows LoadingDialog before
 * dispatch and dismisses it first in its listener, then maps selected result codes to dialogs or
 * toasts.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.UserSession;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.action.TaggedAction;
import com.lanvevo.f.o.a.b.b.a.state.DraftContent;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.request.value.ModelHolder;
import com.alsara.corefeatures.request.value.NamedModel;
import com.alsara.corefeatures.request.value.TitleValue;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.login.InputPasswordActivity;
import com.dorlavo.im.login.RegisterLoginBaseActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.OkDialog;

public class ForgetPwdActivity extends ShanLiaoActivityWithCreate {
    private EditText inputRecoverCodeEdit;

    /**
     * Seconds left before the resend link is enabled again; countdownTask decrements it once per
     * tick and puts it back to 60 when it reaches zero, so the next countdown starts full.
     */
    int countdownSeconds = 60;
    private TextView resendCodeView;

    /**
     * True only when the sender extra equals InputPasswordActivity's canonical name; selects the
     * verify-and-login path over the unbind path.
     */
    private boolean fromInputPassword;

    /**
     * Account built from the country code and phone number extras; sent with the address fetch and
     * with the verify request.
     */
    private TimedCount phoneAccount;

    /**
     * Filled only by a successful fetchRecoveryAddress; while null or empty, the address dialog
     * falls back to the stored email or a generic phrase.
     */
    private String recoveryAddress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);


        // Done starts disabled; the text watcher enables it once six or more characters are
        // entered.
        setRightBarText(R.string.done, false);

        // Sends the first request, either an address fetch or a code request, before the views are
        // bound.
        startRecoveryFlow();

        initViews();

    }

    private void startRecoveryFlow() {
        // Missing extras fall back to null for the sender and 0 for number and country code; a
        // null sender takes the unbind branch, because equals(null) is false.
        String senderClassName = getIntent().getStringExtra("INTENT_KEY_FROM");

        long phoneNumber = getIntent().getLongExtra("INTENT_PHONE_NUMBER", 0);

        int countryCode = getIntent().getIntExtra("INTENT_COUNTRY_CODE", 0);

        phoneAccount = new TimedCountImpl(countryCode, phoneNumber);

        // Example: a sender extra holding InputPasswordActivity's canonical name sets
        // fromInputPassword and fetches the address; any other or absent value requests a code for
        // unbinding.
        if (InputPasswordActivity.class.getCanonicalName().equals(senderClassName)) {
            fromInputPassword = true;
            fetchRecoveryAddress();
        } else {
            requestRecoveryCode();
        }

    }

    private void initViews() {
        resendCodeView = findViewById(R.id.tvResendCode);
        inputRecoverCodeEdit = findViewById(R.id.edtInputRecoverCode);
        inputRecoverCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pcode = s.toString();
                // Example: typing the sixth character of "123456" makes the length 6, so the
                // request for the current mode is sent and Done is enabled; deleting back to five
                // characters disables Done but does not cancel a request already sent.
                if (pcode.length() >= 6) {
                    if (fromInputPassword) {
                        verifyRecoveryCode(pcode);
                    } else {
                        confirmUnbindPhone(pcode);
                    }
                    setRightBarText(R.string.done, true);
                } else {
                    setRightBarText(R.string.done, false);
                }
            }
        });

        // Resend repeats the launch request for the current mode; the link is disabled only while
        // countdownTask is running.
        resendCodeView.setOnClickListener(v -> {
            if (fromInputPassword) {
                fetchRecoveryAddress();
            } else {
                requestRecoveryCode();
            }
        });


    }


    /**
     * Asks for confirmation before unbinding: cancel only dismisses the dialog, and the close
     * button passes the typed code to unbindPhone.
     */
    private void confirmUnbindPhone(String txt) {
        AppUtils.showConfirmDialogCancelable(getActivityContext(),
                getString(R.string.dialog_title_close_bind),
                getString(R.string.confirm_close_pwd),
                getString(R.string.cancel),
                getString(R.string.close),
                given0 -> given0.dismiss(),
                n1 -> unbindPhone(txt),
                null, false

        );
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.forget_password);
    }

    /**
     * Chooses the address for the message: recoveryAddress if non-empty, else the email from
     * ChatHistoryStore, else the generic your_email string.
     */
    private void showRecoveryAddressDialog() {
        RoundCancelNoTitleDialog mMemberEditDialog = new RoundCancelNoTitleDialog(this);
        // ColorDrawable(0) is fully transparent, so the window background behind the dialog
        // content draws nothing.
        mMemberEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        String text;
        if (!StringUtils.isEmpty((CharSequence) recoveryAddress)) {
            text = String.format(getString(R.string.active_recovery_code_dialog_tips), recoveryAddress);
        } else if (StringUtils.isEmpty((CharSequence) ChatHistoryStore.getInstance().getEmail())) {
            text = String.format(getString(R.string.active_recovery_code_dialog_tips),
                    getString(R.string.your_email));
        } else {
            text = String.format(getString(R.string.active_recovery_code_dialog_tips),
                    ChatHistoryStore.getInstance().getEmail());
        }

        mMemberEditDialog.setMessageText(text);

        mMemberEditDialog.setCancelButton(getString(R.string.ok), dialog -> dialog.dismiss());

        mMemberEditDialog.setCancelable(false);

        mMemberEditDialog.show();
    }

    /**
     * Not cancelable, so the button is the only way out, and it closes this screen.
     */
    private void showCannotFindPasswordDialog() {
        OkDialog mMemberEditDialog = new OkDialog(this);
        mMemberEditDialog.setMessageRes(R.string.can_not_find_password);
        mMemberEditDialog.setCancelable(false);
        mMemberEditDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMemberEditDialog.show();
    }

    @Override
    protected void onRightButtonClick() {
        // Uses the same routing as the text watcher but skips the six-character minimum; only an
        // empty field is rejected, with a toast.
        String recoveryCode = inputRecoverCodeEdit.getText().toString();
        if (recoveryCode.isEmpty()) {
            ToastUtil.showToastResource(this, R.string.input_recover_code);
            return;
        }
        if (fromInputPassword) {
            verifyRecoveryCode(recoveryCode);
        } else {
            confirmUnbindPhone(recoveryCode);
        }
    }

    /**
     * With exit true, back and outside touches do nothing and OK closes the screen; with exit
     * false neither is set, so the dialog's own defaults apply.
     */
    private void showTooFrequentDialog(boolean exit) {
        RoundCancelNoTitleDialog mMemberEditDialog = new RoundCancelNoTitleDialog(this);
        mMemberEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));


        mMemberEditDialog.setMessageText(getString(R.string.too_frequent_to_try));

        if (exit) {
            mMemberEditDialog.setCancelable(false);
            mMemberEditDialog.setCancelButton(getString(R.string.ok), dialog -> finish());
        }

        mMemberEditDialog.show();


    }

    /**
     * Requests a code for the unbind path. On success it starts the resend countdown and shows the
     * address dialog. Result 2053 shows the cannot-find dialog, 2054 shows the too-frequent dialog
     * that closes the screen, and any other failure goes to ResponseErrors.
     */
    private void requestRecoveryCode() {
        LoadingDialog.show(this);
        RequestDispatcher.getInstance().buildTaskRequest(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage request) {
                LoadingDialog.dismiss();

                if (request.isSuccess()) {
                    startCountdown();
                    showRecoveryAddressDialog();

                } else {
                    int result = request.getResult();
                    switch (result) {
                        case 2053:
                            showCannotFindPasswordDialog();
                            break;
                        case 2054:
                            showTooFrequentDialog(true);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(ForgetPwdActivity.this, request);
                            break;

                    }
                }

            }
        });

    }

    /**
     * Loads the recovery address for phoneAccount and maps failure codes the same way as
     * requestRecoveryCode; unlike that method, it does not start the countdown.
     */
    private void fetchRecoveryAddress() {
        LoadingDialog.show(this);

        ModelHolder holder = new ModelHolder(phoneAccount);
        RequestDispatcher.getInstance().buildModelHolderRequest(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage request) {
                LoadingDialog.dismiss();
                if (request.isSuccess()) {
                    // A successful response to this request is cast to DraftContent, and its
                    // content is stored before the dialog reads it.
                    DraftContent address = (DraftContent) request;
                    recoveryAddress = address.getContent();

                    showRecoveryAddressDialog();
                } else {
                    int result = request.getResult();
                    switch (result) {
                        case 2053:
                            showCannotFindPasswordDialog();
                            break;
                        case 2054:
                            showTooFrequentDialog(true);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(ForgetPwdActivity.this, request);
                            break;

                    }
                }
            }
        }, holder);
    }

    /**
     * Sends the typed code to unbind. On success it shows a toast and returns to
     * PrivacySecurityActivity with CLEAR_TOP, which clears activities above an existing instance
     * of it. Result 2055 shows the too-frequent dialog without closing the screen, and 2060 shows
     * a wrong-code toast.
     */
    private void unbindPhone(String activeCode) {
        LoadingDialog.show(this);

        TitleValue recoverCode = new TitleValue(activeCode);
        RequestDispatcher.getInstance().buildKeyRequest(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage request) {
                LoadingDialog.dismiss();
                if (request.isSuccess()) {
                    ToastUtil.showToastResource(ForgetPwdActivity.this, R.string.unbind_success);
                    Intent intent = new Intent(ForgetPwdActivity.this, PrivacySecurityActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gotoActivity(intent);
                } else {
                    int result = request.getResult();
                    switch (result) {
                        case 2055:
                            showTooFrequentDialog(false);
                            break;
                        case 2060:
                            ToastUtil.showToastResource(ForgetPwdActivity.this, R.string.error_recovery_code);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(ForgetPwdActivity.this, request);
                            break;

                    }
                }

            }
        }, recoverCode);


    }

    /**
     * Shown after a successful verify; its button signs in when launched from
     * InputPasswordActivity, otherwise it returns to PrivacySecurityActivity.
     */
    private void showPasswordUnboundDialog() {
        OkDialog mMemberEditDialog = new OkDialog(this);
        mMemberEditDialog.setMessageRes(R.string.password_had_unbind);
        mMemberEditDialog.setCancelable(false);
        mMemberEditDialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fromInputPassword) {
                    completeRegistration();
                } else {
                    Intent intent = new Intent(ForgetPwdActivity.this, PrivacySecurityActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    gotoActivity(intent);
                }

            }
        });
        mMemberEditDialog.show();
    }


    /**
     * Sends the code together with phoneAccount; success opens showPasswordUnboundDialog, and
     * failures map the same way as in unbindPhone.
     */
    private void verifyRecoveryCode(String recoveryCode) {
        LoadingDialog.show(this);

        NamedModel recoverCode = new NamedModel(recoveryCode, phoneAccount);
        RequestDispatcher.getInstance().buildBadgeRequest(new MessageListener() {
            @Override
            public void onMessage(final BaseMessage request) {
                LoadingDialog.dismiss();
                if (request.isSuccess()) {
                    if (fromInputPassword) {
                    }
                    showPasswordUnboundDialog();

                } else {
                    int result = request.getResult();
                    switch (result) {
                        case 2055:
                            showTooFrequentDialog(false);
                            break;
                        case 2060:
                            ToastUtil.showToastResource(ForgetPwdActivity.this, R.string.error_recovery_code);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(ForgetPwdActivity.this, request);
                            break;

                    }
                }

            }
        }, recoverCode);
    }

    /**
     * Signs in with the details held in the static RegisterLoginBaseActivity.registerInfo, not
     * with phoneAccount; parseInt and parseLong throw NumberFormatException if the stored country
     * code or number is not numeric.
     */
    private void completeRegistration() {
        String cloneId = CacheUtils.ActivityTracker.getDeviceId();
        String versionName = CacheUtils.ActivityTracker.getAppVersion();
        int countryCode = Integer.parseInt(RegisterLoginBaseActivity.registerInfo.getCountryCode());
        long phone = Long.parseLong(RegisterLoginBaseActivity.registerInfo.getNumber());
        TimedCount account = new TimedCountImpl(countryCode, phone);

        TaggedAction message = TaggedAction.create(account,
                RegisterLoginBaseActivity.registerInfo.getPassword(), cloneId, versionName,
                DevicePlatform.ANDROID);

        LoadingDialog.show(this);
        // On success it starts a sync whose result is ignored, then opens the main screen;
        // failures 5 and 2009 share one toast, while 104, 2005, 11 and 2001 each get their own.
        AccountFacade.getService().startFetchMembers(new MessageListener() {
            @Override
            public void onMessage(BaseMessage baseMessage) {
                LoadingDialog.dismiss();
                if (baseMessage.isSuccess()) {
                    AccountFacade.getService().startSyncTask(NoOpListener.getInstance());
                    startupMainActivity();
                } else {
                    int result = baseMessage.getResult();
                    switch (result) {
                        case 104:
                            ToastUtil.showToastResource(ForgetPwdActivity.this, R.string.sms_captcha_too_many_times);
                            break;
                        case 2005:
                            ToastUtil.showToast(ForgetPwdActivity.this,
                                    getString(R.string.toast_regist_phonenumber_error));
                            break;
                        case 5:
                        case 2009:
                            ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.toast_regist_authcode_error));
                            break;
                        case 11:
                            ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.notification_ban_other));
                            break;
                        case 2001:
                            ToastUtil.showToast(ForgetPwdActivity.this, getString(R.string.user_not_found));
                            break;
                        default:
                            ResponseErrors.showErrorMessage(ForgetPwdActivity.this, baseMessage);//show default error message
                            break;
                    }
                }
            }
        }, message);

    }

    /**
     * Saves the session under the registered number and marks the user logged in, then opens
     * MainTabActivity with CLEAR_TOP and finishes, so back does not return here.
     */
    public void startupMainActivity() {
        /* Save SessionState */
        UserSession
                .saveSession(RegisterLoginBaseActivity.registerInfo.getNumber(), null);
        UserSession.setLoggedIn(true);

        Intent intent = new Intent();
        intent.setClass(this, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Each run reposts itself one second later while seconds remain, so starting from 60 the label
     * shows 59, 58 and so on down to 0; the run after 0 re-enables the link, restores its label
     * and resets the counter.
     */
    private Runnable countdownTask = () -> {
        if (countdownSeconds > 0) {
            resendCodeView.setEnabled(false);
            countdownSeconds--;
            resendCodeView.setText(formatString(R.string.resend_time, String.valueOf(countdownSeconds)));
            startCountdown();
        } else {
            resendCodeView.setEnabled(true);
            resendCodeView.setText(R.string.resend_recover_code);
            countdownSeconds = 60;
        }
    };

    private void startCountdown() {
        // The one-second delay means the first tick appears a second after the request succeeds.
        ThreadUtils.postWithDelayMillis(countdownTask, 1000L);
    }


    /**
     * Fills the resource's format placeholder with the given text, such as the remaining seconds.
     */
    private String formatString(int resId, String appendContent) {
        String resourceContent = getResources().getString(resId);
        return String.format(resourceContent, appendContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick, so countdownTask does not touch this screen's views after it
        // is destroyed.
        ThreadUtils.removeCallbacks(countdownTask);
    }
}
