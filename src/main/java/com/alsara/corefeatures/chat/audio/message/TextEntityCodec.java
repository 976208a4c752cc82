/*
 * Converts rich-text spans to and from JSON objects, each carrying a numeric type, an offset and a
 * length. Hyperlink spans also carry a url and a sharable flag. Every other type decodes to the
 * shared UnknownEntity instance and encodes with only type and range. The list methods map spans
 * one to one in array order, and RichMessageCodec uses them for its 'entities' array.
 */
package com.alsara.corefeatures.chat.audio.message;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.base.text.Entity;
import com.alsara.corefeatures.model.base.text.Entity.EntityType;
import com.alsara.corefeatures.model.base.text.Hyperlink;
import com.alsara.corefeatures.model.base.text.Range;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.corefeatures.model.base.text.RichText.Span;
import com.alsara.corefeatures.model.base.text.UnknownEntity;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TextEntityCodec extends ModelReader {
    
    public static RichText.Span decodeEntity(
            JsonObject entity) {
        
        int ty = getIntLegacy("", entity);
        int offset = getIntLegacy("offset", entity);
        int len = getIntLegacy("length", entity);
        // A missing sharable flag counts as true.
        boolean sharable = getOptionalBoolean(entity, "sharable")
                .or(true);
        Range range = new Range(offset, len);
        
        EntityType type = EntityType.from(ty);
        
        RichText.Span span;
        
        switch (type) {
            
            case HYPERLINK:
                String url = getString(entity, "url");
                span = new RichText.Span(range,
                                               new Hyperlink(url, sharable));
                break;
            default:
                // Unrecognized types keep their range but lose any extra fields, so re-encoding
                // them writes only type, offset and length.
                span = new Span(range, UnknownEntity.getInstance());
        }
        return span;
    }
    
    public static ImmutableList<Span> decodeEntities(JsonArray array) {
        ImmutableList.Builder<Span> builder
                = new ImmutableList.Builder<>();
        JsonObject entity;
        
        // The array must not be null, since its length is read directly.
        for (int i = 0; i < array.length(); i++) {
            entity = getBundleAt(array, i);
            builder.add(decodeEntity(entity));
        }
        return builder.build();
    }
    
    public static JsonObject encodeEntity(Span span) {
        
        Entity entity = span.getType();
        ModelBuilder bob = new ModelBuilder()
                .put("offset", span.getRange().getStart())
                .put("length", span.getRange().getEnd());
        
        // decodeEntity switches on this type value to decide whether to read a url.
        bob.put("", entity.getType().getValue());
        
        switch (entity.getType()) {
            
            case HYPERLINK:
                bob.put("url", ((Hyperlink) entity).getUrl()).put("sharable", ((Hyperlink) entity).isExternal());
                break;
            default:
                break;
        }
        return bob.getBundle();
    }
    
    public static JsonArray encodeEntities(ImmutableList<Span> list) {
        JsonArray array = newBundleArray();
        // Spans are written in list order, the same order decodeEntities rebuilds.
        for (Span span : list) {
            array.add(encodeEntity(span));
        }
        return array;
    }
}
