/*
 * Writes an account of unknown type as a JsonObject holding its id plus, when not empty, "unk"
 * from the name and "sig" from the remark. Unlike the other writers it adds no "tp" key.
 */
package com.lanvevo.json.user;

import com.alsara.corefeatures.model.settings.MutableAccount;
import com.alsara.lib.behind.client.api.message.JsonHelper;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class UnknownUserJson extends JsonHelper {

    public static JsonObject writeUnknown(final MutableAccount user) {
        return new ModelBuilder().put("id", user.getId())
                                        .putIfNotEmpty("unk", user.getName())
                                        .putIfNotEmpty("sig", user.getRemark())
                        .getBundle();
    }

}
