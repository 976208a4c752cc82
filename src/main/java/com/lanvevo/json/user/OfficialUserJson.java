/*
 * Maps an official account between a JsonObject and the ContactInfo class from the chat bot
 * package. parseOfficial reads each key into a local and passes all seventeen values to one
 * constructor. writeOfficial writes "tp" as the OFFICIAL account type, so the dispatcher sends the
 * object back to parseOfficial.
 */
package com.lanvevo.json.user;

import com.lanvevo.chat.notify.bot.ContactInfo;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class OfficialUserJson extends JsonHelper {

    public static ContactInfo parseOfficial(final JsonObject obj) {
        final long userId = getLong(obj, "id");
        final String pt = getString(obj, "pt");
        final boolean ol = getBoolean(obj, "ol");
        final long lat = getLong(obj, "lat");

        // Without an "ft" key the state becomes OnlineState.UNKNOWN rather than whatever a plain
        // integer read would give for a missing key.
        final int ftvalue = getIntOrDefault(obj, "ft", OnlineState.UNKNOWN.getValue());
        final OnlineState ft = OnlineState.from(ftvalue);

        final boolean ifdc = getBoolean(obj, "ifdc");
        final boolean rmv = getBoolean(obj, "rmv");

        final String un = getString(obj, "un");

        final String unk = getString(obj, "unk");
        final String py = getString(obj, "py");
        final String pys = getString(obj, "pys");

        final String sig = getString(obj, "sig");
        // "des" is read with getString here, while the bot and general parsers use getStringOrNull
        // for the same key.
        final String des = getString(obj, "des");

        final String rmk = getString(obj, "rmk");
        final String rmkpy = getString(obj, "rmkpy");
        final String rmkpys = getString(obj, "rmkpys");

        final boolean ehm = getBoolean(obj, "ehm");

        // The argument order differs from the read order above, so a new field must be placed
        // according to the constructor's parameters.
        final ContactInfo contact
            = new ContactInfo(userId, pt, ol, lat, ft, ifdc, rmv, un, des, unk, py, pys, sig, ehm, rmk, rmkpy, rmkpys);
        return contact;
    }

    /**
     * Unlike writeBot, this writes the names, remark, portrait and username with plain put even
     * when empty. Only "des", the three flags, "lat" and "ft" are conditional.
     */
    public static JsonObject writeOfficial(final ContactInfo contact) {
        return new ModelBuilder().put("tp", AccountProfile.AccountType.OFFICIAL.getValue())
                                        .put("id", contact.getId())
                                        .put("unk", contact.getDisplayName())
                                        .put("py", contact.getSecondaryName())
                                        .put("pys", contact.getTertiaryName())
                                        .put("sig", contact.getRemark())
                                        .put("pt", contact.getRawPortrait())
                                        .putIfNotEmpty("des", contact.getAvatarUrl().or(""))
                                        .put("un", contact.getUsername())
                                        .putIfTrue("ifdc", contact.isMarkedOfficial())
                                        .putIfTrue("rmv", contact.isSelected())
                                        .putIfTrue("ol", contact.isMarkedOnline())
                                        .putIf(contact.hasTimestamp(), "lat", contact.getTimestamp())
                                        .putIf(contact.hasPresenceState(), "ft", contact.getPresenceState().getValue())
                                        .put("rmk", contact.getAlias())
                                        .put("rmkpy", contact.getNickname())
                                        .put("rmkpys", contact.getDescription())
                                        .put("ehm", contact.isVisible())
                        .getBundle();
    }

}
