/*
 * Handles Xiaomi push callbacks. Message callbacks log the message and copy its content and its
 * topic or alias into instance fields. Command results copy their arguments into fields, but only
 * when the result code is 0. Only onReceiveRegisterResult talks to the rest of the app. On a
 * successful register it saves the registration id through LanguagePrefs and PushManager, sends it
 * to the server and marks registration SUCCESS. Every other outcome marks it FAILED.
 */
package com.dorlavo.im.messagepush.mipush;

import android.content.Context;
import android.text.TextUtils;

import com.alsara.lib.behind.client.util.Logger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.dorlavo.im.messagepush.PushManager;
import com.dorlavo.im.messagepush.RegisterStatus;
import com.dorlavo.im.notification.NotificationHelper;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;

import java.util.List;

public class MetooMiPushMessageReceiver extends PushMessageReceiver {
    /**
     * Each of these fields keeps only the latest value written by any callback on this instance.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;
    private final String TAG = "MetooMiPushMessageReceiver ";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger.log2(TAG + " onReceivePassThroughMessage：" + message.toString());
        mMessage = message.getContent();
        // The topic wins over the alias. A message carrying both sets only mTopic, and the alias
        // is read only when the topic is empty.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger.log2(TAG + " onNotificationMessageClicked：" + message.toString());
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger.log2(TAG + " onNotificationMessageArrived：" + message.toString());
        // An arriving notification first clears all notifications through NotificationHelper, and
        // only then is its content recorded.
        clearNotification();
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger.log2(TAG + " onCommandResult：" + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null rather than throwing. For example, a
        // register command with one argument yields cmdArg1 as the id and cmdArg2 as null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // A result code of 0 means success; any other code leaves the fields unchanged.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // accept-time is the only command here that uses two arguments, taken as start and
            // end.
            if (message.getResultCode() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        Logger.log2(TAG + " onReceiveRegisterResult注册结果：" + message.toString());
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Command and result code are printed before any branching, so failures are logged too.
        System.out.println("mi push command : " + command + "   ||  " + message.getResultCode());
        // On success the status is set first, then the id is persisted, stored as the current
        // token and sent. A non-zero result only sets FAILED and leaves the stored token
        // untouched.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                System.out.println("mi push mRegId : " + mRegId);
                PushManager.getInstance().setRegisterStatus(RegisterStatus.SUCCESS);
                LanguagePrefs.setMiToken(mRegId);
                PushManager.getInstance().setToken(mRegId);
                PushManager.getInstance().sendTokenToServer();

            } else {
                PushManager.getInstance().setRegisterStatus(RegisterStatus.FAILED);
            }
        } else {
            // For any command other than register, the token is reset to empty, that empty token
            // is sent to the server, and registration is marked FAILED.
            PushManager.getInstance().setToken("");
            PushManager.getInstance().sendTokenToServer();
            PushManager.getInstance().setRegisterStatus(RegisterStatus.FAILED);
        }
    }


    private void clearNotification() {
        NotificationHelper.getInstance().cancelAll();
    }
}
