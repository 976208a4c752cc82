package com.alsara.corefeatures.model.media;

/**
 * One item of an emotion pack: its type and id (together the key of its usage record), its media
 * id, and where its file and thumbnail lie (a directory ending in its separator, then a name).
 */
public interface MediaItem {

    String getType();

    long getId();

    String getMediaId();

    String getBaseDir();

    String getFileDir();

    String getFileName();

    String getThumbDir();

    String getThumbName();
}
