/*
 * An immutable set of contact labels: contact id, display name and an initial-letter sort key.
 * When a contact id is present, the constructor fills a missing display name from the service
 * locator's text transformer and then derives a missing sort key from that name.
 */
package com.alsara.corefeatures.model.settings;

import com.google.common.base.Objects;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.util.StringUtils;

public final class ContactInfo implements ContactLabels {
    private final String contactId;
    private final String displayName;
    private final String sortKey;

    public ContactInfo(String contactId, String displayName, String sortKey) {
        this.contactId = contactId;
        // With a null or empty contact id, both other values are stored as given, possibly null or
        // empty.
        if (!StringUtils.isEmpty(contactId)) {
            if (StringUtils.isEmpty(displayName)) {
                displayName = ServiceLocator.getInstance()
                        .getTextTransformer()
                        .fromKey(contactId);
            }

            if (StringUtils.isEmpty(sortKey)) {
                // Runs after the display name step, so a generated name feeds the sort key.
                sortKey = toSortKey(displayName);
            }
        }

        this.displayName = displayName;
        this.sortKey = sortKey;
    }

    // First letter A-Z in upper case, "#" for anything else
    private String toSortKey(String text) {
        String result;
        if (StringUtils.isEmpty(text)) {
            result = "#";
        } else {
            String displayName = text.trim();
            if (displayName.isEmpty()) {
                result = "#";
            } else {
                // Trimming first makes "  bob" give "B"; "7up" gives "7", which fails the match
                // and becomes "#".
                result = displayName.substring(0, 1).toUpperCase();
                if (!result.matches("[A-Z]")) {
                    result = "#";
                }
            }
        }

        return result;
    }

    @Override
    public String displayName() {
        return displayName;
    }

    @Override
    public String contactId() {
        return contactId;
    }

    @Override
    public String sortKey() {
        return sortKey;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(contactId, displayName, sortKey);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        ContactLabels that = (ContactLabels) obj;

        // All three fields count, so the same contact id with another sort key is a different
        // value.
        return Objects.equal(contactId, that.contactId())
                && Objects.equal(displayName, that.displayName())
                && Objects.equal(sortKey, that.sortKey());
    }
}
