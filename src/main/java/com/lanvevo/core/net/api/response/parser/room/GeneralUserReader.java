/*
 * Builds a PrivateChatEntry for an ordinary room member from its JSON object. It reads the uid,
 * name labels, profile strings, join time, remark name, "mtexprtm", the follow flag and the room
 * role, then passes them straight to one constructor. No bot flags or commands are read, and the
 * name-label helper matches the one in the bot reader.
 */
package com.lanvevo.core.net.api.response.parser.room;

import com.lanvevo.bot.type.GroupRole;
import com.lanvevo.core.chat.room.data.model.member.list.item.PrivateChatEntry;
import com.alsara.corefeatures.items.TypedItem;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class GeneralUserReader extends ModelReader {

    /**
     * The entry is returned as a TypedItem, so the caller that dispatches on account type can
     * handle it like the other member kinds.
     */
    public static TypedItem readGeneralUser(JsonObject json){
        long uid = ModelReader.getLong(json, "uid");
        ContactLabels labels = readNameInfo(json);
        String protrait = ModelReader.getString(json, "pt");
        String signature = ModelReader.getString(json, "sig");
        // username
        String userName = ModelReader.getString(json, "un");
        //  description
        String introduction = ModelReader.getString(json, "des");
        long joinTime = ModelReader.getLong(json, "jrtms");
        String remark_name = ModelReader.getString(json, "rmk");
        //mtexprtm
        long mtexprtm = ModelReader.getLong(json, "mtexprtm");

        boolean isfllw = ModelReader.getBoolean(json, "isfllw");
        int role = ModelReader.getInt(json, "rmprmssn");
        // The integer under "rmprmssn" is mapped to a GroupRole before construction, the same way
        // as for bot members.
        GroupRole groupRole =GroupRole.from(role);

        // Arguments are positional. The remark name from "rmk" sits between the join time and
        // "mtexprtm" and must stay there.
        PrivateChatEntry generalUser = new PrivateChatEntry(uid,
                labels,
                protrait,
                signature,
                userName,
                introduction,
                joinTime,
                remark_name,
                mtexprtm, isfllw, groupRole);
        return generalUser;
    }

    /*
        Reads the name fields "unk", "py" and "pys".
     */
    private static ContactLabels readNameInfo(JsonObject bundle){
        String un = ModelReader.getString(bundle, "unk");
        String py = ModelReader.getString(bundle, "py");
        String pys = ModelReader.getString(bundle, "pys");
        return new ContactInfo(un, py, pys);
    }

}
