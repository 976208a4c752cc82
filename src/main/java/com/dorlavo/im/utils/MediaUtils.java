/*
 * Turns local videos into UploadInfo records for the photo selector, reading MediaStore, the video
 * file's metadata and its system thumbnail. buildVideoInfo fills the record from a MediaStore URI,
 * storing the thumbnail path in the md5 field and the video path in both token and path.
 * cacheVideoInfo then reads size and rotation from the token path through ViewMediaUtils, decodes
 * and caches the thumbnail from md5, and registers the record. findVideoUri maps a file path back
 * to a MediaStore URI, asking the media scanner when the path is not yet indexed.
 */
package com.dorlavo.im.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvevo.android.cache.CacheUtils.BitmapHelper;
import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.ValueConsumer;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.photo.ImageThumbnailAdapter;
import com.dorlavo.im.chat.photo.PhotoSelector;
import com.dorlavo.im.utils.bitmapfun.ImageCache;

import java.util.Iterator;

public class MediaUtils {

    /**
     * 读取视频信息，缓存缩略图并登记到选择器
     */
    public static void cacheVideoInfo(UploadInfo uploadInfo) {
        // A null record is ignored entirely and nothing is registered.
        if (uploadInfo != null) {
            // Metadata is read first, so the width and height it stores take priority over the
            // thumbnail-based guess below.
            ViewMediaUtils.readVideoMetadata(uploadInfo);

            String md5 = uploadInfo.getMd5();
            if (!StringUtils.isEmpty(md5)) {
                // The md5 field holds a thumbnail file path here, as buildVideoInfo sets it, so
                // this decodes that file sampled down toward 160x160.
                Bitmap bm = BitmapHelper.decodeSampled(md5, 160, 160);
                bm = ChatImageUtils.correctBitmapOrientation(bm, md5);
                if (bm != null) {
                    String key = AvatarUrls.toCacheKey(md5);
                    ImageCache.getInstance().addBitmapToCache(key, bm);
                    // Fallback only when metadata gave no width: the thumbnail size times three is
                    // used, so a 160x90 thumbnail yields 480x270.
                    if (uploadInfo.getWidth() <= 0) {
                        uploadInfo.setWidth(bm.getWidth() * 3);
                        uploadInfo.setHeight(bm.getHeight() * 3);
                    }
                }
            }

            // Registration happens even when no thumbnail could be decoded.
            PhotoSelector.getInstance().putMediaItem(uploadInfo.getMode(), uploadInfo);
        }
    }

    /**
     * 获取视频URI
     */
    public static void findVideoUri(final Context context, String path, final ValueConsumer<Uri> consumer) {
        Cursor cursor = null;
        // Rows are looked up on the external volume only.
        Uri thisUri = MediaStore.Video.Media.getContentUri("external");
        String[] proj = {MediaStore.Video.Media._ID};
        try {
            // The path is passed as a LIKE pattern with no wildcards, so it matches rows whose
            // DATA equals the path; any % or _ inside the path still acts as a wildcard.
            cursor = context.getContentResolver().query(thisUri, proj, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex(proj[0]));
                    // Builds the content URI by appending the row id to the collection URI.
                    Uri uri = Uri.parse(thisUri.toString() + "/" + id);
                    // On a hit the consumer runs synchronously on the calling thread.
                    consumer.accept(uri);
                } else {
                    // Not indexed yet: the scanner indexes the file and calls back later on its
                    // own thread, with a null URI if the scan fails. If the query returns a null
                    // cursor, the consumer is never called.
                    MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            consumer.accept(uri);
                        }
                    });
                }
            }
        } catch (Exception e) {
            //权限拒绝
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastResource(context, R.string.store_permission_hint);
                }
            });
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据Media Uri组装UploadInfo对象
     */
    public static UploadInfo buildVideoInfo(final Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, ImageThumbnailAdapter.mediaProjection, null, null, null);
            if (cursor != null) {
                // The moveToFirst result is not checked, so an empty cursor throws on the reads
                // below and ends in the catch branch.
                cursor.moveToFirst();
                // Column 0 of mediaProjection is read as the video id.
                int videoId = cursor.getInt(0);
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                MediaMetadataUtils.MediaInfo mediaInfo = null;
                long duration = 0;
                long size = 0;
                int width = 0;
                int height = 0;
                int rotation = 0;
                Iterator<MediaMetadataUtils.MediaInfo> iterM = MediaMetadataUtils.getMediaInfo(path).asSet().iterator();
                // If the set is empty every value stays 0; if it has several entries, the last one
                // wins.
                for (; iterM.hasNext(); ) {
                    mediaInfo = iterM.next();
                    width = mediaInfo.getWidth();
                    height = mediaInfo.getHeight();
                    size = mediaInfo.getSize();
                    duration = mediaInfo.getDuration();
                    rotation = mediaInfo.getRotation();
                }

                UploadInfo uploadInfo = new UploadInfo(videoId);
                String[] projection = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
                String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
                String[] selectionArgs = {String.valueOf(videoId)};
                // The thumbnail cursor is separate from the main cursor and is closed right after
                // use; with no thumbnail row, md5 stays unset.
                Cursor thumbCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                if (thumbCursor != null) {
                    if (thumbCursor.moveToFirst()) {
                        String thumbPath = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                        uploadInfo.setMd5(thumbPath);//用自定义的md5赋值为视频缩略路图
                    }
                    thumbCursor.close();
                }

                // UploadInfo fields carry video data: priority holds duration, token and path hold
                // the file path, and width, height and rotation hold the video's.
                uploadInfo.setPriority((int) duration);

                uploadInfo.setFileSize(size);
                uploadInfo.setToken(path);//视频路径
                uploadInfo.setPath(path);//视频路径
                uploadInfo.setWidth(width);
                uploadInfo.setRotation(rotation);
                uploadInfo.setHeight(height);
                return uploadInfo;
            }
        } catch (Exception e) {
            //权限拒绝
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastResource(context, R.string.store_permission_hint);
                }
            });
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query returned a null cursor or any step threw.
        return null;

    }
}
