/*
 * Turns the integer result code of a server BaseMessage into feedback for the user: a toast, a
 * forced-logout dialog, or a message string the caller shows itself. handleResponseError and the
 * two group variants show a toast directly. The group variants check their own group codes first
 * and hand every other code to handleResponseError. getErrorMessage instead returns text and
 * covers a much larger code table that is kept separately from handleResponseError's. Token and
 * user codes in both tables call forceLogout, which closes the connection, clears the account
 * error message and ends in LogoutHelper.logout once the dialog is answered or dismissed.
 */
package com.dorlavo.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanvevo.android.cache.UserSession;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.f.connection.ConnectionManager;
import com.lanvevo.f.o.a.b.b.a.state.FileHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.DialogHelper;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.wallet.ModifyForgetPasswordActivity;
import com.dorlavo.im.setting.wallet.SetPayPasswordActivity;

/**
 * Every member is static and the class declares no fields. Any state these methods depend on lives
 * in the objects they reach through static calls or getInstance: UserSession, ChatCacheManager,
 * ConnectionManager, AccountFacade, DialogHelper and the application context. Callers can use the
 * methods from anywhere without creating an instance. Because the methods show toasts and dialogs,
 * they are meant to be called where showing UI is allowed.
 */
public class ResponseErrors {

    /**
     * Returns true when the response succeeded, and also when an unlisted code arrives with an
     * empty server message. Returns false when feedback was shown, and also for a null response. A
     * false result does not always mean a toast appeared, so callers should not infer one. Codes
     * 2, 3 and 24 also start forceLogout on the given activity. That activity must therefore be
     * non-null and usable for dialogs whenever one of those codes can arrive.
     */
    @Deprecated
    public static boolean handleResponseError(Activity activity, BaseMessage baseResponse) {
        // A null response shows nothing and returns false, the same value an error that was shown
        // would give. Callers cannot tell the two apart from the return value alone.
        if (baseResponse == null) {
            return false;
        }

        int result = baseResponse.getResult();
        // Result 0 is the success value. It returns before any toast or logout, so a successful
        // call never produces side effects here.
        if (result == 0) {
            return true;
        }

        // This check has to come before the switch. For a FileHolder response with result 5,
        // handleOldPasswordError shows its own old-password toast, and returning here stops a
        // second toast. Without the check, result 5 would reach the default branch and show the
        // server message, or nothing at all.
        if (handleOldPasswordError(baseResponse)) {
            return false;
        }

        // Every case that does not return assigns this id. Only the default branch returns early,
        // so the assignment is definite when the code after the switch reads it.
        int errMsgId;
        switch (result) {
            // Results -999 and -1 fall through to the same network-error text. The non-auto-login
            // branch below groups them the same way, so both show the mapped text in either login
            // state.
            case -999:
            case -1:
                errMsgId = R.string.response_error_network;
                break;
            case -12:
                errMsgId = R.string.response_data_format_error;
                break;
            case -11:
                errMsgId = R.string.response_send_request_error;
                break;
            case 1:
                errMsgId = R.string.response_failture;
                break;
            case 2:
                // Result 2 and result 3 below call forceLogout inside the switch, before any
                // toast. For result 3, the token dialog opens with response_token_timeout.
                // Execution then continues after the switch: with auto-login on, the same text is
                // also toasted; with it off, toast_request_fail is shown. The method still returns
                // false.
                errMsgId = R.string.response_token_invalid;
                forceLogout(activity, R.string.response_token_invalid);
                break;
            case 3:
                errMsgId = R.string.response_token_timeout;
                forceLogout(activity, R.string.response_token_timeout);
                break;
            case 4:
                errMsgId = R.string.response_token_error;
                break;
            case 7:
                errMsgId = R.string.server_decryption_error;
                break;
            case 10:
                errMsgId = R.string.response_name_contain_illegal_keywords;
                break;
            case 14:
                // Results 14 and 24 share response_user_not_found. Only 24 forces a logout, so a
                // 14 toasts the text and leaves the session in place.
                errMsgId = R.string.response_user_not_found;
                break;
            case 24:
                errMsgId = R.string.response_user_not_found;
                forceLogout(activity, R.string.response_user_not_found);
                break;
            case 26:
                // Each code from 26 to 33 and from 2002 to 2041 maps to a resource named after
                // that code. Adding a code here needs both a case and a matching string resource.
                // getErrorMessage has its own separate table, so a new code added here does not
                // appear there. Code 25 appears in neither table, even though isRetryError treats
                // it as retryable.
                errMsgId = R.string.response_error_code_26;
                break;
            case 28:
                errMsgId = R.string.response_error_code_28;
                break;
            case 29:
                errMsgId = R.string.response_error_code_29;
                break;
            case 30:
                errMsgId = R.string.response_error_code_30;
                break;
            case 31:
                errMsgId = R.string.response_error_code_31;
                break;
            case 32:
                errMsgId = R.string.response_error_code_32;
                break;
            case 33:
                errMsgId = R.string.response_error_code_33;
                break;
            case 2002:
                errMsgId = R.string.response_error_code_2002;
                break;
            case 2013:
                errMsgId = R.string.response_error_code_2013;
                break;
            case 2032:
                errMsgId = R.string.response_error_code_2032;
                break;
            case 2033:
                errMsgId = R.string.response_error_code_2033;
                break;
            case 2034:
                errMsgId = R.string.response_error_code_2034;
                break;
            case 2035:
                errMsgId = R.string.response_error_code_2035;
                break;
            case 2036:
                errMsgId = R.string.response_error_code_2036;
                break;
            case 2037:
                errMsgId = R.string.response_error_code_2037;
                break;
            case 2038:
                errMsgId = R.string.response_error_code_2038;
                break;
            case 2039:
                errMsgId = R.string.response_error_code_2039;
                break;
            case 2040:
                errMsgId = R.string.response_error_code_2040;
                break;
            case 2041:
                errMsgId = R.string.response_error_code_2041;
                break;
            default:
                // Unlisted codes reach this branch, for example result 5 when the response is not
                // a FileHolder. A non-empty server message is toasted through the application
                // context and the method returns false. With an empty message nothing is shown and
                // the method returns true, the same value as success.
                if (!StringUtils.isEmpty(baseResponse.getMessage())) {
                    ToastUtil.showToast(ShanliaoApplication.getSharedContext(), baseResponse
                            .getMessage());
                    return false;
                }
                return true;
        }
        // The auto-login flag decides how much detail is shown. When it is set, the mapped text
        // for the code is toasted as is. When it is not set, only a few codes keep their own text
        // and the rest collapse into one generic failure toast.
        if (UserSession.isAutoLogin()) {
            ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), errMsgId);
        } else {
            // Without auto-login, only the network codes and 24 toast their mapped text, and 14
            // toasts the same user-not-found text by name. Every other mapped code, including 2
            // and 3 after their logout dialog, shows toast_request_fail instead of its specific
            // message.
            switch (result) {
                case -999:
                case -1:
                case 24:
                    ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), errMsgId);
                    break;
                case 14:
                    ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(),
                            R.string.response_user_not_found);
                    break;
                default:
                    ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(),
                            R.string.toast_request_fail);
            }
        }
        // Every mapped error code ends here with false, whichever toast branch ran above.
        return false;
    }

    /**
     * Applies only to FileHolder responses. A response of any other type returns false
     * immediately, so its result 5 is handled by the caller's switch. For a FileHolder, result 5
     * shows the old-password rule toast and returns true. Any other result returns false without a
     * toast, which lets handleResponseError go on to its own mapping.
     */
    private static boolean handleOldPasswordError(BaseMessage baseResponse) {
        if (!(baseResponse instanceof FileHolder)) {
            return false;
        }
        boolean isOldPasswordError = false;
        // The switch has a single real case today. Another FileHolder-specific code could be added
        // here as a new case that sets the flag.
        switch (baseResponse.getResult()) {
            case 5:// 旧密码错误
                ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(),
                        R.string.myself_modifypassword_oldpassword_rule);
                isOldPasswordError = true;
                break;
            default:
                break;
        }
        return isOldPasswordError;

    }

    /**
     * Shows one toast for a group-related response and returns nothing. baseResponse must be
     * non-null because getResult is called on it without a check. Any code not listed here is
     * passed to handleResponseError after casting context to Activity. Callers that may get such
     * codes must therefore pass an Activity, or the cast throws ClassCastException.
     */
    public static void showGroupError(Context context, BaseMessage baseResponse) {
        switch (baseResponse.getResult()) {
            // Here result 5 means a parameter error. This case comes first, so
            // handleOldPasswordError's FileHolder meaning of 5 is never reached through this
            // method.
            case 5:
                ToastUtil.showToastResource(context, R.string.response_parameter_error);
                break;
            case 1002:
                ToastUtil.showToastResource(context, R.string.group_not_exist);
                break;
            case 1007:
                ToastUtil.showToastResource(context, R.string.member_not_exist);
                break;
            case 1003:
                // Code 1003 reuses the response_error_code_201 text, the same mapping
                // getErrorMessage uses for 1003.
                ToastUtil.showToast(context, context.getString(R.string.response_error_code_201));
                break;
            case 8:
                ToastUtil.showToast(context, context.getString(R.string.have_no_permission));
                break;
            case 1104:
                // Code 1104 shows mute_mode_in_group here, while showGroupOperationError shows
                // has_mute for the same code. Choose the method according to which wording the
                // screen needs.
                ToastUtil.showToast(context, context.getString(R.string.mute_mode_in_group));
                break;
            case 1105:
                // Codes 1105 and 1106 show the same group_muted_have_no_permission text, in this
                // method and in showGroupOperationError.
                ToastUtil.showToast(context, context.getString(R.string.group_muted_have_no_permission));
                break;
            case 1106:
                ToastUtil.showToast(context, context.getString(R.string.group_muted_have_no_permission));
                break;
            default:
                // The return value of handleResponseError is ignored. Any forced logout it starts,
                // for codes 2, 3 or 24, still happens on the cast activity.
                handleResponseError((Activity) context, baseResponse);
                break;
        }
    }

    /**
     * Behaves like showGroupError with the same preconditions: baseResponse must be non-null, and
     * context must be an Activity when the fallback is reached. It differs in handling 1016 and
     * not 1003, and in the 1104 wording. A 1003 here goes to handleResponseError, whose table does
     * not list it. It therefore ends in that method's default branch: the server message if there
     * is one, otherwise nothing.
     */
    public static void showGroupOperationError(Context context, BaseMessage baseResponse) {
        switch (baseResponse.getResult()) {
            case 5:
                ToastUtil.showToastResource(context, R.string.response_parameter_error);
                break;
            case 1002:
                ToastUtil.showToastResource(context, R.string.group_not_exist);
                break;
            case 1007:
                ToastUtil.showToastResource(context, R.string.member_not_exist);
                break;
            case 1016:
                // Code 1016 is handled only in this operation variant. showGroupError sends it to
                // handleResponseError, which also does not list it.
                ToastUtil.showToast(context, context.getString(R.string.not_group_owner));
                break;
            case 8:
                ToastUtil.showToast(context, context.getString(R.string.have_no_permission));
                break;
            case 1104:
                ToastUtil.showToast(context, context.getString(R.string.has_mute));
                break;
            case 1105:
                ToastUtil.showToast(context, context.getString(R.string.group_muted_have_no_permission));
                break;
            case 1106:
                ToastUtil.showToast(context, context.getString(R.string.group_muted_have_no_permission));
                break;
            default:
                // Same fallback as showGroupError. The cast requires an Activity, and any code
                // from handleResponseError's table can trigger its toast or logout here.
                handleResponseError((Activity) context, baseResponse);
                break;
        }
    }

    /**
     * The server message wins when present. With no message, no network connection shows the network error
     * and a connected one shows a plain failure text.
     */
    public static void showErrorMessage(Context context, BaseMessage baseResponse) {
        // baseResponse is not checked for null, so a null response throws here. The message is
        // read once for the test and again for the toast in the else branch.
        if (StringUtils.isEmpty(baseResponse.getMessage())) {
            // The network check runs only when the server sent no message. A server message is
            // always preferred over the local hint, even when the device is offline.
            if (!SystemUtils.isNetworkConnected()) {
                ToastUtil.showToastResource(context, R.string.response_error_network);
            } else {
                ToastUtil.showToastResource(context, R.string.failed);
            }
        } else {
            ToastUtil.showToast(context, baseResponse.getMessage());
        }
    }

    /**
     * Starts the forced-logout sequence for an invalid or expired session. activity must be
     * non-null, because both the dialog and getString(errMsgId) use it. errMsgId is the text shown
     * in the token dialog. Callers pass the same id they also use for their own toast.
     */
    private static void forceLogout(Activity activity, int errMsgId) {
        // The connection is closed through ChatCacheManager's task runner rather than inline on
        // the calling thread. The cast to Cancelable gives the lambda its target functional type
        // for runTask.
        ChatCacheManager.getInstance().runTask((Cancelable) () -> ConnectionManager.getInstance().close());

        // The account service's stored error message is cleared before the dialog appears, so it
        // is already empty while the dialog is on screen.
        AccountFacade.getService().clearErrorMessage();

        // Both callbacks call LogoutHelper.logout. Confirming the dialog and dismissing it both
        // end the session, so the user cannot stay logged in by closing the dialog.
        DialogHelper.getInstance().showTokenDialog(new DialogHelper
                .SimpleResultCallback() {
            @Override
            public void onPositive(Object param) {
                LogoutHelper.logout(activity);
            }

            @Override
            public void onDismissed() {
                LogoutHelper.logout(activity);
            }
        }, activity, activity.getString(errMsgId), activity);
    }


    /**
     * Returns display text and leaves showing it to the caller. A null response or result 0
     * returns an empty string. Mapped codes return context.getString of their resource, so context
     * must be non-null for them. Unlisted codes return the server message or a formatted
     * unknown-code text. Codes -2, 2, 3 and 24 also start forceLogout while the text is being
     * built, so calling this method is not free of side effects.
     */
    public static String getErrorMessage(Context context, BaseMessage baseResponse) {
        // A null response gives an empty string, not an exception. Callers may need to check for
        // empty text before showing it.
        if (baseResponse == null) {
            return "";
        }

        int result = baseResponse.getResult();

        // Success also yields an empty string, the same as a null response.
        if (result == 0) {
            return "";
        }

        int errMsgId;
        Activity activity;
        // The activity is resolved up front but only used by the forceLogout cases. If context is
        // not an Activity, the top activity from ViewMediaUtils is used instead. The logout dialog
        // may therefore open on a screen other than the one the caller is on.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ViewMediaUtils.getTopActivity();
        }

        switch (result) {
            case -999:
            case -1:
                errMsgId = R.string.response_error_network;
                break;
            case -12:
                errMsgId = R.string.response_data_format_error;
                break;
            case -11:
                errMsgId = R.string.response_send_request_error;
                break;
            case -2:
                // Code -2 forces logout only in this method. handleResponseError does not list -2
                // and would send it to its default branch.
                errMsgId = R.string.notification_auth_fall_label;
                forceLogout(activity, R.string.notification_auth_fall_label);
                break;
            case 1:
                errMsgId = R.string.response_failture;
                break;
            case 2:
                errMsgId = R.string.response_token_invalid;
                forceLogout(activity, R.string.response_token_invalid);
                break;
            case 3:
                errMsgId = R.string.response_token_timeout;
                forceLogout(activity, R.string.response_token_timeout);
                break;
            case 4:
                errMsgId = R.string.response_token_error;
                break;
            case 5:
                errMsgId = R.string.response_error_code_5;
                break;
            case 6:
                errMsgId = R.string.response_error_code_6;
                break;
            case 7:
                errMsgId = R.string.server_decryption_error;
                break;
            case 8:
                // Codes 8, 1012 and 1101 all return the response_error_code_1101 text. A change to
                // that resource affects all three.
                errMsgId = R.string.response_error_code_1101;
                break;
            case 10:
                errMsgId = R.string.response_name_contain_illegal_keywords;
                break;
            case 11:
                errMsgId = R.string.notification_ban_other;
                break;
            case 12:
                errMsgId = R.string.response_error_code_12;
                break;
            case 13:
                errMsgId = R.string.response_error_code_13;
                break;
            case 14:
                // Here 14 returns qr_code_expired, while handleResponseError maps 14 to
                // response_user_not_found. The same code gives different text depending on which
                // method is used. Codes 302 and 2102 also return qr_code_expired.
                errMsgId = R.string.qr_code_expired;
                break;
            case 24:
                errMsgId = R.string.response_user_not_found;
                forceLogout(activity, R.string.response_user_not_found);
                break;
            case 26:
                errMsgId = R.string.response_error_code_26;
                break;
            case 28:
                errMsgId = R.string.response_error_code_28;
                break;
            case 29:
                errMsgId = R.string.response_error_code_29;
                break;
            case 30:
                errMsgId = R.string.response_error_code_30;
                break;
            case 31:
                errMsgId = R.string.response_error_code_31;
                break;
            case 32:
                errMsgId = R.string.response_error_code_32;
                break;
            case 33:
                errMsgId = R.string.response_error_code_33;
                break;
            case 101:
                // Codes 101, 102 and 104 use named verification-code and SMS resources, not
                // code-numbered ones. Code 103 is not listed and reaches the default branch.
                errMsgId = R.string.verification_code_is_not_the_correct_length;
                break;
            case 102:
                errMsgId = R.string.toast_regist_getauthcode_exceed;
                break;
            case 104:
                errMsgId = R.string.sms_captcha_too_many_times;
                break;
            case 201:
                // Codes 201 and 1003 share the response_error_code_201 text. 202 shares
                // user_not_found with 2001 further down.
                errMsgId = R.string.response_error_code_201;
                break;
            case 202:
                errMsgId = R.string.user_not_found;
                break;
            case 203:
                errMsgId = R.string.report_custom_reason_too_short;
                break;
            case 204:
                errMsgId = R.string.report_custom_reason_too_long;
                break;
            case 302:
                errMsgId = R.string.qr_code_expired;
                break;
            case 1001:
                // The 1001–1027 group has gaps. 1013, 1016, 1017 and 1022–1024 are not listed, so
                // they return the server message or the unknown-code text.
                errMsgId = R.string.response_error_code_1001;
                break;
            case 1002:
                errMsgId = R.string.response_error_code_1002;
                break;
            // 1003 reuses the 201 text, matching what showGroupError shows for 1003.
            case 1003:
                errMsgId = R.string.response_error_code_201;
                break;
            case 1004:
                errMsgId = R.string.response_error_code_1004;
                break;
            case 1005:
                errMsgId = R.string.response_error_code_1005;
                break;
            case 1006:
                errMsgId = R.string.response_error_code_1006;
                break;
            case 1007:
                errMsgId = R.string.response_error_code_1007;
                break;
            case 1008:
                errMsgId = R.string.response_error_code_1008;
                break;
            case 1009:
                errMsgId = R.string.response_error_code_1009;
                break;
            case 1010:
                errMsgId = R.string.response_error_code_1010;
                break;
            case 1011:
                errMsgId = R.string.response_error_code_1011;
                break;
            case 1012:
                errMsgId = R.string.response_error_code_1101;
                break;
            case 1014:
                errMsgId = R.string.response_error_code_1014;
                break;
            case 1015:
                errMsgId = R.string.response_error_code_1015;
                break;
            case 1018:
                errMsgId = R.string.response_error_code_1018;
                break;
            case 1019:
                errMsgId = R.string.response_error_code_1019;
                break;
            case 1020:
                errMsgId = R.string.response_error_code_1020;
                break;
            case 1021:
                errMsgId = R.string.response_error_code_1021;
                break;
            case 1025:
                errMsgId = R.string.response_error_code_1025;
                break;
            case 1026:
                errMsgId = R.string.response_error_code_1026;
                break;
            case 1027:
                errMsgId = R.string.response_error_code_1027;
                break;
            case 1101:
                errMsgId = R.string.response_error_code_1101;
                break;
            case 1102:
                errMsgId = R.string.response_error_code_1102;
                break;
            case 1103:
                errMsgId = R.string.response_error_code_1103;
                break;
            case 1201:
                // Codes 1201–1231 map to resources named after the code, except 1226 and 1227,
                // which are not listed and fall to the default branch.
                errMsgId = R.string.response_error_code_1201;
                break;
            case 1202:
                errMsgId = R.string.response_error_code_1202;
                break;
            case 1203:
                errMsgId = R.string.response_error_code_1203;
                break;
            case 1204:
                errMsgId = R.string.response_error_code_1204;
                break;
            case 1205:
                errMsgId = R.string.response_error_code_1205;
                break;
            case 1206:
                errMsgId = R.string.response_error_code_1206;
                break;
            case 1207:
                errMsgId = R.string.response_error_code_1207;
                break;
            case 1208:
                errMsgId = R.string.response_error_code_1208;
                break;
            case 1209:
                errMsgId = R.string.response_error_code_1209;
                break;
            case 1210:
                errMsgId = R.string.response_error_code_1210;
                break;
            case 1211:
                errMsgId = R.string.response_error_code_1211;
                break;
            case 1212:
                errMsgId = R.string.response_error_code_1212;
                break;
            case 1213:
                errMsgId = R.string.response_error_code_1213;
                break;
            case 1214:
                errMsgId = R.string.response_error_code_1214;
                break;
            case 1215:
                errMsgId = R.string.response_error_code_1215;
                break;
            case 1216:
                errMsgId = R.string.response_error_code_1216;
                break;
            case 1217:
                errMsgId = R.string.response_error_code_1217;
                break;
            case 1218:
                errMsgId = R.string.response_error_code_1218;
                break;
            case 1219:
                errMsgId = R.string.response_error_code_1219;
                break;
            case 1220:
                errMsgId = R.string.response_error_code_1220;
                break;
            case 1221:
                errMsgId = R.string.response_error_code_1221;
                break;
            case 1222:
                errMsgId = R.string.response_error_code_1222;
                break;
            case 1223:
                errMsgId = R.string.response_error_code_1223;
                break;
            case 1224:
                errMsgId = R.string.response_error_code_1224;
                break;
            case 1225:
                errMsgId = R.string.response_error_code_1225;
                break;
            case 1228:
                errMsgId = R.string.response_error_code_1228;
                break;
            case 1229:
                errMsgId = R.string.response_error_code_1229;
                break;
            case 1230:
                errMsgId = R.string.response_error_code_1230;
                break;
            case 1231:
                errMsgId = R.string.response_error_code_1231;
                break;
            case 2001:
                // 2001 returns user_not_found, the same text as 202. Codes 2003, 2004 and 2008 are
                // not listed and fall to the default branch.
                errMsgId = R.string.user_not_found;
                break;
            case 2002:
                errMsgId = R.string.response_error_code_2002;
                break;
            case 2005:
                errMsgId = R.string.response_error_code_2005;
                break;
            case 2006:
                errMsgId = R.string.response_error_code_2006;
                break;
            case 2007:
                errMsgId = R.string.response_error_code_2007;
                break;
            case 2009:
                // 2009, 2010 and 2018 use named resources for specific cases. The other 20xx
                // entries use code-numbered resources. Codes 2027–2031 and 2049 are not listed.
                errMsgId = R.string.activity_register_invalidverifycode;
                break;
            case 2010:
                errMsgId = R.string.add_black_list_already_hava;
                break;
            case 2011:
                errMsgId = R.string.response_error_code_2011;
                break;
            case 2012:
                errMsgId = R.string.response_error_code_2012;
                break;
            case 2013:
                errMsgId = R.string.response_error_code_2013;
                break;
            case 2014:
                errMsgId = R.string.response_error_code_2014;
                break;
            case 2015:
                errMsgId = R.string.response_error_code_2015;
                break;
            case 2016:
                errMsgId = R.string.response_error_code_2016;
                break;
            case 2017:
                errMsgId = R.string.response_error_code_2017;
                break;
            case 2018:
                errMsgId = R.string.can_not_put_official_user_into_blacklist;
                break;
            case 2019:
                errMsgId = R.string.response_error_code_2019;
                break;
            case 2020:
                errMsgId = R.string.response_error_code_2020;
                break;
            case 2021:
                errMsgId = R.string.response_error_code_2021;
                break;
            case 2022:
                errMsgId = R.string.response_error_code_2022;
                break;
            case 2023:
                errMsgId = R.string.response_error_code_2023;
                break;
            case 2024:
                errMsgId = R.string.response_error_code_2024;
                break;
            case 2025:
                errMsgId = R.string.response_error_code_2025;
                break;
            case 2026:
                errMsgId = R.string.response_error_code_2026;
                break;
            case 2032:
                errMsgId = R.string.response_error_code_2032;
                break;
            case 2033:
                errMsgId = R.string.response_error_code_2033;
                break;
            case 2034:
                errMsgId = R.string.response_error_code_2034;
                break;
            case 2035:
                errMsgId = R.string.response_error_code_2035;
                break;
            case 2036:
                errMsgId = R.string.response_error_code_2036;
                break;
            case 2037:
                errMsgId = R.string.response_error_code_2037;
                break;
            case 2038:
                errMsgId = R.string.response_error_code_2038;
                break;
            case 2039:
                errMsgId = R.string.response_error_code_2039;
                break;
            case 2040:
                errMsgId = R.string.response_error_code_2040;
                break;
            case 2041:
                errMsgId = R.string.response_error_code_2041;
                break;
            case 2042:
                errMsgId = R.string.response_error_code_2042;
                break;
            case 2043:
                errMsgId = R.string.response_error_code_2043;
                break;
            case 2044:
                errMsgId = R.string.response_error_code_2044;
                break;
            case 2045:
                errMsgId = R.string.response_error_code_2045;
                break;
            case 2046:
                errMsgId = R.string.response_error_code_2046;
                break;
            case 2047:
                errMsgId = R.string.response_error_code_2047;
                break;
            case 2048:
                errMsgId = R.string.response_error_code_2048;
                break;
            case 2050:
                errMsgId = R.string.response_error_code_2050;
                break;
            case 2051:
                errMsgId = R.string.response_error_code_2051;
                break;
            case 2052:
                errMsgId = R.string.response_error_code_2052;
                break;
            case 2053:
                errMsgId = R.string.response_error_code_2053;
                break;
            case 2054:
                errMsgId = R.string.response_error_code_2054;
                break;
            case 2055:
                errMsgId = R.string.response_error_code_2055;
                break;
            case 2056:
                errMsgId = R.string.response_error_code_2056;
                break;
            case 2057:
                errMsgId = R.string.response_error_code_2057;
                break;
            case 2058:
                errMsgId = R.string.response_error_code_2058;
                break;
            case 2059:
                errMsgId = R.string.response_error_code_2059;
                break;
            case 2060:
                errMsgId = R.string.response_error_code_2060;
                break;
            case 2102:
                errMsgId = R.string.qr_code_expired;
                break;
            case 2500:
                // The 2500 group skips 2503 and 2506–2508. Those codes return the server message
                // or the unknown-code text.
                errMsgId = R.string.response_error_code_2500;
                break;
            case 2501:
                errMsgId = R.string.response_error_code_2501;
                break;
            case 2502:
                errMsgId = R.string.response_error_code_2502;
                break;
            case 2504:
                errMsgId = R.string.response_error_code_2504;
                break;
            case 2505:
                errMsgId = R.string.response_error_code_2505;
                break;
            case 2509:
                errMsgId = R.string.response_error_code_2509;
                break;
            case 3001:
                errMsgId = R.string.response_error_code_3001;
                break;
            case 3002:
                errMsgId = R.string.response_error_code_3002;
                break;
            case 3003:
                errMsgId = R.string.response_error_code_3003;
                break;
            case 3004:
                errMsgId = R.string.response_error_code_3004;
                break;
            case 3005:
                errMsgId = R.string.response_error_code_3005;
                break;
            case 3006:
                errMsgId = R.string.response_error_code_3006;
                break;
            case 3007:
                errMsgId = R.string.response_error_code_3007;
                break;
            case 3008:
                errMsgId = R.string.response_error_code_3008;
                break;
            case 3009:
                errMsgId = R.string.response_error_code_3009;
                break;
            case 4000:
                errMsgId = R.string.response_error_code_4000;
                break;
            case 4001:
                errMsgId = R.string.response_error_code_4001;
                break;
            case 4002:
                errMsgId = R.string.response_error_code_4002;
                break;
            case 5000:
                // Codes 5000–5008 use the response_error_limit_code resources. The exception is
                // 5007, which uses operation_frequent_tips.
                errMsgId = R.string.response_error_limit_code_5000;
                break;
            case 5001:
                errMsgId = R.string.response_error_limit_code_5001;
                break;
            case 5002:
                errMsgId = R.string.response_error_limit_code_5002;
                break;
            case 5003:
                errMsgId = R.string.response_error_limit_code_5003;
                break;
            case 5004:
                errMsgId = R.string.response_error_limit_code_5004;
                break;
            case 5005:
                errMsgId = R.string.response_error_limit_code_5005;
                break;
            case 5006:
                errMsgId = R.string.response_error_limit_code_5006;
                break;
            case 5007:
                errMsgId = R.string.operation_frequent_tips;
                break;
            case 5008:
                errMsgId = R.string.response_error_limit_code_5008;
                break;
            case 10001:
                // The 10001–10236 range maps mostly to same-numbered resources. Codes 10077,
                // 10128, 10130 and 10142 are not listed and reach the default branch.
                errMsgId = R.string.response_error_code_10001;
                break;
            case 10002:
                errMsgId = R.string.response_error_code_10002;
                break;
            case 10003:
                errMsgId = R.string.response_error_code_10003;
                break;
            case 10004:
                errMsgId = R.string.response_error_code_10004;
                break;
            case 10005:
                errMsgId = R.string.response_error_code_10005;
                break;
            case 10006:
                errMsgId = R.string.response_error_code_10006;
                break;
            case 10007:
                errMsgId = R.string.response_error_code_10007;
                break;
            case 10008:
                errMsgId = R.string.response_error_code_10008;
                break;
            case 10009:
                errMsgId = R.string.response_error_code_10009;
                break;
            case 10010:
                errMsgId = R.string.response_error_code_10010;
                break;
            case 10011:
                errMsgId = R.string.response_error_code_10011;
                break;
            case 10012:
                errMsgId = R.string.response_error_code_10012;
                break;
            case 10013:
                errMsgId = R.string.response_error_code_10013;
                break;
            case 10014:
                errMsgId = R.string.response_error_code_10014;
                break;
            case 10015:
                errMsgId = R.string.response_error_code_10015;
                break;
            case 10016:
                errMsgId = R.string.response_error_code_10016;
                break;
            case 10017:
                errMsgId = R.string.response_error_code_10017;
                break;
            case 10018:
                errMsgId = R.string.response_error_code_10018;
                break;
            case 10019:
                errMsgId = R.string.response_error_code_10019;
                break;
            case 10020:
                errMsgId = R.string.response_error_code_10020;
                break;
            case 10021:
                errMsgId = R.string.response_error_code_10021;
                break;
            case 10022:
                errMsgId = R.string.response_error_code_10022;
                break;
            case 10023:
                errMsgId = R.string.response_error_code_10023;
                break;
            case 10024:
                errMsgId = R.string.response_error_code_10024;
                break;
            case 10025:
                errMsgId = R.string.response_error_code_10025;
                break;
            case 10026:
                errMsgId = R.string.response_error_code_10026;
                break;
            case 10027:
                errMsgId = R.string.response_error_code_10027;
                break;
            case 10028:
                errMsgId = R.string.response_error_code_10028;
                break;
            case 10029:
                errMsgId = R.string.response_error_code_10029;
                break;
            case 10030:
                errMsgId = R.string.response_error_code_10030;
                break;
            case 10031:
                errMsgId = R.string.response_error_code_10031;
                break;
            case 10032:
                errMsgId = R.string.response_error_code_10032;
                break;
            case 10033:
                // 10033 uses transfer_fail_error_transfer_close instead of a code-numbered
                // resource.
                errMsgId = R.string.transfer_fail_error_transfer_close;
                break;
            case 10034:
                errMsgId = R.string.response_error_code_10034;
                break;
            case 10035:
                errMsgId = R.string.response_error_code_10035;
                break;
            case 10036:
                errMsgId = R.string.response_error_code_10036;
                break;
            case 10037:
                errMsgId = R.string.response_error_code_10037;
                break;
            case 10038:
                errMsgId = R.string.response_error_code_10038;
                break;
            case 10039:
                errMsgId = R.string.response_error_code_10039;
                break;
            case 10040:
                errMsgId = R.string.response_error_code_10040;
                break;
            case 10041:
                errMsgId = R.string.response_error_code_10041;
                break;
            case 10042:
                errMsgId = R.string.response_error_code_10042;
                break;
            case 10043:
                errMsgId = R.string.response_error_code_10043;
                break;
            case 10044:
                errMsgId = R.string.response_error_code_10044;
                break;
            case 10045:
                errMsgId = R.string.response_error_code_10045;
                break;
            case 10046:
                errMsgId = R.string.response_error_code_10046;
                break;
            case 10047:
                errMsgId = R.string.response_error_code_10047;
                break;
            case 10048:
                errMsgId = R.string.response_error_code_10048;
                break;
            case 10049:
                errMsgId = R.string.response_error_code_10049;
                break;
            case 10050:
                errMsgId = R.string.response_error_code_10050;
                break;
            case 10051:
                errMsgId = R.string.response_error_code_10051;
                break;
            case 10052:
                errMsgId = R.string.response_error_code_10052;
                break;
            case 10053:
                errMsgId = R.string.response_error_code_10053;
                break;
            case 10054:
                errMsgId = R.string.response_error_code_10054;
                break;
            case 10055:
                errMsgId = R.string.response_error_code_10055;
                break;
            case 10056:
                errMsgId = R.string.response_error_code_10056;
                break;
            case 10057:
                errMsgId = R.string.response_error_code_10057;
                break;
            case 10058:
                errMsgId = R.string.response_error_code_10058;
                break;
            case 10059:
                errMsgId = R.string.response_error_code_10059;
                break;
            case 10060:
                errMsgId = R.string.response_error_code_10060;
                break;
            case 10061:
                errMsgId = R.string.response_error_code_10061;
                break;
            case 10062:
                errMsgId = R.string.response_error_code_10062;
                break;
            case 10063:
                errMsgId = R.string.response_error_code_10063;
                break;
            case 10064:
                errMsgId = R.string.response_error_code_10064;
                break;
            case 10065:
                errMsgId = R.string.response_error_code_10065;
                break;
            case 10066:
                errMsgId = R.string.response_error_code_10066;
                break;
            case 10067:
                errMsgId = R.string.response_error_code_10067;
                break;
            case 10068:
                errMsgId = R.string.response_error_code_10068;
                break;
            case 10069:
                errMsgId = R.string.response_error_code_10069;
                break;
            case 10070:
                errMsgId = R.string.response_error_code_10070;
                break;
            case 10071:
                errMsgId = R.string.response_error_code_10071;
                break;
            case 10072:
                errMsgId = R.string.response_error_code_10072;
                break;
            case 10073:
                errMsgId = R.string.response_error_code_10073;
                break;
            case 10074:
                errMsgId = R.string.response_error_code_10074;
                break;
            case 10075:
                errMsgId = R.string.response_error_code_10075;
                break;
            case 10076:
                errMsgId = R.string.response_error_code_10076;
                break;
            case 10078:
                errMsgId = R.string.response_error_code_10078;
                break;
            case 10079:
                errMsgId = R.string.response_error_code_10079;
                break;
            case 10080:
                errMsgId = R.string.response_error_code_10080;
                break;
            case 10081:
                errMsgId = R.string.response_error_code_10081;
                break;
            case 10082:
                errMsgId = R.string.response_error_code_10082;
                break;
            case 10083:
                errMsgId = R.string.response_error_code_10083;
                break;
            case 10084:
                errMsgId = R.string.response_error_code_10084;
                break;
            case 10085:
                errMsgId = R.string.response_error_code_10085;
                break;
            case 10086:
                errMsgId = R.string.response_error_code_10086;
                break;
            case 10087:
                errMsgId = R.string.response_error_code_10087;
                break;
            case 10088:
                errMsgId = R.string.response_error_code_10088;
                break;
            case 10089:
                errMsgId = R.string.response_error_code_10089;
                break;
            case 10090:
                errMsgId = R.string.response_error_code_10090;
                break;
            case 10091:
                errMsgId = R.string.response_error_code_10091;
                break;
            case 10092:
                errMsgId = R.string.response_error_code_10092;
                break;
            case 10093:
                errMsgId = R.string.response_error_code_10093;
                break;
            case 10094:
                errMsgId = R.string.response_error_code_10094;
                break;
            case 10095:
                errMsgId = R.string.response_error_code_10095;
                break;
            case 10096:
                errMsgId = R.string.response_error_code_10096;
                break;
            case 10097:
                errMsgId = R.string.response_error_code_10097;
                break;
            case 10098:
                errMsgId = R.string.response_error_code_10098;
                break;
            case 10099:
                errMsgId = R.string.response_error_code_10099;
                break;
            case 10100:
                errMsgId = R.string.response_error_code_10100;
                break;
            case 10101:
                errMsgId = R.string.response_error_code_10101;
                break;
            case 10102:
                errMsgId = R.string.response_error_code_10102;
                break;
            case 10103:
                errMsgId = R.string.response_error_code_10103;
                break;
            case 10104:
                errMsgId = R.string.response_error_code_10104;
                break;
            case 10105:
                errMsgId = R.string.response_error_code_10105;
                break;
            case 10106:
                errMsgId = R.string.response_error_code_10106;
                break;
            case 10107:
                errMsgId = R.string.response_error_code_10107;
                break;
            case 10108:
                errMsgId = R.string.response_error_code_10108;
                break;
            case 10109:
                errMsgId = R.string.response_error_code_10109;
                break;
            case 10110:
                errMsgId = R.string.response_error_code_10110;
                break;
            case 10111:
                errMsgId = R.string.response_error_code_10111;
                break;
            case 10112:
                errMsgId = R.string.response_error_code_10112;
                break;
            case 10113:
                errMsgId = R.string.response_error_code_10113;
                break;
            case 10114:
                errMsgId = R.string.response_error_code_10114;
                break;
            case 10115:
                errMsgId = R.string.response_error_code_10115;
                break;
            case 10116:
                errMsgId = R.string.response_error_code_10116;
                break;
            case 10117:
                errMsgId = R.string.response_error_code_10117;
                break;
            case 10118:
                errMsgId = R.string.response_error_code_10118;
                break;
            case 10119:
                errMsgId = R.string.response_error_code_10119;
                break;
            case 10120:
                errMsgId = R.string.response_error_code_10120;
                break;
            case 10121:
                errMsgId = R.string.response_error_code_10121;
                break;
            case 10122:
                // Codes 10122–10127 use named QR, payment, scan and red-packet resources instead
                // of code-numbered ones.
                errMsgId = R.string.invalid_qr_code;
                break;
            case 10123:
                errMsgId = R.string.pay_failed;
                break;
            case 10124:
                errMsgId = R.string.err_not_been_scan;
                break;
            case 10125:
                errMsgId = R.string.err_have_been_pay;
                break;
            case 10126:
                errMsgId = R.string.err_recv_redpacket_more_than_amount_limit;
                break;
            case 10127:
                errMsgId = R.string.err_recv_redpacket_more_than_time_limit;
                break;
            case 10129:
                errMsgId = R.string.response_error_code_10129;
                break;
            case 10131:
                // 10131 uses error_invalid_bank_code. The neighbouring codes return their own
                // code-numbered text.
                errMsgId = R.string.error_invalid_bank_code;
                break;
            case 10132:
                errMsgId = R.string.response_error_code_10132;
                break;
            case 10133:
                errMsgId = R.string.response_error_code_10133;
                break;
            case 10134:
                errMsgId = R.string.response_error_code_10134;
                break;
            case 10135:
                errMsgId = R.string.response_error_code_10135;
                break;
            case 10136:
                errMsgId = R.string.response_error_code_10136;
                break;
            case 10137:
                errMsgId = R.string.response_error_code_10137;
                break;
            case 10138:
                errMsgId = R.string.response_error_code_10138;
                break;
            case 10139:
                errMsgId = R.string.response_error_code_10139;
                break;
            case 10140:
                errMsgId = R.string.response_error_code_10140;
                break;
            case 10141:
                errMsgId = R.string.response_error_code_10141;
                break;
            case 10143:
                errMsgId = R.string.response_error_code_10143;
                break;
            case 10144:
                errMsgId = R.string.response_error_code_10144;
                break;
            case 10145:
                errMsgId = R.string.response_error_code_10145;
                break;
            case 10146:
                errMsgId = R.string.response_error_code_10146;
                break;
            case 10147:
                errMsgId = R.string.response_error_code_10147;
                break;
            case 10148:
                errMsgId = R.string.response_error_code_10148;
                break;
            case 10149:
                errMsgId = R.string.response_error_code_10149;
                break;
            case 10150:
                errMsgId = R.string.response_error_code_10150;
                break;
            case 10151:
                errMsgId = R.string.response_error_code_10151;
                break;
            case 10152:
                errMsgId = R.string.response_error_code_10152;
                break;
            case 10153:
                errMsgId = R.string.response_error_code_10153;
                break;
            case 10154:
                errMsgId = R.string.response_error_code_10154;
                break;
            case 10155:
                errMsgId = R.string.response_error_code_10155;
                break;
            case 10156:
                errMsgId = R.string.response_error_code_10156;
                break;
            case 10157:
                errMsgId = R.string.response_error_code_10157;
                break;
            case 10158:
                errMsgId = R.string.response_error_code_10158;
                break;
            case 10159:
                errMsgId = R.string.response_error_code_10159;
                break;
            case 10160:
                errMsgId = R.string.response_error_code_10160;
                break;
            case 10161:
                errMsgId = R.string.response_error_code_10161;
                break;
            case 10162:
                errMsgId = R.string.response_error_code_10162;
                break;
            case 10163:
                errMsgId = R.string.response_error_code_10163;
                break;
            case 10164:
                errMsgId = R.string.response_error_code_10164;
                break;
            case 10165:
                errMsgId = R.string.response_error_code_10165;
                break;
            case 10166:
                errMsgId = R.string.response_error_code_10166;
                break;
            case 10167:
                errMsgId = R.string.response_error_code_10167;
                break;
            case 10168:
                errMsgId = R.string.response_error_code_10168;
                break;
            case 10169:
                errMsgId = R.string.response_error_code_10169;
                break;
            case 10170:
                errMsgId = R.string.response_error_code_10170;
                break;
            case 10171:
                errMsgId = R.string.response_error_code_10171;
                break;
            case 10172:
                errMsgId = R.string.response_error_code_10172;
                break;
            case 10173:
                errMsgId = R.string.response_error_code_10173;
                break;
            case 10174:
                errMsgId = R.string.response_error_code_10174;
                break;
            case 10175:
                errMsgId = R.string.response_error_code_10175;
                break;
            case 10176:
                errMsgId = R.string.response_error_code_10176;
                break;
            case 10177:
                errMsgId = R.string.response_error_code_10177;
                break;
            case 10178:
                errMsgId = R.string.response_error_code_10178;
                break;
            case 10179:
                errMsgId = R.string.response_error_code_10179;
                break;
            case 10180:
                errMsgId = R.string.response_error_code_10180;
                break;
            case 10181:
                errMsgId = R.string.response_error_code_10181;
                break;
            case 10182:
                errMsgId = R.string.response_error_code_10182;
                break;
            case 10183:
                errMsgId = R.string.response_error_code_10183;
                break;
            case 10184:
                errMsgId = R.string.response_error_code_10184;
                break;
            case 10185:
                errMsgId = R.string.response_error_code_10185;
                break;
            case 10186:
                errMsgId = R.string.response_error_code_10186;
                break;
            case 10187:
                errMsgId = R.string.response_error_code_10187;
                break;
            case 10188:
                errMsgId = R.string.response_error_code_10188;
                break;
            case 10189:
                errMsgId = R.string.response_error_code_10189;
                break;
            case 10190:
                errMsgId = R.string.response_error_code_10190;
                break;
            case 10191:
                errMsgId = R.string.response_error_code_10191;
                break;
            case 10192:
                errMsgId = R.string.response_error_code_10192;
                break;
            case 10193:
                errMsgId = R.string.response_error_code_10193;
                break;
            case 10194:
                errMsgId = R.string.response_error_code_10194;
                break;
            case 10195:
                errMsgId = R.string.response_error_code_10195;
                break;
            case 10196:
                errMsgId = R.string.response_error_code_10196;
                break;
            case 10197:
                errMsgId = R.string.response_error_code_10197;
                break;
            case 10198:
                errMsgId = R.string.response_error_code_10198;
                break;
            case 10199:
                errMsgId = R.string.response_error_code_10199;
                break;
            case 10200:
                errMsgId = R.string.response_error_code_10200;
                break;
            case 10201:
                errMsgId = R.string.response_error_code_10201;
                break;
            case 10202:
                errMsgId = R.string.response_error_code_10202;
                break;
            case 10203:
                errMsgId = R.string.response_error_code_10203;
                break;
            case 10204:
                errMsgId = R.string.response_error_code_10204;
                break;
            case 10205:
                errMsgId = R.string.response_error_code_10205;
                break;
            case 10206:
                errMsgId = R.string.response_error_code_10206;
                break;
            case 10207:
                errMsgId = R.string.response_error_code_10207;
                break;
            case 10208:
                errMsgId = R.string.response_error_code_10208;
                break;
            case 10209:
                errMsgId = R.string.response_error_code_10209;
                break;
            case 10210:
                errMsgId = R.string.response_error_code_10210;
                break;
            case 10211:
                errMsgId = R.string.response_error_code_10211;
                break;
            case 10212:
                errMsgId = R.string.response_error_code_10212;
                break;
            case 10213:
                errMsgId = R.string.response_error_code_10213;
                break;
            case 10214:
                errMsgId = R.string.response_error_code_10214;
                break;
            case 10215:
                errMsgId = R.string.response_error_code_10215;
                break;
            case 10216:
                errMsgId = R.string.response_error_code_10216;
                break;
            case 10217:
                errMsgId = R.string.response_error_code_10217;
                break;
            case 10218:
                errMsgId = R.string.response_error_code_10218;
                break;
            case 10219:
                errMsgId = R.string.response_error_code_10219;
                break;
            case 10220:
                errMsgId = R.string.response_error_code_10220;
                break;
            case 10221:
                errMsgId = R.string.response_error_code_10221;
                break;
            case 10222:
                errMsgId = R.string.response_error_code_10222;
                break;
            case 10223:
                errMsgId = R.string.response_error_code_10223;
                break;
            case 10224:
                // 10224 returns the 10223 text. Both codes show the same message.
                errMsgId = R.string.response_error_code_10223;
                break;
            case 10225:
                errMsgId = R.string.response_error_code_10225;
                break;
            case 10226:
                errMsgId = R.string.response_error_code_10226;
                break;
            case 10227:
                errMsgId = R.string.response_error_code_10227;
                break;
            case 10228:
                errMsgId = R.string.response_error_code_10228;
                break;
            case 10229:
                errMsgId = R.string.response_error_code_10229;
                break;
            case 10230:
                errMsgId = R.string.response_error_code_10230;
                break;
            case 10231:
                errMsgId = R.string.response_error_code_10231;
                break;
            case 10232:
                errMsgId = R.string.response_error_code_10232;
                break;
            case 10233:
                errMsgId = R.string.response_error_code_10233;
                break;
            case 10234:
                errMsgId = R.string.response_error_code_10234;
                break;
            case 10235:
                errMsgId = R.string.response_error_code_10235;
                break;
            case 10236:
                errMsgId = R.string.response_error_code_10236;
                break;
            default:
                // For an unlisted code, a non-empty server message is returned unchanged.
                // Otherwise the response_error_unknow format string from the application context
                // is filled with the result. For result 99999, String.valueOf gives "99999", which
                // is passed as the single format argument. This branch uses the application
                // context rather than the caller's, so it works even when context is not an
                // Activity.
                return StringUtils.isEmpty(baseResponse.getMessage()) ? String.format
                        (ShanliaoApplication.getSharedContext().getString(R.string
                                        .response_error_unknow),
                                String.valueOf(result)) : baseResponse.getMessage();
        }
        // Every mapped case sets a resource id, so the text is resolved with the caller's context.
        // The empty-string test compares the id to -1.
        return errMsgId == -1 ? "" : context.getString(errMsgId);
    }

    /**
     * True only for results 25 and 26. Other failures, including the token codes, are not treated
     * as retryable here. response must be non-null, since getResult is called without a check.
     * handleResponseError toasts a 26 with its own text, while a 25 falls to its default branch.
     */
    public static boolean isRetryError(BaseMessage response) {
        int result = response.getResult();
        return 25 == result || 26 == result;
    }

    /**
     * Shows a confirmation dialog with the hint title, the given message, a cancel label and a
     * forget_password_transfer label. The lambda callback starts ModifyForgetPasswordActivity, and
     * listener is passed through to AppUtils as the dismiss listener. context must be usable both
     * for getString and for startActivity.
     */
    public static void showForgetPasswordDialog(Context context, String message,
            DialogInterface.OnDismissListener listener) {
        AppUtils.showConfirmDialog(context, context.getString(R.string.hint), message,
                context.getString(R.string.cancel),
                context.getString(R.string.forget_password_transfer),
                null, value -> {
                    // When the dialog is opened from SetPayPasswordActivity, the callback does
                    // nothing. The user stays on that screen instead of having
                    // ModifyForgetPasswordActivity opened on top of it.
                    if (!(context instanceof SetPayPasswordActivity)) {
                        context.startActivity(new Intent(context, ModifyForgetPasswordActivity
                                .class));
                    }
                }, listener);
    }
}
