/*
 * A contact keyed by an id and a contact id string, with a mutable nickname; equals and hashCode
 * use only the contact id.
 */
package com.alsara.corefeatures.model.settings;

import com.alsara.corefeatures.model.base.Named;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.util.StringUtils;

public final class ContactEntry extends IdHolder implements Named {
    private final String contactId;
    private String nickname = "";

    public ContactEntry(long id, String serial) {
        super(id);
        this.contactId = serial;
    }

    @Override
    public boolean equals(Object obj) {
        // Ids and nicknames are ignored, and the case-sensitive compare makes "Ab" and "ab"
        // unequal.
        if (obj == null || !(obj instanceof ContactEntry)) {
            return false;
        }

        return StringUtils.equalsCaseSensitiveNullSafe(((ContactEntry) obj).getName(), getName());
    }

    @Override
    public int hashCode() {
        // A null contact id hashes to 0, matching the null-safe equals.
        return contactId == null ? 0 : contactId.hashCode();
    }

    @Override
    public String getName() {
        return contactId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
