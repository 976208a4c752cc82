/*
 * Holds bot fields taken from reply data as an implementation of BotInfoSource; every field except
 * the update time is final, and getResolvedLink derives a link from the raw one through
 * NetUtils.resolveUrl.
 */
package com.lanvevo.bot.entry;

import com.alsara.corefeatures.model.media.BotInfoSource;
import com.alsara.lib.behind.client.datamodel.a.FixedTimed;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Bot data taken from reply bundle fields and passed to FixedTimed with tokenTime. The getters
 * map as url to getIcon, thumbnailUrl to getDesc, replyDynamic to getUrl, replyStatus to
 * getCategory and replyUrl to getLink.
 */
public final class BotInfo extends FixedTimed implements BotInfoSource {

    /**
     * Starts at 0 and changes only through setUpdateTime, since the constructor never sets it.
     */
    private long updateTime = 0;

    private final String name;

    private final String url;

    private final String thumbnailUrl;

    private final String replyDynamic;

    private final String replyStatus;

    private final String replyUrl;

    /**
     * Arguments are stored in the order given with no null or empty checks, so a null passed here
     * comes back as null from its getter.
     */
    public BotInfo(final long tokenTime, String name, String url,
                        String thumbnailUrl, String replyDynamic, String replyStatus,
                        String replyUrl) {
        // The token time goes to FixedTimed and is a separate value from updateTime.
        super(tokenTime);
        this.name = name;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
        this.replyDynamic = replyDynamic;
        this.replyStatus = replyStatus;
        this.replyUrl = replyUrl;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIcon() {
        return url;
    }

    @Override
    public String getDesc() {
        return thumbnailUrl;
    }

    @Override
    public String getUrl() {
        return replyDynamic;
    }

    @Override
    public String getCategory() {
        return replyStatus;
    }

    @Override
    public String getLink() {
        return replyUrl;
    }

    @Override
    public String getResolvedLink() {
        // Worked out from getLink, which returns replyUrl, on every call; the result is not
        // cached.
        return NetUtils.resolveUrl(getLink());
    }

}
