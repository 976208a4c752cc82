/*
 * Runs an APK download through DownloadManager as a started service (onBind returns null) on
 * Android 8.1 and below. Its static fields are filled from the start intent and by
 * ApkDownloadDialog, which places the listener and install flag there. After it enqueues a
 * request, or reuses the id saved in AppPreferences when rebinding, a ContentObserver on the
 * downloads provider starts a two-second poll on one background thread. Each poll posts bytes and
 * total to the handler, which gives the listener a fraction. A DOWNLOAD_COMPLETE broadcast for the
 * same id ends the run: polling stops, the APK is installed unless skipInstall is set, the
 * listener gets 2, and the service stops, which clears the statics in onDestroy.
 */
package com.dorlavo.im.setting.myself.aboutme;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.lanvevo.android.cache.AppPreferences;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ApkDownloadService extends Service {

    private static final String TAG = ApkDownloadService.class.getSimpleName();
    private static ApkDownloadService instance;

    /**
     * Id of the DownloadManager request being tracked. When the saved id was reset to -1, polling
     * sends nothing.
     */
    public long downloadId;

    public static String versionName;
    public static String downloadUrl;
    public static boolean isRebind = false;
    public static boolean skipInstall = false;
    public static ProgressListener progressListener;

    private DownloadManager downloadManager;
    private BroadcastReceiver completeReceiver;

    private DownloadObserver downloadObserver;
    private ScheduledExecutorService executor;

    /**
     * Built on the thread that creates the service, the main thread, so onProgress runs there.
     * Messages with what 1 carry bytes so far in arg1 and the total in arg2. The check drops the
     * -1 defaults and a zero or unknown total, which also avoids dividing by zero. Example:
     * 3,000,000 of 12,000,000 bytes gives 0.25.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressListener != null && 1 == msg.what) {
                if (msg.arg1 >= 0 && msg.arg2 > 0) {
                    progressListener.onProgress((float) msg.arg1 / (float) msg.arg2);
                }
            }
        }
    };

    private Runnable progressPoller = new Runnable() {

        @Override
        public void run() {
            pollProgress();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes when the system restarts the service without one. There is nothing
        // to download, so the service stops and asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Each start overwrites the static fields, so the latest start command decides the URL and
        // file name.
        downloadUrl = intent.getStringExtra("BUNDLE_KEY_DOWNLOAD_URL");
        versionName = intent.getStringExtra("BUNDLE_KEY_VERSION_NAME");
        isRebind = intent.getBooleanExtra("BUNDLE_KEY_IS_REBIND", false);
        instance = ApkDownloadService.this;
        startDownload(downloadUrl);
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload(String downloadUrl) {
        // An empty URL or version name stops the service before anything is registered.
        if (StringUtils.isEmpty((CharSequence) downloadUrl)
                || StringUtils.isEmpty((CharSequence) versionName)) {
            instance = null;
            stopSelf();
        } else {
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // The observer must exist before registration, and its constructor also creates the
            // polling executor.
            downloadObserver = new DownloadObserver();
            registerDownloadObserver();
            // A new request resets the saved id to -1 before enqueuing, then stores the returned
            // id so ApkDownloadDialog can check its status later. On rebind the saved id is reused
            // and nothing new is enqueued.
            if (!isRebind) {
                // 重置下载 id
                AppPreferences.putCustomLong("SHARED_PREFERENCE_KEY_DOWNLOAD_ID", -1L);
                // 创建下载请求
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setTitle(AppUtils.getApkFileName(versionName));
                request.setDescription(getString(R.string.apk_download_downloading_now));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                // The idle and charging settings exist only from API 24, hence the check for
                // versions above M.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    request.setRequiresDeviceIdle(false);
                    request.setRequiresCharging(false);
                }
                request.setMimeType("application/com.dorlavo.im.file");
                request.setAllowedOverRoaming(false);
                request.setAllowedOverMetered(true);
                request.setVisibleInDownloadsUi(true);
                // This is the same path ApkDownloadDialog checks with exists(), since both build
                // it with AppUtils.getApkFile from the same name.
                request.setDestinationUri(Uri.fromFile(AppUtils.getApkFile(versionName)));
                // 添加请求到下载队列，返回下载 id
                downloadId = downloadManager.enqueue(request);
                // 保存 id
                AppPreferences.putCustomLong("SHARED_PREFERENCE_KEY_DOWNLOAD_ID", downloadId);
            } else {
                downloadId = AppPreferences.getCustomLong("SHARED_PREFERENCE_KEY_DOWNLOAD_ID");
            }
            // The receiver is registered only once per service instance, even when startDownload
            // runs again.
            if (completeReceiver == null) {
                registerCompleteReceiver();
            }
        }
    }

    // 广播接受者，接收下载状态
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The key and action string are the values of DownloadManager.EXTRA_DOWNLOAD_ID and
            // ACTION_DOWNLOAD_COMPLETE. Only a completion for the tracked id ends the run; other
            // ids and notification clicks fall through.
            long id = intent.getLongExtra("extra_download_id", -1);
            switch (intent.getAction()) {

                case "android.intent.action.DOWNLOAD_COMPLETE":
                    if (downloadId == id) {
                        // 下载完成
                        if (id != -1 && downloadManager != null) {
                            onDownloadFinished(context, false);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    }

    // 监听下载进度变化
    private class DownloadObserver extends ContentObserver {
        /**
         * Prevents a second fixed-rate poll from being scheduled on later change notifications.
         */
        private boolean polling;

        public DownloadObserver() {
            // Passing the handler makes onChange run on the handler's thread.
            super(handler);
            executor = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            try {
                if (!polling) {
                    // The first change starts polling at once, then every two seconds. If the
                    // executor is already shut down, scheduling is rejected and reported as a
                    // failure, so the listener gets 3.
                    executor.scheduleAtFixedRate(progressPoller, 0, 2, TimeUnit.SECONDS);
                    polling = true;
                }
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
                onDownloadFinished(ApkDownloadService.this, true);
            }
        }
    }

    private void registerCompleteReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // 下载完成
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // 通知用户点击任通知栏条目
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        completeReceiver = new DownloadCompleteReceiver();
        registerReceiver(completeReceiver, intentFilter);
    }

    private void unregisterCompleteReceiver() {
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
    }

    private void registerDownloadObserver() {
        if (downloadObserver != null) {
            // notifyForDescendants is true, so changes to individual download rows under this URI
            // also reach the observer.
            getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
        }
    }

    private void unregisterDownloadObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    /**
     * Stops the poll, drops the observer and removes queued progress messages, so no fraction
     * reaches the listener after the finish report.
     */
    private void close() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        if (downloadObserver != null) {
            unregisterDownloadObserver();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void pollProgress() {
        if (downloadId != -1) {
            int[] bytesAndStatus = queryProgress(downloadId);
            // Sends what 1 with bytes and total as the args and the status, boxed, as the message
            // object.
            handler.sendMessage(handler.obtainMessage(1, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
        }
    }

    private int[] queryProgress(long downloadId) {
        // The defaults {-1, -1, 0} remain when no row matches the id, and the handler then ignores
        // the message.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * The Uri is read before close(). On a normal finish the APK is installed only if
     * DownloadManager returns a Uri and skipInstall is false. The listener gets 2, or 3 when
     * hasException is set, and stopSelf leads to onDestroy.
     */
    private void onDownloadFinished(Context context, boolean hasException) {
        if (!hasException) {
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            close();
            if (!skipInstall) {
                // 安装新 apk
                if (uri != null) {
                    AppUtils.installApk(context, versionName);
                }
            }
        }
        // 通知监听下载结束：2 为正常结束，3 为异常
        if (progressListener != null) {
            progressListener.onProgress(hasException ? 3 : 2);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Clearing the statics keeps a later start from reusing this run's listener and names. The
        // receiver and observer are unregistered here.
        super.onDestroy();
        instance = null;
        versionName = "";
        downloadUrl = "";
        progressListener = null;
        unregisterCompleteReceiver();
        unregisterDownloadObserver();
    }
}
