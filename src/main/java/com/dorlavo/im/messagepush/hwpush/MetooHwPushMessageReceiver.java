/*
 * Handles Huawei push callbacks. A token callback stores any non-empty token in PushManager, asks
 * PushManager to send the token to the server, and records SUCCESS or FAILED. When a notification
 * is opened or its button is clicked, all notifications are cleared. The app then either routes
 * into the matching chat screen or caches the payload through LanguagePrefs when the main tab
 * isn't created yet or a gesture lock is on. Pass-through messages are only logged. openRoom is
 * static, so it needs no receiver instance.
 */
package com.dorlavo.im.messagepush.hwpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.launch2.StatusProxy;
import com.dorlavo.im.launch2.UnlockLogger;
import com.dorlavo.im.messagepush.PushManager;
import com.dorlavo.im.messagepush.RegisterStatus;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatState;

public class MetooHwPushMessageReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // extras is dereferenced before any check, so a null Bundle throws here.
        String belongId = extras.getString("belongId");
        // An empty token still triggers sendTokenToServer, but setToken is skipped and the status
        // becomes FAILED.
        if (StringUtils.isEmpty(token)) {
            PushManager.getInstance().sendTokenToServer();
            PushManager.getInstance().setRegisterStatus(RegisterStatus.FAILED);
        } else {
            PushManager.getInstance().setToken(token);

            PushManager.getInstance().sendTokenToServer();
            PushManager.getInstance().setRegisterStatus(RegisterStatus.SUCCESS);
        }
        String msg = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        logPushMessage(msg);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {

        // The payload bytes are ignored; only a log line is written and false is returned.
        Logger.log2("onPushHWMsg");
        return false;
    }


    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Opening the notification and clicking its action button take the same path.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll clears every notification this app posted, not only the tapped one.
            manager.cancelAll();

            String content = extras.getString("pushMsg");
            logPushMessage("HMSreceive extented notification message: " + content);
            // While the app can't show a chat yet, the raw payload is cached and the method
            // returns early, so super.onEvent is skipped for this event.
            if (!ChatState.mainTabCreated || StatusProxy.getInstance().isGestureLockEnabled()) {
                LanguagePrefs.setCachedToken(content);
                return;
            } else {
                UnlockLogger.getInstance().log("click huawei push");
                openRoom(context, content);
            }
        }
        super.onEvent(context, event, extras);
    }

    /**
     * Parses the payload with HwPushClickEventParser and picks the target screen by room type.
     * PRIVATE passes the room id as the user id to PersonalChatActivity, GROUP passes it as the
     * group id, and SECRET passes both user id and room id. Any other type nulls the intent and
     * launches nothing.
     */
    public static void openRoom(Context context, String content) {
        HwPushEventResultData hwPushEventResultData = HwPushClickEventParser.get().parseEventExtrasValues(content);
        Intent intent = new Intent();
        switch (hwPushEventResultData.getRoomType()) {
            case PRIVATE:
                intent.putExtra("INTENT_KEY_USERID", hwPushEventResultData.getRoomId());
                intent.setClass(context, PersonalChatActivity.class);
                break;
            case GROUP:
                intent.putExtra("INTENT_KEY_GROUPID", hwPushEventResultData.getRoomId());
                intent.setClass(context, GroupChatActivity.class);
                break;
            case SECRET:

                intent.putExtra("INTENT_KEY_USERID", hwPushEventResultData.getUserId());
                intent.putExtra("INTENT_KEY_ROOM_ID", hwPushEventResultData.getRoomId());
                intent.setClass(context, SecuredChatActivity.class);
                break;
            default:
                intent = null;
                break;
        }
        if (intent != null) {
            // Tells the target activity to skip its gesture check for this launch.
            intent.putExtra("IS_NEED_CHECK_GESTURE", false);
            AppUtils.startActivitySafely(context, intent);
        }
    }

    
    /**
     * Writes the same message both to standard output and to Logger.
     */
    public void logPushMessage(String message) {
        System.out.println("hw: push message type: msg: " + message);
        Logger.log("[socket] huawei: push message -> " + message);
    }
}
