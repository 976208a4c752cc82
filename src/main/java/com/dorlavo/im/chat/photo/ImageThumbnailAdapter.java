/*
 * Feeds a media-store cursor into a grid of selectable thumbnail views and loads each bitmap on a
 * shared pool of four background threads. bindView and newView record which media id each view
 * currently shows. getThumbnail then hands back a cached PhotoDrawable holding a placeholder, and
 * queues a ThumbnailLoadTask for any id not yet cached. A worker runs the task, decodes and
 * orients the bitmap and posts it through the adapter's handler into the drawable. Check-box
 * visibility is posted back to the view only if the view still shows the same id. The drawable
 * cache, the view-to-id map and the task queue are static, so every adapter instance shares them,
 * and getThumbnail reads and fills the cache while holding the queue's lock.
 */
package com.dorlavo.im.chat.photo;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.lanvevo.android.cache.CacheUtils;
import com.dorlavo.im.http.DownloadManager;
import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.android.util.AvatarUrls;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.components.multiselectalbum.TwoWayAbsListView;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.imageview.ImageViewWithSelector;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片缩略图适配器，自定义继承于{@link android.widget.CursorAdapter}
 */
public class ImageThumbnailAdapter extends CursorAdapter {
    /**
     * Image-only query columns. The order matters because bindView and newView read the id at
     * index 0, the date added at index 2 and the bucket id at index 3.
     */
    public static final String[] imageProjection = new String[] {MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.SIZE};
    /**
     * Mixed media query columns with the same leading order. A cursor with MIME_TYPE makes
     * bindView report VIDEO and makes getThumbnail load every row of that cursor through the video
     * path.
     */
    public static final String[] mediaProjection = new String[] {MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.BUCKET_ID, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Video.Media.DURATION};
    private static float sizeFactor = 2.0f;
    /**
     * Keyed by media id. Each entry's tag holds the time it was last handed out, and trimCache
     * uses it to evict the least recently requested drawable once more than 33 entries exist.
     */
    private static final Map<Long, PhotoDrawable> drawableCache = new ConcurrentHashMap<>();
    /**
     * Maps each recycled view to the media id it is bound to now, so a load that finishes late can
     * tell whether the view has moved on to another row.
     */
    private static HashMap<View, Integer> viewPositions = new HashMap<View, Integer>();
    private static BitmapFactory.Options decodeOptions;
    private Context context;
    private ContentResolver resolver;
    private TwoWayAbsListView.LayoutParams layoutParams;
    private Bitmap placeholder;
    private int columns;
    private int thumbWidth;
    private int thumbHeight;
    private Handler handler;
    private OnItemSelectListener listener;
    private OnPathResolvedListener pathCallback;
    /**
     * Per-view snapshot of id, bucket and checked flag, replaced on every bind.
     */
    private Map<View, PhotoSpec> viewStates;
    /**
     * When true, loaded thumbnails never show their check box, and newView passes the flag to each
     * ImageViewWithSelector it builds.
     */
    private static boolean singleMode = false;

    /**
     * -1 means not yet computed. getThumbnail fills it once from the screen height and passes it
     * to the pool as its queue limit.
     */
    private int cacheSize = -1;

    /**
     * A single view type lets the list reuse any recycled view for any row.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Passes neither a cursor nor a context to CursorAdapter, so no rows exist until a cursor is
     * supplied later.
     */
    protected ImageThumbnailAdapter() {
        super(null, null);
    }

    static {
        singleMode = false;
        decodeOptions = new BitmapFactory.Options();
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // These values are captured as finals because the click listener below runs later, after
        // the cursor has moved on.
        final int actualPosition = cursor.getPosition();
        final int actualId = cursor.getInt(0);
        final int bucketId = cursor.getInt(3);
        final long dateAdded = cursor.getLong(2);
        // getColumnIndex gives -1 for a missing column. A mediaProjection cursor has MIME_TYPE at
        // index 5, so all its rows report VIDEO; an imageProjection cursor lacks it and reports
        // IMAGE.
        final MediaKind mediaKind = (cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE) > 0) ? MediaKind.VIDEO : MediaKind.IMAGE;

        ImageViewWithSelector imageView = (ImageViewWithSelector) view;
        imageView.setSelectedWithSelector(PhotoSelector.getInstance().isInBucket(actualId, bucketId));

        // Returns at once with the cached or placeholder drawable; the real bitmap arrives later
        // from a worker.
        imageView.setImageDrawable(getThumbnail(actualId, cursor, imageView));
        // Rewritten on each bind so that pending check-box posts for this view's previous id are
        // ignored.
        viewPositions.put(imageView, actualId);
        PhotoSpec state = new PhotoSpec(actualId, bucketId, imageView.isChecked());

        viewStates.put(view, state);

        String path = PhotoSelector.getInstance().getPath(actualId);

        // Resolved once per bind and reused both for the GIF flag and for the validity check on
        // click.
        final String realPath = ChatImageUtils.getRealPathFromUri(this.context, Uri.parse(path));
        imageView.setIsGif(FileUtils.isGifFile(realPath));

        updateVideoDuration(imageView, actualId);

        imageView.setListener(new ImageViewWithSelector.SelectorListener() {
            @Override
            public void onItemClick(View v) {
                if (listener != null) {
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, actualId);
                    String uriPath = ChatImageUtils.queryDataPath(ImageThumbnailAdapter.this.context, uri);
                    // The check uses the path resolved at bind time, not uriPath. When it fails,
                    // the listener never hears about the click.
                    if(!AppUtils.checkImageValid(realPath, MediaKind.IMAGE)){
                        ToastUtil.showToastResource(context, R.string.loading_not_allow_choose);
                        return;
                    }
                    // 点击选择时，缓存到大图加载缓存
                    PhotoDrawable photoDrawable = drawableCache.get((long) actualId);
                    // Seeds the timed cache only when the background load has already produced a
                    // bitmap and the path query found a file.
                    if (photoDrawable != null && photoDrawable.getBitmap() != null && !StringUtils.isEmpty(uriPath)) {
                        TimedCache.getInstance().put(AvatarUrls.fromPath(uriPath), photoDrawable.getBitmap());
                    }
                    listener.onItemClick(v, actualId, actualPosition, mediaKind);
                }
            }

            @Override
            public boolean onSelectChange(View v) {
                // With no listener, the select change is accepted by returning true.
                return listener != null ? listener.onItemLongClick(bucketId, v, actualId, dateAdded, mediaKind) : true;
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ImageViewWithSelector imageView = null;
        if (singleMode) {
            imageView = new ImageViewWithSelector(this.context.getApplicationContext(), singleMode);
        } else {
            imageView = new ImageViewWithSelector(this.context.getApplicationContext());
        }
        imageView.setMaskVisible(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // One LayoutParams is created lazily from the thumbnail size and shared by every view this
        // adapter creates. A view that already has params keeps them.
        if (layoutParams == null) {
            layoutParams = new TwoWayAbsListView.LayoutParams(thumbWidth, thumbHeight);
        }
        if (imageView.getLayoutParams() == null) {
            imageView.setLayoutParams(layoutParams);
        }
        imageView.setSelectorPosition(ImageViewWithSelector.SelectorPosition.Right_Top);
        imageView.setSelectedWithSelector(false);
        int actualId = cursor.getInt(0);
        int bucketId = cursor.getInt(3);
        // Registers the new view before its first bind so posted check-box updates can be matched
        // against it.
        viewPositions.put(imageView, actualId);
        PhotoSpec state = new PhotoSpec(actualId, bucketId, false);
        viewStates.put(imageView, state);

        return imageView;
    }

    /**
     * 更新选图界面小视频时长
     */
    private void updateVideoDuration(ImageViewWithSelector imageView, int actualId) {
        // The item's priority value is shown as the duration, and -1 is passed when PhotoSelector
        // has no item for the id.
        UploadInfo info = PhotoSelector.getInstance().getMediaItem(actualId);
        if (info != null) {
            imageView.setVideoDuration(info.getPriority());
        } else {
            imageView.setVideoDuration(-1);
        }
    }

    /**
     * 加载缩略图
     * 
     * @param path 文件路径
     * @param id 文件ID
     * @param imageView ImageView
     * @param thumbSize 缩略图大小
     */
    private static Bitmap loadThumbnail(Context context, String path, long id, final ImageViewWithSelector imageView, int thumbSize) {
        Bitmap bitmap = DownloadManager.getInstance().loadScaledBitmap(path, thumbSize, thumbSize, true);
        // On a failed decode, the id is marked in PhotoSelector, its check box is hidden, and the
        // theme's load-failed bitmap is returned instead.
        if (bitmap == null) {
            postCheckBoxVisible(imageView, id, false);
            PhotoSelector.getInstance().setMarked((int) id);
            bitmap = SkinManager.getInstance().getTheme().getLoadFailedBitmap();
        } else {
            // The check box appears only when the id is not marked and the adapter is not in
            // single mode.
            postCheckBoxVisible(imageView, id, PhotoSelector.getInstance().isMarked((int) id) || singleMode ? false : true);
            bitmap = ChatImageUtils.correctBitmapOrientation(bitmap, path);
        }
        return bitmap;
    }

    private static void postCheckBoxVisible(final ImageViewWithSelector imageView, final long id, final boolean visible) {
        // Runs on the view's UI thread. The id comparison drops the update if the view was rebound
        // during the load; for example, a view now showing id 12 ignores a post for id 7.
        imageView.post(new Runnable() {
            public void run() {
                Integer boundId = viewPositions.get(imageView);
                if (boundId != null && boundId.longValue() == id) {
                    imageView.animateCheckBoxVisible(visible);
                }
            }
        });
    }

    /**
     * 加载视频缩略图
     * 
     * @param params 加载视频缩略图参数实体
     */
    private static Bitmap loadVideoThumbnail(ThumbnailParams params) {
        Bitmap bitmap = null;

        // Returns null when there is no id or when no bitmap could be produced.
        if (params.videoId != null) {
            // The stored title is used as the file path. When it is empty, the thumbnail comes
            // only from a system video frame and no check-box post is made.
            String videoPath = PhotoSelector.getInstance().getMediaTitle(params.videoId.intValue());
            if (!StringUtils.isEmpty(videoPath)) {
                if (params.callback != null) {
                    params.callback.onPathResolved(params.position, videoPath);
                }
                bitmap = DownloadManager.getInstance().loadScaledBitmap(videoPath, params.thumbSize, params.thumbSize, true);
                // If the file cannot be decoded as an image, ThumbnailUtils extracts a mini-kind
                // frame, using the item's token as the file path.
                if (bitmap == null) {
                    UploadInfo info = PhotoSelector.getInstance().getMediaItem(params.videoId.intValue());
                    if (info != null) {
                        bitmap = ThumbnailUtils.createVideoThumbnail(info.getToken(), MediaStore.Images.Thumbnails.MINI_KIND);
                    }
                }
                if (bitmap != null) {
                    postCheckBoxVisible(params.imageView, params.videoId, PhotoSelector.getInstance().isMarked(params.videoId.intValue()) || singleMode ? false : true);
                    // Oriented by the video path, then cropped to a square to fill the grid cell.
                    bitmap = CacheUtils.BitmapHelper.cropSquare(ChatImageUtils.correctBitmapOrientation(bitmap, videoPath));
                }
            } else {
                UploadInfo info = PhotoSelector.getInstance().getMediaItem(params.videoId.intValue());
                if (info != null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(info.getToken(), MediaStore.Images.Thumbnails.MINI_KIND);
                    bitmap = CacheUtils.BitmapHelper.cropSquare(bitmap);
                }
            }
        }
        return bitmap;
    }

    /**
     * Left empty, so content-change notifications do not make CursorAdapter requery.
     */
    @Override
    protected void onContentChanged() {

    }

    /**
     * 获取缩略图，ImageView的Drawable是{@link PhotoDrawable}
     * 
     * @param id 文件ID
     * @param cursor 当前游标
     * @param imageView ImageViewWithSelector
     */
    private PhotoDrawable getThumbnail(long id, Cursor cursor, ImageViewWithSelector imageView) {
        if (cacheSize == -1) {
            DisplayMetrics dm = SystemUtils.getDisplayMetrics(context);

            // Counts the rows needed to cover the screen, rounding up, and multiplies by the
            // column count. For example, a height of 1920 with thumbHeight 360 gives 5 rows plus 1
            // for the 120-pixel remainder, so 6 rows times 4 columns gives 24.
            int rows = (dm.heightPixels / thumbHeight);
            cacheSize = (rows + (dm.heightPixels % thumbHeight == 0 ? 0 : 1)) * columns;
        }

        // The size only takes effect if this call creates the pool; later calls get the existing
        // pool unchanged.
        ThumbnailWorkerPool threadPool = ThumbnailWorkerPool.getInstance(cacheSize);
        // Holding the queue lock keeps trimming, lookup, insert and enqueue in one step with
        // respect to the workers and to enqueue's cancellations.
        synchronized (threadPool.taskQueue) {
            trimCache();

            PhotoDrawable fastBitmapDrawable = drawableCache.get(id);
            if (null == fastBitmapDrawable) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                // The flag is whether the cursor has a MIME_TYPE column.
                fastBitmapDrawable = new PhotoDrawable(placeholder, columnIndex > -1);
                // Inserted before the load is queued, so a second bind of the same id reuses this
                // drawable instead of queuing another load.
                drawableCache.put(id, fastBitmapDrawable);

                ThumbnailParams params =
                        new ThumbnailParams(context, resolver, handler, fastBitmapDrawable, imageView, id, cursor.getPosition(), pathCallback, thumbWidth, columnIndex > -1);
                ThumbnailLoadTask task = new ThumbnailLoadTask(params);
                threadPool.enqueue(task);
            }
            // Stamping the time on each request lets recently shown entries survive trimCache.
            fastBitmapDrawable.setTag(System.currentTimeMillis());

            return fastBitmapDrawable;
        }
    }

    private void trimCache() {
        long nativeHeapLimit = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
        // Evicts at most one entry per call, so filling only through getThumbnail keeps the cache
        // at 34 entries or fewer. The entry removed is the one with the smallest tag, meaning the
        // least recently requested.
        if (drawableCache.size() > 33) {
            // Remove the oldest element
            long oldestId = 1;
            for (Map.Entry<Long, PhotoDrawable> entry : drawableCache.entrySet()) {
                // The value 1 acts as the not-yet-chosen marker, so the first entry seen becomes
                // the first candidate.
                if (oldestId == 1 || entry.getValue().getTag() < drawableCache.get(oldestId).getTag()) {
                    oldestId = entry.getKey();
                }
            }
            removeFromCache(oldestId);
        }
    }

    /**
     * <p>The worker pool for processing bitmap resize tasks within a pool of worker threads. This allows
     * the expensive bitmap conversion (resize) work to be done on a background thread-pool as to not
     * block any UI component.
     * 
     * @see ImageThumbnailAdapter.ThumbnailLoadTask
     */
    public static class ThumbnailWorkerPool {
        /** The singleton instance */
        private static ThumbnailWorkerPool instance;

        static {
            instance = null;
        }

        /** The maximum size of the worker queue */
        public static int maxQueueSize;
        static {
            // Default limit until getInstance overwrites it with the caller's screen-based size.
            maxQueueSize = 28;
        }

        private final int threadCount;
        private final PoolWorker[] workers;
        /**
         * Workers wait on this queue's monitor, and enqueue and getThumbnail lock it.
         */
        protected final LinkedList<ImageThumbnailAdapter.ThumbnailLoadTask> taskQueue;

        /**
         * A static helper method for returning an instance of this thread-pool.
         * 
         * @return an instance of the {@link ImageThumbnailAdapter.ThumbnailWorkerPool} thread-pool
         */
        public synchronized static ThumbnailWorkerPool getInstance(int maxQueueSize) {
            if (null == instance) {
                // Four worker threads are started in the constructor. The limit goes into the
                // static field and so applies to the one shared pool.
                instance = new ThumbnailWorkerPool(4);
                instance.maxQueueSize = maxQueueSize;
            }
            return instance;
        }

        /**
         * <p>Private constructor; starts the given number of worker threads.
         * 
         * @param threads number of worker threads
         */
        private ThumbnailWorkerPool(int threads) {
            threadCount = threads;
            taskQueue = new LinkedList<ImageThumbnailAdapter.ThumbnailLoadTask>();
            workers = new PoolWorker[threadCount];

            // start workers and wait
            for (int i = 0; i < threadCount; i++) {
                workers[i] = new PoolWorker();
                workers[i].start();
            }
        }

        /**
         * <p>Enqueue a new {@link Runnable} work-task for processing.
         * 
         * @param task a new worker {@link Runnable}
         */
        public void enqueue(ImageThumbnailAdapter.ThumbnailLoadTask task) {
            synchronized (taskQueue) {
                // 去除重复的任务，避免重复加载
                taskQueue.remove(task);
                // 如果队列已满，清除最早放入的任务
                if (taskQueue.size() > maxQueueSize) {
                    for (int i = 0; i < 1; i++) {
                        taskQueue.removeFirst().cancel();
                    }
                }

                taskQueue.addLast(task);
                // Wakes the waiting workers so one of them takes the new task.
                taskQueue.notifyAll();
            }
        }

        private class PoolWorker extends Thread {
            private boolean running = true;

            @Override
            public void run() {
                Runnable r = null;

                while (running) {
                    synchronized (taskQueue) {
                        // wait until a 'task' is added to the taskQueue
                        while (taskQueue.isEmpty() && running) {
                            try {
                                taskQueue.wait();
                            } catch (InterruptedException ignored) {}
                        }

                        // Takes from the front, so the oldest remaining request loads first.
                        if ((null != taskQueue) && !taskQueue.isEmpty()) {
                            r = taskQueue.removeFirst();
                        }
                    } /* synchronized */
                    // The task runs outside the lock so others can enqueue meanwhile; the 20 ms
                    // pause spaces out each worker's loads.
                    try {
                        if (null != r) {
                            r.run();
                        }
                        Thread.sleep(20);
                    } catch (RuntimeException re) {
                        // A failing task is logged and the worker keeps looping.
                        Log.e("ImageThumbnailAdapter", "RuntimeException", re);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } /* while */
                Log.i("ImageThumbnailAdapter", "PoolWorker finished");
            }
        }
    }

    /**
     * Clears the drawable's callback before dropping it, so it no longer notifies the view it was
     * attached to. An unknown id changes nothing.
     */
    public static void removeFromCache(long id) {
        PhotoDrawable drawable = drawableCache.get(id);
        if (null != drawable) {
            drawable.setCallback(null);
        }
        drawableCache.remove(id);
    }

    /**
     * <p>Container class for all params required for a {@link ImageThumbnailAdapter.ThumbnailLoadTask}.
     */
    public static class ThumbnailParams {
        /**
         * Holds the media id for images and videos alike; task equality is based on it.
         */
        Long videoId = null;
        Context context;
        ContentResolver resolver;
        Handler handler;
        PhotoDrawable drawable;
        OnPathResolvedListener callback = null;
        int position;
        int thumbSize = 600;

        /**
         * Makes ThumbnailLoadTask.run use loadVideoThumbnail instead of the image path.
         */
        boolean videoMode;

        ImageViewWithSelector imageView;

        public ThumbnailParams(Context context, ContentResolver resolver, Handler handler, PhotoDrawable drawable, ImageViewWithSelector imageView, long videoId, int position,
                OnPathResolvedListener callback, int thumbWidth, boolean videoMode) {
            super();
            this.context = context;
            this.resolver = resolver;
            this.handler = handler;
            this.drawable = drawable;
            this.imageView = imageView;
            this.videoId = videoId;
            this.position = position;
            this.callback = callback;
            this.videoMode = videoMode;

            // Caps the decode size at 600: a 720-pixel cell decodes at 600, while a 300-pixel cell
            // decodes at 300.
            if (thumbWidth > 600) {
                this.thumbSize = 600;
            } else {
                this.thumbSize = thumbWidth;
            }
        }
    }

    /**
     * <p>ImageLoadTask for loading image preview associates with each videoId in the thumbnail grid.
     */
    public static class ThumbnailLoadTask implements Runnable {
        protected ThumbnailParams params = null;
        protected Uri uri = null;

        /**
         * <p>The default constructor.
         * 
         * @param params the given {@link ImageThumbnailAdapter.ThumbnailParams}
         */
        public ThumbnailLoadTask(ThumbnailParams params) {
            this.params = params;
        }

        /**
         * <p>Load bitmap and set to {@link PhotoDrawable}.
         */
        @Override
        public void run() {
            Bitmap bitmap;
            if (params.videoMode) {
                bitmap = loadVideoThumbnail(params);
            } else {
                // Image rows resolve their file path from the images content URI built from the
                // id. The callback receives that path on this worker thread before decoding.
                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, params.videoId.longValue());
                final String filePath = ChatImageUtils.queryDataPath(params.context, uri);
                if (params.callback != null) {
                    params.callback.onPathResolved(params.position, filePath);
                }
                bitmap = loadThumbnail(params.context, filePath, params.videoId.longValue(), params.imageView, params.thumbSize);
            }
            if (null != bitmap) {
                final PhotoDrawable drawable = params.drawable;
                if (null != drawable) {
                    final Bitmap result = bitmap;
                    // The drawable is filled through the adapter's handler rather than on this
                    // worker thread.
                    params.handler.post(new Runnable() {
                        public void run() {
                            drawable.setBitmap(result);
                        }
                    });
                } else {
                    Log.i("ImageThumbnailAdapter", "ImageLoader.run() - FastBitmapDrawable is null for uri: " + uri);
                }
            } else {
                // uri is set only in image mode, so for videos these logs print null.
                Log.i("ImageThumbnailAdapter", "ImageLoader.run() - bitmap is null for uri: " + uri);
            }
        }

        /**
         * <p>Cancel outstanding thumbnail load tasks.
         */
        public void cancel() {
            // Only evicts the cached drawable and leaves the queue alone; enqueue has already
            // removed the task before calling this.
            removeFromCache(params.videoId.longValue());
        }

        @Override
        public boolean equals(Object o) {
            // Tasks without an id equal nothing, so the remove in enqueue cannot match them.
            if (null == o || !(o instanceof ThumbnailLoadTask) || null == params.videoId) {
                return false;
            }
            return (params.videoId.equals(((ThumbnailLoadTask) o).params.videoId));
        }

        @Override
        public int hashCode() {
            return params.videoId.hashCode();
        }
    }

    public interface OnItemSelectListener {
        void onItemClick(View view, int data, int position, MediaKind kind);

        /**
         * bindView passes the row's date-added value as the fourth argument, and the returned flag
         * becomes the result of the view's select change.
         */
        boolean onItemLongClick(int bucketId, View view, int data, long percent, MediaKind kind);
    }

    public interface OnPathResolvedListener {
        /**
         * Called on a worker thread with the cursor position and the resolved file path.
         */
        void onPathResolved(int position, String path);
    }

}
