/*
 * Read-only view of a contact's id, display name and sort key.
 */
package com.alsara.corefeatures.model.settings;

public interface ContactLabels {
    String sortKey();

    String displayName();

    String contactId();
}
