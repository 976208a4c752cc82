/*
 * Maps a bot account between a JsonObject and a BotInfo. parseBot reads each key into a local,
 * picks BotInfo or AppBotInfo from "btp", then attaches the optional timed flags. writeBot
 * rebuilds an object with the same keys plus "tp" set to the BOT account type, which the
 * dispatcher uses to send it back to parseBot. Command lists pass through CommandListJson and
 * contact labels through parseContact.
 */
package com.lanvevo.json.user;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.notify.bot.AppBotInfo;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.a.TimedFlag;
import com.alsara.lib.behind.client.util.Logger;

public final class BotJson extends JsonHelper {

    /**
     * Declares no checked exception, so the command list is the only step with its own error
     * handling.
     */
    public static BotInfo parseBot(final JsonObject obj) {
        final long userId = getLong(obj, "id");
        final String username = getString(obj, "un");
        final String unk = getString(obj, "unk");
        final String py = getString(obj, "py");
        final String pys = getString(obj, "pys");
        final String pt = getString(obj, "pt");
        final String sig = getString(obj, "sig");
        // The only string here read with getStringOrNull.
        final String des = getStringOrNull(obj, "des");
        final boolean ib = getBoolean(obj, "ib");
        final String welcomeMessage = getString(obj, "wmsg");
        final boolean im = getBoolean(obj, "im");
        final boolean inviteReadPerm = getBoolean(obj, "icrp");
        final boolean inviteUserCreatePerm = getBoolean(obj, "icruc");
        final String ihm = getString(obj, "ihm");
        final boolean ifb = getBoolean(obj, "ifb");
        final boolean rmv = getBoolean(obj, "rmv");
        // Absent unless "cn" is present; orNull below hands the constructor null in that case.
        final Optional<ContactLabels> contact = parseContact(obj);
        final boolean ifdc = getBoolean(obj, "ifdc");
        final String remark = getString(obj, "rmk");
        final String remarkPinyin = getString(obj, "rmkpy");
        final String remarkPinyinShort = getString(obj, "rmkpys");
        // The "btp" value decides which class is built below.
        final BotType type = BotType.from(getInt(obj, "btp"));

        // Starts empty so that a failure in the try block leaves the bot with no commands instead
        // of aborting the parse.
        ImmutableList<ScopedKey> commands = ImmutableList.of();
        try {
            final JsonArray array = getArray(obj, "cmds");
            commands = CommandListJson.parseCommands(array);
        } catch (final BankJsonException e) {
            Logger.logError(e);
        }

        final boolean ehm = getBoolean(obj, "ehm");

        final long cuid = getLong(obj, "cuid");

        BotInfo bot;
        // Only NORMAL_BOT yields a plain BotInfo; every other type yields an AppBotInfo built from
        // the same arguments.
        if (type == BotType.NORMAL_BOT) {
            bot = new BotInfo(userId, des, pt, ifdc, unk, py, pys, contact.orNull(), ib, rmv, username, sig,
                              welcomeMessage, im, inviteReadPerm, inviteUserCreatePerm, ihm, ifb,
                              commands, ehm, remark, remarkPinyin, remarkPinyinShort, cuid);
        } else {
            bot = new AppBotInfo(userId, des, pt, ifdc, unk, py, pys, contact.orNull(), ib, rmv, username, sig,
                                 welcomeMessage, im, inviteReadPerm, inviteUserCreatePerm, ihm, ifb,
                                 commands, ehm, remark, remarkPinyin, remarkPinyinShort, cuid);
        }

        // Each timed flag is read only when its enable key exists, with its expiry key read
        // alongside; writeBot emits the two keys of a pair together.
        if (obj.has("rmle")) {
            final boolean enable = getBoolean(obj, "rmle");
            final long expireAt = getLong(obj, "rmleet");
            bot.setCover(new TimedFlag(enable, expireAt));
        }
        if (obj.has("rmie")) {
            final boolean enable = getBoolean(obj, "rmie");
            final long expireAt = getLong(obj, "rmieet");
            bot.setAvatar(new TimedFlag(enable, expireAt));
        }

        return bot;
    }

    /**
     * Strings passed through putIfNotEmpty and flags passed through putIfTrue are left out when
     * empty or false, while "id", "tp", "ehm", "rmk", "rmkpy", "cuid", "rmkpys" and "btp" are
     * written unconditionally.
     */
    public static JsonObject writeBot(final BotInfo bot) {
        final ModelBuilder builder = new ModelBuilder()
            .put("id", bot.getId())
            .put("tp", AccountProfile.AccountType.BOT.getValue())
            .putIfNotEmpty("unk", bot.getDisplayName())
            .putIfNotEmpty("py", bot.getSecondaryName())
            .putIfNotEmpty("pys", bot.getTertiaryName())
            .putIfNotEmpty("sig", bot.getRemark())
            .putIfNotEmpty("pt", bot.getRawPortrait())
            .putIfTrue("ib", bot.isBlocked())
            .putIfNotEmpty("des", bot.getAvatarUrl().or(""))
            .putIfNotEmpty("un", bot.getTitle())
            .putIfNotEmpty("wmsg", bot.getMenu())
            .putIfTrue("im", bot.isStarred())
            .putIfTrue("icrp", bot.isArchived())
            .putIfTrue("icruc", bot.isImportant())
            .putIfNotEmpty("ihm", bot.getMenuKey())
            .putIfTrue("ifb", bot.isReminder())
            .putIfTrue("ifdc", bot.isMarkedOfficial())
            .put("ehm", bot.isVisible())
            .putIfTrue("rmv", bot.isSelected())
            .put("rmk", bot.getAlias())
            .put("rmkpy", bot.getNickname())
            .put("cuid", bot.getTimestamp())
            .put("rmkpys", bot.getDescription());
        // A null bot type is written as NORMAL_BOT, so parsing the object back builds a plain
        // BotInfo.
        builder.put("btp", bot.getBotType() == null ? BotType.NORMAL_BOT.getValue() : bot.getBotType().getValue());

        // Written only for a non-empty tag list, with each entry in the CommandJson layout.
        if (!bot.getTags().isEmpty()) {
            final JsonArray array = CommandListJson.writeCommands(bot.getTags());
            builder.put("cmds", array);
        }

        if (bot.getCover().isPresent()) {
            final TimedFlag timedFlag = bot.getCover().get();
            builder.put("rmle", timedFlag.isAllowed());
            builder.put("rmleet", timedFlag.getExpireTime());
        }
        if (bot.getAvatar().isPresent()) {
            final TimedFlag timedFlag = bot.getAvatar().get();
            builder.put("rmie", timedFlag.isAllowed());
            builder.put("rmieet", timedFlag.getExpireTime());
        }
        // Uses the same "cn", "cnpy" and "cna" keys that parseContact reads back.
        if (bot.getDetail().isPresent()) {
            final ContactLabels labels = bot.getDetail().get();
            builder.put("cn", labels.contactId());
            builder.put("cnpy", labels.displayName());
            builder.put("cna", labels.sortKey());
        }
        return builder.getBundle();
    }

    /**
     * When "cn" is present, "cnpy" and "cna" are read too; the cast lets Optional.of produce an
     * Optional<ContactLabels>.
     */
    private static Optional<ContactLabels> parseContact(final JsonObject obj) {
        Optional<ContactLabels> optional = Optional.absent();
        if (obj.has("cn")) {
            final String contactName = getString(obj, "cn");
            final String contactNamePinyin = getString(obj, "cnpy");
            final String contactNameAbbrPinyin = getString(obj, "cna");
            optional = Optional.of((ContactLabels) new ContactInfo(contactName, contactNamePinyin, contactNameAbbrPinyin));
        }
        return optional;
    }

}
