/*
 * Shows one shared status-bar notification for all game downloads in progress, keyed by game id.
 * startDownload registers a game and lazily builds two notifications, a low-priority ongoing
 * progress one and a high-priority alert one, both posted under one id so each replaces the other.
 * updateProgress stores each game's byte count and, throttled, has refreshProgress post the summed
 * percentage. finishDownload removes a game and posts the alert.
 */
package com.dorlavo.im.game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lanvevo.android.cache.CacheUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AudioController;
import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.notification.NotificationClickReceiver;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.dorlavo.im.redpacketui.utils.UiUtils;

import java.util.HashMap;
import java.util.Map;

public class GameDownloadNotifier {

    private static GameDownloadNotifier instance = null;
    /**
     * Both the alert and the progress notification are posted with this id, so only one of them is
     * visible at a time.
     */
    private int notificationId = 259;
    private NotificationManager notificationManager;
    private Context context;
    private Notification alertNotification;
    private RemoteViews alertContentView;
    private Notification progressNotification;
    private RemoteViews progressContentView;

    /**
     * Active downloads by game id. Its size feeds the count in the titles, and refreshProgress
     * sums its entries.
     */
    private Map<String, DownloadInfo> downloads = new HashMap<>();
    /**
     * Time of the last refresh or finish in milliseconds; updateProgress measures its one-second
     * and two-second windows from it.
     */
    private long lastUpdateTime = 0;
    /**
     * True while finishDownload runs; updateProgress does not refresh while it is set.
     */
    private volatile boolean isFinishing = false;
    /**
     * Last overall percentage computed by refreshProgress; reset to 0 when the notifications are
     * rebuilt or the last download ends.
     */
    private int progress = 0;
    /**
     * Set by finishDownload; while set, updateProgress skips refreshes until 2000 ms have passed
     * since lastUpdateTime.
     */
    private boolean finishedRecently = false;

    private GameDownloadNotifier() {
        context = ShanliaoApplication.getSharedContext();
    }

    public static synchronized GameDownloadNotifier getInstance() {
        if (instance == null) {
            instance = new GameDownloadNotifier();
        }
        return instance;
    }

    /**
     * Ignores an empty id and an id already tracked. Builds the notifications if any of the four
     * parts is missing, then sets their ticker and title to the new count. Nothing is posted here,
     * so the first visible update comes from refreshProgress or finishDownload.
     */
    public void startDownload(String gid, String gName, long fileSize) {
        if (!StringUtils.isEmpty(gid)) {
            if (!downloads.containsKey(gid)) {
                if (progressNotification == null || progressContentView == null || alertNotification == null || alertContentView == null) {
                    initNotifications();
                    progress = 0;
                }
                // A fileSize of 1 is a placeholder that updateProgress replaces with the first
                // reported total.
                DownloadInfo info = new DownloadInfo(gid, 0L, fileSize, gName);
                downloads.put(gid, info);

                alertNotification.tickerText = String.format(UiUtils.getString(R.string.update_progress_download_game_start),gName);

                String title = String.format(context.getString(R.string.update_progress_download_game_title), downloads.size());
                alertContentView.setTextViewText(R.id.tv_title, title);
                alertContentView.setTextViewText(R.id.tv_progress, progress + "%");
                alertContentView.setProgressBar(R.id.progress, 100, progress, false);
                alertNotification.contentView = alertContentView;

                progressNotification.tickerText = String.format(UiUtils.getString(R.string.update_progress_download_game_start),gName);
                progressContentView.setTextViewText(R.id.tv_title, String.format(context.getString(R.string.update_progress_download_game_title), downloads.size()));
                progressNotification.contentView = progressContentView;
            }
        }
    }

    /**
     * Rebuilds both notifications and fresh content views at 0%. The manager must be fetched first
     * because both create methods register channels with it on Android O and later.
     */
    private void initNotifications() {
        synchronized (this) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            progressNotification = createProgressNotification();
            alertNotification = createAlertNotification();
            alertContentView = new RemoteViews(context.getPackageName(), R.layout.notification_item);
            alertContentView.setProgressBar(R.id.progress, 100, 0, false);
            alertContentView.setTextViewText(R.id.tv_progress, "0%");

            progressContentView = new RemoteViews(context.getPackageName(), R.layout.notification_item);
            progressContentView.setProgressBar(R.id.progress, 100, 0, false);
            progressContentView.setTextViewText(R.id.tv_progress, "0%");
        }
    }

    /**
     * On Android O and later the sound comes from the channel, importance 3 (IMPORTANCE_DEFAULT).
     * Earlier versions attach it to the notification only when the user's sound setting is
     * enabled.
     */
    private Notification createAlertNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "PUSH_NOTIFY_ID");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("PUSH_NOTIFY_ID", "PUSH_NOTIFY_NAME", 3);
            channel.setSound(getSoundUri(), new AudioAttributes.Builder().build());
            builder.setChannelId("PUSH_NOTIFY_ID");
            notificationManager.createNotificationChannel(channel);
        } else {
            if (((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isSoundNotificationEnabled()) {
                builder.setSound(getSoundUri());
            }
        }

        // If AudioController throws, the application's own icon is used instead.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !AudioController.getInstance().isPlaying()) {
                builder.setSmallIcon(R.drawable.notify_white);
            } else {
                builder.setSmallIcon(R.drawable.notify_white);
            }
        } catch (Exception e1) {
            builder.setSmallIcon(context.getApplicationInfo().icon);
        }
        builder.setContentIntent(getContentIntent());

        String title = String.format(context.getString(R.string.update_progress_download_game_title), downloads.size());
        // setOnlyAlertOnce keeps later re-posts of this notification from alerting again.
        builder.setContentText(title).setContentTitle(context.getString(R.string.app_name)).setOnlyAlertOnce(true).setUsesChronometer(false).setDefaults(0).setOngoing(false).setPriority(Notification.PRIORITY_HIGH).setWhen(System.currentTimeMillis());

        return builder.build();
    }

    /**
     * Ongoing notification on its own channel with importance 2 (IMPORTANCE_LOW) and a
     * chronometer; each refresh re-posts it.
     */
    private Notification createProgressNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Download notification");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("Download notification", "下载通知", 2);
            builder.setChannelId("Download notification");
            notificationManager.createNotificationChannel(channel);
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !AudioController.getInstance().isPlaying()) {
                builder.setSmallIcon(R.drawable.notify_white);
            } else {
                builder.setSmallIcon(R.drawable.notify_white);
            }
        } catch (Exception e1) {
            builder.setSmallIcon(context.getApplicationInfo().icon);
        }
        builder.setContentIntent(getContentIntent());

        String title = String.format(context.getString(R.string.update_progress_download_game_title), downloads.size());
        builder.setContentText(title).setContentTitle(context.getString(R.string.app_name)).setOnlyAlertOnce(true).setUsesChronometer(true).setOngoing(true).setPriority(Notification.PRIORITY_LOW).setWhen(System.currentTimeMillis());

        return builder.build();
    }

    /**
     * android.resource URI under this app's package, used as the notification sound.
     */
    private Uri getSoundUri() {
        return Uri.parse("android.resource://" + CacheUtils.ActivityTracker.getPackageName(context) + "/2131361815");
    }

    /**
     * Records the new byte count for a tracked game and refreshes at most once per second. The
     * count is saved even when the refresh is skipped, so the next refresh sums the latest values.
     * Unknown ids are ignored.
     */
    public void updateProgress(String gid, long loaded, long total) {
        if (downloads.containsKey(gid)) {
            DownloadInfo info = downloads.get(gid);
            // Replaces the placeholder size 1 given at start: startDownload(..., 1) and then
            // updateProgress(id, 300, 2000) set the total to 2000.
            if (info.getTotal() == 1) {
                info.setTotal(total);
            }
            // Puts the progress notification back to low priority and no sound on every call.
            if (progressNotification.priority != Notification.PRIORITY_LOW) {
                progressNotification.priority = Notification.PRIORITY_LOW;
            }
            if (progressNotification.sound != null) {
                progressNotification.sound = null;
            }
            info.setLoaded(loaded);

            // Refresh at most once per second, and not within 2s after a download finished
            long currentTime = System.currentTimeMillis();
            // After a finish, lastUpdateTime holds the finish time, so a finish at t=10000 blocks
            // every call before t=12000.
            if (finishedRecently) {
                if (currentTime - lastUpdateTime < 2000) {
                    return;
                }
                finishedRecently = false;
            }
            // Clears a leftover isFinishing after a full second. Example: last refresh at t=0; a
            // call at t=700 is skipped, and one at t=1200 refreshes and moves lastUpdateTime to
            // 1200.
            if (currentTime - lastUpdateTime > 1000) {
                isFinishing = false;
            }
            if (!isFinishing && currentTime - lastUpdateTime >= 1000) {
                lastUpdateTime = currentTime;
                refreshProgress();
            }
        }
    }

    /**
     * Computes one overall percentage from the summed bytes of all tracked games and posts the
     * progress notification. For example, 50/100 and 150/300 give 200*100/400 = 50%.
     */
    private void refreshProgress() {
        long totalLoaded = 0;
        long total = 0;
        for (DownloadInfo info : downloads.values()) {
            totalLoaded += info.getLoaded();
            total += info.getTotal();
        }
        progress = (int) ((totalLoaded) * 100 / total);
        progressContentView.setTextViewText(R.id.tv_progress, progress + "%");
        progressContentView.setTextViewText(R.id.tv_title, String.format(context.getString(R.string.update_progress_download_game_title), downloads.size()));
        // The bar takes the raw byte sums, cast to int, as its maximum and value instead of the
        // 0–100 scale.
        progressContentView.setProgressBar(R.id.progress, (int) total, (int) totalLoaded, false);// 设置进度条
        progressNotification.contentView = progressContentView;

        notificationManager.notify(notificationId, progressNotification);
    }

    /**
     * Stops tracking a game and blocks refreshes for the next 2 s through finishedRecently and
     * lastUpdateTime. Unknown ids are ignored.
     */
    public void finishDownload(String gid, boolean isSuccess) {
        if (downloads.containsKey(gid)) {
            isFinishing = true;
            finishedRecently = true;
            lastUpdateTime = System.currentTimeMillis();
            // For the last remaining game, success shows the alert at 100% with the completion
            // title and cancels it after 5 s on the main thread. Failure cancels the notification
            // at once.
            if (downloads.size() == 1) {
                if (isSuccess) {
                    downloads.clear();
                    alertContentView.setTextViewText(R.id.tv_progress, "100%");
                    alertContentView.setProgressBar(R.id.progress, 100, 100, false);
                    alertContentView.setTextViewText(R.id.tv_title, UiUtils.getString(R.string.update_download_complete));
                    alertNotification.contentView = alertContentView;
                    notificationManager.notify(notificationId, alertNotification);
                    progress = 0;

                    ThreadUtils.getMainHandler().postDelayed(() -> notificationManager.cancel(notificationId), 5000);
                } else {
                    downloads.clear();
                    notificationManager.cancel(notificationId);
                    progress = 0;
                }
            } else {
                // The info is read before removal for its name. On success the alert shows the
                // last computed percentage and the remaining count. On failure nothing is posted,
                // and the next refresh sums only the remaining games.
                DownloadInfo info = downloads.get(gid);
                downloads.remove(gid);
                if (isSuccess) {
                    alertContentView.setTextViewText(R.id.tv_progress, progress + "%");
                    alertContentView.setProgressBar(R.id.progress, 100, progress, false);
                    String title = String.format(context.getString(R.string.update_progress_download_game_title), downloads.size());
                    alertContentView.setTextViewText(R.id.tv_title, title);
                    alertNotification.tickerText = String.format(UiUtils.getString(R.string.update_progress_download_complete), info.getGameName());
                    notificationManager.notify(notificationId, alertNotification);
                }
            }
            isFinishing = false;
        }
    }

    /**
     * Tapping either notification broadcasts to NotificationClickReceiver with GameCenterActivity
     * as an extra. Request code 1 with FLAG_UPDATE_CURRENT makes each call return the same
     * PendingIntent with updated extras.
     */
    public PendingIntent getContentIntent() {
        final Intent intent = new Intent();
        intent.setClass(context, NotificationClickReceiver.class);
        intent.setAction("metoo_notification_clicked");
        intent.putExtra("PENDING_INTENT_CLASS", GameCenterActivity.class);
        return PendingIntent.getBroadcast(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private class DownloadInfo {
        private String gameId;
        private long loaded;
        private long total;
        private String gameName;

        private DownloadInfo(String gid, long loaded, long total, String gName) {
            gameId = gid;
            this.loaded = loaded;
            this.total = total;
            gameName = gName;
        }

        private long getLoaded() {
            return loaded;
        }

        private void setLoaded(long loaded) {
            this.loaded = loaded;
        }

        private long getTotal() {
            return total;
        }

        private void setTotal(long total) {
            this.total = total;
        }

        /**
         * Returns "" for a null name so the completion ticker is formatted without "null".
         */
        private String getGameName() {
            return gameName == null ? "" : gameName;
        }
    }
}
