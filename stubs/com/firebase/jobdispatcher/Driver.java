// Stand-in for Firebase JobDispatcher's Driver (firebase-jobdispatcher is not served by Maven
// Central): what runs the jobs a FirebaseJobDispatcher schedules.
package com.firebase.jobdispatcher;

public interface Driver {
    int schedule(Job job);
}
