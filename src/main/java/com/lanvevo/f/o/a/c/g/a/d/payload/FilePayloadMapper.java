/*
 * Builds the JSON payload for a FileContent: URL, caption and name are always written, and size
 * and local path only through the conditional puts.
 */
package com.lanvevo.f.o.a.c.g.a.d.payload;

import com.alsara.corefeatures.model.chat.content.FileContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class FilePayloadMapper {

    public static JsonObject filePayload(FileContent fileContent) {
        ModelBuilder modelBuilder = new ModelBuilder()
                .put("url", fileContent.getUrl())
                .put("fid", fileContent.getCaption())
                .put("fn", fileContent.getName())
                .putLongIfPresent("siz", fileContent.getSize())
                .putStringIfPresent("bpp", fileContent.getPath());
        return modelBuilder.getBundle();
    }
}
