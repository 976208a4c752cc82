package com.alsara.corefeatures.model.media;

/**
 * The fields of a bot reply kept in a bundle: issue time, name, url, thumbnail url and the reply's
 * dynamic, status and url.
 */
public interface ReplyStatus {

    long time();

    String getName();

    String getUrl();

    String getThumbnailUrl();

    String getReplyDynamic();

    String getReplyStatus();

    String getReplyUrl();
}
