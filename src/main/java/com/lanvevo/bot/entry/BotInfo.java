package com.lanvevo.bot.entry;

import com.alsara.corefeatures.model.media.BotInfoSource;
import com.alsara.lib.behind.client.datamodel.a.FixedTimed;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Bot data taken from reply bundle fields and passed to FixedTimed with tokenTime. The constructor
 * parameters map as url to icon, thumbnailUrl to desc, replyDynamic to url, replyStatus to
 * category and replyUrl to link.
 */
public final class BotInfo extends FixedTimed implements BotInfoSource {

    /**
     * Starts at 0 and is the only mutable field, changed through setUpdateTime.
     */
    private long updateTime = 0;

    private final String name;

    private final String icon;

    private final String desc;

    private final String url;

    private final String category;

    private final String link;

    public BotInfo(final long tokenTime, String name, String url,
                        String thumbnailUrl, String replyDynamic, String replyStatus,
                        String replyUrl) {
        super(tokenTime);
        this.name = name;
        this.icon = url;
        this.desc = thumbnailUrl;
        this.url = replyDynamic;
        this.category = replyStatus;
        this.link = replyUrl;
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
        return icon;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public String getLink() {
        return link;
    }

    /**
     * Only the link has a resolved form here. The icon and url are returned raw.
     */
    @Override
    public String getResolvedLink() {
        return NetUtils.resolveUrl(getLink());
    }

}
