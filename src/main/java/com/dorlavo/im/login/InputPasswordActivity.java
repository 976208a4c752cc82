/*
 * Runs the password step of phone-number login. A tap on next stores the typed password in the
 * inherited registerInfo. If no request is pending, it sends a login request built from
 * registerInfo's country code, number, captcha and password plus cached device details through
 * AccountFacade's service. On success the listener starts a background sync and opens the main
 * screen. On failure it maps the server result code to a toast or dialog. The forgot-password link
 * opens ForgetPwdActivity for a result, and when that screen returns RESULT_OK a second,
 * captcha-only login is sent with the captcha now held in registerInfo.
 */
package com.dorlavo.im.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.f.o.a.b.b.b.action.TaggedAction;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.setting.myself.privacysecurit.ForgetPwdActivity;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

/**
 * Depends on the base class for registerInfo, inputMethodManager, the right title button, activity
 * tracking and startupMainActivity.
 */
public class InputPasswordActivity extends RegisterLoginBaseActivity {

    private EditText passwordEditText;

    private Button nextButton;

    /**
     * Set just before the password request is sent and cleared at the start of its callback, so
     * repeated taps on next while waiting send nothing extra and a failed attempt can be retried.
     */
    private boolean loginInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected_password);
        addActivity(this);
        initUIListener();
        // No phone number yet: fill in the stored details
        if (StringUtils.isEmpty((CharSequence) registerInfo.getNumber())) {
            String deviceId = CacheUtils.ActivityTracker.getDeviceId();
            registerInfo.setDeviceId(deviceId);
            String sysVersion = CacheUtils.ActivityTracker.getSystemVersion();
            registerInfo.setSystemVersion(sysVersion);
            String model = CacheUtils.ActivityTracker.getDeviceModel();
            registerInfo.setDeviceModel(model);
            String iccid = CacheUtils.ActivityTracker.getSimSerial();
            registerInfo.setDeviceId(iccid);
            String name = CacheUtils.ActivityTracker.getDeviceName();
            registerInfo.setPassword(name);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The focus and keyboard request runs 300 ms after resume instead of at once, so the
        // window has time to show before the field takes focus and the soft keyboard is asked for.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordEditText.requestFocus();
                passwordEditText.setFocusable(true);
                passwordEditText.setFocusableInTouchMode(true);
                // Now show the keyboard manually
                inputMethodManager.showSoftInput(passwordEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300L);
    }

    /**
     * Called once from onCreate after setContentView, because the findViewById lookups need the
     * inflated layout; it hides the title bar's right button and wires the two click handlers.
     */
    public void initUIListener() {
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.GONE);
        TextView tvForgotPwd = (TextView) findViewById(R.id.tvForgotPwd);
        passwordEditText = (EditText) findViewById(R.id.edtPassword);
        nextButton = (Button) findViewById(R.id.btn_next);
        // The forgot-password link is wired only when the layout contains it; without it the
        // screen offers just password login.
        if (tvForgotPwd != null) {
            tvForgotPwd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_KEY_FROM", InputPasswordActivity.class.getCanonicalName());
                    // Both values are parsed from strings, so a country code like "86" becomes 86;
                    // an empty or non-numeric value throws NumberFormatException here and the
                    // screen is never opened.
                    intent.putExtra("INTENT_COUNTRY_CODE", Integer.parseInt(registerInfo.getCountryCode()));
                    intent.putExtra("INTENT_PHONE_NUMBER", Long.parseLong(registerInfo.getNumber()));
                    intent.setClass(InputPasswordActivity.this, ForgetPwdActivity.class);
                    // Request code 0 is not checked when the result comes back; onActivityResult
                    // acts on the result code alone.
                    gotoActivityForResult(intent, 0);
                }
            });
        }
        nextButton.setOnClickListener((View v) -> {
            String password = passwordEditText.getText().toString();
            if (StringUtils.isEmpty((CharSequence) password)) {
                ToastUtil.showToast(this, getString(R.string.toast_regist_plsinput_password));
                return;
            }
            registerInfo.setPassword(password);
            // The password is stored even while a request is pending, but only the first tap
            // sends; later taps just update registerInfo until the callback clears the flag.
            if(!loginInProgress) {
                loginWithPassword();
            }
        });
    }

    @Override
    protected String getNavigationTitle() {
        return UiUtils.getString(R.string.input_password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK from a screen started here, whatever its request code, triggers the
        // captcha login; other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            loginWithCaptcha();
        }
    }

    private void loginWithPassword() {
        String deviceId = CacheUtils.ActivityTracker.getDeviceId();
        String name = CacheUtils.ActivityTracker.getDeviceName();
        // Country code and number are parsed the same way as for the forgot-password intent, so
        // the same NumberFormatException applies before the dialog or flag is touched.
        TimedCountImpl tcDevide = new TimedCountImpl(Integer.parseInt(registerInfo.getCountryCode()), Long.parseLong(registerInfo.getNumber()));
        TaggedAction taggedAction = TaggedAction.create(tcDevide, registerInfo.getCaptcha(), registerInfo.getPassword(), deviceId, name, DevicePlatform.ANDROID);
        LoadingDialog.show(this);
        loginInProgress = true;
        // The request goes to the account service with the listener below; the result arrives
        // later as a BaseMessage whose isSuccess and getResult decide the outcome.
        AccountFacade.getService().startFetchMembers(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                loginInProgress = false;
                if (message.isSuccess()) {
                    // The sync is started with a listener that ignores its outcome, so login
                    // continues to the main screen whether or not the sync succeeds.
                    AccountFacade.getService().startSyncTask(NoOpListener.getInstance());
                    startupMainActivity();
                } else {
                    // The loading dialog is dismissed only on failure so the user can correct
                    // input; on success it is left to the main-screen switch.
                    LoadingDialog.dismiss();
                    // Each listed result code gets its own message string; for example 2015 shows
                    // the wrong-password text, and any code not listed falls to ResponseErrors for
                    // a generic message.
                    switch (message.getResult()) {
                        case 2001:
                            ToastUtil.showToast(InputPasswordActivity.this, getString(R.string.user_not_found));
                            break;
                        case 2009:
                            ToastUtil.showToast(InputPasswordActivity.this, getString(R.string.toast_regist_authcode_error));
                            break;
                        case 2005:
                            ToastUtil.showToast(InputPasswordActivity.this, getString(R.string.toast_regist_phonenumber_error));
                            break;
                        case 2015:
                            ToastUtil.showToast(InputPasswordActivity.this, getString(R.string.error_password));
                            break;
                        case 104:
                            ToastUtil.showToastResource(InputPasswordActivity.this, R.string.sms_captcha_too_many_times);
                            break;
                        case 11:
                            ToastUtil.showToast(InputPasswordActivity.this,getString(R.string.notification_ban_other));
                            break;
                        case 2058:
                            // Code 2058 uses a modal dialog instead of a toast, so the message
                            // stays until the user taps OK.
                            RoundCancelNoTitleDialog deleteDialog = new RoundCancelNoTitleDialog(InputPasswordActivity.this);
                            // ColorDrawable(0) is a fully transparent color, which lets the
                            // dialog's own rounded layout show without the default window
                            // background behind it.
                            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                            deleteDialog.setMessageText(getString(R.string.too_frequent_to_try));
                            deleteDialog.setCancelButton(getString(R.string.ok), d -> d.dismiss());
                            deleteDialog.show();
                            break;
                        default:
                            ResponseErrors.showErrorMessage(InputPasswordActivity.this, message);
                            break;
                    }
                }
            }
        }, taggedAction);
    }

    /**
     * Sends the same kind of request as the password login but through the create overload without
     * a password, using the captcha placed in registerInfo; it does not touch loginInProgress.
     */
    private void loginWithCaptcha() {
        String deviceId = CacheUtils.ActivityTracker.getDeviceId();
        String name = CacheUtils.ActivityTracker.getDeviceName();
        int countryCode = Integer.parseInt(registerInfo.getCountryCode());
        long phoneNumber = Long.parseLong(registerInfo.getNumber());
        TimedCountImpl timedCount = new TimedCountImpl(countryCode, phoneNumber);
        TaggedAction taggedAction = TaggedAction.create(timedCount, registerInfo.getCaptcha(), deviceId, name, DevicePlatform.ANDROID);
        LoadingDialog.show(this);
        AccountFacade.getService().startFetchMembers(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                // Here the dialog is dismissed before checking the result, for both success and
                // failure.
                LoadingDialog.dismiss();
                if (message.isSuccess()) {
                    AccountFacade.getService().startSyncTask(NoOpListener.getInstance());
                    startupMainActivity();
                } else {
                    switch (message.getResult()) {
                        case 2001:
                            ToastUtil.showToast(InputPasswordActivity.this, getString(R.string.user_not_found));
                            break;
                        // Result 5 falls through to the same wrong-code message as 2009; codes
                        // 2015 and 2058 have no case here and reach the default handler.
                        case 5:
                        case 2009:
                            ToastUtil.showToast(InputPasswordActivity.this, getString(R.string.toast_regist_authcode_error));
                            break;
                        case 2005:
                            ToastUtil.showToast(InputPasswordActivity.this, getString(R.string.toast_regist_phonenumber_error));
                            break;
                        case 104:
                            ToastUtil.showToastResource(InputPasswordActivity.this, R.string.sms_captcha_too_many_times);
                            break;
                        case 11:
                            ToastUtil.showToast(InputPasswordActivity.this,getString(R.string.notification_ban_other));
                            break;
                        default:
                            ResponseErrors.showErrorMessage(InputPasswordActivity.this, message);
                            break;
                    }
                }
            }
        }, taggedAction);
    }
}
