/*
 * Downloads one URL into the app's disk cache and delivers the bytes or a decoded object to
 * listeners through a handler on the main looper. run first asks the listener for cached bytes
 * and, on a hit, decodes and reports them. On a miss it sends a multipart POST, or a GET with a
 * Range header that resumes from a temp file. A range-capable GET of known length is instead split
 * into byte-range FileDownloader pieces, which call back into onProgress and onComplete. All work
 * on the pieces list runs on one static looper thread, and the last finished piece triggers the
 * merge. finishDownload checks the length, optionally decrypts, and moves the file into the cache.
 */
package com.lanvevo.android.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lanvevo.android.cache.CacheUtils.ActivityTracker;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;
import com.lanvevo.android.cache.CacheUtils.FileCopier;
import com.lanvevo.android.cache.CacheUtils.HandlerHelper;
import com.lanvevo.android.cache.CacheUtils.ReferenceUtil;
import com.lanvevo.android.executor.LooperThread;
import com.lanvevo.android.model.CacheHolder;
import com.lanvevo.android.model.CacheModel;
import com.lanvevo.android.security.crypto.Decryptor;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.android.util.HttpClientFactory;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.f.a.upload.FileUploadService;

import com.alsara.lib.behind.client.datamodel.UsageRecord;
import com.alsara.lib.behind.client.datamodel.enums.RequestCategory;
import com.alsara.lib.behind.client.report.DataSyncManager;
import com.alsara.lib.behind.client.api.message.types.NetworkKinds;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.conn.ConnectTimeoutException;

public final class DownloadTask implements CancelableTask, FileDownloader.FileDownloadListener {
    /**
     * Default for threshold, which is handed to the decryptor in finishDownload.
     */
    public static long unknownLength = -1L;
    // 用于管理分段下载的独立任务队列
    private static final LooperThread taskExecutor = new LooperThread(
            "concurrentDownloadQueueExecutTask");
    // 最后通知时间
    private static long lastNoSpaceWarningTime = 0;
    /**
     * Lower-case text that an IOException message must contain for the storage-full toast to be
     * shown.
     */
    private static String noSpaceMessage = "no space";

    /**
     * Address as given by the caller; GET requests append the headers map to it as a query string.
     */
    private String url;
    /**
     * Host name of the last request, filled after each response and used when building usage
     * records.
     */
    private String realUrl;
    private Object tag;
    private DownloadTaskListener listener;
    // 线程数量
    private int pieceCount = 3;
    // 线程调度
    private final ThreadPoolManager pieceScheduler;
    // 下载任务线程
    private final List<FileDownloader> pieces;

    /**
     * Number of request attempts; startDownload resets it and each downloadSingle or downloadPost
     * call increments it before sending.
     */
    private int retryCount = 0;
    /**
     * Passed as the third argument to Decryptor.decrypt for request type 592.
     */
    private long threshold = unknownLength;
    private boolean shared = false;
    private int requestType;
    private byte[] rawBytes;
    private long totalLength;
    private boolean cancelled;
    private Bitmap bitmap;
    private Exception error;
    private boolean pending = false;
    /**
     * Last HTTP status seen, or a piece's response code after a split download; stays -1 if no
     * response arrived.
     */
    private int statusCode = -1;
    /**
     * Set when a download request starts; while it is 0, reportStats records nothing.
     */
    private long startTime = 0;
    private int priority;
    private boolean resumable = true;
    /**
     * Despite the name, this map is sent as URL query parameters for GET and as multipart form
     * fields for POST, and it also feeds the POST cache path.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    /**
     * Length used when the server gives none, sends gzip, fails, or answers outside 200..300.
     */
    private long fallbackLength;
    private boolean storeToDisk;
    /**
     * Marks the cache entry as permanent in CacheModel and is passed to recordCacheEntry on a
     * cache hit.
     */
    private boolean storeInMemory;
    /**
     * Views and callbacks waiting on this same URL; writers replace the whole list rather than
     * mutating it.
     */
    private List<CacheHolder> bindings = new CopyOnWriteArrayList<CacheHolder>();
    /**
     * Held weakly so a pending download does not keep the target view or context alive.
     */
    private WeakReference<Object> targetRef;
    /**
     * The in-flight OkHttp call, kept so cancel can abort a blocking execute.
     */
    private Call call;
    /**
     * Thread running run(), kept so cancel can interrupt a sleep between retries.
     */
    private Thread workerThread;
    private HttpMethod method = HttpMethod.GET;
    private Handler handler;

    /**
     * Set when the probe response is gzip-encoded; it disables splitting, resuming from a partial
     * temp file and the length check in finishDownload.
     */
    private boolean gzipEncoded = false;
    /**
     * Output of the multi-piece merge, written only on taskExecutor.
     */
    RandomAccessFile outputFile = null;

    public static enum HttpMethod {
        POST, GET, GET_URL_CONNECTION;
    }

    /**
     * Messages sent through handler are processed on the main looper, so listener notifications
     * reach the main thread.
     */
    public DownloadTask() {
        handler = new DownloadHandler(this, Looper.getMainLooper());
        pieceScheduler = new ThreadPoolManager();

        pieces = new CopyOnWriteArrayList<FileDownloader>();
    }

    public long getTotalLength() {
        return totalLength;
    }

    public int getStatusCode() {
        return statusCode;
    }


    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Sets the flag first, so startDownload skips the request if it has not begun yet. It then
     * stops pieces on the shared queue, aborts the HTTP call and interrupts the worker. A cancel
     * message (code 3) is always posted.
     */
    @Override
    public void cancel() {
        cancelled = true;

        // Runs on taskExecutor so it cannot interleave with a merge or a progress sum over the
        // same list.
        taskExecutor.post(new Runnable() {

            @Override
            public void run() {
                for (FileDownloader downloader : pieces) {
                    if (!downloader.isCancelled())
                        downloader.cancel();
                }
                pieces.clear();
            }
        });

        if (call != null) {
            try {
                call.cancel();
            } catch (Exception e) {
                Logger.debug(e.getMessage());
            }
        }
        if (workerThread != null) {
            workerThread.interrupt();
        }

        // An earlier real error is kept; only a clean task gets the cancellation text.
        if (error == null) {
            error = new Exception("下载取消");
        }
        HandlerHelper.sendMessage(handler, null, 3);
    }

    /**
     * Called by each FileDownloader piece when it ends. A failing piece records its error and
     * status, stops every other piece and posts a result message with no payload. A successful
     * piece queues a check that merges once every piece is finished.
     */
    @Override
    public void onComplete(final FileDownloader downloader, final String temp,
                           final Exception exception) {
        // The error and status code of the first failing piece become the task's error and status
        // code.
        if (exception != null) {
            this.error = exception;
            statusCode = downloader.getResponseCode();

            taskExecutor.post(new Runnable() {

                @Override
                public void run() {
                    for (FileDownloader piece : pieces) {
                        if (!downloader.isCancelled())
                            piece.cancel();
                    }
                    pieces.clear();
                }
            });

            HandlerHelper.sendMessage(handler, null, 1);
        } else {
            taskExecutor.post(new Runnable() {

                @Override
                public void run() {
                    // Every finishing piece posts this check, but only the post that finds all
                    // pieces finished goes on to merge. Earlier posts return without doing
                    // anything, and so do posts that run after the merge has cleared the pieces.
                    if (pieces.isEmpty())
                        return;
                    for (FileDownloader piece : pieces) {
                        // 判断下载线程是否全部完成
                        if (!piece.isFinished())
                            return;
                    }

                    // Status is taken from whichever piece completed last.
                    statusCode = downloader.getResponseCode();

                    String tempFile = getTempPath();

                    try {
                        // Mode "rwd" makes each write reach storage synchronously; writing starts
                        // at offset 0 of the task's temp file.
                        outputFile = new RandomAccessFile(tempFile, "rwd");
                        outputFile.seek(0);
                        // Pieces were added in ascending range order, so copying them in list
                        // order rebuilds the file byte for byte.
                        for (FileDownloader piece : pieces) {
                            FileInputStream fis = new FileInputStream(piece.getFilePath());

                            byte[] buffer = new byte[512 * 1024];
                            int len = 0;
                            try {
                                while ((len = fis.read(buffer)) > 0) {
                                    outputFile.write(buffer, 0, len);
                                }
                                fis.close();
                                // Each piece file is deleted only after its bytes were copied.
                                FileCopier.deleteFile(piece.getFilePath());
                            } catch (IOException e) {
                                Logger.error(e);
                            }
                        }
                        // Clearing the list makes any later queued check return at the isEmpty
                        // test, so the merge runs once.
                        pieces.clear();
                        outputFile.close();
                        // Data is null and the length equals totalLength, so for these range types
                        // finishDownload skips both of its error checks and goes straight to
                        // caching.
                        finishDownload(null, tempFile, 0, totalLength, false);
                        dispatchResult(null, null, false);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            });
        }
    }

    /**
     * Pieces report their own counts; this sums getDownloadedBytes across every piece on the queue
     * thread and posts the total as a decimal string with code 2.
     */
    @Override
    public void onProgress(FileDownloader downloader, long downloadedSize, long totalSize) {
        taskExecutor.post(new Runnable() {

            @Override
            public void run() {
                // 汇总各分段已下载的长度
                long downloaded = 0;
                for (FileDownloader piece : pieces) {
                    downloaded = piece.getDownloadedBytes() + downloaded;
                }
                HandlerHelper.sendMessage(handler, String.valueOf(downloaded), 2);
            }
        });
    }

    /**
     * 执行下载任务
     */
    @Override
    public void run() {
        // Recorded so cancel can interrupt this thread.
        workerThread = Thread.currentThread();

        byte[] bytes = null;
        // Request types 1107 and 1108 never read the cache and always go to the network.
        if (requestType != 1107 && requestType != 1108)
            bytes = readCache();
        if (bytes == null) {
            startDownload();
        } else {
            // A cache hit is reported to CacheManager before decoding.
            CacheManager.getInstance().recordCacheEntry(getFilePath(), isStoreInMemory());
            Object bitmap = decodeWithListener( bytes);
            // If this task's own listener cannot decode, each binding's callback is tried through
            // a per-binding copy until one returns a non-null result.
            if (bitmap == null) {

                for (CacheHolder cacheHolder : bindings) {

                    DownloadTask task = copyFor(cacheHolder);
                    if (task != null && task.getListener() != null) {
                        if (error == null) {
                            bitmap = task.getListener().decode(task, true,
                                    bytes);
                        } else {
                            bitmap = task.getListener().decode(task, false,
                                    bytes);
                        }
                    }
                    if (bitmap != null) {
                        break;
                    }

                }

            }
            // Reports the cached bytes with hasCache true, whether or not any decoder produced an
            // object.
            dispatchResult(bytes, bitmap, true);
        }
    }

    /**
     * Appends a holder for another view and callback by copying the list and swapping the
     * reference. Code iterating the old list keeps a stable snapshot. No check for an existing
     * binding of the same view is made here.
     */
    public CacheHolder addBinding(DownloadTaskListener listener, Object view,
                                  Object data, int position) {
        List<CacheHolder> updatedBindings;
        CacheHolder cacheHolder = new CacheHolder();
        // 重新定义一个集合
        updatedBindings = new ArrayList<CacheHolder>(bindings);
        // 设置Holder属性
        cacheHolder.position = position;
        cacheHolder.setObject(view);
        cacheHolder.setData(data);
        cacheHolder.setCallback(listener);
        updatedBindings.add(cacheHolder);
        // One reference assignment publishes the new list.
        bindings = updatedBindings;
        return cacheHolder;
    }


    public void bindView(DownloadTaskListener listener, View view, Object data,
                         int position, boolean enable) {
        // A null view, or the task's own target, is never bound.
        if (view != null && view != getTarget()) {
            List<CacheHolder> updatedBindings = new ArrayList<CacheHolder>();
            for (Iterator iter = bindings.iterator(); iter.hasNext(); ) {
                CacheHolder holder = (CacheHolder) iter.next();
                WeakReference viewRef = holder.objectRef;
                // Holders whose weakly held view has been collected are dropped while copying; if
                // the view is already bound, the method returns and the list is left as it was.
                if (ReferenceUtil.isAlive(viewRef)) {
                    if (view == viewRef.get())
                        return;

                    updatedBindings.add(holder);
                }
            }

            CacheHolder holder = new CacheHolder();
            holder.position = position;
            holder.setObject(view);
            holder.setData(data);
            holder.setCallback(listener);
            // New holders from bindView start dirty, which copyFor turns into the copy's pending
            // flag.
            holder.dirty = true;
            holder.setEnabled(enable);

            updatedBindings.add(holder);
            this.bindings = updatedBindings;
        }
    }

    /**
     * Cache location of the avatar-resolved URL; processImage writes its re-encoded JPEG here.
     */
    public String getCachePath() {
        return url == null ? null
                : CacheManager
                .getInstance()
                .getCachePath(AvatarUrls.resolveAvatarUrl(url), false);
    }

    /**
     * POST results are keyed by URL plus the parameter map, so the same URL with different
     * parameters caches separately. GET results pass a flag that is true only for types 1107 and
     * 1108. The result is null when url is null.
     */
    public String getFilePath() {
        String path = null;
        if (url != null) {

            if (getMethod() == HttpMethod.POST) {
                path = CacheManager.getInstance().getCachePathForParams(url, getHeaders());
            } else {
                path = CacheManager.getInstance().getCachePath(url,
                        getRequestType() == 1107
                                || getRequestType() == 1108);
            }
        }

        return path;
    }

    public DownloadTaskListener getListener() {
        return this.listener;
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    public Exception getError() {
        return error;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public int getPriorityValue() {
        return priority;
    }

    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null once the weakly held target is collected or was never set.
     */
    public Object getTarget() {
        return ReferenceUtil.isAlive(targetRef) ? targetRef.get() : null;
    }

    public void setTarget(Object target) {
        this.targetRef = new WeakReference<Object>(target);
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    /**
     * Rebuilds the list without the given view and also drops holders whose view has already been
     * collected.
     */
    public void removeBinding(View view) {
        if (view != null) {
            List<CacheHolder> updatedBindings = new ArrayList<CacheHolder>();
            for (Iterator iter = bindings.iterator(); iter.hasNext(); ) {
                CacheHolder holder = (CacheHolder) iter.next();
                WeakReference viewRef = holder.objectRef;
                if (ReferenceUtil.isAlive(viewRef) && view != viewRef.get()) {
                    updatedBindings.add(holder);
                }
            }
            bindings = updatedBindings;
        }
    }

    public List<CacheHolder> getBindings() {
        return bindings;
    }

    public void setStoreToDisk(boolean storeToDisk) {
        this.storeToDisk = storeToDisk;
    }

    public DownloadTask setFallbackLength(long fallbackLength) {
        this.fallbackLength = fallbackLength;
        return this;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    /**
     * The toast is shown at most once per 10 seconds across all tasks, since the timestamp is
     * static. It appears only for messages containing the no-space text, and is posted to the main
     * thread.
     */
    private void reportStorageFull(Exception e) {

        if (System.currentTimeMillis() - lastNoSpaceWarningTime > 10000
                && e.getMessage() != null
                && e.getMessage().toLowerCase().contains(noSpaceMessage)) {

            lastNoSpaceWarningTime = System.currentTimeMillis();

            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    ActivityTracker.showToast(
                            ContextUtils.getSharedContext(),
                            "手机存储空间不足");
                }
            });
        }
    }

    /**
     * 拼接Url
     */
    private String buildUrlWithParams() {
        String paramsUrl = "";
        if (headers == null) {
            return url;
        } else {
            Set<String> keys = headers.keySet();
            int i = 0;
            for (String key : keys) {
                if (i == 0) {
                    try {
                        paramsUrl = key + "=" + URLEncoder.encode(String.valueOf(headers.get(key)), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        paramsUrl = paramsUrl + "&" + key + "="
                                + URLEncoder.encode(String.valueOf(headers.get(key)),
                                "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                i++;
            }
        }
        // An empty map leaves the URL unchanged rather than adding a bare '?'.
        if (paramsUrl.length() == 0) {
            return url;
        }

        return url + "?" + paramsUrl;
    }

    /**
     * Builds a stand-alone task for one binding so its callback can decode or receive results with
     * its own view and data. It shares this task's URL, bitmap, bytes and error. Returns null for
     * a null holder.
     */
    public DownloadTask copyFor(CacheHolder holder) {

        if (holder == null)
            return null;

        // 任务新建 将数据复制
        DownloadTask task = new DownloadTask();
        task.setListener(holder.getCallback());
        task.setTarget(holder.getObject());
        // The holder's position is what the copy sees as its request type.
        task.setRequestType(holder.position);
        task.setUrl(getUrl());
        task.setTag(holder.getData());
        task.setPending(holder.dirty);
        task.setResumable(holder.isEnabled());
        task.setBitmap(getBitmap());
        task.setRawBytes(getRawBytes());
        task.error = this.error;

        return task;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    private void setRawBytes(byte[] rawBytes) {
        this.rawBytes = rawBytes;
    }

    /**
     * Partial downloads live beside the final cache file with ".tmp" appended, so a later attempt
     * can resume from their length; without a URL a fresh temp path is used.
     */
    private String getTempPath() {
        String path;
        String filePath = getFilePath();
        if (filePath != null) {
            path = filePath + ".tmp";
        } else {
            path = CacheManager.getInstance().createTempPath();
        }
        return path;
    }

    private Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    private boolean isStoreInMemory() {
        return storeInMemory;
    }

    public void setStoreInMemory(boolean storeInMemory) {
        this.storeInMemory = storeInMemory;
    }

    public boolean isResumable() {
        return resumable;
    }

    /**
     * With no network the error is set and no request is sent. Range-capable types probe the
     * length first. POST always goes single-stream, and a range-capable non-gzip GET longer than
     * pieceCount bytes is split. Single-stream results are dispatched here, while split results
     * are dispatched by the merge in onComplete.
     */
    private void startDownload() {
        if (!NetworkUtils.isNetworkConnected()) {
            error = new Exception("网络未连接");
        } else if (!cancelled) {
            byte[] data = null;

            // 获取文件大小
            if (isRangeSupported()) {
                // The probe also sets gzipEncoded and statusCode, which the split decision below
                // depends on.
                totalLength = fetchContentLength(url);
                Logger.debug("[http " +this.hashCode()+ " download]->: file length " + totalLength);
            }
            retryCount = 0;

            // 是否强制进入单线程模式
            if (getMethod() == HttpMethod.POST) {
                data = downloadPost();
                dispatchResult(data, null, false);
            } else {
                // totalLength must exceed pieceCount so each piece gets at least one byte.
                if (gzipEncoded == false && isRangeSupported() && totalLength > pieceCount) {
                    splitIntoPieces();
                } else {
                    data = downloadSingle();
                    dispatchResult(data, null, false);
                }
            }
        }
    }

    /**
     * Only types 1106, 1107 and 1108 probe length, can split, and keep their content on disk only.
     */
    private boolean isRangeSupported() {
        return requestType == 1107
                || requestType == 1108
                || requestType == 1106;
    }

    /**
     * 将任务拆成多个单元来进行下载
     */
    private void splitIntoPieces() {
        // Bodies under 100 KB use one piece. Otherwise pieces are equal size rounded up, and the
        // last ends at totalLength - 1. For example, 1,000,000 bytes with 3 pieces gives size
        // 333,334 and ranges 0–333333, 333334–666667 and 666668–999999.
        taskExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (totalLength < 100 * 1024) {
                    // This overwrites the field, so the reduced count persists on the task.
                    pieceCount = 1;
                }
                long piecesize = (long) Math.ceil((double) totalLength / pieceCount);

                for (int i = 0; i < pieceCount; i++) {
                    FileDownloader downloader = new FileDownloader();
                    downloader.setRangeStart(i * piecesize);
                    if (i == pieceCount - 1) {
                        downloader.setRangeEnd(totalLength - 1);
                    } else {
                        downloader.setRangeEnd((i + 1) * piecesize - 1);
                    }
                    downloader.setListener(DownloadTask.this);
                    downloader.setMode(requestType);
                    downloader.setUrl(url);
                    downloader.setContext(targetRef);
                    downloader.setTag(tag);

                    pieces.add(downloader);

                    // Each piece is registered in the list before it starts, so its completion
                    // callback always sees itself in the list.
                    pieceScheduler.execute(downloader);
                }
            }
        });
    }

    /**
     * Wraps the outcome in a DownloadResult and posts it with code 1; hasCache tells the receiver
     * whether the bytes came from the cache.
     */
    private void dispatchResult(byte[] bytes, Object bitmap, boolean hasCache) {
        // 构造返回数据
        DownloadResult result = new DownloadResult();
        result.data = bytes;
        result.payload = bitmap;
        result.stored = hasCache;

        HandlerHelper.sendMessage(handler, result, 1);
    }

    /**
     * 转码
     */
    private Object decodeWithListener(final byte[] bytes) {
        // The success flag passed to decode is simply whether no error has been recorded; returns
        // null without a listener.
        Object bitmap = null;
        DownloadTaskListener listener = getListener();
        if (listener != null) {
            if (error == null) {
                bitmap = listener.decode(this, true, bytes);
            } else {
                bitmap = listener.decode(this, false, bytes);
            }
        }
        return bitmap;
    }

    /**
     * Without a listener there is never a cache hit, so run goes to the network.
     */
    private byte[] readCache() {
        byte[] data = null;
        DownloadTaskListener listener = getListener();
        if (listener != null) {
            data = listener.readCache(this);
        }
        return data;
    }


    /**
     * Callbacks a caller supplies; readCache and decode are called on the worker thread, and
     * decode also runs once per binding when the main decode fails.
     */
    public static interface DownloadTaskListener {

        /**
         * Returning null means no cached copy and starts a download.
         */
        byte[] readCache(DownloadTask task);


        /**
         * success is true when no error is recorded; a non-null return becomes the result payload.
         */
        Object decode(DownloadTask task, boolean success, byte[] data);

        /**
         * 完成回调
         */
        void onComplete(DownloadTask task, boolean success, byte[] content,
                        Object bitmap, Exception error, boolean hasLocal);

        /**
         * 进度回调
         */
        void onProgress(DownloadTask task, long downloadedSize, long totalSize);
    }

    /**
     * 报告下载结果
     */
    public void reportResult() {
        // Connection timeouts and unknown hosts are reported as -999 rather than a status code;
        // everything else reports the last statusCode. The length passed to reportStats is 0.
        if (error instanceof ConnectTimeoutException || error instanceof UnknownHostException) {
            FileUploadService.getDownloadHosts().onResponseCode(
                    url, -999);
            reportStats(-999, 0);
        } else {

            FileUploadService.getDownloadHosts().onResponseCode(url, statusCode);
            reportStats(statusCode, 0);
        }
    }

    /**
     * Elapsed time is measured now, on the calling thread. The record is built and cached on a
     * background thread with the host, its resolved address, the network type and DNS servers.
     * Nothing is recorded if no request ever started.
     */
    private void reportStats(final int statusCode, final int length) {
        if (startTime != 0) {
            final long elapsedTime = System.currentTimeMillis() - startTime;
            ThreadUtils.runOnBackground(new Runnable() {

                @Override
                public void run() {
                    // startTime is checked again when the background job runs.
                    if (startTime > 0) {
                        String resolvedIp = com.lanvevo.android.cache.NetworkUtils.getInstance().resolveHostAddress(realUrl);
                        NetworkKinds.NetworkType connectionType = com.lanvevo.android.cache.NetworkUtils.getInstance().getNetworkType();
                        UsageRecord formData = UsageRecord.createRecord(elapsedTime, statusCode,
                                RequestCategory.DOWNLOAD, length, realUrl, resolvedIp,
                                connectionType, com.lanvevo.android.cache.NetworkUtils.getInstance().getDnsServers(), System.currentTimeMillis());
                        DataSyncManager.cacheRecord(formData);
                    }
                }
            });
        }
    }

    /**
     * 等比例缩小图片
     */
    private byte[] processImage(byte[] data) {
        // Only type 1104 and URLs that isGenericFile accepts are touched. Images wider than 320 px
        // are scaled to 320 wide with the ratio kept, so 640×480 becomes 320×240. The result is
        // stored as quality-100 JPEG in rawBytes and written as quality-60 JPEG to the cache path.
        // The array returned is the one passed in.
        try {
            if (data != null && requestType == 1104) {
                if (CacheManager.getInstance().isGenericFile(url)) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
                            data.length);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Only in this branch is the scaled bitmap kept in the bitmap field.
                    if (width > 320) {
                        Matrix matrix = new Matrix();
                        float scale = (float) 320 / width;
                        matrix.postScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
                                height, matrix, true);
                        this.bitmap = bitmap;
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    this.rawBytes = baos.toByteArray();
                    String path = getCachePath();
                    if (path != null) {
                        FileOutputStream out = new FileOutputStream(path);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
                        out.flush();
                        out.close();
                    }
                }
            }
        } catch (IOException e) {
            Logger.debug(e.getMessage());
        }
        return data;
    }

    /**
     * 获取要缓存的数据大小
     */
    public long fetchContentLength(String url) {
        // Sends a Range request from byte 0 and takes the total from the part after the last '/'
        // of Content-Range. For example, "bytes 0-999/1000" gives 1000. Otherwise it uses the
        // body's content length, and finally fallbackLength. It also sets call, realUrl,
        // statusCode and gzipEncoded.
        long contentLength = 0;

        if (StringUtils.isEmpty(url)) {
            error = new Exception("Url is NULL");
        }

        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        String requestUrl = this.url;
        // Only GET gets the query string; other methods probe the bare URL.
        if (getMethod() == HttpMethod.GET) {
            requestUrl = buildUrlWithParams();
        }
        try {
            OkHttpClient client = HttpClientFactory.getInstance().getClient();
            Request request = buildRequest(0)
                    .url(requestUrl)
                    .build();
            // 发出请求
            call = client.newCall(request);

            // 获取响应
            Response response = call.execute();
            realUrl = request.url().host();
            statusCode = response.code();
            if (statusCode >= 200 && statusCode <= 300) {
                Headers headers = response.headers();
                String encoding = response.networkResponse().header("Content-Encoding");
                if ((!StringUtils.isEmpty(encoding))
                        && encoding.toLowerCase().contains("gzip")) {
                    // With gzip, a positive fallbackLength is returned immediately without reading
                    // headers.
                    gzipEncoded = true;
                    if (fallbackLength > 0) {
                        return fallbackLength;
                    }
                }

                for (int i = 0; i < headers.size(); i++) {
                    System.out.println(headers.name(i) + ": " + headers.value(i));
                    if (headers.name(i).equalsIgnoreCase("Content-Range")) {
                        String contentRange = headers.value(i);
                        int beginIndex = contentRange.lastIndexOf("/");
                        if (beginIndex != -1) {
                            beginIndex = beginIndex + 1;
                            contentLength = ExceptionUtils.parseLongOrDefault(
                                    contentRange.substring(beginIndex), 0);
                        }
                        break;
                    }
                }

                // A missing or unparsable Content-Range (parsed as 0) falls back to the body
                // length, which OkHttp reports as -1 when unknown.
                if (contentLength <= 0) {
                    contentLength = response.body().contentLength();
                }
            } else {
                // A status outside 200..300 returns fallbackLength directly.
                return fallbackLength;
            }

        } catch (Exception e) {
            // Any failure, including cancellation of the call, is treated as unknown length.
            contentLength = 0;
        }

        if (contentLength <= 0) {
            contentLength = fallbackLength;
        }
        return contentLength;
    }

    /**
     * Streams the GET body into the temp file, resuming at its current length via the Range
     * header. Types other than 1106, 1107 and 1108 also collect the bytes in memory. Status 416
     * deletes the temp file and starts over. Other non-2xx codes retry after 1 s while retryCount
     * is at most 5, so a failing server gets up to six requests. The finished file goes through
     * finishDownload.
     */
    private byte[] downloadSingle() {
        byte[] data = null;

        if (url == null) {
            error = new Exception("Url is NULL");
        } else {
            retryCount++;
            if (headers == null) {
                headers = new HashMap<String, String>();
            }

            String uri = url;

            if (method == HttpMethod.GET) {
                uri = buildUrlWithParams();
            }

            try {

                // 文件处理
                String path = getTempPath();
                // Bytes already in the temp file become the resume offset; a missing file gives 0.
                long offset = new File(path).length();

                // A partial gzip file cannot be resumed, so it is discarded and the request starts
                // from byte 0.
                if (gzipEncoded && offset > 0) {
                    FileCopier.deleteFile(path);
                    offset = 0;
                }

                startTime = System.currentTimeMillis();
                Logger.debug("[http " + this.hashCode()+ " download]->: " + uri);
                OkHttpClient client = HttpClientFactory.getInstance().getClient();
                Request request = buildRequest(offset).url(uri)

                        .build();
                call = client.newCall(request);
                Response response = call.execute();
                realUrl = request.url().host();
                // The status is logged and checked before any body bytes are read.
                statusCode = response.code();
                Logger.debug("[http " + this.hashCode() + " download]->:responseStatus " + statusCode);
                // 特殊状态处理
                if (statusCode == 416) {
                    // 重新下载
                    FileCopier.deleteFile(path);
                    // The temp file is deleted first, so the retry sends Range bytes=0-.
                    data = downloadSingle();
                } else if (statusCode >= 200
                        && statusCode <= 300) {
                    // Length is read from this response only when the probe did not already fix
                    // totalLength.
                    if (totalLength <= 0) {
                        Headers headers = response.headers();
                        for (int i = 0; i < headers.size(); i++) {
                            System.out.println(headers.name(i) + ": "
                                    + headers.value(i));
                            if (headers.name(i).equalsIgnoreCase(
                                    "Content-Range")) {
                                String contentRange = headers.value(i);
                                int beginIndex = contentRange.lastIndexOf("/");
                                if (beginIndex != -1) {
                                    beginIndex = beginIndex + 1;
                                    totalLength = ExceptionUtils
                                            .parseLongOrDefault(
                                                    contentRange.substring(beginIndex), 0);
                                }
                                break;
                            }
                        }

                        if (totalLength <= 0) {
                            totalLength = response.body().contentLength();
                        }
                    }

                    InputStream in = response.body().byteStream();

                    byte[] buffer = new byte[1024 * 32];
                    ByteArrayOutputStream baos = null;
                    int length = 0;

                    // The initial progress is the resume offset, so progress continues from
                    // already saved bytes.
                    HandlerHelper.sendMessage(handler,
                            String.valueOf(offset),
                            2);

                    RandomAccessFile outputFile = new RandomAccessFile(path, "rwd");
                    outputFile.seek(offset);
                    baos = new ByteArrayOutputStream();
                    // downloaded counts the resume offset plus the bytes read, matching
                    // finishDownload's comparison against the full length.
                    long downloaded = offset;
                    while ((length = in.read(buffer)) > 0) {
                        try {
                            outputFile.write(buffer, 0, length);
                        } catch (IOException e) {
                            if (e.getMessage() != null
                                    && e.getMessage()
                                    .toLowerCase()
                                    .contains(noSpaceMessage)) {
                                reportStorageFull(e);
                            } else if (e.getMessage() == null) {
                                if (UserSession.isAutoLogin()) {
                                    error = new Exception(e.toString());
                                } else {
                                    error = new Exception("加载文件出错");
                                }
                                return data;
                            } else {
                                error = e;
                                return data;
                            }
                        }

                        // Range-capable types keep content on disk only; their data stays null.
                        if (getRequestType() != 1107
                                && getRequestType() != 1106
                                && getRequestType() != 1108) {
                            baos.write(buffer, 0, length);
                        }
                        downloaded += length;

                        HandlerHelper.sendMessage(handler,
                                String.valueOf(downloaded),
                                2);
                    }

                    in.close();
                    outputFile.close();
                    if (getRequestType() != 1107
                            && getRequestType() != 1108
                            && getRequestType() != 1106) {
                        data = baos.toByteArray();
                    }

                    // The in-memory copy, if any, is replaced by whatever finishDownload returns,
                    // which is null on failure.
                    data = finishDownload(data, path, offset,
                            downloaded, true);

                } else {
                    // Each recursive attempt increments retryCount, so the sixth failing response
                    // sets the status code as the error text.
                    if (retryCount <= 5) {
                        Thread.sleep(1000);
                        data = downloadSingle();
                    } else {
                        error = new Exception("" + statusCode);
                    }
                }
            } catch (Exception e) {
                // Exceptions without a message get text that depends on UserSession.isAutoLogin;
                // others first go through the storage-full check.
                if (e.getMessage() == null) {
                    if (UserSession.isAutoLogin()) {
                        error = new Exception(e.toString());
                    } else {
                        error = new Exception("加载文件出错");
                    }
                } else {
                    reportStorageFull(e);
                    error = e;
                }
            }
        }

        return data;
    }

    /**
     * Every GET carries device model and OS release headers, closes the connection, and asks for
     * bytes from offset to the end.
     */
    private Request.Builder buildRequest(long offset) {
        return new Request.Builder()
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("Charset", "UTF-8")
                .addHeader("Content-Type", "application/octet-stream")
                .addHeader("Connection", "close")
                .addHeader("Range", "bytes=" + offset + "-");

    }


    /**
     * 下载完成后数据处理
     */
    private byte[] finishDownload(byte[] data, String path, long offset,
                                  long downloadLength, boolean checkFileSize) {
        // Failures delete the temp file and return null. Types other than 1106, 1107 and 1108 fail
        // with no data. A non-gzip response fails when the known totalLength differs from
        // downloadLength; for example, a 1000-byte file resumed at 400 needs 600 new bytes. On
        // success, type 592 is decrypted, and with storeToDisk the file is moved into the cache
        // and a CacheModel is saved or touched. Otherwise the temp file is deleted.
        if (getRequestType() != 1107
                && getRequestType() != 1108
                && getRequestType() != 1106 && data == null) {
            error = new Exception("保存本地文件失败:" + path
                    + "\ndownloadLength:" + downloadLength + "\nstartPos:"
                    + offset + "/" + offset
                    + "\nContentLength:" + totalLength
                    + "\nStatus:" + statusCode);

            FileCopier.deleteFile(path);

            data = null;
        } else if (gzipEncoded == false && totalLength > 0
                && totalLength != downloadLength) {

            // A length mismatch throws away the partial file, so the next attempt starts at byte 0
            // instead of resuming.
            error = new Exception("加载文件出错: " + url);

            // 删除上次的数据
            FileCopier.deleteFile(path);

            data = null;
        } else {
            // Stats are reported only on the single-stream path; the merge passes false.
            if (checkFileSize) {
                reportStats(statusCode, Long.valueOf(
                        downloadLength).intValue());
            }
            // The decryptor may return new data and a new file path; an empty path keeps the old
            // one.
            if (getRequestType() == 592) {
                // 进行解密操作
                Decryptor decryptor = new Decryptor();
                Decryptor.DecryptResult result = decryptor.decrypt(data, path, threshold);
                if (result != null) {
                    data = result.data;
                    if (!StringUtils.isEmpty(result.path)) {
                        path = result.path;
                    }
                }
            }

            // The file is moved before processImage runs, so that step reads the final cache
            // location.
            if (storeToDisk) {
                FileCopier.moveFile(path, getFilePath());

                data = processImage(data);

                // An existing record only has its time refreshed; a new one takes the current time
                // and the storeInMemory flag as permanent.
                CacheModel model = CacheDatabase.getInstance().getByPath(getFilePath());
                if (model == null) {
                    model = new CacheModel();
                    model.setPath(getFilePath());
                    model.setLastUpdateTime(System.currentTimeMillis());
                    model.setPermanent(isStoreInMemory());
                    model.save();
                } else {
                    model.touch();
                }
            } else {
                // Without disk storage the downloaded file is not kept.
                File file = new File(path);
                if (!file.delete()) {
                    Logger.debug("Cannot delete file: " + path);
                }
            }
        }

        return data;
    }

    /**
     * Sends the headers map as multipart form fields and reads the whole body into memory. Non-200
     * responses retry after 1 s while retryCount is at most 5; a later non-200 becomes an "HTTP:"
     * error. With storeToDisk the bytes are written straight to the cache path without a temp
     * file.
     */
    private byte[] downloadPost() {
        byte[] data = null;

        if (StringUtils.isEmpty(url)) {
            error = new Exception("Url is NULL");
        } else {
            retryCount++;

            if (headers == null) {
                headers = new HashMap<String, String>();
            }

            String uri = url;

            try {

                Logger.debug("[http " + this.hashCode() + " download post]->: "
                        + uri + "--" + headers.toString());
                startTime = System.currentTimeMillis();

                OkHttpClient client = HttpClientFactory.getInstance().getClient();

                // POST bodies are multipart form data built from every map entry.
                MultipartBody.Builder formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                Set<String> keys = headers.keySet();
                for (String s : keys) {
                    formBuilder.addFormDataPart(s, headers.get(s));
                }

                MultipartBody formBody = formBuilder.build();

                Request request = new Request.Builder()
                        .addHeader("phoneModel", Build.MODEL)

                        .addHeader("Connection", "close")
                        .addHeader("systemVersion", Build.VERSION.RELEASE)
                        .url(uri)
                        .post(formBody)
                        .build();

                call = client.newCall(request);
                Response response = call.execute();
                statusCode = response.code();
                Logger.debug("[http " + this.hashCode() + " download post]-> responseStatus: " + statusCode);

                // Any status except 200 is retried, unlike GET, which accepts 200..300.
                if (statusCode != 200 && retryCount <= 5) {
                    Thread.sleep(1000);
                    data = downloadPost();
                } else if (statusCode == 200) {
                    if (totalLength <= 0) {

                        Headers headers = response
                                .headers();
                        for (int i = 0; i < headers.size(); i++) {
                            if (headers.name(i).equalsIgnoreCase(
                                    "Content-Range")) {
                                String contentRange = headers.value(i);
                                int beginIndex = contentRange.lastIndexOf("/");
                                if (beginIndex != -1) {
                                    beginIndex = beginIndex + 1;
                                    totalLength = ExceptionUtils
                                            .parseLongOrDefault(
                                                    contentRange.substring(beginIndex), 0);
                                }
                                break;
                            }
                        }

                        if (totalLength <= 0) {
                            totalLength = response.body().contentLength();
                        }
                    }

                    // totalLength is set for listeners here but is never compared with the bytes
                    // read.
                    totalLength = totalLength <= 0 ? fallbackLength : totalLength;
                    InputStream in = response.body().byteStream();

                    byte[] buffer = new byte[1024 * 32];
                    ByteArrayOutputStream baos = null;
                    int length = 0;

                    baos = new ByteArrayOutputStream();
                    // Progress starts at 0 and reports the bytes buffered so far, since a POST
                    // does not resume.
                    HandlerHelper.sendMessage(handler, "0",
                            2);
                    while ((length = in.read(buffer)) > 0) {
                        baos.write(buffer, 0, length);
                        baos.flush();

                        HandlerHelper.sendMessage(handler, String
                                .valueOf(baos.size()), 2);
                    }

                    in.close();
                    baos.close();

                    // The body length, not the header length, is what goes into the usage record.
                    data = baos.toByteArray();

                    // 记录执行结果
                    reportStats(statusCode, data.length);

                    // The cache record is handled the same way as in finishDownload.
                    if (storeToDisk) {
                        FileCopier.writeBytes(getFilePath(), data);

                        CacheModel model = CacheDatabase.getInstance().getByPath(getFilePath());
                        if (model == null) {
                            model = new CacheModel();
                            model.setPath(getFilePath());
                            model.setLastUpdateTime(System.currentTimeMillis());
                            model.setPermanent(isStoreInMemory());
                            model.save();
                        } else {
                            model.touch();
                        }
                    }
                } else {
                    error = new Exception("HTTP:" + statusCode);
                }
            } catch (Exception e) {
                reportStorageFull(e);
                error = e;
            }
        }

        return data;
    }

    /**
     * Payload posted with code 1: data holds the downloaded or cached bytes, payload the decoded
     * object, and stored is true only when data came from the cache.
     */
    public class DownloadResult {
        byte[] data;
        Object payload;
        boolean stored;
    }
}
