/*
 * Maps an ordinary user profile between a JsonObject and a ChatProfile. parseGeneral creates the
 * profile from "id" and sets each field through a setter, filling the settings with a TimedCount
 * from parseLocation or the NullTimedCount instance. writeGeneral writes each field only when its
 * has-check passes, then wraps that same object in a ModelBuilder to add the id, type and flag
 * keys, and returns the text. The dispatcher sends every account type other than OFFICIAL and BOT
 * here when parsing.
 */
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

final class GeneralUserJson extends JsonHelper {

    /**
     * Returns a ChatProfile even when "tp" was UNKNOWN or any other value that is neither official
     * nor bot, because the dispatcher's default branch lands here.
     */
    public static ChatProfile parseGeneral(final JsonObject obj) {
        final ChatProfile contact = new ChatProfile(getLong(obj, "id"));
        contact.setDisplayName(getString(obj, "unk"));
        contact.setSecondaryName(getString(obj, "py"));
        contact.setTertiaryName(getString(obj, "pys"));
        // Contact name
        contact.setAlias(getString(obj, "cn"));
        contact.setRemark(getString(obj, "cnpy"));
        contact.setNote(getString(obj, "cna"));

        // Settings are never left null: without both "cc" and "mid" the shared NullTimedCount
        // instance is used.
        contact.setSettings(parseLocation(obj).or(NullTimedCount.getInstance()));

        contact.setPortrait(getString(obj, "pt"));
        contact.setMarkedOnline(getBoolean(obj, "ol"));
        contact.setTimestampValue(getLong(obj, "lat"));

        contact.setSummaryText(getString(obj, "sig"));
        contact.setExtra(getStringOrNull(obj, "un"));
        contact.setAvatarUrl(getStringOrNull(obj, "des"));
        contact.setDefault(getBoolean(obj, "ib"));
        contact.setSelected(getBoolean(obj, "rmv"));
        contact.setOfficial(getBoolean(obj, "ifdc"));

        contact.setTitle(getString(obj, "rmk"));
        contact.setSubtitle(getString(obj, "rmkpy"));
        contact.setDescriptionText(getString(obj, "rmkpys"));

        // Presence is set only when "ft" exists; otherwise the profile keeps whatever presence
        // state its constructor gave it.
        if (obj.has("ft")) { // Online state
            contact.setPresenceState(OnlineState.from(readInt("ft", obj)));
        }

        contact.setVisible(getBoolean(obj, "ehm"));

        return contact;
    }

    /**
     * Returns a String rather than a JsonObject, which is why the dispatcher does not call
     * toString on this result.
     */
    public static String writeGeneral(final ChatProfile user) {
        final JsonObject obj = ModelFactory.newBundle();

        if (user.hasDisplayName()) {
            putString(obj, "unk", user.getDisplayName());
        }

        if (user.hasSecondaryName()) {
            putString(obj, "py", user.getSecondaryName());
        }

        if (user.hasTertiaryName()) {
            putString(obj, "pys", user.getTertiaryName());
        }

        if (user.hasPortrait()) {
            putString(obj, "pt", user.getRawPortrait());
        }

        // "cc" and "mid" are written together, matching parseLocation, which needs both to rebuild
        // the settings.
        if (user.isSettingsActive()) {
            putInt(obj, "cc", user.getSettings().getCount());
            putLong(obj, "mid", user.getSettings().getTime());
        }

        if (user.hasAlias()) {
            putString(obj, "cn", user.getAlias());
        }

        // Written from getLocalRemark while hasRemark guards it, and read back through setRemark.
        if (user.hasRemark()) {
            putString(obj, "cnpy", user.getLocalRemark());
        }

        if (user.hasNote()) {
            putString(obj, "cna", user.getNote());
        }

        if (user.hasTimestamp()) {
            putLong(obj, "lat", user.getTimestamp());
        }

        if (user.hasPresenceState()) {
            putInt(obj, "ft", user.getPresenceState().getValue());
        }

        if (user.hasTitle()) {
            putString(obj, "rmk", user.getTitle());
        }

        if (user.hasSubtitle()) {
            putString(obj, "rmkpy", user.getSubtitle());
        }

        if (user.hasDescription()) {
            putString(obj, "rmkpys", user.getDescription());
        }

        if (user.hasExtra()) {
            putString(obj, "sig", user.getRemark());
        }

        if (user.getAvatarUrl().isPresent()) {
            putString(obj, "des", user.getAvatarUrl().get());
        }

        // The builder wraps obj, so these keys are added to the fields written above; "id", "tp"
        // and "ehm" are written unconditionally, and the flags only when true.
        return new ModelBuilder(obj).put("id", user.getId())
                                            .put("tp", user.getType().getValue())
                                            .putIfNotEmpty("un", user.getExtraOptional().or(""))
                                            .putIfTrue("ib", user.isDefault())
                                            .putIfTrue("ol", user.isMarkedOnline())
                                            .putIfTrue("rmv", user.isSelected())
                                            .putIfTrue("ifdc", user.isMarkedOfficial())
                                            .put("ehm", user.isVisible())
                        .getBundle().toString();
    }

    /**
     * Example: {"cc": 3, "mid": 10} gives a TimedCountImpl of 3 and 10, while {"cc": 3} alone
     * gives absent, which parseGeneral turns into NullTimedCount.
     */
    private static Optional<TimedCount> parseLocation(final JsonObject obj) {
        Optional<TimedCount> location = Optional.absent();
        final Optional<Integer> cc = getOptionalInt(obj, "cc");
        final Optional<Long> midOptional = getOptionalLong(obj, "mid");
        if (cc.isPresent() && midOptional.isPresent()) {
            location = Optional.of((TimedCount) new TimedCountImpl(cc.get(), midOptional.get()));
        }
        return location;
    }

}
