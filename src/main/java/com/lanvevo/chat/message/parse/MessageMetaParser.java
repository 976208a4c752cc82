/*
 * Decodes message metadata from a JSON bundle into a MessageEnvelope. A single integer flag is
 * read once and split by bit masks into the end source and the end reason. The chat type is parsed
 * next and chooses, through peerIdKey, which key holds the peer id.
 */
package com.lanvevo.chat.message.parse;

import com.lanvevo.chat.envelope.MessageEnvelope;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndReason;
import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatEndSource;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MessageMetaParser extends ModelReader {
    /**
     * True when any bit of mask is set in v; for example flag 6 with mask 4 gives 6 & 4 = 4, so
     * the result is true.
     */
    private static boolean hasFlag(int v, int mask) {
        return ((v & mask) > 0);
    }

    // The lowest two bits of the flag encode who ended the audio chat and how.
    private static AudioChatEndReason toEndType(int flag) {
        // Masking with 3 leaves only 0 to 3; for example flag 6 gives 6 & 3 = 2, which maps to
        // INITIATIVE_END_LISTEN.
        switch (flag & 3) {
            case 0:
                return AudioChatEndReason.PASSIVE_END_LISTEN;
            case 1:
                return AudioChatEndReason.PASSIVE_END_AUDIO_CHAT;
            case 2:
                return AudioChatEndReason.INITIATIVE_END_LISTEN;
            case 3:
                return AudioChatEndReason.INITIATIVE_END_AUDIO_CHAT;
            default:
                return AudioChatEndReason.UNKNOWN;
        }
    }

    private static String peerIdKey(ChatType type) {
        // Same rule as AuthInfoParser: private chats use mstuid and every other type uses msrid.
        return type == ChatType.PRIVATE_CHAT ? "mstuid" : "msrid";
    }

    public static MessageEnvelope parseMetaInfo(JsonObject bundle) {
        long senderId = getLong(bundle, "msuid");

        // This one flag value feeds both the end source and the end reason below.
        int flag = getIntLegacy("", bundle);
        // Bit 4 of the flag marks an event that came from this device.
        AudioChatEndSource source = hasFlag(flag, 4) ? AudioChatEndSource.THIS_DEVICE : AudioChatEndSource.OTHER_DEVICE;
        AudioChatEndReason endType = toEndType(flag);
        ChatType chatType = ChatType.from(getIntLegacy("", bundle));
        // The chat type has to be parsed before this line because it selects the key the peer id
        // is read from.
        long peerId = getLong(bundle, peerIdKey(chatType));
        long msgId = getLong(bundle, "");
        String uuid = getString(bundle, "referdevuuid");
        int type = getIntOr(bundle, "", 0);
        return new MessageEnvelope(msgId, senderId, peerId, chatType, endType, uuid, source, type);
    }
}
