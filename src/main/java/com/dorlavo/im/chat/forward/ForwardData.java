/*
 * Holds one item being forwarded: its file, text, size, timestamp, thumbnails, cover and media
 * type, plus the chat it is sent to. All fields are fixed by the constructor except the target
 * type, icon and name, which setTarget can change later. The constructor only fills in the target
 * when the path's extension passes FileUtils.isMp3File. Until then the target type is 0 and the
 * icon and name are empty strings.
 */
package com.dorlavo.im.chat.forward;

import com.alsara.corefeatures.model.settings.AccountProfile;
import com.dorlavo.im.utils.FileUtils;

import java.io.File;

public class ForwardData {

    private long fileSize;
    private int targetType;
    /**
     * Empty-string defaults mean getTargetIcon and getTargetName return "" rather than null when
     * no target was set.
     */
    private String targetIcon = "";
    private String targetName = "";
    private File file;
    private long timestamp;
    private String thumbUrl;
    private String extra;
    private String ext;
    private String filePath;
    private String content;
    private String fileName;
    private AccountProfile.AccountType mediaType;
    private String thumb;
    private String cover;

    public String getCover() {
        return cover;
    }

    /**
     * Arguments are stored as given, without null checks or copies; the file path must be
     * something FileUtils.getFileExtension accepts.
     */
    public ForwardData(String filePath, String content, long fileSize, String fileName, File file, long timestamp,
                       String thumbUrl, String extra, String ext, int targetType,
                       String targetName, String targetIcon , AccountProfile.AccountType mediaType,String thumb,String cover) {
        this.filePath = filePath;
        this.content = content;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.file = file;
        this.timestamp = timestamp;
        this.thumbUrl = thumbUrl;
        this.extra = extra;
        this.ext = ext;
        this.mediaType = mediaType;
        this.thumb =thumb;
        this.cover =cover;

        // Example: for "a.mp3", if isMp3File accepts that extension, the target comes from the
        // three target arguments; for "a.jpg" those arguments are dropped and the defaults stay.
        if(FileUtils.isMp3File(com.dorlavo.im.utils.FileUtils.getFileExtension(filePath))) {
            setTarget(targetType, targetIcon, targetName);
        }

    }

    /**
     * Overwrites all three target fields at once, null included, so a caller can set the target of
     * an item whose path did not pass the check in the constructor.
     */
    public void setTarget(int targetType, String targetIcon, String targetName) {
        this.targetType = targetType;
        this.targetIcon = targetIcon;
        this.targetName = targetName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getContent() {
        return content;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public File getFile() {
        return file;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getExtra() {
        return extra;
    }

    public String getExt() {
        return ext;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTargetIcon() {
        return targetIcon;
    }

    public String getTargetName() {
        return targetName;
    }

    public AccountProfile.AccountType getMediaType() {
        return mediaType;
    }

    public String getThumb() {
        return thumb;
    }
}
