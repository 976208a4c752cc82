/*
 * Pairs a set of user ids with a PolicyState, both fixed at construction.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.lanvevo.core.logic.api.data.response.policy.PolicyEnums.PolicyState;

import java.util.Set;

public final class UserSelection {
    private final Set<Long> userIds;
    private final PolicyState policy;

    /**
     * The id set is kept by reference, so a caller's later changes to it show through getUserIds.
     */
    public UserSelection(Set<Long> userIds, PolicyState policy) {
        this.userIds = userIds;
        this.policy = policy;
    }

    public PolicyState getPolicy() {
        return policy;
    }

    public Set<Long> getUserIds() {
        return userIds;
    }
}
