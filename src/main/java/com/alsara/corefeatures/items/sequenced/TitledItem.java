/*
 * Sequenced item with a title, subtitle and footnote. Only the subtitle is normalised to an
 * Optional; the title and footnote are returned as stored.
 */
package com.alsara.corefeatures.items.sequenced;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class TitledItem extends SequencedItem {

    private final String subtitle;
    private final String title;
    private final String footnote;

    /**
     * Package-private constructor, so subclasses such as CountedItem and LabeledItem must live in
     * this package.
     */
    TitledItem(long id, String title, String subtitle, String footnote, long sequence) {
        super(id, sequence);
        this.title = title;
        this.subtitle = subtitle;
        this.footnote = footnote;
    }

    public final Optional<String> getSubtitle() {
        return Optional.fromNullable(Strings.emptyToNull(subtitle));
    }

    public final String getTitle() {
        return title;
    }

    public final String getFootnote() {
        return footnote;
    }
}
