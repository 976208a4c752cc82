/*
 * Reads the duration, video dimensions and rotation of a local media file through
 * MediaMetadataRetriever, and pairs them with the file's byte size in an immutable MediaInfo.
 */
package com.dorlavo.im.utils;

import android.media.MediaMetadataRetriever;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.util.LogUtils;

import java.io.File;

public final class MediaMetadataUtils {
    /**
     * Returns absent when any step fails and logs the exception. This covers an unreadable path
     * and any missing key, since extractMetadata then yields null and the parse throws. Audio-only
     * files therefore give absent, because they have no video width.
     */
    public static Optional<MediaInfo> getMediaInfo(String filePath) {
        Optional<MediaInfo> mediaInfo = Optional.absent();
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            File file = new File(filePath);
            // The metadata duration is in milliseconds, and integer division truncates it to whole
            // seconds, e.g. 90500 becomes 90.
            int duration = (int) (Long.parseLong(durationStr) / 1000);
            long size = file.length();
            String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int width = Integer.parseInt(widthString);
            int height = Integer.parseInt(heightString);
            // Rotation is in degrees, as the retriever reports it.
            int rotation = Integer.parseInt(rotationString);

            mediaInfo = Optional.of(new MediaInfo(duration, width, height, size, rotation));
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        return mediaInfo;
    }

    public static class MediaInfo {
        private final int duration;
        private final long size;
        private final int width;
        private final int height;
        private final int rotation;

        /**
         * The arguments come in the order duration, width, height, size, rotation, which differs
         * from the field order.
         */
        public MediaInfo(int duration, int width, int height, long size, int rotation) {
            this.duration = duration;
            this.width = width;
            this.height = height;
            this.size = size;
            this.rotation = rotation;
        }

        public int getDuration() {
            return duration;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getSize() {
            return size;
        }

        public int getRotation() {
            return rotation;
        }
    }
}
