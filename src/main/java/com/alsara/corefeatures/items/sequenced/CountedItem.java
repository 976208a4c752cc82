/*
 * Titled sequenced item that adds a long count and reports its kind as AccountType.BOT; ordering
 * still follows the inherited sequence.
 */
package com.alsara.corefeatures.items.sequenced;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;

public final class CountedItem extends TitledItem {

    private final long count;

    public CountedItem(long id, String title, String subtitle, String footnote, long sequence, long count) {
        super(id, title, subtitle, footnote, sequence);
        this.count = count;
    }

    public long getCount() {
        return count;
    }

    @Override
    public AccountType getKind() {
        return AccountType.BOT;
    }
}
