/*
 * Parses certification entries from the "cl" array of a response's data object. applyGroupList
 * produces GroupCertificationInfo keyed by "uid", and applyUserRelations produces
 * UserCertificationInfo keyed by "rid". Both methods follow the same steps: they skip elements
 * whose id text is null or empty, attach a CertificationDetailInfo only when "info" is present,
 * and parse the id and "tp" text into numbers. The completed list replaces the target's groups or
 * tags in one call at the end.
 */
package com.lanvevo.f.o.a.b.d.user;

import com.lanvevo.client.service.api.remote.call.response.contact.GroupList;
import com.lanvevo.client.service.api.remote.call.response.contact.TagList;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.alsara.lib.behind.client.datamodel.UserCertificationInfo;
import com.alsara.lib.behind.client.datamodel.CertificationInfo.CertificationDetailInfo;
import com.alsara.lib.behind.client.api.message.JsonHelper;

import java.util.ArrayList;
import java.util.List;

public class UserProfileParser extends JsonHelper {

    /**
     * These static key names are shared by both methods. They are not final, so reassigning one
     * changes what both methods read.
     */
    private static String uidKey = "uid";
    private static String typeKey = "tp";
    private static String clusterKey = "cl";
    private static String ridKey = "rid";
    private static String infoKey = "info";
    private static String nameKey = "name";
    private static String iconKey = "icon";
    private static String descriptionKey = "description";

    public static void applyGroupList(final String json, final GroupList groupList) throws BankJsonException {
        final JsonObject jsonObject = getDataObject(parse(json));
        final JsonArray array = jsonObject.getArray(clusterKey);
        final List<GroupCertificationInfo> groups = new ArrayList<GroupCertificationInfo>();
        for (int i = 0; i < array.length(); ++i) {
            final JsonObject object = array.getObject(i);
            final String idText = object.optString(uidKey);
            final String certTypeText = object.optString(typeKey);
            // An element with a null or empty id is dropped without error. For example, idText
            // "42" with certTypeText "1" gives groupId 42 and certType 1. A non-numeric id or "tp"
            // text makes parseLong or parseInt throw, which aborts the whole call before
            // setGroups, leaving the target unchanged.
            if (idText != null && !idText.equals("")) {
                final GroupCertificationInfo groupCertificationInfo = new GroupCertificationInfo();
                // The detail is built only when the optString form of "info" is non-null and
                // non-empty. Its name, icon and description are then read from the object form of
                // the same key. Otherwise the detail is never set.
                if (object.optString(infoKey) != null && !"".equals(object.optString(infoKey))) {
                    final JsonObject optObject = object.optObject(infoKey);
                    final CertificationDetailInfo certificationDetailInfo = new CertificationDetailInfo();
                    certificationDetailInfo.setDescription(optObject.optString(descriptionKey));
                    certificationDetailInfo.setIcon(optObject.optString(iconKey));
                    certificationDetailInfo.setName(optObject.optString(nameKey));
                    groupCertificationInfo.setDetail(certificationDetailInfo);
                }
                groupCertificationInfo.setCertType(Integer.parseInt(certTypeText));
                groupCertificationInfo.setGroupId(Long.parseLong(idText));
                groups.add(groupCertificationInfo);
            }
        }
        groupList.setGroups(groups);
    }

    public static void applyUserRelations(final String json, final TagList tagList) throws BankJsonException {
        final JsonObject jsonObject = getDataObject(parse(json));
        final JsonArray array = jsonObject.getArray(clusterKey);
        final List<UserCertificationInfo> tags = new ArrayList<UserCertificationInfo>();
        for (int i = 0; i < array.length(); ++i) {
            final JsonObject object = array.getObject(i);
            final String idText = object.optString(ridKey);
            final String certTypeText = object.optString(typeKey);
            // Same filter as the group method, but keyed on "rid". The numeric parses run here in
            // the order uid, then cert type. Either parse can still throw and stop the loop before
            // setTags.
            if (idText != null && !idText.equals("")) {
                final UserCertificationInfo userCertificationInfo = new UserCertificationInfo();
                if (object.optString(infoKey) != null && !"".equals(object.optString(infoKey))) {
                    final JsonObject optObject = object.optObject(infoKey);
                    final CertificationDetailInfo certificationDetailInfo = new CertificationDetailInfo();
                    certificationDetailInfo.setDescription(optObject.optString(descriptionKey));
                    certificationDetailInfo.setIcon(optObject.optString(iconKey));
                    certificationDetailInfo.setName(optObject.optString(nameKey));
                    userCertificationInfo.setDetail(certificationDetailInfo);
                }
                userCertificationInfo.setUid(Long.parseLong(idText));
                userCertificationInfo.setCertType(Integer.parseInt(certTypeText));
                tags.add(userCertificationInfo);
            }
        }
        tagList.setTags(tags);
    }
}
