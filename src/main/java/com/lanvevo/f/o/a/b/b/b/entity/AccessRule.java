/*
 * Holds a ProfileVisibility policy type with one set of allowed ids and one set of denied ids, all
 * fixed at construction.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.alsara.corefeatures.model.settings.ProfileVisibility;

import java.util.Set;

public final class AccessRule {
    private final ProfileVisibility policyType;
    private final Set<Long> allowedIds;
    private final Set<Long> deniedIds;

    /**
     * The sets are kept by reference, with no copy and no null check, so a caller's later changes
     * to them show through the getters.
     */
    public AccessRule(ProfileVisibility policyType, Set<Long> allowedIds, Set<Long> deniedIds) {
        this.policyType = policyType;
        this.allowedIds = allowedIds;
        this.deniedIds = deniedIds;
    }

    public Set<Long> getAllowedIds() {
        return allowedIds;
    }

    public ProfileVisibility getPolicyType() {
        return policyType;
    }

    public Set<Long> getDeniedIds() {
        return deniedIds;
    }
}
