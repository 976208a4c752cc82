/*
 * Shows chat images, GIFs, video thumbnails and map snapshots in a view whose bitmap is wrapped in
 * a MaskDrawable that carries the configured corner radius, border and scale type. Callers enter
 * through loadMedia, loadMediaWithView, loadImage or loadVideo, which size the layout params from
 * the media dimensions and then hand off to loadThumbnail; that resets the per-load flags, sets up
 * an optional RoundProgressBar and picks either the GIF path or the bitmap path, both driven by
 * Glide. Loaded bitmaps and placeholders reach the screen through setImageBitmap, applyBitmap and
 * setMaskImageBitmap, which switch to the main thread when needed. Self-destructing media is only
 * downloaded to a file and stays as the placeholder with a centred destruct icon that onDraw keeps
 * redrawing. After a successful load with message info present, the image's width and height are
 * sent as a local broadcast.
 */
package com.dorlavo.im.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.util.DataUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatImages;
import com.dorlavo.im.chat.photo.MediaKind;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.animation.RoundProgressBar;
import com.dorlavo.im.components.recycling.RecyclingImageView;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.blur.BlurUtils;
import com.dorlavo.im.utils.CacheManager;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.Glide.ImageTarget;
import com.dorlavo.im.utils.Glide.RoundedBitmapTransform;
import com.dorlavo.im.utils.Glide.progress.ProgressListener;
import com.dorlavo.im.utils.LayoutOffsets;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.io.File;

/**
 * Image view with rounded corner and border.
 *
 * @see {@link MaskDrawable}
 */
public class RoundedImageView extends RecyclingImageView {

    /**
     * Order matches the integer values of the scaleType style attribute: the constructor uses the
     * value read at attribute index 0 directly as an index here, so value 6 selects CENTER_CROP.
     */
    private static final ScaleType[] SCALE_TYPES = { //
            ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START, ScaleType.FIT_CENTER, //
            ScaleType.FIT_END, ScaleType.CENTER, ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE};

    /**
     * Scale type the caller asked for; ImageView itself is given FIT_XY for every type except
     * MATRIX, and this value is passed on to each MaskDrawable instead.
     */
    private ScaleType scaleType;
    private int cornerRadius = 0;
    private int borderWidth = 0;
    private ColorStateList borderColor = ColorStateList
            .valueOf(-16777216); // color.black
    /**
     * When true the background drawable also gets the corner radius and border width; when false
     * only the image mask does.
     */
    private boolean borderOverlay = false;
    private boolean oval = false;
    private ImageType type = ImageType.GENERAL;
    private Context context;
    /**
     * Icon drawn centred over the placeholder while destructing is true; loaded in
     * showDestructImage.
     */
    private Bitmap destructBitmap;

    public ImageType getType() {
        return type;
    }

    public void setType(ImageType type) {
        this.type = type;
    }

    /**
     * Background as wrapped by MaskDrawable.fromDrawable, kept so later corner or border changes
     * can be re-applied to it.
     */
    private Drawable backgroundDrawable;
    /**
     * Wrapper around the bitmap on screen; null when no bitmap is shown, which also makes
     * getSourceBitmap return null.
     */
    private MaskDrawable maskDrawable;
    /**
     * Last bitmap known for this view; it becomes the placeholder for the next load and is
     * replaced when a bitmap load delivers.
     */
    private Bitmap imagePreView;
    private String downloadUrl;
    private String previewUrl;

    /**
     * Bounds passed to the ChatImageUtils layout calculations; the minimum also serves as the
     * fallback size when media dimensions are unknown.
     */
    private int minWidth;
    private int minHeight;
    private int maxWidth;
    private int maxHeight;

    /**
     * Set from dimension resources; setImageSize replaces them and lays out for them, and toConfig
     * exports them.
     */
    private int maxImageWidth;
    private int maxImageHeight;

    private boolean isVideo;
    private boolean isGif;
    private boolean isMap;
    private boolean isDestruct;
    private boolean destructing = false;

    private boolean loading;

    /**
     * Starts true, is set false whenever a load delivers and back to true on failure or a restart,
     * and is what isImageLoaded returns.
     */
    private boolean imageShown = true;
    /** Set when the last load of this view failed; cleared when a load starts or succeeds. */
    private boolean loadFailed;
    /**
     * Set to true by every loadThumbnail call; otherwise changed only through setAutoLoad.
     */
    private boolean autoLoad = false;
    private String previewPhotoString;

    /**
     * Created together with progressHandler only when a load is given a progress view; the
     * listener feeds that handler.
     */
    private ProgressListener progressCallback;
    private ProgressHandler progressHandler;

    public RoundedImageView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Delegates with defStyle 0, so all style reading happens in the three-argument constructor.
     */
    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Attribute indexes 0 to 5 below are positions in AppAttrs.Styleable.RoundedImageView:
        // scale type, corner radius, border width, border colour, border overlay and oval.
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppAttrs.Styleable.RoundedImageView, defStyle, 0);

        int index = a.getInt(0, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        }

        // A missing dimension comes back as the -1 default, which the checks below turn into 0, so
        // radius and width are never negative.
        cornerRadius = a.getDimensionPixelSize(1, -1);
        borderWidth = a.getDimensionPixelSize(2, -1);

        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        if (borderWidth < 0) {
            borderWidth = 0;
        }
        borderColor = a.getColorStateList(3);
        if (borderColor == null) {
            borderColor = ColorStateList.valueOf(-16777216); // color.black
        }
        borderOverlay = a.getBoolean(4, false);
        oval = a.getBoolean(5, false);

        // The minimum bubble is square and a quarter of the screen width, e.g. 270 px on a 1080 px
        // wide screen.
        minWidth = (int) (0.25 * SystemUtils.getScreenWidth());
        minHeight = minWidth;

        maxWidth = ChatImageUtils.getMaxPreviewWidth();
        maxHeight = ChatImageUtils.getMaxPreviewHeight();

        maxImageWidth = (int) context.getResources().getDimension(R.dimen.activity_personalchat_image_max_width);
        maxImageHeight = (int) context.getResources().getDimension(R.dimen.activity_personalchat_image_max_height);

        // No image is set yet, so the mask call finds nothing; the border call re-styles a
        // background only if one is already held, now with the attribute values.
        updateMask();
        updateBorder();

        // Recycled last, after every attribute read above.
        a.recycle();
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    public void setIsMap(boolean isMap) {
        this.isMap = isMap;
    }

    /**
     * Non-positive sizes are ignored entirely, leaving both the stored limits and the layout
     * params unchanged.
     */
    public void setImageSize(int maxWidth, int maxHeight) {
        if (maxWidth > 0 && maxHeight > 0) {
            this.maxImageWidth = maxWidth;
            this.maxImageHeight = maxHeight;
            layoutForSize(maxImageWidth, maxImageHeight);
        }
    }

    /**
     * Writes the computed size straight into getLayoutParams(), so the view needs layout params
     * before this runs. The GIF branch applies only once a download URL is set; a map always gets
     * the fixed map size whatever width and height are given.
     */
    public void layoutForSize(int width, int height) {
        if (downloadUrl != null && isGif) {
            ChatImageUtils.computeSmallImageLayout(width, height, minWidth, minHeight, maxWidth, maxHeight, getLayoutParams());
        } else if (isMap) {
            getLayoutParams().height = ChatImageUtils.getMapItemHeight();
            getLayoutParams().width = ChatImageUtils.getMapItemWidth();
        } else {
            ChatImageUtils.computeImageLayout(width, height, minWidth, minHeight, maxWidth, maxHeight, getLayoutParams());
        }
    }

    /**
     * Only stores the bound used by layoutForSize; ImageView's own maximum is not changed because
     * super is not called.
     */
    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public boolean isDestruct() {
        return this.isDestruct;
    }

    public void setIsDestruct(boolean isDestruct) {
        this.isDestruct = isDestruct;
    }

    public Bitmap getImagePreView() {
        return imagePreView;
    }

    public void setImagePreView(Bitmap bitmap) {
        this.imagePreView = bitmap;
        invalidate();
    }

    /**
     * Keeps the first preview; later calls are ignored until the preview is cleared or replaced
     * through setImagePreView.
     */
    public void setImagePreViewIfNeverSet(Bitmap bitmap) {
        if (this.imagePreView == null) {
            this.imagePreView = bitmap;
            invalidate();
        }
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Same as loadMediaWithView without a progress view; loading and downloadUrl are set before
     * delegating.
     */
    public void loadMedia(final String downloadUrl, final int defaultResourceId, final String preViewPhotoString, final boolean host, final Size imageSize, final boolean showVideoThumb, final boolean isDestruct, final Optional<DownloadManager.MultimediaMessageInfo> optional) {
        loading = true;

        this.downloadUrl = downloadUrl;

        loadMediaWithView(downloadUrl, defaultResourceId, preViewPhotoString, null, host, imageSize, showVideoThumb, isDestruct, optional);
    }

    public void loadMediaWithView(final String downloadUrl, final int defaultResourceId, final String preViewPhotoString, final View progressView, final boolean host, final Size imageSize, final boolean showVideoThumb, final boolean isDestruct, final Optional<DownloadManager.MultimediaMessageInfo> optional) {
        loading = true;

        this.downloadUrl = downloadUrl;

        // A size of 0 in either dimension means unknown, so the bubble falls back to the minimum
        // square; sizing happens before the load because the Glide request uses the layout params
        // as its target size.
        if (imageSize.getWidth() > 0 && imageSize.getHeight() > 0)
            layoutForSize(imageSize.getWidth(), imageSize.getHeight());

        else
            layoutForSize(minWidth, minHeight);


        // The tag lets other code read back whether this view shows an image or a video.
        setTag(R.id.roundedimageview_media_type, MediaKind.IMAGE);

        loadThumbnail(downloadUrl, defaultResourceId, preViewPhotoString, progressView, host, showVideoThumb, isDestruct, optional);
    }

    /**
     * Plain image load: never a video thumbnail and never self-destructing, whatever the view was
     * showing before.
     */
    public void loadImage(final String downloadUrl, final int defaultResourceId, final String preViewPhotoString, final View progressView, final boolean host, final int width, final int height, final Optional<DownloadManager.MultimediaMessageInfo> optional) {
        this.downloadUrl = downloadUrl;

        if (width > 0 && height > 0)
            layoutForSize(width, height);

        else
            layoutForSize(minWidth, minHeight);


        setTag(R.id.roundedimageview_media_type, MediaKind.IMAGE);

        loadThumbnail(downloadUrl, defaultResourceId, preViewPhotoString, progressView, host, false, false, optional);
    }

    public void loadVideo(final String downloadUrl, final int defaultResourceId, final String preViewPhotoString, final boolean host, final int width, final int height, final boolean showVideoThumb, final boolean isDestruct, final Optional<DownloadManager.MultimediaMessageInfo> optional) {
        this.downloadUrl = downloadUrl;

        // Unlike the image paths there is no minimum-size fallback here, so unknown dimensions
        // keep the previous layout.
        if (width > 0 && height > 0)
            layoutForSize(width, height);


        setTag(R.id.roundedimageview_media_type, MediaKind.VIDEO);

        loadThumbnail(downloadUrl, defaultResourceId, preViewPhotoString, null, host, showVideoThumb, isDestruct, optional);
    }

    /**
     * Despite the name this only hides the view, through ViewMediaUtils.hideViews; a null view is
     * ignored.
     */
    private void setProgressVisibility(View progressView) {
        if (progressView != null) {
            ViewMediaUtils.hideViews(progressView);
        }
    }


    /**
     * Common entry for every load. It records the URL and preview string, marks the view as not
     * yet shown and not failed, and prepares the progress UI before choosing a loader; the host
     * flag arrives here as cropped.
     */
    private void loadThumbnail(final String downloadUrl, final int defaultResourceId, final String preViewPhotoString,
                               final View progressView, final boolean cropped, final boolean showVideoThumb,
                               final boolean destruct, final Optional<DownloadManager.MultimediaMessageInfo> optional) {

        this.downloadUrl = downloadUrl;
        this.previewUrl = preViewPhotoString;
        isDestruct = destruct;
        imageShown = true;
        loadFailed = false;
        autoLoad = true;
        previewPhotoString = preViewPhotoString;

        if (progressView != null) {
            // A non-null progress view must be a RoundProgressBar, since it is cast here and
            // below.
            progressHandler = new ProgressHandler((RoundProgressBar) progressView);

            progressCallback = new ProgressListener(progressHandler);

            // A file already in the disk cache needs no progress display. Otherwise a connected
            // device shows the cancel icon with progress running, while an offline one shows a
            // play or download icon with progress stopped.
            if (CacheManager.getInstance().hasDiskCache(downloadUrl)) {
                progressView.setVisibility(View.GONE);
            } else {
                progressView.setVisibility(View.VISIBLE);
                if (NetworkUtils.isNetworkConnected()) {
                    ((RoundProgressBar) progressView).showCancelIcon();
                    ((RoundProgressBar) progressView).setStartProgress(true);
                } else {
                    if (isVideo) {
                        ((RoundProgressBar) progressView).showPlayIcon();
                    } else {
                        ((RoundProgressBar) progressView).showDownloadIcon();
                    }
                    ((RoundProgressBar) progressView).setStartProgress(false);
                }
            }
        }


        // GIFs go through loadMediaInternal, everything else through the bitmap path; both branch
        // again on destruct.
        if (isGif) {
            loadMediaInternal(downloadUrl, progressView, destruct, defaultResourceId, optional);
        } else {
            loadImageOrVideoThumb(downloadUrl, defaultResourceId, preViewPhotoString, progressView, destruct, optional);
        }
    }

    /**
     * Cancels the listener made by the most recent load that had a progress view; does nothing if
     * there never was one.
     */
    public void stopLoading() {
        if (progressCallback != null)
            progressCallback.cancel();
    }

    /**
     * GIF loader. A destruct GIF is only fetched as a file and never displayed; otherwise Glide
     * loads it as a drawable into this view.
     */
    private void loadMediaInternal(final String downloadUrl, final View progressView,
                                   boolean destruct, int defaultResourceId, final Optional<DownloadManager.MultimediaMessageInfo> optional) {
        if (destruct) {
            // The placeholder stays on screen for destruct media; the finished download only adds
            // the destruct icon.
            showPlaceholder(imagePreView, defaultResourceId);

            SimpleTarget<File> target = new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> glideAnimation) {
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }

                    // Sets the shown and failed flags the same way as the bitmap path, so callers
                    // see one state model for GIFs and images.
                    imageShown = false;
                    loadFailed = false;

                    showDestructImage();

                    // Schedules the redraw that makes onDraw draw the destruct icon and keep
                    // refreshing.
                    refreshDisplay();

                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                    imageShown = true;
                    loadFailed = true;
                }
            };

            GlideImageLoader.create(context).loadWithTarget(downloadUrl, progressCallback, target);
        } else {
            // Clears the icon a recycled view may still carry from earlier destruct media.
            hideDestructImage();

            com.bumptech.glide.request.RequestListener<String, GlideDrawable> requestListener = new com.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }

                    // The cached file is decoded fully here to read its width and height for the
                    // broadcast below.
                    File file = CacheManager.getInstance().getDiskCacheFile(downloadUrl);
                    imageShown = false;
                    loadFailed = false;

                    // The broadcast is sent only when message info is present and the cached file
                    // exists.
                    if (file != null && file.exists() && optional.isPresent()) {
                        Bitmap imageBitmap = BitmapFactory.decodeFile(file.getPath());
                        int width = imageBitmap.getWidth();
                        int height = imageBitmap.getHeight();

                        Intent intent = new Intent("MULTIMEDIA_DOWNLOAD_TAG");
                        intent.putExtra("FILE_LOAD_URL", downloadUrl);
                        intent.putExtra("MULTIMEDIA_IMAGE_WIDTH", width);
                        intent.putExtra("MULTIMEDIA_IMAGE_HEIGHT", height);
                        intent.putParcelableArrayListExtra("FILE_LOAD_UUID", Lists.newArrayList(optional.get()));
                        LocalBroadcaster.getInstance().sendBroadcast(intent);
                    }

                    // Returning false lets Glide go on to place the drawable into the view as
                    // usual.
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<GlideDrawable> target, boolean isFirstResource) {
                    imageShown = true;
                    loadFailed = true;
                    // False again lets Glide apply its own error handling after the flags are set.
                    return false;
                }
            };

            RoundedBitmapTransform transform = new RoundedBitmapTransform(context, cornerRadius, 0);
            Bitmap default_bitmap;
            // The preview is rounded with a 1 dp radius before being used as the placeholder.
            if (imagePreView != null)
                default_bitmap = ViewMediaUtils.roundCorners(imagePreView, ViewMediaUtils.dpToPx(1.0F));
            else
                default_bitmap = null;

            Drawable defaultDrawable;

            // Both calls pass no preview string, so without a preview bitmap the placeholder is
            // the resource drawable or the generic chat placeholder.
            if (default_bitmap != null)
                defaultDrawable = createPlaceholder(defaultResourceId, null, default_bitmap);
            else
                defaultDrawable = createPlaceholder(defaultResourceId, null, null);

            // The request is sized to the layout params that the load methods set beforehand.
            GlideImageLoader.create(context).loadWithPlaceholderAndListener(downloadUrl, this, getLayoutParams().width, getLayoutParams().height, defaultDrawable, progressCallback, requestListener);
        }
    }


    /**
     * Bitmap loader for still images and video thumbnails. The request is built once here;
     * progress reporting is attached when a progress view exists.
     */
    private void loadImageOrVideoThumb(final String downloadUrl, final int defaultResourceId, final String preViewPhotoString, final View progressView, boolean destruct, final Optional<DownloadManager.MultimediaMessageInfo> optional) {

        DrawableTypeRequest<String> imageLoadRequest = GlideImageLoader.create(context).buildRequest(downloadUrl, progressCallback, progressView != null);

        // Destruct media is only downloaded to a file; the screen keeps the placeholder and gains
        // the destruct icon.
        if (destruct) {
            showPlaceholder(imagePreView, defaultResourceId);

            imageLoadRequest.downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> glideAnimation) {
                    if (progressView != null) progressView.setVisibility(View.GONE);
                    imageShown = false;
                    loadFailed = false;

                    showDestructImage();

                    refreshDisplay();
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);

                    imageShown = true;
                    loadFailed = true;
                }
            });
        } else {
            hideDestructImage();

            // Placeholder preference: the current preview bitmap, then a blur of the hex-encoded
            // preview, then the given resource, then the generic chat placeholder.
            final Drawable placeHolder = createPlaceholder(defaultResourceId, preViewPhotoString, imagePreView);
            com.bumptech.glide.request.RequestListener<String, Bitmap> requestListener = new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                    // A failed video always falls back to the default thumbnail. A failed image
                    // shows the placeholder only if this view still belongs to the failed URL,
                    // since a recycled view may have moved on to other media.
                    if (RoundedImageView.this.isVideo) {
                        setImageBitmap(ChatImageUtils.getDefaultVideoThumbnail(RoundedImageView.this.getContext()));
                    } else {
                        if (RoundedImageView.this.downloadUrl.equalsIgnoreCase(model)) {
                            Bitmap defaultBitmap = ViewMediaUtils.toBitmap(placeHolder);
                            setImageBitmap(defaultBitmap);
                        }
                    }

                    imageShown = true;
                    loadFailed = true;
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imageShown = false;
                    loadFailed = false;
                    // Only the image bounds are read, on the ChatCacheManager queue with the task
                    // posted at the front, so no pixel data is decoded; the broadcast itself is
                    // sent from the main thread.
                    if (optional.isPresent()) {
                        ChatCacheManager.getInstance().postAtFront(new Runnable() {
                            @Override
                            public void run() {
                                File file = CacheManager.getInstance().getDiskCacheFile(model);
                                if (file != null && file.exists()) {
                                    BitmapFactory.Options op = new BitmapFactory.Options();
                                    // inJustDecodeBounds fills outWidth and outHeight without
                                    // allocating the bitmap.
                                    op.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(file.getAbsolutePath(), op);
                                    int bitmapWidth = op.outWidth;
                                    int bitmapHeight = op.outHeight;
                                    ThreadUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {

                                                Intent intent = new Intent("MULTIMEDIA_DOWNLOAD_TAG");
                                                intent.putExtra("FILE_LOAD_URL", RoundedImageView.this.downloadUrl);
                                                intent.putExtra("MULTIMEDIA_IMAGE_WIDTH", bitmapWidth);
                                                intent.putExtra("MULTIMEDIA_IMAGE_HEIGHT", bitmapHeight);
                                                intent.putParcelableArrayListExtra("FILE_LOAD_UUID", Lists.newArrayList(optional.get()));
                                                LocalBroadcaster.getInstance().sendBroadcast(intent);

                                        }
                                    });

                                }
                            }
                        });
                    }
                    // False keeps Glide's normal handling, so the target below still receives the
                    // bitmap.
                    return false;
                }
            };

            // The bitmap is loaded without transformation, resized to the layout params, faded in
            // and cached on disk in every form; the target gets the URL so its callback can tell
            // which request delivered.
            imageLoadRequest.asBitmap().dontTransform().placeholder(placeHolder).animate(android.R.anim.fade_in).listener(requestListener).override(getLayoutParams().width, getLayoutParams().height).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new ImageTarget(downloadUrl) {
                @Override
                public void saveBitmapToPath(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation, String imagePath) {
                    // Results for a URL other than the current one are dropped, which keeps a
                    // recycled view from showing stale media.
                    if (RoundedImageView.this.downloadUrl.equalsIgnoreCase(imagePath)) {
                        // The delivered bitmap becomes the preview, so a later reload uses it as
                        // the placeholder.
                        RoundedImageView.this.imagePreView = bitmap;

                        if (progressView instanceof UploadMaskProgress) {
                            int progress = ((UploadMaskProgress) progressView).getProgress();
                            if (progress == 0 || progress == 100) { // a partly filled upload mask is left as it is
                                ((UploadMaskProgress) progressView).setProgress(100);
                                Logger.log2("RoundedImageView loadImageOrVideoThumbLogic setProgress 100 ");
                            }
                        } else {
                            RoundedImageView.this.setProgressVisibility(progressView);
                            Logger.log2("RoundedImageView loadImageOrVideoThumbLogic hide progress ");
                        }

                        refreshDisplay();
                        // Goes through setImageBitmap so the bitmap is wrapped in the rounded
                        // mask.
                        setImageBitmap(bitmap);

                        imageShown = false;
                        loadFailed = false;
                    }
                }
            });
        }
    }

    /**
     * Chooses in order the given bitmap, the decoded resource when its id is positive, or the
     * generic chat placeholder.
     */
    private void showPlaceholder(final Bitmap bitmap, final int defaultResourceId) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else if (defaultResourceId > 0) {
            Bitmap default_bitmap = BitmapFactory.decodeResource(getResources(), defaultResourceId);
            setImageBitmap(default_bitmap);
        } else {
            setImageBitmap(ChatImages.placeholderBitmap());
        }
    }

    /**
     * Builds the Glide placeholder with the same preference: bitmap, blurred preview with radius
     * 5, resource, generic placeholder. An empty preview string skips the blur.
     */
    private Drawable createPlaceholder(final int defaultResourceId, String preViewPhotoString, Bitmap bitmap) {
        Drawable defaultDrawable;
        if (bitmap != null) {
            defaultDrawable = ViewMediaUtils.toDrawable(getResources(), bitmap);
        } else {

            Bitmap blurBitmap = null;

            if (!StringUtils.isEmpty((CharSequence) preViewPhotoString))
                blurBitmap = BlurUtils.blur(DataUtils.decodeJpegHex(preViewPhotoString), 5, false);

            if (blurBitmap != null) {
                defaultDrawable = ViewMediaUtils.toDrawable(getResources(), blurBitmap);
            } else if (defaultResourceId > 0) {
                // The resource's padding is read into the rect and reported through
                // onPaddingChanged before the drawable itself is loaded.
                Rect loadingRect = new Rect(0, 0, 0, 0);
                Drawable defaultDrawable2 = getResources().getDrawable(defaultResourceId);
                defaultDrawable2.getPadding(loadingRect);
                onPaddingChanged(loadingRect);

                defaultDrawable = ViewMediaUtils.loadDrawable(defaultResourceId);
            } else {
                defaultDrawable = ViewMediaUtils.toDrawable(getResources(), ChatImages.placeholderBitmap());
            }
        }
        return defaultDrawable;
    }

    /**
     * Empty hook; subclasses may override it to react to the placeholder resource's padding.
     */
    public void onPaddingChanged(Rect padding) {

    }

    /**
     * Redraws after a state change so state-dependent drawables, such as a border built from a
     * ColorStateList, can repaint.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Null is rejected with NullPointerException. Setting the current type again does nothing;
     * otherwise the mask and border are re-styled and the view redrawn.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            throw new NullPointerException();
        }

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // Every type but MATRIX is stretched with FIT_XY at the ImageView level; the requested
            // type stays in the field for the drawables.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            updateMask();
            updateBorder();
            invalidate();
        }
    }

    /**
     * Packs the sizing values into a LayoutOffsets: max height as bottom, max width as right, min
     * height as top, min width as left, and the image size limits as margin start and end.
     */
    public LayoutOffsets toConfig() {
        LayoutOffsets config = new LayoutOffsets();

        config.setBottom(maxHeight);
        config.setRight(maxWidth);
        config.setTop(minHeight);
        config.setLeft(minWidth);

        config.setMarginStart(maxImageWidth);
        config.setMarginEnd(maxImageHeight);

        return config;
    }

    /**
     * Every plain bitmap set on this view goes through the mask path, so it gets rounded corners
     * and the border.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        applyBitmap(bitmap, DownloadManager.getInstance().getFilePath(downloadUrl));
    }

    /**
     * When the URL is this view's current one and a preview string exists, the passed bitmap is
     * replaced by a blur of the preview.
     */
    public void setImageBitmapForUrl(Bitmap bitmap, String url) {
        if (StringUtils.equalsIgnoreCaseNullSafe(url, downloadUrl) && !StringUtils.isEmpty((CharSequence) previewUrl)) {
            bitmap = BlurUtils.blur(DataUtils.decodeJpegHex(previewUrl), 5, false);
        }
        applyBitmap(bitmap, "");
    }

    /**
     * setMaskImageBitmap changes the view, so calls from other threads are posted to the main
     * thread.
     */
    private void setImageBitmapFromThread(Bitmap bitmap) {
        if (ThreadUtils.isMainThread()) {
            setMaskImageBitmap(bitmap);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    setMaskImageBitmap(bitmap);
                }
            });
        }
    }

    /**
     * A null bitmap clears the image and drops the mask drawable.
     */
    public void applyBitmap(Bitmap bitmap, String downloadUrl) {
        if (bitmap != null) {
            setImageBitmapFromThread(bitmap);
        } else {
            maskDrawable = null;
            super.setImageDrawable(maskDrawable);
        }
    }

    /**
     * Each call creates a new MaskDrawable, styles it with the current settings, then sets it;
     * null is ignored and leaves the old image.
     */
    public void setMaskImageBitmap(Bitmap imageBitmap) {
        if(imageBitmap == null){
            return;
        }
        maskDrawable = new MaskDrawable(imageBitmap);
        updateMask();
        super.setImageDrawable(maskDrawable);
    }

    /**
     * Only the first non-null bitmap is applied; once a mask drawable exists the call is ignored.
     */
    public void setMaskImageBitmapIfNeverSet(Bitmap imageBitmap) {
        if(imageBitmap != null){
            if(maskDrawable == null){
                maskDrawable = new MaskDrawable(imageBitmap);
                updateMask();
                super.setImageDrawable(maskDrawable);
            }
        }
    }

    public Bitmap getSourceBitmap() {
        return maskDrawable == null ? null : maskDrawable.getBitmap();
    }

    public boolean isImageLoaded() {
        return imageShown;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void onImageShown() {

    }

    public String getPreviewPhotoString() {
        return previewPhotoString;
    }

    /**
     * Routes through setBackgroundDrawable so every background gets wrapped and styled the same
     * way.
     */
    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    private void updateMask() {
        applyCornerToDrawable(maskDrawable, false);
    }

    private void updateBorder() {
        applyCornerToDrawable(backgroundDrawable, true);
    }

    /**
     * The image mask always gets the corner radius and border width; the background gets them only
     * when borderOverlay is set, else 0. E.g. radius 12, width 2, no overlay: image 12 and 2,
     * background 0 and 0. Layer drawables are walked layer by layer; other drawable types are left
     * as they are.
     */
    private void applyCornerToDrawable(Drawable drawable, boolean isborderDrawable) {
        if (drawable != null) {
            if (drawable instanceof MaskDrawable) {
                ((MaskDrawable) drawable)
                        .setScaleType(scaleType)
                        .setCornerRadius((borderOverlay || !isborderDrawable) ? cornerRadius : 0.0F)
                        .setBorderWidth((borderOverlay || !isborderDrawable) ? borderWidth : 0)
                        .setBorderColor(borderColor).setOval(oval);
            } else if (drawable instanceof LayerDrawable) {
                LayerDrawable drawables = (LayerDrawable) drawable;
                for (int i = 0, layers = drawables.getNumberOfLayers(); i < layers; i++) {
                    applyCornerToDrawable(drawables.getDrawable(i), isborderDrawable);
                }
            }
        }
    }

    /**
     * Wraps the background before handing it to the View so updateBorder can reach it later.
     */
    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable background) {
        backgroundDrawable = MaskDrawable.fromDrawable(background);
        updateBorder();
        super.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * Re-styles only when the radius actually changes.
     */
    public void setCornerRadius(int radius) {
        if (this.cornerRadius != radius) {
            this.cornerRadius = radius;
            updateMask();
            updateBorder();
        }
    }

    /**
     * Bitmap resources go through the mask and are rounded; other drawable types are set directly
     * and get no rounding. An id that yields no drawable leaves the current image.
     */
    @Override
    public void setImageResource(int resId) {
        Drawable drawable = ViewMediaUtils.loadDrawable(resId);
        if (drawable == null) {
            return;
        }

        if (drawable instanceof BitmapDrawable) {
            setMaskImageBitmap(((BitmapDrawable) drawable).getBitmap());
        } else {
            super.setImageResource(resId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws the destruct icon centred, e.g. a 60 x 60 icon in a 300 x 200 view at (120, 70),
        // then schedules another frame, so the view keeps redrawing while destructing is true.
        if (destructing) {
            if (destructBitmap != null)
                canvas.drawBitmap(destructBitmap, (getWidth() - destructBitmap.getWidth()) / 2,
                        (getHeight() - destructBitmap.getHeight()) / 2, null);

            refreshDisplay();
        }
    }

    @SuppressLint("NewApi")
    private void refreshDisplay() {
        // postInvalidateOnAnimation exists from API 16; older systems invalidate directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            invalidate();
        }
    }

    public void showDestructImage() {

        // The resource must be a bitmap drawable because of this cast.
        BitmapDrawable bd = (BitmapDrawable) ViewMediaUtils.loadDrawable(R.drawable.ml_image_destruct);
        destructBitmap = bd.getBitmap();
        destructing = true;
    }

    public void hideDestructImage() {
        destructing = false;
    }

    /**
     * Hands the preview to CacheManager to recycle and forgets it, so the next load has no preview
     * placeholder.
     */
    public void clearPreview() {
        if (imagePreView != null) {
            CacheManager.getInstance().recycle(imagePreView);
            imagePreView = null;
        }
    }

    /**
     * Runs on the thread whose looper it was created on and turns ProgressListener messages into
     * RoundProgressBar updates: what 0 resets the bar, what 1 reports progress.
     */
    private class ProgressHandler extends Handler {

        RoundProgressBar progressView;

        public ProgressHandler(RoundProgressBar progressView) {
            this.progressView = progressView;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (RoundedImageView.this.getContext() == null) {
                return;
            }

            switch (msg.what) {
                // Resets the bar to a hidden, stopped state with the download icon and marks the
                // image as not shown.
                case 0:
                    if (this.progressView != null) {
                        this.progressView.setVisibility(View.GONE);
                        this.progressView.showDownloadIcon();
                        this.progressView.setStartProgress(false);
                        imageShown = true;
                        if (this.progressView instanceof UploadMaskProgress) {
                            ((UploadMaskProgress) this.progressView).setAutoProgress(false);
                        }
                    }
                    break;

                case 1:
                    int progress;
                    // arg1 is the amount done and arg2 the total; a total of 0 gives 0 percent.
                    // E.g. arg1 512 and arg2 2048 give 25. The product uses int arithmetic, so
                    // arg1 must stay below about 21.4 million.
                    if (msg.arg2 == 0) {
                        progress = 0;
                    } else {
                        progress = (msg.arg1 * 100) / msg.arg2;
                    }
                    if (this.progressView != null) {
                        this.progressView.setVisibility(View.VISIBLE);
                        // The cancel icon is shown only while the load is incomplete.
                        if (progress < 100) {
                            this.progressView.showCancelIcon();
                        }
                        this.progressView.setStartProgress(true);

                        this.progressView.setProgress(progress);

                        // Completion is detected by equal counts, not by the rounded percentage.
                        if (msg.arg1 == msg.arg2) {

                            imageShown = false;
                            loadFailed = false;

                            if (this.progressView instanceof UploadMaskProgress) {
                                int progressP = ((UploadMaskProgress) this.progressView).getProgress();
                                if (progressP == 0 || progressP == 100) { // a partly filled upload mask is left as it is
                                    ((UploadMaskProgress) this.progressView).setProgress(100);
                                    Logger.log2("RoundedImageView loadImageOrVideoThumbLogic setProgress 100 ");
                                }
                            } else {
                                RoundedImageView.this.setProgressVisibility(this.progressView);
                                Logger.log2("RoundedImageView handleMessage hide progress ");
                            }

                        }
                    }
                    break;
            }
        }
    }
}
