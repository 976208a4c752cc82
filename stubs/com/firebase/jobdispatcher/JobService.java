// Stand-in for Firebase JobDispatcher's JobService (firebase-jobdispatcher is not served by Maven
// Central): a service that runs a job when started and stops once the job reports no work left.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent != null ? intent.getStringExtra(EXTRA_TAG) : null;
        boolean moreWork = onStartJob(() -> tag);
        if (!moreWork) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
