// Stand-in for Firebase JobDispatcher's JobParameters (firebase-jobdispatcher is not served by
// Maven Central).
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
