package com.jalvivo.mh.webapp_extensions.views.player.custom;

/**
 * One resolution of a video: its name, its size in KB and its type (4 is shown with a tag).
 */
public class ResolutionItem {

    private final String name;
    private final long size;
    private final int type;

    public ResolutionItem(String name, long size, int type) {
        this.name = name;
        this.size = size;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return name + "(" + size + "," + type + ")";
    }
}
