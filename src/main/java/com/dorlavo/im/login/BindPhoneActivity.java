/*
 * Binds a phone number to the account: the user picks a country dial code, requests an SMS
 * verification code for the number, then submits that code. The dial code comes from the stored
 * hot country, from an IP-based region lookup, or from the country picker, in that order of
 * precedence over time. The `sending` and `countdown` fields are shared by `sendCode`,
 * `requestCode` and `countdownRunnable`, which reposts itself every second and unlocks the inputs
 * when it reaches zero. Both network calls are posted through `ChatCacheManager`, and their
 * callbacks are moved back with `ThreadUtils.runOnUiThread` before touching views.
 */
package com.dorlavo.im.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.api.message.data.response.AddressMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ToastHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.lanvevo.enums.verify.AccountSceneEnums;
import com.alsara.lib.behind.client.api.message.types.MessageKinds;
import com.lanvevo.f.o.a.b.b.b.entity.AccountRecord;
import com.lanvevo.f.o.a.b.b.a.state.ContactHolder;
import com.lanvevo.android.util.ThreadUtils;

public class BindPhoneActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    LinearLayout countryLayout;
    EditText phoneInput;
    EditText codeInput;
    TextView sendSmsButton;
    TextView nextButton;
    TextView countryText;
    /**
     * True from the moment a code request starts until the countdown finishes; blocks a second
     * send and stops `updateSendButton` from re-enabling the send button meanwhile.
     */
    boolean sending;
    /**
     * Seconds left before another code may be requested; reset to 60 when the countdown ends and
     * forced to 0 when the request fails.
     */
    int countdown = 60;
    /**
     * Set once the user picks a country, so a late IP lookup result no longer overwrites that
     * choice.
     */
    private boolean countrySelected;
    /**
     * Its code carries the "+" prefix, such as "+86"; null when the picker result could not be
     * parsed.
     */
    private CountryCode selectedCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initUIView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so it does not run against this destroyed screen's
        // views.
        ThreadUtils.removeCallbacks(countdownRunnable);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.bind_phone_number);
    }

    public void initUIView() {
        countryLayout = (LinearLayout) findViewById(R.id.llSelectCountry);
        countryText = (TextView) findViewById(R.id.tvSelectCountry);
        phoneInput = (EditText) findViewById(R.id.edtUserName);
        AppUtils.focusAndShowKeyboard(phoneInput);
        sendSmsButton = (TextView) findViewById(R.id.tvSendSms);

        codeInput = (EditText) findViewById(R.id.etCheckCode);
        nextButton = (TextView) findViewById(R.id.btn_next);
        sendSmsButton.setEnabled(false);
        nextButton.setEnabled(false);
        // Has an effect only if the phone field already holds text; otherwise next stays disabled.
        updateNextButton(phoneInput.getText().toString());

        countryLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        // Both callbacks update the button: `beforeTextChanged` sees the old text and
        // `onTextChanged` the new, so the final state follows the new text.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                updateSendButton(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same pattern as the phone watcher, driving the next button from the verification code
        // length.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                updateNextButton(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        loadCountry();

    }


    /**
     * Locks country and phone while a code is pending so the number cannot change after a code was
     * sent to it; the code field stays editable.
     */
    public void inputEnable(boolean enable) {
        countryLayout.setEnabled(enable);
        phoneInput.setEnabled(enable);
    }

    /**
     * Fills the time into a resource format string, for example the remaining seconds "59" during
     * the countdown.
     */
    private String formatResendText(int resid, String time) {
        String format = getResources().getString(resid);
        return String.format(format, time);
    }

    private void scheduleCountdown() {
        ThreadUtils.postDelayed(countdownRunnable, 1000L);
    }

    /**
     * Enables next only for codes longer than four characters: "12345" enables it, "1234" does
     * not. When the phone field is empty the button state is left unchanged.
     */
    private void updateNextButton(String s) {
        if (!TextUtils.isEmpty(phoneInput.getText())) {
            if (s.equals("")) {
                nextButton.setEnabled(false);
            } else if (s.length() > 4) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * While `sending` is true a non-empty number leaves the button as it is, so typing cannot cut
     * the countdown short.
     */
    private void updateSendButton(String s) {
        if (s.equals("")) {
            sendSmsButton.setEnabled(false);
        } else {
            if (!sending) {
                sendSmsButton.setEnabled(true);
            }
        }
    }

    /**
     * The hot country is applied at once; if none is stored, an IP lookup also runs, and its
     * region (read from `getPort`) replaces the selection when it arrives, unless the user has
     * already picked a country.
     */
    private void loadCountry() {
        if (!CountryList.getInstance().hasHotCountry()) {
            AccountFacade.getService().requestIpCountry(message -> {
                if (message.isSuccess()) {
                    AddressMessage addressMessage = (AddressMessage) message;
                    if (!StringUtils.isEmpty((CharSequence) addressMessage.getPort()) && !countrySelected) {
                        String region = addressMessage.getPort();
                        CountryRegistry.CountryInfo countryInfo = CountryRegistry.getInstance().getByCode(region);
                        if (countryInfo != null) {
                            selectedCountry = new CountryCode();
                            selectedCountry.code = countryInfo.getDialCode();
                            selectedCountry.name = countryInfo.getName();
                            countryText.setText(formatCountryText(countryInfo.getDialCode(), countryInfo.getName()));
                        }
                    }
                }
            });
        }
        selectedCountry = CountryList.getInstance().getHotCountry();
        countryText.setText(formatCountryText(selectedCountry.code, selectedCountry.name));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 256 matches the country picker launched from `onClick`; the picker returns
        // the country as JSON under "INTENT_KEY_STRING".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 256: {
                    String json = data.getStringExtra("INTENT_KEY_STRING");
                    // If the JSON does not parse, `selectedCountry` becomes null and both
                    // `sendCode` and `submit` then ask the user to choose a country.
                    selectedCountry = CountryCode.fromJson(json);
                    if (selectedCountry != null) {
                        countryText.setText(formatCountryText(selectedCountry.code, selectedCountry.name));
                        countrySelected = true;
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * For example code "+86" and area "China" give "China (+86)".
     */
    private String formatCountryText(String code, String area) {
        StringBuilder sb = new StringBuilder();
        sb.append(area).append(" (").append(code).append(")");
        return sb.toString();
    }

    private boolean isValidPhone(String code, String phone) {
        // The code includes its "+" prefix. Numbers for "+86" use the dedicated check, and all
        // others must be 6 to 19 digits long.
        if ("+86".equals(code)) {
            return AppUtils.isValidPhoneNumber(phone);
        } else {
            return phone.length() >= 6 && phone.length() < 20 && TextUtils.isDigitsOnly(phone);
        }
    }

    /**
     * Runs the same country, number and validity checks as `sendCode`, then requires a non-blank
     * code; it does not look at `sending`.
     */
    private void submit() {
        String code = selectedCountry == null ? "" : selectedCountry.code;
        // Hyphens are stripped before validation, so "138-0000-0000" is checked as "13800000000".
        String phone = phoneInput.getText().toString().replace("-", "");
        if (FormatUtil.isBlank(code)) {
            ToastUtil.showToast(this, this.getString(R.string.choose_country_and_area));
            return;
        }
        if (FormatUtil.isBlank(phone)) {
            ToastUtil.showToast(this, this.getString(R.string.login_plsinput_phonenumber));
            return;
        }
        if (!isValidPhone(code, phone)) {
            ToastUtil.showToast(this, getString(R.string.login_plsinput_currentphonenumber));
            return;
        }
        String act = codeInput.getText().toString().trim();
        if (FormatUtil.isBlank(act)) {
            ToastUtil.showToast(this, getString(R.string.toast_regist_plsinput_authcode));
            return;
        }
        // `Integer.parseInt` accepts a leading "+", so "+86" becomes 86; if parsing fails the dial
        // code stays 0.
        int intCode = 0;
        try {
            intCode = Integer.parseInt(code);
        } catch (NumberFormatException ignored) {
        }
        bindPhone(intCode, phone, act);

    }

    @Override
    public void onClick(View v) {
        // Taps that `AppUtils.isNotRapidClick` rejects are ignored entirely.
        if (AppUtils.isNotRapidClick()) {
            switch (v.getId()) {
                case R.id.tvSendSms:
                    sendCode();
                    break;
                case R.id.btn_next:
                    submit();
                    break;
                case R.id.llSelectCountry:
                    Intent intent = new Intent(this, SelectCountryActivity.class);
                    gotoActivityForResult(intent, 256);
                    break;
            }
        }
    }

    /**
     * Does nothing while a countdown is running, so repeated taps cannot fire overlapping
     * requests.
     */
    private void sendCode() {
        if (!sending) {
            String code = selectedCountry == null ? "" : selectedCountry.code;
            String phone = phoneInput.getText().toString().replace("-", "");
            if (FormatUtil.isBlank(code)) {
                ToastUtil.showToast(this, this.getString(R.string.choose_country_and_area));
                return;
            }
            if (FormatUtil.isBlank(phone)) {
                ToastUtil.showToast(this, this.getString(R.string.login_plsinput_phonenumber));
                return;
            }
            if (!isValidPhone(code, phone)) {
                ToastUtil.showToast(this, getString(R.string.login_plsinput_currentphonenumber));
                return;
            }
            String myphoneCode = ChatHistoryStore.getInstance().getPhoneNumber();
            // The stored number is in the form "86-13800000000", so prefixing "+" and comparing
            // with code + "-" + phone ("+86" and "13800000000") detects the number already bound.
            if (!myphoneCode.isEmpty() && ("+" + myphoneCode).equals(code + "-" + phone)) {
                ToastUtil.showToast(this, getString(R.string.this_number_is_already_your_binding_number));
                return;
            }
            // State is set before the request goes out, so the button is disabled and the
            // countdown starts even while the request is pending.
            sending = true;
            sendSmsButton.setEnabled(false);
            scheduleCountdown();
            int intCode = 0;
            try {
                intCode = Integer.parseInt(code);
            } catch (NumberFormatException ignored) {
            }
            inputEnable(false);
            requestCode(phone, intCode);
        }
    }

    /**
     * Shows the loading dialog, builds the request off the calling thread through
     * `ChatCacheManager`, and dismisses the dialog on the UI thread once the response arrives.
     */
    private void requestCode(String phone, int intCode) {
        LoadingDialog.show(this);
        ChatCacheManager.getInstance().postImmediately(() -> {
            // Long.parseLong needs digits only. The hyphens were stripped before this point, and
            // isValidPhone has already checked the digits and length.
            ActionState actionState = new ActionState(new TimedCountImpl(intCode, Long.parseLong(
                    phone)), AccountSceneEnums.AccountScene.BIND_PHONE, MessageKinds.MessageKind.TEXT, false, "");
            AccountFacade.getService().startFetchGroups(message -> ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.dismiss();
                if (message.isSuccess()) {
                    // On success the countdown keeps running and the inputs stay locked until it
                    // ends.
                    ToastUtil.showToastResource(getActivityContext(), R.string.check_code_send_success);
                } else {
                    // Lets the countdown finish on its next tick so the code can be requested again.
                    countdown = 0;
                    ToastUtil.showToast(getActivityContext(), ResponseErrors.getErrorMessage(this, message));
                }
            }), actionState);
        });
    }

    /**
     * Each tick with time left decrements and shows it, then reposts itself. Starting from 60, the
     * first tick shows 59 and the sixtieth shows 0; the next tick restores the button text, clears
     * `sending`, resets to 60 and unlocks the inputs.
     */
    private Runnable countdownRunnable = () -> {
        if (countdown > 0) {
            sendSmsButton.setEnabled(false);
            countdown--;
            sendSmsButton.setText(formatResendText(R.string.resend_time, String.valueOf(countdown)));
            scheduleCountdown();
        } else {
            sendSmsButton.setEnabled(true);
            sendSmsButton.setText(R.string.get_captcha);
            sending = false;
            countdown = 60;
            inputEnable(true);
        }
    };

    /**
     * Sends the dial code, number and entered code for checking, with the same dialog and thread
     * handoff as `requestCode`.
     */
    private void bindPhone(int intCode, String phone, String act) {
        LoadingDialog.show(this);
        ChatCacheManager.getInstance().postImmediately(() -> {
            AccountRecord accountRecord = new AccountRecord(new TimedCountImpl(intCode, Long.parseLong(phone)), "7", act, "");
            RequestDispatcher.getInstance().checkBindCode(accountRecord1 -> ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.dismiss();
                if (accountRecord1.isSuccess()) {
                    ContactHolder contactHolder = (ContactHolder) accountRecord1;
                    ToastHelper.getInstance().showResource(R.string.bind_phone_success);
                    // Sets RESULT_OK and closes the screen 500 ms after the success toast is
                    // shown.
                    ThreadUtils.postDelayed(() -> {
                        setResult(RESULT_OK);
                        finish();
                    }, 500L);
                } else {
                    // On failure the dialog is gone and the fields keep their values, so the user
                    // can correct the code and submit again.
                    ToastUtil.showToast(getActivityContext(), ResponseErrors.getErrorMessage(this, accountRecord1));
                }
            }), accountRecord);
        });
    }
}
