/*
 * Wraps the set of DataKind recipients that TargetParams reads to build its tp field.
 */
package com.alsara.corefeatures.request.recipients;

import com.alsara.corefeatures.datatype.DataTypes.Kinds.DataKind;

import java.util.Set;

public final class RecipientSet {
    private final Set<DataKind> recipients;

    /**
     * Keeps the caller's set reference, so later changes to that set show here.
     */
    public RecipientSet(Set<DataKind> set) {
        this.recipients = set;
    }

    public Set<DataKind> getRecipients() {
        return this.recipients;
    }
}
