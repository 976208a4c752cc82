package com.lanvevo.json.user;

import com.google.common.base.Optional;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.NullTimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;

/**
 * Reads and writes general user profiles; the writer emits only the fields that are set.
 */
final class GeneralUserJson extends JsonHelper {

    public static ChatProfile parseGeneral(final JsonObject obj) {
        final ChatProfile contact = new ChatProfile(getLong(obj, "id"));
        contact.setNick(getString(obj, "unk"));
        contact.setNickPinyin(getString(obj, "py"));
        contact.setNickPinyinShort(getString(obj, "pys"));
        // Contact name
        contact.setAlias(getString(obj, "cn"));
        contact.setRemark(getString(obj, "cnpy"));
        contact.setNote(getString(obj, "cna"));

        // The "cc" and "mid" pair is read into a timed count; if either is missing a shared null
        // instance is used.
        contact.setBotType(parseLocation(obj).or(NullTimedCount.getInstance()));

        contact.setPortrait(getString(obj, "pt"));
        contact.setOnline(getBoolean(obj, "ol"));
        contact.setLastActiveTime(getLong(obj, "lat"));

        contact.setSignature(getString(obj, "sig"));
        contact.setUsername(getStringOrNull(obj, "un"));
        contact.setDesc(getStringOrNull(obj, "des"));
        contact.setBlocked(getBoolean(obj, "ib"));
        contact.setRemoved(getBoolean(obj, "rmv"));
        contact.setDeletedContact(getBoolean(obj, "ifdc"));

        contact.setMemo(getString(obj, "rmk"));
        contact.setMemoPinyin(getString(obj, "rmkpy"));
        contact.setMemoPinyinShort(getString(obj, "rmkpys"));

        // The online state is changed only when "ft" is present, so the profile's own default
        // stays otherwise.
        if (obj.has("ft")) { // Online state
            contact.setOnlineState(OnlineState.from(readInt("ft", obj)));
        }

        contact.setHistoryEnabled(getBoolean(obj, "ehm"));

        return contact;
    }

    /**
     * Returns a string, unlike the other writers, which return a JSON object.
     */
    public static String writeGeneral(final ChatProfile user) {
        final JsonObject obj = ModelFactory.newBundle();

        if (user.hasNick()) {
            putString(obj, "unk", user.getNick());
        }

        if (user.hasNickPinyin()) {
            putString(obj, "py", user.getNickPinyin());
        }

        if (user.hasNickPinyinShort()) {
            putString(obj, "pys", user.getNickPinyinShort());
        }

        if (user.hasPortrait()) {
            putString(obj, "pt", user.getPortrait());
        }

        // Count and time go out together so parseLocation finds both keys it needs.
        if (user.hasSettings()) {
            putInt(obj, "cc", user.getSettings().getCount());
            putLong(obj, "mid", user.getSettings().getTime());
        }

        if (user.hasAlias()) {
            putString(obj, "cn", user.getAlias());
        }

        // Written from getRemark2 while hasRemark guards it, and read back through setRemark.
        if (user.hasRemark()) {
            putString(obj, "cnpy", user.getRemark2());
        }

        if (user.hasNote()) {
            putString(obj, "cna", user.getNote());
        }

        if (user.hasLastActiveTime()) {
            putLong(obj, "lat", user.getLastActiveTime());
        }

        if (user.hasOnlineState()) {
            putInt(obj, "ft", user.getOnlineState().getValue());
        }

        if (user.hasMemo()) {
            putString(obj, "rmk", user.getMemo());
        }

        if (user.hasMemoPinyin()) {
            putString(obj, "rmkpy", user.getMemoPinyin());
        }

        if (user.hasMemoPinyinShort()) {
            putString(obj, "rmkpys", user.getMemoPinyinShort());
        }

        if (user.hasSignature()) {
            putString(obj, "sig", user.getSignature());
        }

        if (user.getDesc().isPresent()) {
            putString(obj, "des", user.getDesc().get());
        }

        // The builder wraps the conditionally filled object and adds id, type and the flags last.
        return new ModelBuilder(obj).put("id", user.getId())
                                            .put("tp", user.getType().getValue())
                                            .putIfNotEmpty("un", user.getOptionalUsername().or(""))
                                            .putIfTrue("ib", user.isBlocked())
                                            .putIfTrue("ol", user.isOnline())
                                            .putIfTrue("rmv", user.isRemoved())
                                            .putIfTrue("ifdc", user.isDeletedContact())
                                            .put("ehm", user.isHistoryEnabled())
                        .getBundle().toString();
    }

    /**
     * Both "cc" and "mid" must be present; one alone gives absent.
     */
    private static Optional<TimedCount> parseLocation(final JsonObject obj) {
        Optional<TimedCount> location = Optional.absent();
        final Optional<Integer> cc = optInt(obj, "cc");
        final Optional<Long> midOptional = optLong(obj, "mid");
        if (cc.isPresent() && midOptional.isPresent()) {
            location = Optional.of((TimedCount) new TimedCountImpl(cc.get(), midOptional.get()));
        }
        return location;
    }

}
