/*
 * Runs the phone-number register and login screen, where users can pick a paid or free virtual
 * number for a country code. The constructor binds views from a supplied root and attaches click
 * and text listeners. Edits to the code field look up the country, and edits to the number field
 * enable or disable registering. All server work goes through the VirtualLoginListener callbacks,
 * whose results come back into lambdas that open the number popup, the pay chooser, a confirmation
 * dialog or an error. The fields phoneNumber, countryCode, virtualPrice and payType are written by
 * one path and read by later ones, so each step sees the latest selection.
 */
package com.dorlavo.im.login.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.enums.verify.AccountSceneEnums;
import com.lanvevo.f.o.a.b.b.a.state.ContactDetails;
import com.lanvevo.f.o.a.b.b.a.state.ItemCatalog;
import com.lanvevo.f.o.a.b.b.a.state.ItemCatalog.CatalogItem;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.lanvevo.f.o.a.b.b.b.entity.TokenKey;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumCheckRequest;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumPayResult;
import com.lanvevo.facade.MessageSender;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.pay.qrcode.MetooPayQrCodeInfo;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.datamodel.enums.PayChannel;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.types.MessageKinds;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.login.CountryCode;
import com.dorlavo.im.login.CountryList;
import com.dorlavo.im.login.CountrySearchIndex;
import com.dorlavo.im.login.PhoneValidator;
import com.dorlavo.im.login.contract.VirtualLoginListener;
import com.dorlavo.im.setting.myself.qrscan.MetooPayQrHandler;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.KeyboardUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.VirtualNumberPopup;
import com.dorlavo.im.widget.dialog.FailedPayDialog;
import com.dorlavo.im.widget.dialog.PaySuccessDialog;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;

public class PhoneLoginView implements View.OnClickListener {
	TextView numberPriceText;
	View chooseNumberIcon;
	TextView phoneInput;
	EditText districtNoInput;
	RelativeLayout countryLayout;
	TextView countryNameText;
	TextView registerButton;
	TextView loginButton;
	/**
	 * Set true only after a successful code lookup or applyCountryInfo, and passed on with
	 * country-select clicks.
	 */
	private boolean countryMatched;
	PaySuccessDialog confirmDialog;
	FailedPayDialog registerLimitDialog;
	/**
	 * Country code without "+" from the default or last chosen country; a different newly chosen
	 * code clears the selected virtual number.
	 */
	private String currentCountryCode;
	/**
	 * Count of the selected catalog item. Zero means no paid number is chosen; a positive value
	 * sends submitRegister to the pay chooser before any check.
	 */
	private int virtualPrice;
	private String phoneNumber;
	private VirtualNumberPopup numberPopup;
	private ItemCatalog virtualList;
	private ArrayList<CatalogItem> virtualNumberItems;
	/**
	 * Filled from the code field by submitRegister and stripped of "+" in place by
	 * parseCountryCode.
	 */
	private String countryCode;
	private CommonDialog orderRemindDialog;
	private AlertListDialog payMethodDialog;
	/**
	 * A successful check result whose email field holds this value means the payment step failed,
	 * so no order id is available.
	 */
	private final String payErrorCode = "payerror";
	/**
	 * Channel sent in every check request; starts as METOO_PAY and is replaced whenever the user
	 * picks an item in the pay chooser.
	 */
	private PayChannel payType = PayChannel.METOO_PAY;
	/**
	 * Value attached to the chooser items. The click handler compares the id with metooPayOption
	 * only, so any other id selects Alipay.
	 */
	private final int metooPayOption = 10;
	private final int alipayOption = 11;
	private View rootView;
	private VirtualLoginListener loginListener;
	protected Activity activity;

	/**
	 * initViews must run before fillDefaultCountry, because filling writes into the bound views.
	 */
	public PhoneLoginView(View rootView, Activity activity, VirtualLoginListener loginListener) {
		this.loginListener = loginListener;
		this.activity = activity;
		this.rootView = rootView;
		initViews();
		fillDefaultCountry();
	}

	protected String getString(int id) {
		return activity.getString(id);
	}

	/**
	 * The code-field watcher is registered before fillDefaultCountry, so setting the default code
	 * fires it and runs the country lookup. The pending-order check comes last, once the views and
	 * listeners exist.
	 */
	private void initViews() {
		loginButton = (TextView) rootView.findViewById(R.id.btnLogin);
		registerButton = (TextView) rootView.findViewById(R.id.btnRegister);
		phoneInput = (TextView) rootView.findViewById(R.id.edtUserName);
		countryLayout = (RelativeLayout) rootView.findViewById(R.id.rlSelectCountry);
		districtNoInput = (EditText) rootView.findViewById(R.id.tvDistrictNo);
		countryNameText = (TextView) rootView.findViewById(R.id.tvSelectCountry);
		numberPriceText = (TextView) rootView.findViewById(R.id.tvNumberPrice);
		chooseNumberIcon = rootView.findViewById(R.id.ivChooseVirtualNumber);
		updateRegisterButton(phoneInput.getText().toString());
		countryLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		rootView.findViewById(R.id.rlchooseNumber).setOnClickListener(this);
		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit re-checks the six-character minimum in updateRegisterButton.
				updateRegisterButton(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		districtNoInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit re-runs the lookup; an emptied field blanks the country name and
				// clears the chosen number.
				updateCountryByCode(districtNoInput.getText().toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		fillDefaultCountry();
		checkPendingOrder();
	}

	private void checkPendingOrder() {
		// Stored text of an unfinished order in the format parseCountryInfo reads; nothing is
		// checked when it is empty.
		String extra = CountryList.getPayNumber();
		if (!TextUtils.isEmpty(extra)) {
			String[] strs = parseCountryInfo(extra);
			VirtualNumCheckRequest request = buildCheckRequest(strs[0], strs[1]);
			if (loginListener != null) {
				loginListener.onCheckVirtual(result -> {
					// The && stops on a failed result, so the cast to ContactDetails only happens
					// on success.
					boolean hasPendingOrder = result.isSuccess() && !payErrorCode.equals(((ContactDetails) result).getEmail());
					if (hasPendingOrder) {
						// The stored order may have been cleared while the check was running, for
						// example by cancelling it in the reminder; then no reminder is shown.
						if (TextUtils.isEmpty(CountryList.getPayNumber())) {
							return;
						}
						// The third part may be "" when the stored text had only two parts.
						MetooPayQrCodeInfo info = MetooPayQrHandler.parseMetooPayQr(strs[2]);
						showOrderRemind(strs[0], strs[1], info);
					}
					// Clears the stored order after any answer, except when the early return above
					// found it already empty.
					CountryList.clearPayNumber();
				}, request);
			}
		}
	}

	// Input format: "countryCode,phoneNumber[,orderInfo]"
	public String[] parseCountryInfo(String extra) {
		// Always returns three elements. Empty input, or input with fewer than two comma parts,
		// falls back to the countryCode and phoneNumber fields. Example: "44,5551234" gives
		// ["44","5551234",""].
		String orderId = "";
		String countryCode, phoneNumber;
		if (TextUtils.isEmpty(extra)) {
			countryCode = this.countryCode;
			phoneNumber = this.phoneNumber;
		} else {
			String[] strs = extra.split(",");
			if (strs.length >= 2) {
				countryCode = strs[0];
				phoneNumber = strs[1];
				if (strs.length > 2) {
					orderId = strs[2];
				}
			} else {
				countryCode = this.countryCode;
				phoneNumber = this.phoneNumber;
			}
		}
		return new String[] { countryCode, phoneNumber, orderId };
	}

	public void fillDefaultCountry() {
		CountryCode country = CountrySearchIndex.getInstance().getDefaultItem();
		if (country != null && !TextUtils.isEmpty(country.code)) {
			// Shows the code without "+", so "+86" becomes "86". The same stripped form is kept in
			// currentCountryCode.
			districtNoInput.setText(country.code.replace("+", ""));
			countryNameText.setText(country.name);
			currentCountryCode = country.code.replace("+", "");
		}
	}

	private void updateCountryByCode(String code) {
		if (TextUtils.isEmpty(code)) {
			countryNameText.setText("");
			countryMatched = false;
			applyVirtualNumber(null);
		} else {
			// Any exception from the lookup, or from reading its result, falls into the catch,
			// which shows the unknown-country text and clears the chosen number.
			try {
				CountryCode item = CountrySearchIndex.getInstance().getItemByCode(code);
				// The chosen virtual number is kept only when the looked-up country matches the
				// current one.
				if (!TextUtils.equals(currentCountryCode, item.code)) {
					applyVirtualNumber(null);
				}
				countryNameText.setText(item.getEncodedName());
				CountryList.saveVirtualHotCountry(item);
				countryMatched = true;
			} catch (Exception e) {
				countryNameText.setText(R.string.unknow_country);
				countryMatched = false;
				applyVirtualNumber(null);
			}
		}
	}

	private void updateRegisterButton(String string) {
		// Example: "12345" leaves registering disabled and "123456" enables it.
		if (string.length() < 6) {
			registerButton.setEnabled(false);
		} else {
			registerButton.setEnabled(true);
		}
	}

	private void submitRegister() {
		// The checks below run in order and stop at the first failure with a toast: empty code,
		// blank number, invalid number for the code, non-numeric code. Dashes are dropped first,
		// so "555-1234" is checked as "5551234".
		countryCode = districtNoInput.getText().toString();
		phoneNumber = phoneInput.getText().toString().replace("-", "");
		if (TextUtils.isEmpty(countryCode)) {
			ToastUtil.showToast(activity, getString(R.string.hint_input_or_select_country_code));
			return;
		}
		if (FormatUtil.isBlank(phoneNumber)) {
			ToastUtil.showToast(activity, getString(R.string.login_plsinput_phonenumber));
			return;
		}
		if (!PhoneValidator.isValidPhoneNumber(countryCode, phoneNumber)) {
			ToastUtil.showToast(activity, getString(R.string.login_plsinput_currentphonenumber));
			return;
		}
		if (parseCountryCode() == -1) {
			ToastUtil.showToast(activity, getString(R.string.hint_input_or_select_country_code));
			return;
		}
		// A paid number needs a pay channel first, so the chooser runs the check instead of this
		// method.
		if (virtualPrice > 0) {
			showPayChooser(countryCode, phoneNumber);
			return;
		}
		VirtualNumCheckRequest request = buildCheckRequest(countryCode, phoneNumber);
		loginListener.onCheckVirtual(result -> {
			LoadingDialog.hideLoading();
			// A success without a phone value carries the order id in its email field and leads to
			// payment, unless that field holds payErrorCode. A success with a phone value opens
			// the confirmation, with the name and phone fields passed as the dialog's number and
			// account info.
			if (result.isSuccess()) {
				ContactDetails rs = (ContactDetails) result;
				if (TextUtils.isEmpty(rs.getPhone())) {
					if (payErrorCode.equals(rs.getEmail())) {
						ToastUtil.showToast(activity, getString(R.string.network_is_failed_please_retry));
					} else {
						goPay(countryCode, phoneNumber, rs.getEmail(), payType);
					}
				} else {
					showPayConfirm(rs.getName(), rs.getPhone(), countryCode, null);
				}
			} else {
				showVirtualError(result);
			}
		}, request);
	}

	private VirtualNumCheckRequest buildCheckRequest(String countryCode, String phoneNumber) {
		// Each check request also carries the device model and the current payType.
		return new VirtualNumCheckRequest(countryCode, phoneNumber, Build.MODEL, payType);
	}

	private void showVirtualNumberPopup(ItemCatalog list, boolean changeItems) {
		// The popup and its callback are created once and reused. With changeItems false, the last
		// flattened list is shown again.
		if (numberPopup == null) {
			numberPopup = new VirtualNumberPopup(activity);
			numberPopup.setCallback(new VirtualNumberPopup.VirtualNumberCallback() {

				@Override
				public void onNumberSelected(ItemCatalog.CatalogItem item) {
					numberPopup.dismiss();
					phoneNumber = item.getLabel();
					virtualPrice = item.getCount();
					phoneInput.setText(phoneNumber);
					applyVirtualNumber(item);
					// A paid selection submits at once, within the same 1000 ms throttle that
					// onClick uses.
					if (virtualPrice > 0) {
						if (AppUtils.isThrottleIntervalPassed(1000)) {
							submitRegister();
						}
					}
				}

				@Override
				public void onRandomClick() {
					loadVirtualNumbers();
				}
			});
		}
		if (changeItems) {
			virtualNumberItems = flattenVirtualNumbers(list);
		}
		numberPopup.setPrefix(districtNoInput.getText().toString());
		numberPopup.setNumbers(virtualNumberItems);
		// The popup is anchored to the login button and shows the current code field text as its
		// prefix.
		numberPopup.show(loginButton);
	}

	private ArrayList<CatalogItem> flattenVirtualNumbers(ItemCatalog list) {
		ArrayList<CatalogItem> virtualNumberItems = new ArrayList<CatalogItem>();
		if (list != null) {
			// Extras are added before regular items, so they appear at the top. A null list gives
			// an empty list.
			if (list.getExtras() != null && !list.getExtras().isEmpty()) {
				for (int i = 0; i < list.getExtras().size(); i++) {
					virtualNumberItems.add(list.getExtras().get(i));
				}
			}
			if (list.getItems() != null && !list.getItems().isEmpty()) {
				for (int i = 0; i < list.getItems().size(); i++) {
					virtualNumberItems.add(list.getItems().get(i));
				}
			}
		}
		return virtualNumberItems;
	}

	private void applyVirtualNumber(CatalogItem item) {
		// Passing null resets the number to "" and the price to 0. Setting the text also fires the
		// number watcher, so an empty number disables registering.
		phoneNumber = item == null ? "" : item.getLabel();
		virtualPrice = item == null ? 0 : item.getCount();
		phoneInput.setText(phoneNumber);
		if (virtualPrice == 0) {
			numberPriceText.setVisibility(View.GONE);
			chooseNumberIcon.setVisibility(View.VISIBLE);
		} else {
			chooseNumberIcon.setVisibility(View.GONE);
			numberPriceText.setVisibility(View.VISIBLE);
			// Example: a count of 30 formats R.string.x_rmb with "30" and hides the choose icon.
			numberPriceText.setText(activity.getString(R.string.x_rmb, String.valueOf(virtualPrice)));
		}
	}

	public void showPayConfirm(String phoneNumber, String accountInfo, String countryCode, String extraInfo) {
		if (confirmDialog == null) {
			confirmDialog = new PaySuccessDialog(activity);
		}
		// The dialog is reused, but its listeners are replaced on each call, so they capture this
		// call's arguments. Login shows a loading dialog, fetches the server key, and only on
		// success logs in; on failure it just removes the loading dialog.
		confirmDialog.setLoginListener((v) -> {
			confirmDialog.dismissDialog();
			LoadingDialogHelper.showDialog(activity, false);
			loginListener.onRequestServerPublicKey((result, e) -> {
				boolean isSuccess = result;
				if (!isSuccess) {
					LoadingDialogHelper.dismissDialog();
				} else {
					loginVirtualNumber(countryCode, phoneNumber);
				}
			});
		});
		confirmDialog.setSaveLongListener((v) -> {
			saveImageToAlbum();
			return true;
		});
		// When extraInfo is null or empty, the plain success text is shown; otherwise the extra
		// variant is used.
		if (TextUtils.isEmpty(extraInfo)) {
			confirmDialog.setSuccessInfo(countryCode, phoneNumber, accountInfo);
		} else {
			confirmDialog.setSuccessInfoExtra(countryCode, phoneNumber, accountInfo, extraInfo);
		}
		confirmDialog.show();
		// Any dismissal, including the one from the login button, clears the selected virtual
		// number.
		confirmDialog.setOnDismissListener((DialogInterface.OnDismissListener) dialog -> {
			applyVirtualNumber(null);
		});
	}

	private void saveImageToAlbum() {
		// The image is saved as a task, and the toast is posted back through
		// ThreadUtils.runOnUiThread.
		ChatCacheManager.getInstance().runTask((Cancelable) () -> {
			confirmDialog.saveImage(activity);
			ThreadUtils.runOnUiThread(() -> {
				ToastUtil.showToastResource(activity, R.string.shot_image_2_almub);
			});
		});
	}

	private void loginVirtualNumber(String countryCode, String strPhone) {
		int countryCodeInt;
		long phoneNum;
		// Both parts must be numeric. Example: "86" and "5551234" build TimedCountImpl(86,
		// 5551234). Bad text, or a number too long for a long, dismisses the loading dialog from
		// showPayConfirm and stops.
		try {
			countryCodeInt = Integer.parseInt(countryCode);
			phoneNum = Long.parseLong(strPhone);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			LoadingDialogHelper.dismissDialog();
			return;
		}
		TimedCountImpl info = new TimedCountImpl(countryCodeInt, phoneNum);
		ActionState state = new ActionState(info, AccountSceneEnums.AccountScene.REGISTER_LOGIN, MessageKinds.MessageKind.TEXT, false, "virtual");
		loginListener.onVirtualLogin(state);
	}

	public void showRegisterError(String countryCode, String phoneNumber, String errorCode) {
		// The two error codes read from resources show the max-register alert instead of the
		// failure dialog.
		if (getString(R.string.response_error_code_2032).equals(errorCode) || getString(R.string.response_error_code_2505).equals(errorCode)) {
			AppUtils.showAlertDialog(activity, getString(R.string.confirm), getString(R.string.hint), getString(R.string.register_is_max));
			return;
		}
		if (registerLimitDialog == null) {
			registerLimitDialog = new FailedPayDialog(activity);
		}
		// The dialog is created once, but its pay listener is replaced each call, so retrying
		// opens the pay chooser for this call's code and number.
		registerLimitDialog.setPayListener((v) -> {
			registerLimitDialog.dismissDialog();
			showPayChooser(countryCode, phoneNumber);
		});
		registerLimitDialog.setFailInfo(phoneNumber, countryCode, errorCode);
		registerLimitDialog.show();
	}

	private void showOrderRemind(final String countryCode, final String strPhone, MetooPayQrCodeInfo info) {
		// The dialog and its listeners are built only on the first call. Later calls just show it
		// again, and the listeners keep the code, number and info captured at creation.
		if (orderRemindDialog == null) {
			orderRemindDialog = new CommonDialog(activity);
			try {
				// Makes the window background transparent; a dialog without a window is left as it
				// is.
				orderRemindDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			} catch (NullPointerException e) {
				// the dialog may have no window yet
			}
			orderRemindDialog.setTitle(getString(R.string.order_remind));
			orderRemindDialog.setMessage(getString(R.string.order_remind_tip_info));
			orderRemindDialog.setConfirmButton(getString(R.string.continue_pay), new CommonDialog.ConfirmListener() {

				@Override
				public void onConfirm(CommonDialog dialog) {
					showPayChooser(countryCode, strPhone);
				}
			});
			orderRemindDialog.setCancelButton(getString(R.string.cancel_order), new CommonDialog.CancelListener() {

				@Override
				public void onCancel(CommonDialog dialog) {
					// Cancelling drops the stored order, and if the QR info could be parsed, sends
					// its order id and number with a listener that ignores the reply.
					CountryList.clearPayNumber();
					if (info != null) {
						MessageSender.getInstance().sendFile(NoOpListener.getInstance(), info.getOrderId(), info.getOrderNumber());
					}
				}
			});
		}
		// Skips showing when the dialog is already on screen.
		if (!orderRemindDialog.isShowing()) {
			orderRemindDialog.show();
		}
	}

	private void showPayChooser(String countryCode, String strPhone) {
		if (payMethodDialog == null) {
			payMethodDialog = new AlertListDialog(activity);
		}
		// Items are rebuilt on each call so they don't pile up when the dialog is reused.
		payMethodDialog.clear();
		payMethodDialog.addItemWithValue(SettingItemType.NORMAL, activity.getString(R.string.metoo_pay), metooPayOption);
		payMethodDialog.addItemWithValue(SettingItemType.NORMAL, activity.getString(R.string.ali_pay), alipayOption);
		payMethodDialog.setOnItemClickListener((id, label, count) -> {
			// payType is set before the request is built below, so the check carries the channel
			// just picked.
			if (id == metooPayOption) {
				payType = PayChannel.METOO_PAY;
			} else {
				payType = PayChannel.ALIPAY;
			}
			if (loginListener != null) {
				loginListener.onCheckVirtual(result -> {
					// The result is handled on the UI thread and branches the same way as in
					// submitRegister.
					ThreadUtils.runOnUiThread(() -> {
						LoadingDialog.hideLoading();
						if (result.isSuccess()) {
							ContactDetails rs = (ContactDetails) result;
							if (TextUtils.isEmpty(rs.getPhone())) {
								if (payErrorCode.equals(rs.getEmail())) {
									ToastUtil.showToast(activity, getString(R.string.network_is_failed_please_retry));
								} else {
									goPay(countryCode, strPhone, rs.getEmail(), payType);
								}
							} else {
								showPayConfirm(rs.getName(), rs.getPhone(), countryCode, null);
							}
						} else {
							showVirtualError(result);
						}
					});
				}, buildCheckRequest(countryCode, strPhone));
			}
		});
		// A dialog already showing is dismissed before showing it again.
		if(payMethodDialog.isShowing()) {
			payMethodDialog.dismiss();
		}
		payMethodDialog.show();
	}

	private void showVirtualError(BaseMessage result) {
		String info;
		switch (result.getResult()) {
		// These two result codes share the max-register alert used by showRegisterError. Any other
		// code becomes a toast with the message from ResponseErrors.
		case 2032:
		case 2505:
			AppUtils.showAlertDialog(activity, getString(R.string.confirm), getString(R.string.hint), getString(R.string.register_is_max));
			break;
		default:
			info = ResponseErrors.getErrorMessage(activity, result);
			ToastUtil.showToast(activity, info);
			break;
		}
	}

	private void goPay(String countryCode, String strPhone, String orderId, PayChannel payType) {
		// orderId is the email field of the check result; it is bundled with code and number for
		// the listener's payment flow.
		VirtualNumPayResult info = new VirtualNumPayResult(countryCode, strPhone, orderId);
		loginListener.onGoPayAndWaitResult(orderId, payType, info);
	}

	private int parseCountryCode() {
		// Writes the stripped code back into the field that submitRegister uses afterwards.
		// Example: "+44" becomes "44" and returns 44, while "4a" returns -1.
		int result = -1;
		if (countryCode.contains("+")) {
			countryCode = countryCode.replace("+", "");
		}
		try {
			result = Integer.parseInt(countryCode);
		} catch (NumberFormatException e) {
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		// All clicks share a 1000 ms throttle, so taps within that time are ignored.
		if (AppUtils.isThrottleIntervalPassed(1000)) {
			switch (view.getId()) {
			case R.id.rlSelectCountry:
				if (loginListener != null) {
					// The cleaned code and whether it matched a country go to the listener, which
					// handles country selection.
					String countryCode = districtNoInput.getText().toString().trim().replace("+", "");
					loginListener.onSelectCountryClick(true, countryMatched, countryCode);
				}
				break;
			case R.id.btnLogin:
				if (loginListener != null) {
					loginListener.onLoginClick();
				}
				break;
			case R.id.rlchooseNumber:
				loadVirtualNumbers();
				KeyboardUtils.hideSoftInput(activity, districtNoInput);
				break;
			case R.id.btnRegister:
				submitRegister();
				break;
			default:
				break;
			}
		}
	}

	private void loadVirtualNumbers() {
		// An empty field stops with a toast. Otherwise the code is trimmed and stripped of "+"
		// before the request is sent, with a loading dialog shown until the reply.
		String strCountryCode = districtNoInput.getText().toString();
		if (TextUtils.isEmpty(strCountryCode)) {
			ToastUtil.showToast(activity, getString(R.string.hint_input_or_select_country_code));
			return;
		}
		strCountryCode = strCountryCode.trim().replace("+", "");
		TokenKey request = new TokenKey(strCountryCode);
		LoadingDialog.showLoading(activity);
		loginListener.onLoadVirtualList(result -> {
			LoadingDialog.hideLoading();
			ThreadUtils.runOnUiThread(() -> {
				// A null result is ignored. A success replaces virtualList and reopens the popup
				// with a fresh flattened list.
				if (result != null) {
					if (result.isSuccess()) {
						virtualList = (ItemCatalog) result;
						showVirtualNumberPopup(virtualList, true);
					} else {
						ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, result));
					}
				}
			});
		}, request);
	}

	public void applyCountryInfo(CountryCode info) {
		if (info != null) {
			// Setting the code fires the code-field watcher, so the lookup also runs for the
			// chosen country.
			districtNoInput.setText(info.code.replace("+", ""));
			countryNameText.setText(info.name);
			// The comparison uses the previous currentCountryCode, which is updated only
			// afterwards, so a change of country clears the chosen number.
			if (!TextUtils.equals(currentCountryCode, info.code.replace("+", ""))) {
				applyVirtualNumber(null);
			}
			currentCountryCode = info.code.replace("+", "");
			countryMatched = true;
		}
	}

}
