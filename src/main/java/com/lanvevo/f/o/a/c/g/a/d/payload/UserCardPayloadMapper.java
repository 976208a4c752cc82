/*
 * Builds the payload for a bot user card from its id, nickname and user id, plus the description
 * passed through putIfNotEmpty.
 */
package com.lanvevo.f.o.a.c.g.a.d.payload;

import com.alsara.corefeatures.model.chat.card.BotUserCardContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class UserCardPayloadMapper  {

    public static JsonObject userCardPayload(BotUserCardContent botUserCardContent) {
        return new ModelBuilder()
                .put("uid", botUserCardContent.getId())
                .put("unk", botUserCardContent.getNickname())
                .put("un", botUserCardContent.getUserId())
                .putIfNotEmpty("avt", botUserCardContent.getDescription().or(""))
                .getBundle();
    }
}
