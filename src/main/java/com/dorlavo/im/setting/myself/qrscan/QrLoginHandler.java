/*
 * Handles QR-code login. handleScanUrl checks the scanned URL, shows the loading dialog and has
 * requestAuthorizeLogin send it through the account service. On success,
 * AuthorizeLoginResultActivity opens with the code and an expiry value. confirmLogin and
 * cancelLogin send a code through other account-service calls and report to the shared application
 * context instead of a caller's context.
 */
package com.dorlavo.im.setting.myself.qrscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.client.service.api.remote.call.response.chat.LastReadHolder;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.myself.authorize.AuthorizeLoginResultActivity;
import com.dorlavo.im.setting.myself.base.ContextGuard;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

public class QrLoginHandler extends ContextGuard {

    public static void handleScanUrl(String url, Context context) {
        // An empty URL is rejected with a url_invalid toast on the shared application context,
        // before any dialog is shown or request sent.
        if (StringUtils.isEmpty((CharSequence) url)) {
            ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.url_invalid);
        } else {
            LoadingDialog.show(context);
            requestAuthorizeLogin(url, context);
        }
    }

    private static void requestAuthorizeLogin(final String url, final Context context) {
        // The dialog shown by handleScanUrl is dismissed only here, and only while the context is
        // still usable.
        AccountFacade.getService().loadUser(url, new MessageListener() {
            @Override
            public void onMessage(BaseMessage request) {
                if (!isUnusable(context)) {
                    LoadingDialog.dismiss();
                    if (request.isSuccess()) {
                        Optional<Long> lastReadId = ((LastReadHolder) request).getLastReadId();
                        // A reply without a last-read id gives -1 as EXPIRED_TIME; otherwise that
                        // id is passed on as the expiry value.
                        long expiredTime = lastReadId.or(-1L);
                        Intent intent = new Intent(context, AuthorizeLoginResultActivity.class);
                        intent.putExtra("QRCODE_RESULT", url);
                        intent.putExtra("EXPIRED_TIME", expiredTime);
                        context.startActivity(intent);
                    } else {
                        if (context instanceof Activity) {
                            ToastUtil.showToast(context,
                                    ResponseErrors.getErrorMessage((Activity) context, request));
                        }
                    }
                }
            }
        });
    }

    /**
     * There is no caller context here, so both success and failure use the shared application
     * context; the error text appears only if that context is an Activity.
     */
    public static void confirmLogin(final String qr) {
        AccountFacade.getService().loadConversation(qr, new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    ToastUtil.showToastResource(ShanliaoApplication.getSharedContext(), R.string.success_login);
                } else {
                    Context context = ShanliaoApplication.getSharedContext();
                    if (context instanceof Activity) {
                        ToastUtil.showToast(context,
                                ResponseErrors.getErrorMessage((Activity) context, message));
                    }
                }
            }
        });
    }

    public static void cancelLogin(final String qr) {
        AccountFacade.getService().loadGroup(qr, new MessageListener() {
            @Override
            public void onMessage(BaseMessage result) {
                // Only a nonzero result code counts as failure, and it is just logged; the user
                // sees nothing in either case.
                if (result.getResult() != 0) {
                    Logger.log2("cancelAuthQrCode failed " + result.toString());
                }
            }
        });
    }
}
