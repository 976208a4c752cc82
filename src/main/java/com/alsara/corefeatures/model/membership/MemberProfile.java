package com.alsara.corefeatures.model.membership;

import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.datamodel.entity.DetailedItem;

/**
 * Immutable profile pairing an account type with a member rank; unlike Membership, the role is
 * stored, not derived from the class.
 */
public final class MemberProfile extends DetailedItem {
    private final AccountProfile.AccountType role;
    private final String code;
    private final String title;
    private final MemberRole rank;

    /**
     * Every argument is stored as given with no null check, so getters can return null.
     */
    public MemberProfile(long id, String displayName, String description,
                         AccountProfile.AccountType role, String code, String title, MemberRole rank) {
        super(id, displayName, description);
        this.role = role;
        this.code = code;
        this.title = title;
        this.rank = rank;
    }

    public MemberRole getRank() {
        return rank;
    }


    public String getCode() {
        return code;
    }

    /**
     * Returns the title field passed to the constructor.
     */
    public String getSecondaryName() {
        return title;
    }

    public AccountProfile.AccountType getRole() {
        return role;
    }
}
