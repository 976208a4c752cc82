/*
 * Builds a one-entry JSON bundle that holds the text returned by getTitle on a title value, using
 * a fresh ModelBuilder.
 */
package com.lanvevo.f.o.a.b.f.settings;

import com.alsara.corefeatures.request.value.TitleValue;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TitleParams {

    public static JsonObject toTitleParams(TitleValue titleValue) {
        return new ModelBuilder()
                .put("", titleValue.getTitle())
                .getBundle();
    }

}
