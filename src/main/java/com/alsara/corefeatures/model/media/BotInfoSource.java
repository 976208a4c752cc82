package com.alsara.corefeatures.model.media;

import com.alsara.lib.behind.client.datamodel.a.Timed;

/**
 * A bot's profile as shown in chats: name, icon, description, url, category and link, with the
 * time it was issued and the time it was last updated.
 */
public interface BotInfoSource extends Timed, ReplyStatus {

    long getUpdateTime();

    void setUpdateTime(long updateTime);

    String getName();

    String getIcon();

    String getDesc();

    String getUrl();

    String getCategory();

    String getLink();

    /**
     * The link resolved to a full url.
     */
    String getResolvedLink();

    /**
     * As a reply status the bundle fields map as thumbnail url to desc, reply dynamic to url,
     * reply status to category and reply url to link.
     */
    @Override
    default String getThumbnailUrl() {
        return getDesc();
    }

    @Override
    default String getReplyDynamic() {
        return getUrl();
    }

    @Override
    default String getReplyStatus() {
        return getCategory();
    }

    @Override
    default String getReplyUrl() {
        return getLink();
    }
}
