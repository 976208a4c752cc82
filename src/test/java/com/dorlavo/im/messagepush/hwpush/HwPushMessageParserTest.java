/*
 * Checks HwPushMessageParser.parse on Huawei push payloads. The badge count, vibration flag and
 * text come from the inner notification content, and the message info comes from its custom
 * object. A call request marker overrides the message type, a payload without a custom part has no
 * message info, and unparseable input gives data with null fields instead of an exception.
 */
package com.dorlavo.im.messagepush.hwpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;

import com.alsara.lib.behind.client.access.ServiceAccessor;
import com.alsara.lib.behind.client.bundle.json.impl.JsonFactoryImpl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A Huawei push payload is read into the badge count, vibration, text and the message it is about.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HwPushMessageParserTest {

    @Before
    public void registerJsonFactory() {
        // As the app's startup does.
        new ServiceAccessor() {
        }.dispatch(new JsonFactoryImpl());
    }

    /**
     * Builds the outer JSON with the content object nested as a string under notification_content,
     * so the parser has two levels to read. Badge 7, vibration 1 and the text are fixed here and
     * asserted in the tests. A null custom leaves that key out.
     */
    private static String payload(JSONObject custom) throws Exception {
        final JSONObject content = new JSONObject()
                .put("badge", 7).put("envib", 1).put("content", "Ann: hello");
        if (custom != null) {
            content.put("custom", custom);
        }
        return new JSONObject().put("notification_content", content.toString()).toString();
    }

    @Test
    public void messagePushCarriesBadgeTextAndTheMessageItIsAbout() throws Exception {
        // With these fields, the test expects referid 900 to come back as 900L, the message type
        // as image and the target as a group chat.
        final HwPushData data = HwPushMessageParser.parse(payload(new JSONObject()
                .put("mscs", 11).put("referid", 900).put("msgtp", 1).put("rmtp", 0).put("msuid", 5)));

        assertEquals(7, data.getUnReadNumber());
        assertEquals(1, data.getVibration());
        assertEquals("Ann: hello", data.getNotificationContent());
        assertEquals(900L, data.getMessageInfo().getReferId());
        assertEquals(MessageContent.ContentType.IMAGE, data.getMessageInfo().getMessageType());
        assertEquals(ChatType.GROUP_CHAT, data.getMessageInfo().getTargetType());
    }

    @Test
    public void callRequestPushIsAnAudioChatWhateverItsMessageType() throws Exception {
        // The "p" marker AVCHATREQ gives an audio chat even though msgtp is 0, and rmtp 1 gives a
        // private chat where the first test's rmtp 0 gave a group chat.
        final HwPushData data = HwPushMessageParser.parse(payload(new JSONObject()
                .put("p", "AVCHATREQ").put("msgtp", 0).put("rmtp", 1)));

        assertEquals(MessageContent.ContentType.AUDIO_CHAT, data.getMessageInfo().getMessageType());
        assertEquals(ChatType.PRIVATE_CHAT, data.getMessageInfo().getTargetType());
    }

    @Test
    public void pushWithoutCustomPartHasNoMessage() throws Exception {
        final HwPushData data = HwPushMessageParser.parse(payload(null));

        assertEquals(7, data.getUnReadNumber());
        assertNull(data.getMessageInfo());
    }

    @Test
    public void malformedPushGivesEmptyDataInsteadOfFailing() {
        // "{broken" is not valid JSON, yet parse still returns a data object, with null text and
        // null message info.
        final HwPushData data = HwPushMessageParser.parse("{broken");

        assertNull(data.getNotificationContent());
        assertNull(data.getMessageInfo());
    }
}
