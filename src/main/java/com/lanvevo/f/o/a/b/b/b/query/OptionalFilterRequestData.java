/*
 * Filter request built on FilterBaseData that always passes absent for members and category, so
 * getMembers and getCategory return absent on every instance. It adds an optional enabled flag and
 * a channel URL, both kept as passed. getIds is overridden but returns the same inherited ids
 * field as the base getter.
 */
package com.lanvevo.f.o.a.b.b.b.query;

import com.google.common.base.Optional;
import com.lanvevo.f.n.contact.ContactSection;

import java.util.List;

/**
 * Filter that leaves members and category absent and adds an optional enabled flag and a channel
 * URL.
 */
public class OptionalFilterRequestData extends FilterBaseData {
    /**
     * This field has three states, absent, true or false, so a false value is distinct from
     * leaving the flag unset.
     */
    private Optional<Boolean> enabled;
    private Optional<String> channelUrl;

    public OptionalFilterRequestData(Optional<List<Long>> ids,
                                     Optional<String> keyword,
                                     Optional<String> sortOrder,
                                     Optional<String> tag,
                                     Optional<Boolean> enabled,
                                     Optional<String> channelUrl) {
        super(ids, Optional.<List<ContactSection>>absent(), keyword, sortOrder, Optional.<String>absent(), tag);
        this.enabled = enabled;
        this.channelUrl = channelUrl;
    }

    @Override
    public Optional<List<Long>> getIds() {
        return ids;
    }

    public Optional<Boolean> getEnabled() {
        return enabled;
    }

    public Optional<String> getChannelUrl() {
        return channelUrl;
    }


}
