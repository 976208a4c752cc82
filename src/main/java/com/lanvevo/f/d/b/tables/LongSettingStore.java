/*
 * Keeps one long per localUserId as text through the inherited keyed-text accessors; setLongValue
 * writes it and getLongValue reads it back.
 */
package com.lanvevo.f.d.b.tables;

import com.google.common.base.Optional;
import com.alsara.corefeatures.cache.message.MessageDataAccessor;
import com.alsara.lib.behind.client.sqlite.TextTable;

public final class LongSettingStore extends MessageDataAccessor {
    public LongSettingStore(final TextTable textTable) {
        super(textTable);
    }

    // 16 is the variable key this store reads and writes
    public final Optional<Long> getLongValue(final long localUserId) {
        return readLong(localUserId, 16);
    }

    /**
     * String.valueOf stores the decimal form, so -42 is written as "-42".
     */
    public final void setLongValue(final long localUserId, final long value) {
        putKeyedText(localUserId, 16L, String.valueOf(value));
    }
}
