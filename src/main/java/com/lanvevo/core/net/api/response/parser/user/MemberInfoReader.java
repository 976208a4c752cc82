/*
 * Builds a BotUser from a member JSON object. readMember gathers identity, profile fields and bot
 * flags, then asks three helpers for the composite parts. The name labels are always built from
 * "unk", "py" and "pys". The remark needs all of "rmk", "rmkpy" and "rmkpys" plus a non-empty
 * "rmk". The command list falls back to empty when parsing fails. An absent remark becomes null
 * only at the constructor call, and the bot type from "btp" is resolved last.
 */
package com.lanvevo.core.net.api.response.parser.user;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.json.user.CommandListJson;
import com.alsara.corefeatures.userentry.UserEntry.BotUser;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;

public final class MemberInfoReader extends ModelReader{

    // Only a complete, non-empty remark yields a value.
    private static Optional<ContactLabels> readRemark(JsonObject bundle){
        Optional<ContactLabels> none = Optional.absent();
        Optional<String> rmkOpt = getOptionalString(bundle, "rmk");
        Optional<String> rmkpyOpt = getOptionalString(bundle, "rmkpy");
        Optional<String> rmkpysOpt = getOptionalString(bundle, "rmkpys");
        // All three remark keys must be present. With "rmk" and "rmkpy" but no "rmkpys", the
        // result is absent.
        if(rmkOpt.isPresent() && rmkpyOpt.isPresent() && rmkpysOpt.isPresent()){
            String rmk = rmkOpt.get();
            // An empty "rmk" yields absent even when the other two keys carry values.
            if(!rmk.isEmpty()){
                ContactLabels remarkInfo = new ContactInfo(rmk, rmkpyOpt.get(), rmkpysOpt.get());
                return Optional.of(remarkInfo);
            }
        }
        return none;
    }

    public static BotUser readMember(JsonObject json){
        long uid = getLong(json, "uid");
        ContactLabels labels = readNameInfo(json);

        String userName = getString(json, "un");
        String protrait = getString(json, "pt");
        String signature = getString(json, "sig");
        String introduction = getString(json, "des");
        boolean inBlackList = getBoolean(json, "ib");

        // orNull unwraps the remark, so BotUser receives null when any remark key is missing or
        // "rmk" is empty.
        Optional<ContactLabels> remarkInfo = readRemark(json);
        String welcomeMessage = getString(json, "wmsg");
        boolean isBan = getBoolean(json, "im");
        boolean isCharRmProhibited = getBoolean(json, "icrp");
        boolean isChatRecordHiddenDisable = getBoolean(json, "icruc");
        String chatRecordHidden = getString(json, "ihm");
        boolean isFeedBackEnabled = getBoolean(json, "ifb");

        /**	ic	*/
        boolean externalReportEnabled = getBoolean(json, "ic");
        //rmv
        boolean rmv = getBoolean(json, "rmv");
        // readCommands starts from an empty list, so commands are never null here.
        ImmutableList<ScopedKey> keys = readCommands(json);

        long seq = getLong(json, "seq");
        long creatorUserId = getLong(json, "cuid");
        //btp
        int btpOrZero = getIntOrZero(json, "btp");
        BotType botType = BotType.from(btpOrZero);

        // Arguments must follow the BotUser constructor order. Several booleans sit side by side,
        // and swapping two of them would still compile.
        return new BotUser(uid, labels, userName, protrait, signature, introduction, inBlackList,
                remarkInfo.orNull(),
                welcomeMessage, isBan, isCharRmProhibited,
                isChatRecordHiddenDisable, chatRecordHidden,
                isFeedBackEnabled, externalReportEnabled,
                rmv, keys, seq, creatorUserId, botType);
    }

    private static ImmutableList<ScopedKey> readCommands(JsonObject json){
        // The empty default means that a BankJsonException from the array read or from parsing
        // leaves an empty list after logging.
        ImmutableList<ScopedKey> keys = ImmutableList.of();
        try{
            JsonArray mgrTypes = getBundleArray(json, "cmds");
            keys = CommandListJson.parseCommands(mgrTypes);
        }catch (BankJsonException e) {
            Logger.logError(e);
        }
        return keys;
    }

    private static ContactLabels readNameInfo(JsonObject bundle){
        String un = getString(bundle, "unk");
        String py = getString(bundle, "py");
        String pys = getString(bundle, "pys");
        return new ContactInfo(un, py, pys);
    }

}
