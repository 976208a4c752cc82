package com.lanvevo.params.status;

import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.alsara.lib.behind.client.bundle.BaseParams;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SmsParams extends BaseParams {

    public static JsonObject toSmsParams(final ActionState actionState) {
        return new ModelBuilder()
                .put("cc", actionState.getTimedCount().getCount())
                .put("mid", actionState.getTimedCount().getDuration())
                .put("sms", actionState.isSelected())
                .put("", actionState.getLabel())
                .put("", actionState.getSource().getValue())
                .put("", actionState.getMode().getValue())
                .putIfPresent("", actionState.isRequired()).getBundle();
    }

}
