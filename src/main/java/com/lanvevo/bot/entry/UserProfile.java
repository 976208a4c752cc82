package com.lanvevo.bot.entry;

/**
 * A profile shown with its name, description, icons and pages; NullBotInfo stands for none.
 */
public interface UserProfile {

    long getId();

    String getBotName();

    String getDescription();

    String getIcon();

    String getResolvedIcon();

    String getUrl();

    String getResolvedUrl();

    String getThumbnail();

    boolean isOfficial();

    String getHomepage();

    String getBanner();

    boolean isNull();

    String getTag();

    /** Emotion packs: the sort order as a number string, null when the pack has none. */
    String getSortOrder();

    String getCoverUrl();

    String getCopyright();
}
