/*
 * Mutable per-network rule: an on/off flag plus, for images, files and videos, the ChatType of
 * chats whose media may download automatically.
 */
package com.dorlavo.im.autodownload;

public class MediaDownloadRule {

    private boolean enabled;
    private ChatType imageType;
    private ChatType fileType;
    private ChatType videoType;

    /**
     * Parameter order is image, file, video, unlike the image, video, file order used elsewhere,
     * so callers must pass the file kind third.
     */
    public MediaDownloadRule(boolean enabled, ChatType imageType, ChatType fileType, ChatType videoType) {
        this.enabled = enabled;
        this.imageType = imageType;
        this.fileType = fileType;
        this.videoType = videoType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ChatType getImageType() {
        return imageType;
    }

    public void setImageType(ChatType imageType) {
        this.imageType = imageType;
    }

    public ChatType getFileType() {
        return fileType;
    }

    public void setFileType(ChatType fileType) {
        this.fileType = fileType;
    }

    public ChatType getVideoType() {
        return videoType;
    }

    public void setVideoType(ChatType videoType) {
        this.videoType = videoType;
    }
}
