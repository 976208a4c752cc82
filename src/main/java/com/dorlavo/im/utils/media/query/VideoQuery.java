/*
 * Reads every row of the external video MediaStore table, with no selection filter, into MediaBean
 * objects for MediaQuery.queryAll. buildVideoBean fills the bean from the cursor first and then
 * checks the file. When the path is usable it adds width and height; otherwise it returns null, so
 * queryAll leaves the row out.
 */
package com.dorlavo.im.utils.media.query;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorlavo.im.chat.photo.MediaBean;
import com.dorlavo.im.chat.photo.MediaKind;

import java.io.File;
import java.io.IOException;

public class VideoQuery  extends MediaQuery {

    /**
     * Holds the same Context as the inherited field and is what buildVideoBean passes to
     * removeMediaAndScan.
     */
    private Context context2;
    @Override
    protected Object parseCursor(Cursor cursor, boolean removeInvalid) {
        return buildVideoBean(cursor,removeInvalid);
    }

    public VideoQuery(Context context) {
        super(context);
        this.context2=context;
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        return null;
    }

    @Override
    protected String getSelection() {
        return null;
    }

    @Override
    protected String[] getSelectionArgs() {
        return null;
    }

    @Override
    protected String getSortOrder() {
        return  MediaStore.Images.ImageColumns.DATE_TAKEN + " desc";
    }

    protected MediaBean buildVideoBean(Cursor cursor,boolean removeInvalid) {
        MediaBean item=new MediaBean();
        int id=cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        item.setId(id);
        // DISPLAY_NAME is stored through setPath and the DATA file path through setName.
        item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
        String path=cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        item.setName(path);
        item.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));
        item.setMediaType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)).contains("video") ? MediaKind.VIDEO: MediaKind.IMAGE);
        item.setTimestamp(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        item.setLastModified(size);
        // MediaStore reports DURATION in milliseconds, and integer division turns it into whole
        // seconds, so 65400 becomes 65.
        item.setSelectedIndex(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)) / 1000);

        if (!TextUtils.isEmpty(path) && (size > 0) && new File(path).exists()) {
            int width = 0;
            int height = 0;
            // From Jelly Bean on, the WIDTH and HEIGHT columns are read. On older releases the
            // file's Exif tags are read instead, and both values stay 0 if the file cannot be
            // opened or has no such tag.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            } else {
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(path);
                    width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                    height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            item.setWidth(width);
            item.setHeight(height);
        }else {
            if(removeInvalid) {
                removeMediaAndScan(context2, id, path);
            }
            // The bean built above is discarded, so an invalid row yields null.
            item=null;
        }

        return item;
    }


}
