/*
 * Collects a country dial code and a phone number, then starts the verify step through
 * VirtualRegisterHelper. Next is enabled only while PhoneValidator accepts the pair; a click
 * validates again, parses both values and builds an ActionState with the TEXT kind and the
 * REGISTER_LOGIN scene. The server public key is fetched before VirtualRegisterHelper navigates
 * on. The country is restored from the saved hot country, or found by IP lookup when none is
 * saved; typed or picked codes are saved back. A license dialog appears on each create until the
 * user accepts it.
 */
package com.dorlavo.im.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.UserSession;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.enums.verify.AccountSceneEnums;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.api.message.data.response.AddressMessage;
import com.alsara.lib.behind.client.api.message.types.MessageKinds;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.login.phone.LicenseDialog;
import com.dorlavo.im.redpacketui.utils.SPUtils;
import com.dorlavo.im.setting.myself.help.WebLoadActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.HelpUrls;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.virtual.VirtualRegisterHelper;
import com.dorlavo.im.widget.view.ProgressTextButton;

public class PhoneLoginActivity extends RegisterLoginBaseActivity implements View.OnClickListener {
    private static final String TAG = PhoneLoginActivity.class.getSimpleName();

    EditText phoneEdit;
    ImageView deleteNumberIcon;
    ProgressTextButton loginButton;
    EditText areaCodeEdit;

    RelativeLayout countrySelectLayout;
    TextView countryNameText;

    /**
     * Set true once a typed dial code resolves or the picker returns a country, and false for an
     * empty or unknown code; the IP lookup fills the fields only while this is false.
     */
    private boolean countryValid;

    public static Intent newIntent(Context context) {
        return new Intent(context, PhoneLoginActivity.class);
    }

    /**
     * Protected and not final, so a subclass can supply another layout that onCreate will inflate.
     */
    protected int getLayoutId() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        setContentView(layoutId);
        initViews();
        getNavigationBar().setVisibility(View.GONE);
        // The stored flag defaults to false, so the license dialog appears until onAgree has saved
        // true.
        boolean isUserAcceptLicense = (Boolean) SPUtils.get("USER_ACCEPT_LICENSE", false);
        if (!isUserAcceptLicense) {
            showLicenseDialog();
        }
    }

    protected void initViews() {
        loginButton = (ProgressTextButton) findViewById(R.id.btnLogin);
        loginButton.setText(R.string.next);
        deleteNumberIcon = (ImageView) findViewById(R.id.ivDeleteNumber);
        phoneEdit = (EditText) findViewById(R.id.edtUserName);
        // Caps the number field at 20 characters.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        countrySelectLayout = (RelativeLayout) findViewById(R.id.rlSelectCountry);
        areaCodeEdit = (EditText) findViewById(R.id.tvDistrictNo);
        countryNameText = (TextView) findViewById(R.id.tvSelectCountry);
        ImageView phoneIcon = (ImageView) findViewById(R.id.ivNumberIcon);
        phoneIcon.setImageResource(R.drawable.login_icon_phone);
        phoneEdit.setHint(R.string.please_enter_the_number);
        countryNameText.setHint(R.string.choose_country_area);
        // The clear icon and Next button are set for the field's starting text, because setText
        // calls made before the watchers are attached do not reach them.
        updateClearButton(phoneEdit.getText().toString());
        updateLoginButtonState();
        if (null != countrySelectLayout) {
            countrySelectLayout.setOnClickListener(this);
        }
        loginButton.setOnClickListener(this);
        deleteNumberIcon.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton(s.toString());
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        areaCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit of the area code looks the country up again and rechecks the number
                // against it.
                updateCountryName(areaCodeEdit.getText().toString());
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This runs after the watchers are attached, so filling the area code here also runs
        // updateCountryName, which saves the country and sets countryValid.
        restoreCountry();
        // The number from the saved session is filled in only for a non-virtual login, and the
        // cursor is placed after the last digit.
        if (!LanguagePrefs.isVirtualLogin(activityContext)) {
            String sessionPhone = UserSession.getSession().getUsername();
            if (!StringUtils.isEmpty(sessionPhone)) {
                phoneEdit.setText(sessionPhone);
                phoneEdit.setSelection(phoneEdit.length());
            }
        }

    }

    private void restoreCountry() {
        //没保存过国家时才去请求
        if (!CountryList.hasHotCountry()) {
            // The reply arrives later; its getPort value is used as a country code through
            // getByCode, and the fields are filled only if the user has not already produced a
            // valid country.
            AccountFacade.getService().requestIpCountry(message -> {
                if (message.isSuccess()) {
                    AddressMessage addressMessage = (AddressMessage) message;
                    if (!StringUtils.isEmpty(addressMessage.getPort()) && !countryValid) {
                        String cc = addressMessage.getPort();
                        CountryRegistry.CountryInfo countryInfo = CountryRegistry.getInstance().getByCode(cc);
                        if (areaCodeEdit != null && countryInfo != null) {
                            areaCodeEdit.setText(countryInfo.getDialCode());
                            countryNameText.setText(countryInfo.getName());
                        }
                    }
                }
            });
        }

        // A saved country with a non-empty code fills both fields, with "+" removed, e.g. "+86"
        // becomes "86".
        CountryCode country = CountryList.getHotCountry();
        if (!TextUtils.isEmpty(country.code)) {
            areaCodeEdit.setText(country.code.replace("+", ""));
            countryNameText.setText(country.name);
        }
    }

    /**
     * The dialog can't be cancelled by back or an outside touch. Disagree stores false and
     * finishes the screen, while agree stores true so later launches skip the dialog.
     */
    private void showLicenseDialog() {
        final LicenseDialog dialog = new LicenseDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new LicenseDialog.LicenseListener() {
            @Override
            public void onDisagree(LicenseDialog dialog) {
                Logger.log2(TAG + " user refuse license , app quitting ! ");
                SPUtils.put("USER_ACCEPT_LICENSE", false);
                finish();
            }

            @Override
            public void onAgree() {
                dialog.dismiss();
                SPUtils.put("USER_ACCEPT_LICENSE", true);
            }

            @Override
            public void onLicenseClick(LicenseType type) {
                String webUrl = "";
                int titleResId = 0;
                // Each license type picks one HelpUrls address and one title string; the page then
                // opens in WebLoadActivity.
                switch (type) {
                    case SERVICE_LICENSE:
                        webUrl = HelpUrls.serviceAgreementUrl;
                        titleResId = R.string.service_license;
                        break;
                    case PRIVACY_LICENSE:
                        webUrl = HelpUrls.privacyUrl;
                        titleResId = R.string.privacy_license;
                        break;
                    case PRIVACY_PROTECTION_GUIDE:
                        webUrl = HelpUrls.privacyGuideUrl;

                        titleResId = R.string.privacy_protection_guide;
                        break;
                    case ACCOUNT_USAGE_SPECIFICATION:
                        webUrl = HelpUrls.personAccountUrl;
                        titleResId = R.string.account_usage_specification;
                        break;
                    case SOFTWARE_LICENSE_AND_SERVICE_AGREEMENT:
                        webUrl = HelpUrls.permissionServiceUrl;
                        titleResId = R.string.software_license_and_service_agreement;
                        break;
                }
                WebLoadActivity.launch(PhoneLoginActivity.this, getString(titleResId), webUrl + "?lang='cn'");
            }
        });
        dialog.show();
    }

    /**
     * An empty code clears the name. Otherwise any exception from the lookup, including calling
     * getName on a null result, shows the unknown-country text. A match is saved as the hot
     * country so later launches restore it.
     */
    private void updateCountryName(String cc) {
        if (TextUtils.isEmpty(cc)) {
            countryNameText.setText("");
            countryValid = false;
        } else {
            try {
                CountryRegistry.CountryInfo countryInfo = CountryRegistry.getInstance().getByDialCode(cc);
                countryNameText.setText(countryInfo.getName());
                //保存当前输入的国家代码到本地
                CountryCode countryCode = new CountryCode(countryInfo.getDialCode(), countryInfo.getName(), "", 2);
                CountryList.saveHotCountry(countryCode);
                countryValid = true;
            } catch (Exception e) {
                countryNameText.setText(R.string.unknow_country);
                countryValid = false;
            }
        }
    }

    private void updateClearButton(String phone) {
        if (phone.isEmpty()) {
            deleteNumberIcon.setVisibility(View.GONE);
        } else {
            deleteNumberIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both values are trimmed, and the button's enabled state follows PhoneValidator alone.
     */
    private void updateLoginButtonState() {
        String phone = phoneEdit.getText().toString().trim();
        String areaCode = areaCodeEdit.getText().toString().trim();
        boolean isValidPhone = PhoneValidator.isValidPhoneNumber(areaCode, phone);
        loginButton.setEnabled(isValidPhone);
    }

    /**
     * 为设置进度
     *
     * @param show 是否显示
     */
    public void setProgress(boolean show) {
        if (null != loginButton) {
            loginButton.setProgress(show);
        }
    }

    /**
     * Checks in order an empty area code, a blank number, an invalid pair, then whether each part
     * parses as an int and a long; only when all pass does it return true, and each failure shows
     * its own toast.
     */
    private boolean validateInput(String areaCode, String tel) {
        boolean flag = false;
        if (TextUtils.isEmpty(areaCode)) {
            ToastUtil.showToast(activityContext, getString(R.string.hint_input_or_select_country_and_area));
        } else if (FormatUtil.isBlank(tel)) {
            ToastUtil.showToast(activityContext, getString(R.string.login_plsinput_phonenumber));
        } else if (!PhoneValidator.isValidPhoneNumber(areaCode, tel)) {
            ToastUtil.showToast(activityContext, getString(R.string.login_plsinput_currentphonenumber));
        } else {
            try {
                Integer.parseInt(areaCode);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(activityContext, getString(R.string.hint_input_or_select_country_and_area));
                return flag;
            }
            try {
                Long.parseLong(tel);
                flag = true;
            } catch (NumberFormatException e) {
                ToastUtil.showToast(activityContext, getString(R.string.login_plsinput_currentphonenumber));
            }
        }
        return flag;
    }

    private void attemptLogin() {
        // "+" is removed from the area code and "-" from the number first, so "+86" and "138-0000"
        // become "86" and "1380000".
        String areaCode = areaCodeEdit.getText().toString().replace("+", "");
        String tel = phoneEdit.getText().toString().replace("-", "");
        if (validateInput(areaCode, tel)) {
            next(tel, areaCode, false);
        }
    }

    /**
     * @param telephone   电话
     * @param countryCode 国家，例如"86"
     * @param isModifyTel 为true时请求带上"virtual"标记
     */
    public void next(String telephone, String countryCode, boolean isModifyTel) {
        // The values are parsed again because this public method may be called with strings that
        // skipped validateInput; a parse failure shows a toast and returns before the progress
        // state changes.
        long phone;

        try {
            phone = Long.parseLong(telephone);
        } catch (Exception e) {
            ToastUtil.showToast(activityContext, getString(R.string.login_plsinput_currentphonenumber));
            return;
        }

        int ccode;
        try {
            ccode = Integer.parseInt(countryCode);
        } catch (Exception e) {
            ToastUtil.showToast(activityContext, getString(R.string.hint_input_or_select_country_code));
            return;
        }

        // Progress turns off here only when the key fetch fails; on success it stays on while
        // VirtualRegisterHelper navigates.
        loginButton.setProgress(true);
        TimedCountImpl user = new TimedCountImpl(ccode, phone);
        // The "virtual" tag is attached only when isModifyTel is true; attemptLogin always passes
        // false.
        String virtualType = isModifyTel ? "virtual" : null;
        ActionState action = new ActionState(user,
                AccountSceneEnums.AccountScene.REGISTER_LOGIN, MessageKinds.MessageKind.TEXT, false, virtualType);
        VirtualRegisterHelper.fetchServerPublicKey(this, (isSuccess, bytes) -> {
            if (!isSuccess) {
                loginButton.setProgress(false);
            } else {
                VirtualRegisterHelper.navigateAfterVerify(this,
                        action,
                        configInfo,
                        registerInfo);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated clicks within ClickUtils' fast-click window are ignored.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.rlSelectCountry:
                Intent intent = SelectCountryActivity.newIntent(this, areaCodeEdit.getText().toString());
                // Request code 256 is the value onActivityResult checks to read the picked
                // country.
                startActivityForResult(intent, 256);
                break;
            case R.id.btnLogin:
                attemptLogin();
                break;
            case R.id.ivDeleteNumber:
                phoneEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 256 is handled; the country arrives as JSON under
        // INTENT_KEY_STRING, and a result that fails to parse is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 256:
                    String stringValue = data.getStringExtra("INTENT_KEY_STRING");
                    CountryCode selectedCountry = CountryCode.fromJson(stringValue);
                    if (selectedCountry != null) {
                        CountryList.saveHotCountry(selectedCountry);
                        // Setting the code fires the area-code watcher, which runs its own lookup;
                        // the next line then writes the picker's country name over the one the
                        // lookup set.
                        areaCodeEdit.setText(selectedCountry.code.replace("+", ""));
                        countryNameText.setText(selectedCountry.name);
                        phoneEdit.setFocusable(true);
                        phoneEdit.setFocusableInTouchMode(true);
                        phoneEdit.requestFocus();
                        //延迟50毫秒,以显示光标在文字后面
                        ThreadUtils.postDelayed(() ->
                                phoneEdit.setSelection(phoneEdit.getText().toString().length()), 50);
                        // countryValid is set directly and the button is rechecked, so the picked
                        // country counts even if the lookup in the watcher failed.
                        countryValid = true;
                        updateLoginButtonState();
                    }
                    break;
            }
        }
    }

}
