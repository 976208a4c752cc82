/*
 * Lets the user enter a recharge amount, pick one of their bank cards and submit a two-step
 * recharge. loadBalance reads the single-recharge limit. The views are then bound, and
 * showMaxRechargeHint shows that limit and fetches the cards whose payer is "bank", selecting the
 * first. Every edit of the amount passes through amountWatcher, which trims extra digits and calls
 * handleClipboardText to enable or disable the next button. Pressing next sends the amount in
 * hundredths with the selected card, keeps the returned payment path in payUrl, and opens a
 * verification screen under request code 15, whose code is then sent with payUrl to finish the
 * payment.
 */
package com.dorlavo.im.setting.wallet;

import android.app.Activity;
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
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.MessageFacade;
import com.alsara.lib.behind.client.session.SessionManager;
import com.lanvevo.wallet.response.TextData;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.lanvevo.wallet.response.WalletConfigData;
import com.lanvevo.core.open.platform.http.model.request.wallet.BillPaymentParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.FreeTrialParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.KeyValue;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.VerifyCodeDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.adapter.SelectCardAdapter;
import com.dorlavo.im.setting.wallet.utils.DecimalFormatUtil;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends ShanLiaoActivityWithCreate implements SelectCardAdapter.OnSelectListener {

    /**
     * Builds the launch intent with no extras, since the limit and the cards are loaded by the
     * activity itself.
     */
    public static Intent getStartIntent(Context context){
        return new Intent(context, RechargeActivity.class);
    }

    private final int maxDigits = 15;   //无小数点时的最大长度
    private final int maxDecimalDigits = 2;   //小数点后最多可输入的位数

    private EditText moneyAmountEdit;
    private Button nextButton;
    private TextView maxRechargeText;
    private TextView amountErrorText;
    private RelativeLayout putForwardLayout;

    private PopupWindow bankCardPopup;
    private View popupView;

    /**
     * Set by loadBankCards to whether at least one "bank" item came back; it stays false before
     * any reply.
     */
    private boolean hasBankCard;
    /**
     * Card used for submission; it stays null until cards load or the user picks one, and both
     * submit methods do nothing while it is null.
     */
    private TransactionDetailData.TransactionItem selectedCard;
    /**
     * Single-recharge limit in whole currency units, compared directly with the typed amount.
     */
    private double maxRechargeAmount;

    private SelectCardAdapter cardAdapter;

    private CustomRoundImage bankCardImage;
    private TextView bankCardText;
    private TextView bankLimitText;
    /**
     * Payment path taken from the first request's reply; it must be set before
     * submitRechargeWithVerifyCode sends it back.
     */
    private String payUrl;
    /**
     * Holds only the filtered bank entries; this same list instance is handed to cardAdapter and
     * is cleared and refilled on each load.
     */
    private List<TransactionDetailData.TransactionItem> cardList = new java.util.ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Depends on maxRechargeText from initViews and maxRechargeAmount from loadBalance being
        // set by this point; it also starts the card request.
        showMaxRechargeHint();
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        // Loads the limit here so it is ready before the hint and the amount checks read it.
        loadBalance();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        setShanliaoTitle(getString(R.string.recharge));
        initViews();
        bankCardImage = (CustomRoundImage) findViewById(R.id.iv_card);
        bankCardText = (TextView) findViewById(R.id.recharge_bank_card);
        bankLimitText = (TextView) findViewById(R.id.recharge_bank_limit);
        // showPop anchors the popup to this layout, so it must be bound before the card row can be
        // tapped.
        putForwardLayout = (RelativeLayout) findViewById(R.id.rl_put_forwart_to_bank_card);

    }

    @Override
    protected void onViewsReady() {
        super.onViewsReady();
        // amountWatcher is added here, after initViews, so the first amount check in initViews
        // runs without the watcher.
        bindListeners();
    }

    private void loadBalance(){
        WalletConfigData config = MessageFacade.getInstance().getPendingQueue();
        if(config != null){
            // The configured limit is in hundredths, so 500000 becomes 5000.0; without a config
            // the limit falls back to 10000.
            maxRechargeAmount = config.getRechargeLimitByOnce() / 100.0;
        } else {
            maxRechargeAmount = 10000;
        }
    }


    @Override
    protected void onRightButtonClick() {
        gotoActivity(new Intent(this, RechargeOrderActivity.class));
    }

    private void initViews() {
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.GONE);
        getRightButton().getTextView().setText(R.string.bill);
        nextButton = (Button) findViewById(R.id.btn_next);
        moneyAmountEdit = (EditText) findViewById(R.id.et_money_amount);
        AppUtils.focusAndShowKeyboard(moneyAmountEdit);
        maxRechargeText = (TextView) findViewById(R.id.tv_once_max_recharge);
        amountErrorText = (TextView) findViewById(R.id.tv_amount_error_message);
        moneyAmountEdit.setHint(R.string.single_from_10_yuan);

        // The popup content is inflated once and shared by initBankCardPopup and initCardList.
        popupView = View.inflate(this, R.layout.popup_select_bank_card, null);
        initBankCardPopup();
        initCardList();
        // Checks the initial text so the next button starts disabled while the field is empty.
        handleClipboardText(moneyAmountEdit.getText().toString().trim());
    }

    private void initBankCardPopup() {
        // Full-screen and focusable, so the popup takes all touches until dismissed; the
        // transparent background lets outside touches close it.
        bankCardPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        bankCardPopup.setOutsideTouchable(true);
        bankCardPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Restores the full window opacity that showPop lowered.
        bankCardPopup.setOnDismissListener(() -> backgroundAlpha(1.0f));
        // popupView fills the screen, so a tap on its background closes the popup.
        popupView.setOnClickListener(view -> bankCardPopup.dismiss());
    }

    private void initCardList() {
        TextView titleView = (TextView) popupView.findViewById(R.id.tv_title);
        TextView descView = (TextView) popupView.findViewById(R.id.tv_desc);
        titleView.setText(R.string.recharge_select_bank_card_title);
        descView.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler);
        // The list starts empty and is filled later by loadBankCards through setNewData.
        if (cardAdapter == null) {
            cardAdapter = new SelectCardAdapter(R.layout.layout_item_select_bank_card, new java.util.ArrayList<>());
        }
        cardAdapter.setOnSelectListener(this);
        cardAdapter.setShowLimit(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(cardAdapter);
    }

    /**
     * A value of 1.0 makes the window fully opaque and clears FLAG_DIM_BEHIND, and any other value
     * sets the flag, so showPop's 0.8 dims the window and the dismiss listener's 1.0 undoes it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1.0f) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    public void showPop() {
        backgroundAlpha(0.8f);
        // Rebuilds the popup if it is missing; the anchor view only supplies the window for a
        // popup that spans the screen.
        if (bankCardPopup == null) {
            initBankCardPopup();
        }
        bankCardPopup.setAnimationStyle(R.style.BottomPopupAnimation);
        bankCardPopup.showAtLocation(putForwardLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        ViewMediaUtils.updatePopup(bankCardPopup);
    }

    private void showMaxRechargeHint() {
        String max = DecimalFormatUtil.getDecimalFormat().format(maxRechargeAmount);
        maxRechargeText.setText(getString(R.string.format_the_maximum_once_recharge, max));
        loadBankCards();
    }


    private void loadBankCards() {
        // Falls back to an empty account id when none is stored; the card request is sent with it
        // and the "bank" key.
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "");
        LoadingDialog.show(this);
        // The reply is handled on the main thread, and only a successful reply changes state, so
        // on failure the previous list and selection stay.
        MessageFacade.getInstance().sendMessage(
                response -> ThreadUtils.runOnMainThread(() -> {
                    LoadingDialog.dismiss();
                    if (response.isSuccess()) {
                        TransactionDetailData data = (TransactionDetailData) response;
                        java.util.List<TransactionDetailData.TransactionItem> list = data.getItems();
                        // Keeps only entries whose payer is "bank"; for example, items with payers
                        // bank, x, bank leave two cards, and the first one becomes selectedCard.
                        cardList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            if(list.get(i).getPayer().equals("bank")){
                                cardList.add(list.get(i));
                            }
                        }
                        if (cardList.size() > 0) {
                            hasBankCard = true;
                            selectedCard = cardList.get(0);
                            ThreadUtils.runOnMainThread(() -> {
                                showSelectedCard();
                                cardAdapter.setNewData(cardList);
                            });
                        } else {
                            // With no cards, selectedCard keeps any earlier value, which is null
                            // on the first load, so the next button then submits nothing.
                            hasBankCard = false;
                        }
                    }
                }),
                new KeyValue(accountId, "bank")
        );
    }

    private void showSelectedCard() {
        if (cardAdapter != null) {
            cardAdapter.setSelectedCard(selectedCard);
        }
        String number = selectedCard.getChannel();
        // Updates the labels only when the channel value has more than four characters, showing
        // its last four: "6222001234" gives "1234". Shorter values leave the previous labels in
        // place.
        if (number.length() > 4) {
            number = number.substring(number.length() - 4);
            String limit = selectedCard.getDisplayTitle();
            if(StringUtils.isEmpty(selectedCard.getDisplayTitle())){
                // Without a display title the limit label falls back to maxRechargeAmount, for
                // example 5000.0.
                limit = String.valueOf(maxRechargeAmount);
            }
            bankCardText.setText(getString(R.string.recharge_default_bank_card_bank, selectedCard.getChannelNo(), number));
            bankLimitText.setText(getString(R.string.recharge_default_bank_card_limit_prefix, limit));
            if(!StringUtils.isEmpty(selectedCard.getDisplayName())){
                // getDisplayName serves as the image URL for the card icon.
                bankCardImage.loadUrl(selectedCard.getDisplayName());
            }
        }
    }

    private void handleClipboardText(String amountText) {
        // An empty field hides the error and disables next without showing a message.
        if ("".equals(amountText)) {
            amountErrorText.setVisibility(View.GONE);
            nextButton.setEnabled(false);
        } else {
            double amount = 0.0d;
            try {
                // Unparseable text leaves amount at 0, which then fails the minimum check below.
                amount = Double.parseDouble(amountText);
            } catch (NumberFormatException e) {
            }
            // The maximum is checked first. With a limit of 10000, "20000" shows the maximum
            // message and "5" shows the minimum message; only amounts from 10 up to the limit,
            // inclusive, enable next.
            if (amount > maxRechargeAmount) {
                amountErrorText.setVisibility(View.VISIBLE);
                amountErrorText.setText(getString(R.string.format_the_maximum_by_once_recharge, String.valueOf(maxRechargeAmount)));
                nextButton.setEnabled(false);
            } else if (amount < 10) {
                amountErrorText.setVisibility(View.VISIBLE);
                amountErrorText.setText(getString(R.string.single_recharge_must_be_no_less_than_10_yuan));
                nextButton.setEnabled(false);
            } else {
                amountErrorText.setVisibility(View.GONE);
                nextButton.setEnabled(true);
            }
        }
    }

    private void bindListeners() {

        nextButton.setOnClickListener(view -> {
            // The tap is acted on only when AppUtils.isCallerIntervalPassed(1000) allows it.
            if (AppUtils.isCallerIntervalPassed(1000)) {
                StringBuffer mString = new StringBuffer(moneyAmountEdit.getText().toString().trim());
                // A trailing point is completed, so "12." becomes "12.00"; setText runs
                // amountWatcher again before submitRecharge reads the field.
                if (moneyAmountEdit.getText().toString().trim().endsWith(".")) {
                    mString.append("00");
                    moneyAmountEdit.setText(mString.toString());
                }
                submitRecharge();
            }
        });

        putForwardLayout.setOnClickListener(view -> {
            nextButton.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nextButton.getWindowToken(), 0);
            showPop();
        });
        moneyAmountEdit.addTextChangedListener(amountWatcher);

    }

    private void submitRecharge(){
        if (selectedCard != null) {
            java.lang.String mAccountId =
                    (java.lang.String) LanguagePrefs.getPreference(RechargeActivity.this, "account_id", "1");
            // The amount is sent in hundredths and rounded: "19.99" times 100 is
            // 1998.9999999999998 as a double, which rounds to 1999, whereas a plain cast would
            // give 1998.
            int money = (int) Math.round(Double.parseDouble(moneyAmountEdit.getText().toString().trim()) * 100);
            String deviceId = AppPreferences.getDeviceUuid();
            // Prefers the stored device UUID and falls back to the LanguagePrefs device id when it
            // is null; the else branch reads the same UUID again.
            if (deviceId == null) {
                deviceId = LanguagePrefs.getDeviceId(RechargeActivity.this);
            } else {
                deviceId = AppPreferences.getDeviceUuid();
            }
            // The session nonce, as text, is used as the tag.
            String mTag = SessionManager.getInstance().getNonce() + "";
            FreeTrialParams params = new FreeTrialParams(
                    mAccountId,
                    money,
                    mTag,
                    deviceId,
                    Build.MODEL,
                    "xspay",
                    "QP",
                    "android",
                    (int) selectedCard.getOrderNo());

            LoadingDialog.show(this, false, false);
            MessageFacade.getInstance().sendMessage(response -> {
                        LoadingDialog.dismiss();
                        if (response != null && response.isSuccess()) {
                            TextData data = (TextData) response;
                            // Keeps the part of the returned text after "pay/", then asks for a
                            // verification code; the result for request 15 is handled in
                            // onActivityResult.
                            payUrl = extractPayUrl(data.getText(), "pay/");
                            startActivityForResult(new Intent(RechargeActivity.this, VerifyCodeDialog.class), 15);
                        } else {
                            // On failure or a null response, ResponseErrors builds the message,
                            // and payUrl keeps any earlier value.
                            showToast(ResponseErrors.getErrorMessage(this, response));
                        }
                    },
                    params);
        }
    }
    /**
     * Returns the text after the key: "a/pay/x" splits into two parts and gives "x", and with
     * three parts the third is returned. Because split drops trailing empty parts, "a/pay/" yields
     * one part and the whole url is returned, as is any url without the key; empty input gives "".
     */
    private String extractPayUrl(String url, String key) {
        if (StringUtils.isEmpty(url)) {
            return "";
        } else if (url.contains(key)) {
            String[] arr = url.split(key);
            if (arr.length == 3) {
                return arr[2];
            } else if (arr.length == 2) {
                return arr[1];
            }
        }
        return url;
    }

    /**
     * Second step: sends the verification code with payUrl and the same card, and on success shows
     * a toast and finishes the activity 1000 ms later.
     */
    private void submitRechargeWithVerifyCode(String verifyCode){
        if (selectedCard != null) {
            java.lang.String mAccountId =
                    (java.lang.String) LanguagePrefs.getPreference(RechargeActivity.this, "account_id", "1");
            BillPaymentParams params = new BillPaymentParams(
                    mAccountId,
                    payUrl,
                    verifyCode,
                    "android",
                    (int) selectedCard.getOrderNo());

            LoadingDialog.show(this, false, false);
            MessageFacade.getInstance().sendMessage(response -> {
                        LoadingDialog.dismiss();
                        if (response != null && response.isSuccess()) {
                            ToastUtil.showToastResource(RechargeActivity.this, R.string.recharge_success);
                            ThreadUtils.runDelayed(() -> {
                                finish();
                            }, 1000);
                        } else {
                            showToast(ResponseErrors.getErrorMessage(this, response));
                        }
                    },
                    params);
        }
    }

    @Override
    public void onSelectItem(TransactionDetailData.TransactionItem card) {
        // Closes the popup if it is open, then shows the chosen card in the labels and in the
        // adapter.
        if (bankCardPopup != null && bankCardPopup.isShowing()) {
            bankCardPopup.dismiss();
        }
        selectedCard = card;
        showSelectedCard();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 15: {
                // Only a RESULT_OK result carrying a non-empty "verify_code" extra continues the
                // payment; otherwise payUrl simply goes unused.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String verifyCode = data.getStringExtra("verify_code");
                    if (!StringUtils.isEmpty(verifyCode)) {
                        submitRechargeWithVerifyCode(verifyCode);
                    }
                }
                break;
            }
        }
    }

    /**
     * Also resizes the text, to 16 for an empty field and 32 otherwise: beforeTextChanged resets
     * the size to 16, and onTextChanged then sets it for the new text.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                moneyAmountEdit.setTextSize(16);
            } else {
                moneyAmountEdit.setTextSize(32);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            moneyAmountEdit.setTextSize(16);
            // This check sees the text before the edit; afterTextChanged repeats it on the final
            // text, and that second call decides the button state.
            handleClipboardText(s.toString().trim());
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (TextUtils.equals(".", s.toString())) {
                s.insert(0, "0");//插入0
            }

            if (s.length() >= 1) {
                String string = s.toString();
                //查找字符串中是否存在小数点
                int pointIndex = string.indexOf(".");
                //存在小数点
                if (pointIndex > 0) {
                    //用小数点的位置+maxDecimalDigits+1(小数点)之后的位置代表最大长度
                    int max = pointIndex + maxDecimalDigits + 1;
                    //输入的字符不能大于最大长度
                    if (string.length() - pointIndex - 1 > maxDecimalDigits) {
                        // Removes the character after the second decimal: in "12.345" the point is
                        // at 2, so max is 5 and the "5" at index 5 is dropped, giving "12.34".
                        // Editing s calls this watcher again, which rechecks the shorter text.
                        s.delete(max, max + 1);
                    }
                } else {
                    if (s.length() > maxDigits) {
                        // Without a point, text longer than maxDigits loses the character at index
                        // 15, so a 16-digit entry keeps its first 15 digits.
                        s.delete(maxDigits, maxDigits + 1);
                    }
                }
            }
            handleClipboardText(s.toString().trim());
        }
    };
}
