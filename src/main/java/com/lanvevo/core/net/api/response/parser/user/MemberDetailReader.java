/*
 * Reads a member detail JSON object into a ChatListItem built from the uid, name strings,
 * portrait, signature and account type. The binding from the "btp" code is set afterwards through
 * a setter.
 */
package com.lanvevo.core.net.api.response.parser.user;

import com.lanvevo.client.service.api.remote.call.response.contact.ChatList.ChatListItem;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class MemberDetailReader extends ModelReader{

    public static ChatListItem readMemberDetail(JsonObject json){
        long uid = getLong(json, "uid");
        //un
        String un = getStringOrNull(json, "un");
        //unk
        String unk = getStringOrNull(json, "unk");
        //pt
        String protrait = getStringOrNull(json, "pt");
        //sig
        String signature = getString(json, "sig");
        //tp
        int intLegacy = getIntLegacy("tp", json);
        AccountType accountType = AccountType.from(intLegacy);
        ChatListItem item = new ChatListItem(uid, un, unk, protrait, signature, accountType);
        //btp
        int btpOrZero = getIntOrZero(json, "btp");
        BotType botTpy = BotType.from(btpOrZero);
        item.setBinding(botTpy);
        return item;
    }

}
