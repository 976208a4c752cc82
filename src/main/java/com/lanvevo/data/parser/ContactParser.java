/*
 * Converts rows of phone contact data, each a map of string columns, into LabelRow objects.
 * parseContacts runs parseContact over every map in iteration order, and parseContact assembles a
 * row from six per-field helpers. The helpers for the mobile number and type are public, so
 * callers can read just those fields from a raw map. No exception is caught, so one failing entry
 * ends the whole parse.
 */
package com.lanvevo.data.parser;

import com.lanvevo.core.data.model.contact.LabelRow;
import com.alsara.lib.behind.client.settings.MapReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录联系人解析工具。
 */
public final class ContactParser {
    public static List<LabelRow> parseContacts(Iterable<Map<String, String>> rawEntries) {
        List<LabelRow> entries = new ArrayList<>();
        for (Map<String, String> map : rawEntries) {
            entries.add(parseContact(map));
        }
        return entries;
    }

    public static String parseMobileNumber(Map<String, String> rawEntry) {
        return MapReader.decode(MapReader.getString(rawEntry, "mobile_number"));
    }

    public static String parseType(Map<String, String> rawEntry) {
        return MapReader.decode(MapReader.getString(rawEntry, "type"));
    }

    private static LabelRow parseContact(Map<String, String> rawEntry) {
        int contactId = parseContactId(rawEntry);
        String name = parseContactName(rawEntry);
        String namePinyin = parseNamePinyin(rawEntry);
        String nameAcronym = parseNameAcronym(rawEntry);
        String mobileNumber = parseMobileNumber(rawEntry);
        String type = parseType(rawEntry);

        return new LabelRow(contactId, name, namePinyin, nameAcronym, mobileNumber, type);
    }

    private static int parseContactId(Map<String, String> rawEntry) {
        return MapReader.getInt(rawEntry, "contact_id");
    }

    private static String parseContactName(Map<String, String> rawEntry) {
        return MapReader.decode(
                MapReader.getString(rawEntry, "name"));
    }

    /**
     * name_acronym and name_pinyin are returned as read, without the MapReader.decode step that
     * name, mobile_number and type go through.
     */
    private static String parseNameAcronym(Map<String, String> rawEntry) {
        return MapReader.getString(rawEntry, "name_acronym");
    }

    private static String parseNamePinyin(Map<String, String> rawEntry) {
        return MapReader.getString(rawEntry, "name_pinyin");
    }
}
