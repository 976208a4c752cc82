/*
 * Builds a JSON bundle that describes an action state: channel count and duration as cc and mid,
 * the selection flag under sms, then the label and enum values.
 */
package com.lanvevo.params.status;

import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.alsara.lib.behind.client.bundle.BaseParams;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SmsParams extends BaseParams {

    public static JsonObject toSmsParams(final ActionState actionState) {
        return new ModelBuilder()
                .put("cc", actionState.getChannel().getCount())
                .put("mid", actionState.getChannel().getDuration())
                .put("sms", actionState.isSelected())
                .put("", actionState.getLabel())
                .put("", actionState.getSource().getValue())
                .put("", actionState.getModule().getValue())
                .putIfTrue("", actionState.isRequired()).getBundle();
    }

}
