/*
 * Collects bank card details for a withdrawal and forwards them, with the amount, to
 * BankPutforwardPayActivity. Setup is split over the base class hooks: parseIntentExtras reads the
 * amount, onViewBound binds the views, and onViewsReady wires the listeners. The fields can be
 * typed in, or filled from BankNameActivity (bank name and code) or MyBankCardActivity (a saved
 * card), and every edit rechecks that all five fields are filled. On next, the entries are packed
 * into a TransactionItem, saved as a wallet record when the toggle is on, and passed along.
 */
package com.dorlavo.im.setting.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.WalletRecord;
import com.lanvevo.wallet.response.BillListData;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.lanvevo.wallet.response.TransferRecordData;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;

/**
 * 到账银行卡
 */
public class BankCardPutForwardActivity extends ShanLiaoActivityWithBack {
	private RelativeLayout bankNameLayout;
	private RelativeLayout cardIdLayout;
	private TextView bankNameView;
	private EditText nameInput;
	private EditText subBankInput;
	private EditText phoneInput;
	private EditText cardIdInput;
	private Button nextButton;
	/**
	 * Bank chosen in BankNameActivity; its memo is the bank code.
	 */
	private BillListData.BillItem selectedBank;
	/**
	 * Carries the entries on, with its fields used as slots: finishTime holds the phone,
	 * createTime the bank code, channelNo the bank name, channel the card number, payee the holder
	 * name and remark the sub-branch.
	 */
	private TransactionDetailData.TransactionItem selectedLocalBank;
    private ImageView chooseIcon;
	private RelativeLayout chooseLayout;
	/**
	 * Set by either picker; the next button copies it into createTime.
	 */
	private String bankCode;
	/**
	 * Amount in yuan from the "amount" extra, 0 if it is absent; it is passed through unchanged.
	 */
	private Double amount;
	/**
	 * Save-card toggle flipped by chooseLayout; when it is true, next also calls submitBankCard.
	 */
	private boolean value = false;
	public static Intent getStartIntent(Context context) {
		return new Intent(context, BankCardPutForwardActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_put_forward);
	}

	@Override
	protected void parseIntentExtras() {
		super.parseIntentExtras();
		amount = getIntent().getDoubleExtra("amount", 0);
	}

	@Override
	protected void onViewBound() {
		super.onViewBound();
		setShanliaoTitle(R.string.put_forward_to_bank_card);
		unregisterReceivers();
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();
		restoreFragmentState();
	}

	private void unregisterReceivers() {
		bankNameView = (TextView) findViewById(R.id.tv_bank_name);
		nameInput = (EditText) findViewById(R.id.et_name);
		AppUtils.focusAndShowKeyboard(nameInput);
		subBankInput = (EditText) findViewById(R.id.et_sub_bank);
		nextButton = (Button) findViewById(R.id.btn_next);
		bankNameLayout = (RelativeLayout) findViewById(R.id.rl_bank_name);
		cardIdLayout = (RelativeLayout) findViewById(R.id.rl_card_id);
		cardIdInput = (EditText) findViewById(R.id.et_card_id);
		phoneInput = (EditText) findViewById(R.id.et_phone_number);
		chooseLayout = (RelativeLayout) findViewById(R.id.rl_choose);
		chooseIcon = (ImageView) findViewById(R.id.iv_choose);
	}

	private void restoreFragmentState() {
		chooseLayout.setOnClickListener(v-> {
		   if (value==true){
                chooseIcon.setImageResource(R.drawable.icon_choose_no);
				value=false;
		   }else {
                chooseIcon.setImageResource(R.drawable.icon_choose_yes);
			    value=true;
            }
        });
		// The holder name is limited to 14 characters and the sub-branch to 60 by AppUtils
		// watchers.
		nameInput.addTextChangedListener(AppUtils.createMaxLengthWatcher(14, true));
		subBankInput.addTextChangedListener(AppUtils.createMaxLengthWatcher(60, true));
		cardIdLayout.setOnClickListener(v-> {
			// Opens the saved-card list in selection mode; the result arrives under
			// REQUEST_BLANK_CARD.
			Intent intent = new Intent(MyBankCardActivity.getStartIntent(this));
			intent.putExtra("bank_card_id",true);
			gotoActivityForResult(intent,REQUEST_BLANK_CARD);
		});
		// Stays disabled until updateNextButton finds all five fields filled.
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(v-> {

            // A card picked from the saved list is reused so that its order number survives;
            // otherwise a fresh item is made.
            if (selectedLocalBank == null) {
				selectedLocalBank = new TransactionDetailData.TransactionItem();
			}
			selectedLocalBank.setFinishTime(phoneInput.getText().toString().trim());
			selectedLocalBank.setCreateTime(bankCode);
			selectedLocalBank.setChannelNo(bankNameView.getText().toString().trim());
			selectedLocalBank.setChannel(cardIdInput.getText().toString().trim());
			selectedLocalBank.setPayee(nameInput.getText().toString().trim());
			selectedLocalBank.setRemark(subBankInput.getText().toString().trim());
			// Saving runs asynchronously, and the next screen opens straight after without waiting
			// for it.
			if (value == true) {
				submitBankCard();
			}
			Intent intent = new Intent(BankCardPutForwardActivity.this, BankPutforwardPayActivity.class);
			intent.putExtra("bank_card_id",selectedLocalBank);
			intent.putExtra("amount",amount);
			gotoActivity(intent);
		});

		nameInput.addTextChangedListener(inputWatcher);
		phoneInput.addTextChangedListener(inputWatcher);
		cardIdInput.addTextChangedListener(inputWatcher);
		subBankInput.addTextChangedListener(inputWatcher);
		bankNameLayout.setOnClickListener(v-> {
			gotoActivityForResult(new Intent(BankCardPutForwardActivity.this, BankNameActivity.class), REQUEST_BANK);
		});
	}

	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit of the four watched inputs.
			updateNextButton();
		}
	};

	private void updateNextButton() {
		// Bank name, holder name, phone, card number and sub-branch must all be non-empty; the
		// bank name view has no watcher, so onActivityResult calls this itself.
		if (bankNameView.getText().toString().equals("") || nameInput.getText().toString().equals("")
				|| phoneInput.getText().toString().equals("") || cardIdInput.getText().toString().equals("")
				|| subBankInput.getText().toString().equals("")) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}
	}

	private void submitBankCard() {
		WalletRecord mywalletrecord = new WalletRecord();
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "1");
		mywalletrecord.setAccountId(accountId);
		mywalletrecord.setUserAccount(cardIdInput.getText().toString().trim());
		mywalletrecord.setCardType("bank");
		mywalletrecord.setUserName(nameInput.getText().toString().trim());
		mywalletrecord.setBankName(bankNameView.getText().toString().trim());
		mywalletrecord.setSubBranch(subBankInput.getText().toString().trim());
		// telephone保存实际手机号
		mywalletrecord.setTelephone(phoneInput.getText().toString().trim());
		// The bank code comes from the bank picker if one was chosen, otherwise from the carried
		// item's createTime; without either the record is not sent.
		if (selectedBank != null) {
			mywalletrecord.setBankCode(selectedBank.getMemo());
		} else {
		    if (selectedLocalBank == null || TextUtils.isEmpty(selectedLocalBank.getCreateTime())){
		        return;
            }
			mywalletrecord.setBankCode(selectedLocalBank.getCreateTime());
		}

		// Only items without a positive order number are saved, so a saved card picked with its
		// order number is not sent again.
		if (selectedLocalBank!=null && selectedLocalBank.getOrderNo()<=0) {
			LoadingDialog.show(this);
			MessageFacade.getInstance().sendMessage(r -> ThreadUtils.runOnMainThread(() -> {
			    LoadingDialog.dismiss();
				if (r.isSuccess()) {
					// A successful response is treated as TransferRecordData and copied into a
					// TransactionItem.
					final TransferRecordData createRecordData = (TransferRecordData)r;
					final TransactionDetailData.TransactionItem response = new TransactionDetailData.TransactionItem(createRecordData.getSequence(), createRecordData.getTitle(),createRecordData.getSubtitle(),createRecordData.getNote(),createRecordData.getStatus(),createRecordData.getCreateTime(),createRecordData.getUpdateTime(),createRecordData.getDetail());
					Intent intent = new Intent();
					// "bankname" is the key the card pickers use for their results too.
					intent.putExtra("bankname", response);
					setResult(Activity.RESULT_OK, intent);
					if(!ActivityUtils.isAlive(this)){
						finish();
					}
				} else {
					showToast(ResponseErrors.getErrorMessage(BankCardPutForwardActivity.this, r));
				}
			}), mywalletrecord);
		}
	}

	/**
	 * REQUEST_BLANK_CARD is the saved-card list and REQUEST_BANK the bank-name list.
	 */
	private static final int REQUEST_BLANK_CARD = 12;
	private static final int REQUEST_BANK = 11;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_BANK:
				if(data != null) {
					// The memo becomes bankCode and the title is shown as the bank name.
					selectedBank = (BillListData.BillItem) data.getSerializableExtra("bankname");
					bankCode = selectedBank.getMemo();
					String bankName = selectedBank.getTitle();
					bankNameView.setText(selectedBank.getTitle());
				}
				break;
			case REQUEST_BLANK_CARD:
				if(data != null) {
					// The field mapping mirrors the next button: remark to sub-branch, payee to
					// name, channel to card, channelNo to bank, finishTime to phone, createTime to
					// code.
					selectedLocalBank = (TransactionDetailData.TransactionItem) data.getSerializableExtra("bankname");
					String realname = selectedLocalBank.getRemark();
					String recentPhone = selectedLocalBank.getPayee();
					String cardnumber = selectedLocalBank.getChannel();
					String bankName = selectedLocalBank.getChannelNo();

					bankCode = selectedLocalBank.getCreateTime();

					String phonenumber = selectedLocalBank.getFinishTime();
					subBankInput.setText(realname);
					nameInput.setText(recentPhone);
					cardIdInput.setText(cardnumber);
					bankNameView.setText(bankName);
					phoneInput.setText(phonenumber);
				}
				break;
			}
		}
		// Runs after every result, cancelled ones included, because setting bankNameView does not
		// trigger inputWatcher.
		updateNextButton();
	}
}
