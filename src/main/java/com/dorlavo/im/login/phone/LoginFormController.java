/*
 * Drives a phone-login form made of district-number, phone and SMS-code inputs. Text watchers
 * recompute whether the send-code and login buttons are enabled. Sending a code validates and
 * parses the number, fetches the server key through the listener, then calls sendSmsCode and
 * starts a resend countdown. Logging in validates again and hands the strings to checkSmsCode.
 * release() cancels the countdown and clears activity and listener, and the asynchronous callbacks
 * check for those nulls so they stop after release.
 */
package com.dorlavo.im.login.phone;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.UserSession;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.login.CountryCode;
import com.dorlavo.im.login.CountryList;
import com.dorlavo.im.login.CountrySearchIndex;
import com.dorlavo.im.login.PhoneValidator;
import com.dorlavo.im.login.contract.LoginFormListener;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.SecondTicker;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.click.ClickUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoginFormController implements View.OnClickListener {
    RelativeLayout countrySelectLayout;
    EditText districtNoInput;
    TextView countryNameText;
    EditText phoneInput;
    EditText smsCodeInput;
    TextView sendSmsButton;
    ImageView clearPhoneButton;
    TextView loginButton;
    TextView registerButton;
    protected Activity activity;
    private View rootView;
    private LoginFormListener listener;
    /**
     * Set by updateCountry from the district lookup, forced true by onCountrySelected, and passed
     * as showAll to onSelectCountryClick.
     */
    private boolean countryValid;

    /**
     * countryCode and phoneNumber are written only by validatePhone and read by the sendSmsCode
     * call in requestSmsCode.
     */
    private int countryCode;
    private long phoneNumber;

    /**
     * Zero means no countdown is running. While it is nonzero, updateLoginState leaves the send
     * button alone so typing cannot re-enable it early.
     */
    private int resendSeconds = 0; // 重发短信计数器

    private Timer resendTimer;

    protected String getString(int resId) {
        return this.activity.getString(resId);
    }

    /**
     * Views must be bound before restoreLastCountry, because setting the district text fires its
     * watcher, which reads the other fields.
     */
    public LoginFormController(View rootView, Activity ctx, LoginFormListener listener) {
        this.listener = listener;
        this.activity = ctx;
        this.rootView = rootView;
        initViews();

        restoreLastCountry();
        // In virtual-login mode the phone box is prefilled with the session username, with the
        // cursor at the end.
        if (LanguagePrefs.isVirtualLogin(activity)) {
            String vnum = UserSession.getSession().getUsername();
            if (!StringUtils.isEmpty((CharSequence) vnum)) {
                phoneInput.setText(vnum);
                phoneInput.setSelection(phoneInput.length());
            }
        }
    }

    private void initViews() {
        loginButton = (TextView) rootView.findViewById(R.id.btnLogin);
        registerButton = (TextView) rootView.findViewById(R.id.btnRegister);
        clearPhoneButton = (ImageView) rootView.findViewById(R.id.ivDeleteNumber);
        phoneInput = (EditText) rootView.findViewById(R.id.edtUserName);
        countrySelectLayout = (RelativeLayout) rootView.findViewById(R.id.rlSelectCountry);
        districtNoInput = (EditText) rootView.findViewById(R.id.tvDistrictNo);
        countryNameText = (TextView) rootView.findViewById(R.id.tvSelectCountry);
        smsCodeInput = (EditText) rootView.findViewById(R.id.etInputSms);
        sendSmsButton = (TextView) rootView.findViewById(R.id.tvSendSms);
        ImageView ivNumberIcon = (ImageView) rootView.findViewById(R.id.ivNumberIcon);

        ivNumberIcon.setImageResource(R.drawable.login_icon_id);

        // INVISIBLE hides the register button but keeps its space in the layout.
        registerButton.setVisibility(View.INVISIBLE);
        // Sets the clear button's initial visibility and the initial button states before any
        // typing.
        updateClearButton(phoneInput.getText().toString());

        countrySelectLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        sendSmsButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        districtNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; both hold the same text at this point.
                String value = districtNoInput.getText().toString();
                updateCountry(value);
                updateLoginState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        smsCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Strips '+' from the stored code, e.g. "+84" becomes "84". The district setText fires the
     * watcher, which sets the encoded name, and the next line then overwrites it with the plain
     * name.
     */
    public void restoreLastCountry() {
        CountryCode localCode = CountrySearchIndex.getInstance().getDefaultItem();
        if (localCode != null && !TextUtils.isEmpty(localCode.code)) {
            districtNoInput.setText(localCode.code.replace("+", ""));
            countryNameText.setText(localCode.name);
        }
    }

    private void updateCountry(String value) {
        if (TextUtils.isEmpty(value)) {
            countryNameText.setText("");
            countryValid = false;
        } else {
            try {
                // Any exception from this block, including a null lookup result dereferenced by
                // getEncodedName, is treated as an unknown country.
                CountryCode countryCode = CountrySearchIndex.getInstance().getItemByCode(value);
                countryNameText.setText(countryCode.getEncodedName());
                // Each code the user types that resolves is passed to
                // CountryList.saveVirtualHotCountry.
                CountryList.saveVirtualHotCountry(countryCode);
                countryValid = true;
            } catch (Exception e) {
                countryNameText.setText(R.string.unknow_country);
                countryValid = false;
            }
        }
    }

    private void updateClearButton(String curTyping) {
        if (curTyping.equals("")) {
            clearPhoneButton.setVisibility(View.GONE);
        } else {
            clearPhoneButton.setVisibility(View.VISIBLE);
        }
        updateLoginState();
    }

    /**
     * Fields are trimmed before the check, so surrounding spaces do not block the buttons.
     */
    private void updateLoginState() {
        String phoneNo = phoneInput.getText().toString().trim();
        String districtNo = districtNoInput.getText().toString().trim();
        String smsCode = smsCodeInput.getText().toString().trim();

        boolean numberValid = PhoneValidator.isValidPhoneNumber(districtNo, phoneNo, true);

        // Only touches the send button when no countdown is running.
        if (resendSeconds == 0) {
            setSendSmsEnabled(numberValid);
        }

        // Login needs a non-empty code and a valid number; submitLogin still validates again with
        // the two-argument check.
        boolean loginEnabled = !TextUtils.isEmpty(smsCode) && numberValid;
        loginButton.setEnabled(loginEnabled);
    }

    private void submitLogin() {
        // Strips '+' and '-' before validating, e.g. "+84" and "912-345-678" become "84" and
        // "912345678".
        String districtNo = districtNoInput.getText().toString().replace("+", "");
        String phoneNo = phoneInput.getText().toString().replace("-", "");
        String smsCode = smsCodeInput.getText().toString().trim();
        // Short-circuit order: the SMS code is checked only after the phone passes, so at most one
        // error toast appears.
        if (!validatePhone(districtNo, phoneNo) || !validateSmsCode(smsCode)) {
            return;
        }
        if (listener != null) {
            listener.checkSmsCode(districtNo, phoneNo, smsCode, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeat clicks are dropped before any branch runs.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.btnLogin:
                submitLogin();
                break;
            case R.id.btnRegister:
                if (listener != null) {
                    listener.onRegisterClick();
                }
                break;
            case R.id.rlSelectCountry:
                if (listener != null) {
                    String districtNo = districtNoInput.getText().toString().trim().replace("+", "");
                    // Passes true for the VN-phone flag, the current validity as showAll, and the
                    // digits typed so far as the search value.
                    listener.onSelectCountryClick(true, countryValid, districtNo);
                }
                break;
            case R.id.ivDeleteNumber:
                phoneInput.setText("");
                break;
            case R.id.tvSendSms:
                requestSmsCode(activity);
                break;
            default:
                break;
        }
    }


    /**
     * A null selection is ignored. The district setText fires the watcher, whose name and validity
     * are then overwritten here; validity is set to true even if the lookup failed.
     */
    public void onCountrySelected(CountryCode code) {
        if (code != null) {
            if (StringUtils.isEmpty((CharSequence) code.code)) {
                districtNoInput.setText("");
            } else {
                districtNoInput.setText(code.code.replace("+", ""));
            }
            countryNameText.setText(code.name);

            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            phoneInput.requestFocus();
            // Moves the cursor to the end of the phone text 50 ms later through ThreadUtils
            // instead of immediately.
            ThreadUtils.runDelayed(() -> phoneInput.setSelection(phoneInput.getText().toString().length()), 50L);
            countryValid = true;
            updateLoginState();
        }
    }


    /**
     * Checks in order: empty district, blank phone, invalid number, then parsing. Each failure
     * shows one toast and returns false, and parsing stores the numeric fields as a side effect.
     */
    private boolean validatePhone(String districtNo, String phoneNo) {
        boolean valid = false;
        if (TextUtils.isEmpty(districtNo)) {
            ToastUtil.showToast(activity, getString(R.string.hint_input_or_select_country_and_area));
        } else if (FormatUtil.isBlank(phoneNo)) {
            ToastUtil.showToast(activity, getString(R.string.login_plsinput_phonenumber));
        } else if (!PhoneValidator.isValidPhoneNumber(districtNo, phoneNo)) {
            ToastUtil.showToast(activity, getString(R.string.login_plsinput_currentphonenumber));
        } else {
            countryCode = 0;
            try {
                // A district too long for an int, e.g. "99999999999", throws here and is reported
                // like a missing district.
                countryCode = Integer.parseInt(districtNo);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(activity, getString(R.string.hint_input_or_select_country_and_area));
                return valid;
            }
            phoneNumber = 0;
            try {
                // Parsing to long drops leading zeros, so "0912" is stored as 912.
                phoneNumber = Long.parseLong(phoneNo);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(activity, getString(R.string.login_plsinput_currentphonenumber));
                return valid;
            }
            valid = true;
        }
        return valid;
    }

    private boolean validateSmsCode(String smsCode) {
        boolean valid = false;
        if (FormatUtil.isBlank(smsCode)) {
            ToastUtil.showToast(activity, getString(R.string.input_verify_code));
        } else {
            valid = true;
        }
        return valid;
    }

    private void requestSmsCode(final Activity ctx) {
        String districtNo = districtNoInput.getText().toString().replace("+", "");
        String phoneNo = phoneInput.getText().toString().replace("-", "");
        if (!validatePhone(districtNo, phoneNo)) {
            return;
        }

        // Disabled before the request so it cannot be sent twice; each failure path re-enables it.
        setSendSmsEnabled(false);
        LoadingDialogHelper.showDialog(activity, false);
        listener.onRequestServerPublicKey((succ, key) -> {
            // A null activity or listener means release() ran while the key request was pending,
            // so only the loading dialog is closed.
            if (activity == null || listener == null) {
                LoadingDialogHelper.dismissDialog();
                return;
            }
            if (!succ) {
                setSendSmsEnabled(true);
                LoadingDialogHelper.dismissDialog();
            } else {
                // phoneNumber and countryCode were just set by validatePhone above; the last
                // argument asks the server to check an existing login.
                listener.sendSmsCode(phoneNumber, countryCode, true, (succ1, result1) -> {
                    // The dialog is dismissed first, so it also closes when release() has already
                    // nulled activity.
                    LoadingDialogHelper.dismissDialog();
                    if (activity == null) {
                        return;
                    }
                    if (succ1) {
                        ToastUtil.showToastResource(ctx, R.string.send_success);
                        // On success the button stays disabled and the countdown takes over.
                        startResendCountdown();
                    } else {
                        setSendSmsEnabled(true);
                        ToastUtil.showToast(ctx, ResponseErrors.getErrorMessage(ctx, result1));
                    }
                });
            }
        });
    }

    /**
     * Keeps text color and enabled state in step: dark when enabled, gray when disabled.
     */
    private void setSendSmsEnabled(boolean enabled) {
        if (enabled) {
            sendSmsButton.setTextColor(activity.getResources().getColor(R.color.color_333333));
        } else {
            sendSmsButton.setTextColor(activity.getResources().getColor(R.color.gray_99));
        }
        sendSmsButton.setEnabled(enabled);
    }

    /**
     * Each tick runs on the timer's thread, so the body is posted to the UI thread before it
     * touches views.
     */
    private void startResendCountdown() {
        resendTimer = SecondTicker.getInstance().start(new TimerTask() {
            @Override
            public void run() {
                ThreadUtils.runOnUiThread(() -> {
                    resendSeconds++;
                    // Stops ticking once release() nulled activity or the activity is finishing.
                    if (sendSmsButton == null || activity == null || activity.isFinishing()) {
                        if (resendTimer != null) {
                            resendTimer.cancel();
                        }
                    } else {
                        // Counts down from 59: after tick 1 the label shows 59, after tick 59 it
                        // shows 1, and tick 60 resets to 0 and restores the resend text.
                        if (resendSeconds < 60) {
                            setSendSmsEnabled(false);
                            sendSmsButton.setText(activity.getString(R.string.resend_time, String.valueOf(60 - resendSeconds)));
                        } else {
                            resendSeconds = 0;
                            resendTimer.cancel();
                            sendSmsButton.setText(R.string.resend_code);
                            String phoneNo = phoneInput.getText().toString().trim();
                            String districtNo = districtNoInput.getText().toString().trim();
                            // Once the countdown ends, the button is re-enabled only if the
                            // current input is still a valid number.
                            boolean validInput = PhoneValidator.isValidPhoneNumber(districtNo, phoneNo);
                            setSendSmsEnabled(validInput);
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancelling the timer and clearing activity and listener make pending callbacks and ticks
     * exit at their null checks.
     */
    public void release(){
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
        activity = null;
        listener = null;
    }

}
