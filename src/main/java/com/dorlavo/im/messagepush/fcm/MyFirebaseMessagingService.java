/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message has its sender logged. A
 * message with a data payload also has its payload logged and a JobDispatcher job scheduled that
 * runs MyJobService. A notification payload has its body logged, and a refreshed registration
 * token is only logged.
 */
package com.dorlavo.im.messagepush.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvevo.android.util.ThreadUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            // A job is scheduled only when the data map has at least one entry; a
            // notification-only message never starts MyJobService.
            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            ThreadUtils.post(() -> {

            });
        }
    }

    /**
     * Called when the token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // A new dispatcher backed by the Google Play driver is built on every call, and the job
        // targets MyJobService under a fixed tag.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        dispatcher.schedule(dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build());
    }
}
