/*
 * Job service that the Firebase JobDispatcher starts for scheduled work; it logs one line and does
 * no further work.
 */
package com.dorlavo.im.messagepush.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Service to handle Firebase JobDispatcher.
 */
public class MyJobService extends JobService {


    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d("MyJobService", "Performing long running task in scheduled job");
        // Returning false tells the dispatcher the job finished synchronously, so jobFinished is
        // not expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False asks the dispatcher not to reschedule the job when it is stopped early.
        return false;
    }
}
