package com.dorlavo.im.http;

import android.view.View;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.cache.ThreadPoolManager;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts downloads (images, gifs, audio, files, media, game files) as DownloadTasks, one task per
 * URL: a second request for a running URL binds its view to that task instead of downloading
 * again. Results reach this downloader's listener: postExecute (decode) and onFinish, with the
 * view the task was started for. The state of every URL (progress, last error, not found) is kept
 * for all downloaders.
 */
public class ImageDownloader implements DownloadTask.DownloadTaskListener {

    /** Receives the events of the downloads this downloader starts or binds. */
    public interface DownloadListener {
        /** Decodes the downloaded bytes; the result is handed to onFinish. */
        Object postExecute(String url, boolean success, String localPath, int forType, byte[] bytes, Object view);

        void onProgress(String url, Object view, Object obj, int forType, long completed, long total);

        void onFinish(String url, boolean success, Object view, Object obj, int forType, String localPath,
                      byte[] bytes, Object result, Exception error, boolean fromCache);
    }

    private static final ThreadPoolManager executor = new ThreadPoolManager();
    private static final Map<String, DownloadTask> runningTasks = new ConcurrentHashMap<>();
    private static final Map<String, String> taskErrors = new ConcurrentHashMap<>();
    private static final Set<String> notFoundUrls = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** The URL each view waits for; a view bound again to another URL drops the older result. */
    private static final Map<View, String> viewKeys = Collections.synchronizedMap(new WeakHashMap<>());

    private DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Local file path of the URL's download. */
    public static String getLocalPath(String url) {
        return CacheManager.getInstance().getCachePath(url, false);
    }

    /** Progress in percent of the URL's running task, -1 when none runs. */
    public static int getTaskStatus(String url) {
        DownloadTask task = url == null ? null : runningTasks.get(url);
        return task == null ? -1 : Math.max(0, task.getPriorityValue());
    }

    /** True when the last download of the URL was answered with HTTP 404. */
    public static boolean isNotFound(String url) {
        return url != null && notFoundUrls.contains(url);
    }

    public boolean isTaskRunning(String url) {
        return url != null && runningTasks.containsKey(url);
    }

    /** Message of the last failed download of the URL, null after a success. */
    public String getTaskError(String url) {
        return url == null ? null : taskErrors.get(url);
    }

    public DownloadTask startTask(String url, Object view, Object obj, int forType, boolean checkTag, long contentLength) {
        return start(url, view, obj, forType, checkTag, true, contentLength);
    }

    public DownloadTask startViewTaskDefault(String url, View view, Object obj, int forType, boolean checkTag, long contentLength) {
        return start(url, view, obj, forType, checkTag, true, contentLength);
    }

    /** enablePause false keeps the decoded bitmap with the task for every view bound later. */
    public DownloadTask startViewTask(String url, View view, Object obj, int forType, boolean checkTag, boolean enablePause, long contentLength) {
        return start(url, view, obj, forType, checkTag, enablePause, contentLength);
    }

    /** Binds the view to the URL's running task; null when no task runs for it. */
    public DownloadTask reuseViewTask(String url, View view, Object obj, int forType) {
        DownloadTask task = url == null ? null : runningTasks.get(url);
        if (task != null && view != null) {
            viewKeys.put(view, url);
            task.bindView(this, view, obj, forType, true);
        }
        return task;
    }

    public void cancelTask(String url) {
        DownloadTask task = url == null ? null : runningTasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }

    /** Forgets which URL the view waits for. */
    public void unbindViewKey(View view) {
        if (view != null) {
            viewKeys.remove(view);
        }
    }

    /** Removes the view from every running task, so no result reaches it any more. */
    public void detachObserver(View view) {
        if (view != null) {
            for (DownloadTask task : runningTasks.values()) {
                task.removeBinding(view);
            }
        }
    }

    private synchronized DownloadTask start(String url, Object view, Object obj, int forType, boolean checkTag,
                                            boolean resumable, long contentLength) {
        if (url == null) {
            return null;
        }
        if (view instanceof View) {
            viewKeys.put((View) view, url);
        }
        DownloadTask running = runningTasks.get(url);
        if (running != null) {
            if (view instanceof View) {
                running.bindView(this, (View) view, obj, forType, resumable);
            } else {
                running.addBinding(this, view, obj, forType);
            }
            return running;
        }
        DownloadTask task = new DownloadTask();
        task.setUrl(url);
        task.setRequestType(forType);
        task.setTarget(view);
        task.setTag(obj);
        task.setListener(this);
        task.setResumable(resumable);
        task.setStoreToDisk(true);
        task.setFallbackLength(contentLength);
        // Voice callers pass the secured chat's session id here (PreloadManager, SoundDisplayView).
        task.setThreshold(contentLength);
        runningTasks.put(url, task);
        taskErrors.remove(url);
        submit(task);
        return task;
    }

    /** Runs the task; FileDownloader may hold it back. */
    protected void submit(DownloadTask task) {
        executor.execute(task);
    }

    @Override
    public byte[] readCache(DownloadTask task) {
        String path = task.getFilePath();
        return path != null && new File(path).exists() ? CacheUtils.FileCopier.readBytes(path) : null;
    }

    @Override
    public Object decode(DownloadTask task, boolean success, byte[] data) {
        return listener == null ? null
                : listener.postExecute(task.getUrl(), success, task.getFilePath(), task.getRequestType(), data, task.getTarget());
    }

    @Override
    public void onComplete(DownloadTask task, boolean success, byte[] content, Object bitmap, Exception error, boolean hasLocal) {
        String url = task.getUrl();
        if (runningTasks.get(url) == task || (!runningTasks.containsKey(url) && task.getListener() == this)) {
            runningTasks.remove(url);
            if (success) {
                taskErrors.remove(url);
                notFoundUrls.remove(url);
            } else {
                if (error != null) {
                    taskErrors.put(url, String.valueOf(error.getMessage()));
                }
                if (task.getStatusCode() == 404) {
                    notFoundUrls.add(url);
                }
            }
        }
        Object view = task.getTarget();
        // A view that waits for another URL by now gets no stale result.
        if (view instanceof View && viewKeys.containsKey(view) && !url.equals(viewKeys.get(view))) {
            return;
        }
        if (listener != null) {
            Object result = bitmap;
            if (result == null && success && !hasLocal) {
                result = listener.postExecute(url, true, task.getFilePath(), task.getRequestType(), content, view);
            }
            listener.onFinish(url, success, view, task.getTag(), task.getRequestType(), task.getFilePath(),
                    content, result, error, hasLocal);
        }
    }

    @Override
    public void onProgress(DownloadTask task, long downloadedSize, long totalSize) {
        if (listener != null) {
            listener.onProgress(task.getUrl(), task.getTarget(), task.getTag(), task.getRequestType(), downloadedSize, totalSize);
        }
    }
}
