/*
 * Keeps the messaging service running and does periodic housekeeping. It schedules a repeating
 * wakeup alarm that restarts MessageService with a keep-alive action, and registers a sync account
 * with periodic sync. When that action arrives, it runs cleanup and upload work after a short
 * delay. scheduleAlarm stamps lastAliveTime, and handleAliveIntent compares it with the current
 * time and the app's foreground state to reset or count service starts in AppPreferences. Work
 * from ensureAccountAsync and handleAliveIntent runs on ChatCacheManager's queue, not on the
 * caller's thread.
 */
package com.dorlavo.im.service.keeplive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.LogUploader;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.UploadManager;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.provider.ServiceLocator;
import com.alsara.lib.behind.client.session.SessionManager;
import com.alsara.lib.behind.client.socket.AbstractTransport;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.messagepush.PushManager;
import com.dorlavo.im.service.MessageService;
import com.dorlavo.im.utils.AppForegroundMonitor;

public class KeepAliveManager {
    /**
     * Wall-clock millis of the latest scheduleAlarm call; it stays 0 until then, so both 2-second
     * checks fail before any scheduling.
     */
    private long lastAliveTime = 0;

    /**
     * The JVM initialises this holder only on the first getInstance call, giving lazy, thread-safe
     * creation of the one instance.
     */
    private static class SingletonHolder {
        private static final KeepAliveManager INSTANCE = new KeepAliveManager();
    }

    public static KeepAliveManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void scheduleAlarm(Context paramContext) {
        // The timestamp is taken even when no alarm is set, so the start counting in
        // handleAliveIntent still works under the other push path.
        lastAliveTime = System.currentTimeMillis();
        if(PushManager.getInstance().isNotMiPush()){
            Intent intent = new Intent(paramContext, MessageService.class);
            intent.setAction("ACTION_KEEP_SERVICE_ALIVE");
            // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call,
            // so setRepeating replaces the earlier alarm instead of stacking another.
            PendingIntent pendingIntent = PendingIntent.getService(paramContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) paramContext.getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP counts time in deep sleep and wakes the device; first fire
            // and each repeat come after 296000 ms, i.e. 296 s.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 296000, 296000, pendingIntent);
        }
    }

    /**
     * Reflects the self-start flag, which handleAliveIntent turns off and resetSyncState turns
     * back on.
     */
    public boolean isKeepAliveEnabled() {
        return AppPreferences.isSelfStartTurnOn(ShanliaoApplication.getSharedContext());
    }

    public void ensureAccountAsync() {
        // Queued at the front so account setup runs before other pending ChatCacheManager work.
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                ensureAccount();
            }
        });
    }

    public void ensureAccount() {
        AccountManager localAccountManager = AccountManager.get(ShanliaoApplication.getSharedContext());
        // Creates the account only when none of this type exists, so repeated calls do nothing.
        if (localAccountManager.getAccountsByType("com.dorlavo.im.liao").length == 0) {
            String str = ShanliaoApplication.getSharedContext().getResources().getString(R.string.app_name);
            Account localAccount = new Account(str, "com.dorlavo.im.liao");
            try {
                // A false result means the account was not added, and sync setup is skipped.
                if (!localAccountManager.addAccountExplicitly(localAccount, "", null)) {
                    return;
                }
                ContentResolver.setIsSyncable(localAccount, "com.dorlavo.im.liao.sync.authority", 1);
                ContentResolver.setSyncAutomatically(localAccount, "com.dorlavo.im.liao.sync.authority", true);
                Bundle localBundle = new Bundle();
                // The period is in seconds here: 296 s, matching the alarm interval.
                ContentResolver.addPeriodicSync(localAccount, "com.dorlavo.im.liao.sync.authority", localBundle, 296);
            } catch (Exception error) {
                // Any failure is logged and swallowed, which can leave the account added without
                // all its sync settings.
                Logger.logError(error);
            }
        }
    }

    public void handleAliveIntent(final Intent intent) {
        if (intent != null) {
            final Runnable command = new Runnable() {
                @Override
                public void run() {
                    // Background within 2000 ms of scheduleAlarm resets the counter and re-enables
                    // self-start; foreground within that window counts a start instead.
                    if (isFreshLogin()) {
                        resetSyncState();
                    } else {
                        if (isFreshSession()) {
                            int syncTimes = AppPreferences.getServiceStartTimes(ShanliaoApplication.getSharedContext());
                            long lastSyncTime = AppPreferences.getServiceStartTimestamp(ShanliaoApplication.getSharedContext());
                            // The counter is read before it is incremented: stored values 0, 1, 2
                            // grow to 3, and the next qualifying call reads 3 and switches
                            // self-start off.
                            if (syncTimes > 2) {
                                AppPreferences.setSelfStartTurnOn(ShanliaoApplication.getSharedContext(), false);
                            }
                            // Counts a start only if none is recorded yet or the stored timestamp
                            // is more than 296000 ms old, so bursts within one alarm period count
                            // once.
                            if ((syncTimes == 0) || ((System.currentTimeMillis() - lastSyncTime) > 296000)) {
                                AppPreferences.increaseServiceStartTimes(ShanliaoApplication.getSharedContext());
                            }
                        }
                    }
                    // Housekeeping runs only for the keep-alive action and a user id above 0.
                    if (StringUtils.equalsIgnoreCaseNullSafe(intent.getAction(), "ACTION_KEEP_SERVICE_ALIVE") && ChatHistoryStore.getInstance().getUserId() > 0L) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            KeepAliveManager.pingLegacy();
                        }
                        LogUploader.getInstance().uploadPendingLogs();
                        // Cached log directories are cleared only while Logger is disabled.
                        if (!Logger.getInstance().isEnabled()) {
                            LogUploader.getInstance().cleanCacheDirs();
                        }
                        UploadManager.getInstance().syncUploads();
                        CacheManager.getInstance().cleanInternalCache();
                        CacheManager.getInstance().cleanExternalCache();
                        MemoryCache.getInstance().trimCaches();
                        broadcastPermissionChange();
                    }
                }
            };
            // The 500 ms delay places this work after whatever is already queued for that window.
            ChatCacheManager.getInstance().postWithDelay(command, 500);
        }
    }

    private void broadcastPermissionChange() {
        Intent intent = new Intent();
        // Receivers must register for this exact action string.
        intent.setAction("com.dorlavo.im.contact.permisson");
        LocalBroadcaster.getInstance().sendBroadcast(intent);
    }

    public void resetSyncState() {
        AppPreferences.setSelfStartTurnOn(ShanliaoApplication.getSharedContext(), true);
        AppPreferences.setServiceStartTimes(ShanliaoApplication.getSharedContext(), 0);
    }

    private boolean isFreshLogin() {
        return AppForegroundMonitor.getInstance().isBackground() && (System.currentTimeMillis() - lastAliveTime < 2000);
    }

    private boolean isFreshSession() {
        return AppForegroundMonitor.getInstance().isForeground() && (System.currentTimeMillis() - lastAliveTime < 2000);
    }

    private static void pingServer(){
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                if (SessionManager.getInstance().isAuthenticated()) {
                    // An unauthenticated session sends nothing.
                    AbstractTransport.getInstance().write(ServiceLocator.getInstance().getProvider().createPingRequest());
                }
            }
        });
    }

    /**
     * Package-visible so other classes in this package can request a ping.
     */
    static void pingLegacy(){
        pingServer();
    }
}
