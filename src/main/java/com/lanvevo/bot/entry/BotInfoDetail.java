package com.lanvevo.bot.entry;

import com.alsara.lib.behind.client.util.NetUtils;

public final class BotInfoDetail implements UserProfile {

    private final long id;

    private final String botName;

    private final String description;

    private final String icon;

    private final String url;

    private final String thumbnail;

    private final boolean official;

    private final String homepage;

    private final String banner;

    private final String tag;

    // Emotion-pack fields: no parser fills them yet (the pack codec names no key for them).
    private String sortOrder;

    /**
     * Null unless assigned; NullBotInfo returns an empty string here instead, so an absent cover
     * can show up as either value.
     */
    private String coverUrl;

    private String copyright;

    /**
     * No argument is checked: nulls are stored, returned by the plain getters and passed on by the
     * resolved getters to NetUtils.resolveUrl.
     */
    public BotInfoDetail(long id, String botName, String description, String icon,
                         String url, String thumbnail, boolean official, String homepage,
                         String banner, String tag) {
        this.id = id;
        this.botName = botName;
        this.description = description;
        this.icon = icon;
        this.url = url;
        this.thumbnail = thumbnail;
        this.official = official;
        this.homepage = homepage;
        this.banner = banner;
        this.tag = tag;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getBotName() {
        return botName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getResolvedIcon() {
        // Not stored, so it always follows whatever getIcon returns.
        return NetUtils.resolveUrl(getIcon());
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getResolvedUrl() {
        return NetUtils.resolveUrl(getUrl());
    }

    @Override
    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public boolean isOfficial() {
        return official;
    }

    @Override
    public String getHomepage() {
        return homepage;
    }

    @Override
    public String getBanner() {
        return banner;
    }

    @Override
    public boolean isNull() {
        // Always false here, while NullBotInfo returns true, so this flag separates a real profile
        // from the placeholder without a null reference.
        return false;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getSortOrder() {
        return sortOrder;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getCopyright() {
        return copyright;
    }

}
