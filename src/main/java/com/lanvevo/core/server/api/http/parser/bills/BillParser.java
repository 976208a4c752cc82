/*
 * Turns a JSON response body into GroupMember objects and installs them on a GroupMemberList. The
 * two public entry points differ only in where the member array sits: parseBots takes it from the
 * "pbl" key of the data object, while parseBotList treats the data element itself as the array.
 * Both send every element through parseBot, which reads the scalar fields directly and hands
 * commands, names and remark to private helpers. The target list's members are then replaced
 * wholesale with an immutable copy. A malformed outer structure raises BankJsonException to the
 * caller, but a bad command array is only logged.
 */
package com.lanvevo.core.server.api.http.parser.bills;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.json.user.CommandListJson;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class BillParser extends JsonHelper {

    /**
     * Expects the response data to be an object that holds the member array under "pbl"; parsing
     * errors from parse or getDataObject reach the caller.
     */
    public static void parseBots(String json, GroupMemberList memberList) throws BankJsonException {
        JsonObject jsonObj = parse(json);
        parseBotArray(getDataObject(jsonObj), memberList);
    }

    /**
     * Unlike parseBots, the data element is the array itself, so an empty array installs an empty
     * member list rather than leaving the old members in place.
     */
    public static void parseBotList(String json, GroupMemberList memberList) throws BankJsonException {
        JsonArray jsonArray = getDataArray(parse(json));
        List<GroupMemberList.GroupMember> members = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            members.add(parseBot(jsonArray.get(i)));
        }
        memberList.setMembers(ImmutableList.copyOf(members));
    }


    /**
     * Members are gathered into a local list first and installed with one setMembers call, so
     * targetList is not touched until every element has parsed.
     */
    private static void parseBotArray(JsonObject dataObj, GroupMemberList targetList) throws BankJsonException {
        JsonArray members = getBundleArray(dataObj, "pbl");
        List<GroupMemberList.GroupMember> list = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            list.add(parseBot(members.get(i)));
        }
        targetList.setMembers(ImmutableList.copyOf(list));
    }

    /**
     * Declares no checked exception, so one member's bad command array cannot abort the whole
     * list. Absent names or remark reach the constructor as null through orNull.
     */
    public static GroupMemberList.GroupMember parseBot(JsonObject jo) {
        long id = getLong(jo, "uid");
        String name = getString(jo, "un");
        Optional<ContactLabels> contact = parseNames(jo);
        String originPortrait = getString(jo, "pt");
        String signature = getString(jo, "sig");
        String description = getString(jo, "des");
        String welcomeMssage = getString(jo, "wmsg");
        boolean enabled = getBoolean(jo, "im");
        boolean amIAdmin = getBoolean(jo, "icrp");
        boolean amIInvited = getBoolean(jo, "icruc");
        String introduction = getString(jo, "ihm");
        boolean botEnabled = getBoolean(jo, "ifb");
        ImmutableList<ScopedKey> commands = parseCommands(jo);
        boolean verified = getBoolean(jo, "ehm");
        long creatorId = getLong(jo, "cuid");
        Optional<ContactLabels> remark = parseRemark(jo);
        // The constructor takes description before contact and remark, which is not the order the
        // fields are read in, so any new argument must follow the constructor's order, not the one
        // above.
        GroupMemberList.GroupMember member = new GroupMemberList.GroupMember(id, name, description,
                contact.orNull(), remark.orNull(), originPortrait, signature, welcomeMssage, enabled, amIAdmin, amIInvited, introduction, botEnabled, commands, verified, creatorId);
        // A missing "btp" yields 0 through getIntOrZero, and that 0 is what BotType.from receives;
        // the type is set after construction, not passed to the constructor.
        int detailType = getIntOrZero(jo, "btp");
        member.setDetail(BotType.from(detailType));
        return member;
    }

    /**
     * Starts from an empty immutable list, so a BankJsonException from a missing or malformed
     * "cmds" is logged and the member simply has no commands.
     */
    private static ImmutableList<ScopedKey> parseCommands(JsonObject jsonObject) {
        ImmutableList<ScopedKey> botCommands = ImmutableList.of();
        try {
            JsonArray commands = getBundleArray(jsonObject, "cmds");
            botCommands = CommandListJson.parseCommands(commands);
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
        return botCommands;
    }

    /**
     * Only the presence of "rmk" decides whether a remark is built; "rmkpy" and "rmkpys" are read
     * whether or not they exist.
     */
    private static Optional<ContactLabels> parseRemark(JsonObject jsonObject) {
        Optional<ContactLabels> remark = Optional.absent();
        if (jsonObject.has("rmk")) {
            String rem = getString(jsonObject, "rmk");
            String rem_py = getString(jsonObject, "rmkpy");
            String rem_pys = getString(jsonObject, "rmkpys");
            remark = Optional.of((ContactLabels) new ContactInfo(rem, rem_py, rem_pys));

        }
        return remark;
    }

    /**
     * All three keys must be present; if any one is missing, the result is absent and the member's
     * contact becomes null.
     */
    private static Optional<ContactLabels> parseNames(JsonObject jsonObject) {
        Optional<ContactLabels> contact = Optional.absent();
        Optional<String> name = getOptionalString(jsonObject, "unk");
        Optional<String> pinyin = getOptionalString(jsonObject, "py");
        Optional<String> pinyinShort = getOptionalString(jsonObject, "pys");
        // Only built when all three parts are present
        if ((name.isPresent()) && (pinyin.isPresent()) && (pinyinShort.isPresent())) {
            ContactInfo cpi = new ContactInfo(name.get(), pinyin.get(), pinyinShort.get());
            contact = Optional.of((ContactLabels) cpi);
        }
        return contact;
    }
}
