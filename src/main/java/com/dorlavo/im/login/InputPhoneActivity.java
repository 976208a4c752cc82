/*
 * Collects a phone number and dialing code, validates them, and asks the server whether the number
 * is registered or activated, then opens the matching verification screen. onCreate builds the
 * views, resets the stored key and closes the connection on a background queue, and loads the
 * country list. onClick sends taps to country selection, clearing, or onNextClicked. When the
 * encrypted key store is enabled and holds no key, requestVerifyCode first runs a key exchange
 * whose answer reaches TaskResultListener, which stores the key and then calls doRegister;
 * otherwise doRegister runs at once. The fields countryCode and phoneNumber are set in
 * onNextClicked and read by doRegister, so that order matters, and for "+86" a text watcher shows
 * the input as XXX-XXXX-XXXX while tracking the cursor.
 */
package com.dorlavo.im.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.UserSession;
import com.lanvevo.android.crypto.KeyExchange;
import com.lanvevo.android.crypto.RsaKeys;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.f.connection.ConnectionManager;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatPreferences;
import com.lanvevo.enums.verify.AccountSceneEnums;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.datamodel.network.CountryCodeEntry;
import com.alsara.lib.behind.client.datamodel.network.ServerEnvironment;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.api.message.data.response.AddressMessage;
import com.alsara.lib.behind.client.api.message.data.response.NamedMessage;
import com.alsara.lib.behind.client.api.message.data.response.ServerMessage;
import com.alsara.lib.behind.client.api.message.types.MessageKinds;
import com.alsara.lib.behind.client.action.registry.NetworkItemHolder;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.virtual.VerifyActivity;
import com.dorlavo.im.launch3.AppLauncher;
import com.dorlavo.im.launch3.LaunchResult;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.DialogHelper;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.LogoutHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @Description: 请输入手机号
 */
@Deprecated
public class InputPhoneActivity extends RegisterLoginBaseActivity implements View.OnClickListener {
    /**
     * May be absent from the layout; initUIView null-checks it before attaching the click
     * listener.
     */
    RelativeLayout countryLayout;
    /**
     * Dialing code text read from districtNoText when Next is pressed. parseCountryCode strips the
     * "+" from this field in place, so "+86" becomes "86" before doRegister's callback runs, and
     * that stripped form is what registerInfo and configInfo receive.
     */
    private String countryCode;
    EditText phoneEditText;
    ImageView deleteButton;
    Button nextButton;
    TextView districtNoText;
    TextView countryNameText;
    /**
     * 标记是否手动选择了国家;
     * 如果手动选择了国家,就不再使用服务端返回的国家代码
     * */
    private boolean countrySelected = false;
    /**
     * Number with dashes removed, set in onNextClicked and read later by doRegister on the
     * background queue.
     */
    private String phoneNumber;
    /**
     * Cursor index worked out by onPhoneTextChanged before formatting; formatPhoneNumber clamps it
     * to the new text length before applying it.
     */
    private int cursorPosition;
    /**
     * Set true once a key-exchange request is queued and false when TaskResultListener gets its
     * result; while true, another tap does not queue a second request.
     */
    private boolean requestInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_phone);
        addActivity(this);
        //设置样式
        initUIView();
        // 自动弹出软键盘
        ThreadUtils.postDelayed(()-> {
            // Runs 300 ms after onCreate; SHOW_IMPLICIT lets the system decline to show the
            // keyboard.
            phoneEditText.requestFocus();
            phoneEditText.setFocusable(true);
            phoneEditText.setFocusableInTouchMode(true);
            inputMethodManager.showSoftInput(phoneEditText, InputMethodManager.SHOW_IMPLICIT);
        }, 300);
        // Queued on the chat cache's queue: overwrites the stored key with an empty array, clears
        // the account service's error message and closes the connection before any new login
        // request.
        ChatCacheManager.getInstance().postImmediately(() -> {
            EncryptedKeyStore.getInstance().saveKey(new byte[0]);
            AccountFacade.getService().clearErrorMessage();
            ConnectionManager.getInstance().close();
        });

        loadCountryList();
    }

    /** 加载所有国家代码列表 */
    private void loadCountryList(){
        // The loading dialog is dismissed on the UI thread whether or not the request succeeds; on
        // failure nothing is stored, so CountryList keeps whatever it already held.
        LoadingDialog.show(this);
        ChatCacheManager.getInstance().postImmediately(()-> {
            AccountFacade.getService().requestCountryCodes((task) -> ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.dismiss();
                if (task.isSuccess()) {
                    List<CountryCodeEntry> countryCodes = ((ServerMessage)task).getNodeList().getNodes();
                    List<CountryCode> countryCodeList = new ArrayList<>();
                    // The list opens with a "#" header entry of type 1, followed by one type-2
                    // entry per server country whose category equals its name.
                    CountryCode cc = new CountryCode();
                    cc.type = 1;
                    cc.category = "#";
                    cc.name = "#";
                    countryCodeList.add(cc);
                    for (CountryCodeEntry code : countryCodes) {
                        CountryCode countryCode = new CountryCode();
                        // The display code gets a "+" prefix, so a server code of 44 becomes
                        // "+44".
                        countryCode.code = "+" + code.getCode();
                        countryCode.name = code.getName();
                        countryCode.category = countryCode.name;
                        countryCode.type = 2;
                        countryCodeList.add(countryCode);
                        // 将国家代码列表存入列表
                        CountryRegistry.getInstance().putCountry(code.getCode(), countryCode.code, countryCode.name);
                    }
                    CountryList.getInstance().setFilteredItems(countryCodeList);
                }
            }));
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.your_phone);
    }

    public void initUIView() {
        nextButton = (Button)findViewById(R.id.btn_next);
        deleteButton = (ImageView) findViewById(R.id.iv_delete_phone_number);
        phoneEditText = (EditText)findViewById(R.id.edtUserName);
        countryLayout = (RelativeLayout)findViewById(R.id.rlSelectCountry);
        districtNoText = (TextView)findViewById(R.id.tvDistrictNo);
        countryNameText = (TextView)findViewById(R.id.tvSelectCountry);
        // Called once at setup, so Next starts disabled and the delete icon hidden while the field
        // is empty.
        updateInputButtons(phoneEditText.getText().toString());
        if (countryLayout != null) {
            countryLayout.setOnClickListener(this);
        }

        nextButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cursor is recorded before the buttons update and before afterTextChanged
                // formats the text.
                onPhoneTextChanged(start, before, count);
                updateInputButtons(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                updateInputButtons(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only "+86" is formatted. setText inside formatPhoneNumber fires this watcher
                // again, and the early returns there end that second pass once the text is already
                // in the target shape.
                if ("+86".equals(districtNoText.getText().toString())) {
                    formatPhoneNumber(s);
                }
            }
        });
        // Runs before the saved username is filled in, so the prefilled number is formatted only
        // if the default code just set is "+86".
        loadCountryCode();
        //注册回填
        final String tel = UserSession.getSession().getUsername();
        // Refills the field with the session's username when one is stored, with the cursor at the
        // end.
        if(!StringUtils.isEmpty(tel)){
            phoneEditText.setText(tel);
            phoneEditText.setSelection(phoneEditText.length());
        }
        //测试使用
        RadioGroup radioGroup = findViewById(R.id.radioGroup);

        LinearLayout settingParent = findViewById(R.id.llBottom);

        if (radioGroup != null) {
            // Each radio button asks for confirmation before switching the server environment.
            // radioRemoveDataBase re-offers the current environment and calls
            // SystemUtils.clearAppData right away, without waiting for the dialog's answer.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == findViewById(R.id.radioInternet).getId()) {
                    showNetworkSwitchDialog(ServerEnvironment.RELEASE);
                }
                else if (checkedId == findViewById(R.id.radioIntranet).getId()) {
                    showNetworkSwitchDialog(ServerEnvironment.TEST);
                }
                else if (checkedId == findViewById(R.id.radioIntranetDev).getId()) {
                    showNetworkSwitchDialog(ServerEnvironment.DEVELOPMENT);
                }
                else if (checkedId == findViewById(R.id.radioRemoveDataBase).getId()) {
                    showNetworkSwitchDialog(ServerConfig.getInstance().getNetwork() );
                    SystemUtils.clearAppData(this);
                }
            });
        }
    }

    private void updateInputButtons(String phoneText) {
        // Hides the delete icon and disables the Next button on empty text. It is called before
        // and after each edit, and once at setup.
        if (phoneText.equals("")) {
            deleteButton.setVisibility(View.GONE);
            nextButton.setEnabled(false);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        }
    }


    private void selectCurrentNetworkOption() {
        // Checks the radio button for the active environment; any environment other than the three
        // named ones falls to radioRemoveDataBase.
        switch (ServerConfig.getInstance().getNetwork()) {
            case RELEASE:
                ((RadioButton)findViewById(R.id.radioInternet)).setChecked(true);
                break;
            case TEST:
                ((RadioButton)findViewById(R.id.radioIntranet)).setChecked(true);
                break;
            case DEVELOPMENT:
                ((RadioButton)findViewById(R.id.radioIntranetDev)).setChecked(true);
                break;
            default:
                ((RadioButton)findViewById(R.id.radioRemoveDataBase)).setChecked(true);
                break;
        }
    }

    private void showNetworkSwitchDialog(final ServerEnvironment environment) {
        // A null environment shows no dialog and changes nothing.
        if (environment != null) {
            DialogHelper.getInstance().showDialog(new DialogHelper.SimpleResultCallback() {
                @Override
                public void onPositive(Object result) {
                    // On confirm, network items, account token and user data are cleared, the
                    // environment is persisted and applied, a kill broadcast is sent, and the
                    // process is killed 50 ms later.
                    NetworkItemHolder.setItems(new ArrayList<>());
                    ChatDataManager.getInstance().setAccountToken("");
                    AppPreferences.setNetworkType(environment);
                    LogoutHelper.clearUserData();
                    ServerConfig.getInstance().setNetwork(environment);
                    Intent intent = new Intent();
                    intent.setAction("ACTION_KILL_APP_CHANG_NETWORK");
                    intent.putExtra("IS_KILL_APP", true);
                    LocalBroadcaster.getInstance().sendBroadcast(intent);
                    // The 50 ms delay leaves the local broadcast a chance to be delivered before
                    // the process ends.
                    ThreadUtils.postDelayed(() -> {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        finish();
                    }, 50		);
                }

                @Override
                public void onDismissed() {
                    // Dismissing the dialog counts as cancelling, so the radio button for the
                    // environment still in effect is checked again.
                    selectCurrentNetworkOption();
                }

                @Override
                public void onNegative(Object result) {
                    selectCurrentNetworkOption();
                }
            }, this, getString(R.string.chang_network_tips), getString(R.string.ok), getString(R.string.cancel), null);
        }
    }

    @Override
    protected void setupBackButton() {
        // Hides both parts of the right navigation button and sets the title from
        // getNavigationTitle.
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.GONE);
        setShanliaoTitle(getNavigationTitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; other results leave the code, name and number as they are.
        if(resultCode== Activity.RESULT_OK) {
            switch (requestCode) {
                // 256 is the request code onClick passes when opening SelectCountryActivity.
                case 256:
                    // A null parse keeps the current display. A valid pick sets countrySelected,
                    // which stops a later IP lookup in loadCountryCode from overwriting the
                    // choice.
                    CountryCode cc = CountryCode.fromJson(data.getStringExtra("INTENT_KEY_STRING"));
                    if(cc != null) {
                        districtNoText.setText(cc.code);
                        countryNameText.setText(cc.name);
                        countrySelected = true;
                    }
                    break;
                default:
                    break;
            }
            // After any OK result the number is reformatted for "+86", or stripped of dashes for
            // other codes, so "123-4567-8901" becomes "12345678901".
            if ("+86".equals(districtNoText.getText().toString())) {
                formatPhoneNumber(phoneEditText.getText());
            } else {
                phoneEditText.setText(phoneEditText.getText().toString().replace("-", ""));
            }
        }
    }

    /** 如果尚未获取过热门国家信息, 就向服务端
     * 请求自身的IP地址,通过IP地址找到国家代码
     */
    private void loadCountryCode(){
            // The IP lookup runs only when CountryList has no hot country. Its answer uses the
            // returned port as the country code and is dropped when empty or when the user has
            // already picked a country.
            if(!CountryList.hasHotCountry()){
                AccountFacade.getService().requestIpCountry((task)->{
                    if(task.isSuccess()){
                            AddressMessage addressAction = (AddressMessage) task;
                            String port = addressAction.getPort();
                            if(!StringUtils.isEmpty(port) && !countrySelected){
                                // 设置默认国家码以及国家名称
                                String currCountryCode = port;
                                // Yields null when the registry has no entry for that code, in
                                // which case the display is left unchanged.
                                CountryRegistry.CountryInfo countryInfo = CountryRegistry.getInstance().getByCode(currCountryCode);
                                if(districtNoText != null && countryInfo != null) {
                                    districtNoText.setText(countryInfo.getDialCode());
                                    countryNameText.setText(countryInfo.getName());
                                }
                            }
                    }
                });
            }

        // 将热门国家设为默认国家
        CountryCode hotCountryCode = CountryList.getHotCountry();
        districtNoText.setText(hotCountryCode.code);
        countryNameText.setText(hotCountryCode.name);
    }

    /**
     * 当电话号码输入框文本改变时,跟踪光标位置;以便于格式化光标位置
     * @param start 新输入文本的起始位置
     * @param before 之前的文本长度
     * @param count 新输入文本的长度
     */
    private void onPhoneTextChanged(int start, int before, int count) {
        // Multi-character deletions or replacements (before > 1) leave cursorPosition as it was.
        if (before > 1) {
            return;
        }
        cursorPosition = start + count;
        // Landing on 4 or 9 while typing steps past the dash formatPhoneNumber will insert. For
        // example, typing a fourth digit into "123" gives start 3 and count 1, so 4, then 5, which
        // is the end of "123-4". Typing at the end of "123-4567" gives 9, then 10, the end of
        // "123-4567-8".
        if ((cursorPosition == 4 || cursorPosition == 9) && before != 1) {
            cursorPosition++;
        }
    }

    /**
     * 格式化电话号码,使电话号码格式为 XXX-XXXX-XXXX
     * @param text 电话号码输入框的editable
     */
    private void formatPhoneNumber(Editable text) {
        // old holds the digits with every dash removed; comparing its length with updated tells
        // how many dashes are present.
        String updated = text.toString();
        String old;
        if (updated.contains("-")) {
            old = updated.replace("-", "");
        } else {
            old = updated;
        }
        // For 4 to 7 digits, the text is left alone only if it has exactly one dash and that dash
        // sits at index 3.
        if (old.length() >= 4 && old.length() <= 7) {
            // 已是 XXX-XXXX 格式
            if (updated.length() - old.length() == 1 && updated.substring(3, 4).equals("-")) {
                return;
            }
        } else {
            // For up to 3 digits, the only change is dropping a trailing dash: deleting the 4 from
            // "123-4" leaves "123-", which becomes "123".
            if (old.length() <= 7) {
                if (old.length() == 3 && updated.length() == 4) {
                    phoneEditText.setText(old);
                    cursorPosition = cursorPosition < old.length() ? cursorPosition : old.length();
                    phoneEditText.setSelection(cursorPosition);
                }
                return;
            }
            // 已是 XXX-XXXX-XXXX 格式
            if (updated.length() - old.length() == 2 && updated.substring(3, 4).equals("-") && updated.substring(8, 9).equals("-")) {
                return;
            }
        }
        String substring;
        // Seven digits take the first branch. "12345" becomes "123-45", and "12345678901" becomes
        // "123-4567-8901".
        if (old.length() > 3 && old.length() <= 7) {
            substring = old.substring(0, 3) + "-" + old.substring(3);
        } else if (old.length() >= 7) {
            substring = old.substring(0, 3) + "-" + old.substring(3, 7) + "-" + old.substring(7);
        } else {
            substring = old;
        }
        phoneEditText.setText(substring);
        // Clamped so setSelection never gets an index past the new text.
        cursorPosition = cursorPosition < substring.length() ? cursorPosition : substring.length();
        phoneEditText.setSelection(cursorPosition);
    }

    /**
     * 验证手机号码是否有效
     * @param districtCode 国家区号
     * @param phoneNumber 手机号码
     * @return 手机号码是否有效
     */
    private boolean isValidPhoneNumber(String districtCode, String phoneNumber) {
        // For "+86", valid means exactly 11 digits starting with 1. Other codes accept 6 to 19
        // digits.
        if ("+86".equals(districtCode)) {
            // A new Pattern is compiled on each call. "12345678901" matches; "2345678901" fails
            // because it has ten digits and does not start with 1.
            return Pattern.compile("^(1)\\d{10}$").matcher(phoneNumber).matches();
        } else {
            return Pattern.compile("^\\d{6,19}$").matcher(phoneNumber).matches();
        }
    }

    private void onNextClicked() {
        // Reads the code from the label, so it is whatever selection, loadCountryCode or the IP
        // lookup last displayed.
        countryCode = districtNoText.getText().toString();
        phoneNumber = phoneEditText.getText().toString().replace("-", "");
        // An empty number gets its own toast before the format check runs.
        if(FormatUtil.isBlank(phoneNumber)){
            ToastUtil.showToast(InputPhoneActivity.this, getString(R.string.login_plsinput_phonenumber));
            return;
        }
        if (!this.isValidPhoneNumber(countryCode, phoneNumber)) {
            ToastUtil.showToast(InputPhoneActivity.this, getString(R.string.login_plsinput_currentphonenumber));
            return;
        }
        requestVerifyCode();
    }

    private int parseCountryCode() {
        // Rewrites the countryCode field itself. Integer.parseInt throws NumberFormatException if
        // anything but digits remains.
        if(countryCode.contains("+")) {
            countryCode = countryCode.replace("+", "");
        }
        return Integer.parseInt(countryCode);
    }
/***************************请求验证码Start******************************/
    /**
     * 请求验证码
     * */
    private void requestVerifyCode() {
        // The key exchange runs only when the store is enabled and has no key; otherwise
        // registration starts directly.
        if (EncryptedKeyStore.enabled && EncryptedKeyStore.getInstance().getKey() == null) {
            CacheUtils.ActivityTracker.hideSoftInput(phoneEditText);
            // 如果还没有获取和存储密钥, 就请求密钥
            LoadingDialog.show(this);
            ChatCacheManager.getInstance().postImmediately(()-> {
                LoadingDialog.dismiss();
                // A second tap while an exchange is pending does nothing; the dialog shown for it
                // is dismissed first.
                if (requestInProgress) {
                    return;
                }
                // A new key entry is created for each request. Its public key goes through
                // RsaKeys.decryptBytes and Base64, and is paired with RsaKeys' key id for the
                // request.
                KeyExchange crypt = EncryptedKeyStore.getInstance().createKeyEntry();
                byte[] unencodedKey = crypt.getPublicKey();

                StringPair rsaInfo = new StringPair(EncryptedKeyStore.getInstance().toBase64(RsaKeys.decryptBytes(unencodedKey)), RsaKeys.getKeyIdB());
                // The KeyExchange is attached to the task so onTaskResult can get it back and encrypt
                // the server's answer with it.
                addJavabehindTaskWithObject(AccountFacade.getService().request(NoOpListener.getInstance(), rsaInfo), crypt);
                // Set only after the request is queued; TaskResultListener clears it when the
                // result arrives.
                requestInProgress = true;
            });

        } else {
            doRegister();
        }
    }

    private void doRegister() {
        // The dialog stays up until the server answers, and the callback dismisses it on the UI
        // thread.
        LoadingDialog.show(this);
        ChatCacheManager.getInstance().postImmediately(() -> {
            // Long.parseLong relies on isValidPhoneNumber having passed; it accepts digits only.
            ActionState sendVerifyAction = new ActionState(new TimedCountImpl(parseCountryCode(), Long.parseLong(phoneNumber)), AccountSceneEnums.AccountScene.REGISTER_LOGIN, MessageKinds.MessageKind.TEXT, false);
            AccountFacade.getService().startFetchFriends((task) -> ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.dismiss();
                if(task.isSuccess()) {
                    registerInfo.setCountryCode(countryCode);
                    registerInfo.setNumber(phoneNumber);

                    // A success that is not a ChatPreferences stores code and number in
                    // registerInfo but neither opens a screen nor saves configInfo.
                    if(task instanceof ChatPreferences) {
                        ChatPreferences action = (ChatPreferences) task;
                        registerInfo.setActivated(action.isActivated());
                        registerInfo.setRegister(action.isRegister());
                        configInfo.setRegistered(action.isRegister());
                        configInfo.setHadPassword(action.isActivated());

                        // Routing: activated and old user goes to VerifyActivity; activated and
                        // not old user goes to NotConnectVerifyActivity; not activated goes to
                        // NotConnectVerifyActivity and sets the from-register flag. The isRegister
                        // checks inside do not change the target screen.
                        if (action.isActivated()) { //注册或者已激活（老用户）
                            AppPreferences.clearFromRegister(InputPhoneActivity.this);
                            if(action.isOldUser()) { //注册老用户
                                if(action.isRegister()) { //注册
                                    //需要走验证短信
                                    startActivity(new Intent(InputPhoneActivity.this, VerifyActivity.class));

                                } else { //激活
                                    //需要走验证短信
                                    startActivity(new Intent(InputPhoneActivity.this, VerifyActivity.class));
                                }
                            } else {
                                if(action.isRegister()) { //注册一个未注册的用户
                                    //如果是新用户, 直接去验证页面
                                    Intent intent = new Intent(InputPhoneActivity.this, NotConnectVerifyActivity.class);
                                    // Passes this class's canonical name under INTENT_KEY_FROM.
                                    intent.putExtra("INTENT_KEY_FROM", InputPhoneActivity.class.getCanonicalName());
                                    startActivity(intent);
                                } else { //激活一个未注册的用户
                                    //如果是新用户, 直接去验证页面
                                    Intent intent = new Intent(InputPhoneActivity.this, NotConnectVerifyActivity.class);
                                    intent.putExtra("INTENT_KEY_FROM", InputPhoneActivity.class.getCanonicalName());
                                    startActivity(intent);
                                }
                            }

                        }
                        else {
                            //如果是新用户, 直接去验证页面
                            Intent intent = new Intent(InputPhoneActivity.this, NotConnectVerifyActivity.class);
                            intent.putExtra("INTENT_KEY_FROM", InputPhoneActivity.class.getCanonicalName());
                            AppPreferences.setFromRegister(InputPhoneActivity.this);
                            startActivity(intent);
                        }
                        //请求验证码成功后保存用户信息
                        configInfo.setNumber(phoneNumber);
                        configInfo.setCountryCode(countryCode);
                        //保存config信息
                        AppPreferences.setRlUser(configInfo);
                    }

                } else {
                    LoadingDialog.dismiss();
                    // Known result codes map to fixed toasts; any other code falls to the default
                    // branch.
                    switch (task.getResult()) {
                        case 1: //注册失败
                            ToastUtil.showToast(InputPhoneActivity.this, getString(R.string.failed));
                            break;
                        case 102:
                            ToastUtil.showToast(InputPhoneActivity.this, getString(R.string.toast_regist_getauthcode_exceed));
                            break;
                        case 103: //请求验证码次数太频繁
                            ToastUtil.showToast(InputPhoneActivity.this, getString(R.string.toast_regist_getauthcode_toofast));
                            break;
                        case 104: //注册过于频繁
                            ToastUtil.showToastResource(InputPhoneActivity.this, R.string.validate_too_frequently);
                            break;
                        case 2001: //用户不存在
                            ToastUtil.showToast(InputPhoneActivity.this, getString(R.string.user_not_found));
                            break;
                        case 2005: //手机号码不合法
                            ToastUtil.showToast(InputPhoneActivity.this, getString(R.string.toast_regist_phonenumbererror));
                            break;
                        case 2007:
                            ToastUtil.showToast(this, getString(R.string.response_user_not_found));
                            break;
                        default:
                            ResponseErrors.showErrorMessage(this, task);
                            // With a network connection, a general failure resets the stored key, so the next
                            // attempt runs the key exchange again.
                            if(SystemUtils.isNetworkConnected()) {
                                EncryptedKeyStore.getInstance().saveKey(new byte[0]);
                            }
                    }
                }
            }), sendVerifyAction);
        });
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        // Returns the handler that receives the key-exchange result queued in requestVerifyCode.
        return new TaskResultListener();
    }

    private class TaskResultListener extends AbstractSessionHandler {

        @Override
        public void onTaskResult(NamedMessage action) {
            // Gets back the KeyExchange attached to the task in requestVerifyCode.
            final KeyExchange crypts = (KeyExchange) getJavaBehindTaskObject(action);
            // Cleared before the success check, so a failed exchange can be retried with a new
            // tap.
            requestInProgress = false;
            ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.dismiss();
                if (action.isSuccess()) {
                    try {
                        // The server's name field is decoded by RsaKeys and encrypted with the
                        // exchange. doRegister runs only if saveKey returns true; an exception is
                        // logged and the user sees no message.
                        byte[] rawKey = crypts.encrypt(RsaKeys.decryptString(action.getName()));
                        if(EncryptedKeyStore.getInstance().saveKey(rawKey)) {
                            ThreadUtils.runOnUiThread(() -> {
                                doRegister();
                            });
                        }
                    }catch (Exception e) {
                        Logger.logError(e);
                    }

                } else {
                    // Result codes 11 and 5 get fixed toasts; others go to ResponseErrors.
                    switch (action.getResult()) {
                        case 11: //设备不可用
                            ToastUtil.showToast(getActivityContext(), getString(R.string.notification_ban_other));
                            break;
                        case 5:
                            ToastUtil.showToast(InputPhoneActivity.this, getString(R.string.response_parameter_error));
                            break;
                        default:
                            ResponseErrors.showErrorMessage(InputPhoneActivity.this, action);
                    }
                }
            });
        }
    }
/***************************请求验证码End******************************/

    @Override
    public void onClick(View v) {
        // The three ids come from the layout set in onCreate; any other view id is ignored.
        switch (v.getId()){
            case R.id.btn_next: //验证
                onNextClicked();
                break;
            case R.id.rlSelectCountry: //选择国家 跳转页面
                // 256 is the request code onActivityResult matches.
                gotoActivityForResult(new Intent(this, SelectCountryActivity.class), 256);
                break;
            case R.id.iv_delete_phone_number:
                // Clearing the text fires the watcher, which hides the delete icon and disables
                // Next.
                phoneEditText.setText("");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is consumed: the activity goes to the background through UserSession, not the
        // default handling. In debug mode a launch result is also sent to AppLauncher.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            UserSession.moveToBackground(this);
            if(AppLauncher.debugMode) {
                AppLauncher.getInstance().sendResult(0, new LaunchResult(40017, "", ""));
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean supportSlideBack() {
        // Turns off the base activity's slide-back gesture for this screen.
        return false;
    }

}
