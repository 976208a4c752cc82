/*
 * Shows one bitmap fitted and centred inside the screen minus a padding rect, getting it from
 * MemoryCache, a local file or a download. loadImage tries those sources in that order, keyed by
 * the local path DownloadManager gives for the URL. The local-file and download routes decode on a
 * ChatCacheManager task, store the result in MemoryCache and hop back to the UI thread. Each
 * source that yields a bitmap ends in showBitmap, which computes imageRect and stores the bitmap
 * that onDraw paints. showWhiteOverlay briefly covers part of the view with white through a static
 * flag that a main-handler runnable clears.
 */
package com.dorlavo.im.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.utils.SystemUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class FullScreenImageView extends View {

    /**
     * Replaced on every loadImage call; the three-argument overload sets it to null. showBitmap
     * hands it whatever bitmap it receives, null included.
     */
    private BitmapCallback loadedCallback;

    /**
     * Gets onLoadStart from loadImage, onProgress from the download callback, and onLoadFinish
     * from showBitmap only when a non-null bitmap is shown.
     */
    private ImageLoadListener downloadListener;

    public void setDownloadListener(ImageLoadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Stored by loadImage so the download callback, which has no padding argument of its own, can
     * pass the same rect to showBitmap.
     */
    private Rect defaultPadding;

    /**
     * The bitmap onDraw paints; null means nothing is drawn. It may be a scaled copy made by
     * scaleToScreen rather than the bitmap that was passed in.
     */
    private Bitmap bitmap;
    /**
     * Destination rect for onDraw, in view coordinates, recomputed by each showBitmap call with a
     * non-null bitmap.
     */
    private Rect imageRect = new Rect();


    /**
     * image下载接口
     */
    public interface ImageLoadListener {
        void onProgress(long value, long max);

        /**
         * 开始加载图片时
         */
        void onLoadStart();

        /**
         * 图片显示完成时
         */
        void onLoadFinish();
    }


    public FullScreenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    public FullScreenImageView(Context context) {
        this(context, null);
    }

    public FullScreenImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param defaultPadding 设置 image 外套的  Rect
     */
    public void setDefaultPadding(Rect defaultPadding) {
        this.defaultPadding = defaultPadding;
    }


    /**
     * Only drops this view's reference so onDraw stops drawing it; the bitmap itself is not
     * recycled, because it may still be held by MemoryCache or a callback.
     */
    public void recycle() {
        if (bitmap != null) {
            try {

                bitmap = null;

            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }


    /***
     * 缩放bitmap 到  bm
     * 在bitmap准备就绪时通过Rect 传递到 此view
     * @param bm
     * @param padding
     */
    public void showBitmap(final Bitmap bm, Rect padding) {

        // The callback fires before the null check, so it also receives a null bm. It runs as a
        // ChatCacheManager task rather than inline, and copy is the same reference, not a
        // duplicate.
        if (loadedCallback != null) {
            final Bitmap copy = bm;
            ChatCacheManager.getInstance().runTask(new Cancelable() {
                @Override
                public void execute() {
                    loadedCallback.onBitmapReady(copy);
                }
            });
        }

        if (bm != null) {


            // padding must be non-null here. The available box is the screen size less the padding
            // on each side; for example, a 1080 wide screen with 40 left and 40 right gives
            // maxWidth 1000.
            int maxWidth = SystemUtils.getScreenWidth() - padding.left - padding.right;
            int maxHeight = SystemUtils.getScreenHeight() - padding.top - padding.bottom;
            Bitmap showBitmap;
            // Only width triggers scaling, so a tall, narrow image is kept as is and only the rect
            // math below shrinks it when drawn.
            if (bm.getWidth() > maxWidth) {
                showBitmap = scaleToScreen(bm);
            } else {
                showBitmap = bm;
            }

            //比较得到指定RECT 之间的关系换算出指定RECT分布的区域边缘 得到的变化
            double maxRatio = (double) maxWidth / maxHeight;
            double actualRatio = (double) showBitmap.getWidth() / showBitmap.getHeight();
            int expectedWidth;
            int expectedHeight;
            // Fits by aspect ratio. For example, with max 1000x2000 (ratio 0.5) and an image of
            // ratio 0.25, height is 2000 and width 500, so the image fits inside the box and is
            // centred horizontally.
            if (maxRatio >= actualRatio) {
                expectedHeight = maxHeight;
                expectedWidth = (int) (expectedHeight * actualRatio);
            } else {
                expectedWidth = maxWidth;
                expectedHeight = (int) (expectedWidth / actualRatio);
            }

            // Half the leftover space goes on each side, measured from the view's top-left. With
            // maxWidth 1000 and expectedWidth 500, left is 250 and right is 750.
            imageRect.left = (maxWidth - expectedWidth) / 2;
            imageRect.top = (maxHeight - expectedHeight) / 2;
            imageRect.right = imageRect.left + expectedWidth;
            imageRect.bottom = imageRect.top + expectedHeight;
            // The bitmap is stored before the finish callback and invalidate, so onDraw and any
            // listener reading getBitmap see the new image.
            this.bitmap = showBitmap;

            if (downloadListener != null) {
                downloadListener.onLoadFinish();
            }


            invalidate();

        }
    }

    /**
     * Scales the bitmap uniformly to the screen width, so the aspect ratio is kept; showBitmap
     * then computes the drawn rect from that ratio.
     */
    private Bitmap scaleToScreen(Bitmap bm) {
        int screenWidth = SystemUtils.getScreenWidth();
        int screenHeight = SystemUtils.getScreenHeight();

        // getWidth() 获得图片的宽  getHeight 获得图片的高
        int bitmapWidth = bm.getWidth();
        int bitmapHeight = bm.getHeight();

        // Matrix 实例一个矩阵 对图片进行缩放用
        Matrix matrix = new Matrix();
        // One factor for both axes keeps the aspect ratio. For example, 1080 / 2160 gives 0.5, so
        // a 2160x4000 bitmap becomes 1080x2000. It targets the full screen width, not maxWidth, so
        // the result can still be wider than the box, and the rect math handles that.
        float scaleWidth = ((float) screenWidth / bitmapWidth);
        float scaleHeight = scaleWidth;

        // 设置图片缩放比例
        matrix.postScale(scaleWidth, scaleHeight);

        // 从原图像 0,0 开始缩放 宽和高 ,matrix ---为矩阵  true 为是否过滤图片
        return Bitmap.createBitmap(bm, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    public void loadImage(String url, int defaultRes, Rect padding) {
        loadImage(url, defaultRes, padding, null);
    }

    public void loadImage(String url, int defaultRes, Rect padding, BitmapCallback loadedCallback) {

        // A positive resource becomes the background placeholder, which stays behind the drawn
        // image.
        if (defaultRes > 0)
            setBackgroundResource(defaultRes);


        if (downloadListener != null) {
            downloadListener.onLoadStart();
        }


        this.loadedCallback = loadedCallback;

        setDefaultPadding(padding);


        // The local path is both the on-disk target and the MemoryCache key. Every later step,
        // including the download callback, uses it.
        String localPath = DownloadManager.getInstance().getFilePath(url);


        // 检查缓存
        Bitmap bitmap = MemoryCache.getInstance().getBitmap(localPath);
        // On a cache hit the image is shown synchronously and no disk or network work starts.
        if (bitmap != null) {
            showBitmap(bitmap, padding);
            return;
        }

        // 检查本地文件
        if (!StringUtils.isEmpty(localPath)) {
            File localFile = new File(localPath);
            // Decodes from disk when the file exists and is non-empty, or when SystemUtils treats
            // the URL itself as local.
            if ((localFile.exists() && localFile.length() > 0) || SystemUtils.isLocalFile(url)) {
                decodeAndShow(url, padding, localPath);
                return;
            }

            // 下载原图到本地
            if (downloadCallback == null) {
                downloadCallback = new ImageDownloadCallback(this);
            }
            // Starts the download with this view's callback; the other arguments pass through
            // unchanged.
            DownloadManager.getInstance().createLoaderWithDefaults(url, null, null, 1104, downloadCallback, true);
        }
    }

    /**
     * Static, with only a weak reference to the view, so a pending download does not keep the view
     * alive. Every method does nothing once the reference is no longer valid.
     */
    private static class ImageDownloadCallback implements ImageDownloader.DownloadListener {

        private WeakReference<FullScreenImageView> viewRef;

        public ImageDownloadCallback(FullScreenImageView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onFinish(String url, boolean succ, Object urlTag, Object msg, int reqCode, final String localPath, byte[] pay, Object result, Exception e, boolean isFromCache) {
            if (CacheUtils.ReferenceUtil.isValid(viewRef)) {
                FullScreenImageView view = viewRef.get();
                // Three fallbacks in order: a Bitmap delivered as result, then MemoryCache under
                // localPath, then decoding the file in the background.
                if (result instanceof Bitmap) {
                    view.showBitmap((Bitmap) result, view.defaultPadding);
                } else {

                    Bitmap bitmap = MemoryCache.getInstance().getBitmap(localPath);
                    if (bitmap != null) {
                        view.showBitmap(bitmap, view.defaultPadding);
                    } else {
                        File localFile = new File(localPath);
                        if (localFile.exists() && localFile.length() > 0) {
                            // Queued at the front of ChatCacheManager's work. The decoded bitmap
                            // is cached under localPath so a later loadImage for the same URL hits
                            // memory.
                            ChatCacheManager.getInstance().postAtFront(new Runnable() {
                                @Override
                                public void run() {

                                    final Bitmap bitmap = DownloadManager.getInstance().loadBitmap(localPath);
                                    if (bitmap != null) {
                                        MemoryCache.getInstance().putBitmap(localPath, bitmap);
                                        ThreadUtils.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The runnable holds view strongly from the moment
                                                // it is posted, so this check only guards the
                                                // captured local, not the weak reference.
                                                if (view != null) {
                                                    view.showBitmap(bitmap, view.defaultPadding);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                }
            }
        }

        @Override
        public void onProgress(String url, Object urlTag, Object curReq, int reqCode, long value, long maxValue) {
            // Forwards raw byte progress to the view's listener when both the view and the
            // listener still exist.
            if (CacheUtils.ReferenceUtil.isValid(viewRef)) {
                if (viewRef.get().downloadListener != null) {
                    viewRef.get().downloadListener.onProgress(value, maxValue);
                }
            }
        }

        @Override
        public Object postExecute(String url, boolean succ, String localPath, int reqCode, byte[] pay, Object userTag) {
            // No post-processing; result is left as the downloader provides it.
            return null;
        }
    }

    private ImageDownloadCallback downloadCallback;

    /**
     * Decodes from url but caches under localPath, matching the key loadImage checks first. When
     * decoding returns null nothing is shown, and onLoadFinish never fires.
     */
    private void decodeAndShow(final String url, final Rect padding, final String localPath) {
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = DownloadManager.getInstance().loadBitmap(url);
                if (bm != null) {


                    MemoryCache.getInstance().putBitmap(localPath, bm);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBitmap(bm, padding);

                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the bitmap currently drawn, possibly the scaled copy, or null before loading or
     * after recycle.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rect draws the whole bitmap stretched into imageRect. Because
            // imageRect keeps the bitmap's ratio, up to int truncation, the image is not
            // distorted.
            canvas.drawBitmap(bitmap, null, imageRect, null);

            // The highlight paints a solid white rect from overlayTop down to the size measured in
            // showWhiteOverlay, over the image.
            if (highlighted) {
                Paint paint = new Paint();
                paint.setColor(UiUtils.getContext().getResources().getColor(R.color.white));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRect(new RectF(0, overlayTop, measuredWidth, measuredHeight), paint);

            }
        }
    }

    /**
     * Snapshots taken by showWhiteOverlay and used by onDraw's white rect. They do not follow
     * later layout changes.
     */
    private int overlayTop;
    private int measuredHeight = 0, measuredWidth = 0;
    private float ratio;

    /**
     * Static, so it is shared by every instance: one view's overlay or reset affects the drawing
     * of all of them.
     */
    public static boolean highlighted = false;

    /**
     * Posted 300 ms after showWhiteOverlay. It uses postInvalidate, which Android allows from any
     * thread.
     */
    private final Runnable highlightReset = new Runnable() {
        @Override
        public void run() {
            highlighted = false;
            postInvalidate();

        }
    };

    /**
     * Shows the white overlay for 300 ms. Only this view's earlier pending reset is removed first;
     * other pending main-thread posts are kept.
     */
    public void showWhiteOverlay(int overlayTop) {
        this.overlayTop = overlayTop;
        // Measured size is read at call time, so calling this before layout gives 0 and the
        // overlay has zero width and height.
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        this.ratio = ratio;
        highlighted = true;

        postInvalidate();
        ThreadUtils.getMainHandler().removeCallbacks(highlightReset);
        ThreadUtils.getMainHandler().postDelayed(highlightReset, 300);
    }

}
