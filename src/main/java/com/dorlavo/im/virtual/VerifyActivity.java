/*
 * Checks a one-time code for the phone number held in the shared registerInfo, then sends the user
 * to password entry, direct code login or profile setup. The intent extras read in initExtra
 * (virtual, SMS, multi-login and bind-phone) decide the phone label, whether the resend button
 * shows, and whether a countdown starts on open. The countdown is measured from a timestamp kept
 * in RequestThrottle under a key built from the country code and number; a Timer ticks every 1000
 * and posts updateCountdown to the main thread. Entering at least 5 characters triggers
 * verifyCode, and its success branch leads to InputPasswordActivity, loginWithCode or
 * SetAvatarNicknameActivity.
 */
package com.dorlavo.im.virtual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils.ActivityTracker;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.enums.verify.AccountSceneEnums;
import com.lanvevo.enums.verify.SignupEnums;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.lanvevo.f.o.a.b.b.b.action.SourceAction;
import com.lanvevo.f.o.a.b.b.b.action.TaggedAction;
import com.lanvevo.facade.AccountFacade;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.types.MessageKinds;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.login.CodeEditView;
import com.dorlavo.im.login.InputPasswordActivity;
import com.dorlavo.im.login.RegisterLoginBaseActivity;
import com.dorlavo.im.login.RequestThrottle;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyActivity extends RegisterLoginBaseActivity {

  public static final String URI = "content://sms/";

  private CodeEditView codeEditView;
  private TextView callButton;
  private TextView userInfoView;
  private TextView promptView;

  private boolean fromInputPassword;
  private boolean firstResume;
  private boolean isMultLogin = false;
  private boolean isBindPhone = false;
  private boolean isVirtual;
  private boolean isSmsMode;

  private boolean codeSent;
  private boolean sendCodeOnStart;
  private Timer countdownTimer;

  /**
   * The virtualOrBind argument is stored under EXTRA_KEY_IS_BIND_PHONE. INTENT_KEY_FROM carries
   * the caller's class name, which initExtra compares against InputPasswordActivity.
   */
  public static Intent newIntent(Activity activity, boolean isVirtual, boolean isSms, boolean virtualOrBind, boolean multLogin) {
    Intent intent = new Intent(activity, VerifyActivity.class);
    intent.putExtra("INTENT_KEY_FROM", activity.getClass().getCanonicalName());
    intent.putExtra("EXTRA_KEY_IS_VIRTUAL", isVirtual);
    intent.putExtra("EXTRA_KEY_IS_SMS", isSms);
    intent.putExtra("EXTRA_KEY_IS_MULT_LOGIN", multLogin);
    intent.putExtra("EXTRA_KEY_IS_BIND_PHONE", virtualOrBind);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_verify);
    addActivity(this);
    initExtra();
    initUIListener();
    // Same restore from configInfo as in SetAvatarNicknameActivity, but without the captcha, which
    // the user enters here.
    if (StringUtils.isEmpty(RegisterLoginBaseActivity.registerInfo.getNumber())) {
      RegisterLoginBaseActivity.registerInfo.setHadPassword(RegisterLoginBaseActivity.configInfo.getPassword());
      RegisterLoginBaseActivity.registerInfo.setCountryCode(RegisterLoginBaseActivity.configInfo.getCountryCode());
      RegisterLoginBaseActivity.registerInfo.setRegistered(RegisterLoginBaseActivity.configInfo.isRegistered());
      RegisterLoginBaseActivity.registerInfo.setNumber(RegisterLoginBaseActivity.configInfo.getNumber());
    }
    // This makes the first onResume skip the delayed focus request; later resumes focus the code
    // field again.
    firstResume = true;
    // Sets up the phone label, the resend button and the initial countdown.
    initVerifyState();
  }

  /**
   * Must run after initExtra and initUIListener, because it reads the flags and the bound views.
   */
  private void initVerifyState() {
    updateUserInfo();
    setupResendButton();
    sendCodeOnStart = shouldSendCode();
    if (sendCodeOnStart) {
      // The timestamp is recorded before the countdown starts, so the first tick sees almost no
      // elapsed time and shows the full wait.
      RequestThrottle.getInstance().recordTimestamp(getCountdownKey());
      startCountdown();
    }
  }

  private void setupResendButton() {
    // Virtual accounts that are not yet registered get no resend button at all.
    if (isVirtual && !registerInfo.isRegistered()) {
      callButton.setVisibility(View.GONE);
    } else {
      callButton.setVisibility(View.VISIBLE);
      callButton.setText(getResendTextRes());
      callButton.setEnabled(true);
    }
  }

  private void updateUserInfo() {
    // The phone number is shown unless this is a multi-login of a registered user outside SMS
    // mode; in that case the text points to the user's other device.
    if (isSmsMode || !isMultLogin || !registerInfo.isRegistered()) {
      userInfoView.setText("+" + RegisterLoginBaseActivity.registerInfo.getCountryCode() + " " + RegisterLoginBaseActivity.registerInfo.getNumber());
    } else {
      userInfoView.setText(getString(R.string.your_other_login_device));
    }
  }

  /**
   * Virtual with multi-login sends unless binding a phone. Virtual without multi-login sends only
   * when binding. Non-virtual with multi-login does not send. Non-virtual without multi-login
   * always sends.
   */
  private boolean shouldSendCode() {
    if (isVirtual) {
      if (isMultLogin) {
        return !isBindPhone;
      } else {
        return isBindPhone;
      }

    } else {
      if (isMultLogin) {
        return false;
      } else {
        return true;
      }
    }
  }

  private int getResendTextRes() {
    if (isVirtual || (isMultLogin && isBindPhone)) {
      return R.string.from_sms_send_code;
    } else {
      return R.string.resend_ver_code;
    }
  }

  /**
   * The result goes to ActionState.setSelected in requestSmsCode; it is false only for virtual
   * flows that are not binding a phone.
   */
  private boolean isResendAllowed() {
    if (isVirtual && !isBindPhone) {
      return false;
    } else {
      return true;
    }
  }

  @Override
  protected String getNavigationTitle() {
    // The right button's image and text are hidden whenever the title is requested.
    if (getRightButton() != null) {
      getRightButton().getBgImageView().setVisibility(View.GONE);
      getRightButton().getTextView().setVisibility(View.GONE);
    }
    return getString(R.string.input_sms_code_text);
  }

  @Override
  protected void onResume() {
    super.onResume();
    requestCodeFocus();
  }

  private void requestCodeFocus() {
    if (firstResume) {
      firstResume = false;
    } else {
      ThreadUtils.postDelayed(new Runnable() {
        @Override
        public void run() {
          codeEditView.getEditText().requestFocus();
          codeEditView.getEditText().setFocusable(true);
          codeEditView.getEditText().setFocusableInTouchMode(true);
          inputMethodManager.showSoftInput(codeEditView.getEditText(), InputMethodManager.SHOW_IMPLICIT);
        }
      }, 300);
    }
  }

  /**
   * Cancelling the timer first stops it from posting more updates to views of a destroyed
   * activity.
   */
  @Override
  protected void onDestroy() {
    cancelCountdown();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }


  public void initUIListener() {
    codeEditView = (CodeEditView) findViewById(R.id.et_verify);
    callButton = (TextView) findViewById(R.id.tv_verify_call);
    userInfoView = (TextView) findViewById(R.id.tvUserInfo);
    promptView = (TextView) findViewById(R.id.tv_verify_prompt);

    codeEditView.setOnInputEndCallBack(new CodeEditView.InputEndCallback() {
      @Override
      public void input(String text) {
        String codeStr = text.toString();
        // Codes shorter than 5 characters are ignored. The captcha is stored first because
        // verifyCode reads it back from registerInfo.
        if (codeStr.length() >= 5) {
          registerInfo.setCaptcha(codeStr);
          verifyCode();
        }
      }

      @Override
      public void afterTextChanged(String s) {

      }
    });

    // A resend records a fresh timestamp and restarts the countdown before the request goes out,
    // so the button is locked again right away.
    callButton.setOnClickListener((view -> {
      if (AppUtils.isNotRapidClick()) {
        RequestThrottle.getInstance().recordTimestamp(getCountdownKey());
        startCountdown();
        requestSmsCode();
      }
    }));

    // The button starts disabled; setupResendButton or the end of the countdown enables it.
    callButton.setEnabled(false);
  }


  public void initExtra() {
    isBindPhone = this.getIntent().getBooleanExtra("EXTRA_KEY_IS_BIND_PHONE", false);
    isMultLogin = this.getIntent().getBooleanExtra("EXTRA_KEY_IS_MULT_LOGIN", false);
    isVirtual = this.getIntent().getBooleanExtra("EXTRA_KEY_IS_VIRTUAL", false);
    isSmsMode = this.getIntent().getBooleanExtra("EXTRA_KEY_IS_SMS", false);
    String from = this.getIntent().getStringExtra("INTENT_KEY_FROM");
    if (InputPasswordActivity.class.getCanonicalName().equals(from)) {
      fromInputPassword = true;
    } else {
      fromInputPassword = false;
    }

  }

  /**
   * Any running timer is cancelled first, so a restart never leaves two timers ticking. The first
   * tick runs with no delay.
   */
  private void startCountdown() {
    cancelCountdown();
    countdownTimer = new Timer();
    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        // TimerTask runs on the Timer's own thread, so view updates are posted to the main thread.
        ThreadUtils.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            updateCountdown();
          }
        });
      }
    };
    countdownTimer.schedule(task, 0, 1000);
  }

  private void cancelCountdown() {
    if (countdownTimer != null) {
      countdownTimer.cancel();
      countdownTimer = null;
    }
  }

  // shows the remaining seconds of the 60 s resend interval, then re-enables the button
  private void updateCountdown() {
    callButton.setEnabled(false);
    // The value is truncated by integer division: with 12500 elapsed, (60000 - 12500) / 1000 = 47.
    int secondsLeft = (int) (60000 - RequestThrottle.getInstance().getElapsedMillis(getCountdownKey())) / 1000;
    // Once the interval has elapsed, the reset runs only if secondsLeft is below 0, for example -1
    // at 61000 elapsed. At 60000 to 60999 elapsed the value is 0, so neither branch runs and the
    // next tick decides.
    if (!RequestThrottle.getInstance().isIntervalElapsed(getCountdownKey(), 60000)) {
      String text = String.format(getString(R.string.x_seconds), String.valueOf(secondsLeft));
      callButton.setTextColor(getResources().getColor(R.color.default_input_color));
      callButton.setText(text);
    } else if (secondsLeft < 0) {
      cancelCountdown();
      callButton.setTextColor(getResources().getColor(R.color.main_style_color));
      callButton.setText(getResendTextRes());
      callButton.setEnabled(true);
    }
  }

  /**
   * With country code "44" and number "123" the key is "VerifyActivity44,123", so each number
   * keeps its own countdown; null parts become empty strings.
   */
  private String getCountdownKey() {
    return "VerifyActivity"
        + CacheUtils.ExceptionUtils.nullToEmpty(registerInfo.getCountryCode())
        + ','
        + CacheUtils.ExceptionUtils.nullToEmpty(RegisterLoginBaseActivity.registerInfo.getNumber());
  }

  private void verifyCode() {
    // A code that parses to 0 is rejected locally with a toast and no request is sent.
    int verCode = Integer.valueOf(RegisterLoginBaseActivity.registerInfo.getCaptcha());
    if (verCode == 0) {
      ToastUtil.showToast(this, getString(R.string.sms_error_title));
    } else {
      LoadingDialog.show(this);
      SourceAction action;
      // Registered numbers are verified in the LOGIN scene and new numbers in the REGISTER scene;
      // both use the same phone and captcha.
      if (registerInfo.isRegistered()) {
        action = new SourceAction(new TimedCountImpl(Integer.parseInt(RegisterLoginBaseActivity.registerInfo.getCountryCode()), Long.parseLong(RegisterLoginBaseActivity.registerInfo.getNumber())), RegisterLoginBaseActivity.registerInfo.getCaptcha(),
            SignupEnums.SignupScene.LOGIN);
      } else {
        action = new SourceAction(new TimedCountImpl(Integer.parseInt(RegisterLoginBaseActivity.registerInfo.getCountryCode()), Long.parseLong(RegisterLoginBaseActivity.registerInfo.getNumber())),
            RegisterLoginBaseActivity.registerInfo.getCaptcha(), SignupEnums.SignupScene.REGISTER);
      }


      AccountFacade.getService().request(new MessageListener() {
        @Override
        public void onMessage(BaseMessage msg) {
          LoadingDialog.dismiss();
          if (msg.isSuccess()) {
            cancelCountdown();
            if (RegisterLoginBaseActivity.registerInfo.isRegistered()) {
              // Registered users with a password go to password entry, registered users without
              // one log in with the code, and new users go to profile setup.
              if (RegisterLoginBaseActivity.registerInfo.isHadPassword()) {
                Intent intent = new Intent(VerifyActivity.this, InputPasswordActivity.class);
                RegisterLoginBaseActivity.isNeedRestartTimer = true;
                startActivity(intent);
                finish();
              } else {
                loginWithCode();
              }
            } else {
              Intent intent = new Intent(VerifyActivity.this, SetAvatarNicknameActivity.class);
              RegisterLoginBaseActivity.isNeedRestartTimer = true;
              startActivity(intent);
              finish();
            }

            // Runs after the navigation call. The captcha is copied into configInfo and persisted
            // with setRlUser, which is where SetAvatarNicknameActivity restores it from.
            configInfo.setCaptcha(RegisterLoginBaseActivity.registerInfo.getCaptcha());
            AppPreferences.setRlUser(configInfo);
          } else {
            showToast(ResponseErrors.getErrorMessage(VerifyActivity.this, msg));
          }
        }
      }, action);

    }
  }

  /**
   * Unlike the other requests here, the parse is guarded: a non-numeric country code or number
   * shows a toast and sends nothing.
   */
  private void requestSmsCode() {
    TimedCountImpl count = null;
    try {
      int nationId = Integer.parseInt(RegisterLoginBaseActivity.registerInfo.getCountryCode());
      long phoneNumber = Long.parseLong(RegisterLoginBaseActivity.registerInfo.getNumber());
      count = new TimedCountImpl(nationId, phoneNumber);
    } catch (NumberFormatException ex) {
      Logger.logError(ex);
      ToastUtil.showToast(VerifyActivity.this, getString(R.string.toast_regist_phonenumber_error));
      return;
    }


    ActionState action = new ActionState(count, AccountSceneEnums.AccountScene.REGISTER_LOGIN,
        MessageKinds.MessageKind.TEXT, false, isVirtual ? "virtual" : "");
    action.setSelected(isResendAllowed());
    AccountFacade.getService().startFetchFriends(new MessageListener() {
      @Override
      public void onMessage(BaseMessage msg) {
        if (!msg.isSuccess()) {
          // Known failure codes get specific toasts and any other code uses the ResponseErrors
          // message. codeSent is set after the reply whether it succeeded or not.
          switch (msg.getResult()) {
            case 102:
              ToastUtil.showToast(VerifyActivity.this, getString(R.string.toast_regist_getauthcode_exceed));
              break;
            case 5:
              ToastUtil.showToast(VerifyActivity.this, getString(R.string.toast_regist_authcode_error));
              break;
            case 103:
              ToastUtil.showToast(VerifyActivity.this, getString(R.string.toast_regist_getauthcode_toofast));
              break;
            case 2005:
              ToastUtil.showToast(VerifyActivity.this, getString(R.string.toast_regist_phonenumber_error));
              break;
            case 2001:
              ToastUtil.showToast(VerifyActivity.this, getString(R.string.user_not_found));
              break;
            case 2007:
              ToastUtil.showToast(VerifyActivity.this, getString(R.string.response_user_not_found));
              break;
            case 1:
              ToastUtil.showToast(VerifyActivity.this, getString(R.string.failed));
              break;
            default:
              ToastUtil.showToast(VerifyActivity.this, ResponseErrors.getErrorMessage(VerifyActivity.this, msg));
              break;
          }
        }
        codeSent = true;
      }
    }, action);

  }

  /**
   * Logs in directly with the captcha that was just verified; this is used for registered users
   * without a password.
   */
  private void loginWithCode() {
    String deviceDesc = ActivityTracker.getDeviceName();
    String deviceId = ActivityTracker.getDeviceId();
    int nationId = Integer.parseInt(RegisterLoginBaseActivity.registerInfo.getCountryCode());
    long phoneNumber = Long.parseLong(RegisterLoginBaseActivity.registerInfo.getNumber());
    TimedCountImpl countImpl = new TimedCountImpl(nationId, phoneNumber);
    TaggedAction task = TaggedAction.create(countImpl,
        RegisterLoginBaseActivity.registerInfo.getCaptcha(), deviceDesc,
        deviceId, DevicePlatform.ANDROID);
    LoadingDialog.show(this);
    AccountFacade.getService().startFetchMembers(new MessageListener() {
      @Override
      public void onMessage(BaseMessage msg) {
        LoadingDialog.dismiss();
        if (msg.isSuccess()) {
          // On success the sync task is started, the main screen opens and the countdown timer is
          // stopped.
          AccountFacade.getService().startSyncTask(NoOpListener.getInstance());
          startupMainActivity();
          cancelCountdown();
        } else {
          switch (msg.getResult()) {
            case 5:
            case 2009:
              ToastUtil.showToast(VerifyActivity.this, getString(R.string.toast_regist_authcode_error));
              break;
            case 104:
              ToastUtil.showToastResource(VerifyActivity.this, R.string.sms_captcha_too_many_times);
              break;
            case 2005:
              ToastUtil.showToast(VerifyActivity.this, getString(R.string.toast_regist_phonenumber_error));
              break;
            case 2001:
              ToastUtil.showToast(VerifyActivity.this, getString(R.string.user_not_found));
              break;
            case 11:
              ToastUtil.showToast(VerifyActivity.this, getString(R.string.notification_ban_other));
              break;
            default:
              ResponseErrors.showErrorMessage(VerifyActivity.this, msg);
              break;
          }
        }
      }
    }, task);
  }


}
