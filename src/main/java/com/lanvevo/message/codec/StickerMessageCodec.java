/*
 * Maps sticker content to a flat JSON bundle under the keys url, desc, cat_id, bpp and v, and
 * decode reads the same keys back into a StickerContent.
 */
package com.lanvevo.message.codec;

import com.alsara.corefeatures.model.chat.content.StickerContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelCodecBase;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class StickerMessageCodec extends ModelCodecBase {

    public static StickerContent decode(String data) throws BankJsonException {
        JsonObject json = ModelFactory.parseBundle(data);
        String url = getString(json, "url");
        String mimeType = getString(json, "desc");
        long catId = getLong(json, "cat_id");
        String bpp = getString(json, "bpp");
        String alt = getString(json, "v");

        return new StickerContent(catId, url, mimeType, bpp, alt);
    }

    public static JsonObject encode(StickerContent content) {
        // Each key written here is one that decode reads: desc comes from getThumbnail, cat_id
        // from getStickerId, bpp from getGifUrl and v from getAlt. Keep both lists in step when
        // adding a field.
        JsonObject json = new ModelBuilder()
                .put("url", content.getUrl())
                .put("cat_id", content.getStickerId())
                .put("desc", content.getThumbnail())
                .put("bpp", content.getGifUrl())
                .put("v", content.getAlt())
                .getBundle();

        return json;
    }

}
