/*
 * Immutable Details entry that stores a fixed time through FixedTimed, along with a url and a
 * description given at construction.
 */
package com.alsara.lib.behind.client.datamodel.entity;

import com.alsara.lib.behind.client.datamodel.a.FixedTimed;
import com.alsara.lib.behind.client.util.NetUtils;

public class DetailedItem extends FixedTimed implements Details {

    private final String url;

    private final String description;

    public DetailedItem(final long time, final String url, final String description) {
        super(time);
        this.url = url;
        this.description = description;
    }

    /**
     * Not stored; each call passes the description to NetUtils.resolveUrl and returns its result.
     */
    @Override
    public String getTitle() {
        return NetUtils.resolveUrl(description);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getUrl() {
        return url;
    }

}
