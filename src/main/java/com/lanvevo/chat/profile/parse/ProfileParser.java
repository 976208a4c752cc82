/*
 * Parses a single-profile response: a status code mapped to BotCodes.BotStatus and a nested data
 * object whose fields become a MessageInfo, returned together as a ResponseOutcome.
 * parseProfileBody reads the same fields as ProfileListParser.parseProfileItem without favorited
 * and creator, decodes commands through CommandListJson and sets the bot type after construction.
 */
package com.lanvevo.chat.profile.parse;

import com.google.common.collect.ImmutableList;
import com.lanvevo.json.user.CommandListJson;
import com.alsara.corefeatures.chat.message2.MessageInfo;
import com.alsara.corefeatures.chat.message2.ResponseOutcome;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.status.BotCodes;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;

public final class ProfileParser extends ModelReader {
    public static ResponseOutcome parseProfile(JsonObject bundle) {
        BotCodes.BotStatus status = BotCodes.BotStatus.from(getIntLegacy("", bundle));
        // The profile fields live in the nested data object, not in the top-level bundle that
        // carries the status.
        JsonObject data = getBundle(bundle, "data");
        MessageInfo result = parseProfileBody(data);
        return new ResponseOutcome(status, result);
    }

    private static MessageInfo parseProfileBody(JsonObject bundle) {
        long id = getLong(bundle, "uid");
        String botId = getString(bundle, "");
        String name = getString(bundle, "");
        String subTitle = getString(bundle, "");
        String status = getString(bundle, "");
        // Only the description is read with getStringOrNull, so it is the one field that may be
        // null in the MessageInfo.
        String description = getStringOrNull(bundle, "des");
        String icon = getString(bundle, "");
        String blob = getString(bundle, "");
        String lang = getString(bundle, "");
        boolean monitoring = getBoolean(bundle, "");
        boolean informPublic = getBoolean(bundle, "icrp");
        boolean readReport = getBoolean(bundle, "icruc");
        String way = getString(bundle, "");
        boolean group = getBoolean(bundle, "");
        // If CommandListJson throws BankJsonException, the error is logged and this empty default
        // stays, so the profile still parses without commands.
        ImmutableList<ScopedKey> commands = ImmutableList.of();
        try {
            commands = CommandListJson.parseCommands(getBundleArray(bundle, ""));
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
        MessageInfo info = new MessageInfo(id, botId, new ContactInfo(name, icon, blob), subTitle, status, description, lang, monitoring, informPublic, readReport, way, group, commands);
        // setSession runs after construction because the MessageInfo constructor has no bot type
        // parameter.
        info.setSession(BotType.from(getIntOrZero(bundle, "")));
        return info;
    }
}
