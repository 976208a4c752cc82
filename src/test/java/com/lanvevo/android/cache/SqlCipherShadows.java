package com.lanvevo.android.cache;

import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric shadows that run the SQLCipher API used by {@link EncryptedStorageDatabase}
 * (net.zetetic:android-database-sqlcipher 3.5.9) on Robolectric's android.database.sqlite.
 * SQLCipher's encryption is native and not available on this host: the key is accepted and not
 * used, and the database file is plain SQLite. A test opts in with
 * {@code @Config(shadows = {SqlCipherShadows.ShadowOpenHelper.class,
 * SqlCipherShadows.ShadowDatabase.class}, instrumentedPackages = {"net.sqlcipher"})}.
 */
public final class SqlCipherShadows {

    private SqlCipherShadows() {
    }

    /** Opens the helper's file with android.database.sqlite and runs its onCreate/onUpgrade/onOpen. */
    @Implements(SQLiteOpenHelper.class)
    public static class ShadowOpenHelper {
        @RealObject
        private SQLiteOpenHelper realHelper;
        private SQLiteDatabase database;

        @Implementation
        protected synchronized SQLiteDatabase getWritableDatabase(String key) {
            if (database != null && ((ShadowDatabase) Shadow.extract(database)).db.isOpen()) {
                return database;
            }
            Context context = ReflectionHelpers.getField(realHelper, "mContext");
            String name = ReflectionHelpers.getField(realHelper, "mName");
            int newVersion = ReflectionHelpers.getField(realHelper, "mNewVersion");
            android.database.sqlite.SQLiteDatabase db =
                    context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            // Made without SQLCipher's native constructor; its shadow delegates to db.
            SQLiteDatabase cipherDb = Shadow.newInstanceOf(SQLiteDatabase.class);
            ((ShadowDatabase) Shadow.extract(cipherDb)).db = db;
            int version = db.getVersion();
            if (version != newVersion) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        realHelper.onCreate(cipherDb);
                    } else {
                        realHelper.onUpgrade(cipherDb, version, newVersion);
                    }
                    db.setVersion(newVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            realHelper.onOpen(cipherDb);
            database = cipherDb;
            return cipherDb;
        }
    }

    /** SQLCipher's database, delegating to an android.database.sqlite database. */
    @Implements(SQLiteDatabase.class)
    public static class ShadowDatabase {
        private android.database.sqlite.SQLiteDatabase db;

        @Implementation
        protected static void loadLibs(Context context) {
            // Nothing native to load: the android database does the work.
        }

        @Implementation
        protected Cursor rawQuery(String sql, String[] selectionArgs) {
            return new CipherCursor(db.rawQuery(sql, selectionArgs));
        }

        @Implementation
        protected void execSQL(String sql) {
            db.execSQL(sql);
        }

        @Implementation
        protected void execSQL(String sql, Object[] bindArgs) {
            db.execSQL(sql, bindArgs);
        }

        @Implementation
        protected void beginTransaction() {
            db.beginTransaction();
        }

        @Implementation
        protected void setTransactionSuccessful() {
            db.setTransactionSuccessful();
        }

        @Implementation
        protected void endTransaction() {
            db.endTransaction();
        }

        @Implementation
        protected void close() {
            db.close();
        }
    }

    /** An android cursor as SQLCipher's Cursor (its getType(int) is the android cursor's). */
    static class CipherCursor extends CursorWrapper implements Cursor {
        CipherCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
