/*
 * Bound service that hands the sync framework one shared sync adapter. Each sync run only notifies
 * observers of LoveAccountProvider's content URI, so the periodic sync set up for the account acts
 * as a periodic wakeup.
 */
package com.dorlavo.im.service.keeplive;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

public class LoveSyncService extends Service{

    /**
     * A static lock, so service instances created concurrently build the adapter only once.
     */
    private static final Object syncLock = new Object();

    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        synchronized (syncLock){
            if (syncAdapter == null){
                syncAdapter = new SyncAdapter(getApplicationContext(),true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This relies on onCreate having run first, which the Service lifecycle ensures.
        return syncAdapter.getSyncAdapterBinder();
    }


    static class SyncAdapter extends AbstractThreadedSyncAdapter {
        public SyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority,
                                  ContentProviderClient c, SyncResult syncResult) {
            // Passing false for syncToNetwork keeps this notification from requesting another
            // sync.
            getContext().getContentResolver().notifyChange(LoveAccountProvider.CONTENT_URI, null, false);
        }
    }
}
