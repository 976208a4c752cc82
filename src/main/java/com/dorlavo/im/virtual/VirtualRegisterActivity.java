/*
 * Runs the phone-number screen for buying and registering a number, with a PhoneLoginView
 * presenter doing the UI and this activity serving as its VirtualLoginListener. Number checks and
 * list loads go to RequestDispatcher from a background executor, and their responses go back to
 * the presenter's listener. Once a payment is handed off, either to an external app through a VIEW
 * intent or to an in-app PayWebDialog, pollVirtualStatus asks for the payment state every 3 s and
 * stores it in lastResult and status. While the activity is resumed, showPendingResult turns a
 * settled status into an error or a paid-number confirmation. The event bus is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.dorlavo.im.virtual;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumCheckRequest;
import com.lanvevo.f.o.a.b.b.b.entity.TokenKey;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumPayResult;
import com.lanvevo.f.o.a.b.b.a.state.ContactDetails;
import com.lanvevo.f.o.a.b.b.a.state.AddressDetails;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.datamodel.enums.PayChannel;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtil;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.login.CountryCode;
import com.dorlavo.im.login.CountryList;
import com.dorlavo.im.login.RegisterLoginBaseActivity;
import com.dorlavo.im.login.SelectNetworkCountryActivity;
import com.dorlavo.im.login.contract.VirtualLoginListener;
import com.dorlavo.im.login.contract.LoginResultCallback;
import com.dorlavo.im.login.phone.PhoneLoginView;
import com.alsara.lib.behind.client.executor.BackgroundExecutor;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.pay.PayWebDialog;

/*
 * 虚拟登录 实现 VirtualLoginListener 的接口
 */
public class VirtualRegisterActivity extends RegisterLoginBaseActivity implements VirtualLoginListener {

    /**
     * The intent carries no extras, so the screen always starts with the presenter's default
     * country.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, VirtualRegisterActivity.class);
    }

    /**
     * Assigned in onCreate after the event bus is registered, so code that can run before that
     * point checks it for null.
     */
    private PhoneLoginView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        View rootView = layoutInflater.inflate(R.layout.activity_virtual_register, null);
        setContentView(rootView);
        // Registration comes before presenter is assigned, so a String event delivered in between
        // finds presenter null; handle guards against that.
        AppEventBus.getEventBus().register(this);
        presenter = new PhoneLoginView(rootView, this, this);
        getNavigationBar().setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity and keep delivering events to it.
        AppEventBus.getEventBus().unregister(this);
    }

    /**
     * Guava EventBus delivers every posted String here, but only "EVENT_LOADED" has an effect, and
     * the presenter is refilled on the UI thread because the post can come from any thread.
     */
    @Subscribe
    public void handle(final String value) {
        if ("EVENT_LOADED".equals(value)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (presenter != null) {
                        presenter.fillDefaultCountry();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 272 is handled, the code onSelectCountryClick
        // uses, so a cancelled picker leaves the presenter's country unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 272:
                    // The picker returns the chosen country as a JSON string, which
                    // CountryCode.fromJson turns back into an object before it goes to the
                    // presenter.
                    String countryCode = data.getStringExtra("INTENT_KEY_STRING");
                    CountryCode code = CountryCode.fromJson(countryCode);
                    presenter.applyCountryInfo(code);
                    break;
            }
        }
    }

    @Override
    public void onSelectCountryClick(boolean gotoVirtualRegister, boolean showVirtualCountry, String selectedCountry) {
        // The gotoVirtualRegister flag is not forwarded; only showVirtualCountry and the current
        // selection reach the picker.
        startActivityForResult(SelectNetworkCountryActivity.newIntent(this, showVirtualCountry, selectedCountry), 272);
    }


    @Override
    public void onVirtualLogin(final ActionState action) {
        loginWithVirtual(action);
    }

    @Override
    public void onCheckVirtual(final MessageListener listener, VirtualNumCheckRequest request) {
        // The loading dialog is closed inside the response callback just before the caller's
        // listener runs, so the listener always sees it dismissed.
        LoadingDialog.show(activityContext);
        new BackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                RequestDispatcher.getInstance().fetchCode(response -> {
                    LoadingDialog.dismiss();
                    listener.onMessage(response);
                }, request);
            }
        });

    }

    @Override
    public void onLoginClick() {
        // Calling finish removes this screen from the back stack, so pressing back on the
        // real-login screen does not return here.
        startActivity(RealLoginActivity.newIntent(this, RealLoginActivity.VIRTUAL_LOGIN_TAG));
        finish();
    }

    @Override
    public void onLoadVirtualList(final MessageListener listener, final TokenKey tokenKey) {
        new BackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Unlike onCheckVirtual, no loading dialog is shown, and the response goes
                // straight to the listener unchanged.
                RequestDispatcher.getInstance().fetchNumberCode(response -> listener.onMessage(response), tokenKey);
            }
        });
    }

    @Override
    public void onRequestServerPublicKey(LoginResultCallback callback) {
        VirtualRegisterHelper.fetchServerPublicKey(this, callback);
    }


    /**
     * Saves the order as "code,number,qrCodeInfo"; for example code 86 and number 123 are stored
     * as "86,123," followed by the QR info. showPendingResult reads this back, and nothing is
     * shown unless it is present; a null order stores nothing.
     */
    private void logPayInfo(VirtualNumPayResult tk) {
        if (tk != null) {
            CountryList.savePayNumber(tk.getCode() + "," + tk.getNumber() + "," + tk.getQrCodeInfo());
        }
    }

    /**
     * The order being paid for; pollVirtualStatus sends it with each status request, and onRetry
     * and showPendingResult read its code.
     */
    private VirtualNumPayResult payOrder;
    private PayWebDialog payDialog;
    private final String payErrorCode = "payerror";
    /**
     * Set when a payment starts or is retried, and cleared only in showPendingResult, so at most
     * one result screen is shown per payment.
     */
    private boolean paying;
    /**
     * The latest poll response; showPendingResult casts it to AddressDetails, but uses that only
     * in the success branch.
     */
    private BaseMessage lastResult;
    /**
     * Start of the 240 000 ms (four-minute) window after which a successful poll with no number
     * counts as a timeout.
     */
    private long startTime;
    private Status status = Status.STATUS_CALLING;
    /**
     * Held in a field so every postDelayed call posts the same Runnable instance.
     */
    private Runnable pollTask = () -> pollVirtualStatus();
    /**
     * True while the PayWebDialog holds a loaded page. shouldPoll uses it to keep polling even
     * while the activity is in the foreground.
     */
    private boolean callbackReceived;
    /**
     * Set when a poll returns 2508 while the dialog is open; a later 2044 then closes the dialog
     * and clears the saved pay number.
     */
    private boolean retryPending = false;
    @Override
    public void onGoPayAndWaitResult(String payUrl, PayChannel channel, VirtualNumPayResult tk) {
        this.payOrder = tk;
        this.paying = true;
        // The clock and the first poll 3 s later start before the channel is checked, so polling
        // runs even when the external intent finds no handler.
        this.startTime = System.currentTimeMillis();
        ThreadUtils.postDelayed(pollTask, 3000);

        if (PayChannel.ALIPAY == channel) {
            //跳到支付宝支付
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(payUrl));
            // With no app to handle the URL, no pay number is saved, so showPendingResult will
            // never show a result for this payment.
            if (intent.resolveActivity(activityContext.getPackageManager()) != null) {
                logPayInfo(tk);
                activityContext.startActivity(intent);
            }
        } else if (PayChannel.METOO_PAY == channel) {
            //在弹窗中打开支付页面
            payDialog = new PayWebDialog(this);
            payDialog.setListener(new PayWebDialog.Listener() {
                @Override
                public void onRefresh() {
                    // A refresh marks the page as not confirmed, so while resumed shouldPoll stops
                    // rescheduling until a retry loads a new URL.
                    callbackReceived = false;
                    if (paying) {
                        ThreadUtils.postDelayed(() -> showPendingResult(), 300);
                    }
                }

                @Override
                public void onRetry() {
                    // Re-checks the same number on the METOO_PAY channel with this device's model,
                    // and reuses onCheckVirtual and its loading dialog.
                    VirtualNumCheckRequest request = new VirtualNumCheckRequest(tk.getCode(), tk.getNumber(), Build.MODEL, PayChannel.METOO_PAY);
                    onCheckVirtual(
                            response -> {
                                if (response.isSuccess()) {
                                    String url = ((ContactDetails) response).getEmail();
                                    if (!StringUtil.isEmpty(url)) {
                                        // A success whose URL is empty or equals "payerror" leaves
                                        // the dialog as it is and does not restart polling.
                                        if (!payErrorCode.equals(url)) {
                                            paying = true;
                                            // Restarting startTime gives the retried payment a new
                                            // four-minute window before a timeout is reported.
                                            startTime = System.currentTimeMillis();
                                            ThreadUtils.postDelayed(pollTask, 3000);
                                            payDialog.loadUrl(url);
                                            callbackReceived = true;
                                        }
                                    }
                                } else if (2039 == response.getResult()) {
                                    //购买号码已售罄
                                    ToastUtil.showToastResource(activityContext, R.string.tip_your_virtual_number_have_been_buy_by_others);
                                    // After a 2039 result the dialog is closed, so no further
                                    // retry can be made from it.
                                    payDialog.dismiss();
                                } else {
                                    ToastUtil.showToast(activityContext, ResponseErrors.getErrorMessage(VirtualRegisterActivity.this, response));
                                }
                                // Runs after every outcome, success included, so a later
                                // showPendingResult finds no saved number until a 2508 poll stores
                                // it again.
                                CountryList.clearPayNumber();
                            }, request);
                }

                @Override
                public void onInvalid() {
                    callbackReceived = false;
                }
            });
            payDialog.loadUrl(payUrl);
            // Set after loadUrl so shouldPoll keeps the 3 s polling going while the page is open,
            // even in the foreground.
            callbackReceived = true;
        }
    }


    private void loginWithVirtual(ActionState action) {
        // configInfo and registerInfo come from the base activity and are filled in by the helper
        // when verification succeeds.
        VirtualRegisterHelper.navigateAfterVerify(this, action, configInfo, registerInfo);
    }

    /**
     * Tracks whether the activity is between onResume and onPause; results are shown only while
     * this is true.
     */
    private boolean resumed2;

    @Override
    public void onResume() {
        super.onResume();
        resumed2 = true;
        // Coming back from the external payment app lands here, so a result already polled while
        // paused is shown after 300 ms.
        if (paying) {
            ThreadUtils.postDelayed(() -> showPendingResult(), 300);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        resumed2 = false;
    }

    /**
     * STATUS_CALLING means the outcome is still open, and showPendingResult ignores it; the other
     * three values each lead to a different screen.
     */
    enum Status {
        STATUS_SUCCESS, STATUS_CALLING, STATUS_FAILD, STATUS_TIMEOUT
    }

    /**
     * Runs one status request for payOrder off the UI thread and handles its answer on the UI
     * thread, so the fields it changes are only touched there. It reschedules itself only while
     * the state is still open and shouldPoll agrees.
     */
    private void pollVirtualStatus() {
        new BackgroundExecutor().execute(
                () -> RequestDispatcher.getInstance().fetchBarCode(
                        (response) -> ThreadUtils.runOnUiThread(() -> {
                            lastResult = response;
                            if (response.isSuccess()) {
                                AddressDetails virtualInfoResult = (AddressDetails) response;
                                // The timeout is checked only on successful responses; for
                                // example, a reply 250 000 ms after startTime sets STATUS_TIMEOUT,
                                // and polling stops.
                                if (System.currentTimeMillis() - startTime > 240_000) {
                                    status = Status.STATUS_TIMEOUT;
                                } else {
                                    // A success with an empty number means the number is not
                                    // assigned yet, and it is handled like a pending state.
                                    if (TextUtils.isEmpty(virtualInfoResult.getNumber())) {
                                        status = Status.STATUS_CALLING;
                                        if(shouldPoll()) {
                                            ThreadUtils.postDelayed(pollTask, 3000);
                                        }
                                    } else {
                                        status = Status.STATUS_SUCCESS;
                                    }
                                }
                            } else {
                                switch (response.getResult()) {
                                    // the payment is still pending, keep polling
                                    case 2044:
                                    case 2506:
                                    case 2507:
                                    case 2508:
                                        status = Status.STATUS_CALLING;
                                        if(shouldPoll()) {
                                            ThreadUtils.postDelayed(pollTask, 3000);
                                        }

                                        // 2508 both continues polling and, while the dialog is
                                        // open, switches it to its confirming view and saves the
                                        // order again for showPendingResult.
                                        if (response.getResult() == 2508 && payDialog != null) {
                                            retryPending = true;
                                            payDialog.showConfirming();
                                            logPayInfo(payOrder);
                                        }

                                        // 2044 only closes the dialog when a 2508 was seen before;
                                        // without that, it just keeps polling.
                                        if (response.getResult() == 2044 && retryPending) {
                                            CountryList.clearPayNumber();
                                            if (payDialog != null) {
                                                retryPending = false;
                                                payDialog.dismiss();
                                                payDialog = null;
                                            }
                                        }

                                        break;
                                    default:
                                        // Any other error code ends polling, and the response is
                                        // kept in lastResult for its error message.
                                        status = Status.STATUS_FAILD;
                                }
                            }

                            // Every poll, pending ones included, schedules a display attempt while
                            // resumed; showPendingResult filters out STATUS_CALLING.
                            if (isResumed2()) {
                                ThreadUtils.postDelayed(() -> showPendingResult(), 300);
                            }
                        }), payOrder)
        );
    }

    private boolean shouldPoll() {
        // Polling continues when the activity is in the background (for example in the external
        // payment app) or a payment page is loaded; if it is in the foreground with no loaded
        // page, polling stops.
        return !resumed2 || callbackReceived;
    }

    private boolean isResumed2() {
        return resumed2;
    }

    private void showPendingResult() {
        // All four conditions are needed. Without lastResult there is nothing to show, and while
        // status is STATUS_CALLING the outcome is still open.
        if (paying && isResumed2() && lastResult != null && status != Status.STATUS_CALLING) {
            // paying is cleared before the saved-number check, so if no pay number is stored this
            // result is taken without any screen being shown.
            paying = false;
            final AddressDetails virtualInfoResult = (AddressDetails) lastResult;
            String countryDialCode = CountryList.getPayNumber();
            if (!TextUtils.isEmpty(countryDialCode)) {
                // Splits the string saved by logPayInfo; the first two parts go to the error
                // screens.
                String[] saved = presenter.parseCountryInfo(countryDialCode);
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                switch (status) {
                    case STATUS_FAILD:
                        presenter.showRegisterError(saved[0], saved[1], ResponseErrors.getErrorMessage(this, lastResult));
                        break;
                    case STATUS_SUCCESS:
                        // The saved number is cleared only on success, so error screens leave it
                        // in place.
                        CountryList.clearPayNumber();
                        // The order's code is passed along with the number, auth code and country
                        // code that the server returned.
                        presenter.showPayConfirm(virtualInfoResult.getNumber(), virtualInfoResult.getAuthCode(), virtualInfoResult.getCountryCode(), payOrder.getCode());
                        break;
                    case STATUS_TIMEOUT:
                        presenter.showRegisterError(saved[0], saved[1], null);
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
