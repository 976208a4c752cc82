/*
 * Immutable card with an id held by IdHolder plus title, URL, description and an enabled flag;
 * fields are stored as given without checks, and equality is whatever IdHolder defines.
 */
package com.alsara.corefeatures.model.action;

import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

/**
 * Represents a rich card with a title, URL and description.
 */
public final class ShareCard extends IdHolder {

    private final String title;
    private final String url;
    private final String description;
    private final boolean enabled;

    public ShareCard(long id,
                     String title,
                     String url,
                     String description,
                     boolean enabled) {
        // The id is passed to IdHolder's constructor and not kept in a field of this class.
        super(id);
        this.title = title;
        this.url = url;
        this.description = description;
        this.enabled = enabled;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return Whether the rich card is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
