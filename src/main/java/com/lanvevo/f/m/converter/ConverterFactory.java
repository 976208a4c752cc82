/*
 * Builds a SourceConverter around one ItemDescriptor and keeps no state between calls.
 */
package com.lanvevo.f.m.converter;

import com.lanvevo.f.m.converter.model.SourceConverter;
import com.lanvevo.f.o.a.c.c.a.updates.ItemDescriptor;

public final class ConverterFactory {

    public static SourceConverter createConverter(ItemDescriptor item) {
        return new SourceConverter(item);
    }
}
