package com.lanvevo.bot.entry;

public final class RankedBotEntry implements BotEntry {

    private final UserProfile info;
    private final boolean favorite;

    public RankedBotEntry(UserProfile info, boolean favorite) {
        this.info = info;
        this.favorite = favorite;
    }

    @Override
    public UserProfile getBotInfo() {
        return info;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Sorts by id only, so the favorite flag has no effect on the order.
     */
    @Override
    public int compareTo(BotEntry another) {
        return this.compareId(another);
    }

    /**
     * Higher bot id first.
     */
    public int compareId(BotEntry another) {
        // Descending by id. For example, ids 7 and 3 give a negative value, so 7 comes first.
        return Long.compare(another.getBotInfo().getId(), info.getId());
    }

}
