/*
 * Turns a JSON object describing a bot room member into a GroupChatEntry. It reads identity and
 * profile strings, the bot's boolean flags, its command list and its room role, then passes them
 * all by position to one constructor. The name labels come from a helper that bundles three string
 * keys into a ContactInfo. A malformed command array is logged and replaced by an empty list, so a
 * bad "cmds" value does not stop the entry from being built.
 */
package com.lanvevo.core.net.api.response.parser.room;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.chat.room.data.model.member.list.item.GroupChatEntry;
import com.lanvevo.bot.type.GroupRole;
import com.lanvevo.json.user.CommandListJson;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;

final class BotUserReader {

    public static GroupChatEntry readBotUser(JsonObject json){
        long uid = ModelReader.getLong(json, "uid");
        // The name labels depend only on "unk", "py" and "pys", so reading them before the other
        // fields has no effect on the result.
        ContactLabels labels = readNameInfo(json);

        String protrait = ModelReader.getString(json, "pt");
        String signature = ModelReader.getString(json, "sig");
        /** username */
        String userName = ModelReader.getString(json, "un");
        /** description */
        String introduction = ModelReader.getString(json, "des");
        long joinTime = ModelReader.getLong(json, "jrtms");
        String welcome_message = ModelReader.getString(json, "wmsg");
        boolean im = ModelReader.getBoolean(json, "im");
        boolean icrp = ModelReader.getBoolean(json, "icrp");
        boolean icruc = ModelReader.getBoolean(json, "icruc");
        String ihm = ModelReader.getString(json, "ihm");
        boolean ifb = ModelReader.getBoolean(json, "ifb");
        // Starts as an empty immutable list, so the constructor still gets a non-null list when
        // reading "cmds" throws.
        ImmutableList<ScopedKey> keys = ImmutableList.of();
        try {
            JsonArray mgrTypes = ModelReader.getBundleArray(json, "cmds");
            keys = CommandListJson.parseCommands(mgrTypes);
        }catch (BankJsonException e) {
            Logger.logError(e);
        }

        /** mtexprtm	*/
        long mtexprtm = ModelReader.getLong(json, "mtexprtm");
        boolean isfllw = ModelReader.getBoolean(json, "isfllw");
        // The room role is the integer under "rmprmssn", mapped through GroupRole.from.
        GroupRole groupRole = GroupRole.from(ModelReader.getInt(json, "rmprmssn"));

        // The arguments must follow the GroupChatEntry constructor order exactly. Several
        // neighbouring parameters share a type (three booleans in a row, then strings), so a swap
        // would still compile.
        GroupChatEntry botUser = new GroupChatEntry(uid, labels, protrait, signature, userName,
                introduction, joinTime,
                welcome_message,
                im, icrp, icruc,
                ihm, ifb, keys,
                mtexprtm, isfllw, groupRole);
        return botUser;
    }

    /*
        Reads the name fields "unk", "py" and "pys".
     */
    private static ContactLabels readNameInfo(JsonObject bundle){
        String un = ModelReader.getString(bundle, "unk");
        String py = ModelReader.getString(bundle, "py");
        String pys = ModelReader.getString(bundle, "pys");
        // "unk" becomes the first ContactInfo argument, followed by "py" and "pys" in that order.
        return new ContactInfo(un, py, pys);
    }

}
