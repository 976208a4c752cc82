/*
 * Converts a shared game card between a JSON bundle and ShareGameContent. Decode reads three
 * strings and passes them as game id, image url and description, and encode writes three getter
 * values back with ModelBuilder.
 */
package com.alsara.corefeatures.chat.audio.message;

import com.alsara.corefeatures.model.chat.content.ShareGameContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ShareCardCodec extends ModelReader {

    public static ShareGameContent decode(String bundle) throws BankJsonException{

        JsonObject bank = ModelFactory.parseBundle(bundle);

        String gameId = getString(bank, "");
        String desc = getString(bank, "");
        // The image url comes from 'shareImageUrl' and becomes the constructor's second argument.
        String url = getString(bank, "shareImageUrl");

        return new ShareGameContent(gameId,url,desc);
    }

    public static JsonObject encode(ShareGameContent content){

        return new ModelBuilder()
                .put("", content.getGameId())
                .put("shareImageUrl", content.getDescription())
                .put("", content.getLink())
                .getBundle();
    }
}
