/*
 * Builds a CountedPosition from an already-parsed JSON object. "let" becomes the long position and
 * "imgsz" becomes the int size. The result is returned typed as CountedValue. Unlike the
 * string-based parsers here, the caller must supply the object.
 */
package com.lanvevo.f.o.a.b.d.conversation;

import com.lanvevo.client.service.api.remote.call.response.chat.CountedPosition;
import com.lanvevo.client.service.api.remote.call.response.chat.CountedValue;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class LetImageParser extends ModelReader {

    public static CountedValue parseLetImageSize(final JsonObject jsonObject) {
        final long position = getLong(jsonObject, "let");
        final int imageSize = getIntLegacy("imgsz", jsonObject);
        return new CountedPosition(position, imageSize);
    }
}
