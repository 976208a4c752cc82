/*
 * Fills a ThreadDetail from the data object of a JSON response. Scalar fields are copied with one
 * setter each, and the group type code goes through GroupType.from. Two member arrays become lists
 * of ContactGroupMember through parseUserList. Only the outer parse can throw BankJsonException to
 * the caller; failures inside the member lists are absorbed.
 */
package com.lanvevo.f.o.a.b.d.parsers;

import com.lanvevo.f.o.a.b.b.a.d.ContactGroupMember;
import com.lanvevo.f.o.a.b.b.a.holder.ThreadDetail;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public final class UserProfileLoader extends JsonHelper {
    public static void loadUserProfile(String json, ThreadDetail reading) throws BankJsonException {
        fillUserProfile(getDataObject(parse(json)), reading);
    }

    private static void fillUserProfile(JsonObject mo, ThreadDetail reading) {
        reading.setGroupId(getLong(mo, ""));
        reading.setTitle(getString(mo, ""));
        reading.setDescription(getString(mo, "rdes"));
        reading.setAvatar(getString(mo, ""));
        reading.setEnabled(getBoolean(mo, ""));
        reading.setPageSize(getIntOrZero(mo, ""));
        reading.setHidden(getBoolean(mo, ""));
        reading.setCategory(getString(mo, ""));
        reading.setPinned(getBoolean(mo, ""));
        reading.setUpdateTime(getLong(mo, "ouid"));
        reading.setSummary(getString(mo, "rcid"));
        reading.setCover(getString(mo, ""));
        // The value of GroupType.UNKNOW is passed as the fallback code when the key is absent.
        reading.setGroupType(GroupType.from(getIntOr(mo, "", GroupType.UNKNOW.getValue())));
        reading.setItems(parseUserList(mo, ""));
        reading.setManagers(parseUserList(mo, ""));
    }

    /**
     * Returns an empty list when the key is absent. A BankJsonException inside the loop ends it
     * silently, so the caller gets the members read before the failure, with no log.
     */
    private static List<ContactGroupMember> parseUserList(JsonObject jMI, String key) {
        List<ContactGroupMember> items = new ArrayList();
        if (jMI.has(key)) {
            try {
                JsonArray array = jMI.getArray(key);

                for(int i = 0; i < array.length(); ++i) {
                    JsonObject item = array.getObject(i);
                    long userId = getLong(item, "uid");
                    String nick = getString(item, "");
                    String avatar = getString(item, "");
                    String remark = getString(item, "");
                    AccountProfile.AccountType type = AccountProfile.AccountType.from(getInt(item, ""));
                    // The join time falls back to 0, and the member level falls back to the value
                    // of NORMAL_MEMBER before MemberLevel.from converts it.
                    long joinAt = getLongOrZero(item, "lat");
                    boolean isMute = getBoolean(item, "");
                    ContactGroupMember.MemberLevel level = ContactGroupMember.MemberLevel.from(getIntOr(item, "", ContactGroupMember.MemberLevel.NORMAL_MEMBER.getValue()));
                    // The constructor order is userId, type, nick, remark, avatar, level, joinAt,
                    // isMute, which differs from the read order above.
                    items.add(new ContactGroupMember(userId, type, nick, remark, avatar, level, joinAt, isMute));
                }
            } catch (BankJsonException e) {
            }
        }

        return items;
    }
}
