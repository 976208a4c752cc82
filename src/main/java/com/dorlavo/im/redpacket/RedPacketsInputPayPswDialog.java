/*
 * Collects a payment password in a dialog-styled activity. It reads the pay type and a red-packet
 * flag from the intent and stretches its window to the display width. It labels a recipient row
 * from whichever recipient extra is present and shows the price string. When PayPsdInputView
 * reports input finished, the entered text is returned as "pay_psw" with RESULT_OK. The close
 * button finishes with no result, and the forgot-password link routes to phone binding or password
 * reset. The finish override hides the soft keyboard on every exit path.
 */
package com.dorlavo.im.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.R;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.KeyboardUtils;
import com.dorlavo.im.widget.edittext.PayPsdInputView;

/**
 * 输入密码
 */
public class RedPacketsInputPayPswDialog extends Activity implements PayPsdInputView.OnInputListener {
    /**
     * Intent extra keys the caller fills. The recipient, bank, Alipay and virtual-number extras
     * are read as strings; the price is read as an already formatted string.
     */
    public static final String RED_PACKETS_PRICE = "red_packets_price";
    public static final String RED_PACKETS_RECIPIENT = "red_packets_recipient";
    public static final String BANK_NAME = "BANK_NAME";
    public static final String ALIPAY_NAME = "ALIPAY_NAME";
    public static final String VIRTUAL_NUMBER_PAY = "VIRTUAL_NUMBER_PAY";
    public static final String EXTRA_WITHDRAW_FEE = "EXTRA_WITHDRAW_FEE";
    public static final String EXTRA_PAY_TYPE = "EXTRA_PAY_TYPE";

    public static final String EXTRA_IS_RED_PACKET = "EXTRA_IS_RED_PACKET";
    private PayPsdInputView inputView;
    private ImageView closeButton;
    private TextView forgotView;
    private TextView priceView;
    private TextView withdrawFeeView;
    /**
     * True when EXTRA_IS_RED_PACKET is 0 or absent. It only selects the payee label.
     */
    private boolean isNotRedPacket;
    /**
     * Mapped through RedPacketType.from; RECHARGE overrides the recipient row.
     */
    private RedPacketType payType;
    private LinearLayout recipientLayout;
    private TextView recipientView;
    private TextView recipientNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_pay_password);
        readIntentExtras();
        getWindow().setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // Width matches the display and alpha 1 keeps the dialog fully opaque.
        wlp.width = display.getWidth();
        wlp.alpha = 1f;
        getWindow().setAttributes(wlp);
        initViews();
    }

    private void readIntentExtras() {
        isNotRedPacket = getIntent().getIntExtra(EXTRA_IS_RED_PACKET, 0) == 0;
        // Missing extra defaults to 0 before mapping.
        payType = RedPacketType.from(getIntent().getIntExtra(EXTRA_PAY_TYPE, 0));
    }

    private void initViews() {
        closeButton = findViewById(R.id.iv_cancel);
        inputView = findViewById(R.id.edt_input);
        forgotView = findViewById(R.id.tv_forgot_pwd);
        recipientLayout = findViewById(R.id.ll_recipient);
        recipientView = findViewById(R.id.tv_recipient);
        priceView = findViewById(R.id.tv_price);
        withdrawFeeView = findViewById(R.id.tv_withdraw_fee);
        recipientNameView = findViewById(R.id.tv_recipient_name);

        withdrawFeeView.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        String recipient = bundle.getString(RED_PACKETS_RECIPIENT);
        bundle.getLong(EXTRA_WITHDRAW_FEE, 0L);
        String bankName = bundle.getString(BANK_NAME);
        String alipayName = bundle.getString(ALIPAY_NAME);
        String virtualNumberPay = bundle.getString(VIRTUAL_NUMBER_PAY);
        // The first non-empty extra wins, in this order: recipient, bank, Alipay, virtual number.
        // For example, with both a recipient and a bank name, only the recipient is shown.
        if (!TextUtils.isEmpty(recipient)) {
            recipientLayout.setVisibility(View.VISIBLE);
            // Flag 0 or missing gives red_packer_payee; any other value gives transform_payee.
            if (isNotRedPacket)
                recipientNameView.setText(R.string.red_packer_payee);
            else
                recipientNameView.setText(R.string.transform_payee);
            recipientView.setText(recipient);

        } else if (!TextUtils.isEmpty(bankName)) {
            recipientLayout.setVisibility(View.VISIBLE);
            recipientNameView.setText(R.string.cash_withdrawal_bank);
            recipientView.setText(bankName);
        } else if (!TextUtils.isEmpty(alipayName)) {
            recipientLayout.setVisibility(View.VISIBLE);
            recipientNameView.setText(R.string.cash_withdrawal_alipay);
            recipientView.setText(alipayName);
        } else if (!TextUtils.isEmpty(virtualNumberPay)) {
            recipientLayout.setVisibility(View.VISIBLE);
            recipientNameView.setText(R.string.virtual_number_pay);
            recipientView.setText("");
        } else {
            recipientLayout.setVisibility(View.GONE);
        }
        // Runs after the branch above, so recharge always shows the row with its own label and
        // empty text.
        if (payType == RedPacketType.RECHARGE) {
            recipientLayout.setVisibility(View.VISIBLE);
            recipientNameView.setText(R.string.recharge_to_wallet);
            recipientView.setText("");
        }

        priceView.setText(getIntent().getStringExtra(RED_PACKETS_PRICE));

        bindListeners();
    }

    /**
     * Focuses the input and sets the soft-input mode to always visible, so the keyboard opens when
     * the window appears.
     */
    public void showSoftInputFromWindow() {
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void bindListeners() {
        // Requested before the listeners are set, so typing can start immediately.
        showSoftInputFromWindow();
        closeButton.setOnClickListener((v) -> {
            KeyboardUtils.hideSoftInput(RedPacketsInputPayPswDialog.this, inputView);
            finish();
        });
        inputView.setmListener(this);
        forgotView.setOnClickListener((v) -> {
            // The dialog is hidden and finished after routing in either case. An empty formatted
            // phone number goes to BindPhoneActivity with request code 600; otherwise
            // ForgetPayPswActivity opens. The slide transition goes to the parent activity when
            // this one is embedded.
            hideKeyboard();
            String mobileNo = AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhoneNumber());
            if (mobileNo.isEmpty()) {
                Intent intent = new Intent(this, BindPhoneActivity.class);
                startActivityForResult(intent, 600);
                if (getParent() != null)
                    getParent().overridePendingTransition(R.anim.slide_in_right_short, R.anim.slide_out_left_50percent);
                else
                    this.overridePendingTransition(R.anim.slide_in_right_short, R.anim.slide_out_left_50percent);
            } else {
                Intent intent = new Intent(this, ForgetPayPswActivity.class);
                startActivity(intent);
                if (getParent() != null)
                    getParent().overridePendingTransition(R.anim.slide_in_right_short, R.anim.slide_out_left_50percent);
                else
                    this.overridePendingTransition(R.anim.slide_in_right_short, R.anim.slide_out_left_50percent);
            }
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onEqual(String psw) {
    }

    @Override
    public void onDifference(String oldPsw, String newPsw) {
    }

    /**
     * Reads the field's own text, trimmed, rather than the inputPsw argument, and hands it back to
     * the caller as "pay_psw".
     */
    @Override
    public void inputFinished(String inputPsw) {
        Intent intent = new Intent();
        intent.putExtra("pay_psw", inputView.getText().toString().trim());
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Every exit path, including close, forgot-password and completion, passes through here, so
     * the keyboard is always dismissed.
     */
    @Override
    public void finish() {
        KeyboardUtils.hideSoftInput(this, inputView);
        super.finish();
    }

    /**
     * 隐藏虚拟键盘
     */
    protected void hideKeyboard() {
        // peekDecorView returns null before the decor exists, in which case there is no window
        // token and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
