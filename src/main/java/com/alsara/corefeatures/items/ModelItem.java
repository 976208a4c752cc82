/*
 * Shared base for items built from contact labels plus a label, summary, detail, nickname and sort
 * key. It meets ItemContract through getSortKey and leaves getKind to subclasses such as
 * GeneralItem and DetailedItem.
 */
package com.alsara.corefeatures.items;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.settings.ContactLabels;

public abstract class ModelItem extends TypedItem implements ItemContract {

    private final String nickname;
    private final long sortKey;
    private final String label;
    private final String summary;
    private final String detail;
    private final ContactLabels model;

    /**
     * Package-private, so only classes in this package can extend it directly.
     */
    ModelItem(long id, ContactLabels model, String label, String summary, String detail, String nickname,
            long sortKey) {
        super(id);
        this.model = model;
        this.label = label;
        this.summary = summary;
        this.detail = detail;
        this.nickname = nickname;
        this.sortKey = sortKey;
    }

    public final String getLabel() {
        return label;
    }

    /**
     * Only the nickname is normalised; label, summary and detail are returned as stored, whether
     * empty or null.
     */
    public final Optional<String> getNickname() {
        return Optional.fromNullable(Strings.emptyToNull(nickname));
    }

    @Override
    public final long getSortKey() {
        return sortKey;
    }

    public final ContactLabels getModel() {
        return model;
    }

    public final String getSummary() {
        return summary;
    }

    public final String getDetail() {
        return detail;
    }
}
