/*
 * Parses the data array of a JSON response into TagItem entries and stores them on a
 * GalleryBinding as an immutable copy. A BankJsonException from parsing propagates and leaves the
 * photos untouched.
 */
package com.lanvevo.f.o.a.b.d.parsers;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.a.holder.GalleryBinding;
import com.alsara.corefeatures.server.data.common.model.TagItem;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactListLoader extends JsonHelper {
    public static void loadContacts(String value, GalleryBinding gallery) throws BankJsonException {
        fillContacts(getDataArray(parse(value)), gallery);
    }

    private static void fillContacts(JsonArray d, GalleryBinding gallery) throws BankJsonException {
        List<TagItem> photos = new ArrayList();

        for(int i = 0; i < d.length(); ++i) {
            JsonObject mo = d.getObject(i);
            photos.add(parseContact(mo));
        }

        gallery.setPhotos(ImmutableList.copyOf(photos));
    }

    private static TagItem parseContact(JsonObject mo) {
        // The uid is read as an int with -1 as the fallback and then widened to long.
        long uid = (long)getIntOr(mo, "uid", -1);
        String nickname = getStringOrNull(mo, "");
        String avatar = getStringOrNull(mo, "");
        // The constructor takes the avatar before the nickname, which is the reverse of the read
        // order above.
        return new TagItem(uid, avatar, nickname);
    }
}
