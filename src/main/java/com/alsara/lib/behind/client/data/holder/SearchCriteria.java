package com.alsara.lib.behind.client.data.holder;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.datamodel.enums.PushChannel;

/**
 * Immutable search input. The optional fields are expected to be Optional instances, not null, so
 * "no filter" means Optional.absent().
 */
public final class SearchCriteria {

    private final Optional<PushChannel> filter;

    private final Optional<Integer> priority;

    private final String token;

    public SearchCriteria(final String token, final Optional<PushChannel> filter, final Optional<Integer> priority) {
        this.token = token;
        this.filter = filter;
        this.priority = priority;
    }

    public Optional<Integer> getPriority() {
        return priority;
    }

    public String getToken() {
        return token;
    }

    public Optional<PushChannel> getFilter() {
        return filter;
    }

}
