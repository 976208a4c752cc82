/*
 * Turns one incoming message JSON object into a group, private or secured private chat message.
 * parseMessage reads the room type and hands the object to one of three builders. Each builder
 * reads its scalar fields through ModelReader and fills the list and optional fields through the
 * shared private parse helpers. Each builder then packs the sender fields into a QuoteInfo and
 * passes everything to the message constructor. Apart from the name lookup in RequestDispatcher
 * and the text decryption in MessageTextResolver, the parse helpers read only the given object, so
 * they can run in any order.
 */
package com.lanvevo.f.o.a.message.parse;

import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;
import com.lanvevo.framework.data.codec.keyboard.KeyboardMarkupParser;
import com.lanvevo.chat.convert.user.UserIdListParser;
import com.lanvevo.core.exception.KeyLengthException;
import com.lanvevo.core.exception.RoomIdException;
import com.lanvevo.chat.message.ExtendedChatMessage;
import com.lanvevo.chat.message.GroupChatMessage;
import com.lanvevo.chat.message.PrivateChatMessage;
import com.lanvevo.chat.message.SecuredPrivateChatMessage;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.chat.manager.MessageTextResolver;
import com.alsara.corefeatures.error.TimeoutException;
import com.alsara.corefeatures.mapper.app.AppMapper;
import com.alsara.corefeatures.mapper.chat.BindingMapper;
import com.alsara.corefeatures.chat.recall.RecallSummary;
import com.alsara.corefeatures.model.action.ActionGrid;
import com.alsara.corefeatures.model.action.ShareCard;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.systemmessage.type.LinkType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactEntry;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.NullTimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class MessageParser {
    /**
     * These int readers take the key before the object, while the long and string readers take the
     * object first.
     */
    public static int getMsgType(JsonObject bundle) {
        return ModelReader.getIntLegacy("msgtp", bundle);
    }

    public static long getMsgCs(JsonObject bundle) {
        return ModelReader.getLong(bundle, "mscs");
    }

    public static long getMsgRoomId(JsonObject bundle) {
        return ModelReader.getLong(bundle, "msrid");
    }

    public static int getRoomType(JsonObject bundle) {
        return ModelReader.getIntLegacy("rmtp", bundle);
    }

    public static long getMsgUserId(JsonObject bundle) {
        return ModelReader.getLong(bundle, "msuid");
    }

    /**
     * A missing "sdrtp" counts as a GENERAL account, so older payloads without a sender type still
     * parse.
     */
    private static int getSenderType(JsonObject json) {
        return ModelReader.getIntOr(json, "sdrtp", AccountProfile.AccountType.GENERAL.getValue());
    }

    public static int getType(JsonObject bundle) {
        return ModelReader.getIntLegacy("tp", bundle);
    }

    public static String getUuid(JsonObject bundle) {
        return ModelReader.getString(bundle, "uuid");
    }

    /**
     * The room type decides which builder runs and so which concrete subclass comes back. The
     * caller sees only ExtendedChatMessage.
     */
    public static ExtendedChatMessage parseMessage(final JsonObject json) throws TimeoutException {

        ExtendedChatMessage ret = null;
        final ChatType chatType = ChatType.from(getRoomType(json));

        switch (chatType) {
            case PRIVATE_CHAT:
                ret = buildPrivateMessage(json);
                break;
            case SECURED_PRIVATE_CHAT:
                ret = buildSecuredMessage(json);
                break;
            case GROUP_CHAT:
                ret = buildChatMessage(json);
                break;
            default:
                // Any room type other than the three handled ones ends the parse with
                // TimeoutException instead of returning null.
                throw new TimeoutException();
        }

        return ret;
    }

    /**
     * Reads a comma-separated id string, for example "7,9" gives [7, 9]. A missing key or a null
     * or empty value gives an empty list. A piece that is not a plain long makes Long.parseLong
     * throw NumberFormatException, which is not caught here.
     */
    private static List<Long> parseAtUids(final JsonObject json) {
        List<Long> atUids = new ArrayList<>();
        if (json.has("atuid")) {
            String t = ModelReader.getString(json, "atuid");
            if (!Strings.isNullOrEmpty(t)) {
                String[] tt = t.split(",");
                for (String ttt : tt) {
                    atUids.add(Long.parseLong(ttt));
                }
            }
        }
        return atUids;
    }

    /**
     * Collects the "atunks" array as strings. An element that fails to read is logged and skipped,
     * so this list can end up shorter than the id list it is later paired with.
     */
    private static List<String> parseAtNicks(final JsonObject json) {
        List<String> aus = new ArrayList<>();
        if (json.has("atunks")) {
            JsonArray atuns = ModelReader.getBundleArray(json, "atunks");
            for (int i = 0; i < atuns.length(); i++) {
                try {
                    aus.add(atuns.get(i).toString());
                } catch (BankJsonException e) {
                    Logger.logError(e);
                }
            }
        }
        return aus;
    }

    /**
     * A present "rpkbds" object is parsed into an ActionGrid by KeyboardMarkupParser. A missing
     * key gives absent.
     */
    private static Optional<ActionGrid> parseRpkbds(final JsonObject json) {
        Optional<ActionGrid> aret = Optional.absent();
        if (json.has("rpkbds")) {
            final JsonObject rpkbds = ModelReader.getBundle(json, "rpkbds");
            aret = Optional.of(KeyboardMarkupParser.parseKeyboard(rpkbds));
        }
        return aret;
    }

    /**
     * Uses ModelReader.hasKey rather than json.has to test for "viabot", and maps the nested
     * object with BindingMapper.
     */
    private static Optional<ShareCard> parseViaBot(final JsonObject json) {
        Optional<ShareCard> sret = Optional.absent();
        if (ModelReader.hasKey(json, "viabot")) {
            final JsonObject viabots = ModelReader.getBundle(json, "viabot");
            sret = Optional.of(BindingMapper.parseBinding(viabots));
        }
        return sret;
    }

    /**
     * Also serves as a public entry point when the caller already knows the room is a group chat.
     * Unlike the private builders it reads a room remark, the room's group type and several fields
     * such as "mu", "amsnm", "et", "isnew" and "minutet".
     */
    public static GroupChatMessage buildChatMessage(final JsonObject json) {
        long msuid = getMsgUserId(json);
        int senderType = getSenderType(json);
        String unk = ModelReader.getString(json, "unk");
        String rmk = ModelReader.getString(json, "rmk");
        // An empty string and a null value both collapse to absent, and then to null in the
        // constructor call.
        Optional<String> rrmk = Optional.fromNullable(Strings.emptyToNull(ModelReader.getString(json, "rrmk")));
        String msu_sig = ModelReader.getString(json, "msusig");
        long tuid = ModelReader.getLong(json, "mstuid");
        long msrid = getMsgRoomId(json);
        int msgtp = getMsgType(json);
        int ivttp = ModelReader.getIntOr(json, "ivttp", LinkType.DEFAULT.getValue());
        String uuid = getUuid(json);
        long mcs = getMsgCs(json);
        long timestamp = ModelReader.getLong(json, "tmstp");
        String msg = ModelReader.getString(json, "alt");
        int tp = getType(json);
        String notification = ModelReader.getString(json, "ntfctt");
        String minver = ModelReader.getString(json, "minver");
        String referobj = ModelReader.getString(json, "refern");
        boolean atall = ModelReader.getBoolean(json, "atall");

        List<RecallSummary.Participant> refList = parseReferences(json);
        final Optional<List<ExtendedChatMessage.Mention>> unregRefList = parseUnregReferences(json);

        // The "vibet" value is stored under the name vibid and passed on as is.
        long vibid = ModelReader.getLong(json, "vibet");
        int sdt = ModelReader.getIntLegacy("sdt", json);

        List<Long> atUids = parseAtUids(json);
        List<String> aus = parseAtNicks(json);
        // Ids and nicknames come from two separate keys and are joined here into one immutable
        // contact list.
        ImmutableList<ContactEntry> atuids = UserIdListParser.buildUserList(atUids, aus);

        List<Long> refUids = parseRefUids(json);
        List<String> refNicks = parseRefNicks(json);
        ImmutableList<ContactEntry> refuids = UserIdListParser.buildUserList(refUids, refNicks);

        int refersdt = ModelReader.getIntLegacy("refersdt", json);

        // Present only when "omsuid" exists. The builders pass it on as null otherwise.
        final Optional<AccountRecord> omsuidTwo = parseOriginalSender(json);

        final TimedCount tc = parseCardInfo(json);
        final boolean dontNoti = ModelReader.getBoolean(json, "dntcnt");

        // A missing "rmgtp" falls back to 1 before GroupType.from maps it.
        final GroupType rmgtp = GroupType.from(ModelReader.getIntOr(json, "rmgtp", 1));

        // The same "rpkbds" key is read twice: once as a raw optional string here and once parsed
        // into an ActionGrid below. The constructor receives both.
        final Optional<String> rpkbds = ModelReader.getOptionalString(json, "rpkbds");

        final Optional<ActionGrid> actionGrid = parseRpkbds(json);

        Optional<ShareCard> sCard = parseViaBot(json);
        final BotType botType = BotType.from(ModelReader.getIntOrZero(json, "btp"));

        // The card info tc and the bot type must be read before this point, because QuoteInfo
        // bundles them with the sender id, type, nick, signature and remark.
        final ExtendedChatMessage.QuoteInfo qi = new ExtendedChatMessage.QuoteInfo(msuid, senderType, unk, msu_sig, rmk, tc, botType);

        int mu = ModelReader.getInt(json, "mu");
        Optional<AppInfo> viashare = parseViaShare(json);
        // The "msg" value goes into finalMsg and the "alt" value read earlier goes into msg. Both
        // reach the constructor as separate arguments.
        String finalMsg = ModelReader.getString(json, "msg");
        String referuuid = ModelReader.getString(json, "referuuid");
        String amsnm = ModelReader.getString(json, "amsnm");
        long et = ModelReader.getLong(json, "et");
        // Only the exact value 1 counts as new. A missing key reads as zero and gives false.
        boolean isnew = ModelReader.getIntOrZero(json, "isnew") == 1;
        int minuteT = ModelReader.getIntOr(json, "minutet", 0);
        return new GroupChatMessage(qi, rrmk.orNull(), tuid, msrid, msgtp,
                finalMsg, uuid, mcs, timestamp, msg, tp,
                ivttp, notification, minver, refList, referobj, unregRefList, vibid, sdt, dontNoti, atuids, refuids, refersdt, omsuidTwo.orNull(),
                atall, rpkbds.orNull(), actionGrid.orNull(), sCard.orNull(), mu, viashare.orNull(), referuuid, amsnm, et, isnew, minuteT, rmgtp);
    }

    /**
     * Both "cc" and "mid" must be present. If either is missing, the shared NullTimedCount
     * instance is returned instead of a TimedCountImpl.
     */
    private static TimedCount parseCardInfo(final JsonObject json) {
        TimedCount tc = NullTimedCount.getInstance();
        if (json.has("cc") && json.has("mid")) {
            int cc = ModelReader.getIntLegacy("cc", json);
            long mid = ModelReader.getLong(json, "mid");
            tc = new TimedCountImpl(cc, mid);
        }
        return tc;
    }

    /**
     * Builds the original sender record from the "omsuid" group of keys. All the other keys are
     * read only when the id key is present.
     */
    private static Optional<AccountRecord> parseOriginalSender(final JsonObject json) {
        Optional<AccountRecord> aret = Optional.absent();
        if (json.has("omsuid")) {
            long omsuid = ModelReader.getLong(json, "omsuid");
            String omsusig = ModelReader.getString(json, "omsusig");
            String originRemark = ModelReader.getString(json, "ouanms");
            boolean isAnms = ModelReader.getBoolean(json, "ouisanms");
            // The display name known to RequestDispatcher wins. The name in "ounk" is used only
            // when that lookup returns an empty string.
            String displayName = RequestDispatcher.getInstance().getDisplayName(omsuid);
            if (displayName.isEmpty()) {
                displayName = ModelReader.getString(json, "ounk");
            }
            // The account type code comes from "outp" and is mapped through AccountType.from.
            AccountProfile.AccountType atp = AccountProfile.AccountType.from(ModelReader.getIntLegacy("outp", json));
            aret = Optional.of(new AccountRecord(omsuid, omsusig, displayName, atp, originRemark, isAnms));
        }
        return aret;
    }

    /**
     * Reads no room id and no room type fields. The target is the other user via "mstuid" and
     * "mstusig". It adds "pruuid" and "fsauid", which the group builder does not read.
     */
    public static PrivateChatMessage buildPrivateMessage(final JsonObject json) {
        long msuid = getMsgUserId(json);
        int senderType = getSenderType(json);
        String unk = ModelReader.getString(json, "unk");
        String rmk = ModelReader.getString(json, "rmk");
        String msu_sig = ModelReader.getString(json, "msusig");
        long tuid = ModelReader.getLong(json, "mstuid");
        String mstusig = ModelReader.getString(json, "mstusig");
        int msgtp = getMsgType(json);
        int ivttp = ModelReader.getIntOr(json, "ivttp", LinkType.DEFAULT.getValue());
        String uuid = getUuid(json);
        long mcs = getMsgCs(json);
        long timestamp = ModelReader.getLong(json, "tmstp");
        String msg = ModelReader.getString(json, "alt");
        int tp = getType(json);
        // Read with getStringOrNull and passed to the constructor as is.
        String emptyStringToNull = ModelReader.getStringOrNull(json, "pruuid");
        String notification = ModelReader.getString(json, "ntfctt");
        String minver = ModelReader.getString(json, "minver");
        String referobj = ModelReader.getString(json, "refern");
        List<RecallSummary.Participant> refList = parseReferences(json);

        final Optional<List<ExtendedChatMessage.Mention>> unregRefList = parseUnregReferences(json);

        long vibid = ModelReader.getLong(json, "vibet");
        int sdt = ModelReader.getIntLegacy("sdt", json);

        List<Long> atUids = parseAtUids(json);
        List<String> aus = parseAtNicks(json);
        ImmutableList<ContactEntry> atuids = UserIdListParser.buildUserList(atUids, aus);

        List<Long> refUids = parseRefUids(json);
        List<String> refNicks = parseRefNicks(json);
        ImmutableList<ContactEntry> refuids = UserIdListParser.buildUserList(refUids, refNicks);

        int refersdt = ModelReader.getIntLegacy("refersdt", json);

        final Optional<AccountRecord> omsuidTwo = parseOriginalSender(json);

        final TimedCount tc = parseCardInfo(json);
        final boolean dontNoti = ModelReader.getBoolean(json, "dntcnt");

        final Optional<String> rpkbds = ModelReader.getOptionalString(json, "rpkbds");

        final Optional<ActionGrid> actionGrid = parseRpkbds(json);
        Optional<ShareCard> sCard = parseViaBot(json);

        final BotType botType = BotType.from(ModelReader.getIntOrZero(json, "btp"));

        final ExtendedChatMessage.QuoteInfo qi = new ExtendedChatMessage.QuoteInfo(msuid, senderType, unk, msu_sig, rmk, tc, botType);
        Optional<AppInfo> viashare = parseViaShare(json);
        String referuuid = ModelReader.getString(json, "referuuid");
        long fsauid = ModelReader.getLong(json, "fsauid");
        // The message text is taken straight from the "msg" key, with no decryption, unlike the
        // secured builder.
        return new PrivateChatMessage(qi, tuid, msgtp,
                ModelReader.getString(json, "msg"), uuid, mcs, timestamp, msg, tp,
                ivttp, notification, minver, refList, referobj, unregRefList, vibid, sdt, dontNoti, atuids, refuids, refersdt, omsuidTwo.orNull(),
                rpkbds.orNull(), actionGrid.orNull(), sCard.orNull(), mstusig, emptyStringToNull, viashare.orNull(), referuuid, fsauid);
    }

    /**
     * Splits "ruid" on commas and drops empty pieces, so "3,,5," gives [3, 5]. Lists.transform
     * returns a lazy view, so each piece is converted to a long only when the element is read. A
     * malformed id therefore throws at that read and not inside this method.
     */
    private static List<Long> parseRefUids(final JsonObject json) {
        String ruid = ModelReader.getString(json, "ruid");
        return Lists.transform(Splitter.on(",").omitEmptyStrings().splitToList(ruid), Longs.stringConverter());
    }

    /**
     * Works the same way as parseAtNicks but reads the "runks" key. Elements that fail to read are
     * logged and dropped.
     */
    private static List<String> parseRefNicks(final JsonObject json) {
        List<String> aus = new ArrayList<>();
        if (json.has("runks")) {
            JsonArray atuns = ModelReader.getBundleArray(json, "runks");
            for (int i = 0; i < atuns.length(); i++) {
                try {
                    aus.add(atuns.get(i).toString());
                } catch (BankJsonException e) {
                    Logger.logError(e);
                }
            }
        }
        return aus;
    }

    /**
     * Each element of the "referobj" array becomes one Participant with an id, a name and an
     * optional remark. A missing key gives an empty list rather than absent.
     */
    private static List<RecallSummary.Participant> parseReferences(final JsonObject json) {
        List<RecallSummary.Participant> refList = new ArrayList<>();
        if (json.has("referobj")) {
            JsonArray jsonArray = ModelReader.getBundleArray(json, "referobj");
            for (int i = 0; i < jsonArray.length(); i++) {
                JsonObject bundleAt = ModelReader.getBundleAt(jsonArray, i);
                long referid = ModelReader.getLong(bundleAt, "referid");
                String refern = ModelReader.getString(bundleAt, "refern");
                // An empty remark is stored as absent, just like the room remark in the group
                // builder.
                Optional<String> referRrmk = Optional.fromNullable(Strings.emptyToNull(ModelReader.getString(bundleAt, "referrrmk")));
                RecallSummary.Participant pipt = new RecallSummary.Participant(referid, refern, referRrmk);
                refList.add(pipt);
            }
        }
        return refList;
    }

    /**
     * Follows the private builder, but also reads the room id, which the text decryption below
     * needs. It also keeps the raw "enct" ciphertext next to the resolved text.
     */
    public static SecuredPrivateChatMessage buildSecuredMessage(final JsonObject json) {
        long msuid = getMsgUserId(json);
        int senderType = getSenderType(json);
        String unk = ModelReader.getString(json, "unk");
        String rmk = ModelReader.getString(json, "rmk");
        String msu_sig = ModelReader.getString(json, "msusig");
        long tuid = ModelReader.getLong(json, "mstuid");
        String mstusig = ModelReader.getString(json, "mstusig");
        // Must be read before the resolveText call, which uses this room id together with the
        // ciphertext.
        long msrid = getMsgRoomId(json);
        int msgtp = getMsgType(json);
        int ivttp = ModelReader.getIntOr(json, "ivttp", LinkType.DEFAULT.getValue());
        String uuid = getUuid(json);
        long mcs = getMsgCs(json);
        long timestamp = ModelReader.getLong(json, "tmstp");
        String msg = ModelReader.getString(json, "alt");
        int tp = getType(json);
        String emptyStringToNull = ModelReader.getStringOrNull(json, "pruuid");
        String notification = ModelReader.getString(json, "ntfctt");
        String minver = ModelReader.getString(json, "minver");
        String referobj = ModelReader.getString(json, "refern");
        List<RecallSummary.Participant> refList = parseReferences(json);
        final Optional<List<ExtendedChatMessage.Mention>> unregRefList = parseUnregReferences(json);

        long vibid = ModelReader.getLong(json, "vibet");
        int sdt = ModelReader.getIntLegacy("sdt", json);

        List<Long> atUids = parseAtUids(json);
        List<String> aus = parseAtNicks(json);
        ImmutableList<ContactEntry> atuids = UserIdListParser.buildUserList(atUids, aus);

        List<Long> refUids = parseRefUids(json);
        List<String> refNicks = parseRefNicks(json);
        ImmutableList<ContactEntry> refuids = UserIdListParser.buildUserList(refUids, refNicks);

        int refersdt = ModelReader.getIntLegacy("refersdt", json);

        final Optional<AccountRecord> omsuidTwo = parseOriginalSender(json);

        final TimedCount tc = parseCardInfo(json);
        final boolean dontNoti = ModelReader.getBoolean(json, "dntcnt");

        // The text arrives encrypted; on failure the message text stays empty.
        JsonObject msgObject = ModelReader.getBundle(json, "msg");
        String enctString = ModelReader.getString(msgObject, "enct");
        String finalMsg = "";
        try {
            // Only RoomIdException and KeyLengthException are caught. Any other failure from
            // resolveText leaves this method.
            finalMsg = MessageTextResolver.getInstance().resolveText(msrid, enctString);
        } catch (RoomIdException | KeyLengthException e) {
            Logger.logError(e);
        }

        final Optional<String> rpkbds = ModelReader.getOptionalString(json, "rpkbds");

        final Optional<ActionGrid> actionGrid = parseRpkbds(json);

        Optional<ShareCard> sCard = parseViaBot(json);

        final BotType botType = BotType.from(ModelReader.getIntOrZero(json, "btp"));

        final ExtendedChatMessage.QuoteInfo qi = new ExtendedChatMessage.QuoteInfo(msuid, senderType, unk, msu_sig, rmk, tc, botType);

        Optional<AppInfo> viashare = parseViaShare(json);

        String referuuid = ModelReader.getString(json, "referuuid");

        // The ciphertext enctString is passed to the constructor in addition to the resolved
        // finalMsg.
        return new SecuredPrivateChatMessage(qi, tuid, msrid, msgtp,
                finalMsg, uuid, mcs, timestamp, msg, tp,
                ivttp, notification, minver, refList, referobj, unregRefList, vibid, sdt, dontNoti, atuids, refuids, refersdt, omsuidTwo.orNull(),
                enctString, rpkbds.orNull(), actionGrid.orNull(), sCard.orNull(), mstusig, emptyStringToNull, viashare.orNull(), referuuid);
    }

    /**
     * Like parseViaBot, this tests the key with ModelReader.hasKey and leaves mapping the nested
     * object to AppMapper.
     */
    private static Optional<AppInfo> parseViaShare(final JsonObject json) {
        Optional<AppInfo> opitionalViashare = Optional.absent();
        if (ModelReader.hasKey(json, "viashare")) {
            final JsonObject viashareB = ModelReader.getBundle(json, "viashare");
            opitionalViashare = Optional.of(AppMapper.parseApp(viashareB));
        }
        return opitionalViashare;
    }

    /**
     * Tells a missing key apart from an empty array. Without "unregreferobj" the result is absent.
     * With the key present it holds a list, which is empty when the array has no elements.
     */
    private static Optional<List<ExtendedChatMessage.Mention>> parseUnregReferences(final JsonObject json) {

        Optional<List<ExtendedChatMessage.Mention>> unregRefList = Optional.absent();

        final ImmutableList.Builder<ExtendedChatMessage.Mention> builder = ImmutableList.builder();

        if (json.has("unregreferobj")) {
            JsonArray jsonArray = ModelReader.getBundleArray(json, "unregreferobj");
            for (int i = 0; i < jsonArray.length(); i++) {
                JsonObject bundleAt = ModelReader.getBundleAt(jsonArray, i);
                // Each element carries only a name under "refern", which becomes one Mention.
                String refern = ModelReader.getString(bundleAt, "refern");

                ExtendedChatMessage.Mention mention = new ExtendedChatMessage.Mention(refern);

                builder.add(mention);
            }

            unregRefList = Optional.of(builder.build());
        }

        return unregRefList;
    }
}
