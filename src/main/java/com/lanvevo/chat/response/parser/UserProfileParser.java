/*
 * Reads a single profile object into an ItemDescriptor. It collects strings, a picture flag and
 * two long-to-string maps. It also includes notification settings, which SettingsParser parses
 * from the whole object.
 */
package com.lanvevo.chat.response.parser;

import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.core.chat.room.data.parser.SettingsParser;
import com.lanvevo.f.o.a.c.c.a.updates.ItemDescriptor;
import com.alsara.corefeatures.chat.codec.map.LongStringMapCodec;
import com.alsara.corefeatures.chat.codec.map.LongStringMapCodecAlt;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.Map;

final class UserProfileParser extends ModelReader
{
    public static ItemDescriptor parseProfile(final JsonObject data) {
        final String identityKey = getString(data, "unk");
        final String phoneNumber = getString(data, "py");
        final String displayName = getString(data, "pys");
        // "rrmk" is decoded with LongStringMapCodecAlt, while "ranms" further down uses
        // LongStringMapCodec.
        final Map<Long, String> contexts = LongStringMapCodecAlt.decodeMap(getBundleArray(data, "rrmk"));
        final String pictureUrl = getString(data, "pt");
        final boolean hasPicture = getBoolean(data, "hp");
        // The OrNull reads cover fields that may be missing, which come through as null. The plain
        // getString reads are used for the other strings.
        final String privateEmail = getStringOrNull(data, "eml");
        final NotifySettings notifySettings = SettingsParser.parseSettings(data);
        final String publicEmail = getStringOrNull(data, "peml");
        final String nickname = getStringOrNull(data, "un");
        final String description = getStringOrNull(data, "des");
        final String mobileBinding = getStringOrNull(data, "mobile_bind");
        final Map<Long, String> names = LongStringMapCodec.decodeMap(getBundleArray(data, "ranms"));
        // The constructor order differs from the read order. The public email comes before the
        // private one, and the phone number and display name come near the end.
        return new ItemDescriptor(identityKey, contexts, pictureUrl, hasPicture, publicEmail, privateEmail, notifySettings, nickname, description, mobileBinding, phoneNumber, displayName, names);
    }
}
