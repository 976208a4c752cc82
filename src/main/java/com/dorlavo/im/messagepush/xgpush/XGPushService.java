/*
 * Implements PushChannel on top of the XG push SDK. registerPush registers the device, keeps the
 * token the SDK returns, binds the current user id as the XG account and reports the token to the
 * server. unRegisterPush undoes the registration and then removes the account. The token field is
 * shared between the register callbacks and sendTokenToServer. registerPush does nothing past
 * enabling debug unless MainTabActivity is the top activity.
 */
package com.dorlavo.im.messagepush.xgpush;

import android.app.NotificationManager;
import android.content.Context;

import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.AccountFacade;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.alsara.lib.behind.client.data.holder.SearchCriteria;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.messagepush.PushChannel;
import com.dorlavo.im.messagepush.RegisterStatus;

public class XGPushService implements PushChannel {
    /**
     * Starts empty and is set back to empty on registration failure and on unregister;
     * sendTokenToServer sends whatever value it holds at call time.
     */
    private String token = "";
    private RegisterStatus registerStatus = RegisterStatus.GENERAL;

    @Override
    public void clearToken() {
    }

    @Override
    public void setToken(String token) {
    }

    @Override
    public void sendTokenToServer() {
        // Only a user id above zero is reported; zero or a negative id skips the request.
        long cid = ChatHistoryStore.getInstance().getUserId();
        if (cid > 0) {
            // The request carries the current token, the XG_PUSH channel and an absent third
            // value.
            SearchCriteria sc = new SearchCriteria(token, Optional.of(com.alsara.lib.behind.client.datamodel.enums.PushChannel.XG_PUSH), Optional.absent());
            AccountFacade.getService().request(sc);
        }
    }

    @Override
    public void registerPush() {
        ShanliaoApplication application = (ShanliaoApplication) ShanliaoApplication.getSharedContext();
        // Debug mode is switched on for each call, before the activity check.
        XGPushConfig.enableDebug(application, true);
        if (!(application.getActivityLifecycleHelper().getTopActivity() instanceof MainTabActivity)) {
            return;
        }
        XGPushManager.registerPush(ShanliaoApplication.getSharedContext(), new XGIOperateCallback() {
            /**
             * @param data   token
             */
            @Override
            public void onSuccess(Object data, int flag) {
                Logger.log2("+++ register push sucess. token:" + data + "  flag = " + flag);
                // On success the SDK passes the token as data, so it is cast to String.
                token = (String) data;

                // The account name is the user id as decimal text; for example, id 42 binds as
                // "42". The bind outcome is only logged.
                XGPushManager.bindAccount(ShanliaoApplication.getSharedContext(), "" + ChatHistoryStore.getInstance().getUserId(), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Logger.log2("+++ bindAccount  sucess. token:" + data + "  flag = " + flag);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Logger.log2("+++ bindAccount fail. data:" + data + "errCode" + errCode + " msg = " + msg);
                    }
                });
                // Runs as soon as bindAccount has been started, without waiting for its callback.
                sendTokenToServer();
            }

            /**
             * @param data    token
             * @param errCode 错误码
             * @param msg     错误信息
             */
            @Override
            public void onFail(Object data, int errCode, String msg) {
                // On failure the empty token is still reported, provided the user id is above
                // zero.
                token = "";
                Logger.log2("+++ register push sucess. token:" + data + "errCode" + errCode + " msg = " + msg);
                sendTokenToServer();
            }
        });
    }

    @Override
    public void unRegisterPush() {
        // The user id is captured before the asynchronous call, so delAccount removes the account
        // that was current at unregister time.
        final String userName = ChatHistoryStore.getInstance().getUserId() + "";
        XGPushManager.unregisterPush(ShanliaoApplication.getSharedContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Logger.log2("unRegisterPush onSuccess");
                // The account is removed only after unregistration succeeds.
                XGPushManager.delAccount(ShanliaoApplication.getSharedContext(), userName);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Logger.log2("unRegisterPush onFail");
            }
        });
        // Cleared at once, without waiting for the unregister callback.
        token = "";
    }

    @Override
    public void clearNotification() {
        final NotificationManager manager = (NotificationManager) ShanliaoApplication.getSharedContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    @Override
    public void setRegisterStatus(RegisterStatus registerStatus) {

        this.registerStatus = registerStatus;
    }

    @Override
    public RegisterStatus getRegisterStatus() {
        return registerStatus;
    }
}
