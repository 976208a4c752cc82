package com.alsara.lib.behind.client.data.holder;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.datamodel.enums.PushChannel;

/**
 * Immutable push registration input: a push token with its optional push channel and priority. The
 * optional fields are expected to be Optional instances, not null, so
 * "no channel" means Optional.absent().
 */
public final class SearchCriteria {

    private final Optional<PushChannel> channel;

    private final Optional<Integer> priority;

    private final String token;

    public SearchCriteria(final String token, final Optional<PushChannel> channel, final Optional<Integer> priority) {
        this.token = token;
        this.channel = channel;
        this.priority = priority;
    }

    public Optional<Integer> getPriority() {
        return priority;
    }

    public String getToken() {
        return token;
    }

    public Optional<PushChannel> getChannel() {
        return channel;
    }

}
