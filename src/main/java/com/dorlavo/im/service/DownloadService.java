/*
 * Downloads an update APK over HTTP on a background thread, resuming from a saved byte offset when
 * it can, and opens the package installer when the download ends. onStartCommand reads the URL and
 * version, then startDownloadThread runs resumeCheckTask. That task uses the START, VERSIONCODE
 * and COMPLETE_SIZE preferences to choose between a file that is already complete, a fresh
 * download and a ranged resume. The download loops post numbered messages to the handler, which
 * drives notifications, toasts, the static listener and the shared ChatState flag. A download that
 * ends early while offline starts a 2-second poll that restarts it once the app's foreground or
 * background state matches the stored download type.
 */
package com.dorlavo.im.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.myself.aboutme.DownloadState;
import com.dorlavo.im.setting.myself.aboutme.ProgressListener;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载Service
 * <p>
 * 通过检查下载状态，处理下载是否完成，如果完成，提示用户安装；进行下载管理，是否下载中，下载异常
 * 处理
 */
public class DownloadService extends Service {
    /**
     * When true, onDownloadComplete only broadcasts and notifies the listener and does not launch
     * the installer; this class only reads it.
     */
    public static boolean installed = false;
    /**
     * Taken from the start intent; both download methods open it.
     */
    private String downloadUrl;
    /**
     * Absolute path of getApkFile, used by the resume writer and the installer URIs.
     */
    private String apkPath;
    /**
     * Selects the APK file through AppUtils.getApkFile and is compared with the saved VERSIONCODE
     * to tell whether a file on disk belongs to this version.
     */
    private String versionName;

    /**
     * Created lazily by showProgressNotification; the progress and install methods reuse this view
     * and notification.
     */
    private RemoteViews notificationView;
    private Notification notification;
    /**
     * Static, so a screen can watch a download started elsewhere: it gets fractions 0..1 while
     * downloading, 2 on completion and 3 on connection or URL errors.
     */
    public static ProgressListener listener;

    /**
     * Created by timerTask on writeThread and cancelled by message 4 before each restart.
     */
    private Timer progressTimer;
    /**
     * Byte offset sent in the Range header; it comes from the START preference and is reset to 0
     * when the server ignores the range.
     */
    private static int resumePosition;

    private Thread apkThread;
    private NotificationManager notificationManager;

    /**
     * The read loops exit when this is true, and each loop sets it back to false afterwards.
     */
    private boolean stopped = false;
    private Thread writeThread;

    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the service;
     * the download thread posts here for all UI and listener work.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_START:
                    // Sent on every loop iteration, so the flag stays true throughout a download.
                    ChatState.apkDownloading.set(true);
                    break;
                case DOWNLOAD_COMPLETE:
                    // Passing 100 of 100 fills the bar before the notification switches to its
                    // install state.
                    showInstallNotification(100, 100);
                    onDownloadComplete();
                    ToastUtil.showToastResource(DownloadService.this, R.string.update_download_complete);
                    ChatState.apkDownloading.set(false);
                    break;
                // Posted from the download finally blocks when a download ended early and the
                // network is down; it starts the reconnect poll on a new thread.
                case 3:
                    writeThread = new Thread(timerTask);
                    writeThread.start();
                    ChatState.apkDownloading.set(false);
                    break;
                case 4:
                    // The poll is cancelled first so that one trigger restarts the download only
                    // once.
                    progressTimer.cancel();
                    startDownloadThread();
                    break;
                case 5:
                    // Zero or unknown content length, or a saved total of zero or less.
                    ToastUtil.showToast(DownloadService.this, getString(R.string.get_update_connection_error));
                    if (listener != null) {
                        listener.onProgress(3);
                    }
                    break;
                case 6:
                    // The file on disk is already complete, so the install notification is skipped
                    // and the installer opens directly.
                    onDownloadComplete();
                    ChatState.apkDownloading.set(false);
                    break;
                case 7:
                    // Posted when the start intent carries no URL.
                    ToastUtil.showToast(DownloadService.this, getString(R.string.download_url_error));
                    if (listener != null) {
                        listener.onProgress(3);
                    }
                    ChatState.apkDownloading.set(false);
                    break;
                case 8:
                    // Posted once a valid length is known, before the first read.
                    showProgressNotification();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Polls every 2000 ms, starting at once, and posts 4 when the app's state suits the stored
     * download type.
     */
    private Runnable timerTask = new Runnable() {
        public void run() {
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    int downloadState = AppPreferences.getDownloadType();
                    // Type 2 restarts only while the app is in the background; type 1 and any
                    // other value restart only while it is in the foreground.
                    switch (downloadState) {
                        case 1:
                            if (CacheUtils.ActivityTracker.isForeground(DownloadService.this)) {
                                DownloadService.this.handler.sendEmptyMessage(4);
                            }
                            break;
                        case 2:
                            if (CacheUtils.ActivityTracker.isBackground(DownloadService.this)) {
                                DownloadService.this.handler.sendEmptyMessage(4);
                            }
                            break;
                        default:
                            if (CacheUtils.ActivityTracker.isForeground(DownloadService.this)) {
                                DownloadService.this.handler.sendEmptyMessage(4);
                            }
                            break;
                    }
                }
            }, 0, 2000);
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart of the service, starts nothing.
        if (intent != null) {
            downloadUrl = intent.getStringExtra("BUNDLE_KEY_DOWNLOAD_URL");
            // TextUtils.isEmpty also covers null, so either case posts 7.
            if (downloadUrl == null || TextUtils.isEmpty(downloadUrl)) {
                handler.sendEmptyMessage(7);
            } else {
                versionName = intent.getStringExtra("BUNDLE_KEY_VERSION_NAME");
                // Set after versionName because getApkFile derives the file from it.
                apkPath = getApkFile().getAbsolutePath();
                startDownloadThread();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Decides how to download. For example, COMPLETE_SIZE "5000", a 5000-byte file and a matching
     * VERSIONCODE post 6 after one second. Otherwise START "2048" with a 2048-byte file resumes
     * from 2048, and any mismatch starts a fresh download.
     */
    private Runnable resumeCheckTask = new Runnable() {
        public void run() {
            File apkFile = getApkFile();
            String startPos = AppPreferences.getCustomString("START");
            String versionCode = AppPreferences.getCustomString("VERSIONCODE");
            String completeSize = AppPreferences.getCustomString("COMPLETE_SIZE");
            if (apkFile.exists() && completeSize != null && apkFile.length() == Integer.parseInt(completeSize) && versionName.equals(versionCode)) {
                handler.sendEmptyMessageDelayed(6, 1000);
            } else {
                // A missing offset or a different version forces START to "-1", so the fresh
                // branch below is taken.
                if (StringUtils.isEmpty(startPos) || !versionName.equals(versionCode)) {
                    AppPreferences.setCustomString("START", "-1");
                    startPos = AppPreferences.getCustomString("START");
                }

                if (StringUtils.isEmpty(startPos) || "-1".equals(startPos) || !apkFile.exists() || apkFile.length() != Long.parseLong(startPos)) {
                    downloadFresh();
                } else {
                    resumePosition = Integer.parseInt(startPos);
                    resumeDownload();
                }
            }
        }
    };

    /**
     * Writes from byte 0 through a FileOutputStream, which truncates any earlier partial file. It
     * saves the reported length as COMPLETE_SIZE so a later resume knows the full size.
     */
    private void downloadFresh() {
        File file = getApkFile();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean complete = false;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3 * 1000);
            conn.setRequestMethod("GET");
            conn.connect();

            // getContentLength returns -1 when the server sends no length, and that is treated as
            // a connection error.
            int totalSize = conn.getContentLength();
            if (totalSize <= 0) {
                handler.sendEmptyMessage(5);
                conn.disconnect();
            } else {
                handler.sendEmptyMessage(8);
                AppPreferences.setCustomString("COMPLETE_SIZE", "" + totalSize);
                inputStream = conn.getInputStream();
                fileOutputStream = new FileOutputStream(file);
                int downloaded = 0;
                byte[] buffer = new byte[1024];
                long timeStamp = System.currentTimeMillis();
                do {
                    int bytesDownloaded = inputStream.read(buffer);
                    downloaded += bytesDownloaded;
                    long currentTimeStamp = System.currentTimeMillis();
                    // Progress goes out at most once per second, when more than 1000 ms have
                    // passed since the last update.
                    if (currentTimeStamp - timeStamp > 1000) {
                        timeStamp = currentTimeStamp;
                        updateProgressNotification(downloaded, totalSize);
                        notifyDownloadListener(downloaded, totalSize);
                        broadcastProgress(downloaded, totalSize);
                    }
                    handler.sendEmptyMessage(DOWNLOAD_START);
                    // 读到流末尾即下载完成
                    if (bytesDownloaded <= 0) {
                        handler.sendEmptyMessageDelayed(DOWNLOAD_COMPLETE, 1000);
                        complete = true;
                        break;
                    }
                    fileOutputStream.write(buffer, 0, bytesDownloaded);
                } while (!stopped);
                stopped = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A retry is scheduled only when the download did not finish and the network is down;
            // other failures end without a retry.
            if (!complete && !SystemUtils.isNetworkConnected()) {
                handler.sendEmptyMessage(3);
            }

            // The file length on disk is saved as START whatever the outcome, and resumeCheckTask
            // compares it with the file next time.
            AppPreferences.setCustomString("START", "" + file.length());
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }

                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for bytes from resumePosition onward and writes through a RandomAccessFile in "rwd"
     * mode, so each write reaches storage at once. The total comes from the saved COMPLETE_SIZE,
     * because a partial response's length covers only the remaining bytes.
     */
    private void resumeDownload() {
        File file = getApkFile();
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        RandomAccessFile oSavedFile = null;
        boolean complete = false;
        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Range", "bytes=" + resumePosition + "-");
            conn.setConnectTimeout(3 * 1000);
            conn.setRequestMethod("GET");
            conn.connect();
            oSavedFile = new RandomAccessFile(apkPath, "rwd");

            String completeSizeStr = AppPreferences.getCustomString("COMPLETE_SIZE");
            int totalSize = Integer.parseInt(completeSizeStr);
            if (totalSize <= 0) {
                handler.sendEmptyMessage(5);
                conn.disconnect();
            } else {
                handler.sendEmptyMessage(8);
                // Any reply other than 206 sends the whole file, so the file is truncated and
                // writing restarts at offset 0.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    resumePosition = 0;
                    oSavedFile.setLength(0);
                }
                oSavedFile.seek(resumePosition);
                inputStream = conn.getInputStream();
                // Counting starts at the offset so progress covers the whole file; for example,
                // resuming at 2048 of 5000 and reading 1024 bytes gives 3072/5000.
                long downloadSize = resumePosition;
                byte[] buffer = new byte[1024];
                long tmpSize = System.currentTimeMillis();
                do {
                    int bufferByte = inputStream.read(buffer, 0, 1024);
                    downloadSize += bufferByte;
                    long currentSize = System.currentTimeMillis();
                    if (currentSize - tmpSize > 1000) {
                        tmpSize = currentSize;
                        updateProgressNotification(downloadSize, totalSize);
                        notifyDownloadListener(downloadSize, totalSize);
                        broadcastProgress(downloadSize, totalSize);
                    }
                    handler.sendEmptyMessage(DOWNLOAD_START);
                    // 读到流末尾即下载完成
                    if (bufferByte <= 0) {
                        handler.sendEmptyMessageDelayed(DOWNLOAD_COMPLETE, 1000);
                        complete = true;
                        break;
                    }
                    oSavedFile.write(buffer, 0, bufferByte);
                } while (!stopped);
                stopped = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!complete && !SystemUtils.isNetworkConnected()) {
                handler.sendEmptyMessage(3);
            }
            AppPreferences.setCustomString("START", "" + file.length());
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (oSavedFile != null) {
                    oSavedFile.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes sure the update directory exists (mkdir creates only its last level), then returns the
     * versioned APK path.
     */
    private File getApkFile() {
        File file = new File(CacheManager.getInstance().getUpdateDir());
        if (!file.exists()) {
            file.mkdir();
        }
        return AppUtils.getApkFile(versionName);
    }

    private void startDownloadThread() {
        // An empty path skips the download; otherwise each call starts a new thread.
        if (!"".equals(apkPath)) {
            apkThread = new Thread(resumeCheckTask, "downloadApkThread");
            apkThread.start();
        }
    }

    /**
     * Posts under the id R.layout.notification_item, which the later update and install calls
     * reuse, so they replace this notification rather than adding new ones.
     */
    public void showProgressNotification() {
        notification = new Notification(R.drawable.metoo_launcher, getString(R.string.update_progress_zhengzaixiazai), System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        notificationView = new RemoteViews(getPackageName(), R.layout.notification_item);
        notificationView.setProgressBar(R.id.progress, 100, 0, false);
        notificationView.setTextViewText(R.id.tv_progress, "0%");
        notification.contentView = notificationView;
        notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动消除
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(R.layout.notification_item, notification);
    }

    /**
     * Integer percentage, e.g. 3072 of 5000 gives 100*3072/5000 = 61%; the bar takes raw byte
     * counts cast to int.
     */
    private void updateProgressNotification(long currentProgress, long total) {
        if (notificationView == null) {
            showProgressNotification();
        }
        long fPro = 100 * currentProgress / total;
        notificationView.setTextViewText(R.id.tv_progress, fPro + "%");
        notificationView.setProgressBar(R.id.progress, (int) total, (int) currentProgress, false);
        notification.contentView = notificationView;
        notificationManager.notify(R.layout.notification_item, notification);
    }

    private void notifyDownloadListener(long currentProgress, long total) {
        // Floating-point division gives the listener a fraction between 0 and 1.
        Logger.debug("download notifyListener " + (float) currentProgress / total);
        if (listener != null) {
            listener.onProgress((float) currentProgress / total);
        }
    }

    /**
     * Clears the percentage and sets the title to the install prompt; when the APK exists, tapping
     * opens the installer.
     */
    private void showInstallNotification(long currentProgress, long total) {
        if (notificationView == null) {
            showProgressNotification();
        }
        notificationView.setTextViewText(R.id.tv_progress, "");
        notificationView.setProgressBar(R.id.progress, (int) total, (int) currentProgress, false);
        notificationView.setTextViewText(R.id.tv_title, getString(R.string.click_install));
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(ShanliaoApplication.getSharedContext(), "com.dorlavo.im.provider", new File(apkPath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                uri = Uri.parse("file://" + apkFile.toString());
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            PendingIntent contentIntent = PendingIntent.getActivity(this, 100, intent, 0);
            notification.contentIntent = contentIntent;
        } else {
            notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动消除
        }
        notification.contentView = notificationView;
        notificationManager.notify(R.layout.notification_item, notification);
    }

    /**
     * The callers pass (downloaded, total), so DOWNLOAD_COUNT carries the bytes so far and
     * COMPLETE_LENGTH the full size despite the parameter names.
     */
    private void broadcastProgress(long total, long length) {
        Intent intent = new Intent();
        intent.putExtra("DOWNLOAD_COUNT", total);
        intent.putExtra("COMPLETE_LENGTH", length);
        intent.putExtra("DOWNLOAD_TYPE", DownloadState.DOWNLOADING);
        intent.setAction("com.dorlavo.im.service.DownloadService");
        LocalBroadcaster.getInstance().send(intent);
    }

    /**
     * Sent on the same action as the progress broadcast, with only the COMPLETE state.
     */
    private void broadcastComplete() {
        Intent intent = new Intent();
        intent.putExtra("DOWNLOAD_TYPE", DownloadState.COMPLETE);
        intent.setAction("com.dorlavo.im.service.DownloadService");
        LocalBroadcaster.getInstance().send(intent);
    }

    /**
     * Reached through message 2 after a download, or message 6 when the file was already complete.
     * It records VERSIONCODE so the finished file is recognised next time, and resets START to
     * "-1" so no resume is attempted. It then opens the installer and stops the service; if the
     * file is missing, the service keeps running.
     */
    public void onDownloadComplete() {
        broadcastComplete();
        if (listener != null) {
            listener.onProgress(2);
        }
        if (!installed) {
            File apkFile = getApkFile();
            if (apkFile.exists()) {
                AppPreferences.setCustomString("VERSIONCODE", versionName);
                AppPreferences.setCustomString("START", "-1");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(ShanliaoApplication.getSharedContext(), "com.dorlavo.im.provider", new File(apkPath));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    uri = Uri.parse("file://" + apkFile.toString());
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);
                stopSelf();
            }
        }
    }

    /**
     * Only these two codes are named; the handler's other codes, 3 to 8, are literals.
     */
    private static final int DOWNLOAD_START = 1;
    private static final int DOWNLOAD_COMPLETE = 2;
}
