/*
 * Turns MediaStore external image rows of JPEG, PNG or GIF type into MediaBean objects for
 * MediaQuery.queryAll. The base class runs the query built from the hooks here and calls
 * parseCursor for each row, which delegates to buildImageBean. Rows whose file is missing, empty
 * or unnamed come back as null and are left out.
 */
package com.dorlavo.im.utils.media.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dorlavo.im.chat.photo.MediaBean;
import com.dorlavo.im.chat.photo.MediaKind;

import java.io.File;

public class ImageQuery extends MediaQuery{

    @Override
    protected Object parseCursor(Cursor cursor, boolean removeInvalid) {
        return buildImageBean(cursor, removeInvalid);
    }

    public ImageQuery(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] getProjection() {
        // A null projection makes the resolver return every column, which buildImageBean relies on
        // when it looks up SIZE, DATA, BUCKET_ID and the rest.
        return null;
    }

    @Override
    protected String getSelection() {

        // Three MIME_TYPE placeholders, filled in order by the three strings from
        // getSelectionArgs.
        return MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=?"+" or "
                + MediaStore.Images.Media.MIME_TYPE + "=?";
    }

    @Override
    protected String[] getSelectionArgs() {
        return new String[]{"image/jpeg", "image/png", "image/gif"};
    }

    @Override
    protected String getSortOrder() {
        return  MediaStore.Images.ImageColumns.DATE_TAKEN + " desc";
    }

    protected MediaBean buildImageBean(Cursor cursor,boolean removeInvalid) {
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        MediaBean item=null;
        // A row is kept only when the path is non-empty, the stored size is above 0 and the file
        // exists.
        if (!TextUtils.isEmpty(path) && (size > 0) && new File(path).exists()) {
            int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
            MediaKind mediaType = mimeType.contains("video") ? MediaKind.VIDEO : MediaKind.IMAGE;
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
            item =new MediaBean();
            item.setId(id);
            item.setName(path);
            item.setDuration(bucketId);
            item.setMediaType(mediaType);
            item.setTimestamp(dateAdded);
            item.setLastModified(size);
        }else {
            if(removeInvalid) {
                removeMediaAndScan(context, id, path);
            }
        }
        return item;
    }
}
