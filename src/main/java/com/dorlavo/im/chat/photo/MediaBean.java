/*
 * A value object describing one scanned media item (path, size, dimensions, location, timing,
 * bucket) plus its selection state, passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must read and write the same fields in the same order and types,
 * and CREATOR ties them together when the platform rebuilds objects. Latitude, longitude,
 * orientation, bucketName, thumbnailPath and title have no accessors, so they are set only by
 * reading a parcel.
 */
package com.dorlavo.im.chat.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册扫描结果
 */
public class MediaBean implements Parcelable {
    /**
     * Required by the Parcelable contract: createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<MediaBean> CREATOR = new Parcelable.Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            return new MediaBean(in);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };
    private int id; // >> 媒体id
    private String path; // >> 媒体路径
    private String name; // >> 媒体名称
    private long timestamp; // >> 媒体创建时间
    private long size; // >> 媒体字节大小
    private MediaKind mediaType; // >> 媒体类型
    private int width; // >> 宽
    private int height; // >> 高
    private double latitude; // >> 纬度
    private double longitude; // >> 经度
    private int orientation; // >> 媒体方向
    private long lastModified; // >> 最后对媒体所做的更改日期和时间
    private int duration; // >> 媒体时长
    private String bucketName; // >> 所属bucket名称
    private int bucketId; // >> 所属bucket id
    private String thumbnailPath; // >> 媒体的缩略图
    private String title; // >> 媒体标题

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later value shifts, for example a long being read where
     * an int was written.
     */
    protected MediaBean(Parcel in) {
        id = in.readInt();
        path = in.readString();
        name = in.readString();
        timestamp = in.readLong();
        size = in.readLong();
        int tmpMediaType = in.readInt();
        // -1 stands for no media type, and any other value is a MediaKind ordinal. The number only
        // decodes correctly against the same constant order that wrote it.
        mediaType = tmpMediaType == -1 ? null : MediaKind.values()[tmpMediaType];
        width = in.readInt();
        height = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        orientation = in.readInt();
        lastModified = in.readLong();
        duration = in.readInt();
        bucketName = in.readString();
        bucketId = in.readInt();
        thumbnailPath = in.readString();
        title = in.readString();
        selectedIndex = in.readInt();
        // A boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        selected = in.readByte() != 0;
    }

    /**
     * Leaves every field at its Java default of 0, null or false until the setters fill it.
     */
    public MediaBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getName() {
        // Never returns null: a missing name reads as an empty string, while getPath can still
        // return null.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public MediaKind getMediaType() {
        return mediaType;
    }

    public void setMediaType(MediaKind type) {
        this.mediaType = type;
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

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * The selection state is parcelled after all the media fields, so it survives being written to
     * and read back from a Parcel.
     */
    private int selectedIndex;
    private boolean selected;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(timestamp);
        dest.writeLong(size);
        // null is written as -1 so it cannot clash with a real ordinal, which is always 0 or more.
        dest.writeInt(mediaType == null ? -1 : mediaType.ordinal());
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(orientation);
        dest.writeLong(lastModified);
        dest.writeInt(duration);
        dest.writeString(bucketName);
        dest.writeInt(bucketId);
        dest.writeString(thumbnailPath);
        dest.writeString(title);
        dest.writeInt(selectedIndex);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
