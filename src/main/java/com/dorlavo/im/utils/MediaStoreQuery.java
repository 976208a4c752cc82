/*
 * Queries the device MediaStore for images and videos, newest first and one page at a time, and
 * turns each cursor row into a MediaBean. A row is dropped when its path is empty, its size is
 * zero or its file no longer exists. When the caller asks, the MediaStore row of a dropped entry
 * is also deleted and a media scan is requested for its path. Both query methods share the same
 * paging and cursor handling and differ only in content URI, projection and row builder.
 * loadAllMedia hands the whole job to MediaLoader instead.
 */
package com.dorlavo.im.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;

import com.dorlavo.im.chat.photo.MediaBean;
import com.dorlavo.im.chat.photo.MediaKind;
import com.dorlavo.im.utils.media.loader.MediaLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreQuery {
    /**
     * Columns are looked up by name with getColumnIndex, so their order here does not matter. A
     * builder can only read columns that its cursor's projection lists.
     */
    public static final String[] IMAGE_PROJECTION = new String[]{
            ImageColumns._ID,
            ImageColumns.DISPLAY_NAME,
            ImageColumns.DATE_ADDED,
            ImageColumns.BUCKET_ID,
            ImageColumns.MIME_TYPE,
            ImageColumns.DATA,
            ImageColumns.SIZE,};

    /**
     * WIDTH, HEIGHT and DURATION appear only in this projection, and buildImageBean reads all
     * three, so it needs a cursor built from this list.
     */
    public static final String[] VIDEO_PROJECTION = new String[]{
            VideoColumns._ID,
            VideoColumns.DISPLAY_NAME,
            VideoColumns.DATE_ADDED,
            VideoColumns.BUCKET_ID,
            VideoColumns.SIZE,
            VideoColumns.MIME_TYPE,
            VideoColumns.DATA,
            VideoColumns.WIDTH,
            VideoColumns.HEIGHT,
            VideoColumns.DURATION
    };

    public static List<MediaBean> loadAllMedia(Context appContext) {
        MediaLoader loader = new MediaLoader(appContext, null);
        return loader.queryMedia();
    }

    public static List<MediaBean> queryImages(Context appContext, String selection, String[] selectionArgs, int startPageIndex, int pageSize,
                                              boolean removeRefIfMissing, boolean loadAll) {
        // When loadAll is set, the query starts at row 0 and covers every page up to
        // startPageIndex. Otherwise it fetches just that page. Page indexes are 1-based: page 3 of
        // size 20 gives OFFSET 40 LIMIT 20, or OFFSET 0 LIMIT 60.
        int prevCount;
        if (!loadAll) {
            prevCount = (startPageIndex - 1) * pageSize;
        } else {
            prevCount = 0;
        }
        // Page 2 of size 30 without loadAll gives prevCount 30 and limit 30; with loadAll it gives
        // prevCount 0 and limit 60.
        int limit = startPageIndex * pageSize - prevCount;
        List<MediaBean> fileEntries = new ArrayList<>();
        // LIMIT and OFFSET are carried in the sort-order argument after DATE_ADDED DESC. A null
        // cursor yields an empty list.
        Cursor cursor = appContext.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, selection, selectionArgs,
                Media.DATE_ADDED + " DESC LIMIT " + limit + " OFFSET " + prevCount);
        // The count check guarantees that moveToFirst lands on a row before the do-while reads it.
        // Rows that build to null are skipped, so the list can be shorter than the limit.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                MediaBean fileEntry = buildVideoBean(appContext, cursor, removeRefIfMissing);
                if (fileEntry != null) {
                    fileEntries.add(fileEntry);
                }
            } while (cursor.moveToNext());
        }

        // The cursor is closed on every path that obtained one, including when it had no rows.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return fileEntries;
    }

    public static List<MediaBean> queryVideos(Context appContext, String selection, String[] selectionArgs, int startPageIndex, int pageSize,
                                              boolean removeMediaRefIfMissing, boolean loadAll) {
        int prevCount;
        // Paging works the same as in queryImages, loadAll included.
        if (!loadAll) {
            prevCount = (startPageIndex - 1) * pageSize;
        } else {
            prevCount = 0;
        }
        int limit = startPageIndex * pageSize - prevCount;
        List<MediaBean> fileEntries = new ArrayList<>();
        Cursor cursor = appContext.getContentResolver().query(Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, selection, selectionArgs,
                Media.DATE_ADDED + " DESC LIMIT " + limit + " OFFSET " + prevCount);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                MediaBean fileEntry = buildImageBean(appContext, cursor, removeMediaRefIfMissing);
                if (fileEntry != null) {
                    fileEntries.add(fileEntry);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return fileEntries;
    }

    /**
     * Builds a full bean with name, duration, width and height. It returns null for a missing or
     * empty file, removing its entry first if asked.
     */
    private static MediaBean buildImageBean(Context appContext, Cursor cursor, boolean removeMediaRefIfMissing) {
        MediaBean mediaBean = new MediaBean();
        int mediaId = cursor.getInt(cursor.getColumnIndex(ImageColumns._ID));
        mediaBean.setId(mediaId);
        mediaBean.setName(cursor.getString(cursor.getColumnIndex(ImageColumns.DISPLAY_NAME)));
        String originPath = cursor.getString(cursor.getColumnIndex(ImageColumns.DATA));
        mediaBean.setPath(originPath);
        mediaBean.setBucketId(cursor.getInt(cursor.getColumnIndex(ImageColumns.BUCKET_ID)));

        String mimeType = cursor.getString(cursor.getColumnIndex(ImageColumns.MIME_TYPE));
        // Any MIME type containing "video" marks the bean as VIDEO; every other type is IMAGE.
        if (mimeType.contains("video")) {
            mediaBean.setMediaType(MediaKind.VIDEO);
        } else {
            mediaBean.setMediaType(MediaKind.IMAGE);
        }
        mediaBean.setTimestamp(cursor.getLong(cursor.getColumnIndex(ImageColumns.DATE_ADDED)));

        long originSize = cursor.getLong(cursor.getColumnIndex(ImageColumns.SIZE));
        mediaBean.setSize(originSize);
        // DURATION is in milliseconds and is truncated to whole seconds: 95500 becomes 95.
        int videoDuration = cursor.getInt(cursor.getColumnIndex(VideoColumns.DURATION)) / 1000;
        mediaBean.setDuration(videoDuration);

        if (!TextUtils.isEmpty(originPath) && originSize > 0 && new File(originPath).exists()) {
            int width = 0, height = 0;
            // From API 16 the cursor's WIDTH and HEIGHT columns are used. Older devices read the
            // EXIF tags instead, and a missing tag or an IOException leaves the size at 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                width = cursor.getInt(cursor.getColumnIndex(ImageColumns.WIDTH));
                height = cursor.getInt(cursor.getColumnIndex(ImageColumns.HEIGHT));
            } else {
                try {
                    ExifInterface exifInterface = new ExifInterface(originPath);
                    width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                    height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mediaBean.setWidth(width);
            mediaBean.setHeight(height);
            return mediaBean;
        } else {
            if (removeMediaRefIfMissing) {
                removeMediaEntry(appContext, mediaId, originPath);
            }
            return null;
        }
    }

    /**
     * Lighter builder: it checks the file first and sets only id, path, bucket, type, timestamp
     * and size, leaving name, duration, width and height unset.
     */
    private static MediaBean buildVideoBean(Context appContext, Cursor cursor, boolean removeMediaRefIfMissing) {
        MediaBean mediaBean = null;
        long fileSize = cursor.getLong(cursor.getColumnIndex(VideoColumns.SIZE));
        String originPath = cursor.getString(cursor.getColumnIndex(VideoColumns.DATA));
        int mediaId = cursor.getInt(cursor.getColumnIndex(VideoColumns._ID));
        if (!TextUtils.isEmpty(originPath) && fileSize > 0 && new File(originPath).exists()) {
            int bucketId = cursor.getInt(cursor.getColumnIndex(VideoColumns.BUCKET_ID));
            MediaKind type;
            String mimeType = cursor.getString(cursor.getColumnIndex(VideoColumns.MIME_TYPE));
            if (mimeType.contains("video")) {
                type = MediaKind.VIDEO;
            } else {
                type = MediaKind.IMAGE;
            }
            long addTime = cursor.getLong(cursor.getColumnIndex(VideoColumns.DATE_ADDED));

            mediaBean = new MediaBean();
            mediaBean.setId(mediaId);
            mediaBean.setPath(originPath);
            mediaBean.setBucketId(bucketId);
            mediaBean.setMediaType(type);
            mediaBean.setTimestamp(addTime);
            mediaBean.setSize(fileSize);
        } else {
            if (removeMediaRefIfMissing) {
                removeMediaEntry(appContext, mediaId, originPath);
            }
        }
        return mediaBean;
    }

    /**
     * Deletes the row with the matching _ID from the external video collection. If the path is
     * known, it then broadcasts a scan request for that file so the media scanner re-examines it.
     */
    private static void removeMediaEntry(Context appContext, int mediaId, String originPath) {
        String baseUri = BaseColumns._ID + "=" + mediaId;
        appContext.getContentResolver().delete(Video.Media.EXTERNAL_CONTENT_URI, baseUri, null);

        if (originPath != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(originPath)));
            appContext.sendBroadcast(intent);
        }
    }
}
