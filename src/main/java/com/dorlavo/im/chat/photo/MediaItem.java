package com.dorlavo.im.chat.photo;

/**
 * One selected picker entry: its media id, its path (with the "-original" suffix when sent at
 * full quality) and its kind, as PhotoSelector.getSelectedItems builds it.
 */
public class MediaItem {
    private final int id;
    private final String path;
    private final MediaKind kind;

    public MediaItem(int id, String path, MediaKind kind) {
        this.id = id;
        this.path = path;
        this.kind = kind;
    }

    public MediaKind getKind() {
        return kind;
    }
}
