/*
 * Runs one MediaStore query whose URI, projection, selection and sort order come from subclass
 * hooks, and converts each row with parseCursor. queryAll collects the non-null results in cursor
 * order and returns an empty list when the resolver gives no cursor.
 */
package com.dorlavo.im.utils.media.query;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public abstract class MediaQuery<T> {
    protected Context context;

    public MediaQuery(Context context) {
        this.context=context;
    }

    protected abstract String[] getProjection();
    protected abstract String getSelection();
    protected abstract String[] getSelectionArgs();
    protected abstract String getSortOrder();
    protected abstract T parseCursor(Cursor cursor,boolean removeInvalid);
    protected abstract Uri getContentUri();

    public ArrayList<T> queryAll(){
        ArrayList<T> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(getContentUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder());
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // queryAll always passes false, so invalid rows are skipped here without being
                // deleted.
                T item = parseCursor(cursor,false);
                if (item != null) {
                    list.add(item);
                }
            }
            cursor.close();
        }
        return list;
    }

    // Deletes the row from the video store and asks the media scanner to rescan the file.
    protected void removeMediaAndScan(Context context,int id,String path){
        // The id is put directly into the where clause, and the row is deleted from the video
        // content URI whichever subclass calls this; a scan broadcast for the file path follows.
        String where = MediaStore.Video.Media._ID + "=" + id;
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, null);
        Intent scan_intent;
        scan_intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        scan_intent.setData(uri);
        context.sendBroadcast(scan_intent);
    }
}
