/*
 * Shows the result of scanning a desktop sign-in code and lets the user confirm or cancel that
 * sign-in through UrlRouter, using the code text from the QRCODE_RESULT extra. A validity period
 * from the EXPIRED_TIME extra drives a one-second CountdownTask on the profile scheduler. Once the
 * deadline passes, the task marks the code expired and posts a LoginEvent on the shared
 * LoginEventBus. This activity subscribes to that bus and, on the UI thread, stops the countdown
 * and disables login.
 */
package com.dorlavo.im.setting.myself.authorize;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.EventFacade;
import com.alsara.lib.behind.client.util.PeriodicScheduler;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.scanlaunch.ScanLauncher;
import com.dorlavo.im.setting.myself.authorize.event.LoginEvent;
import com.dorlavo.im.setting.myself.authorize.event.LoginEventBus;
import com.dorlavo.im.setting.myself.link.UrlRouter;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.TimerTask;

/**
 * 电脑版扫码授权登录结果页面：包含授权登录、取消登录授权按钮
 */
public class AuthorizeLoginResultActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    private TextView loginButton, cancelButton;
    private String qrCodeResult;//扫描后的结果，短链接里面的参数
    /**
     * 二维码是否过期：过期后显示不同的按钮和文案
     */
    private boolean expired = false;


    private long expireDurationMs;//二维码的有效期，毫秒
    private long expireAtMillis;

    private TextView topView;

    private PeriodicScheduler scheduler;
    private CountdownTask expiryTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before startCountdown, which depends on expireDurationMs. Views are
        // bound afterwards, which works because showExpiredState runs from onResume, not here.
        readIntentExtras();
        setContentView(R.layout.activity_authorize_login_result);
        onStartInit();
        registerEventBus();
        startCountdown();
        bindViews();
        bindClickListeners();
    }

    @Override
    protected void onBackClick(View v) {
        //返回时取消授权
        UrlRouter.getInstance().openExternalLink(qrCodeResult);
        super.onBackClick(v);
    }

    @Override
    protected void onStartInit() {
        super.onStartInit();
        getBackButton().getBgImageView().setVisibility(View.GONE);
        getBackButton().getTextView().setVisibility(View.VISIBLE);
        getBackButton().getTextView().setText(R.string.close);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showExpiredState();
    }

    private void registerEventBus() {
        LoginEventBus.getBus().register(this);
    }

    private void unregisterEventBus() {
        LoginEventBus.getBus().unregister(this);
    }

    private void readIntentExtras() {
        this.qrCodeResult = getIntent().getStringExtra("QRCODE_RESULT");
        //获取二维码有效期（秒），转为毫秒
        this.expireDurationMs = getIntent().getLongExtra("EXPIRED_TIME", -1)*1000;
        // The extra is in seconds: 60 gives 60000 ms and a deadline one minute from now, while a
        // missing extra gives -1 * 1000 = -1000, which startCountdown treats as already expired.
        expireAtMillis = System.currentTimeMillis() + expireDurationMs;
    }

    private void startCountdown() {
        // A negative duration skips the timer and sets expired directly. Zero is still scheduled
        // and reports expiry on the first tick at which the clock has moved past the deadline.
        // Otherwise the task runs at once and then every 1000 ms until stopCountdown cancels it.
        if (this.expireDurationMs < 0) expired = true;
        else {
            if (this.scheduler == null) {
                scheduler = EventFacade.getService().getProfile().getScheduler();
            }
            if (this.expiryTimer == null) {
                expiryTimer = new CountdownTask();
            }
            scheduler.schedule(this.expiryTimer, 0L, 1000L);
        }
    }

    private void stopCountdown() {
        if (this.expiryTimer != null) {
            // The task is cancelled and both references are cleared, so a later startCountdown
            // would create a new task and fetch the scheduler again.
            expiryTimer.cancel();
            expiryTimer = null;
        }
        if (scheduler != null) {
            scheduler.flush();
            scheduler = null;
        }
    }

    private void bindViews() {
        this.loginButton = (TextView) findViewById(R.id.btnLogin);
        this.cancelButton = (TextView) findViewById(R.id.btnCancelLogin);
        this.topView = (TextView) findViewById(R.id.tvTopView);
    }

    private void bindClickListeners() {
        this.loginButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    private void showExpiredState() {
        // Acts only once the views are bound and the code is expired. The login button loses its
        // listener and is disabled so no confirmation can be sent.
        if (topView != null && loginButton != null && expired) {
            topView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_authorize_failure_icon, 0, 0);
            topView.setText(R.string.computer_qr_code_invalidation);
            topView.setTextColor(getResources().getColor(R.color.color_e70d09));

            this.loginButton.setOnClickListener(null);
            this.loginButton.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matters because the bus is a static singleton that would otherwise keep a
        // reference to this destroyed activity and keep delivering to it.
        stopCountdown();
        unregisterEventBus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                //授权登录

                boolean isConnected = CacheUtils.ActivityTracker.isNetworkConnected(this);
                // An offline device only gets a toast; the confirmation is still requested and the
                // page still closes.
                if (!isConnected) {
                    ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.toast_plscheckconnect);
                }
                //确认二维码信息
                UrlRouter.getInstance().openInternalLink(this.qrCodeResult);
                onBackPressed();
                break;
            case R.id.btnCancelLogin:
                //需要向服务器返回取消授权的请求
                UrlRouter.getInstance().openExternalLink(this.qrCodeResult);
                onBackPressed();
                //延迟100毫秒后重新打开扫描页
                ThreadUtils.postDelayed(()->{
                    ScanLauncher.startScan(ViewMediaUtils.getTopActivity());
                }, 100L);
                break;
        }
    }

    @Subscribe
    public void handle(LoginEvent event) {
        // A Guava EventBus delivers on the posting thread, here the scheduler's thread, so view
        // changes are moved to the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isSuccess is true for the events CountdownTask posts, so this branch marks
                // expiry. It is skipped once the activity is finishing or destroyed.
                if (!isFinishingOrDestroyed() && event.isSuccess()) {
                    stopCountdown();
                    showExpiredState();
                }
            }
        });
    }

    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Each tick compares the clock with the fixed deadline. After expiry it posts again on
            // every tick until the handler's stopCountdown cancels the task.
            if (System.currentTimeMillis() > expireAtMillis) {
                expired = true;
                LoginEventBus.getBus().post(new LoginEvent(true));
            }
        }
    }
}
