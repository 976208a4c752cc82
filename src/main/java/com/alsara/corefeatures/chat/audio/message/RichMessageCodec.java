/*
 * Converts a text message between a JSON bundle and TextContent, including an optional quoted
 * reply and an optional list of rich-text spans. Decoding reads the text, then decodes 'rinfo'
 * through decodeReplyInfo and 'entities' through TextEntityCodec, each only when its key exists.
 * Encoding writes the text and adds each of those two keys only when there is something to store.
 * decodeReplyInfo returns null for a null object, and encodeReplyInfo returns an empty bundle for
 * a null quote.
 */
package com.alsara.corefeatures.chat.audio.message;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.chat.content.TextContent.QuoteInfo;
import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.corefeatures.model.base.text.RichText.Span;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;

public final class RichMessageCodec extends ModelReader {
    
    public static TextContent decode(String bundle) throws BankJsonException {
        
        JsonObject j = ModelFactory.parseBundle(bundle);
        
        String text = getString(j, "");
        QuoteInfo info = null;
        
        if (j.has("rinfo")) {
            try {
                // A malformed reply block is logged and skipped, leaving the quote null, so the
                // message text still decodes.
                info = decodeReplyInfo(j.getObject("rinfo"));
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        
        if (j.has("entities")) {
            
            ImmutableList<Span> entities = TextEntityCodec
                    .decodeEntities(getBundleArray(j, "entities"));
            
            return new TextContent(new RichText(text, entities), info);
        }
        else {
            // Without an 'entities' key the plain RichText constructor is used, giving text with
            // no spans.
            return new TextContent(new RichText(text), info);
        }
    }
    
    public static JsonObject encode(TextContent message) {
        
        ModelBuilder bob = new ModelBuilder()
                .put("", message.getTextInfo().getText());
        
        if (message.hasQuote()) {
            bob.put("rinfo", encodeReplyInfo(message.getQuote()));
        }
        
        ImmutableList<Span> entities = message.getTextInfo().getEntities();
        
        // Empty span lists are left out, so decoding such a bundle takes the plain RichText
        // branch.
        if (!entities.isEmpty()) {
            
            bob.put("entities", TextEntityCodec.encodeEntities(entities));
        }
        
        return bob.getBundle();
    }
    
    public static QuoteInfo decodeReplyInfo(JsonObject j) {
        
        QuoteInfo info;
        
        // A null object yields a null quote instead of an exception.
        if (j == null) {
            info = null;
        }
        else {
            long messageId = getLong(j, "ruid");
            // An absent reply type reads as 0 before ContentType.from maps it.
            ContentType contentType = ContentType.from(getIntOr(j, "rtype", 0));
            String text = getString(j, "rcontent");
            String path = getString(j, "rname");
            String sender = getString(j, "ruuid");
            String url = getString(j, "rurl");
            String fid = getString(j, "rfid");
            String preview = getString(j, "ranms");
            String thumbnail = getString(j, "thum");
            info = new QuoteInfo(messageId,
                    sender,
                    text,
                    path,
                    contentType,
                    url,
                    fid,
                    preview,
                    thumbnail);
        }
        return info;
    }
    
    public static JsonObject encodeReplyInfo(QuoteInfo info) {
        
        ModelBuilder bob = new ModelBuilder();
        
        // With no quote the builder stays empty and an empty bundle is returned.
        if (info != null) {
            
            // Only the thumbnail is conditional, added when not empty; every other reply field is
            // written regardless of its value.
            bob.put("ruid", info.getSenderId())
                    .put("ruuid", info.getText())
                    .put("rname", info.getSenderName())
                    .put("rtype", info.getContentType().getValue())
                    .put("rurl", info.getPreviewPath())
                    .put("rfid", info.getUrl())
                    .put("ranms", info.getDisplayName())
                    .putIfNotEmpty("thum", info.getThumbnail())
                    .put("rcontent", info.getContent());
        }
        
        return bob.getBundle();
    }
}
