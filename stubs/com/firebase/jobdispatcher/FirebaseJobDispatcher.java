// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher (firebase-jobdispatcher is not
// served by Maven Central): builds jobs and hands them to its driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public int schedule(Job job) {
        return driver.schedule(job);
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }
}
