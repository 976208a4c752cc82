package com.dorlavo.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.service.keeplive.KeepAliveManager;

/**
 * Background service that keeps the app's connection alive: an alarm restarts it every few
 * minutes with ACTION_KEEP_SERVICE_ALIVE, and each start runs the keep-alive maintenance.
 */
public class MessageService extends Service {

    private static MessageService instance;

    /** The running service, null when it is not running. */
    public static MessageService getInstance() {
        return instance;
    }

    public static void startService(Context context) {
        context.startService(new Intent(context, MessageService.class));
    }

    /** Sets the repeating alarm that restarts the service. */
    public static void scheduleAlarm() {
        KeepAliveManager.getInstance().scheduleAlarm(ShanliaoApplication.getSharedContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        KeepAliveManager.getInstance().ensureAccountAsync();
        scheduleAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KeepAliveManager.getInstance().handleAliveIntent(intent);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
