/*
 * Shows an update progress dialog and starts or resumes an APK download, taking one of two paths
 * by API level. Above Android 8.1 (O_MR1) it starts DownloadService. On 8.1 and below it first
 * checks the DownloadManager id saved in AppPreferences to decide whether to rejoin, install at
 * once or start over, and then starts ApkDownloadService. Progress comes back through a
 * ProgressListener placed in a static field of the chosen service, which reports a fraction, then
 * 2 on finish or 3 on failure. The public entry points create that listener before calling
 * checkAndDownload, because a null listener sends every branch down the no-listener path.
 */
package com.dorlavo.im.setting.myself.aboutme;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.lanvevo.android.cache.AppPreferences;
import com.alsara.lib.behind.client.util.UrlUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.service.DownloadService;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatState;

import java.io.File;

@SuppressLint("HandlerLeak")
public class ApkDownloadDialog {
    private String url;
    private String fileName;
    private Context context;
    private Dialog progressDialog;
    /**
     * When true, a finished download is not installed: checkAndDownload skips
     * installDownloadedApk, and bindProgressListener hands the flag to the service so it skips
     * installing too.
     */
    private boolean silent = false;
    private DownloadCallback callback;
    private ProgressListener progressListener;
    private static final String TAG = ApkDownloadDialog.class.getSimpleName();

    /**
     * A URL that fails UrlUtils.isValid is stored after UrlUtils.decode. fileName names the APK
     * file checked on disk and is also sent to the service as the version name.
     */
    public ApkDownloadDialog(Context context, String url, String fileName, DownloadCallback downloadCallback) {
        if (UrlUtils.isValid(url)) {
            this.url = url;
        } else {
            this.url = UrlUtils.decode(url);
        }
        this.context = context;
        this.fileName = fileName;
        this.callback = downloadCallback;
    }

    /**
     * If ChatState.apkDownloading shows a download already running, this only shows a new dialog
     * and attaches its listener to the service, so no second download starts. Otherwise it runs
     * the full check with installing enabled.
     */
    public void startUpdate() {
        if (ChatState.apkDownloading.get()) {
            // 启动进度条
            showProgressDialog(true, false);
            // 绑定进度监听
            bindProgressListener(progressListener);
        } else {
            showProgressDialog(true, false);
            silent = false;
            checkAndDownload();
            AppPreferences.setDownloadType(2);
        }
    }

    /**
     * Runs without a dialog. The listener gets no progress bar, so it only reports finish or
     * failure to the callback, and silent keeps the finished APK from being installed.
     */
    public void resumeDownload() {
        createProgressListener(null);
        silent = true;
        checkAndDownload();
        AppPreferences.setDownloadType(2);
    }

    /**
     * Same flow as startUpdate, but the dialog can't be closed with back or an outside touch, and
     * silent keeps whatever value it already had.
     */
    public void showBlockingDownload() {
        showProgressDialog(false, false);
        checkAndDownload();
        AppPreferences.setDownloadType(2);
    }

    // 显示进度条
    private void showProgressDialog(boolean cancelable, boolean canceledOnTouchOutside) {
        // Each call builds a new dialog and overwrites progressDialog. The listener created at the
        // end captures this dialog's progress bar.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Transparent);
        View progressView = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
        ProgressBar progressBar = (ProgressBar) progressView.findViewById(R.id.progress);
        builder.setView(progressView);
        progressDialog = builder.create();
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        progressDialog.setCancelable(cancelable);
        // 创建进度监听
        createProgressListener(progressBar);
    }

    /**
     * The listener reads the value three ways: 2 means finished, 3 means failed, and anything else
     * is a fraction for the bar. For 2 and 3 it clears progressListener, so a later
     * checkAndDownload on this object takes the no-listener path until a new listener is created.
     */
    private void createProgressListener(ProgressBar progressBar) {
        progressListener = new ProgressListener() {

            @Override
            public void onProgress(float progress) {
                if (progress == 2) {
                    // 下载完成
                    if (callback != null) {
                        callback.onDownloadFinished();
                    }
                    progressListener = null;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                if (progress == 3) {
                    // 下载异常
                    if (callback != null) {
                        callback.onDownloadCanceled();
                    }
                    progressListener = null;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // After a failure, the saved id and APK file are cleared unless
                    // DownloadManager still reports that id as successful, so the next check
                    // starts a fresh download instead of reusing the failed one.
                    long downloadId = AppPreferences.getCustomLong("SHARED_PREFERENCE_KEY_DOWNLOAD_ID");
                    if (downloadId != -1) {
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        int status = AppUtils.getDownloadStatus(downloadManager, downloadId);
                        if (status != DownloadManager.STATUS_SUCCESSFUL) {
                            clearDownloadState();
                        }
                    }
                }
                // Fractions become percentages, for example 0.37 becomes 37. The values 2 and 3
                // also reach this line, as 200 and 300.
                if (progressBar != null) {
                    progressBar.setProgress((int) (progress * 100));
                }
            }
        };
    }

    public boolean isDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Above O_MR1 no stored state is checked and the service starts directly. On older versions a
     * saved id of -1 means nothing was downloaded before, so a fresh download starts; otherwise
     * the id's DownloadManager status picks the branch. If DOWNLOAD_SERVICE yields null, nothing
     * starts and any shown dialog stays open.
     */
    private void checkAndDownload() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            if (progressListener != null) {
                startDownloadService(progressListener, false);
            } else {
                startDownloadNoListener();
            }
        } else {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                long downloadId = AppPreferences.getCustomLong("SHARED_PREFERENCE_KEY_DOWNLOAD_ID");
                if (downloadId != -1) {
                    File apkFile = AppUtils.getApkFile(fileName);
                    // 检查上次的下载情况
                    int downloadStatus = AppUtils.getDownloadStatus(downloadManager, downloadId);
                    switch (downloadStatus) {

                        // A pending or running download whose file exists is rejoined with
                        // isRebind set, so the service reuses the saved id instead of enqueuing
                        // again. With no listener this branch starts nothing.
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            // 文件存在则重新绑定进度监听，否则重新下载
                            if (apkFile.exists()) {
                                startDownloadWithListener(progressListener);
                            } else {
                                clearDownloadState();
                                // 开始下载并弹出进度条
                                if (progressListener != null) {
                                    startDownloadService(progressListener, false);
                                } else {
                                    startDownloadNoListener();
                                }
                            }
                            break;
                        // A finished download whose file is still present is not fetched again:
                        // the dialog closes, the callback hears finished, and the APK is installed
                        // unless silent.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // 文件存在，不用下载直接安装
                            if (apkFile.exists()) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (callback != null) {
                                    callback.onDownloadFinished();
                                }
                                if (!silent) {
                                    installDownloadedApk(context, downloadManager, downloadId);
                                }
                            } else {
                                clearDownloadState();
                                // 开始下载并弹出进度条
                                if (progressListener != null) {
                                    startDownloadService(progressListener, false);
                                } else {
                                    startDownloadNoListener();
                                }
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            // 删除下载状态
                            clearDownloadState();
                            // 开始下载并弹出进度条
                            if (progressListener != null) {
                                startDownloadService(progressListener, false);
                            } else {
                                startDownloadNoListener();
                            }
                            break;
                        // A paused download is removed from DownloadManager and its id reset. Then
                        // the callback hears canceled, the file is deleted and a new download
                        // starts.
                        case DownloadManager.STATUS_PAUSED:
                            downloadManager.remove(downloadId);
                            AppPreferences.putCustomLong("SHARED_PREFERENCE_KEY_DOWNLOAD_ID", -1L);
                            if (callback != null) {
                                callback.onDownloadCanceled();
                            }
                            AppUtils.deleteApkFile(context, fileName);
                            // 开始下载并弹出进度条
                            if (progressListener != null) {
                                startDownloadService(progressListener, false);
                            } else {
                                startDownloadNoListener();
                            }
                            break;
                        // Any other status is handled the same way as a failure.
                        default:
                            // 删除下载状态
                            clearDownloadState();
                            // 开始下载并弹出进度条
                            if (progressListener != null) {
                                startDownloadService(progressListener, false);
                            } else {
                                startDownloadNoListener();
                            }
                            break;
                    }
                } else {
                    // 开始下载并弹出进度条
                    if (progressListener != null) {
                        startDownloadService(progressListener, false);
                    } else {
                        startDownloadNoListener();
                    }
                }
            }
        }
    }

    // 删除下载状态
    private void clearDownloadState() {
        // 重置下载 ID
        AppPreferences.putCustomLong("SHARED_PREFERENCE_KEY_DOWNLOAD_ID", -1L);
        // Together with the id reset above, deleting the file makes the next checkAndDownload
        // treat the download as a first one.
        AppUtils.deleteApkFile(context, fileName);
    }

    // 下载完成后安装 Apk 文件
    private void installDownloadedApk(Context context, DownloadManager downloadManager, long downloadId) {
        // Installs by fileName, and only when DownloadManager can give a Uri for the id.
        Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
        if (uri != null) {
            AppUtils.installApk(context, fileName);
        }
    }

    // 开始下载并绑定下载进度监听
    private void startDownloadWithListener(ProgressListener progressListener) {
        // With a null listener, nothing is started or bound.
        if (progressListener != null) {
            startDownloadService(progressListener, true);
        }
    }

    // 开始下载
    private void startDownloadNoListener() {
        startDownloadService(null, false);
    }

    // 启动下载服务
    private void startDownloadService(ProgressListener progressListener, boolean isRebind) {
        // The callback hears onServiceStarted before anything starts, with a null connection and
        // the simple class name of the context.
        if (callback != null) {
            callback.onServiceStarted(null, context.getClass().getSimpleName());
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            // Above O_MR1, a download already flagged in ChatState is not started twice, but the
            // listener is still bound at the end.
            if (!ChatState.apkDownloading.get()) {
                Intent downloadIntent = new Intent(context, DownloadService.class);
                downloadIntent.putExtra("BUNDLE_KEY_VERSION_NAME", fileName);
                downloadIntent.putExtra("BUNDLE_KEY_DOWNLOAD_URL", url);
                downloadIntent.putExtra("BUNDLE_KEY_IS_REBIND", isRebind);
                context.startService(downloadIntent);
            }
        } else {
            // On 8.1 and below every call starts ApkDownloadService, and its onStartCommand runs
            // startDownload again with these extras.
            Intent intent = new Intent(context, ApkDownloadService.class);
            // ApkDownloadService reads these same three keys in onStartCommand.
            intent.putExtra("BUNDLE_KEY_VERSION_NAME", fileName);
            intent.putExtra("BUNDLE_KEY_DOWNLOAD_URL", url);
            intent.putExtra("BUNDLE_KEY_IS_REBIND", isRebind);
            context.startService(intent);
        }
        bindProgressListener(progressListener);
    }

    // 绑定下载进度监听
    private void bindProgressListener(ProgressListener progressListener) {
        // A null listener leaves the service's earlier listener and flag untouched. The silent
        // flag travels with the listener, so the service itself skips installing when silent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            if (progressListener != null) {
                DownloadService.installed = silent;
                DownloadService.listener = progressListener;
            }
        } else {
            if (progressListener != null) {
                ApkDownloadService.skipInstall = silent;
                ApkDownloadService.progressListener = progressListener;
            }
        }
    }

    /**
     * Hooks the dialog reports to: service start, finish (also when an existing APK is found), and
     * cancel, which covers failure and a removed paused download.
     */
    public interface DownloadCallback {
        void onServiceStarted(ServiceConnection connection, String bindClassName);

        void onDownloadFinished();

        void onDownloadCanceled();
    }
}
