package com.lanvevo.f.d.d.listing;

/**
 * The secondary message sync records, kept apart from GroupListing.
 */
public final class TagListing extends ListingBase {

    private TagListing() {
        super("tag_listing");
    }

    public static TagListing getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final TagListing INSTANCE = new TagListing();
    }
}
