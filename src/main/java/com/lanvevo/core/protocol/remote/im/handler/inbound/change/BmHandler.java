/*
 * Handles pushes tagged "BM" by reading a chat type from "rmtp", a provider from "p" and an array
 * from "bms". For the RCF provider, a group chat's array is decoded with the "msrid" value into a
 * ChatGroupListing and sent through ChatEventRegistry. For the UNKNOWN provider the whole message
 * is decoded as a map list and dispatched instead, and every other provider produces no event.
 */
package com.lanvevo.core.protocol.remote.im.handler.inbound.change;

import com.lanvevo.bot.type.ProviderType;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.f.o.a.c.c.model.chat.ChatGroupListing;
import com.lanvevo.core.network.api.chat.handler.push.AbstractHandler;
import com.lanvevo.protocol.decode.MapListDecoder;
import com.lanvevo.protocol.decode.MessageListDecoder;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

@ServiceTag(value = "BM")
public final class BmHandler extends AbstractHandler {
    @Override
    protected void handle(JsonObject json) {
        ChatType chatType = ChatType.from(ModelReader.getIntLegacy("rmtp", json));
        ProviderType providerType = ProviderType.from(ModelReader.getString(json, "p"));

        JsonArray chatArray = ModelReader.getBundleArray(json, "bms");
        switch (providerType) {
            case RCF:
                dispatchByChatType(chatType, chatArray, json);
                break;
            case UNKNOWN:
                // Unlike the RCF branch, this decodes the whole JSON rather than the "bms" array
                // and does not look at the chat type.
                ChatEventRegistry.getInstance().dispatch(MapListDecoder.decodeMapList(json));
            default:
                break;
        }
    }

    private void dispatchByChatType(final ChatType chatType, final JsonArray chatArray, final JsonObject json) {
        // Only GROUP_CHAT has a case, so any other chat type under RCF leads to no decode and no
        // event.
        switch (chatType) {
            case GROUP_CHAT:
                ChatGroupListing groupListing = MessageListDecoder.decodeMessageList(chatArray, ModelReader.getLong(json, "msrid"));
                ChatEventRegistry.getInstance().dispatch(groupListing);
                break;
        }
    }
}
