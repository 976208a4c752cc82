/*
 * Reads the data object of a JSON response into a ConversationDetail with one setter per field,
 * passing a fallback wherever the getter takes one.
 */
package com.lanvevo.f.o.a.b.d.parsers;

import com.lanvevo.core.chat.room.data.parser.ListParser;
import com.lanvevo.f.o.a.b.b.a.holder.ConversationDetail;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class BlackStatusLoader extends JsonHelper {
    public static void loadBlackStatus(String json, ConversationDetail reading) throws BankJsonException {
        JsonObject d = getDataObject(JsonHelper.parse(json));
        reading.setId(getLong(d, ""));
        reading.setKind(getIntLegacy("", d));
        // An absent optional list is replaced by a new empty ArrayList before it is stored.
        reading.setMessages((List)ListParser.readOptionalList("", d).or(new ArrayList<>()));
        // Muted is true only for an existsBlack value of exactly 1; any other number gives false.
        reading.setMuted(getInt(d, "existsBlack") == 1);
        // The fallback code 1 goes to GroupType.from when the key is absent.
        reading.setGroupType(GroupType.from(getIntOr(d, "", 1)));
        reading.setTitle(getStringOrNull(d, ""));
        reading.setSubtitle(getStringOrNull(d, "rdes"));
        reading.setCount(getIntOrZero(d, "rcid"));
        reading.setTimestamp(getLongOrZero(d, "drnat").longValue());
        reading.setStarred(getBooleanDefaultTrue(d, ""));
        reading.setAvatar(getStringOrNull(d, ""));
        reading.setUpdatedAt(getLongOrZero(d, "").longValue());
        reading.setCreatedAt(getLongOrZero(d, "").longValue());
        reading.setArchived(getBoolean(d, ""));
        reading.setAllowBlacklist(getBoolean(d, "ermab"));
    }
}
