/*
 * Lets the user withdraw part of the wallet balance to a chosen Alipay account. onCreate binds the
 * views and reads the account item and balance from the launching intent, then wires the
 * listeners, then loads the per-withdrawal cap and fee info from the wallet config. Each edit of
 * the amount runs through amountWatcher, which trims it to two decimals, fixes leading zeros,
 * checks it against the balance and the cap in handleClipboardText, and clamps it to the balance.
 * The next button sends amount, fee and a shortened payee label to a pay-password screen, whose
 * result comes back through onActivityResult into submitWithdraw. submitWithdraw sends the amount
 * in fen, and its wrong-password dialog calls back into onConfirm and onCancel.
 */
package com.dorlavo.im.setting.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.CashCreateParams;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.lanvevo.wallet.response.WalletConfigData;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.components.wallet.WithdrawFeeTipView;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.login.BindPhoneActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.redpacket.RedPacketsInputPayPswDialog;
import com.dorlavo.im.redpacket.SetPayPswActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.setting.wallet.utils.ConfirmCancelDialog;
import com.dorlavo.im.setting.wallet.utils.DecimalFormatUtil;
import com.dorlavo.im.setting.wallet.utils.InputPayPswDialog;
import com.dorlavo.im.setting.wallet.utils.ShowMsgDialog;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ToastUtil;

import java.math.BigDecimal;

/**
 * 到账支付宝
 */
public class AlipayPutForwardActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, ConfirmCancelDialog.ConfirmCancelListener {
	/**
	 * Prompt shown before an account is chosen; onActivityResult hides it and shows alipayLayout
	 * once the picker returns an account.
	 */
	private TextView alipayTipView;
	private LinearLayout alipayLayout;
	private TextView alipayAccountView;
	private TextView alipayNameView;
	// 输入金额
	private EditText amountInput;
	// 下一步
	private Button nextButton;
	// 备注
	private EditText hintInput;
	// 可用余额提示
	private TextView maxAmountTip;
	// 可用余额
	private TextView amountView;
	// 提现手续费
	private WithdrawFeeTipView withdrawFeeTipView;
	// 限额
	private TextView onceMaxView;
	/**
	 * Built anew on each 10017 result in submitWithdraw, with this activity as its listener.
	 */
	private ConfirmCancelDialog payPswDialog;

	/**
	 * Selected account, first from the "bank_card_id" extra and then replaced by the picker
	 * result; while it is null the next button only shows a toast.
	 */
	private TransactionDetailData.TransactionItem bankCard;
	/**
	 * Balance in yuan from the "amount" extra, 0 when the extra is absent.
	 */
	private Double availableBalance;
	/**
	 * Fee in fen for the last amount that passed every check; it keeps its old value when later
	 * input fails, and it goes to the pay-password screen as EXTRA_WITHDRAW_FEE.
	 */
	private long withdrawFee = 0;
	/**
	 * Per-withdrawal cap in fen, compared with the fen value in handleClipboardText; it stays 0
	 * when the wallet config is null, so every amount of one fen or more is then refused.
	 */
	private long onceWithdrawMax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		setShanliaoTitle(getString(R.string.put_forward_to_alipay));

		// Views must be bound before initListeners attaches to them; the binding step also
		// validates the still-empty field, which only disables next and hides the tip.
		unregisterReceivers();
		initListeners();
		restoreFragmentState();
	}

	private void unregisterReceivers() {
		alipayTipView = (TextView) findViewById(R.id.tv_alipay);
		alipayLayout = (LinearLayout) findViewById(R.id.ll_alipay);
		alipayAccountView = (TextView) findViewById(R.id.tv_alipay_account);
		alipayNameView = (TextView) findViewById(R.id.tv_alipay_name);
		amountInput = (EditText)findViewById(R.id.et_amount);
		AppUtils.focusAndShowKeyboard(amountInput);
		nextButton = (Button)findViewById(R.id.btn_next);
		hintInput = (EditText)findViewById(R.id.et_hint);
		maxAmountTip = (TextView)findViewById(R.id.tv_max_amount);
		amountView = (TextView)findViewById(R.id.tv_amount);
		onceMaxView = (TextView) findViewById(R.id.tv_once_withdraw_max_money);
		findViewById(R.id.rl_alipay_account).setOnClickListener(this);
		withdrawFeeTipView = (WithdrawFeeTipView) findViewById(R.id.withdraw_fee_tip_view);

        // May be absent, leaving bankCard null until the user picks an account.
        bankCard = (TransactionDetailData.TransactionItem) getIntent().getSerializableExtra("bank_card_id");

        availableBalance = getIntent().getDoubleExtra("amount", 0);
        // The hint uses the same DecimalFormatUtil format that the balance checks and the fill-all
        // button use.
        String strtoAmount = DecimalFormatUtil.getDecimalFormat().format(availableBalance);
        amountInput.setHint(getString(R.string.can_putforward_amount) + "￥" + strtoAmount + "");
        handleClipboardText(amountInput.getText().toString().trim());
	}

	private void restoreFragmentState() {
		// The fee view gets the config even when it is null; only the cap display depends on the
		// null check.
		WalletConfigData walletConfig = MessageFacade.getInstance().getPendingQueue();
		withdrawFeeTipView.setFeeInfo(walletConfig);
		if (walletConfig != null) {
			onceWithdrawMax = walletConfig.getWithdrawLimitByOnce();
            onceMaxView.setText(getString(R.string.format_once_withdraw_max_money, AppUtils.formatMoney(onceWithdrawMax)));
			onceMaxView.setVisibility(View.VISIBLE);
		} else {
			onceMaxView.setVisibility(View.GONE);
		}
	}

	// 处理输入金额降为零时不可点击下一步按钮
	private void handleClipboardText(String s) {
		// Empty text and a literal "0" disable next, but other zero forms such as "0.0" go on to
		// parsing.
		if (!"".equals(s) && !"0".equals(s)) {
			//转换数据
			float temp;
			try {
				// Text that doesn't parse disables next and hides the tip.
				temp = Float.parseFloat(s);
			} catch (NumberFormatException e) {
				nextButton.setEnabled(false);
				maxAmountTip.setVisibility(View.GONE);
				return;
			}
			// The balance is formatted and re-parsed so that both sides are floats at the
			// displayed precision.
			if (temp > Float.parseFloat(DecimalFormatUtil.getDecimalFormat().format(availableBalance))) {
				maxAmountTip.setText(R.string.enter_the_amount_more_than_the_available_balance);
				maxAmountTip.setVisibility(View.VISIBLE);
				nextButton.setEnabled(false);
			} else {
				//将元转换为分
				BigDecimal decimalTemp = new BigDecimal(temp);
				decimalTemp = decimalTemp.multiply(new BigDecimal(100));
				long longTemp=decimalTemp.longValue();
				// The cap check and the fee both use this truncated fen value, not the rounded one
				// that submitWithdraw sends.
				if (longTemp> onceWithdrawMax) {
					nextButton.setEnabled(false);
					maxAmountTip.setText(R.string.tip_over_withdraw_max_by_once);
					maxAmountTip.setVisibility(View.VISIBLE);
				} else {
					nextButton.setEnabled(true);
                    // The fee is shown in the tip through AppUtils.formatMoney, the same formatter
                    // used for the cap.
                    withdrawFee = AppUtils.calculateTransferFee(longTemp);
                    maxAmountTip.setText(getString(R.string.format_reduce_withdraw_fee, AppUtils.formatMoney(this.withdrawFee)));
                    maxAmountTip.setVisibility(View.VISIBLE);
				}
			}
		} else {
			nextButton.setEnabled(false);
			maxAmountTip.setVisibility(View.GONE);
		}
	}

	// 输入金额超过可用余额时改为可用余额
	private boolean clampAmount(String s) {
		try {
			// Returns false only when parsing fails; setText here re-enters amountWatcher, but the
			// new text equals the balance, so it is not clamped again.
			if (Float.parseFloat(s) > Float.parseFloat(DecimalFormatUtil.getDecimalFormat().format(availableBalance))) {
				amountInput.setText(DecimalFormatUtil.getDecimalFormat().format(availableBalance));
				amountInput.setSelection(amountInput.getText().toString().length());
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void initListeners() {
		amountInput.addTextChangedListener(amountWatcher);
		amountView.setOnClickListener(v-> {
			// The watcher then validates the filled-in balance like typed input and computes its
			// fee.
			amountInput.setText(DecimalFormatUtil.getDecimalFormat().format(availableBalance));
			amountInput.setSelection(amountInput.getText().toString().length());
		});
		nextButton.setOnClickListener(v-> {
		    // Checks run in order: account chosen, amount within balance, pay password set.
		    if (bankCard == null) {
				showToast(R.string.choose_alipay);
			} else {
				StringBuffer sb = new StringBuffer(amountInput.getText().toString().trim());
				// A trailing dot is padded, so "12." becomes "12.00" before parsing; setText also
				// re-runs the watcher on the padded text.
				if (amountInput.getText().toString().trim().endsWith(".")) {
					sb.append("00");
					amountInput.setText(sb.toString());
				}
				Double d = Double.parseDouble(sb.toString());
				Double all = availableBalance;
				Logger.log2("inputAmount" + d);
				Logger.log2("maxAmount" + all);
				// This compares the raw double with the unformatted balance, unlike the float
				// check in handleClipboardText.
				if (d > all) {
					ToastUtil.showToastResource(AlipayPutForwardActivity.this, R.string.withdraw_amount_over_amount);
				} else {
					// 判断是否设置支付密码 true设置了密码 false没设置密码
					String hasPsd = (String) LanguagePrefs.getPreference(this, "has_password", "false");
					if (hasPsd.equals("true")) {
						String payee = alipayNameView.getText().toString();
						// A name of more than 10 characters is cut to its first 9 plus "...", so a
						// 12-character name shows as 9 characters and "...".
						if (payee.length() > 10) {
							payee = payee.substring(0, 9) + "...";
						}
						String channel = alipayAccountView.getText().toString();
						// Only the last four characters of the account are appended, e.g. "abcdef"
						// gives "(cdef)"; shorter accounts go in whole.
						if (channel.length() > 4) {
							payee = payee + "(" + channel.substring(channel.length() - 4, channel.length()) + ")";
						} else {
							payee = payee + "(" + channel + ")";
						}

						// The password entered there comes back through onActivityResult under
						// REQUEST_WITHDRAW_PAY_PASS.
						Intent intent = new Intent(AlipayPutForwardActivity.this, RedPacketsInputPayPswDialog.class);
						intent.putExtra("red_packets_price", amountInput.getText().toString());
						intent.putExtra("EXTRA_WITHDRAW_FEE", this.withdrawFee);
						intent.putExtra("ALIPAY_NAME", payee);
						gotoActivityForResult(intent, REQUEST_WITHDRAW_PAY_PASS);
					} else {
						// Without a pay password, an empty formatted phone number leads to
						// SetPayPswActivity and any other number to ForgetPayPswActivity.
						String phoneNumber = AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhoneNumber());
						if (phoneNumber.isEmpty()) {
							Intent intent = new Intent(AlipayPutForwardActivity.this, SetPayPswActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(AlipayPutForwardActivity.this, ForgetPayPswActivity.class);
							startActivity(intent);
						}
					}

				}
			}
		});
	}

	/**
	 * Works in onTextChanged; each setText below re-enters the watcher, so the corrected text is
	 * validated by a nested call.
	 */
	TextWatcher amountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Validation runs on the text as typed, before the corrections below.
			handleClipboardText(s.toString().trim());
			if (TextUtils.isEmpty(s)) {
				amountInput.setTextSize(16);
			} else {
				amountInput.setTextSize(32);
				// 最多保留两位小数
				if (s.toString().contains(".")) {
					// More than two digits after the dot are cut: "1.234" has three after index 1,
					// so it becomes "1.23".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						amountInput.setText(s);
						amountInput.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					amountInput.setText(s);
					amountInput.setSelection(2);
				}
				// A leading zero not followed by a dot is reduced to "0", so "05" becomes "0"; the
				// return skips the clamp because the nested call has already handled the new text.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						amountInput.setText(s.subSequence(0, 1));
						amountInput.setSelection(1);
						return;
					}
				}
			}
			clampAmount(s.toString().trim());

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The size resets to 16 before every change, and onTextChanged sets 32 again for
			// non-empty text.
			amountInput.setTextSize(16);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.rl_alipay_account:
			// Opens the account list in selection mode; the chosen item returns under
			// REQUEST_ALIPAY.
			intent = new Intent(this,MyAlipayActivity.class);
			intent.putExtra("bank_card_id",true);
			gotoActivityForResult(intent,REQUEST_ALIPAY);
			break;
		default:
			break;

		}
	}

	private void submitWithdraw(String paypassword) {
		LoadingDialog.show(this);

		// Reads the field again rather than the value validated earlier, so the text must still
		// parse here.
		Double amount = Double.parseDouble(amountInput.getText().toString().trim());
		// Rounds after multiplying the double, so 0.29 yuan is sent as 29 fen.
		Long longtemp = Math.round(amount * 100);
		long amoun = longtemp;
        // The account id comes from LanguagePrefs and defaults to "1".
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "1");
        // The device UUID from AppPreferences is preferred, with the LanguagePrefs device id used
        // when it is null.
        String deviceInfo = AppPreferences.getDeviceUuid() == null ? LanguagePrefs.getDeviceId(this) : AppPreferences.getDeviceUuid();
		// The device model goes in the clientIp slot and "android" in clientPort.
		String clientIp = Build.MODEL;
		String clientPort = "android";
		String note = "";
		String businessNo = "";
		String token = "xspay";
		// The password from the pay screen is encrypted before it is put in the request.
		String password = PasswordEncryptor.encrypt(paypassword);
		long amount2 = amoun;

		String payeeId = "xsbank";
		int channelCode = 21;
		final CashCreateParams payload = new CashCreateParams(accountId, deviceInfo, clientIp, clientPort, note, businessNo, token, password, amount2,
					payeeId,channelCode);
		// The callback moves to the main thread before touching dialogs, and both loading dialogs
		// are dismissed whatever the result.
		MessageFacade.getInstance().sendMessage(r -> ThreadUtils.runOnMainThread(() -> {
			LoadingDialog.dismiss();
			LoadingDialogHelper.dismissDialog();
			if (r.isSuccess()) {
				new ShowMsgDialog(this).show();
			} else {
				// Result 10017 opens the retry dialog, 10014 shows the amount_less toast, and any
				// other failure shows a generic failure toast.
				if (r.getResult()==10017){
					payPswDialog =new ConfirmCancelDialog(AlipayPutForwardActivity.this,getString(R.string.password_wrong),getString(R.string.forget_password_transfer),getString(R.string.input_pay_password_again));
					payPswDialog.setListener(AlipayPutForwardActivity.this);
					payPswDialog.show();
				}else if (r.getResult()==10014){
					ToastUtil.showToastResource(AlipayPutForwardActivity.this, R.string.amount_less);
				}else {
					ToastUtil.showToastResource(AlipayPutForwardActivity.this,R.string.putforward_fail);
				}
			}
		}), payload);
	}

	/**
	 * Request codes for the account picker and the pay-password screen; each is compared only
	 * within this activity.
	 */
	private static final int REQUEST_ALIPAY = 12;
	private static final int REQUEST_WITHDRAW_PAY_PASS = 13;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so cancelling either screen leaves the current state as it
		// is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ALIPAY:
				if(data != null){
				// The picker returns the item under "bankname"; payee fills the name view and
				// channel the account view, and the next button later shortens both.
				bankCard = (TransactionDetailData.TransactionItem) data.getSerializableExtra("bankname");
				String realname = bankCard.getPayee();
				String number = bankCard.getChannel();
				alipayLayout.setVisibility(View.VISIBLE);
				alipayTipView.setVisibility(View.GONE);
				alipayAccountView.setText(number);
				alipayNameView.setText(realname);
				}
				break;
			case REQUEST_WITHDRAW_PAY_PASS:
				// The pay screen returns the plain password under "pay_psw", which submitWithdraw
				// encrypts.
				String password = data.getStringExtra("pay_psw");
				submitWithdraw(password);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onConfirm() {
		// With no phone number on record the user goes to BindPhoneActivity, otherwise to
		// ForgetPayPswActivity.
		String phoneNumber=AppUtils.formatPhoneNumber(ChatHistoryStore.getInstance().getPhoneNumber());
		if (phoneNumber.isEmpty()){
		Intent intent = new Intent(AlipayPutForwardActivity.this, BindPhoneActivity.class);
		gotoActivity(intent);
		}else {
			Intent intent = new Intent(AlipayPutForwardActivity.this, ForgetPayPswActivity.class);
			gotoActivity(intent);
		}
	}

	@Override
	public void onCancel() {
		// Reopens password entry under REQUEST_WITHDRAW_PAY_PASS, so a new password runs
		// submitWithdraw again with the current amount.
		Intent intent = new Intent(AlipayPutForwardActivity.this, InputPayPswDialog.class);
		gotoActivityForResult(intent, REQUEST_WITHDRAW_PAY_PASS);
	}
}
