/*
 * Chooses between the group and single red packet codecs by chat type, for both decoding and
 * encoding.
 */
package com.lanvevo.message.codec.chat;

import com.alsara.corefeatures.model.chat.redpacket.CollectRedPacketContent;
import com.alsara.corefeatures.model.chat.redpacket.CollectRedPacketDetailContent;
import com.alsara.corefeatures.model.chat.redpacket.CollectRedPacketSimpleContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ChatMessageCodec {

    public static CollectRedPacketContent decodeChat(ChatType chatType, long chatId, String data) throws BankJsonException {
        // Only GROUP_CHAT goes to the group codec, which also needs the chat id. Every other chat
        // type, null included, uses the single codec.
        return ChatType.GROUP_CHAT == chatType ?
                new GroupMessageCodec().decode(data, chatId) :
                new SingleMessageCodec().decode(data);
    }

    public static JsonObject encodeChat(ChatType chatType, CollectRedPacketContent credential) {
        // The content is cast to the subtype that matches the chat type, so passing a simple
        // packet for a group chat throws ClassCastException.
        return ChatType.GROUP_CHAT == chatType ?
                new GroupMessageCodec().encode((CollectRedPacketDetailContent) credential) :
                new SingleMessageCodec().encode((CollectRedPacketSimpleContent) credential);
    }

}
