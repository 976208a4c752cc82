/*
 * Detailed item that describes a member with an account type, a primary and a secondary name, and
 * a MemberRole. Unlike the Membership subclasses, the account type here is whatever the caller
 * passes rather than one fixed by the class.
 */
package com.alsara.corefeatures.model.membership;

import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.datamodel.entity.DetailedItem;

public final class MemberProfile extends DetailedItem {
    private final AccountProfile.AccountType role;
    private final String primaryName;
    private final String secondaryName;
    /**
     * The member's MemberRole, returned unchanged by getRank and never checked for null.
     */
    private final MemberRole rank;

    public MemberProfile(long id, String displayName, String description,
                         AccountProfile.AccountType role, String primaryName, String secondaryName, MemberRole rank) {
        super(id, displayName, description);
        this.role = role;
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
        this.rank = rank;
    }

    public MemberRole getRank() {
        return rank;
    }


    public String getPrimaryName() {
        return primaryName;
    }

    /**
     * Returns the secondaryName field passed to the constructor.
     */
    public String getSecondaryName() {
        return secondaryName;
    }

    /**
     * Returns the account type exactly as given to the constructor.
     */
    public AccountProfile.AccountType getRole() {
        return role;
    }
}
