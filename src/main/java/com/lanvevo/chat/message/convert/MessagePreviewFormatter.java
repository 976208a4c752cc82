/*
 * Builds the short preview text for a chat message based on its content type. System, vibration
 * and audio-chat messages each go through their own mapper chain into a model, and the preview is
 * that model's toString. Any other type falls back to the message's raw content.
 */
package com.lanvevo.chat.message.convert;

import com.google.common.base.Strings;
import com.lanvevo.f.chat.mapper.action.ActionDispatcher;
import com.lanvevo.f.d.b.a.b.call.CallTypeMapper;
import com.lanvevo.f.chat.mapper.model.GroupNotificationMapper;
import com.lanvevo.f.d.g.c.a.a.chatevent.ChatEventMapper;
import com.lanvevo.group.notify.GroupNotifyDispatcher;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.call.history.event.CallEventBase;
import com.alsara.corefeatures.chat.audio.message.content.ContentDispatcher;

class MessagePreviewFormatter {

    private static String buildAudioText(ExtendedChatMessage src) {
        // The message is mapped to a call event first, and ContentDispatcher then turns that event
        // into the params whose string form becomes the preview.
        CallEventBase event = CallTypeMapper.map(src);
        return new ContentDispatcher().toParams(event).toString();
    }

    private static String buildSystemText(ExtendedChatMessage src) {
        return GroupNotifyDispatcher.toPayload(GroupNotificationMapper.map(src)).toString();
    }

    private static String buildVibrationText(ExtendedChatMessage src) {
        // The action dispatcher picks a model by the message's type, and ChatEventMapper then
        // turns it into the message that is rendered.
        return ChatEventMapper.toMessage(ActionDispatcher.dispatchByType(src)).toString();
    }

    /**
     * create preview text according to message content type
     *
     * @param src chat message
     * @return message content
     */
    static String buildPreviewText(ExtendedChatMessage src) {

        String previewText;

        switch (MessageContent.ContentType.from(src.getContentType())) {
            case SYSTEM:
                previewText = buildSystemText(src);
                break;
            case VIBRATION:
                previewText = buildVibrationText(src);
                break;
            case AUDIO_CHAT:
                previewText = buildAudioText(src);
                break;
            default:
                // A null or empty content both give "", so this branch never returns null.
                previewText = Strings.isNullOrEmpty(src.getContent()) ? "" : src.getContent();
                break;
        }

        return previewText;
    }
}
