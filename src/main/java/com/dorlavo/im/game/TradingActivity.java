/*
 * Shows a confirmation screen for paying a game order and carries out the payment. A caller builds
 * the launch intent with getStartIntent, passing the order as a JSON string plus an icon, a name
 * and an optional tunnel JSON. The order is parsed into a GamePaymentParams and its amount is
 * shown on screen. A button press checks that a pay password exists and that the amount is within
 * the per-payment limit, then opens a password entry screen under request code 13. When that
 * screen returns OK, the encrypted password is added to the request and the request is sent
 * through MessageFacade. The reply is handled on the main thread. The `paying` flag stops a second
 * password entry or send from starting while one is still in progress. finish always reports
 * RESULT_OK, and the outcome is carried in EXTRA_TRADING_RESULT.
 */
package com.dorlavo.im.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.GamePaymentParams;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.dialog.RoundCancelDialog;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.redpacket.RedPacketsInputPayPswDialog;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.setting.wallet.utils.WalletNavigator;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.widget.dialog.MessageDialog;
import com.dorlavo.im.widget.image.CustomRoundImage;

import org.json.JSONException;
import org.json.JSONObject;

public class TradingActivity extends ShanLiaoActivityWithBack {

    /**
     * Int result for the caller: 0 on success, -1 when no server reply arrived, otherwise the
     * first error code the server returned.
     */
    public static final String EXTRA_TRADING_RESULT = "EXTRA_TRADING_RESULT";
    /**
     * The same key carries the order JSON in the launch intent and carries it back, unchanged, in
     * the result intent.
     */
    public static final String EXTRA_ORDER_DATA = "EXTRA_ORDER_DATA";

    private String orderData;

    private String iconUrl;
    private String gameName;
    private String tunnel;
    /**
     * Parsed from the order's "amount" string. It is compared against the per-payment limit and
     * formatted for display.
     */
    private long amount;
    private String formattedAmount;

    private TextView gameNameView;
    private TextView amountView;
    private TextView targetView;
    private CustomRoundImage avatarView;

    /**
     * Built once from the order; its password is replaced before each send. It stays null if
     * parsing failed, in which case the screen is already finishing.
     */
    private GamePaymentParams orderRequest;

    /**
     * Set when password entry is launched. It is cleared when entry is cancelled or when a server
     * reply has been handled.
     */
    private volatile boolean paying = false;
    /**
     * -1 until a server reply arrives; see EXTRA_TRADING_RESULT.
     */
    private int tradingResult = -1;

    private MessageDialog safetyDialog;
    private RoundCancelDialog confirmDialog;

    /**
     * The literal keys "EXTRA_ICON_URL", "EXTRA_NAME" and "EXTRA_TUNNEL" must match the ones read
     * back in unregisterReceivers.
     */
    public static Intent getStartIntent(Context context, String orderData, String iconUrl, String gameName, String tunnel) {
        Intent intent = new Intent(context, TradingActivity.class);
        intent.putExtra(EXTRA_ORDER_DATA, orderData);
        intent.putExtra("EXTRA_ICON_URL", iconUrl);
        intent.putExtra("EXTRA_NAME", gameName);
        intent.putExtra("EXTRA_TUNNEL", tunnel);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading);
        // Needs orderData already read from the intent and amountView already bound, because it
        // uses both.
        restoreFragmentState();
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.game_confirm_pay_title);
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        // Copies the four launch extras into fields. restoreFragmentState parses orderData and
        // tunnel, so this must run before it.
        unregisterReceivers();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        bindViews();
    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
    }

    private void unregisterReceivers() {
        orderData = getIntent().getStringExtra(EXTRA_ORDER_DATA);
        iconUrl = getIntent().getStringExtra("EXTRA_ICON_URL");
        gameName = getIntent().getStringExtra("EXTRA_NAME");
        tunnel = getIntent().getStringExtra("EXTRA_TUNNEL");
    }

    @SuppressLint("DefaultLocale")
    private void restoreFragmentState() {
        try {
            // A missing required key or null orderData throws JSONException. The screen then
            // closes and returns the "no reply yet" result to the caller.
            JSONObject json = new JSONObject(orderData);
            // Key mapping: "callback_url" becomes merchantNumber and "option" becomes description.
            // "remark" is optional and optString gives "" when it is absent. "game_order_id" is
            // optional and leaves sign as "" when it is missing.
            String appId = json.getString("app_id");
            String merchantNumber = json.getString("callback_url");
            String description = json.getString("option");
            String title = json.optString("remark");
            String amount = json.getString("amount");
            String sign = "";
            if (json.has("game_order_id"))
                sign = json.getString("game_order_id");
            // The amount must be a whole-number string; a value such as "12.50" makes parseLong
            // throw NumberFormatException, which is not a JSONException.
            this.amount = Long.parseLong(amount);
            this.formattedAmount = AppUtils.formatMoney(this.amount);

            amountView.setText(getResources().getString(R.string.transfer_receipt_amount, formattedAmount));
            JSONObject jsonObject = null;
            // A null or empty tunnel gives a null extra object. A non-empty tunnel that is not
            // valid JSON lands in the catch and closes the screen.
            if (!StringUtils.isEmpty(tunnel)) {
                jsonObject = new JSONObject(tunnel);
            }
            orderRequest = new GamePaymentParams(appId, merchantNumber, description, title, this.amount, sign, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }

    private void bindViews() {
        gameNameView = findViewById(R.id.tvGameName);
        amountView = findViewById(R.id.tvAmount);
        targetView = findViewById(R.id.tvTradingTarget);
        avatarView = findViewById(R.id.ivGameAvatar);

        // gameName comes straight from the intent and is not null-checked before it is formatted
        // into the text.
        gameNameView.setText(getResources().getString(R.string.trading_for_game, gameName));
        targetView.setText(gameName);
        avatarView.loadUrl(NetUtils.resolveUrl(iconUrl));
    }

    /**
     * Sends the payment request. The callback hops to the main thread before it touches fields,
     * dialogs or finish.
     */
    private void handlePushMessage(GamePaymentParams message) {
        MessageFacade.getInstance().sendMessage(new MessageListener() {
            @Override
            public void onMessage(BaseMessage result) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            tradingResult = 0;
                            finish();
                        } else {
                            int errorCode = result.getResult();
                            // Only the first failure code is kept: a later retry that fails with a
                            // different code does not overwrite it, while a later success sets 0.
                            if (tradingResult == -1)
                                tradingResult = errorCode;

                            // 10017: wrong pay password, 10014: insufficient balance
                            if (10017 == errorCode) {
                                showPasswordErrorDialog();
                            } else if (10014 == errorCode) {
                                showInsufficientBalanceDialog();
                            } else {
                                showToast(ResponseErrors.getErrorMessage(TradingActivity.this, result));
                            }
                        }
                        // Cleared after every reply, success or failure, so the button or a retry
                        // can start a new attempt.
                        paying = false;
                    }
                });
            }
        }, message);
    }

    @Override
    public void finish() {
        // The result code is always RESULT_OK; the caller tells the outcomes apart by the int
        // extra. For example, finishing after a JSON parse failure returns -1 together with the
        // original orderData.
        Intent dataIntent = new Intent();
        dataIntent.putExtra(EXTRA_TRADING_RESULT, tradingResult);
        dataIntent.putExtra(EXTRA_ORDER_DATA, orderData);
        setResult(RESULT_OK, dataIntent);
        super.finish();
    }

    private void showInsufficientBalanceDialog() {
        showMessageDialog(getString(R.string.trading_insufficient_balance_title), getString(R.string.insufficient_balance));
    }

    private void showPasswordErrorDialog() {
        // The "retry" text goes on the cancel slot and "forget password" on the confirm slot.
        // Retry reopens password entry under the same paying guard as the main button and
        // dismisses the dialog only when entry actually starts.
        showActionDialog(getString(R.string.hint), getString(R.string.password_error), getString(R.string.retry), getString(R.string.forget_password_transfer), dialog -> {
            if (!paying) {
                paying = true;
                Intent intent = new Intent(this, RedPacketsInputPayPswDialog.class);
                intent.putExtra("red_packets_price", formattedAmount);
                intent.putExtra("red_packets_recipient", gameName);
                intent.putExtra("EXTRA_IS_RED_PACKET", 1);
                gotoActivityForResult(intent, 13);
                dialog.dismiss();
            }
        }, dialog -> {
            // An empty formatted phone number sends the user to bind a phone first; otherwise they
            // go to the pay-password reset screen.
            Intent ichtent = AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhoneNumber()).isEmpty() ? new Intent(this, BindPhoneActivity.class) : new Intent(this, ForgetPayPswActivity.class);
            gotoActivity(ichtent);
            dialog.dismiss();
        });
    }

    /**
     * The first listener is attached to the cancel button and the second to the confirm button. A
     * new dialog is built on every call.
     */
    private void showActionDialog(String title, CharSequence message, String actionText, String anotherText, CommonDialog.CancelListener action, CommonDialog.ConfirmListener anotherAction) {
        CommonDialog dialog = null;
        if (null == dialog) {
            dialog = new CommonDialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setCancelButton(actionText, action);
        dialog.setConfirmButton(anotherText, anotherAction);

        dialog.show();
    }

    public void onSureTradingBtnClick(View v) {
        // Ignores taps that come within 1000 ms of the previous accepted call.
        if (!AppUtils.isCallerIntervalPassed(1000L))
            return;
        // The flag is stored as the string "true" or "false" and defaults to "false"; without a
        // password the safety warning is shown instead of password entry.
        String hasPassword = (String) LanguagePrefs.getPreference(this, "has_password", "false");
        if (hasPassword.equals("true")) {
            // getCount acts as the per-payment limit, and a value of 0 or less disables the check.
            // For example, a limit of 5000 and an amount of 8000 shows the formatted-limit toast
            // and opens no password entry.
            long instanceCount = MessageFacade.getInstance().getCount();
            if (instanceCount > 0 && amount > instanceCount) {
                String count = AppUtils.formatMoney(instanceCount);
                String message = getString(R.string.format_the_maximum_by_once_recharge, count);
                showToast(message);
            } else if (!paying) {
                paying = true;
                // Request code 13 must match the case in onActivityResult.
                Intent intent = new Intent(this, RedPacketsInputPayPswDialog.class);
                intent.putExtra("red_packets_price", formattedAmount);
                intent.putExtra("red_packets_recipient", gameName);
                intent.putExtra("EXTRA_IS_RED_PACKET", 1);
                gotoActivityForResult(intent, 13);
            }
        } else {
            showSafetyWarning();
        }
    }

    private void showMessageDialog(String title, CharSequence message) {
        // Created once and reused; its title and message are reset on each call.
        if (confirmDialog == null) {
            confirmDialog = new RoundCancelDialog(this);
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        confirmDialog.setTitle(title);
        confirmDialog.setMessage(message);
        confirmDialog.setCancelButton(getString(R.string.cancel), dialog -> dialog.dismiss());

        confirmDialog.show();
    }

    private void showSafetyWarning() {
        // Built only on first use. Later calls just show it again if it is not already visible.
        if (safetyDialog == null) {
            safetyDialog = new MessageDialog(this);
            safetyDialog.setTitle(getString(R.string.trading_safety_warning));
            safetyDialog.setMessage1(getString(R.string.safety_warning_message_1));
            safetyDialog.setMessage2(getString(R.string.trading_safety_warning_message_2));
            safetyDialog.setMessage3(getString(R.string.trading_safety_warning_message_3));
            safetyDialog.findTrueButton().setText(R.string.go_to_set);
            safetyDialog.findNegativeButton().setText(R.string.cancel);
            safetyDialog.setNegativeListener(v -> safetyDialog.dismissDialog());
            // The positive button leads to the wallet so the user can set a pay password.
            safetyDialog.setTrueListener(v -> WalletNavigator.getInstance().navigateToWallet(this));
            safetyDialog.setNegativeListener(v -> safetyDialog.dismissDialog());
        }
        if (safetyDialog != null && !safetyDialog.isShowing()) {
            safetyDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 13:
                if (resultCode == RESULT_OK) {// 返回密码
                    Logger.log2("RequestCode.PAYPSW");
                    // The "pay_psw" extra is encrypted before it is attached. Because orderRequest
                    // is reused across retries, each attempt replaces the previous password.
                    orderRequest.setPassword(PasswordEncryptor.encrypt(intent.getStringExtra("pay_psw")));
                    handlePushMessage(orderRequest);
                } else {
                    // Entry was cancelled or failed, so paying is released and the button works
                    // again.
                    paying = false;
                }
                break;
            default:
                break;
        }
    }
}
