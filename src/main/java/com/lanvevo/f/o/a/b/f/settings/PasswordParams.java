/*
 * Builds a body that holds "pwd" only when the OptionalText has text, so an absent text yields an
 * empty JSON object.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.OptionalText;
import com.alsara.lib.behind.client.bundle.ParamsBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class PasswordParams extends ParamsBase {

    public static JsonObject toRequest(OptionalText request) {
        JsonObject object = newObject();
        if (request.getText().isPresent()) {
            putString(object, "pwd", request.getText().get());
        }
        return object;
    }

}
