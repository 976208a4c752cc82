/*
 * Turns push payloads into PushMessage objects and opens the screen they point to. Three parsers
 * accept different payload shapes: a flat key/value map from MiPush message content, a flat JSON
 * object, and a JSON object whose data field holds the real object as a string. Whatever the
 * source, openTarget reads the target type, message type and refer id, then starts a private chat,
 * group chat or main tab activity through AppUtils.startActivitySafely, using the Context given at
 * construction.
 */
package com.dorlavo.im.messagepush;

import android.content.Context;
import android.content.Intent;

import com.lanvevo.android.cache.CacheUtils;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.utils.AppUtils;

import java.util.Map;

public class PushMessageHandler {

    /**
     * Used both to build the intents and to start the activities.
     */
    private final Context context;

    public PushMessageHandler(Context context) {
        this.context = context;
    }

    public void handleMiPushMessage(MiPushMessage message) {
        if (message != null) {
            // parseJsonMessage can return null for empty or unparsable content, and openTarget
            // then ignores it.
            PushMessage pushMessage = parseJsonMessage(message.getContent());
            openTarget(pushMessage);
        }
    }

    public void handlePushMessage(PushMessage message) {
        if (message != null) {
            openTarget(message);
        }
    }

    public void openTarget(PushMessage message) {
        if (message != null) {
            //私聊
            if (message.getTargetType() == ChatType.PRIVATE_CHAT) {
                // A null or UNKNOWN message type still opens the app, but on the main tab instead
                // of a specific chat.
                if (message.getMessageType() != null && message.getMessageType() != MessageContent.ContentType.UNKNOWN) {
                    Intent intent = new Intent(context, PersonalChatActivity.class);
                    // For private chats the refer id is passed as the user id extra.
                    intent.putExtra("INTENT_KEY_USERID", message.getReferId());
                    AppUtils.startActivitySafely(context, intent);
                } else {
                    Intent intent = new Intent(context, MainTabActivity.class);
                    AppUtils.startActivitySafely(context, intent);
                }
                //群聊
            } else if (message.getTargetType() == ChatType.GROUP_CHAT) {
                Intent intent = new Intent(context, GroupChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", message.getReferId());
                AppUtils.startActivitySafely(context, intent);

                //闪聊
            } else if (message.getTargetType() == ChatType.SECURED_PRIVATE_CHAT) {
                // Secured private chats open the main tab; any target type not matched here, null
                // included, opens nothing.
                Intent intent = new Intent(context, MainTabActivity.class);
                AppUtils.startActivitySafely(context, intent);
            }
        }
    }


    private PushMessage parseJsonMessage(String str) {

        PushMessage message = null;
        // Empty input skips parsing and gives null.
        if (!StringUtils.isEmpty(str)) {
            try {
                Map<Object, Object> map = CacheUtils.JsonUtil.parseMap(str);
                message = buildFromMap(map);
            } catch (Exception e) {
                Logger.log4("PushMessageHandler.parse error: " + str);
            }
        }

        return message;
    }

    private PushMessage buildFromMap(Map<Object, Object> map) {
        PushMessage message;
        if (map != null) {
            message = new PushMessage();
            //消息号
            message.setSequence(CacheUtils.ExceptionUtils.parseLongOrDefault((String) map.get("mscs"), -1));
            message.setReferId(CacheUtils.ExceptionUtils.parseLongOrDefault((String) map.get("referid"), -1));
            if (map.containsKey("msgtp")) {
                // Unlike the ids, msgtp and rmtp use Integer.parseInt, so a non-numeric value
                // throws and the caller returns null.
                MessageContent.ContentType contentType = MessageContent.ContentType.from(Integer
                        .parseInt((String) map.get("msgtp")));
                message.setMessageType(contentType);
            }

            // Runs after the msgtp step, so a p value of AVCHATREQ overrides any parsed type with
            // AUDIO_CHAT.
            if (map.containsKey("p") && StringUtils.equalsCaseSensitiveNullSafe("AVCHATREQ",
                    (String) map.get("p"))) {
                message.setMessageType(MessageContent.ContentType.AUDIO_CHAT);
            }

            // 目标类型
            if (map.containsKey("rmtp")) {
                ChatType chatType = ChatType.from(Integer.parseInt((String) map.get("rmtp")));
                message.setTargetType(chatType);
            }

            // 消息者
            message.setUserId(CacheUtils.ExceptionUtils.parseLongOrDefault((String) map.get("msuid"), -1));
            //扩展消息
            message.setExtra((String) map.get("unk"));

        } else {
            message = null;
        }
        return message;
    }


    /**
     * 解析后台的推送消息
     *
     * @param message 推送的消息
     */
    public PushMessage parseMessage(String message) {
        // Created before parsing, so a parse failure still returns a PushMessage holding whatever
        // fields were set before the exception.
        PushMessage pushMessage = new PushMessage();
        try {
            JsonObject jsonObject = ModelFactory.parseBundle(message);
            pushMessage.setSequence(ModelReader.getLong(jsonObject, "mscs"));
            pushMessage.setMessageType(MessageContent.ContentType.from(ModelReader.getInt(jsonObject,
                    "msgtp")));
            // referid is read as an int and widened to long.
            pushMessage.setReferId(ModelReader.getInt(jsonObject, "referid"));
            pushMessage.setTargetType(ChatType.from(ModelReader.getInt(jsonObject, "rmtp")));
            pushMessage.setUserId(ModelReader.getLong(jsonObject, "msuid"));
            pushMessage.setExtra(ModelReader.getStringOr(jsonObject, "unk", ""));
        } catch (BankJsonException e) {
            // Only BankJsonException is caught; the failure is printed and not reported to the
            // caller.
            e.printStackTrace();
        }
        return pushMessage;
    }


    public PushMessage parseWrappedMessage(String message) {
        PushMessage pushMessage = new PushMessage();
        try {
            JsonObject wrapper = ModelFactory.parseBundle(message);
            // The data field holds the inner JSON as a string, so it is parsed a second time
            // before the same field reads as in parseMessage.
            String data = ModelReader.getString(wrapper, "data");
            JsonObject jsonObject = ModelFactory.parseBundle(data);
            pushMessage.setSequence(ModelReader.getLong(jsonObject, "mscs"));
            pushMessage.setMessageType(MessageContent.ContentType.from(ModelReader.getInt(jsonObject,
                    "msgtp")));
            pushMessage.setReferId(ModelReader.getInt(jsonObject, "referid"));
            pushMessage.setTargetType(ChatType.from(ModelReader.getInt(jsonObject, "rmtp")));
            pushMessage.setUserId(ModelReader.getLong(jsonObject, "msuid"));
            pushMessage.setExtra(ModelReader.getStringOr(jsonObject, "unk", ""));
        } catch (BankJsonException e) {
            e.printStackTrace();
        }
        return pushMessage;
    }


}
