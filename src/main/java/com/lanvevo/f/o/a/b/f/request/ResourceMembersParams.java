/*
 * Builds the members request for one resource: its id under "rid", an optional comma-joined id
 * list under "uids", and an optional array of titled member sections under "mids". Absent optional
 * inputs become empty lists, so an absent or empty list leaves its key out.
 */
package com.lanvevo.f.o.a.b.f.request;

import com.google.common.collect.ImmutableList;
import com.lanvevo.f.n.contact.ContactSection;
import com.lanvevo.f.o.a.b.b.b.query.IdMembersData;
import com.lanvevo.util.sign.SignUtil;
import com.alsara.lib.behind.client.bundle.ParamsBase;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.List;

public final class ResourceMembersParams extends ParamsBase {

    /**
     * @see IdMembersData
     */
    public static JsonObject toRequest(IdMembersData request) {
        List<TimedCount> members;
        JsonObject object = newObject();

        put(object, "rid", request.getId());

        // An absent Optional falls back to an empty immutable list, so the single isEmpty check
        // covers both the absent and the empty case.
        List<Long> ids = request.getIds().or(ImmutableList.<Long>of());

        if (!ids.isEmpty())
            putString(object, "uids", StringUtils.join2(ids, ','));

        List<ContactSection> sections = request.getMembers().or(ImmutableList.<ContactSection>of());

        if (!sections.isEmpty()) {
            JsonArray sectionsValue = newArray();
            // Each section becomes one object holding its title under "rmk" and its members under
            // "mid", and the sections keep their list order.
            for (ContactSection section : sections) {
                String title = section.getTitle();
                JsonObject sectionObject;
                JsonArray membersValue = newArray();
                for (TimedCount member : members = section.getItems()) {
                    // Each member is passed through SignUtil.signModel, and the returned value is
                    // added in item order.
                    membersValue.add(SignUtil.signModel(member));
                }
                sectionObject = newObject();
                sectionObject.put("rmk", title);
                sectionObject.put("mid", membersValue);
                sectionsValue.add(sectionObject);
            }

            put(object, "mids", sectionsValue);
        }

        return object;
    }
}
