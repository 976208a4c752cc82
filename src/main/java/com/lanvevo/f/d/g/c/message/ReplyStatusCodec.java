/*
 * Reads bot reply details from JSON into a BotInfo and writes a ReplyStatus back out. parse
 * decodes the string and delegates to fromFields, which reads an id, a name and five url or reply
 * strings. serialize writes the time as a long, and writes each string field through putIfNotEmpty
 * only when it holds text.
 */
package com.lanvevo.f.d.g.c.message;

import com.google.common.base.Strings;
import com.lanvevo.bot.entry.BotInfo;
import com.alsara.corefeatures.model.media.BotInfoSource;
import com.alsara.corefeatures.model.media.ReplyStatus;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class ReplyStatusCodec extends BundleCodec {
    public static BotInfoSource parse(String encoded) throws BankJsonException {
        return fromFields(ModelFactory.parseBundle(encoded));
    }

    /**
     * fromFields does no checking of its own, so a missing key yields whatever getLong or
     * getString return for an absent field.
     */
    public static BotInfoSource fromFields(JsonObject bundle) {
        long objectId = getLong(bundle, "");
        String botName = getString(bundle, "");
        String url = getString(bundle, "url");
        String thumbnailUrl = getString(bundle, "turl");
        String replyDynamic = getString(bundle, "rdyn");
        String replyStatus = getString(bundle, "rsta");
        String replyUrl = getString(bundle, "rurl");
        return new BotInfo(objectId, botName, url, thumbnailUrl, replyDynamic, replyStatus, replyUrl);
    }

    /**
     * A status whose six string fields are all null or empty produces a bundle holding only the
     * time.
     */
    public static String serialize(ReplyStatus status) {
        final JsonObject json = newBundle();
        putLong(json, "", status.time());
        putIfNotEmpty(json, "", status.getName());
        putIfNotEmpty(json, "url", status.getUrl());
        putIfNotEmpty(json, "turl", status.getThumbnailUrl());
        putIfNotEmpty(json, "rdyn", status.getReplyDynamic());
        putIfNotEmpty(json, "rsta", status.getReplyStatus());
        putIfNotEmpty(json, "rurl", status.getReplyUrl());
        return json.toString();
    }

    /**
     * Uses Guava Strings.isNullOrEmpty, so null and empty values are treated alike and both leave
     * the key absent rather than present with no text.
     */
    private static void putIfNotEmpty(JsonObject json, String key, String value) {
        if (!Strings.isNullOrEmpty(value)) {
            putString(json, key, value);
        }
    }
}
