/*
 * Converts bot user card content to and from a bundle under the keys uid, un, unk and avt.
 */
package com.lanvevo.message.codec.card;

import com.alsara.corefeatures.model.chat.card.BotUserCardContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelCodecBase;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class UserInfoCodec extends ModelCodecBase {

    public static BotUserCardContent decode(String data) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(data);
        long botId = getLong(json, "uid");
        String nickName = getString(json, "un");
        String userId = getString(json, "unk");
        String avatar = getString(json, "avt");

        // The constructor takes id, nickname, user id and avatar in that order, fed by the values
        // read from uid, un, unk and avt.
        return new BotUserCardContent(botId, nickName, userId, avatar);
    }

    public static JsonObject encode(BotUserCardContent content) {
        // The avt key is written only for a non-empty description, and an absent description is
        // replaced by an empty string so that putIfNotEmpty skips it.
        JsonObject json = new ModelBuilder()
                .put("uid", content.getId())
                .put("unk", content.getNickname())
                .put("un", content.getUserId())
                .putIfNotEmpty("avt", content.getDescription().or(""))
                .getBundle();
        return json;
    }
}
