package com.lanvevo.bot.entry;

import com.alsara.corefeatures.model.media.BotInfoSource;
import com.alsara.lib.behind.client.datamodel.a.FixedTimed;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Bot data taken from account fields and passed to FixedTimed with tokenTime. The constructor
 * parameters map as nickName to name, avatar to icon, sign to desc and account to category.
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

    public BotInfo(final long tokenTime, String nickName, String avatar,
                        String sign, String url, String account,
                        String link) {
        super(tokenTime);
        this.name = nickName;
        this.icon = avatar;
        this.desc = sign;
        this.url = url;
        this.category = account;
        this.link = link;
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
