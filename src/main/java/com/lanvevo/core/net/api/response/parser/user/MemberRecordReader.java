/*
 * Builds a ChatDetail in which most fields may be missing. Apart from the uid and "cuid", each
 * value is read with a null-yielding or Optional getter, so absent keys become null rather than
 * defaults. Composite parts come from helpers that return Optional and are unwrapped with orNull.
 * The name labels and the remark each need all three of their keys, and the member code needs both
 * "cc" and "mid". The command list helper returns null when "cmds" is absent. The bot status from
 * "btp" is set on the finished object through a setter.
 */
package com.lanvevo.core.net.api.response.parser.user;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.core.chat.room.data.model.detail.ChatDetail;
import com.lanvevo.json.user.CommandListJson;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.datamodel.NullTimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;

public final class MemberRecordReader extends ModelReader{

    public static ChatDetail readMemberRecord(JsonObject bundle){
        long uid = getLong(bundle, "uid");

        // Boxed types keep an absent key distinct from a stored 0 or false.
        Integer tp = getIntOrNull(bundle,"tp");
        String des = getStringOrNull(bundle,"des");
        Boolean ib = getBooleanOrNull(bundle,"ib");
        String sig = getStringOrNull(bundle,"sig");
        String pt = getStringOrNull(bundle,"pt");

        // This is null unless all of "unk", "py" and "pys" are present.
        ContactLabels nameInfo = readNameInfo(bundle).orNull();
        Boolean ic = getBooleanOrNull(bundle,"ic");
        String un = getStringOrNull(bundle,"un");
        //rmv
        Boolean rmv = getBooleanOrNull(bundle,"rmv");
        // Unlike the remark reader in MemberInfoReader, this one accepts an empty "rmk", so it
        // yields a remark whenever all three keys exist.
        ContactLabels remarkInfo = readRemark(bundle).orNull();
        //cc
        TimedCount memberCode = readCode(bundle).orNull();

        // The boxed Long stays null when "seq" is absent.
        Long seq = getOptionalLong(bundle, "seq").orNull();

        // "wmsg"
        String wmsg = getStringOrNull(bundle, "wmsg");
        // "im"
        Boolean im = getBooleanOrNull(bundle, "im");
        // "icrp"
        Boolean icrp = getBooleanOrNull(bundle, "icrp");
        // "icruc"
        Boolean icruc = getBooleanOrNull(bundle, "icruc");
        // "ihm"
        String ihm = getStringOrNull(bundle, "ihm");
        // "ifb"
        Boolean ifb = getBooleanOrNull(bundle, "ifb");
        // "cmds"
        ImmutableList<ScopedKey> keys = readCommands(bundle);
        // "ehm"
        Boolean ehm = getBooleanOrNull(bundle, "ehm");
        // cuid
        long cuid = getLong(bundle, "cuid");

        // Arguments are positional and must match the ChatDetail constructor. The many
        // neighbouring Boolean and String parameters would still compile if swapped.
        ChatDetail memberRedord = new ChatDetail(uid, tp, des, ib, sig, pt,
                nameInfo, ic, un, rmv, remarkInfo, memberCode, seq,
                wmsg, im, icrp, icruc, ihm, ifb, keys, ehm, cuid);
        //btp
        int btpOrZero = getIntOrZero(bundle, "btp");
        BotType statusType = BotType.from(btpOrZero);
        memberRedord.setStatus(statusType);
        return memberRedord;
    }

    private static ImmutableList<ScopedKey> readCommands(JsonObject json){
        // Starting from null separates "no cmds key" from a parsed list. When the key exists but
        // parsing throws BankJsonException, the error is logged and the result stays null.
        ImmutableList<ScopedKey> keys = null;
        if(hasKey(json, "cmds")){
            try{
                JsonArray mgrTypes = getBundleArray(json, "cmds");
                keys = CommandListJson.parseCommands(mgrTypes);
            }catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        return keys;
    }

    // Empty or malformed values map to the null code.
    private static Optional<TimedCount> readCode(JsonObject json){
        Optional<TimedCount> none = Optional.absent();

        Optional<String> ccOpt = getOptionalString(json, "cc");
        Optional<String> midOpt = getOptionalString(json, "mid");
        // There are three outcomes. The result is absent when either key is missing, the shared
        // NullTimedCount instance when a value is empty or fails to parse, and a TimedCountImpl
        // otherwise. For cc "3" and mid "1200" it builds TimedCountImpl(3, 1200L). For cc "x",
        // parseInt throws, the error is logged, and the null code is returned.
        if(ccOpt.isPresent() && midOpt.isPresent()){
            NullTimedCount nullCode = NullTimedCount.getInstance();
            TimedCount result;
            String ccString = ccOpt.get();
            String midString = midOpt.get();
            if(ccString.isEmpty() || midString.isEmpty()){
                result = nullCode;
            } else {
                try{
                    int cc = Integer.parseInt(ccOpt.get());
                    long mid = Long.parseLong(midOpt.get());
                    result = new TimedCountImpl(cc, mid);
                }catch (NumberFormatException e) {
                    Logger.logError(e);
                    result = nullCode;
                }
            }
            return Optional.of(result);
        }
        return none;
    }

    private static Optional<ContactLabels> readNameInfo(JsonObject json){
        Optional<ContactLabels> none = Optional.absent();
        Optional<String> unkOpt = getOptionalString(json, "unk");
        Optional<String> pyOpt = getOptionalString(json, "py");
        Optional<String> pysOpt = getOptionalString(json, "pys");
        // All three name keys are required, otherwise the result is absent, which the caller turns
        // into null.
        if(unkOpt.isPresent() && pyOpt.isPresent() && pysOpt.isPresent()){
            ContactLabels nameInfo = new ContactInfo(unkOpt.get(), pyOpt.get(), pysOpt.get());
            return Optional.of(nameInfo);
        }
        return none;
    }

    private static Optional<ContactLabels> readRemark(JsonObject bundle){
        Optional<ContactLabels> none = Optional.absent();
        Optional<String> rmkOpt = getOptionalString(bundle, "rmk");
        Optional<String> rmkpyOpt = getOptionalString(bundle, "rmkpy");
        Optional<String> rmkpysOpt = getOptionalString(bundle, "rmkpys");
        if(rmkOpt.isPresent() && rmkpyOpt.isPresent() && rmkpysOpt.isPresent()){
            ContactLabels remarkInfo = new ContactInfo(rmkOpt.get(), rmkpyOpt.get(), rmkpysOpt.get());
            return Optional.of(remarkInfo);
        }
        return none;
    }

}
