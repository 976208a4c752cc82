/*
 * Centered, full-width password entry that confirms a withdrawal and returns the encrypted
 * password as an activity result. Callers build the launch intent with getStartIntent.
 * readIntentExtras reads its six string extras back in onCreate, before initViews uses them for
 * the balance, total fee, fee rate and free-limit hint. When PayPsdInputView reports completion,
 * inputFinished returns the trimmed text passed through PasswordEncryptor under "PAY_PASSWORD"
 * with RESULT_OK. The overridden finish hides the keyboard on every exit, whether after input,
 * cancel or the forgot-password link.
 */
package com.dorlavo.im.redpacket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.setting.wallet.ForgetPayPswActivity;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.utils.KeyboardUtils;
import com.dorlavo.im.widget.edittext.PayPsdInputView;

public class WithdrawInputPswDialog extends Activity implements PayPsdInputView.PasswordListener {
  private PayPsdInputView inputView;
  private View cancelView;
  private TextView priceText;
  private TextView serviceFeeHint;
  private TextView forgotPwdText;
  private TextView totalFeeText;
  private TextView feeRateText;
  private RelativeLayout feeRateLayout;

  private String realWithdrawAmount;
  private String availableBalance;
  private String totalFee;
  private String currentFeeRate ;
  private String minTotalFee ;
  private String maxFreeAmountLimit;

  /**
   * Keys written here must match those read in readIntentExtras exactly, including
   * EXTRA_MAX_FREE_AMOUNT_LIMIT_PER_YREA; each value is passed through as a display string.
   */
  public static Intent getStartIntent(Activity activity, String realWithdrawAmount, String totalFee, String availableBalance,
                                      String currentFeeRate, String minTotalFee, String maxFreeAmountLimitPerYear) {
    Intent intent = new Intent(activity, WithdrawInputPswDialog.class);
    intent.putExtra("EXTRA_REAL_WITHDRAW_AMOUNT", realWithdrawAmount);
    intent.putExtra("EXTRA_TOTAL_FEE", totalFee);
    intent.putExtra("EXTRA_AVAILABLE_BALANCE", availableBalance);
    intent.putExtra("EXTRA_CURRENT_FEE_RATE", currentFeeRate);
    intent.putExtra("EXTRA_MIN_TOTAL_FEE", minTotalFee);
    intent.putExtra("EXTRA_MAX_FREE_AMOUNT_LIMIT_PER_YREA", maxFreeAmountLimitPerYear);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_input_psw_put_forward);
    // Extras are read first because initViews formats them into the texts and decides visibility
    // from them.
    readIntentExtras();
    getWindow().setGravity(Gravity.CENTER);
    Display display = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
    WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
    p.width = display.getWidth();
    p.alpha = 1.0f;
    getWindow().setAttributes(p);
    // Touches outside the window do not dismiss it, so it closes only through cancel, the forgot
    // link or a completed input.
    setFinishOnTouchOutside(false);
    initViews();
  }

  private void readIntentExtras() {
    realWithdrawAmount = getIntent().getStringExtra("EXTRA_REAL_WITHDRAW_AMOUNT");
    totalFee = getIntent().getStringExtra("EXTRA_TOTAL_FEE");
    availableBalance = getIntent().getStringExtra("EXTRA_AVAILABLE_BALANCE");
    currentFeeRate = getIntent().getStringExtra("EXTRA_CURRENT_FEE_RATE");
    minTotalFee = getIntent().getStringExtra("EXTRA_MIN_TOTAL_FEE");
    maxFreeAmountLimit = getIntent().getStringExtra("EXTRA_MAX_FREE_AMOUNT_LIMIT_PER_YREA");
  }

  private void initViews() {
    cancelView = findViewById(R.id.iv_cancel);
    inputView = findViewById(R.id.edt_input);
    priceText = findViewById(R.id.tv_price);
    totalFeeText = findViewById(R.id.tv_withdraw_total_fee_text);
    feeRateText = findViewById(R.id.tv_withdraw_fee_rate_text);
    feeRateLayout = findViewById(R.id.rl_fee_and_rate);
    // The price text shows the available balance extra as passed in.
    priceText.setText(availableBalance);
    serviceFeeHint = findViewById(R.id.tv_service_fee_hint);
    forgotPwdText = findViewById(R.id.tv_forgot_pwd);
    totalFeeText.setText(getString(R.string.cash_total_fee_text, totalFee));

    // The free-limit hint is shown only when that extra is non-empty.
    if (StringUtils.isEmpty((CharSequence) maxFreeAmountLimit)) {
      serviceFeeHint.setVisibility(View.GONE);
    } else {
      serviceFeeHint.setVisibility(View.VISIBLE);
      serviceFeeHint.setText(getString(R.string.cash_for_free_service_fee_every_year_hint, maxFreeAmountLimit));
    }

    // totalFee must parse as a number, since a null or non-numeric string makes Double.valueOf
    // throw during onCreate; a fee of "0" hides the rate row, while "2.5" shows it with
    // currentFeeRate followed by a percent sign and minTotalFee.
    if (Double.valueOf(totalFee)<=0){
      feeRateLayout.setVisibility(View.GONE);
    }else{
      feeRateLayout.setVisibility(View.VISIBLE);
      feeRateText.setText(getString(R.string.cash_withdrawal_min_fee_amount, currentFeeRate + "%", minTotalFee));
    }
    bindListeners();

    showSoftInputFromWindow();
  }

  /**
   * 显示软键盘
   */
  public void showSoftInputFromWindow() {
    inputView.setFocusable(true);
    inputView.setFocusableInTouchMode(true);
    inputView.requestFocus();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  private void bindListeners() {
    showSoftInputFromWindow();
    cancelView.setOnClickListener(v -> {
      KeyboardUtils.hideSoftInput(this, inputView);
      finish();
    });
    inputView.setmListener(this);
    // The forgot link hides the keyboard and opens ForgetPayPswActivity. The slide transition is
    // applied to the parent activity when this one is embedded, else to itself. The screen then
    // closes without setting a result.
    forgotPwdText.setOnClickListener(v -> {
      hideKeyboard();
      startActivity(new Intent(this, ForgetPayPswActivity.class));
      if (getParent() != null) {
        getParent().overridePendingTransition(R.anim.slide_in_right_short, R.anim.slide_out_left_50percent);
      } else {
        overridePendingTransition(R.anim.slide_in_right_short, R.anim.slide_out_left_50percent);
      }
      finish();
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDifference(String oldPsw, String newPsw) {

  }

  @Override
  public void onEqual(String psw) {

  }


  @Override
  public void inputFinished(String inputPsw) {
    Intent result = new Intent();
    // Only the encrypted form of the trimmed input leaves this screen; the text is read from the
    // view rather than the callback argument.
    result.putExtra("PAY_PASSWORD", PasswordEncryptor.encrypt(inputView.getText().toString().trim()));
    setResult(RESULT_OK, result);
    finish();
  }

  @Override
  public void finish() {
    KeyboardUtils.hideSoftInput(this, inputView);
    super.finish();
  }

  protected void hideKeyboard() {
    // peekDecorView returns null when no decor view exists yet, and then there is no window token
    // to hide the keyboard from.
    View v = getWindow().peekDecorView();
    if (null != v) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }
}
