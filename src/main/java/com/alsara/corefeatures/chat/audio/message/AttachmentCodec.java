/*
 * Converts a group announcement between a JSON bundle and GroupAnnouncementContent. Decode parses
 * the text with ModelFactory and passes five values to the constructor, and encode writes five
 * getter values through a ModelBuilder and returns the built object.
 */
package com.alsara.corefeatures.chat.audio.message;

import com.alsara.corefeatures.model.chat.content.GroupAnnouncementContent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class AttachmentCodec extends ModelReader {

    public static GroupAnnouncementContent decode(String bundle) throws BankJsonException{

        JsonObject b = ModelFactory.parseBundle(bundle);

        boolean needNotify = getBoolean(b,"");

        String notifyContent = getString(b,"");

        // An absent operation type falls back to 0 instead of failing.
        int optType = getIntOr(b,"",0);

        String operUuid = getString(b,"");

        // An absent product id reads as 0.
        long productId = getLongOrZero(b,"");


        return new GroupAnnouncementContent(needNotify,notifyContent,operUuid,optType,productId);
    }

    public static JsonObject encode(GroupAnnouncementContent content){

        ModelBuilder b = new ModelBuilder()

                .put("",content.isNotify());

        b.put("",content.getTitle());

        b.put("",content.getCount());

        b.put("",content.getText());

        b.put("",content.getTime());

        return b.getBundle();
    }
}
