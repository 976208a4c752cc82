package com.lanvevo.f.o.a.b.f.settings;

import com.lanvevo.f.o.a.b.b.b.entity.LabeledNumber;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class PasswordEmailParams {

    public static JsonObject toRequest(LabeledNumber labeledNumber) {
        // The password is sent as "pwd". The email is sent as "eml" only when it is present.
        return new ModelBuilder().put("pwd", labeledNumber.getPassword())
                .putStringIfPresent("eml", labeledNumber.getEmail()).getBundle();
    }

}
