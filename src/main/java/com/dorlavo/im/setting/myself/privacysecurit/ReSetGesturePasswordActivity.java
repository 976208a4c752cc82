/*
 * Shows the account's stored email in a hint text and lets the user resend an email through
 * RequestDispatcher. After a successful send, the resend text is disabled for a 120-second
 * countdown driven by a reposted Runnable. When an EventXi event carrying this class's name
 * arrives, it opens CreateGestureActivity and finishes. onDestroy removes any pending countdown
 * tick.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.redpacketui.utils.annotations.EventXi;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.OkDialog;

public class ReSetGesturePasswordActivity extends ShanLiaoActivityWithBack {
    /**
     * Holds this class's name, the value regestNotifiCation compares incoming event names against.
     */
    public static final String GOTOCREATEGESTURE = ReSetGesturePasswordActivity.class.getName();
    @BindView(R.id.tvFirstStep)
    TextView tvFirstStep;
    @BindView(R.id.tvResendEmail)
    TextView tvResendEmail;
    @BindView(R.id.tvCancelBind)
    TextView tvCancelBind;
    boolean countdownRunning;
    /**
     * Countdown length in seconds; remainingSeconds starts at it and is reset to it when a
     * countdown ends.
     */
    final int totalCountdownSeconds = 120;
    int remainingSeconds = totalCountdownSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_email);
        displayEmailHint();
    }

    private void displayEmailHint() {
        final String email = ChatHistoryStore.getInstance().getEmail();
        // The email replaces the format placeholder in R.string.checkemail.
        final String text = String.format(UiUtils.getString(R.string.checkemail), email);
        tvFirstStep.setText(text);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.resetting_gesture_password);
    }

    @OnClick({R.id.tvResendEmail
    })
    public void onViewClicked(View view) {
        // Clicks are dropped when AppUtils reports that the 2000 ms throttle interval has not
        // passed.
        if(!AppUtils.isThrottleIntervalPassed(2000L)){
            return;
        }
        switch (view.getId()) {
            case R.id.tvResendEmail:
                resendEmail();
                break;
        }
    }

    @EventXi
    public void regestNotifiCation(String name) {
        // Only an event whose name equals this class's name opens CreateGestureActivity. finish
        // removes this screen so back does not return to it.
        if (getClass().getName().equals(name)) {
            Intent intent = new Intent();
            intent.setClass(this, CreateGestureActivity.class);
            UiUtils.ShowToast(UiUtils.getString(R.string.gesturereset));
            startActivity(intent);
            finish();

        }
    }


    private void resendEmail() {
        LoadingDialog.show(this);
        RequestDispatcher.getInstance()
                .buildTaskRequest(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage message) {
                        LoadingDialog.dismiss();
                        // Only a successful send starts the countdown; failures do not start it.
                        if (message.isSuccess()) {
                            startCountdown();
                        } else {
                            // Codes 2053 and 2056 get their own messages, a toast and an OkDialog
                            // respectively; any other code shows the text from ResponseErrors.
                            switch (message.getResult()) {
                                case 2053:
                                    ToastUtil.showToastResource(activityContext,
                                            R.string.error_unset_activation_email);
                                    break;
                                case 2056:
                                    OkDialog okDialog = new OkDialog(activityContext);
                                    okDialog.setMessageRes(R.string.too_frequent_to_try);
                                    okDialog.show();
                                    break;
                                default:
                                    ToastUtil.showToast(
                                            activityContext,
                                            ResponseErrors.getErrorMessage(ReSetGesturePasswordActivity.this, message));
                                    break;
                            }
                        }
                    }
                });
    }

    private String formatResendText(int id, String numText) {
        return String.format(getResources().getString(id), numText);
    }

    /**
     * While remainingSeconds is above 0, each tick decrements it, shows it and posts the next
     * tick. Starting from 120, the text shows 119 down to 0. One more tick after reaching 0
     * re-enables the text, restores its label and resets the count, about 121 seconds in all. A
     * null tvResendEmail ends the loop.
     */
    private Runnable countdownTask = () -> {
        if (tvResendEmail == null) {
            stopCountdown();
        } else {
            if (remainingSeconds > 0) {
                tvResendEmail.setEnabled(false);
                remainingSeconds--;
                tvResendEmail.setText(formatResendText(R.string.resend_email_time, remainingSeconds + ""));
                startCountdown();
            } else {
                tvResendEmail.setEnabled(true);
                tvResendEmail.setText(R.string.resend_email);
                countdownRunning = false;
                remainingSeconds = totalCountdownSeconds;
            }
        }
    };

    private void startCountdown() {
        tvResendEmail.setEnabled(false);
        // Posts a single tick one second ahead; the tick calls this method again, which is what
        // makes it repeat.
        ThreadUtils.postWithDelayMillis(countdownTask, 1000);
    }

    private void stopCountdown() {
        ThreadUtils.removeCallbacks(countdownTask);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick before destruction stops the loop from running on a destroyed
        // activity.
        stopCountdown();
        super.onDestroy();
    }
}
