/*
 * Holds one upload item's state as paired getters and setters with no logic between them, so each
 * read returns the value last set, and the only constructor fixes the mode.
 */
package com.lanvevo.android.upload;

/**
 * Plain holder for the state of one upload item. Nothing here checks values, and shouldCompress
 * starts as false.
 */
public class UploadInfo {

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean shouldCompress() {
        return shouldCompress;
    }

    public void setShouldCompress(boolean shouldCompress) {
        this.shouldCompress = shouldCompress;
    }

    private int targetWidth;
    private int targetHeight;
    private int bitrate;
    private int rotation;
    private String path;
    private String name;
    private int mode;
    /**
     * fileSize can be set, but this class offers no getter to read it back.
     */
    private long fileSize;
    /**
     * A plain long with no range check; any value, negative included, is kept as given.
     */
    private long offset;
    private int width;
    private int height;
    private String md5;
    private String token;
    private int priority;
    private boolean shouldCompress = false;
    private boolean done;

    /**
     * mode has no setter, so the value passed here stays for the object's life.
     */
    public UploadInfo(int mode) {
        this.mode = mode;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMode() {
        return mode;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
