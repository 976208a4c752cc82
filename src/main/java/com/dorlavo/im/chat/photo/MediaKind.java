/*
 * Lists the media kinds the picker tells apart, each with a fixed int code that from() maps back
 * and toString() prints.
 */
package com.dorlavo.im.chat.photo;

/**
 * 媒体类型,包含图片、视频、gif等类型
 */
public enum MediaKind {
    IMAGE(0), // 图片
    VIDEO(1), // 视频
    ALL_IMAGE(2),
    GIF(3);

    private final int value;

    private MediaKind(int value) {
        this.value = value;
    }

    /**
     * Any unknown code falls back to IMAGE, so from(7) returns IMAGE.
     */
    public static MediaKind from(int value) {
        for (MediaKind item : MediaKind.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return IMAGE;
    }

    @Override
    public String toString() {
        return Integer.toString(getValue());
    }

    public int getValue() {
        return value;
    }
}
