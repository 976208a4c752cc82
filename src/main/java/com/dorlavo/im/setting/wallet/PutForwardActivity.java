/*
 * Lets the user withdraw wallet money to a saved bank card. On start it reads the account amount
 * from the intent and loads four things: the single-withdrawal cap, the fee and daily-count
 * limits, the cards whose payer is "bank", and the balance, dividing server amounts by 100. Every
 * edit of the amount field is checked against the cap and the balance, which turns the Next button
 * on or off. Next asks the server about that amount and opens a password screen for result. The
 * returned password drives submitWithdraw, which may resubmit with a server-sent verification code
 * before showing a success dialog and closing.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.CashCreateParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.KeyValue;
import com.lanvevo.core.open.platform.http.model.request.wallet.NamedCount;
import com.lanvevo.core.open.platform.http.model.request.wallet.Nickname;
import com.lanvevo.wallet.response.CashCreateResponse;
import com.lanvevo.wallet.response.IntFieldsData;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.lanvevo.wallet.response.WalletConfigData;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.redpacket.WithdrawInputPswDialog;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.adapter.SelectCardAdapter;
import com.dorlavo.im.setting.wallet.utils.DecimalFormatUtil;
import com.dorlavo.im.setting.wallet.utils.ShowMsgDialog;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.view.HttpLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the card adapter's selection listener, so a tap in the card popup arrives in
 * onSelectItem.
 */
public class PutForwardActivity extends ShanLiaoActivityWithCreate implements SelectCardAdapter.OnSelectListener {

    private static final String TAG = PutForwardActivity.class.getSimpleName();

    private static final String EXTRA_ACCOUNT_AMOUNT = "EXTRA_ACCOUNT_AMOUNT";
    /**
     * Matched in onActivityResult to pick up the password returned by the withdraw password
     * screen.
     */
    public static final int REQUEST_CODE_INPUT_PASSWORD   = 0x1001;
    /**
     * Taken from the launching intent (0 if absent); it is sent, in hundredths, with the limit
     * request and is the base for availableAmount.
     */
    private double accountAmount;
    HttpLoadingView httpLoadingView;
    private CustomRoundImage cardImage;
    private TextView bankCardText;
    private TextView bankLimitText;
    private RelativeLayout bankCardLayout;
    private TextView onceMaxText;

    private EditText moneyAmountEdit;
    private Button nextButton;
    private TextView amountErrorText;
    private TextView withdrawAllText;
    private TextView cashCountHintText;
    /**
     * Per-withdrawal cap in currency units, filled by loadFeeConfig; input above it is rejected
     * before the balance is checked.
     */
    private double maxAmount;
    private View popupView;
    private TransactionDetailData.TransactionItem selectedCard; //选中的银行卡
    private PopupWindow popupWindow;
    private SelectCardAdapter cardAdapter;
    private List<TransactionDetailData.TransactionItem> cardList = new ArrayList<>();
    private double availableAmount; //可提现金额，去除手续费的账户金额

    /**
     * Caps the length of an amount typed without a decimal point; afterTextChanged drops the
     * sixteenth character.
     */
    private final int maxDigits = 15;
    private final int decimalDigits = 2; //小数位数

    /**
     * Filled from the account reply as hundredths divided by 100; both validation and "withdraw
     * all" use it.
     */
    private Double balance = 0.0;  //可输入金额
    /**
     * Counts automatic resubmits with a verification code; as a field it keeps counting across
     * calls, stopping at five.
     */
    private int retryCount = 0;
    private double fee = 0.0;    //提现费用

    private int maxCashTimes = 5;   // 每天最大可提现次数
    /**
     * Starting at 1 lets Next proceed before the limits reply arrives; only a value of 0 opens the
     * exceed-times dialog.
     */
    private int cashTimesLeft = 1;  //剩余可提现次数
    private int dailyLimitFlag = 0;
    private int singleLimit = 0;

    /**
     * The amount travels as a double extra and is read back in parseIntentExtras.
     */
    public static Intent getStartIntent(Context context, Double accountAmount) {
        Intent intent = new Intent(context, PutForwardActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_AMOUNT, accountAmount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_forward);
        initPageData();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        setShanliaoTitle(getString(R.string.put_forward));
        initViews();
        cardImage = (CustomRoundImage) findViewById(R.id.iv_card);
        bankCardText = (TextView) findViewById(R.id.tv_bank_card);
        bankLimitText = (TextView) findViewById(R.id.tv_bank_limit);
        bankCardLayout = (RelativeLayout) findViewById(R.id.rl_put_forwart_to_bank_card);
        httpLoadingView = (HttpLoadingView) findViewById(R.id.http_loading_view);
        withdrawAllText = (TextView) findViewById(R.id.tv_withdraw_all);
        cashCountHintText = (TextView) findViewById(R.id.tv_cash_count_hint);
        cashCountHintText.setText(getString(R.string.max_cash_times_per_day, maxCashTimes));
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        accountAmount = getIntent().getDoubleExtra(EXTRA_ACCOUNT_AMOUNT, 0);

        // Both loads come after the extra is read because loadCashLimit sends accountAmount to the
        // server.
        loadFeeConfig();
        loadCashLimit();
    }

    private void initPageData() {
        // Formats the cap that loadFeeConfig set; with no config this shows 10000.
        String maxText = DecimalFormatUtil.getDecimalFormat().format(maxAmount);
        onceMaxText.setText(getString(R.string.withdraw_default_bank_card_limit_prefix,maxText));
        loadBankCards();
        loadAccountInfo(false);
    }

    private void loadAccountInfo(final boolean isFirstLoad) {
        // Reads the account id stored in preferences, falling back to "-1" when none is stored.
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "-1");
        MessageFacade.getInstance().sendMessage(result -> {
            TransactionDetailData detailData = (TransactionDetailData) result;
            if (detailData.isSuccess()) {
                httpLoadingView.setLoadingState(HttpLoadingView.LoadingState.SUCCESS);
                LanguagePrefs.putPreference(PutForwardActivity.this,"has_password",detailData.getExtra());
                // The server amount is in hundredths, so for example 12345 becomes 123.45.
                balance = detailData.getAmount() / 100.0;
                String balanceText = DecimalFormatUtil.getDecimalFormat().format(balance);
            } else {
                if (NetworkUtils.isNetworkConnected()) {
                    httpLoadingView.setLoadingState(HttpLoadingView.LoadingState.SUCCESS);
                    switch (detailData.getResult()) {
                        // Result 10022 shows the locked-password dialog, and the activity closes
                        // when that dialog is dismissed.
                        case 10022:
                            ResponseErrors.showForgetPasswordDialog(PutForwardActivity.this,getString(R.string.hint_password_has_lock),dialog -> {
                                finishIfNotFinishing();
                            });
                            break;
                        default:
                            ToastUtil.showToastResource(PutForwardActivity.this, R.string.get_account_info_fail);
                            break;
                    }
                } else {
                    // Without a connection the loading view switches to its no-network state and
                    // no toast is shown.
                    httpLoadingView.setLoadingState(HttpLoadingView.LoadingState.NO_NETWORK);
                }
            }
        }, new Nickname(accountId, SessionState.getInstance().getToken()));
    }

    private void loadFeeConfig() {
        WalletConfigData data = MessageFacade.getInstance().getPendingQueue();
        if (data != null) {
            // The stored limit is in hundredths; for example 500000 gives a cap of 5000.0.
            maxAmount = data.getWithdrawLimitByOnce() / 100.0;
        } else {
            // Without a stored config the cap falls back to 10000 currency units.
            maxAmount = 10000;
        }
    }

    private void initViews() {
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.GONE);

        nextButton = (Button) findViewById(R.id.btn_next);
        moneyAmountEdit = (EditText) findViewById(R.id.et_money_amount);
        // Focuses the amount field and opens the keyboard as soon as the views are found.
        com.dorlavo.im.utils.AppUtils.focusAndShowKeyboard(moneyAmountEdit);
        onceMaxText = (TextView) findViewById(R.id.tv_once_max_recharge);
        amountErrorText = (TextView) findViewById(R.id.tv_amount_error_message);

        String accountAmountText = DecimalFormatUtil.getDecimalFormat().format(accountAmount);
        popupView = View.inflate(this, R.layout.popup_select_bank_card, null);
        initPopup();
        initPopupList();

        // Runs the validation once on the starting text; an empty field hides the error and
        // disables Next.
        handleClipboardText(moneyAmountEdit.getText().toString().trim());
    }

    private void initPopup() {
        // A full-screen, focusable popup; tapping its root view dismisses it, and dismissal
        // restores the window alpha to 1.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with setOutsideTouchable so touches outside can
        // close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(() -> backgroundAlpha(1f));
        popupView.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
    }

    private void initPopupList() {

        TextView titleView = (TextView) popupView.findViewById(R.id.tv_title);
        TextView descView = (TextView) popupView.findViewById(R.id.tv_desc);
        titleView.setText(R.string.withdraw_select_bank_card_title);
        descView.setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler);
        // The adapter starts with an empty list; loadBankCards fills it later with setNewData.
        if (cardAdapter == null) {
            cardAdapter = new SelectCardAdapter(R.layout.layout_item_select_bank_card, new ArrayList<>());
        }
        cardAdapter.setOnSelectListener(this);
        cardAdapter.setShowLimit(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(cardAdapter);

    }

    private void loadCashLimit() {
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "1");
        // The account amount is converted to hundredths by rounding; for example 0.29 becomes 29.
        NamedCount count = new NamedCount(accountId, (int) Math.round(accountAmount * 100));

        MessageFacade.getInstance().sendMessage(result -> {
            if (result != null) {
                if (result.isSuccess()) {
                    IntFieldsData data = (IntFieldsData) result;
                    // The fee arrives in the status field in hundredths; availableAmount is the
                    // account amount minus that fee.
                    fee = data.getStatus() / 100.0;
                    maxCashTimes = data.getTotal();
                    cashTimesLeft = data.getSize();
                    dailyLimitFlag = data.getOffset();
                    singleLimit = data.getLimit();
                    availableAmount = accountAmount - fee;
                    // The hint view is only assigned in onViewBound, so the check skips the update
                    // if this reply arrives first.
                    if (cashCountHintText != null) {
                        cashCountHintText.setText(getString(R.string.max_cash_times_per_day, maxCashTimes));
                    }
                }
            }
        }, count);
    }

    private void showExceedTimesDialog() {
        AppUtils.showAlertDialogWithCallback(this, getString(R.string.i_know), getString(R.string.alertdialog_onlymessage_ok_withtitle_tishi), getString(R.string.exceed_max_cash_time, maxCashTimes), false, result -> {
            // do nothing
        });
    }

    private void handleClipboardText(String str) {

        // Empty input clears any error and disables Next rather than treating the field as zero.
        if ("".equals(str)) {

            amountErrorText.setVisibility(View.GONE);

            nextButton.setEnabled(false);
        } else {
            // Text that fails to parse leaves inputAmount at 0.0, which then passes both checks
            // below.
            double inputAmount = 0.0;
            try {
                inputAmount = Double.parseDouble(str);
            } catch (NumberFormatException e) {

            }
            // The cap is tested before the balance; with cap 10000 and balance 500, an input of
            // 600 shows the balance message.
            if (inputAmount > maxAmount) {
                amountErrorText.setVisibility(View.VISIBLE);

                amountErrorText.setText(getString(R.string.withdraw_error_hint_exceed_limit));

                nextButton.setEnabled(false);
            } else if (inputAmount > balance) {
                amountErrorText.setVisibility(View.VISIBLE);

                amountErrorText.setText(getString(R.string.withdraw_error_hint_exceed_balance));

                nextButton.setEnabled(false);
            } else {
                amountErrorText.setVisibility(View.GONE);

                nextButton.setEnabled(true);
            }

        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.alpha = bgAlpha; //0.0-1.0

        // Full opacity also clears the dim flag; any other value turns dimming on so the alpha
        // takes effect behind the popup.
        if (bgAlpha == 1) {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        getWindow().setAttributes(lp);
    }

    public void showPop() {

        // Dims the page to 0.8; the popup's dismiss listener sets it back to 1.
        backgroundAlpha(0.8f);

        if (popupWindow == null) {
            initPopup();
        }

        popupWindow.setAnimationStyle(R.style.BottomPopupAnimation);
        // Anchored to the card row and shown at the bottom, centred horizontally.
        popupWindow.showAtLocation(bankCardLayout,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        ViewMediaUtils.updatePopup(popupWindow);
    }

    private void loadBankCards() {
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "");

        // The loading dialog is dismissed in the reply on the UI thread, whether or not the
        // request succeeded.
        LoadingDialog.show(this);
        MessageFacade.getInstance().sendMessage(result -> {

            ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.dismiss();
                if (result.isSuccess()) {

                    TransactionDetailData data = (TransactionDetailData) result;
                    List<TransactionDetailData.TransactionItem> items = data.getItems();
                    cardList.clear();
                    // Keeps only items whose payer is exactly "bank", in server order.
                    for (int i = 0; i < items.size(); i++) {
                        String name = items.get(i).getPayer();
                        if (name.equals("bank")) {
                            cardList.add(items.get(i));
                        }
                    }
                    if (cardList.size() > 0) {
                        // The first matching card is preselected; if none match, selectedCard
                        // keeps its old value and the UI is not updated.
                        selectedCard = cardList.get(0);
                        ThreadUtils.runOnUiThread(() -> {
                            updateBankCardUi();
                            cardAdapter.setNewData(cardList);
                        });
                    }
                }
            });

        }, new KeyValue(accountId, "bank"));

    }

    private void updateBankCardUi() {
        if (cardAdapter != null) {
            cardAdapter.setSelectedCard(selectedCard);
        }
        // The card text and image are set only when the channel is longer than 4 characters; for
        // "6222001234" the shown tail is "1234".
        String channel = selectedCard.getChannel();
        if (channel.length() > 4) {
            String cardNo = channel.substring(channel.length() - 4);
            bankCardText.setText(getString(R.string.recharge_default_bank_card_bank, selectedCard.getChannelNo(), cardNo));
            if (!StringUtils.isEmpty(selectedCard.getDisplayName())) {
                cardImage.loadUrl(selectedCard.getDisplayName());
            }
        }

    }


    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        setListeners();
    }

    private void checkCashLimit(final int amount) {
        LoadingDialog.show(this);
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "1");
        NamedCount count = new NamedCount(accountId, amount);

        MessageFacade.getInstance().sendMessage(result -> {
            LoadingDialog.dismiss();
            if (result != null) {
                if (result.isSuccess()) {
                    // Only a non-null successful reply opens the password screen; a failure just
                    // closes the loading dialog.
                    openPasswordInput(amount, (IntFieldsData) result);
                }
            }
        }, count);
    }

    private void openPasswordInput(int amount, IntFieldsData data) {
        // Refreshes the daily-count and limit fields from this reply, so they override what
        // loadCashLimit stored.
        maxCashTimes = data.getTotal();
        cashTimesLeft = data.getSize();
        dailyLimitFlag = data.getOffset();
        singleLimit = data.getLimit();
        int totalPerOnce = data.getMaxRetry();

        double amontDivide = amount / 100.0;
        String actualWithdrawAmountStr = DecimalFormatUtil.getDecimalFormat().format(amontDivide);

        // The per-withdrawal fee and the total fee come from the page and status fields, both in
        // hundredths.
        double onceFee = data.getPage() / 100.0;
        String feeStr = DecimalFormatUtil.getDecimalFormat().format(onceFee);

        double feeAmount = data.getStatus() / 100.0;
        // The amount the user will receive depends on whether the balance can cover the fee on top
        // of the requested amount.
        double actualAmount = getExpectAmount(balance.doubleValue(),amontDivide,feeAmount);
        String actualAmountStr = DecimalFormatUtil.getDecimalFormat().format(actualAmount);
        String totalFeeStr = DecimalFormatUtil.getDecimalFormat().format(feeAmount);

        // When the reply's max-retry value is below the single limit, the formatted single limit
        // is passed to the password screen; otherwise an empty string is passed.
        int residual = (totalPerOnce >= singleLimit) ? 0 : 1;

        String singleLimitStr = "";

        singleLimitStr = DecimalFormatUtil.getDecimalFormat().format(this.singleLimit / 100.0);

        Intent passwordIntent = WithdrawInputPswDialog.getStartIntent(this, actualWithdrawAmountStr, totalFeeStr, actualAmountStr, data.getName(), feeStr, (residual != 0 ? String.valueOf(singleLimitStr) : ""));
        gotoActivityForResult(passwordIntent, REQUEST_CODE_INPUT_PASSWORD);
    }

    /**
     * Example with fee 2: balance 100 and request 50 gives 50, because 100 covers 52; balance 51
     * and request 50 gives 48, because the fee is taken out of the request; balance 40 and request
     * 50 logs and returns 40.
     */
    private double getExpectAmount(double balance, double actualWithdrawAmount, double feeAmount){
        double result;
       if (balance >= actualWithdrawAmount+feeAmount){
           result = actualWithdrawAmount;
       }else if (balance < actualWithdrawAmount+feeAmount && balance >= actualWithdrawAmount){
           result = actualWithdrawAmount - feeAmount;
       }else{
           Logger.log(TAG + " getExpectAmount 数额错误！提现不能输入超出余额的钱");
           result = balance;
       }
       return result;
    }

    private void setListeners() {
        nextButton.setOnClickListener(v -> {
            StringBuffer stringBuffer = new StringBuffer(moneyAmountEdit.getText().toString().trim());
            // A trailing dot gets "00" appended, so "12." becomes "12.00"; setText also runs the
            // text watcher.
            if (moneyAmountEdit.getText().toString().trim().endsWith(".")) {

                moneyAmountEdit.setText(stringBuffer.append("00").toString());
            }

            // With no withdrawals left today, Next shows the exceed-times dialog instead of
            // contacting the server.
            if (cashTimesLeft == 0){
                showExceedTimesDialog();
            }else {
                // Parsing can throw if the text is not a number. The multiply by 100 is rounded;
                // for example 0.29*100 gives 28.999…, which becomes 29.
                checkCashLimit((int) Math.round(Double.parseDouble(moneyAmountEdit.getText().toString().trim())*100));
            }

        });

        // Hides the keyboard before opening the card popup so the popup is not covered.
        bankCardLayout.setOnClickListener(v -> {
            nextButton.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nextButton.getWindowToken(), 0);

            showPop();
        });

        withdrawAllText.setOnClickListener(v -> {
            // Copies the balance into the field in the shared decimal format, which the watcher
            // then validates.
            if (balance > 0) {
                String balanceText = DecimalFormatUtil.getDecimalFormat().format(balance);
                moneyAmountEdit.setText(balanceText);
            }
        });
        moneyAmountEdit.addTextChangedListener(textWatcher);
    }

    TextWatcher textWatcher = new TextWatcher() {

        // Validates the text as it was before the edit; afterTextChanged validates the new text
        // again.
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            moneyAmountEdit.setTextSize(16);
            handleClipboardText(s.toString().trim());
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The text size is 16 when the field is empty and 32 otherwise.
            if (TextUtils.isEmpty(s)) {
                moneyAmountEdit.setTextSize(16);
            } else {
                moneyAmountEdit.setTextSize(32);
            }
        }

        public void afterTextChanged(Editable edt) {

            // A lone dot becomes "0.", so the value still parses.
            if (TextUtils.equals(".", edt.toString())) {
                edt.insert(0, "0");
            }

            if (edt.length() >= 1) {
                String temp = edt.toString();

                int posDot = temp.indexOf(".");
                // A dot at index 0 cannot occur here after the fix-up above, so dotted text takes
                // this branch; text without a dot goes to the length check.
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > decimalDigits) {
                        // Drops the third decimal digit: for "12.345" the dot is at 2, three
                        // digits follow, and the '5' at index 5 is deleted. Editing the Editable
                        // runs the watcher again.
                        int deleteIndex = posDot + decimalDigits + 1;
                        edt.delete(deleteIndex, deleteIndex + 1);
                    }
                } else {
                    if (edt.length() > maxDigits) {
                        edt.delete(maxDigits, maxDigits + 1);
                    }
                }
            }

            handleClipboardText(edt.toString().trim());
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_INPUT_PASSWORD:
                // A cancelled screen or one with no data does nothing; otherwise the first submit
                // carries an empty verification code.
                if (resultCode == RESULT_OK && data != null) {
                    String password = data.getStringExtra("PAY_PASSWORD");
                    submitWithdraw("", password);
                }
                break;
            default:
                break;
        }
    }

    private void submitWithdraw(String verificationCode, String password) {
        // Nothing is sent when no card has been selected, so the loading dialog is not shown
        // either.
        if (selectedCard != null) {
            LoadingDialog.show(this);
            // The amount is re-read from the field and converted to hundredths as a long,
            // rounding in the same way as checkCashLimit.
            long amount = Math.round(Double.parseDouble(this.moneyAmountEdit.getText().toString().trim()) * 100);
            String accountId = (String) LanguagePrefs.getPreference(PutForwardActivity.this, "account_id", "1");
            String model = Build.MODEL;
            String os = "android";
            String payToken = "bala";
            String appId = "2001";

            String channelPayId = "xspay";
            // Uses the cached device UUID when it exists, otherwise the id stored in language
            // preferences.
            String guid = AppPreferences.getDeviceUuid() == null ? LanguagePrefs.getDeviceId(this) : AppPreferences.getDeviceUuid();

            // The selected card's order number is cast to int for the card field of the request.
            CashCreateParams params = new CashCreateParams(accountId, guid, model, os, payToken, appId, channelPayId, password, amount, "xsbank", (int) selectedCard.getOrderNo());
            if (!StringUtils.isEmpty(verificationCode)) {
                params.setVerifyCode(verificationCode);
            }
            MessageFacade.getInstance().sendMessage(result -> ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.dismiss();
                if (result != null) {
                    LoadingDialogHelper.dismissDialog();
                    if (result.isSuccess()) {
                        // A success reply with a non-zero result code carries a verification code;
                        // the same password is resent with it, at most five times in total.
                        int resultCode = Integer.valueOf(((CashCreateResponse) result).getResultCode());
                        if (resultCode != 0) {
                            String verifyCode = ((CashCreateResponse) result).getVerifyCode();
                            if (retryCount < 5) {
                                retryCount++;
                                submitWithdraw(verifyCode, password);
                            }
                        } else {
                            // Result code 0 shows the success dialog and closes the activity after
                            // 1000 ms.
                            new ShowMsgDialog(this).show();
                            ThreadUtils.runDelayed(() -> finish(), 1000);
                        }

                    } else {
                        // Failed replies show an error toast; a null reply leaves only the loading
                        // dialog dismissed.
                        showErrorToast(result);
                    }
                }
            }), params);
        }
    }

    @Override
    public void onSelectItem(TransactionDetailData.TransactionItem item) {
        // Closes the popup if it is open before showing the new card on the page.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        this.selectedCard = item;
        updateBankCardUi();
    }
}
