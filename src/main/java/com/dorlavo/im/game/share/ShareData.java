/*
 * Immutable holder for the four share fields that ShareParser reads; only the image URL can be
 * read back.
 */
package com.dorlavo.im.game.share;

public class ShareData {
    private String uid;
    private String time;
    private String code;
    private String imageUrl;

    public ShareData(String uid, String time, String code, String imageUrl) {
        this.uid = uid;
        this.time = time;
        this.code = code;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
