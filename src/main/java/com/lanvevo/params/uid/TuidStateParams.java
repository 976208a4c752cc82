/*
 * Builds a two-entry JSON bundle from typed text: first the text itself, then its type enum
 * reduced to its value.
 */
package com.lanvevo.params.uid;

import com.lanvevo.f.o.a.b.b.b.value.TypedText;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class TuidStateParams {

    public static JsonObject toTuidStateParams(final TypedText typedText) {
        return new ModelBuilder()
                .put("", typedText.getText())
                .put("", typedText.getType().getValue())
                .getBundle();
    }
}
