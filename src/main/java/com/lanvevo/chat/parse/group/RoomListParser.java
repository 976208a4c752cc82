/*
 * Fills a ContactListHolder from one response. The "ul" array always becomes the applies list of
 * request items. The "rl" and "crl" arrays, when present, become contact and recommended room
 * lists tagged NORMAL_GROUP and CHANNEL_GROUP. parseMemberList and parseRoomList map their arrays
 * in order through parseMember or parseRoom, and parseRoom also builds each room's admin members
 * from its optional "admin" array.
 */
package com.lanvevo.chat.parse.group;

import com.lanvevo.f.o.a.b.b.a.d.ContactGroupMember;
import com.lanvevo.f.o.a.b.b.a.d.ContactGroupMember.MemberLevel;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class RoomListParser extends JsonHelper {

    public static void parseInto(String data, ContactListHolder result) throws BankJsonException {
        JsonObject object = getDataObject(parse(data));
        result.setApplies(parseMemberList(getBundleArray(object, "ul")));
        // When "rl" or "crl" is absent the matching setter is not called, so the holder keeps
        // whatever it held before instead of getting an empty list.
        if (object.has("rl")) {
            result.setContacts(parseRoomList(getBundleArray(object, "rl"), GroupType.NORMAL_GROUP));
        }
        if (object.has("crl")) {
            result.setRecommended(parseRoomList(getBundleArray(object, "crl"), GroupType.CHANNEL_GROUP));
        }
    }

    private static List<ContactListHolder.ContactRequestItem> parseMemberList(JsonArray array) {
        List<ContactListHolder.ContactRequestItem> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(parseMember(getBundleAt(array, i)));
        }
        return list;
    }

    /**
     * Two ContactInfo classes are in scope; the imported one holds a person's name parts, so the
     * room type is written with its full package name.
     */
    private static List<com.lanvevo.f.o.a.b.b.a.d.ContactInfo> parseRoomList(JsonArray array, GroupType groupType) {
        List<com.lanvevo.f.o.a.b.b.a.d.ContactInfo> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(parseRoom(getBundleAt(array, i), groupType));
        }
        return list;
    }

    private static ContactListHolder.ContactRequestItem parseMember(JsonObject object) {
        long userId = getLong(object, "uid");
        AccountType type = AccountType.from(getInt(object, "tp"));
        String name = getString(object, "unk");
        String pinyin = getString(object, "py");
        String pyShort = getString(object, "pys");
        ContactInfo info = new ContactInfo(name, pinyin, pyShort);
        String photo = getOptionalString(object, "pt").orNull();
        String sign = getString(object, "sig");
        String userName = getOptionalString(object, "un").orNull();
        String description = getOptionalString(object, "des").orNull();
        int status = getInt(object, "st");
        boolean hasSendRequest = getBoolean(object, "ehm");
        // The final argument is fixed at false here, while SimpleRoomListParser reads that flag
        // from "irm".
        return new ContactListHolder.ContactRequestItem(userId, type, info, photo, sign, userName, description,
                status, hasSendRequest, false);
    }

    private static com.lanvevo.f.o.a.b.b.a.d.ContactInfo parseRoom(JsonObject object, GroupType groupType) {
        long roomId = getLong(object, "rid");
        String name = getString(object, "rn");
        String photo = getString(object, "pt");
        String des = getString(object, "rdes");
        String roomclass = getString(object, "rcls");
        long createId = getLong(object, "cuid");
        boolean allowNormalMemberPost = getBoolean(object, "cp");
        long memberNum = getLong(object, "rnmbr");
        List<ContactGroupMember> list = new ArrayList<>();
        // Rooms without an "admin" key get an empty admin list.
        if (object.has("admin")) {
            // A BankJsonException while reading the array or any admin ends the loop silently.
            // Admins added before the failure stay, later ones are lost, and the room is still
            // returned: with four admins and the third failing, the room carries the first two.
            try {
                JsonArray admin = object.getArray("admin");
                for (int i = 0; i < admin.size(); i++) {
                    JsonObject memberObj = admin.getObject(i);
                    long userId = getLong(memberObj, "uid");
                    AccountType type = AccountType.from(getInt(memberObj, "tp"));
                    String logo = getString(memberObj, "pt");
                    String sign = getString(memberObj, "sig");
                    String adminName = getString(memberObj, "unk");
                    long atTime = getLongOrZero(memberObj, "lat");
                    boolean isOnline = getBoolean(memberObj, "ol");
                    // When "upi" is missing, the value of NORMAL_ADMIN is passed to
                    // MemberLevel.from as the default.
                    MemberLevel memberLevel = MemberLevel.from(getIntOr(memberObj, "upi", MemberLevel.NORMAL_ADMIN.getValue()));
                    ContactGroupMember groupMember = new ContactGroupMember(
                            userId, type, logo, sign, adminName, memberLevel, atTime, isOnline);
                    list.add(groupMember);
                }
            } catch (BankJsonException ignore) {
            }
        }
        return new com.lanvevo.f.o.a.b.b.a.d.ContactInfo(groupType, roomId, name, photo, createId, allowNormalMemberPost, memberNum, des, roomclass, list);
    }

}
