package com.lanvevo.f.d.d.listing;

/**
 * The playlist cache of fetched messages.
 */
public final class PlaylistListing extends ListingBase {

    private PlaylistListing() {
        super("playlist_listing");
    }

    public static PlaylistListing getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final PlaylistListing INSTANCE = new PlaylistListing();
    }
}
