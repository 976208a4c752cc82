/*
 * Turns a share payload string into a ShareData by parsing it as a JSON bundle and reading four
 * string entries under the keys below. A parse failure prints its stack trace and parse returns
 * null, so callers must check for null.
 */
package com.dorlavo.im.game.share;

import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public class ShareParser {

    /**
     * The keys are public, static and non-final; reassigning one changes parsing for every caller.
     */
    static public String uidKey = "shareuid";
    static public String timeKey = "sharetime";
    static public String codeKey = "sharecode";
    static public String imageUrlKey = "shareImageUrl";

    static public ShareData parse(String datastring) {

        ShareData data = null;
        try {

            JsonObject bundle = ModelFactory.parseBundle(datastring);

            String uid = ModelReader.getString(bundle, uidKey);
            String time = ModelReader.getString(bundle, timeKey);
            String code = ModelReader.getString(bundle, codeKey);
            String imageUrl = ModelReader.getString(bundle, imageUrlKey);

            data = new ShareData(uid, time, code, imageUrl);

        } catch (BankJsonException e) {
            e.printStackTrace();
        }

        return data;
    }
}
