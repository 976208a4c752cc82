/*
 * Parses a Huawei push message JSON into an HwPushData. The "notification_content" field is itself
 * a JSON string and is parsed a second time to read the badge, vibration and content. Its optional
 * "custom" object supplies the message sequence, room, sender, message type and chat type. A "p"
 * value of AVCHATREQ forces an audio-chat type.
 */
package com.dorlavo.im.messagepush.hwpush;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.messagepush.PushMessage;

public class HwPushMessageParser {

    /**
     * Never returns null; if parsing fails, the fields set before the failure are kept and the
     * rest keep their defaults.
     */
    public static HwPushData parse(String pushMessage) {
        HwPushData pushData = new HwPushData();
        try {
            JsonObject json = ModelFactory.parseBundle(pushMessage);
            String msgContent = ModelReader.getString(json, "notification_content");
            if (!StringUtils.isEmpty(msgContent)) {
                // The content is a JSON string nested inside the outer JSON, so it is parsed on
                // its own.
                JsonObject notificationContent = ModelFactory.parseBundle(msgContent);
                pushData.setUnReadNumber(ModelReader.getIntLegacy("badge", notificationContent));
                pushData.setVibration(ModelReader.getIntLegacy("envib", notificationContent));
                pushData.setUnReadNumber(ModelReader.getIntLegacy("badge", notificationContent));
                pushData.setNotificationContent(ModelReader.getString(notificationContent, "content"));
                // Without a "custom" object, messageInfo stays null.
                JsonObject content = notificationContent.getJsonObject("custom");
                if (content != null) {
                    PushMessage pushMessage1 = new PushMessage();
                    pushMessage1.setSequence(ModelReader.getLong(content, "mscs"));
                    pushMessage1.setReferId(ModelReader.getLong(content, "referid"));
                    // AVCHATREQ overrides the numeric "msgtp" field, which is then not read.
                    if (content.has("p") && StringUtils.equalsCaseSensitiveNullSafe("AVCHATREQ", ModelReader.getString(content, "p"))) {
                        pushMessage1.setMessageType(MessageContent.ContentType.AUDIO_CHAT);
                    } else {
                        pushMessage1.setMessageType(MessageContent.ContentType.from(ModelReader.getIntLegacy("msgtp", content)));
                    }
                    pushMessage1.setTargetType(ChatType.from(ModelReader.getIntLegacy("rmtp", content)));
                    pushMessage1.setUserId(ModelReader.getLong(content, "msuid"));
                    pushMessage1.setExtra(ModelReader.getString(content, "unk"));
                    pushData.setMessageInfo(pushMessage1);
                }
            }
        } catch (BankJsonException e) {
            // Parse errors are logged, not rethrown, so the caller always receives a data object.
            Logger.logError(e);
        }
        return pushData;
    }
}
