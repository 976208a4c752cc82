/*
 * Drives the screen where the user enters the verification code for a phone number, then signs
 * them in or starts registration. Outside the reset-password flow, the code goes out as a
 * SourceAction, with scene LOGIN for a registered number and REGISTER otherwise. A successful
 * reply leads to password entry, to a direct code login, or to avatar and nickname setup. A Timer
 * ticks each second against a RequestThrottle timestamp stored under a per-number key, shows a
 * 120-second countdown, and then asks once for a voice code. Setting isNeedRestartTimer before
 * leaving makes onResume record a fresh timestamp on return.
 */
package com.dorlavo.im.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.enums.verify.AccountSceneEnums;
import com.lanvevo.enums.verify.SignupEnums;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.lanvevo.f.o.a.b.b.b.action.SourceAction;
import com.lanvevo.f.o.a.b.b.b.action.TaggedAction;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.types.MessageKinds;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.virtual.SetAvatarNicknameActivity;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class NotConnectVerifyActivity extends RegisterLoginBaseActivity {

    public static final String URI = "content://sms/";

    private EditText verifyCodeEdit;
    private Button nextButton;
    private TextView timeCountText;
    /**
     * Null whenever no countdown is running; startCountDown replaces it and stopCountDown cancels
     * it and clears it back to null.
     */
    private Timer countDownTimer;

    /**
     * Comes from the INTENT_KEY_VIRTUAL_TYPE extra, defaulting to "", and is passed on to
     * SetAvatarNicknameActivity only in the registration branch.
     */
    private String virtualType;
    //是否是重新设置密码的流程
    private boolean isResetPasswordFlow;
    /**
     * Set after any voice-code reply, success or failure, so later countdown ticks do not request
     * a second voice code.
     */
    private boolean voiceCodeRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_pwd_not_connect_verify);
        addActivity(this);
        // Extras are read before the listeners are attached, so isResetPasswordFlow and
        // virtualType are set before any text change can use them.
        initExtra();
        initUIListener();
        // With no phone carried over, the saved login values are restored.
        if (StringUtils.isEmpty(registerInfo.getNumber())) {
            registerInfo.setRegistered(configInfo.isRegistered());
            registerInfo.setCountryCode(configInfo.getCountryCode());
            registerInfo.setHadPassword(configInfo.getPassword());
            registerInfo.setNumber(configInfo.getNumber());
        }
        // Must come after the number restore above, because the throttle key includes the country
        // code and number; recording here starts the 120-second window at zero.
        RequestThrottle.getInstance().recordTimestamp(buildRateLimitKey());
        // Cleared because the timestamp was just recorded, so the onResume that follows onCreate
        // does not record it a second time.
        isNeedRestartTimer = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This flag is set just before a success path starts the next screen, so coming back here
        // begins a new 120-second window instead of resuming the old one.
        if (isNeedRestartTimer) {
            RequestThrottle.getInstance().recordTimestamp(buildRateLimitKey());
            isNeedRestartTimer = false;
        }
        // Nothing stops the timer in onPause, so it keeps ticking while another screen is on top;
        // startCountDown cancels the old Timer first, so each resume leaves only one running.
        startCountDown();
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyCodeEdit.requestFocus();
                verifyCodeEdit.setFocusable(true);
                verifyCodeEdit.setFocusableInTouchMode(true);
                inputMethodManager.showSoftInput(verifyCodeEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300); //弹出键盘的时间时300毫秒
    }

    @Override
    protected void onDestroy() {
        // The Timer is cancelled before the activity is torn down so its task stops posting text
        // updates to this screen's views.
        stopCountDown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected String getNavigationTitle() {
        // Hides the navigation bar's right button (image and text) and uses the phone number as
        // the title.
        if (getRightButton() != null) {
            getRightButton().getBgImageView().setVisibility(View.GONE);
            getRightButton().getTextView().setVisibility(View.GONE);
        }
        return registerInfo.getNumber();
    }

    /**
     * In the reset-password flow Next moves on without looking at the field; otherwise the input
     * must be non-blank and exactly five characters, e.g. "1234" shows the code-error toast and
     * "12345" is stored and submitted.
     */
    private void onNextClick() {
        if (isResetPasswordFlow) {        //找回密码的流程
            gotoActivity(new Intent(this,ResetPwdActivity.class));
            finish();
        } else {        //非找回密码的流程
            String input = verifyCodeEdit.getText().toString();
            if (FormatUtil.isBlank(input)) {
                ToastUtil.showToast(this, getString(R.string.toast_regist_plsinput_authcode));
            } else if (input.length() != 5) {
                ToastUtil.showToast(this, getString(R.string.toast_regist_authcode_error));
            } else {
                registerInfo.setCaptcha(input);
                submitRegisterOrLogin();
            }
        }
    }

    /**
     * Enables Next for any non-empty text; the five-character length rule is applied only when
     * Next is clicked.
     */
    private void updateNextButtonState(String input) {
        if (input.equals("")) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    public void initUIListener() {
        verifyCodeEdit = (EditText) findViewById(R.id.edtVerifyCode);
        nextButton = (Button) findViewById(R.id.btn_next);
        timeCountText = (TextView) findViewById(R.id.tvTimeCount);

        updateNextButtonState(verifyCodeEdit.getText().toString());

        // beforeTextChanged passes the old text, and the button state it sets is then overwritten
        // by onTextChanged with the new text.
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                updateNextButtonState(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Outside the reset-password flow, auto-submits as soon as five or more characters
                // are present. Each further edit at that length submits again.
                if (!isResetPasswordFlow && input.length() >= 5) {
                    registerInfo.setCaptcha(input);
                    submitRegisterOrLogin();
                }
            }

        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
    }

    public void initExtra() {
        Bundle bundle = getIntent().getExtras();
        // The flow is treated as reset-password only when the caller put InputPasswordActivity's
        // canonical name under INTENT_KEY_FROM; any other value, or none, means login or register.
        virtualType = bundle.getString("INTENT_KEY_VIRTUAL_TYPE", "");
        String from = bundle.getString("INTENT_KEY_FROM");
        if (InputPasswordActivity.class.getCanonicalName().equals(from)) {
            isResetPasswordFlow = true;
        } else {
            isResetPasswordFlow = false;
        }
    }

    /**
     * The TimerTask runs on the Timer's own thread and hands each tick to ThreadUtils.post instead
     * of touching the views directly; a delay of 0 gives the first update at once, then one every
     * 1000 ms.
     */
    private void startCountDown() {
        stopCountDown();
        countDownTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCountDownText();
                    }
                });
            }
        };
        countDownTimer.schedule(task, 0, 1000);
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void updateCountDownText() {
        // The int cast applies to the remaining milliseconds, and integer division then truncates
        // toward zero: elapsed 45500 gives 74500 and 74 seconds, shown as "01:14"; elapsed 120400
        // gives -400 and 0, so timeCount turns negative only from 121000 ms elapsed.
        int timeCount = (int) (120000L - RequestThrottle.getInstance().getElapsedMillis(buildRateLimitKey())) / 1000;
        // While the throttle reports the 120000 ms interval as not yet elapsed, the text shows the
        // remaining time; after that the text keeps its last value.
        if (!RequestThrottle.getInstance().isIntervalElapsed(buildRateLimitKey(), 120000L)) {
            String text = String.format(getString(R.string.we_will_call_you_after), timeFormat(timeCount));
            timeCountText.setText(text);
        } else {
            // The voice code is requested at most once: the timer is stopped first, and
            // voiceCodeRequested blocks later ticks after a reply.
            if (timeCount < 0) {
                stopCountDown();
                if (!voiceCodeRequested) {
                    requestVoiceCode();
                }
            }
        }
    }

    /**
     * The first field is whole minutes and the second is the leftover seconds, e.g. 74 becomes
     * "01:14" and 5 becomes "00:05".
     */
    public String timeFormat(int time) {
        int h, m;
        h = (int) Math.floor(time / 60);
        m = time % 60;
        return String.format("%02d:%02d", h, m);
    }

    /**
     * 构建计时用的键
     */
    private String buildRateLimitKey() {
        // Null parts become empty, so country "86" and number "12345" give the key
        // "NoPwdNotConnectVerifyActivity86,12345"; each number therefore has its own countdown.
        return "NoPwdNotConnectVerifyActivity" + CacheUtils.ExceptionUtils.nullToEmpty(registerInfo.getCountryCode()) + ","
                + CacheUtils.ExceptionUtils.nullToEmpty(registerInfo.getNumber());
    }

    private void submitRegisterOrLogin() {
        // A code whose numeric value is zero, such as "00000", shows the SMS error toast and is
        // never sent to the server.
        if (Integer.valueOf(registerInfo.getCaptcha()) == 0) {
            ToastUtil.showToast(this, getString(R.string.sms_error_title));
        } else {
            // The loading dialog stays up until the reply arrives; onMessage hides it before
            // handling either outcome.
            LoadingDialog.showLoading(this);
            SourceAction action;
            // Both scenes parse the country code as an int and the number as a long into a
            // TimedCountImpl; only the scene differs.
            if (registerInfo.isRegistered()) {
                action = new SourceAction(new TimedCountImpl(Integer.parseInt(registerInfo.getCountryCode()), Long
                        .parseLong(registerInfo.getNumber())), registerInfo.getCaptcha(), SignupEnums.SignupScene.LOGIN);

            } else {
                action = new SourceAction(new TimedCountImpl(Integer.parseInt(registerInfo.getCountryCode()), Long
                        .parseLong(registerInfo.getNumber())), registerInfo.getCaptcha(), SignupEnums.SignupScene.REGISTER);
            }
            AccountFacade.getService().request(new MessageListener() {

                @Override
                public void onMessage(BaseMessage message) {
                    LoadingDialog.hideLoading();
                    if (message.isSuccess()) {
                        // The countdown stops on success so no voice code is requested while the
                        // user goes on.
                        stopCountDown();
                        if (registerInfo.isRegistered()) {//走登入逻辑
                            if (registerInfo.isHadPassword()) { //显示密码流程
                                Intent intent = new Intent(NotConnectVerifyActivity.this, InputPasswordActivity.class);
                                // The flag is set so that onResume restarts the countdown window
                                // if the user comes back here.
                                isNeedRestartTimer = true;
                                startActivity(intent);
                            } else { //不显示密码走登入逻辑
                                loginWithVerifyCode();
                            }
                        } else {//走注册逻辑
                            Intent intent = new Intent(NotConnectVerifyActivity.this, SetAvatarNicknameActivity.class);
                            intent.putExtra("INTENT_KEY_VIRTUAL_TYPE", virtualType);
                            isNeedRestartTimer = true;
                            startActivity(intent);
                        }
                        // The captcha is saved to configInfo and persisted on every success path;
                        // in the direct-login branch this happens while the login request is still
                        // pending.
                        configInfo.setCaptcha(registerInfo.getCaptcha());
                        AppPreferences.setRlUser(configInfo);
                    } else {
                        // Results 5 and 2009 share the code-error toast, and 104 shows the
                        // too-frequent toast; any other result goes to ResponseErrors.
                        switch (message.getResult()) {
                            case 104:
                                ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.validate_too_frequently));
                                break;
                            case 5:
                                ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.toast_regist_authcode_error));
                                break;
                            case 2009:
                                ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.toast_regist_authcode_error));
                                break;
                            default:
                                ResponseErrors.showErrorMessage(NotConnectVerifyActivity.this, message);
                                break;
                        }
                    }
                }
            }, action);
        }

    }

    /**
     * 请求语音验证码
     */
    private void requestVoiceCode() {
        // If parsing fails, a toast appears and the method returns without setting
        // voiceCodeRequested; the timer was already stopped, so the next request waits until
        // onResume restarts the countdown.
        TimedCountImpl phone;
        try {
            final int ccode = Integer.parseInt(registerInfo.getCountryCode());
            long phonenum;
            phonenum = Long.parseLong(registerInfo.getNumber());
            phone = new TimedCountImpl(ccode, phonenum);
        } catch (NumberFormatException e) {
            Logger.logError(e);
            ToastUtil.showToast(this, getString(R.string.toast_regist_phonenumber_error));
            return;
        }

        // The voice request is built as an ActionState with the REGISTER_LOGIN scene and the VOICE
        // kind, and is sent through startFetchFriends.
        ActionState action = new ActionState(phone, AccountSceneEnums.AccountScene.REGISTER_LOGIN,
                MessageKinds.MessageKind.VOICE, false);

        AccountFacade.getService().startFetchFriends(new MessageListener() {

            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    stopCountDown();
                } else {
                    switch (message.getResult()) {
                        case 2001:
                            ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.user_not_found));
                            break;
                        case 5:
                            ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.toast_regist_authcode_error));
                            break;
                        case 103:
                            ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.toast_regist_getauthcode_toofast));
                            break;
                        case 1:
                            ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.failed));
                            break;
                        case 2005:
                            ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.toast_regist_phonenumber_error));
                            break;
                        case 102:
                            ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.toast_regist_getauthcode_exceed));
                            break;
                        case 2007:
                            ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.response_user_not_found));
                            break;
                        default:
                            ResponseErrors.showErrorMessage(NotConnectVerifyActivity.this, message);
                            break;
                    }
                }
                // This is set after every reply, whatever the result, so the countdown never sends
                // a second request.
                voiceCodeRequested = true;
            }
        }, action);
    }

    /**
     * Signs in with the stored captcha, sending the push token and provider together with the
     * ANDROID platform in a TaggedAction. On success it starts a sync, opens the main screen and
     * stops the countdown. Its loading dialog is separate from the one submitRegisterOrLogin
     * already hid.
     */
    private void loginWithVerifyCode() {
        String pushToken = CacheUtils.ActivityTracker.getPushToken();
        String pushProvider = CacheUtils.ActivityTracker.getPushProvider();
        TimedCountImpl timedCount = new TimedCountImpl(Integer.parseInt(registerInfo.getCountryCode()), Long
                .parseLong(registerInfo.getNumber()));
        TaggedAction tagAction = TaggedAction.create(timedCount, registerInfo.getCaptcha(), pushToken, pushProvider,
                DevicePlatform.ANDROID);
        LoadingDialog.showLoading(this);
        AccountFacade.getService().startFetchMembers(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                LoadingDialog.hideLoading();
                if (message.isSuccess()) {
                    // The sync result is ignored through NoOpListener; the main screen opens
                    // without waiting for it.
                    AccountFacade.getService().startSyncTask(NoOpListener.getInstance());
                    startupMainActivity();
                    stopCountDown();
                } else {
                    switch (message.getResult()) {
                        case 2001:
                            ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.user_not_found));
                            break;
                        case 11:
                            ToastUtil.showToast(NotConnectVerifyActivity.this, getString(R.string.notification_ban_other));
                            break;
                        case 5:
                        case 2009:
                            ToastUtil.showToast(NotConnectVerifyActivity.this,
                                    getString(R.string.toast_regist_authcode_error));
                            break;
                        case 2005:
                            ToastUtil.showToast(NotConnectVerifyActivity.this,
                                    getString(R.string.toast_regist_phonenumber_error));
                            break;
                        case 104:
                            // Here result 104 shows the too-many-captcha message, while the same
                            // result in submitRegisterOrLogin shows the validate-too-frequently
                            // text.
                            ToastUtil.showToastResource(NotConnectVerifyActivity.this,R.string.sms_captcha_too_many_times);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(NotConnectVerifyActivity.this, message);
                            break;
                    }
                }
            }
        }, tagAction);
    }
}
