/*
 * Base class whose final isSecure lets every subclass read the "ise" boolean of a data object in
 * the same way.
 */
package com.lanvevo.chat.parse.user;

import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.api.message.JsonHelper;

public class ProfileParser extends JsonHelper {

    protected final boolean isSecure(JsonObject object) {
        return getBoolean(object, "ise");
    }

}
