package com.alsara.corefeatures.model.base.text;

/**
 * Indicates that the text represents a hyperlink.
 */
public final class Hyperlink implements Entity {

    private final String url;
    /**
     * True when the URL leads outside the app's own resources.
     */
    private final boolean external;

    public Hyperlink(String url, boolean external) {
        this.url = url;
        this.external = external;
    }

    @Override
    public EntityType getType() {
        return EntityType.HYPERLINK;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Whether the URL links to external resource.
     */
    public boolean isExternal() {
        return external;
    }
}
