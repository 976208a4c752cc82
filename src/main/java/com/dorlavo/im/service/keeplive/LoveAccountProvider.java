package com.dorlavo.im.service.keeplive;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The content provider behind the keep-alive sync account's authority (see
 * KeepAliveManager.ensureAccount). The sync moves no data, so the provider holds none: queries
 * find nothing and changes affect nothing; LoveSyncService only notifies its URI.
 */
public class LoveAccountProvider extends ContentProvider {

    public static final String AUTHORITY = "com.dorlavo.im.liao.sync.authority";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
