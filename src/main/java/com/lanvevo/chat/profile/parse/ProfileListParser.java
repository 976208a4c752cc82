/*
 * Parses a bundle holding a status code, a total and a data array of profile entries into a
 * ListResult. Each array element goes through parseProfileItem, which reads the display fields,
 * groups name, icon and blob into a ContactInfo and decodes the command list through
 * CommandListJson. The bot type is then set on the finished item with setSession. The per-item
 * reading matches ProfileParser.parseProfileBody, with a favorited flag and a creator id added.
 */
package com.lanvevo.chat.profile.parse;

import com.google.common.collect.ImmutableList;
import com.lanvevo.json.user.CommandListJson;
import com.alsara.corefeatures.chat.message2.ListResult;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.status.ResultCodes;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.Logger;

public final class ProfileListParser extends ModelReader {
    public static ListResult parseProfileListResult(JsonObject bundle) {
        // The integer status is mapped to ResultCodes.ExecResult; total is passed on as read and
        // is not compared with the array length.
        ResultCodes.ExecResult erroCode = ResultCodes.ExecResult.from(getIntLegacy("", bundle));
        long total = getLong(bundle, "");
        JsonArray list = getBundleArray(bundle, "data");
        ImmutableList<ListResult.ListItem> results = parseProfileItems(list);
        return new ListResult(erroCode, total, results);
    }

    private static ListResult.ListItem parseProfileItem(JsonObject bundle) {
        long id = getLong(bundle, "uid");
        String botId = getString(bundle, "");
        String name = getString(bundle, "");
        String subTitle = getString(bundle, "");
        String status = getString(bundle, "");
        // Only the description uses getStringOrNull, so it is the field that may be null on the
        // resulting item.
        String description = getStringOrNull(bundle, "des");
        String icon = getString(bundle, "");
        String blob = getString(bundle, "");
        String lang = getString(bundle, "");
        boolean monitoring = getBoolean(bundle, "");
        boolean informPublic = getBoolean(bundle, "icrp");
        boolean readReport = getBoolean(bundle, "icruc");
        String way = getString(bundle, "");
        boolean group = getBoolean(bundle, "");
        // Starting from an empty list means a failed command parse leaves the item with no
        // commands instead of losing the item or the whole page.
        ImmutableList<ScopedKey> commands = ImmutableList.of();
        try {
            commands = CommandListJson.parseCommands(getBundleArray(bundle, ""));
        } catch (BankJsonException e) {
            // The BankJsonException is logged and parsing continues with the remaining fields.
            Logger.logError(e);
        }
        boolean favorited = getBoolean(bundle, "");
        long creator = getLong(bundle, "cuid");
        ListResult.ListItem item = new ListResult.ListItem(id, botId, new ContactInfo(name, icon, blob), subTitle, status, description, lang, monitoring, informPublic, readReport, way, group, commands, favorited, creator);
        // The bot type is applied after construction because the ListItem constructor does not
        // take it.
        item.setSession(BotType.from(getIntOrZero(bundle, "")));
        return item;
    }

    private static ImmutableList<ListResult.ListItem> parseProfileItems(JsonArray bundles) {
        ImmutableList.Builder<ListResult.ListItem> builder = new ImmutableList.Builder();
        // Items keep the array's order; an empty data array gives an empty list.
        for (int i = 0; i < bundles.length(); i++) {
            JsonObject b = getBundleAt(bundles, i);
            ListResult.ListItem result = parseProfileItem(b);
            builder.add(result);
        }
        return builder.build();
    }

}
