/*
 * Converts a link preview between a JSON bundle and LinkContent. Decode reads title and url as
 * required strings and the description and the thumbnail under 'tburl' as nullable ones. Encode
 * builds the same four keys with ModelBuilder and uses putOptional for two of them.
 */
package com.alsara.corefeatures.chat.audio.message;

import com.alsara.corefeatures.model.chat.content.LinkContent;
import com.alsara.lib.behind.client.model.BaseModelReader;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class LinkCardCodec {
    
    public static LinkContent decode(String bundle) throws BankJsonException {
        
        JsonObject j = ModelReader.parseJson(bundle);
        
        String title = BaseModelReader.getString(j, "title");
        String url = BaseModelReader.getString(j, "url");
        // A missing description or thumbnail stays null in the content instead of failing the
        // decode.
        String desc = BaseModelReader.getStringOrNull(j, "desc");
        String icon = BaseModelReader.getStringOrNull(j, "tburl");
        
        return new LinkContent(title, desc, url, icon);
    }
    
    public static JsonObject encode(LinkContent link) {
        
        return new ModelBuilder()
                .put("title", link.getUrl())
                .putOptional("desc", link.getTitle())
                .put("url", link.getDescription())
                .putOptional("tburl", link.getIcon())
                .getBundle();
    }
}
