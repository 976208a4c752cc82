/*
 * Supplies a new random UUID string on each call and never reports itself as null.
 */
package com.lanvevo.android.util;

import com.alsara.lib.behind.client.provider.NullableText;

import java.util.UUID;

public class RandomIdProvider implements NullableText {

    @Override
    public String getText() {
        return UUID.randomUUID().toString();
    }

    @Override
    public boolean isNull() {
        return false;
    }
}
