/*
 * Builds a password change body that always holds the old password under "opwd" and the new one
 * under "npwd".
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.PasswordChangeInfo;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class PasswordChangeParams {

    public static JsonObject toRequest(PasswordChangeInfo info) {
        return new ModelBuilder().put("opwd", info.getOldPassword())
                .put("npwd", info.getNewPassword())
                .getBundle();
    }
}
