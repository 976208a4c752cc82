/*
 * Shows a QR-code payment order and lets the user pay it with the wallet's pay password. The order
 * info comes from an intent extra and is fetched from the server in restoreFragmentState; if the
 * code is still valid, the order is shown, a countdown to its expiry starts and the order is
 * subscribed to. Paying goes through a password screen started for result 1001, and its result
 * feeds handleClipboardText, which sends the encrypted password. paymentDone decides whether
 * onDestroy unsubscribes, and the pay button's visibility decides whether back asks before
 * leaving.
 */
package com.dorlavo.im.setting.wallet.bill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.facade.MessageSender;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.pay.qrcode.MetooPayQrCodeInfo;
import com.lanvevo.f.o.a.b.b.b.entity.LabelHolder;
import com.lanvevo.f.o.a.b.b.a.o.virtualnumber.GetVirtualNumberBillResponseData;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.redpacket.RedPacketsInputPayPswDialog;
import com.dorlavo.im.redpacket.SetPayPswActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class MetooPayBillActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener {

    @BindView(R.id.ll_root_container)
    LinearLayout mRootContainer;
    @BindView(R.id.iv_icon)
    CustomRoundImage mIvIcon;
    @BindView(R.id.tv_amount)
    TextView mTvAmount;
    @BindView(R.id.tv_invalid_time_pay)
    TextView mTvInvalidTimePay;
    @BindView(R.id.tv_order_type)
    TextView mTvOrderType;
    @BindView(R.id.tv_virtual_number)
    TextView mTvVirtualNumber;
    @BindView(R.id.tv_pay_status)
    TextView mTvPayStatus;
    @BindView(R.id.tv_trans_number)
    TextView mTvTransNumber;
    @BindView(R.id.btn_pay)
    Button mBtnPay;
    /**
     * Read in parseIntentExtras; if it is null, onCreate closes the screen. Every request uses its
     * order id, order number, type or code number.
     */
    private MetooPayQrCodeInfo qrCodeInfo;
    /**
     * Created once the order is shown and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by a successful payment; while it is false, onDestroy sends the unsubscribe for
     * this order.
     */
    private boolean paymentDone = false;
    /**
     * Cancel dialog, built on the first guarded back press and reused afterwards.
     */
    private CommonDialog payDialog;

    /**
     * parseIntentExtras reads the info back under the same key.
     */
    public static Intent getStartIntent(Context context, MetooPayQrCodeInfo qrCodeInfo) {
        Intent intent = new Intent(context, MetooPayBillActivity.class);
        intent.putExtra("METOO_PAY_QR_CODE_INFO", qrCodeInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metoo_pay_bill_activity);
        setShanliaoTitle(R.string.pay_order);

        // Hides both parts of the title's right button, which has no action here.
        unregisterReceivers();

        // qrCodeInfo is expected to be filled by parseIntentExtras during super.onCreate. Without
        // the extra, the screen closes before any request is sent.
        if (this.qrCodeInfo == null) {
            this.finish();
        } else {
            restoreFragmentState();
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped after a paid order and when no info was given, since unsubscribeOrder reads
        // qrCodeInfo.
        if (!paymentDone && qrCodeInfo != null) {
            unsubscribeOrder();
        }

        // Cancelling stops ticks and the expiry callback once the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    protected void onBackClick(View view) {
        // The title's back takes the same path as the system back, including the cancel prompt.
        onBackPressed();
    }

    @Override
    protected void parseIntentExtras() {
        qrCodeInfo = (MetooPayQrCodeInfo) getIntent().getSerializableExtra("METOO_PAY_QR_CODE_INFO");
    }

    protected void unregisterReceivers() {
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.GONE);
    }

    @Override
    protected void onViewBound() {

    }

    @Override
    protected void onViewsReady() {
        mBtnPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                onPayClicked();
                break;
        }
    }

    /**
     * Fetches the order by order id, type value and code number behind a loading dialog. An
     * invalid code or a failed reply hides the order and shows a toast; a valid one fills the
     * views and subscribes to the order.
     */
    private void restoreFragmentState() {
        LoadingDialog.show(this);
        MessageFacade.getInstance().sendMessage(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                // UI updates run only when isFinishingOrDestroyed() is false, in the same way the timer
                // callbacks are guarded.
                if (!isFinishingOrDestroyed()) {
                    LoadingDialog.dismiss();

                    if (message.isSuccess()) {
                        GetVirtualNumberBillResponseData getVirtualNumberBillResponseData = (GetVirtualNumberBillResponseData) message;
                        if (getVirtualNumberBillResponseData.isQrCodeInvalid()) {
                            mRootContainer.setVisibility(View.GONE);
                            showToast(R.string.qrcode_invalid);
                        } else {
                            mRootContainer.setVisibility(View.VISIBLE);
                            showOrderInfo(getVirtualNumberBillResponseData);
                            subscribeOrder();
                        }
                    } else {
                        mRootContainer.setVisibility(View.GONE);
                        showToast(ResponseErrors.getErrorMessage(MetooPayBillActivity.this, message));
                    }
                }
            }
        }, qrCodeInfo.getOrderId(), qrCodeInfo.getQrCodeOrderType().getValue(), qrCodeInfo.getQrCodeNumber());
    }

    private void subscribeOrder() {
        // Sends the order id and order number with a listener that ignores the reply;
        // unsubscribeOrder sends the same pair when the screen closes unpaid.
        MessageSender.getInstance().sendFileAlt(NoOpListener.getInstance(), qrCodeInfo.getOrderId(), qrCodeInfo.getOrderNumber());
    }

    private void unsubscribeOrder() {
        MessageSender.getInstance().unsubscribe(NoOpListener.getInstance(), qrCodeInfo.getOrderId(), qrCodeInfo.getOrderNumber());
    }


    private void showOrderInfo(GetVirtualNumberBillResponseData getVirtualNumberBillResponseData) {
        GetVirtualNumberBillResponseData.QrCodeBill qrCodeBill = getVirtualNumberBillResponseData.getQrCodeBill();
        mIvIcon.setImageResource(R.drawable.wallet_icon_bigbalance);
        // The invalid time is a count of seconds and starts the countdown.
        startCountdown(getVirtualNumberBillResponseData.getQrCodeInvalidTime());
        // This formatted text is also what onPayClicked hands to the password screen as the price.
        mTvAmount.setText(AppUtils.formatMoney(qrCodeBill.getPrice()));
        mTvOrderType.setText(AppUtils.getVirtualNumberPayText(qrCodeBill.getQrCodeOrderType()));
        mTvVirtualNumber.setText(qrCodeBill.getVirtualNumber());
        mTvPayStatus.setText(AppUtils.getPayStatusText(qrCodeBill.getQrCodePayStatus()));
        mTvTransNumber.setText(qrCodeBill.getBillNo());
    }

    /**
     * Needs a network. The has_password preference, stored as the string "true" or "false" with
     * "false" as default, then chooses between the password screen and setting up a password.
     */
    private void onPayClicked() {
        if (!NetworkUtils.isNetworkConnected()) {
            showToast(R.string.network_is_failed_please_retry);
            return;
        }

        String has_password = (String) LanguagePrefs.getPreference(this, "has_password", "false");
        if (has_password.equals("true")) {
            Intent intent = new Intent(this, RedPacketsInputPayPswDialog.class);
            intent.putExtra("red_packets_price", mTvAmount.getText().toString());
            intent.putExtra("VIRTUAL_NUMBER_PAY", getString(R.string.virtual_number_pay));
            // onActivityResult matches request code 1001 to pick up the entered password.
            gotoActivityForResult(intent, 1001);
        } else {
            openPayPasswordSetup();
        }
    }

    /**
     * Checks whether a mobile label is bound: a success opens the forgot-password flow, any other
     * reply the set-password flow. No payment is sent from here.
     */
    private void openPayPasswordSetup() {
        LoadingDialog.show(this);
        LabelHolder mobileLabel = new LabelHolder("mobile");
        RequestDispatcher.getInstance().checkBind(reponse -> {
            LoadingDialog.dismiss();
            if (reponse.isSuccess()) {
                gotoActivity(new Intent(this, ForgetPayPswActivity.class));
            } else {
                gotoActivity(new Intent(this, SetPayPswActivity.class));
            }
        }, mobileLabel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with data for request 1001 starts a payment, so a cancelled
        // password screen sends nothing.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 1001:
                        String payPassword = data.getStringExtra("pay_psw");
                        handleClipboardText(payPassword);
                        break;
                }
            }
        }
    }

    /**
     * Sends the pay request with the order type value, code number, order id and the password
     * encrypted by PasswordEncryptor, behind a loading dialog.
     */
    private void handleClipboardText(String password) {
        LoadingDialog.show(this, R.string.please_wait, false, false);

        MessageFacade.getInstance().sendMessage(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                LoadingDialog.dismiss();
                if (message.isSuccess()) {
                    showToast(R.string.pay_success);
                    // paymentDone is set before finish, so onDestroy skips the unsubscribe.
                    paymentDone = true;
                    finish();
                } else if (10122 == message.getResult() || 10125 == message.getResult()) {
                    showToast(R.string.err_have_been_pay);
                    finish();
                } else {
                    showToast(ResponseErrors.getErrorMessage(MetooPayBillActivity.this, message));
                }
            }
        }, qrCodeInfo.getQrCodeOrderType().getValue(), qrCodeInfo.getQrCodeNumber(), qrCodeInfo.getOrderId(), PasswordEncryptor.encrypt(password));
    }

    @Override
    public void onBackPressed() {
        // The pay button is hidden only when the countdown ends, so before expiry back asks
        // whether to cancel and after it back leaves at once.
        if (mBtnPay.getVisibility() == View.VISIBLE) {
            showCancelOrderDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showCancelOrderDialog() {
        if (payDialog == null) {
            payDialog = new CommonDialog(this);
            payDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            payDialog.setTitle(getString(R.string.cancel_order));
            payDialog.setMessage(getString(R.string.sure_to_cancel_this_order));
            payDialog.setConfirmButton(getString(R.string.continue_pay), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog dialog) {
                    // Continuing restarts the pay flow, including its network and password checks.
                    onPayClicked();
                }
            });
            payDialog.setCancelButton(getString(R.string.cancel_order), new CommonDialog.CancelListener() {
                @Override
                public void onCancel(CommonDialog dialog) {
                    finish();
                }
            });
        }

        // Avoids showing the dialog a second time while it is open.
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
    }

    /**
     * Counts down from countdownSeconds in one-second steps. Ticks show whole seconds left,
     * rounded down, e.g. 89998 ms left shows 89 seconds.
     */
    private void startCountdown(int countdownSeconds) {
        countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isFinishingOrDestroyed() && millisUntilFinished > 0) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    // The duration is wrapped in an orange font tag and the whole string is parsed
                    // as HTML.
                    mTvInvalidTimePay.setText(Html.fromHtml(getString(R.string.format_please_pay_in_not_invalid_time, AppUtils.wrapFontColor(TimeFormatUtil.formatShortDuration(seconds), "#F7982F"))));
                }
            }

            @Override
            public void onFinish() {
                // On expiry the pay button is hidden, which also lets back leave without the
                // cancel prompt.
                if (!isFinishingOrDestroyed()) {
                    showToast(R.string.over_pay_time);
                    mTvInvalidTimePay.setText(R.string.over_pay_time);
                    mTvPayStatus.setText(R.string.order_has_expired);
                    mBtnPay.setVisibility(View.GONE);
                }
            }
        }.start();
    }
}
