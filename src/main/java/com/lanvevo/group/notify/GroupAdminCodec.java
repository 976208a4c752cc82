/*
 * Converts an AddGroupAdminEvent to and from JSON. decode parses the string, collects each
 * "user_list" entry's "user_id" in array order and reads a group type, falling back to
 * NORMAL_GROUP's value. encode rebuilds the same array of one-field objects and adds the
 * ADD_GROUP_ADMIN message type and the group's value.
 */
package com.lanvevo.group.notify;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.AddGroupAdminEvent;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.ModelFactory;
import com.alsara.lib.behind.client.bundle.ModelParser;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.bundle.json.JsonArray;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class GroupAdminCodec extends ModelParser {

    public static AddGroupAdminEvent decode(String model) throws BankJsonException {
        JsonObject bundle = ModelFactory.parseBundle(model);
        List<Long> observers = new ArrayList<>();
        JsonArray observeArray = getArray(bundle, "user_list");
        // An empty "user_list" means the loop never runs and the event has no ids; duplicate ids
        // are kept in the order they appear.
        for (int i = 0; i < observeArray.size(); i++) {
            JsonObject observer = getObject(observeArray, i);
            long id = getLong(observer, "user_id");
            observers.add(id);
        }

        GroupType groupType = GroupType.from(getInt(bundle, "",GroupType.NORMAL_GROUP.getValue()));
        return new AddGroupAdminEvent(observers,groupType);
    }

    public static JsonObject encode(AddGroupAdminEvent event) {
        JsonArray userArray = newArray();
        // Each id goes into its own one-field object, so the array has exactly the shape that
        // decode iterates over.
        for (long userId : event.getUserIds()){
            JsonObject userBundle = new ModelBuilder().put("user_id", userId).getBundle();
            userArray.add(userBundle);
        }

        ModelBuilder builder = new ModelBuilder()
                .put("user_list", userArray)
                .put("", SystemMessageType.ADD_GROUP_ADMIN.getValue())
                .put("", event.getGroup().getValue());
        return builder.getBundle();
    }
}
