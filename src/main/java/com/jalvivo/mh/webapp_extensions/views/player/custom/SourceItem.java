package com.jalvivo.mh.webapp_extensions.views.player.custom;

/**
 * One source of a video: the resolution it is in and the url it plays from.
 */
public class SourceItem extends ResolutionItem {

    private final String url;

    public SourceItem(String name, long size, int type, String url) {
        super(name, size, type);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
