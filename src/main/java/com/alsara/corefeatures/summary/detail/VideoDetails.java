/*
 * Details of a video message: its fileUrl argument becomes the media URL in MediaDetails, and it
 * adds a length and a width. Both are returned raw, with no Optional wrapping, so an unset value
 * comes back as zero; its kind is always VIDEO.
 */
package com.alsara.corefeatures.summary.detail;

import com.alsara.corefeatures.model.chat.systemmessage.type.MediaType;

public final class VideoDetails extends MediaDetails {

    private final long videoLength;
    private final int width;

    public VideoDetails(long messageKey, String fileUrl, long createdTime, long sequence, long senderKey, String text, long replyTo, String caption, long videoLength, int width, String coverUrl, String url) {
        super(messageKey, fileUrl, createdTime, sequence, senderKey, text, replyTo, caption, coverUrl, url);
        this.videoLength = videoLength;
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 获取视频长度
     * @return 视频长度
     */
    public long getVideoLength() {
        return videoLength;
    }

    @Override
    public MediaType getKind() {
        return MediaType.VIDEO;
    }
}
