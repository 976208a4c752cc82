/*
 * Singleton that starts and tracks downloads of images, GIFs, audio, files, multimedia and game
 * files, and receives the callbacks of its shared ImageDownloader to update progress widgets and
 * finished views. Each load method checks the memory cache or the local file first. When nothing
 * is found, it binds the display view to its URL and to a progress view through view tags, then
 * starts a task. onProgress and onFinish route each callback by its numeric content type to a
 * helper for that type. The viewsByUrl and urlByView maps keep each view bound to one URL, while
 * pendingMessages holds message descriptors per URL that are broadcast once the file exists
 * locally. Game downloads also drive GameDownloadNotifier, per-URL GameSelectionListeners and
 * ActionThrottle timestamps.
 */
package com.dorlavo.im.http;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatImages;
import com.dorlavo.im.chat.photo.MediaKind;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.animation.RoundProgressBar;
import com.dorlavo.im.game.ActionThrottle;
import com.dorlavo.im.game.GameDownloadNotifier;
import com.dorlavo.im.game.listener.GameSelectionListener;
import com.dorlavo.im.service.NetworkChangeReceiver;
import com.dorlavo.im.utils.ActivityNavigator;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.BaseAodioPlayView;
import com.dorlavo.im.widget.CirCleProgressView;
import com.dorlavo.im.widget.GifMovieView;
import com.dorlavo.im.widget.ImageTransitionDrawable;
import com.dorlavo.im.widget.MaskImageView;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.UploadImageView;
import com.dorlavo.im.widget.UploadMaskProgress;
import com.dorlavo.im.widget.chrisbanes.photoview.PhotoView;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadManager implements ImageDownloader.DownloadListener {
    /**
     * The shared downloader, created by the constructor with this manager as its listener. Most
     * load methods queue their work here. createLoader, createViewLoader and createTaskLoader
     * build separate downloaders whose callbacks go to the caller's listener instead.
     */
    private ImageDownloader loader;
    /**
     * Static, decoded once by getPlaceholder and then reused for every failed or saved chat-room
     * image.
     */
    private static Bitmap placeholderBitmap;
    /**
     * Maps a URL to the string "true" or "false". A chat-room image or file download that fails
     * stores "true", and markNotDownloaded stores "false". isSaved reads the value back through
     * CacheUtils.ExceptionUtils.isTrue. The map is static, so the flags survive independently of
     * any view.
     */
    private static final Map<String, String> savedFlags = new HashMap<>();
    /**
     * At most one callback per URL. notifyCallback fires it once and then removes it, so each
     * registration reports a single result.
     */
    private static final Map<String, ResultCallback> callbacks = new HashMap<>();
    private static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * One pending reconnect listener per URL. Entries are removed both by the public methods and
     * from inside a listener's own onChanged, so the map is a concurrent one.
     */
    private final Map<String, NetworkChangeReceiver.NetworkChangeListener> networkListeners = new ConcurrentHashMap<>();
    private static DownloadManager instance = null;
    /**
     * Message descriptors waiting for a URL's file to be available. Every read and write is
     * wrapped in synchronized(this). MultimediaMessageInfo does not override equals, so each new
     * instance counts as a separate entry, even for the same message.
     */
    private final HashMultimap<String, MultimediaMessageInfo> pendingMessages = HashMultimap.create();
    /**
     * Forward index from a URL to the views showing it, the partner of urlByView. bindViewToUrl
     * keeps the two consistent, so a view sits under at most one URL.
     */
    private final SetMultimap<String, View> viewsByUrl = Multimaps.synchronizedSetMultimap(HashMultimap.create());
    /**
     * Reverse index from a view to its URL. bindViewToUrl uses it to unhook a reused view from its
     * previous URL.
     */
    private final Map<View, String> urlByView = new HashMap<>();
    /**
     * URLs already announced to GameDownloadNotifier. Entries are added and removed inside
     * runnables posted through ChatCacheManager.postImmediately, not on the calling thread.
     */
    private final List<String> gameUrls = new ArrayList<>();
    /**
     * One GameSelectionListener per game URL. A second loadGameFile call for the same URL replaces
     * the earlier listener. onFinish removes the entry after reporting 100.
     */
    private final Map<String, GameSelectionListener> gameListeners = new HashMap<>();
    /**
     * Receives the URL stored in a view's download_img_key tag, the view itself, and whether the
     * chat-room image or file finished successfully.
     */
    public interface ResultCallback {
        void onResult(String url, View view, boolean isSuccess);
    }
    /**
     * Registers the manager as the listener of the shared loader, so every task started on it
     * reports back to onFinish, onProgress and postExecute.
     */
    private DownloadManager() {
        loader = new ImageDownloader();
        loader.setListener(this);
    }
    /**
     * Lazily creates the single instance. The method is synchronized so concurrent first calls
     * cannot build two managers and two shared loaders.
     */
    public synchronized static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 回调
     * @param url
     * @param isSuccess 下载成功标志
     * @param tag
     * @param forType 下载类型
     * @param localPath   已下载路径
     */
    @Override
    public void onFinish(final String url, final boolean isSuccess, final Object tag, Object ex, final int forType, final String localPath, byte[] bytes, Object bitmap, Exception error, boolean fromMem) {
        // Each content type gets its own handler. The GIF branch only fills the view with the
        // bytes, because postExecute has already cached them.
        switch (forType) {
            case 1104: // 图片
                handleImageFinish(url, isSuccess, tag, localPath, bytes, (Bitmap) bitmap, error);
                break;
            case 1105: // gif
                updateGifView(isSuccess, tag, bytes);
                break;
            case 592: // 音频
                handleAudioFinish(url, isSuccess, tag, localPath, error, fromMem);
                break;
            case 1106: // 文件
                handleFinishNotify(url, isSuccess, tag, error);
                break;
            case 1107: // 多媒体
                notifyViewsFinished(url, isSuccess);
                break;

            case 1108: // 游戏文件
                // The removal from gameUrls runs on the posted runnable, matching the way
                // loadGameFile adds the URL on that same path.
                if(gameUrls.contains(url)){
                    //游戏下载状态广播通知
                    ChatCacheManager.getInstance().postImmediately(() -> {
                        GameDownloadNotifier.getInstance().finishDownload(url, isSuccess);
                        gameUrls.remove(url);
                    });
                }
                // Reports 100 to the game listener and then drops it, so a finished download is
                // reported to that listener only once.
                if(gameListeners.containsKey(url)){
                    gameListeners.get(url).onSelectionChanged(100);
                    gameListeners.remove(url);
                }
                // Clears the timestamp that loadGameFile recorded, so a later download of the same
                // URL starts fresh with ActionThrottle.canProceed.
                ActionThrottle.clearTime(url);//清除时间戳
                notifyViewsFinished(url, isSuccess);
                break;

            default:
                break;
        }

        // Sent for every content type, including unknown ones, through the LocalBroadcastManager
        // of the current activity.
        sendFinishBroadcast(url, isSuccess);

        // Only successful multimedia downloads and all game downloads unbind their views. For
        // example, a failed multimedia result (1107, false) keeps its views registered under the
        // URL, while a failed game result (1108, false) still clears them.
        if ((isSuccess && forType == 1107) || forType == 1108) {
            clearViewsForUrl(url);
        }
    }

    /**
     * Local broadcast carrying the URL and the success state, so screens that did not start the
     * task can react to its end.
     */
    private void sendFinishBroadcast(String url, boolean isSuccess) {
        Intent intent = new Intent();
        intent.setAction("TASK_DOWNLOAD_TAG");
        intent.putExtra("TASK_DOWNLOAD_FINISH_URL", url);
        intent.putExtra("TASK_DOWNLOAD_FINISH_STATE", isSuccess);
        LocalBroadcastManager.getInstance(ActivityNavigator.getInstance().getActivity()).sendBroadcast(intent);
    }

    /**
     * removeAll returns the views it dropped. Each of them is then removed from urlByView too, so
     * neither index still refers to the URL.
     */
    private void clearViewsForUrl(String url) {
        Set<View> boundViews = viewsByUrl.removeAll(url);
        for (View view : boundViews) {
            urlByView.remove(view);
        }
    }

    /**
     * Drops every view binding at once. The progress-view tags on the views themselves are left
     * untouched.
     */
    public void clearViews() {
        urlByView.clear();
        viewsByUrl.clear();
    }

    /**
     * 进度回调
     * @param url
     * @param tag
     * @param ex
     * @param forType 用于区分类型
     * @param completed 当前已下载值
     * @param totalSize 该文件总长度
     */
    @Override
    public void onProgress(final String url, final Object tag, final Object ex, final int forType, long completed, long totalSize) {
        // The multiplication happens in long before the integer division. For example, 512000 of
        // 2048000 bytes gives 51200000 / 2048000 = 25.
        int percentage = (int) (completed * 100 / totalSize);
        switch (forType) {
            case 1104:
                // For images, the tag is the view the task was started with, and its progress view
                // is read from that view's tag.
                updatePercentProgress((View) tag, percentage);
                break;
            case 1107:
                // Multimedia progress reaches the bound views only after more than 1024 bytes have
                // arrived. Below that, the widgets keep their current state.
                if (completed > 1024) {
                    updateProgress(url, completed, percentage);
                }
                break;
            case 1108:
                if (completed > 1024) {
                    // Above 1024 bytes, the notifier, the bound views and the listener are updated
                    // only when ActionThrottle.canProceed allows it for this URL. Callbacks in
                    // between are dropped.
                    if (ActionThrottle.canProceed(url)){
                        if(gameUrls.contains(url)){
                            //游戏下载状态广播通知
                            ChatCacheManager.getInstance().postImmediately(() -> GameDownloadNotifier.getInstance().updateProgress(url, completed, totalSize));
                        }
                        updateProgress(url, completed, percentage);
                        if(gameListeners.containsKey(url)){
                            gameListeners.get(url).onSelectionChanged(percentage);
                        }
                    }
                } else {
                    // At or below 1024 bytes, the game listener is told to clear its selection
                    // instead of receiving a percentage.
                    if(gameListeners.containsKey(url)){
                        gameListeners.get(url).onSelectionCleared();
                    }
                }
                break;
            case 1106:
                // For files, updateUploadProgress switches the widget to the play icon once the
                // percentage reaches 100.
                updateUploadProgress((View) tag, percentage);
                break;
            case 592:
                // For audio, the tag is the BaseAodioPlayView that loadAudio passed to the task.
                updateAudioProgress(url, (BaseAodioPlayView) tag, percentage);
                break;
            default:
                break;
        }
    }

    /**
     * 下载后处理：图片解码, gif数据缓存
     */
    @Override
    public Object postExecute(String url, boolean success, String object, int contentType, byte[] bs, Object view) {
        // Called by the downloader with the downloaded bytes. For GIFs, the bytes are cached under
        // the key the downloader supplies in object. For images with a view, the decoded and
        // possibly masked bitmap is returned to the downloader. Every other case returns null.
        switch (contentType) {
            case 1105:
                if (object != null && bs != null) {
                    MemoryCache.getInstance().putBytes(object, bs);
                }
                break;
            case 1104:
                if (bs != null && view != null) {
                    return decodeBitmap(bs, object, view);
                }
                break;
            default:
                break;
        }
        return null;
    }

    public void setCallback(String url, ResultCallback callback) {
        // Replaces any callback already registered for the URL. Removing first and then putting
        // ends in the same state as a plain put.
        if (callbacks.get(url) != null) {
            callbacks.remove(url);
            callbacks.put(url, callback);
        } else {
            callbacks.put(url, callback);
        }
    }

    /**
     *   保存bitmap到内存
     * @param url
     * @param bitmap
     */
    public void cacheBitmap(String url, Bitmap bitmap) {
        // The key is the URL exactly as given, and getCachedBitmap reads it the same way.
        // loadBitmap uses the local file path as its key instead, so the two do not share entries.
        MemoryCache.getInstance().putBitmap(url, bitmap);
     }

    /**
     *  保存bitmap到磁盘
     **/
    public void saveBitmapToDisk(String url, Bitmap bitmap) {
        // Writes the bitmap as a quality-100 JPEG to the URL's local path, so loadBytes and
        // loadBitmap can later find it there. JPEG keeps no alpha channel. A null URL or bitmap
        // does nothing.
        if (url != null && bitmap != null) {
            final String filePath = getFilePath(url);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            CacheManager.getInstance().writeBytes(filePath, bytes);
        }
    }

    /**
     * 为某个view创建自定义的loader  （不是走统一队列)
     * @param url
     * @param checkTag 检查view绑定状态
     * @param forType 用于区分类型
     * @param l     进度监听器
     */
    public DownloadTask createViewLoader(String url, View view, Object object, int forType, ImageDownloader.DownloadListener l, boolean checkTag, long contentLength) {
        // Builds a new ImageDownloader that reports only to l. This manager's view maps, game
        // state and broadcasts are therefore not touched by this task.
        ImageDownloader downloader = new ImageDownloader();
        downloader.setListener(l);
        return downloader.startViewTaskDefault(url, view, object, forType, checkTag, contentLength);
    }

    /**
     * 清除所有的网络监听
     */
    public void clearNetworkListeners() {
        // Unregisters every pending reconnect listener from NetworkChangeReceiver before emptying
        // the map, so none can fire afterwards.
        for (NetworkChangeReceiver.NetworkChangeListener networkListener : networkListeners.values()) {
            NetworkChangeReceiver.removeListener(networkListener);
        }
        networkListeners.clear();
    }

    public void cancelDownload(String url) {
        // The reconnect listener is removed first, so a queued retry cannot restart the download
        // after it is cancelled.
        removeNetworkListener(url);
        if (!StringUtils.isEmpty(url) && loader != null) {
            // Bound round and mask progress widgets switch back to the download icon before the
            // task is cancelled. The log line is written even for an empty URL.
            stopProgressViews(url);
            loader.cancelTask(url);
        }
        Logger.log2(TAG + "cancel download :  " + url);
    }

    public void cancelLoad(String url, boolean reload) {
        removeNetworkListener(url);
        if (!StringUtils.isEmpty(url) && loader != null) {
            // Like cancelDownload, except that round progress bars end on the play icon rather
            // than the download icon.
            finishProgressViews(url, reload);
            loader.cancelTask(url);
        }
    }

    /**
     * 移除网络监听
     * @param url
     */
    public void removeNetworkListener(String url) {
        // Only acts when a listener is registered for the URL. The removed listener is also
        // unregistered from NetworkChangeReceiver.
        if (url != null && networkListeners.containsKey(url)) {
            NetworkChangeReceiver.NetworkChangeListener listener = networkListeners.remove(url);
            NetworkChangeReceiver.removeListener(listener);
        }
    }

    /**
     * 从内存中获取bitmap
     * @param url 图片根据url缓存的key
     * @return
     */
    public Bitmap getCachedBitmap(String url) {
        // Plain memory-cache lookup, using the URL exactly as given as the key.
        return MemoryCache.getInstance().getBitmap(url);
    }

    /**
     * 根据url生成手机的存储地址
     * @param url
     * @return
     */
    public String getFilePath(String url) {
       // The local path doubles as the memory-cache key in loadBytes, loadImage and
       // loadBitmapInternal.
       return ImageDownloader.getLocalPath(url);
    }

    public byte[] loadBytes(String url) {
        if (url != null) {
            final String filePath = getFilePath(url);
            // Checks memory first and then the file on disk. A disk hit is stored back in memory
            // under the same path, so the next call skips the disk. A null URL, or a miss in both
            // places, returns null.
            byte[] bytes = MemoryCache.getInstance().getBytes(filePath);
            if (bytes == null) {
                bytes = CacheUtils.FileCopier.readBytes(filePath);
                if (bytes != null) {
                    MemoryCache.getInstance().putBytes(filePath, bytes);
                }
            }
            return bytes;
        }
        return null;
    }

    /**
     * 加载bitmap
     * @param url
     * @return
     */
    public Bitmap loadBitmap(String url) {
        // Passing -1 for both sizes means no scaling, and the bitmap is cached under the bare file
        // path.
        return loadScaledBitmap(url, -1, -1);
    }

    public Bitmap loadScaledBitmap(String url, int width, int height) {
        return loadBitmapInternal(url, width, height, false);
    }

    /** As loadScaledBitmap; square crops the result to its centred square before caching it. */
    public Bitmap loadScaledBitmap(String url, int width, int height, boolean square) {
        // Kept separate from the three-argument form, which always passes false for square.
        return loadBitmapInternal(url, width, height, square);
    }

    public String getMaskedCacheKey(String baseUrl, MaskImageView maskImageView) {
        // The key combines the image's local path with the mask's dimensions, as built by
        // buildMaskKey.
        return buildMaskKey(getFilePath(baseUrl),maskImageView);
    }

    public boolean hasNetworkListener(String url) {
        return networkListeners.containsKey(url);
    }

    public boolean isLoading(String url) {
        // Asks only the shared loader whether a task for the URL is running.
        return loader.isTaskRunning(url);
    }

    public boolean isSaved(String url) {
        // True only when a flag is stored for the URL and isTrue accepts it. A null URL gives
        // false.
        return url != null && CacheUtils.ExceptionUtils.isTrue(savedFlags.get(url));
    }

    /**
     *
     * @param url
     * @param tag           加载进度等状态的view
     * @param contentType   下载的内容类型  图片 音频...
     * @param loadingListener  下载过程监听者
     * @return
     */
    public ImageDownloader createLoader(String url, Object tag, Object obj, int contentType, ImageDownloader.DownloadListener loadingListener, boolean checkTag, long mask) {
        // Each call builds its own downloader that reports to loadingListener. The mask value goes
        // straight to startTask; createLoaderWithDefaults passes DownloadTask.unknownLength in
        // that slot.
        ImageDownloader loader = new ImageDownloader();
        loader.setListener(loadingListener);
        loader.startTask(url, tag, obj,contentType, checkTag, mask);
        return loader;
    }

    public ImageDownloader createLoaderWithDefaults(String url, Object tag, Object obj, int contentType, ImageDownloader.DownloadListener loadingListener, boolean checkTag) {
        return createLoader(url, tag, obj,contentType, loadingListener, checkTag, DownloadTask.unknownLength);
    }


    /**
     *
     * @param url           加载地址
     * @param tag           加载进度等状态的view
     * @param contentType   下载的内容类型  图片 音频...
     * @param loadingListener  下载过程监听者
     * @return
     */
    public FileDownloader createTaskLoader(String url, Object tag, Object obj, int contentType, ImageDownloader.DownloadListener loadingListener, boolean checkTag, long mask, boolean isLoadAfterChat) {
        FileDownloader loader = new FileDownloader();
        loader.setListener(loadingListener);
        // The load-after-chat flag must be set before startTask, because that call starts the
        // task.
        loader.setLoadAfterChat(isLoadAfterChat);
        loader.startTask(url, tag, obj, contentType, checkTag, mask);
        return loader;
    }

    public FileDownloader createTaskLoaderDefaults(String url, Object tag, Object obj, int contentType, ImageDownloader.DownloadListener loadingListener, boolean checkTag, boolean isLoadAfterChat) {
        return createTaskLoader(url, tag, obj, contentType, loadingListener, checkTag, DownloadTask.unknownLength, isLoadAfterChat);
    }


    public DownloadTask loadAudio(String url, BaseAodioPlayView baseAodioPlayView, boolean checkTag, long mask) {
        // A status of 0 or more means a task for the URL already reports progress, so the view
        // resumes from that value. Otherwise it starts at 0. The task uses audio type 592, whose
        // result goes to handleAudioFinish.
        final int taskStatus = ImageDownloader.getTaskStatus(url);
        if (taskStatus >= 0) {
            baseAodioPlayView.showProgress(url, taskStatus);
        } else {
            baseAodioPlayView.showProgress(url, 0);
        }
        return loader.startViewTaskDefault(url, baseAodioPlayView, null, 592, checkTag, mask);
    }


    /**
     * 下载多媒体
     * @param url  下载地址
     * @param imageView 显示的view
     * @param view 进度条view
     * @param chatType 聊天类型
     * @param msgId  消息id
     * @param uuid  消息 uuid
     * @param contentType  消息内容类型
     * @return
     */
    public DownloadTask loadMultimedia(String url, View imageView, View view, ChatType chatType, long msgId, String uuid, MessageContent.ContentType contentType) {
        String localPath = getFilePath(url);
        // The constructor stores msgId in its first field and the content-type value in its last.
        // getMsgId and getSubType read them back in that order, so getMsgId returns msgId and
        // getSubType returns the content type.
        MultimediaMessageInfo messageInfo = new MultimediaMessageInfo(msgId, uuid, chatType.getValue(), contentType.getValue());
        synchronized (this) {
            // The descriptor is recorded before the file check, so either branch delivers it. An
            // existing file flushes it at once, and a new download flushes it in
            // notifyViewsFinished after success.
            pendingMessages.put(url, messageInfo);
        }
        if (new File(localPath).exists()) {
            // Detaches the view from any earlier task, so stale progress cannot reach a view whose
            // file is already present. The method then returns null because no task is started.
            loader.unbindViewKey(imageView);
            loader.detachObserver(imageView);
            flushPendingMessages(url);
            return null;
        } else {
            bindProgressView(imageView, view, url);
            return loader.startViewTaskDefault(url, imageView, null, 1107, false, -1L);
        }
    }


    public DownloadTask loadMultimediaWithOptional(String url, View imageView, View view, View secondaryView, long mask, Optional<MultimediaMessageInfo> info) {
        synchronized (this) {
            if (info.isPresent()) {
                // An absent descriptor only skips the recording step. The file check and the
                // download go ahead as usual.
                pendingMessages.put(url, info.get());
            }
        }
        final String filePath = getFilePath(url);
        if (new File(filePath).exists()) {
            loader.unbindViewKey(imageView);
            loader.detachObserver(imageView);
            flushPendingMessages(url);
            return null;
        } else {
            // bindTimedProgress binds only when all three views are non-null and the progress view
            // is a ProgressBar. Otherwise the task starts with no view bound under the URL.
            bindTimedProgress(imageView,view,url,secondaryView, mask);
            return loader.startViewTaskDefault(url, imageView, null, 1107, false, -1L);
        }
    }

    /**
     * 下载游戏相关
     * @param p2PFileUrl  下载地址
     * @param gameFileView   显示的view
     * @param progressbar   进度
     * @param secondView  显示下载文件大小
     * @param mask          文件长度
     * @param title        游戏名称
     * @param forceLoad     是否强制加载
     * @param fileSize      文件大小
     * @param listener     回调监听
     * @return
     */
    public DownloadTask loadGameFile(String p2PFileUrl, View gameFileView, View progressbar, View secondView, long mask, String title, boolean forceLoad, long fileSize, GameSelectionListener listener) {
        String local = getFilePath(p2PFileUrl);
        // With forceLoad set, the file is downloaded again even when a local copy exists.
        if (new File(local).exists() && !forceLoad) {
            loader.unbindViewKey(gameFileView);
            loader.detachObserver(gameFileView);
            flushPendingMessages(p2PFileUrl);
            return null;
        } else {
            bindTimedProgress(gameFileView,progressbar,p2PFileUrl,secondView, mask);
            // The contains check sees the list before the posted runnable adds the URL. The
            // notifier learns the title and file size from that runnable.
            if(gameUrls != null && !gameUrls.contains(p2PFileUrl)){
                //游戏下载状态广播通知
                ChatCacheManager.getInstance().postImmediately(() -> {
                    gameUrls.add(p2PFileUrl);
                    GameDownloadNotifier.getInstance().startDownload(p2PFileUrl, title, fileSize);
                });
            }
            // onProgress checks this timestamp through ActionThrottle.canProceed, and onFinish
            // clears it.
            ActionThrottle.recordTime(p2PFileUrl);//记录时间戳
            if(listener != null){
                // A null listener leaves any listener already registered for the URL in place.
                gameListeners.put(p2PFileUrl, listener);
            }
            return loader.startViewTaskDefault(p2PFileUrl, gameFileView, null, 1108, false, -1L);
        }
    }
    public DownloadTask loadGameFileNoView(String p2PFileUrl, View gameFileView, View progressbar, String title, boolean forceLoad, long fileSize, GameSelectionListener listener) {
        // Same as loadGameFile, but it does not announce the download to GameDownloadNotifier. It
        // binds through bindProgressView, so no size text view or mask value is attached.
        String local = getFilePath(p2PFileUrl);
        if (new File(local).exists() && !forceLoad) {
            loader.unbindViewKey(gameFileView);
            loader.detachObserver(gameFileView);
            flushPendingMessages(p2PFileUrl);
            return null;
        } else {
            bindProgressView(gameFileView, progressbar,p2PFileUrl);
            ActionThrottle.recordTime(p2PFileUrl);//记录时间戳
            if(listener != null){
                gameListeners.put(p2PFileUrl, listener);
            }
            return loader.startViewTaskDefault(p2PFileUrl, gameFileView, null, 1108, false, -1L);
        }
    }

    /**
     * 加载gif
     * @param gifUrl
     * @param gifView
     * @param tag
     * @param checkTag
     * @param mask
     * @return
     */
    public DownloadTask loadGif(String gifUrl, GifMovieView gifView, Object tag, boolean checkTag, long mask) {
        DownloadTask downloadTask = null;
        // A null URL or view starts nothing and returns null. The download URL is set on the view
        // before the byte lookup in both cases.
        if (gifUrl != null && gifView != null) {

            gifView.setDownLoadUrl(gifUrl);
            byte[] bytes = DownloadManager.getInstance().loadBytes(gifUrl);
            // Bytes found in memory or on disk are shown at once and no task starts. On a miss,
            // the view shows its loading state and a GIF task (1105) starts. postExecute caches
            // the bytes and updateGifView displays them.
            if (bytes != null) {
                gifView.stopLoading();
                gifView.loadMovieBytes(bytes, null);
            } else {
                gifView.startLoading();// 显示加载页面
                gifView.clear();
                downloadTask = loader.startViewTaskDefault(gifUrl, gifView, tag, 1105, checkTag, mask);
            }
        }
        return downloadTask;
    }

    /**
     * @param imageUrl    图片地址
     * @param imageView   显示view
     * @param failPlaceId 未显示时的占位图
     * @param progressbar 进度条
     * @param checkTag    检测view是否绑定过
     * @param enablePause 是否可以暂停
     * @param createMask  创建mask
     * @param mask        mask
     * @return
     */
    public DownloadTask loadImage(String imageUrl, ImageView imageView, int failPlaceId, View progressbar, boolean checkTag, boolean enablePause, boolean createMask, long mask) {
        // The cache key is the local file path, the same key that decodeBitmap writes after a
        // download.
        String cacheKey = getCacheKey(imageUrl);
        Bitmap cachedBitmap = null;
        if (imageView != null) {
            // The memory lookup happens only for a non-null view, so a null view always goes down
            // the download path.
            cachedBitmap = MemoryCache.getInstance().getBitmap(cacheKey);
        }
        DownloadTask downloadTask = null;
        if (cachedBitmap != null) {
            // A cache hit detaches the view from any earlier task and starts nothing, so the
            // returned task is null.
            loader.unbindViewKey(imageView);
            loader.detachObserver(imageView);
            if (imageView instanceof RoundedImageView) {
                // With createMask, a rounded view shows its preview, or else the shared
                // placeholder, plus the destruct overlay instead of the real bitmap. The progress
                // widget stays as it is in that case.
                if (createMask) {
                    if (((RoundedImageView) imageView).getImagePreView() != null) {
                        imageView.setImageBitmap(((RoundedImageView) imageView).getImagePreView());
                    } else {
                        imageView.setImageBitmap(ChatImages.placeholderBitmap());
                    }
                    ((RoundedImageView) imageView).showDestructImage();
                } else {
                    imageView.setImageBitmap(cachedBitmap);
                    clearProgressStyle(progressbar);
                }
            } else {
                imageView.setImageBitmap(cachedBitmap);
            }

        } else {
            try {
                // A URL flagged as saved with no local file, shown in a rounded view, displays the
                // placeholder and returns without downloading. The download icon appears only when
                // no reconnect listener is waiting for the URL.
                if (isSaved(imageUrl) && !new File(cacheKey).exists() && imageView instanceof RoundedImageView) {
                    loader.unbindViewKey(imageView);
                    loader.detachObserver(imageView);
                    if (((RoundedImageView) imageView).getTag(R.id.roundedimageview_media_type) == MediaKind.IMAGE) {
                        ((RoundedImageView) imageView).onImageShown();
                    }
                    ((RoundedImageView) imageView).hideDestructImage();
                    ((RoundedImageView) imageView).setImageBitmapForUrl(getPlaceholder(), imageUrl);
                    if (!DownloadManager.getInstance().hasNetworkListener(imageUrl)) {
                        ((RoundProgressBar) progressbar).showDownloadIcon();
                        ((RoundProgressBar) progressbar).setStartProgress(false);
                    }
                    return null;
                }
            } catch (Exception e) {
                // Any exception in that branch, for example a progress view that is not a
                // RoundProgressBar, is logged. The method then falls through to the normal
                // download below.
                Logger.logError(e);
            }

            // The view shows a preview or the fail placeholder while the task runs.
            // handleImageFinish later replaces it.
            if (createMask && imageView instanceof RoundedImageView) {
                if (((RoundedImageView) imageView).getImagePreView() != null) {
                    imageView.setImageBitmap(((RoundedImageView) imageView).getImagePreView());
                } else {
                    imageView.setImageBitmap(ChatImages.placeholderBitmap());
                }
            } else {
                setResourceImage(imageView, failPlaceId);
            }

            bindProgressView(imageView, progressbar,imageUrl);
            // Binding comes before the task starts, so the first progress callback already finds
            // the progress view in the view's tag.
            downloadTask = loader.startViewTask(imageUrl, imageView, null, 1104, checkTag, enablePause, mask);
        }
        return downloadTask;
    }

    public DownloadTask loadImageSimple(String imageUrl, ImageView imageView, int failPlaceId, View progressbar, boolean checkTag, boolean createMask, long mask) {
        // The same as loadImage with pausing enabled.
        return loadImage(imageUrl, imageView, failPlaceId, progressbar, checkTag, true, createMask,  mask);
    }

    /**
     * 下载file文件
     * @param fileUrl
     * @param imageView
     * @param progressbar
     * @param fileSize
     * @param info
     * @return
     */
    public DownloadTask loadFile(String fileUrl, View imageView, View progressbar, long fileSize, Optional<MultimediaMessageInfo> info) {
        // Works like loadMultimedia but uses file type 1106, and the known file size is passed as
        // the task's length.
        if (info.isPresent()) {
            synchronized (this) {
                pendingMessages.put(fileUrl, info.get());
            }
        }
        final String localPath = getFilePath(fileUrl);
        if (new File(localPath).exists()) {
            loader.unbindViewKey(imageView);
            loader.detachObserver(imageView);
            flushPendingMessages(fileUrl);
            return null;
        } else {
            bindProgressView(imageView,progressbar,fileUrl);
            return loader.startViewTaskDefault(fileUrl, imageView, null, 1106, false, fileSize);
        }
    }


    public DownloadTask loadAudioSimple(String url, BaseAodioPlayView baseAodioPlayView) {
        final int taskStatus = ImageDownloader.getTaskStatus(url);

        // Unlike loadAudio, an unknown status leaves the view's progress untouched rather than
        // resetting it to 0.
        if (taskStatus >= 0) {
            baseAodioPlayView.showProgress(url, taskStatus);
        }
        // A stored error for the URL is shown before the task is reattached. reuseViewTask then
        // attaches the view to the audio task.
        final String taskError = loader.getTaskError(url);
        if (taskError != null) {
            baseAodioPlayView.updateMessage(url, taskError, false);
        }
        return loader.reuseViewTask(url, baseAodioPlayView, null, 592);
    }

    /** Clears the saved state of an earlier attempt, so the file can be fetched again. */
    public void markNotDownloaded(String fileName) {
        // After this call, isSaved returns false, so loadImage stops skipping the download for
        // this name.
        if (fileName != null) {
            savedFlags.put(fileName, String.valueOf(false));
        }
    }

    /**
     * decode byte为bitmap
     * @param bytes
     * @param local 文件地址
     * @param tag
     */
    public Bitmap decodeBitmap(byte[] bytes, String local, Object tag) {
        Bitmap bitmap = null;
        // The memory lookup, and the store after decoding, happen only when tag is non-null. The
        // looked-up bitmap is then orientation-corrected against the file at local.
        if (local != null) {
            if (tag != null) {
                bitmap = MemoryCache.getInstance().getBitmap(local);
            }
            bitmap = ChatImageUtils.correctBitmapOrientation(bitmap, local);
        }
        if (bitmap == null) {
            // If the bytes are null, reading their length throws inside the try. The failure is
            // logged and bitmap stays null.
            try {
                bitmap = ChatImageUtils.decodeBitmapFromBytes(bytes, 0, bytes.length);
                if (tag != null) {
                    MemoryCache.getInstance().putBitmap(local, bitmap);
                }
            } catch (Exception e) {
                Logger.log2("DownloadManager.safeDecodeBitmapByteAndSaveToMemCache() error");
            }
        }

        // For a MaskImageView, a masked copy is returned instead of the plain bitmap. It is cached
        // under the image path plus the mask size. maskBitmap returns null when either input is
        // null, and nothing is cached then.
        if (tag != null && tag instanceof MaskImageView) {
            final String maskCacheKey = buildMaskKey(local, (MaskImageView) tag);
            Bitmap cacheBitmap = MemoryCache.getInstance().getBitmap(maskCacheKey);
            if (cacheBitmap == null) {
                cacheBitmap = maskBitmap(bitmap, ((MaskImageView) tag).maskBitmap);
                if (cacheBitmap != null) {
                    MemoryCache.getInstance().putBitmap(maskCacheKey, cacheBitmap);
                }
            }
            return cacheBitmap;
        }
        return bitmap;
    }


    public void setResourceImage(ImageView imageView, int resId) {
        // A null view or a resource id of 0 leaves the view unchanged.
        if (imageView == null || resId == 0) {
            return;
        }

        Drawable drawable = ViewMediaUtils.loadDrawable(resId);
        if (imageView instanceof MaskImageView) {
            // The cache key for a masked resource is built from the resource id's string in place
            // of a URL. The drawable is expected to be a BitmapDrawable, because its bitmap is
            // needed for masking.
            String maskCacheKey = getMaskedCacheKey(String.valueOf(resId), (MaskImageView) imageView);
            Bitmap bitmap = MemoryCache.getInstance().getBitmap(maskCacheKey);
            if (bitmap == null) {
                final MaskImageView maskImageView = (MaskImageView) imageView;
                final Bitmap out = ((BitmapDrawable) drawable).getBitmap();
                if (!out.isRecycled()) {
                    Bitmap cacheBitmap = maskBitmap(out, maskImageView.maskBitmap);
                    if (cacheBitmap != null) {
                        MemoryCache.getInstance().putBitmap(maskCacheKey, cacheBitmap);
                        drawable = new BitmapDrawable(imageView.getResources(), cacheBitmap);
                    }
                }
            } else {
                drawable = new BitmapDrawable(imageView.getResources(), bitmap);
            }
        }

        if (!isSkipTransition(imageView)) {
            // Two layers are used: the resource, then a transparent color. Layer id 1 is the one
            // setDrawableWithTransition replaces and fades to once the real image arrives.
            ImageTransitionDrawable td = new ImageTransitionDrawable(new Drawable[]{
                    drawable,
                    new ColorDrawable(0)
            });
            td.setId(0, 0);
            td.setId(1, 1);
            imageView.setImageDrawable(td);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * When offline, the runnable runs on the first connectivity change that finds the network up,
     * and then the listener unregisters itself. A second call with the same URL replaces the map
     * entry and unregisters the first listener.
     */
    public void runWhenNetworkAvailable(final String url, final Runnable runnable) {
        if (NetworkUtils.isNetworkConnected()) {
            // While connected, the runnable runs right away on the calling thread and no listener
            // is registered.
            runnable.run();
        } else {
            NetworkChangeReceiver.NetworkChangeListener listener = new NetworkChangeReceiver.NetworkChangeListener() {
                @Override
                public void onChanged() {
                    if (NetworkUtils.isNetworkConnected()) {
                        runnable.run();
                        if (networkListeners.containsKey(url)) {
                            NetworkChangeReceiver.removeListener(networkListeners.remove(url));
                        }
                    }
                }
            };
            NetworkChangeReceiver.addListener(listener);
            // put returns the listener already stored for the URL, if there is one. That listener
            // is unregistered, so only the newest runnable can fire.
            NetworkChangeReceiver.NetworkChangeListener previous = networkListeners.put(url, listener);
            if (previous != null) {
                NetworkChangeReceiver.removeListener(previous);
            }
        }
    }

    /**
     * 重置view 取消已经存在的监听状态
     * @param view
     */
    public void resetView(View view) {
        // Detaches the view from the shared loader's task and observer bookkeeping. This manager's
        // own URL maps are left as they are.
        loader.unbindViewKey(view);
        loader.detachObserver(view);
    }

    /**
     * 绑定监听
     * @param view  显示view
     * @param progressView  进度条view
     * @param key   url
     */
    public void bindProgressView(View view, View progressView, String key) {
        if (view != null && progressView != null) {
            // Stores the progress view in the display view's tag. getProgressView later finds it
            // there in every progress and finish handler.
            view.setTag(R.id.imageview_progressview, progressView);
            bindViewToUrl(view, key);
            // When a task for the key already reports a status, every view bound to that key is
            // refreshed, not only the one just bound.
            final int tag = ImageDownloader.getTaskStatus(key);
            Set<View> viewSet = viewsByUrl.get(key);
            for (View view1 : viewSet) {
                if (tag >= 0) {
                    showProgress(getProgressView(view1), tag);
                }
            }
        }
    }

    private void bindViewToUrl(View view, String key) {
        // A reused view is first removed from its previous URL's set, so progress for that URL no
        // longer reaches it.
        if (urlByView.containsKey(view)) {
            String url = urlByView.get(view);
            viewsByUrl.remove(url, view);
            urlByView.remove(view);
        }
        urlByView.put(view, key);
        viewsByUrl.put(key, view);
    }


    private void showProgress(View progressView, int progress) {
        // Each supported widget is made visible. A negative progress only makes it visible and
        // leaves the value alone. A null or unsupported view matches no branch and nothing
        // happens.
        if (progressView instanceof TextView) {
            final TextView progressTxt = (TextView) progressView;
            progressTxt.setVisibility(View.VISIBLE);
            if (progress >= 0) {
                progressTxt.setText(progress + "%");
            }
        } else if (progressView instanceof CirCleProgressView) {
            final CirCleProgressView circleProgressView = (CirCleProgressView) progressView;
            circleProgressView.setVisibility(View.VISIBLE);
            if (progress >= 0) {
                circleProgressView.setProgress(progress);
            }
        } else if (progressView instanceof UploadMaskProgress) {
            final UploadMaskProgress image = (UploadMaskProgress) progressView;
            image.setVisibility(View.VISIBLE);
            image.setStartProgress(true);
            if (progress >= 0) {
                image.setProgress(progress);
                image.showCancelIcon();
            }
        } else if (progressView instanceof RoundProgressBar) {
            final RoundProgressBar progressBar = (RoundProgressBar) progressView;
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setStartProgress(true);
            if (progress >= 0) {
                progressBar.setProgress(progress);
                progressBar.showCancelIcon();
            }
        } else if (progressView instanceof ProgressBar) {
            final ProgressBar progressBar = (ProgressBar) progressView;
            progressBar.setVisibility(View.VISIBLE);
            if (progress >= 0) {
                progressBar.setProgress(progress);
            }
        }
    }

    private void bindTimedProgress(View view, View progressView, String key, View secondaryView, long mask ) {
        // Builds a tag chain. The display view's tag holds the ProgressBar, the ProgressBar's tag
        // holds secondaryView, and secondaryView's plain tag holds the length as a Long.
        // updateProgress writes size text into secondaryView, and updateFinishState reads the Long
        // back.
        if (view != null && progressView != null && secondaryView != null) {
            final int tag = ImageDownloader.getTaskStatus(key);
            // Only a ProgressBar gets bound. Any other progress view leaves the display view
            // unbound under the key.
            if (progressView instanceof ProgressBar) {
                final ProgressBar progressBar = ((ProgressBar) progressView);
                progressBar.setVisibility(View.VISIBLE);
                view.setTag(R.id.imageview_progressview, progressBar);
                progressBar.setTag(R.id.imageview_progressview, secondaryView);
                if (tag >= 0) {
                    progressBar.setProgress(tag);
                }
                secondaryView.setTag(Long.valueOf(mask));
                bindViewToUrl(view, key);
            }
        }
    }



    private Bitmap maskBitmap(Bitmap bitmap, Bitmap mask) {
        // Returns null when either input is null, so callers skip caching.
        if (bitmap == null || mask == null)
            return null;

        final int w = mask.getWidth();
        final int h = mask.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // The output always takes the mask's size. The source is stretched to fill it; for
        // example, a 400x300 image with a 200x200 mask gives a 200x200 result.
        Bitmap outBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect viewRect = new Rect(0, 0, w, h);
        canvas.drawBitmap(bitmap, bitmapRect, viewRect, paint);

        // DST_IN keeps the drawn image only where the mask is opaque. Clearing the mode afterwards
        // stops it from affecting later use of this paint.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);

        return outBitmap;
    }

    private Bitmap getPlaceholder() {
        // Decoded from the shared context's resources on first use. Later calls reuse the same
        // bitmap.
        if (placeholderBitmap == null) {
            Resources resources = ContextUtils.getSharedContext().getResources();
            placeholderBitmap = BitmapFactory.decodeResource(resources, R.drawable.ml_received_image_holder);
        }
        return placeholderBitmap;
    }


    /**
     * 从内存或硬盘中加载bitmap
     * @param key
     * @param width
     * @param height
     * @param square
     * @return
     */
    private Bitmap loadBitmapInternal(String key, int width, int height, boolean square) {
        Bitmap bitmap = null;
        if (!StringUtils.isEmpty(key)) {
            // The key depends on size and shape. With width 200, height 200 and square set, it is
            // buildKey(path, 200, 200) plus "/square". If either size is -1, it is the bare path
            // plus the suffix.
            final String filePath = getFilePath(key);
            final String suffix = square ? "/square" : "";
            if (width > -1 && height > -1) {
                bitmap = MemoryCache.getInstance().getBitmap(MemoryCache.getInstance().buildKey(filePath, width, height) + suffix);
            } else {
                bitmap = MemoryCache.getInstance().getBitmap((filePath + suffix));
            }
            if (bitmap == null) {
                // A key that is itself a local file is decoded from that file first. The
                // downloaded copy at the derived path is used only when that gives nothing.
                if (SystemUtils.isLocalFile(key)) {
                    bitmap = ChatImageUtils.correctBitmapOrientation(CacheUtils.BitmapHelper.decodeSampled(key, width, height), key);
                }
                if (bitmap == null) {
                    bitmap = ChatImageUtils.correctBitmapOrientation(CacheUtils.BitmapHelper.decodeSampled(filePath, width, height), filePath);
                }

                if (bitmap != null) {
                    // Cropping happens before caching, so a later cache hit under the square key
                    // is already square.
                    if (square) {
                        bitmap = CacheUtils.BitmapHelper.cropSquare(bitmap);
                    }
                    // The same key rule as the lookup is used here, so the next call with
                    // identical arguments finds this entry.
                    if (width > -1 && height > -1) {
                        MemoryCache.getInstance().putBitmap(MemoryCache.getInstance().buildKey(filePath, width, height) + suffix, bitmap);
                    } else {
                        MemoryCache.getInstance().putBitmap(filePath + suffix, bitmap);
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 根据url生成key    cache key
     * @param url
     * @param maskImageView
     * @return
     */
    private String buildMaskKey(String url, MaskImageView maskImageView) {
        // The mask's width and height are appended, so one image under masks of different sizes
        // gets separate cache entries. For example, a 120x160 mask gives the converted key plus
        // "Mask120/160". A null view or mask leaves only "Mask" appended.
        String maskString = "";
        if(maskImageView != null) {
            Bitmap maskBitmap = maskImageView.getMaskImageBitmap();
            if(maskBitmap!=null)
                maskString = maskBitmap.getWidth()+"/"+maskBitmap.getHeight();
        }
        return  CacheUtils.ExceptionUtils.toCacheKey(url)+"Mask"+maskString;
    }

    /**
     * 获取key
     * @param imageUrl
     * @return
     */
    private String getCacheKey(String imageUrl) {
        // Image cache keys are the local file paths.
        return getFilePath(imageUrl);
    }

    private View getProgressView(View view) {
        // Follows one step of the tag chain built by bindProgressView or bindTimedProgress. A null
        // view or an empty tag gives null.
        if (view != null) {
            Object o = view.getTag(R.id.imageview_progressview);
            if (o != null) {
                return (View) o;
            }
        }
        return null;
    }

    //来源于聊天室
    private boolean isFromChatRoom(View imageView) {
        // A view counts as coming from a chat room only when its tag's string form passes isTrue.
        Object o = imageView.getTag(R.id.downloader_view_fromchatroom);
        return o != null && CacheUtils.ExceptionUtils.isTrue(String.valueOf(o));
    }

    /**
     * Views tagged to skip transitions get their drawable set directly, with no fade.
     */
    private boolean isSkipTransition(View imageView) {
        Object o = imageView.getTag(R.id.downloader_view_skiptransition_key);
        return o != null && CacheUtils.ExceptionUtils.isTrue(String.valueOf(o));
    }


    private void resetImageTag(View imageView, int tagId, boolean key) {
        // Only views carrying a download_img_key tag report through notifyCallback. Both callers
        // pass that same id as tagId, so the tag is cleared after its callback fires.
        if (imageView.getTag(R.id.download_img_key) != null) {
            notifyCallback((String) imageView.getTag(R.id.download_img_key), imageView, key);
            imageView.setTag(tagId, null);
        }
    }

    private void notifyCallback(String key, View imageView, boolean success) {
        // The callback is removed after it fires, so a second result for the same key finds
        // nothing.
        if (callbacks.get(key) != null) {
            callbacks.get(key).onResult(key, imageView, success);
            callbacks.remove(key);
        }
    }

    private void handleAudioFinish(String url, boolean isSuccess, Object tag, String localPath, Exception error, boolean fromMem) {
        // A result served from memory hands the view the local file. A fresh download reports
        // success by URL, and a failure shows the error message.
        if (tag == null || tag instanceof BaseAodioPlayView) {
            BaseAodioPlayView view = (BaseAodioPlayView) tag;
            if (view != null) {
                if (isSuccess) {
                    if (fromMem) {
                        view.setAudioFile(localPath);
                    } else {
                        view.setDownloadSuccess(url);
                    }
                } else {
                    view.updateMessage(url, error.getMessage(), true);
                }
            }
        }
    }

    private void updateAudioProgress(String url, BaseAodioPlayView view, int progress) {
        // A null view is ignored, since audio tasks may finish after their view is gone.
        if (view != null) {
            view.showProgress(url, progress);
        }
    }

    private void notifyViewsFinished(String url, boolean isAdded) {
        // Every view bound to the URL gets the finish state, and a success then broadcasts the
        // URL's pending message descriptors.
        final Set<View> views = viewsByUrl.get(url);
        for (View view : views) {
            updateFinishState(isAdded, view);
        }
        if (isAdded) {
            flushPendingMessages(url);
        }
    }

    public void flushPendingMessages(String url) {
        ArrayList<MultimediaMessageInfo> messages = new ArrayList<>();
        // The descriptors are copied and removed under the lock, and the broadcast happens outside
        // it. Each recorded descriptor is therefore broadcast at most once, even if several finish
        // paths flush the same URL.
        synchronized (this) {
            messages.addAll(pendingMessages.get(url));
            pendingMessages.removeAll(url);
        }
        if (!messages.isEmpty()) {
            broadcastMultimedia(url, messages);
        }
    }

    public void broadcastMultimedia(String url, ArrayList<MultimediaMessageInfo> messages) {
        // Uses the app's LocalBroadcaster. The receiver gets the URL and the list of descriptors
        // under the FILE_LOAD_UUID extra.
        if (!messages.isEmpty()) {
            Intent intent = new Intent("MULTIMEDIA_DOWNLOAD_TAG");
            intent.putExtra("FILE_LOAD_URL", url);
            intent.putParcelableArrayListExtra("FILE_LOAD_UUID", messages);
            LocalBroadcaster.getInstance().sendBroadcast(intent);
        }
    }

    public void broadcastMultimediaOptional(String url, Optional<MultimediaMessageInfo> messages) {
        // Wraps a single descriptor in a list and broadcasts it directly, without recording it in
        // pendingMessages.
        if (messages.isPresent()) {
            Intent intent = new Intent("MULTIMEDIA_DOWNLOAD_TAG");
            intent.putExtra("FILE_LOAD_URL", url);
            intent.putParcelableArrayListExtra("FILE_LOAD_UUID", Lists.newArrayList(messages.get()));
            LocalBroadcaster.getInstance().sendBroadcast(intent);
        }
    }

    private void updateFinishState(boolean isAdded, Object view) {
        // CustomRoundImage is checked first, so it takes this branch even if it is also an
        // ImageView.
        if (view instanceof CustomRoundImage) {
            CustomRoundImage imageView = (CustomRoundImage) view;
            final View viewTag = getProgressView(imageView);
            if (isAdded) {
                imageView.setVisibility(View.VISIBLE);
                if (viewTag != null) {
                    viewTag.setVisibility(View.GONE);
                }
            } else {
                updateRoundProgress(viewTag, isAdded);
            }
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            // The ImageView is hidden on both success and failure. The length that
            // bindTimedProgress stored on the second view of the tag chain is then broadcast
            // globally through the current activity. Success and failure use different action
            // strings, spelled exactly as written here.
            imageView.setVisibility(View.GONE);
            final View viewTag = getProgressView(imageView);
            Intent intent;
            if (viewTag != null) {
                viewTag.setVisibility(View.GONE);

                long downLoadSucceedSize = 0;
                final View viewTag2 = getProgressView(viewTag);
                if (viewTag2 != null) {
                    viewTag2.setVisibility(View.GONE);
                }

                if (isAdded) {
                    if (viewTag2 != null) {
                        downLoadSucceedSize = ((Long) viewTag2.getTag());
                    }
                    intent = new Intent("FLIE_LOAD_TAG");
                    intent.putExtra("FLIE_LOAD_FINISH", downLoadSucceedSize);
                    ActivityNavigator.getInstance().getActivity().sendBroadcast(intent);
                } else {
                    if (viewTag2 != null) {
                        downLoadSucceedSize = ((Long) viewTag2.getTag());
                    }
                    intent = new Intent("FILE_LOAD_TAG_FAIL");
                    intent.putExtra("FLIE_LOAD_FINISH", downLoadSucceedSize);
                    ActivityNavigator.getInstance().getActivity().sendBroadcast(intent);
                }
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Success hides the text, while failure shows the continue-download prompt. A
            // broadcast is sent in both cases, with a length of 0 when the tag chain is missing.
            if (isAdded) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.continue_download);
            }
            final View viewTag = getProgressView(textView);
            long downLoadSucceedSize = 0;
            if (viewTag != null) {
                viewTag.setVisibility(View.GONE);
            }

            Intent intent;
            View viewTag2 = null;
            if (viewTag != null) {
                viewTag2 = getProgressView(viewTag);
            }
            if (isAdded) {
                if (viewTag2 != null) {
                    viewTag2.setVisibility(View.GONE);
                    downLoadSucceedSize = ((Long) viewTag2.getTag());
                }
                intent = new Intent("FLIE_LOAD_TAG");
            } else {
                if (viewTag2 != null) {
                    downLoadSucceedSize = ((Long) viewTag2.getTag());
                }
                intent = new Intent("FILE_LOAD_TAG_FAIL");
            }
            intent.putExtra("FLIE_LOAD_FINISH", downLoadSucceedSize);
            ActivityNavigator.getInstance().getActivity().sendBroadcast(intent);
        }
    }

    private void updateProgress(String url, long bytes, int progress) {
        // Only views bound through bindProgressView or bindTimedProgress receive progress. A URL
        // with no bound views does nothing.
        final Set<View> views = viewsByUrl.get(url);
        for (View view : views) {
            if (view != null) {
                final View progressView = getProgressView(view);
                if (progressView != null && progressView instanceof RoundProgressBar) {
                    final RoundProgressBar roundProgressBar = (RoundProgressBar) progressView;
                    roundProgressBar.setStartProgress(true);
                    roundProgressBar.setProgress(progress);
                } else if (progressView != null && progressView instanceof UploadMaskProgress) {
                    final UploadMaskProgress maskProgressBar = (UploadMaskProgress) progressView;
                    maskProgressBar.setStartProgress(true);
                    maskProgressBar.setProgress(progress);
                } else if (progressView != null && progressView instanceof ProgressBar) {
                    ProgressBar progressBar = (ProgressBar) progressView;
                    progressBar.setProgress(progress);
                    final View progressTextView = getProgressView(progressBar);
                    if (progressTextView != null && progressTextView instanceof TextView) {
                        TextView progressTextTv = (TextView) progressTextView;
                        // The text view found through the ProgressBar's tag gets the downloaded
                        // bytes formatted by FileUtils.formatFileSizeMb, followed by a slash.
                        progressTextTv.setText(FileUtils.formatFileSizeMb(bytes) + "/");
                    }
                }
            }
        }
    }

    /**
     * 任务停止
     * 显示下载图标
     * @param url
     */
    private void stopProgressViews(String url) {
        // Bound round and mask widgets go back to the download icon through
        // ThreadUtils.runOnMainThread. Other widget types are left unchanged.
        final Set<View> views = viewsByUrl.get(url);
        for (final View view : views) {
            if (view != null) {
                final View progressView = getProgressView(view);
                if (progressView != null && progressView instanceof RoundProgressBar) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            final RoundProgressBar roundProgressBar = (RoundProgressBar) progressView;
                            roundProgressBar.showDownloadIcon();
                            roundProgressBar.setStartProgress(false);
                        }
                    });
                } else if (progressView != null && progressView instanceof UploadMaskProgress) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            final UploadMaskProgress maskProgressBar = (UploadMaskProgress) progressView;
                            maskProgressBar.showDownloadIcon();
                            maskProgressBar.setStartProgress(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * 任务完成
     * @param url
     * @param state
     */
    private void finishProgressViews(String url, boolean state) {
        // Round progress bars end on the play icon and mask widgets on the download icon, both
        // changed through ThreadUtils.runOnMainThread.
        final Set<View> views = viewsByUrl.get(url);
        for (final View view : views) {
            if (view != null) {
                final View progressView = getProgressView(view);
                if (progressView != null && progressView instanceof RoundProgressBar) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            final RoundProgressBar roundProgressBar = (RoundProgressBar) progressView;
                            roundProgressBar.showPlayIcon();
                            roundProgressBar.setStartProgress(false);
                        }
                    });
                } else if (progressView != null && progressView instanceof UploadMaskProgress) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            final UploadMaskProgress maskProgressBar = (UploadMaskProgress) progressView;
                            maskProgressBar.showDownloadIcon();
                            maskProgressBar.setStartProgress(false);
                        }
                    });
                }
            }
        }
    }

    private void updateGifView(boolean isSuccess, Object tag, byte[] bytes) {
        // A failure, or a success with missing bytes or view, leaves the GIF view in its loading
        // state.
        if (isSuccess) {
            if (bytes != null && tag != null) {
                GifMovieView gifView = (GifMovieView) tag;
                gifView.stopLoading();
                gifView.loadMovieBytes(bytes, null);
            }
        }
    }

    private void handleImageFinish(String url, boolean isSuccess, Object tag, String localPath, byte[] bytes, Bitmap bitmap, Exception error) {
        if (tag == null || tag instanceof ImageView) {

            // The error is logged through CacheManager whenever one is present, whatever the
            // success flag says.
            if (error != null && url != null) {
                CacheManager.getInstance().logSocketError("[download]:Url:" + url + "\nError:" + error.getMessage());
            }

            ImageView imageView = (ImageView) tag;
            if (imageView != null) {
                //隐藏控件
                final View viewTag = getProgressView(imageView);
                if (viewTag != null) {
                    if (isSuccess) {
                        // Rounded views marked as video keep their progress view visible after
                        // success.
                        if (!(imageView instanceof RoundedImageView && ((RoundedImageView) imageView).isVideo())) {
                            viewTag.setVisibility(View.GONE);
                        }
                    } else {
                        // On failure, round and mask widgets always return to the download icon,
                        // even on cancellation. The cancellation-message check only applies to
                        // other widget types, which it hides.
                        if (viewTag instanceof RoundProgressBar) {
                            ((RoundProgressBar) viewTag).setStartProgress(false);
                            ((RoundProgressBar) viewTag).showDownloadIcon();
                        } else if (viewTag instanceof UploadMaskProgress) {
                            ((UploadMaskProgress) viewTag).setStartProgress(false);
                            ((UploadMaskProgress) viewTag).showDownloadIcon();
                        } else if (error != null && "下载取消".equals(error.getMessage())) {
                            viewTag.setVisibility(View.GONE);
                        } else if (viewTag instanceof TextView) {
                            (( TextView ) viewTag).setText(ContextUtils.getSharedContext().getString(R.string.download_fail));
                        } else if (viewTag instanceof CirCleProgressView) {//聊天中发送接收文件失败标志
                            (( CirCleProgressView ) viewTag).setError(ContextUtils.getSharedContext().getString(R.string.download_fail));
                        }
                    }
                }
            }

            // A failed chat-room image shows the placeholder, reports false to the callback and
            // flags the URL as saved. After that, loadImage skips the download for the URL while
            // its local file is missing.
            if (imageView != null && !isSuccess && isFromChatRoom(imageView) && imageView instanceof RoundedImageView) {
                Bitmap bitmap2 = getPlaceholder();
                if (((RoundedImageView) imageView).getTag(R.id.roundedimageview_media_type) == MediaKind.IMAGE) {
                    ((RoundedImageView) imageView).onImageShown();
                }

                ((RoundedImageView) imageView).setImageBitmapForUrl(bitmap2, url);
                resetImageTag(imageView, R.id.download_img_key, false);
                if (url != null) {
                    savedFlags.put(url, String.valueOf(true));
                }
            } else if (imageView != null && bytes != null) {
                Bitmap actualBitmap = null;
                // Masked views look for an existing masked bitmap first. Other views use the
                // bitmap the downloader passed in. decodeBitmap is the fallback for both.
                if (imageView instanceof MaskImageView) {
                    String maskCacheKey = buildMaskKey(localPath, (MaskImageView) imageView);
                    actualBitmap = MemoryCache.getInstance().getBitmap(maskCacheKey);
                } else {
                    actualBitmap = bitmap;
                }

                if (actualBitmap == null) {
                    actualBitmap = decodeBitmap(bytes, localPath, tag);
                }

                if (actualBitmap != null) {
                    if (isFromChatRoom(imageView) && imageView instanceof RoundedImageView) {
                        // A destruct image shows its preview, or the placeholder, with the overlay
                        // instead of the real bitmap. Either way, the callback reports success.
                        if (((RoundedImageView) imageView).isDestruct()) {
                            if (((RoundedImageView) imageView).getImagePreView() != null) {
                                imageView.setImageBitmap(((RoundedImageView) imageView).getImagePreView());
                            } else {
                                imageView.setImageBitmap(ChatImages.placeholderBitmap());
                            }
                            ((RoundedImageView) imageView).showDestructImage();
                            ((RoundedImageView) imageView).onImageShown();
                        } else {
                            ((RoundedImageView) imageView).onImageShown();
                            imageView.setImageBitmap(actualBitmap);
                            ((RoundedImageView) imageView).hideDestructImage();
                        }
                        resetImageTag(imageView, R.id.download_img_key, true);
                    } else if (imageView instanceof PhotoView) {
                        ((PhotoView) imageView).setPhotoMaxScaleByFitCenter(actualBitmap);
                        ((PhotoView) imageView).setImageData(actualBitmap, bytes);
                    } else if (CacheUtils.ActivityTracker.isForeground() && imageView.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                        setDrawableWithTransition(imageView, new BitmapDrawable(actualBitmap));
                    } else {
                        imageView.setImageBitmap(actualBitmap);
                    }
                }
            }
        }
    }

    private void updatePercentProgress(View tag, int progress) {
        if (tag != null) {
            final View progressView = getProgressView(tag);
            if (progressView != null && progressView instanceof TextView) {
                TextView textView = (TextView) progressView;
                textView.setText(progress + "%");
            } else if (progressView != null && progressView instanceof CirCleProgressView) {
                ((CirCleProgressView) progressView).setProgress(progress);
            } else if (progressView != null && progressView instanceof RoundProgressBar) {
                // A report of 100 is shown as 99, so round and mask widgets do not look complete
                // before the finish handler runs. The cancel icon appears only for values 1 to 99.
                if (progress == 100) {
                    progress = 99;
                } else if (progress > 0 && progress < 100) {
                    ((RoundProgressBar) progressView).showCancelIcon();
                }
                ((RoundProgressBar) progressView).setStartProgress(true);
                ((RoundProgressBar) progressView).setProgress(progress);
            } else if (progressView != null && progressView instanceof UploadMaskProgress) {
                if (progress == 100) {
                    progress = 99;
                } else if (progress > 0 && progress < 100) {
                    ((UploadMaskProgress) progressView).showCancelIcon();
                }
                ((UploadMaskProgress) progressView).setStartProgress(true);
                ((UploadMaskProgress) progressView).setProgress(progress);
            }
        }
    }

    private void handleFinishNotify(String url, boolean isSuccess, Object tag, Exception error) {
        // Pending descriptors are flushed before any widget update, so they are sent even when tag
        // is null.
        if (isSuccess) {
            flushPendingMessages(url);
        }
        if (tag != null) {
            // UploadImageView is checked before ImageView, so it only gets the round progress
            // finish state.
            if (tag instanceof UploadImageView) {
                updateRoundProgress(getProgressView((UploadImageView)tag), isSuccess);
            } else if (tag instanceof ImageView) {
                if (error != null && url != null) {
                    CacheManager.getInstance().logSocketError("[download]:Url:" + url + "\nError:" + error.getMessage());
                }
                ImageView imageView = (ImageView) tag;
                /**
                 * control the play button when download file finished
                 * */
                if (!isSuccess) {
                    // Failure puts the download icon back on a round progress bar, and success
                    // shows the play icon.
                    View viewTag = getProgressView(imageView);
                    if (viewTag != null && viewTag instanceof RoundProgressBar) {
                        ((RoundProgressBar) viewTag).showDownloadIcon();
                        ((RoundProgressBar) viewTag).setStartProgress(false);
                    }
                } else {
                    View progressView = getProgressView(imageView);
                    if (progressView != null && progressView instanceof RoundProgressBar) {
                        ((RoundProgressBar) progressView).setStartProgress(false);
                        ((RoundProgressBar) progressView).showPlayIcon();
                    }
                }
                // A failed chat-room file reports false to its callback and is flagged as saved,
                // the same as a failed chat-room image.
                if (!isSuccess && isFromChatRoom(imageView) && imageView instanceof RoundedImageView) {
                    resetImageTag((RoundedImageView)imageView, R.id.download_img_key, false);
                    if (url != null) {
                        savedFlags.put(url, String.valueOf(true));
                    }
                }
            }
        }
    }

    private void updateRoundProgress(View view, boolean isSuccess) {
        // Stops the progress animation, then shows the play icon on success or the download icon
        // on failure. Non-round widgets are ignored.
        if (view != null && view instanceof RoundProgressBar) {
            ((RoundProgressBar) view).setStartProgress(false);
            if (isSuccess) {
                ((RoundProgressBar) view).showPlayIcon();
            } else {
                ((RoundProgressBar) view).showDownloadIcon();
            }
        }
    }

    private void updateUploadProgress(View view, int progress) {
        if (view != null) {
            final View progressView = getProgressView(view);
            if (progressView != null && progressView instanceof RoundProgressBar) {
                ((RoundProgressBar) progressView).setStartProgress(true);
                ((RoundProgressBar) progressView).setProgress(progress);
                // Reaching 100 ends the progress state and shows the play icon straight away,
                // without waiting for onFinish.
                if (progress == 100) {
                    ((RoundProgressBar) progressView).setStartProgress(false);
                    ((RoundProgressBar) progressView).showPlayIcon();
                }
            } else if (progressView != null && progressView instanceof UploadMaskProgress) {
                ((UploadMaskProgress) progressView).setStartProgress(true);
                ((UploadMaskProgress) progressView).setProgress(progress);
                if (progress == 100) {
                    ((UploadMaskProgress) progressView).setStartProgress(false);
                    ((UploadMaskProgress) progressView).showPlayIcon();
                }
            }
        }
    }

    private void setDrawableWithTransition(ImageView imageView, Drawable drawable) {
        if (imageView != null) {
            boolean skipTransition = isSkipTransition(imageView);
            // When the current drawable is a TransitionDrawable, its layer with id 1 is replaced
            // and faded in over 500 ms. In every other case the drawable is set directly.
            if (imageView.getDrawable() != null && !skipTransition) {
                Drawable current = imageView.getDrawable();
                if (current instanceof TransitionDrawable) {
                    TransitionDrawable td = (TransitionDrawable) current;
                    td.setDrawableByLayerId(1, drawable);
                    td.startTransition(500);
                } else {
                    imageView.setImageDrawable(drawable);
                }
            } else {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    private void clearProgressStyle(View progressbar) {
        // Only round and mask progress widgets are hidden. Any other type stays visible.
        if (progressbar != null && progressbar instanceof RoundProgressBar) {
            ViewMediaUtils.hideViews(new View[]{progressbar});
        }
        if (progressbar != null && progressbar instanceof UploadMaskProgress) {
            ViewMediaUtils.hideViews(new View[]{progressbar});
        }
    }

    /**
     * Parcelable message descriptor carried in multimedia broadcasts. Its parcel must be read and
     * written in one fixed order: long, string, int, int.
     */
    public static class MultimediaMessageInfo implements Parcelable {

        private final long subType;
        private final String uuid;
        private final int type;
        private final int msgId;

        public MultimediaMessageInfo(long subType, String uuid, int type, int msgId) {
            this.subType = subType;
            this.uuid = uuid;
            this.type = type;
            this.msgId = msgId;
        }

        protected MultimediaMessageInfo(Parcel in) {
            // The read order must match writeToParcel exactly. Otherwise each field would get a
            // neighbouring field's value.
            this.subType = in.readLong();
            this.uuid = in.readString();
            this.type = in.readInt();
            this.msgId = in.readInt();
        }

        public int getSubType() {
            // Returns the field named msgId, which holds the fourth constructor argument.
            return msgId;
        }

        public long getMsgId() {
            // Returns the field named subType, which holds the first constructor argument.
            return subType;
        }

        public String getUuid() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        public static final Creator<MultimediaMessageInfo> CREATOR = new Creator<MultimediaMessageInfo>() {
            @Override
            public MultimediaMessageInfo createFromParcel(Parcel in) {
                // Rebuilds a descriptor through the parcel constructor, which reads the fields
                // back in write order.
                return new MultimediaMessageInfo(in);
            }

            @Override
            public MultimediaMessageInfo[] newArray(int size) {
                return new MultimediaMessageInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here defines the parcel layout that the parcel constructor reads
            // back.
            dest.writeLong(this.subType);
            dest.writeString(this.uuid);
            dest.writeInt(this.type);
            dest.writeInt(this.msgId);
        }
    }
}
