package com.alsara.lib.behind.client.datamodel.media;

/**
 * Width and height of a picture or video in pixels.
 */
public interface MediaSize {

    int getWidth();

    int getHeight();
}
