/*
 * Builds a brief member record, a TextMessageItem, from a JSON object. It reads the uid, the name
 * labels from "unk", "py" and "pys", the user name, description, blacklist flag, portrait,
 * signature and "rmv". The getters are called without qualification because the class extends
 * ModelReader.
 */
package com.lanvevo.core.net.api.response.parser.user;

import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel.TextMessageItem;

public final class MemberBriefReader extends ModelReader{

    public static TextMessageItem readMemberBrief(JsonObject json){
        long uid = getLong(json, "uid");
        ContactLabels labels = readNameInfo(json);
        String userName = getString(json, "un");
        String description = getString(json, "des");
        boolean inBlackList = getBoolean(json, "ib");
        String protrait = getString(json, "pt");
        String signature = getString(json, "sig");
        //rmv
        boolean rmv = getBoolean(json, "rmv");
        // The eight values are passed by position, with the "ib" flag placed before the portrait
        // and signature.
        return new TextMessageItem(uid, labels, userName, description,
                inBlackList, protrait, signature, rmv);
    }

    private static ContactLabels readNameInfo(JsonObject bundle){
        String un = getString(bundle, "unk");
        String py = getString(bundle, "py");
        String pys = getString(bundle, "pys");
        return new ContactInfo(un, py, pys);
    }

}
