/*
 * Static helpers for the login and registration flow. One exchanges a key with the server and
 * stores it in EncryptedKeyStore. Another verifies a number and routes the user to VerifyActivity.
 * Others request an SMS code or send a login request, and any unknown dialing code is recorded as
 * a placeholder country. fetchServerPublicKey and loginVirtual share one static busy flag, so only
 * one of their requests is in flight at a time; a call made while it is set is dropped and its
 * callback never runs. Results go back through LoginResultCallback as a success flag plus the
 * server message.
 */
package com.dorlavo.im.virtual;

import android.app.Activity;
import android.content.Context;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.UserSession;
import com.lanvevo.android.crypto.KeyExchange;
import com.lanvevo.android.crypto.RsaKeys;
import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.android.model.RegisterForm;
import com.lanvevo.android.model.RegisterInfo;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.enums.verify.SignupEnums;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.lanvevo.f.o.a.b.b.b.action.SourceAction;
import com.lanvevo.f.o.a.b.b.b.action.TaggedAction;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatPreferences;
import com.lanvevo.facade.AccountFacade;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.data.holder.StringPair;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.NamedMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.login.CountryCode;
import com.dorlavo.im.login.CountryList;
import com.dorlavo.im.login.CountryRegistry;
import com.dorlavo.im.login.CountrySearchIndex;
import com.dorlavo.im.login.PhoneLoginActivity;
import com.dorlavo.im.login.contract.LoginResultCallback;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;

public class VirtualRegisterHelper {
    /**
     * Set before a guarded request starts and cleared only in that request's response handler, so
     * a response that never arrives leaves both guarded methods blocked.
     */
    private static boolean busy;

    public static void fetchServerPublicKey(Activity activity, final LoginResultCallback<BaseMessage> callback) {
        // When encryption is off or a key is already stored, the callback runs at once on the
        // caller's thread with a null message, and no request is made.
        if (VirtualRegisterHelper.isSdkReady()) {
            //key already available or encryption is off, call back immediately
            callback.onResult(true, null);
        } else if (busy) {
            //a request is already running
        } else {
            //fetch public key from server
            VirtualRegisterHelper.busy = true;
            // The same key entry is captured by the response handler, so the server's reply is
            // processed with the key pair whose public half was sent.
            KeyExchange cipher = EncryptedKeyStore.getInstance().createKeyEntry();
            byte[] publicBytes = cipher.getPublicKey();
            // The public key is passed through RsaKeys.decryptBytes, Base64-encoded, and paired
            // with RsaKeys.getKeyIdB() before being sent.
            final StringPair publicValue = new StringPair(EncryptedKeyStore.getInstance().toBase64(RsaKeys.decryptBytes(publicBytes)), RsaKeys.getKeyIdB());
            AccountFacade.getService().request(response -> {
                ThreadUtils.runOnUiThread(() -> {
                    // Cleared before the result is checked, so failure and exception paths also
                    // allow a new request.
                    busy = false;
                    if (response.isSuccess()) {
                        //store the server key locally
                        try {
                            // The server returns its key as the name of a NamedMessage. It is
                            // passed through RsaKeys.decryptString and cipher.encrypt, and the
                            // result is what gets stored.
                            byte[] privateBytes = cipher.encrypt(RsaKeys.decryptString(((NamedMessage) response).getName()));
                            // The boolean from saveKey alone decides whether the callback reports
                            // success.
                            if (EncryptedKeyStore.getInstance().saveKey(privateBytes)) {
                                callback.onResult(true, response);
                            } else {
                                //saving the server key failed
                                callback.onResult(false, response);
                            }
                        } catch (Exception e) {
                            Logger.logError(e);
                            //saving the server key failed
                            callback.onResult(false, response);
                        }
                    } else {
                        // Known codes get fixed messages and the rest use ResponseErrors. In every
                        // failure case the toast is shown before the callback reports false.
                        switch (response.getResult()) {
                            case 5:
                                ToastUtil.showToast(activity, activity.getString(R.string.response_parameter_error));
                                break;
                            case 11:
                                ToastUtil.showToast(activity, activity.getString(R.string.notification_ban_other));
                                break;
                            default:
                                ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, response));
                                break;
                        }
                        //the request failed
                        callback.onResult(false, response);
                    }
                });
            }, publicValue);
        }
    }

    public static void loginVirtual(Activity activity, ActionState action, RegisterForm registerForm, final LoginResultCallback<BaseMessage> callback) {
        // While busy, the call does nothing: no dialog is shown and no callback runs.
        if (!busy) {
            busy = true;
            LoadingDialogHelper.showDialog(activity, false);
            // The response handler does not switch to the UI thread, so the callback and the
            // dialog dismissal run on whatever thread the service delivers on.
            AccountFacade.getService().startFetchFriends(response -> {
                busy = false;
                if (response.isSuccess()) {
                    // Concatenating with "" turns the numeric channel values into strings; for
                    // example, country code 44 becomes "44".
                    String countryCode = "" + action.getChannel().getCountryCode();
                    String number = "" + action.getChannel().getPhoneNumber();
                    registerForm.setCountryCode(countryCode);
                    registerForm.setNumber(number);
                    // Registered and password flags are copied only when the response is a
                    // ChatPreferences; otherwise the form keeps its earlier values.
                    if (response instanceof ChatPreferences) {
                        ChatPreferences chatPreferences = (ChatPreferences) response;
                        registerForm.setRegistered(chatPreferences.isRegistered());
                        registerForm.setHadPassword(chatPreferences.isHadPassword());
                    }
                    callback.onResult(true, response);
                } else {
                    callback.onResult(false, response);
                }
                // The dialog is dismissed after the callback has run, on both the success and
                // failure paths.
                LoadingDialogHelper.dismissDialog();
            }, action);
        }
    }

    public static void navigateAfterVerify(final Activity activity, ActionState action, final RegisterInfo registerInfo, final RegisterForm registerForm) {
        // Not guarded by busy, so repeated calls each send their own request.
        AccountFacade.getService().startFetchFriends(response -> {
            ThreadUtils.runOnUiThread(() -> {
                // A PhoneLoginActivity shows progress itself; any other activity is assumed to use
                // the shared loading dialog.
                if (activity instanceof PhoneLoginActivity) {
                    ((PhoneLoginActivity) activity).setProgress(false);
                } else {
                    LoadingDialogHelper.dismissDialog();
                }
                final String countryCode = "" + action.getChannel().getCountryCode();
                final String number = "" + action.getChannel().getPhoneNumber();
                if (response.isSuccess()) {
                    // Ensures the dialing code has a country entry before the form takes the
                    // number, so later country lookups find something.
                    VirtualRegisterHelper.ensureCountry(activity, action);
                    registerForm.setCountryCode(countryCode);
                    registerForm.setNumber(number);
                    if (response instanceof ChatPreferences) {
                        ChatPreferences chatPreferences = (ChatPreferences) response;
                        registerForm.setRegistered(chatPreferences.isRegistered());
                        registerForm.setHadPassword(chatPreferences.isHadPassword());
                        registerInfo.setHadPassword(chatPreferences.isHadPassword());
                        registerInfo.setRegistered(chatPreferences.isRegistered());
                        // A source labelled "virtual" marks this as a virtual login; the flag is
                        // saved for the app and passed to VerifyActivity.
                        boolean virtualLogin = "virtual".equals(chatPreferences.getSource().getLabel());
                        LanguagePrefs.setVirtualLogin(activity, virtualLogin);
                        // Whether the user logged in before is passed to VerifyActivity as its
                        // last argument.
                        boolean muted = chatPreferences.isLoggedInBefore();
                        if (chatPreferences.isRegistered()) {
                            // Registered users have the from-register marker cleared; new users
                            // have it set in the else branch. Every branch then opens
                            // VerifyActivity with the same arguments.
                            AppPreferences.clearFromRegister(activity);
                            // 已注册用户
                            if (muted) {
                                if (chatPreferences.isHadPassword()) {
                                    activity.startActivity(VerifyActivity.newIntent(activity, virtualLogin, chatPreferences.isArchived(), chatPreferences.isHidden(), muted));
                                } else {
                                    activity.startActivity(VerifyActivity.newIntent(activity, virtualLogin, chatPreferences.isArchived(), chatPreferences.isHidden(), muted));
                                }
                            } else {
                                if (chatPreferences.isHadPassword()) {
                                    activity.startActivity(VerifyActivity.newIntent(activity, virtualLogin, chatPreferences.isArchived(), chatPreferences.isHidden(), muted));
                                } else {
                                    activity.startActivity(VerifyActivity.newIntent(activity, virtualLogin, chatPreferences.isArchived(), chatPreferences.isHidden(), muted));
                                }
                            }

                        } else {
                            // 未注册用户
                            AppPreferences.setFromRegister(activity);
                            activity.startActivity(VerifyActivity.newIntent(activity, virtualLogin, chatPreferences.isArchived(), chatPreferences.isHidden(), muted));
                        }

                        // Number, country and the flags set above are saved through
                        // AppPreferences.setRlUser, and the user session is cleared after
                        // navigation starts.
                        registerInfo.setNumber(number);
                        registerInfo.setCountryCode(countryCode);
                        AppPreferences.setRlUser(registerInfo);
                        UserSession.clearSession();
                    }
                } else {
                    // Codes 102–104, 2001, 2005 and 2007 only show a message; every other code
                    // also resets the stored key when a network connection exists.
                    switch (response.getResult()) {
                        case 102:
                            ToastUtil.showToast(activity, activity.getString(R.string.toast_regist_getauthcode_exceed));
                            break;
                        case 103:
                            ToastUtil.showToast(activity, activity.getString(R.string.toast_regist_getauthcode_toofast));
                            break;
                        case 104:
                            ToastUtil.showToastResource(activity, R.string.validate_too_frequently);
                            break;
                        case 2001:
                            ToastUtil.showToast(activity, activity.getString(R.string.user_not_found));
                            break;
                        case 2005:
                            ToastUtil.showToast(activity, activity.getString(R.string.toast_regist_phonenumbererror));
                            break;
                        case 2007:
                            ToastUtil.showToast(activity, activity.getString(R.string.response_user_not_found));
                            break;
                        default:
                            ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, response));
                            // Only with a network connection, an unlisted error overwrites the stored server key
                            // with an empty array.
                            if (SystemUtils.isNetworkConnected()) {
                                //reset the stored server key
                                EncryptedKeyStore.getInstance().saveKey(new byte[]{});
                            }
                            break;
                    }

                }
            });
        }, action);
    }

    /**
     * 获取验证码
     *
     */
    public static void requestSmsCode(Activity activity, final RegisterForm registerForm, final MessageListener listener) {
        // A captcha of "0" shows an error toast and sends nothing, and the captcha must parse as
        // an integer to reach the request. The loading dialog shown below is never dismissed by
        // this method.
        if (Integer.valueOf(registerForm.getCaptcha()) == 0) {
            ToastUtil.showToast(activity, activity.getString(R.string.sms_error_title));
        } else {
            // 显示加载框
            LoadingDialog.show(activity, false);
            SourceAction action;
            // The scene chosen follows the form's registered flag: LOGIN for known users, REGISTER
            // for new ones; the country code and number must be numeric strings.
            if (registerForm.isRegistered()) {// 已注册用户逻辑
                action = new SourceAction(new TimedCountImpl(Integer.parseInt(registerForm.getCountryCode()), Long.parseLong(registerForm.getNumber()))
                        , registerForm.getCaptcha()
                        , SignupEnums.SignupScene.LOGIN);
            } else {// 未注册用户逻辑
                action = new SourceAction(new TimedCountImpl(Integer.parseInt(registerForm.getCountryCode()), Long.parseLong(registerForm.getNumber()))
                        , registerForm.getCaptcha()
                        , SignupEnums.SignupScene.REGISTER);
            }
            // The caller's listener gets the raw response, so it must handle both success and
            // failure.
            AccountFacade.getService().request(listener, action);
        }
    }

    public static void sendLoginRequest(String countryCode, String number, String code, final LoginResultCallback<BaseMessage> callback) {
        // Both language values are read before parsing the input, and go into the login action as
        // device language and app language.
        String deviceLang = CacheUtils.ActivityTracker.getCurrentLanguage();
        String appLang = CacheUtils.ActivityTracker.getSystemLanguage();
        int country;
        long phone;
        try {
            country = Integer.parseInt(countryCode);
            phone = Long.parseLong(number);
        } catch (NumberFormatException e) {
            // Invalid number input ends the call early without invoking the callback, so the
            // caller gets no result.
            return;
        }
        TaggedAction action = TaggedAction.create(new TimedCountImpl(country, phone), code, deviceLang, appLang, DevicePlatform.ANDROID);
        // The callback's success flag is taken from the response's isSuccess.
        AccountFacade.getService().startFetchMembers(response -> callback.onResult(response.isSuccess(), response), action);

    }

    /**
     * Records an unknown dialing code from a verified action, and uses the virtual country list
     * when the action's label is "virtual".
     */
    public static void ensureCountry(Context context, ActionState action) {
        //make sure country code is exist
        try {
            final int country = action.getChannel().getCountryCode();
            boolean shouldVirtual = "virtual".equals(action.getLabel());
            saveCountryCode(context, String.valueOf(country), shouldVirtual);
        } catch (Exception e) {
            // Any failure here, including a missing channel, is only printed, so verification
            // carries on.
            e.printStackTrace();
        }
    }

    public static void saveCountryCode(Context context, String country, boolean shouldVirtual) {
        try {
            // Virtual codes are checked against the search index and real codes against the
            // registry, and each list gets its own placeholder store.
            if (shouldVirtual) {
                //virtual login virtual country
                if (CountrySearchIndex.getInstance().isLoaded()) {
                    //country search is ready
                    if (CountrySearchIndex.getInstance().getItemByCode(country) == null) {
                        // The placeholder uses the "unknown country" string as its name, an empty
                        // third field and the value 2.
                        CountryList.saveVirtualHotCountry(new CountryCode(country, context.getString(R.string.unknow_country), "", 2));
                    }
                }
            } else {
                //real login real country
                if (CountryRegistry.getInstance().getByDialCode(country) == null) {
                    CountryList.saveHotCountry(new CountryCode(country, context.getString(R.string.unknow_country), "", 2));
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so a failed save never reaches ensureCountry's caller.
            e.printStackTrace();
        }
    }

    public static boolean isSdkReady() {
        // True when encryption is disabled or any key object is stored; fetchServerPublicKey skips
        // the request exactly when this is true.
        return !EncryptedKeyStore.enabled
                ||
                EncryptedKeyStore.getInstance().getKey() != null;
    }

}
