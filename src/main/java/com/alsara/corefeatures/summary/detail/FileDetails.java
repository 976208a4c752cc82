/*
 * Details of a file message, added on top of the common message fields: the file URL, size, name,
 * MIME type, local path, duration and checksum. The Optional getters treat an empty or null string
 * as absent, and treat a size or duration that is zero or less as absent. The file name, file URL
 * and checksum are returned raw and may be null.
 */
package com.alsara.corefeatures.summary.detail;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public final class FileDetails extends MessageDetails {

    private final long fileSize;
    private final int durationSeconds;
    private final String fileName, mimeType, localPath;
    private final String fileUrl, checksum;

    /**
     * There are two different URLs here: fileUrl is kept in this class, while the final url
     * argument goes to MessageDetails and comes back through getUrl.
     */
    public FileDetails(long messageKey, long senderKey, long sequence, String text, long createdTime, long replyTo, String caption, String fileUrl, long fileSize, String fileName, String mimeType, String localPath, int durationSeconds, String checksum, String url) {
        super(messageKey, senderKey, sequence, text, createdTime, replyTo, caption, url);
        this.fileUrl = fileUrl;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.localPath = localPath;
        this.durationSeconds = durationSeconds;
        this.checksum = checksum;
    }

    /**
     * 获取文件的本地路径
     * @return 文件的本地路径
     */
    public Optional<String> getLocalPath() {
        // emptyToNull turns "" into null, so both an empty path and a null path give absent.
        return Optional.fromNullable(Strings.emptyToNull(localPath));
    }

    /**
     * 获取播放时长，未设置时为空
     * @return 播放时长
     */
    public Optional<Integer> getDurationSeconds() {
        // Zero or a negative value counts as unset: 0 gives absent, while 30 gives
        // Optional.of(30).
        return durationSeconds > 0? Optional.of(durationSeconds) : Optional.<Integer>absent();
    }

    /**
     * 获取文件名
     * @return 文件名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获取文件大小
     * @return 文件大小
     */
    public Optional<Long> getFileSize() {
        // Autoboxed so that null can stand for a non-positive size: 0 gives absent, while 2048
        // gives Optional.of(2048L).
        return Optional.fromNullable(0 < fileSize ? fileSize : null);
    }

    /**
     * 获取文件类型
     * @return 文件类型
     */
    public Optional<String> getMimeType() {
        return Optional.fromNullable(Strings.emptyToNull(mimeType));
    }

    /**
     * 获取文件的server url
     * @return 文件的server url
     */
    public String getFileUrl() {
        return fileUrl;
    }

    public String getChecksum() {
        return checksum;
    }
}
