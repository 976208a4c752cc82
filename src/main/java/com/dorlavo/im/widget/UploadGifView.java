/*
 * Shows a chat image cell: a rounded image with a progress mask over it, sized from the image's
 * dimensions. It is filled from a blurred embedded thumbnail, from a preview or placeholder mask,
 * or through Glide from the local cache file or the remote URL. setImage picks the URL and the
 * display path, and it sizes the view first because the Glide loads read this view's layout width
 * and height. Glide callbacks keep placeholderShown current and broadcast the loaded size for
 * messages that have download info. As an ImageDownloader listener, it decodes downloaded bytes
 * into a shared bitmap cache and, on success, either shows a masked preview or reloads the image
 * through the cache-or-URL path.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.DataUtils;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatImages;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.photo.MediaKind;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.DownloadInfoUtils;
import com.dorlavo.im.utils.LayoutOffsets;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.Glide.RoundedBitmapTransform;
import com.dorlavo.im.utils.blur.BlurUtils;

import java.io.File;

public class UploadGifView extends RelativeLayout implements ImageDownloader.DownloadListener {

    private RoundedImageView imageView;

    private RelativeLayout container;

    private RelativeLayout progressLayout;

    private UploadMaskProgress progressBar;

    /**
     * Radius in pixels, given both to the image view and to the Glide rounding transform. It stays
     * 0 until an attribute or setCornerRadius supplies a non-negative value.
     */
    private int cornerRadius;

    /**
     * Both thumb sizes default to a quarter of the screen width, e.g. 270 × 270 on a 1080 px
     * screen. The max sizes default from ChatImageUtils until the setters replace them. All four
     * feed updateSize and applyMask.
     */
    private int thumbWidth, thumbHeight, maxWidth, maxHeight;

    /**
     * Set by setImage. onDetachedFromWindow cancels its download, and the Glide success callbacks
     * put it in the broadcast even when loadImage was given another URL.
     */
    private String url;

    /**
     * When true, onFinish shows a masked preview instead of loading the downloaded image.
     */
    private boolean destruct;

    private Drawable maskDrawable = null;

    /**
     * Starts true, so the view counts as failed until a Glide callback reports success.
     */
    private boolean placeholderShown = true;

    private Context context;

    /**
     * Reads no attributes, so the corner radius keeps its default until setCornerRadius is called.
     */
    public UploadGifView(Context context) {
        super(context);
        this.inflateLayout(context);
    }

    public UploadGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateLayout(context);
        this.readAttributes(context, attrs);
    }

    public UploadGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    private void init(Context context, AttributeSet attrs) {
        this.inflateLayout(context);
        this.readAttributes(context, attrs);
    }

    /**
     * Runs only after inflateLayout has found the image view, since the radius is pushed onto it.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (this.imageView != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.UploadImageView);
            if (array != null) {
                // -1 means "not given"; setCornerRadius ignores negative values and keeps the
                // current radius.
                this.cornerRadius = array.getDimensionPixelSize(1, -1);
                this.setCornerRadius(this.cornerRadius);
                array.recycle();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadManager.getInstance().cancelDownload(this.url);
    }

    public void setCornerRadius(int radius) {
        if (radius > -1) {
            this.cornerRadius = radius;
            if (this.imageView != null) {
                this.imageView.setCornerRadius(this.cornerRadius);
            }

        }
    }

    private void inflateLayout(Context context) {
        // The container must be added before the findViewById calls, because they search this
        // view's own hierarchy for the inflated children.
        this.container = (RelativeLayout) ViewMediaUtils.inflateView(LayoutInflater.from(context), R.layout.item_image_upload_layout);
        this.addView(container);
        this.imageView = (RoundedImageView) findViewById(R.id.rivUploadImage);
        this.progressLayout = (RelativeLayout) findViewById(R.id.rlImageProgressLayout);
        this.progressBar = (UploadMaskProgress) findViewById(R.id.upload_mask);
        this.progressBar.showCancelIcon();
        this.setStartProgress(false);
        this.thumbWidth = (int) ((double) SystemUtils.getScreenWidth() * 0.25D);
        this.thumbHeight = (int) ((double) SystemUtils.getScreenWidth() * 0.25D);
        this.maxWidth = ChatImageUtils.getMaxPreviewWidth();
        this.maxHeight = ChatImageUtils.getMaxPreviewHeight();
        this.context = context;
    }

    public void setIsDestruct(boolean destruct) {
        this.destruct = destruct;
    }

    public void setProgressText(int progress) {
        this.progressLayout.setVisibility(VISIBLE);
        this.setStartProgress(true);
        this.progressBar.setProgress(progress);
    }

    public UploadMaskProgress getRoundProgressBar() {
        return this.progressBar;
    }

    public void setStartProgress(boolean start) {
        if (this.progressBar != null) {
            this.progressBar.setStartProgress(start);
        }

    }

    public void hideProgress() {
        if (this.progressLayout.getVisibility() != GONE) {
            this.progressLayout.setVisibility(GONE);
        }

        if (this.progressBar != null) {
            this.progressBar.setProgress(100);
        }

    }

    /**
     * ChatImageUtils writes the computed cell size into the container's params object, and the
     * width and height are then copied into this view's params. Those must already exist, since
     * getLayoutParams() is null before the view has a parent or explicit params. The progress mask
     * gets the container's params object itself, so both share one size.
     */
    public void updateSize(int imageWidth, int imageHeight) {
        ChatImageUtils.computeSmallImageLayout(imageWidth, imageHeight, this.thumbWidth, this.thumbHeight, this.maxWidth, this.maxHeight, this.container.getLayoutParams());
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = this.container.getLayoutParams().width;
        params.height = this.container.getLayoutParams().height;
        this.progressBar.setLayoutParams(this.container.getLayoutParams());
    }

    public void setAutoProgress(boolean start) {
        this.progressBar.setAutoProgress(start);
    }

    public void setImageDrawable(Drawable drawable) {
        if (this.imageView != null) {
            this.imageView.setImageDrawable(drawable);
        }

    }

    public RoundedImageView getImageView() {
        return this.imageView;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any request to show the view also hides the progress overlay. Callers showing progress
        // must therefore call setProgressText after making the view visible.
        if (visibility == VISIBLE) {
            this.progressLayout.setVisibility(GONE);
        }

        super.setVisibility(visibility);
    }

    public void setImage(ChatMessage message, boolean isFromDestruct) {
        // A non-empty avatar path wins and, unless it is a local file, is resolved against the
        // title text through NetUtils. Otherwise the signature string is used as it is.
        if (!StringUtils.isEmpty((CharSequence) message.getAvatarPath())) {
            this.url = message.getAvatarPath();
            if (!SystemUtils.isLocalFile(this.url)) {
                this.url = NetUtils.resolveUrl(this.url, message.getTitleText());
            }
        } else {
            this.url = message.getSignature();
        }

        RoundedImageView imageView = this.getImageView();
        imageView.setTag(R.id.roundedimageview_media_type, MediaKind.IMAGE);
        // Sizing has to come before any load, because loadFromUrl and loadFromFile pass this
        // view's layout width and height to Glide.
        this.updateSize(message.getImageSizeOrDefault().getWidth(), message.getImageSizeOrDefault().getHeight());
        if (!StringUtils.isEmpty((CharSequence) this.url)) {
            imageView.onImageShown();
            // A non-empty URL takes one of three display paths. Hidden messages get a mask bitmap:
            // the existing preview, or else the shared placeholder. isFromDestruct loads the real
            // image from the cache file or the URL. Every other message shows only the blurred
            // preview and loads nothing. With an empty URL nothing is drawn.
            if (message.isHidden()) {
                if (imageView.getImagePreView() != null) {
                    imageView.setMaskImageBitmap(imageView.getImagePreView());
                } else {
                    Bitmap bitmap = ChatImages.placeholderBitmap();
                    imageView.setMaskImageBitmap(bitmap);
                }
            } else if (isFromDestruct) {
                this.loadImage(message, this.url, imageView);
            } else {
                // Blurred preview built from the message's embedded thumbnail data
                this.getImageView().setImageBitmap(BlurUtils.blur(DataUtils.decodeJpegHex(message.getFileSuffix()), 5, false));
            }
        }

    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    /** True while the placeholder shows: the GIF failed to load or has not loaded yet. */
    public boolean isLoadFailed() {
        return this.placeholderShown;
    }

    /**
     * Crops through maskDrawable using offsets that carry maxHeight as bottom, maxWidth as right,
     * thumbHeight as top and thumbWidth as left. With no mask drawable the input bitmap is
     * returned unchanged.
     */
    private Bitmap applyMask(Bitmap bitmap) {
        if (this.maskDrawable != null) {
            LayoutOffsets offsets = new LayoutOffsets();
            offsets.setBottom(this.maxHeight);
            offsets.setRight(this.maxWidth);
            offsets.setTop(this.thumbHeight);
            offsets.setLeft(this.thumbWidth);
            bitmap = ViewMediaUtils.cropWithDrawable(bitmap, this.maskDrawable, offsets);
        }

        return bitmap;
    }

    /**
     * Prefers the cache: CacheManager maps the URL to a local path, and the network URL is used
     * only when no file exists there.
     */
    private void loadImage(final ChatMessage message, String url, final RoundedImageView imageView) {
        String localFileName = CacheManager.getInstance().getCachePath(url, false);
        File imageFile = new File(localFileName);
        if (imageFile.exists()) {
            this.loadFromFile(message, imageFile, imageView);
        } else {
            this.loadFromUrl(message, url, imageView);
        }

    }

    private void loadFromUrl(ChatMessage message, String url, RoundedImageView imageView) {
        // With a message, two Glide requests run. One goes into a SimpleTarget that displays
        // nothing and exists only for its listener callbacks, and the display request into
        // imageView comes further down. With a null message, as from onFinish, only the display
        // request runs and placeholderShown is left unchanged.
        RequestListener<String, Bitmap> requestListener = null;
        Optional downloadInfo;
        if (message != null) {
            downloadInfo = DownloadInfoUtils.getDownloadInfo(message);
            requestListener = new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception throwable, String url, Target<Bitmap> target, boolean isFirstResource) {
                    // On failure the bundled holder image goes to the image view's never-set
                    // preview and mask setters, and the cell is flagged as showing a placeholder.
                    // Returning false lets Glide continue with its own error handling.
                    Bitmap placeHolder = BitmapFactory.decodeResource(UploadGifView.this.getResources(), R.drawable.ml_received_image_holder);
                    UploadGifView.this.imageView.setImagePreViewIfNeverSet(placeHolder);
                    UploadGifView.this.imageView.setMaskImageBitmapIfNeverSet(placeHolder);
                    UploadGifView.this.placeholderShown = true;
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    UploadGifView.this.placeholderShown = false;
                    // Only messages with download info trigger the local broadcast. It carries
                    // this.url, the decoded pixel size and a one-element list holding that info.
                    if (downloadInfo.isPresent()) {
                        Intent intent = new Intent("MULTIMEDIA_DOWNLOAD_TAG");
                        intent.putExtra("FILE_LOAD_URL", UploadGifView.this.url);
                        intent.putExtra("MULTIMEDIA_IMAGE_WIDTH", width);
                        intent.putExtra("MULTIMEDIA_IMAGE_HEIGHT", height);
                        intent.putParcelableArrayListExtra("FILE_LOAD_UUID", Lists.newArrayList(new DownloadManager.MultimediaMessageInfo[]{(DownloadManager.MultimediaMessageInfo) downloadInfo.get()}));
                        LocalBroadcaster.getInstance().sendBroadcast(intent);
                    }
                    return false;
                }
            };
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    UploadGifView.this.placeholderShown = false;
                }
            };
            GlideImageLoader.create(this.context).loadWithTarget(url, requestListener, target);
        }

        RoundedBitmapTransform transform = new RoundedBitmapTransform(this.context, this.cornerRadius, 0);
        Bitmap imagePreBitmap;
        Drawable imagePreDrawable;
        if (this.imageView.getImagePreView() != null) {
            imagePreBitmap = this.imageView.getImagePreView();
            // The existing preview, with 1 dp rounded corners, is used as both placeholder and error image, so
            // the cell never shows blank while loading.
            imagePreBitmap = ViewMediaUtils.roundCorners(imagePreBitmap, ViewMediaUtils.dpToPx(1.0F));
            imagePreDrawable = ViewMediaUtils.toDrawable(this.getResources(), imagePreBitmap);
            GlideImageLoader.create(this.context).loadWithTransformAndPlaceholders(url, imageView, this.getLayoutParams().width, this.getLayoutParams().height, imagePreDrawable, imagePreDrawable, transform);
        } else {
            GlideImageLoader.create(this.context).loadWithTransformAndPlaceholders(url, imageView, this.getLayoutParams().width, this.getLayoutParams().height, null, null, transform);
        }

    }

    private void loadFromFile(ChatMessage message, File file, RoundedImageView imageView) {
        // Follows the same steps as loadFromUrl with a File model. The difference is that the
        // display request also carries drawableListener, so placeholderShown tracks the shown
        // image even when message is null.
        RequestListener<File, Bitmap> requestListener = null;
        Drawable imagePreDrawable;
        Optional downloadInfo;
        if (message != null) {
            downloadInfo = DownloadInfoUtils.getDownloadInfo(message);
            requestListener = new RequestListener<File, Bitmap>() {
                @Override
                public boolean onException(Exception throwable, File file, Target<Bitmap> target, boolean isFirstResource) {
                    Bitmap placeHolder = BitmapFactory.decodeResource(UploadGifView.this.getResources(), R.drawable.ml_received_image_holder);
                    UploadGifView.this.imageView.setImagePreViewIfNeverSet(placeHolder);
                    UploadGifView.this.imageView.setMaskImageBitmapIfNeverSet(placeHolder);
                    UploadGifView.this.placeholderShown = true;
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, File file, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    UploadGifView.this.placeholderShown = false;
                    if (downloadInfo.isPresent()) {
                        Intent intent = new Intent("MULTIMEDIA_DOWNLOAD_TAG");
                        intent.putExtra("FILE_LOAD_URL", UploadGifView.this.url);
                        intent.putExtra("MULTIMEDIA_IMAGE_WIDTH", width);
                        intent.putExtra("MULTIMEDIA_IMAGE_HEIGHT", height);
                        intent.putParcelableArrayListExtra("FILE_LOAD_UUID", Lists.newArrayList(new DownloadManager.MultimediaMessageInfo[]{(DownloadManager.MultimediaMessageInfo) downloadInfo.get()}));
                        LocalBroadcaster.getInstance().sendBroadcast(intent);
                    }
                    return false;
                }
            };
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    UploadGifView.this.placeholderShown = false;
                }
            };
            GlideImageLoader.create(this.context).loadWithTarget(file, requestListener, target);
        }

        RequestListener<File, GlideDrawable> drawableListener = new RequestListener<File, GlideDrawable>() {
            @Override
            public boolean onException(Exception throwable, File file, Target<GlideDrawable> target, boolean isFirstResource) {
                UploadGifView.this.placeholderShown = true;
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                UploadGifView.this.placeholderShown = false;
                return false;
            }
        };
        RoundedBitmapTransform transform = new RoundedBitmapTransform(this.context, this.cornerRadius, 0);
        Bitmap bitmap;
        if (this.imageView.getImagePreView() != null) {
            bitmap = this.imageView.getImagePreView();
            bitmap = ViewMediaUtils.roundCorners(bitmap, ViewMediaUtils.dpToPx(1.0F));
            imagePreDrawable = ViewMediaUtils.toDrawable(this.getResources(), bitmap);
            GlideImageLoader.create(this.context).loadWithTransformAndListener(file, imageView, this.getLayoutParams().width, this.getLayoutParams().height, imagePreDrawable, imagePreDrawable, transform, drawableListener);
        } else {
            GlideImageLoader.create(this.context).loadWithTransformAndListener(file, imageView, this.getLayoutParams().width, this.getLayoutParams().height, null, null, transform, drawableListener);
        }

    }

    @Override
    public Object postExecute(String url, boolean cancel, String key, int totalSize, byte[] filePartData, Object tag) {
        // Looks up the shared bitmap cache by key first. Only on a miss with data present does it
        // decode the whole byte array and store the result under that key, so a later call with
        // the same key skips decoding. Null is returned when the key is not cached and no bytes
        // were given.
        Bitmap result = DownloadManager.getInstance().getCachedBitmap(key);
        if (result == null && filePartData != null) {
            result = ChatImageUtils.decodeBitmapFromBytes(filePartData, 0, filePartData.length);
            DownloadManager.getInstance().cacheBitmap(key, result);
        }

        return result;
    }

    @Override
    public void onProgress(String url, Object params, Object tag, int index, long progress, long max) {
    }

    @Override
    public void onFinish(String url, boolean success, Object params, Object tag, int index, String key, byte[] result, Object extra, Exception exception, boolean isFromMemory) {
        // Failures, and calls lacking a RoundedImageView tag or a Bitmap extra, are ignored.
        if (success) {
            Bitmap bitmap = (Bitmap) extra;
            RoundedImageView imageView = (RoundedImageView) tag;
            if (imageView != null && bitmap != null) {
                imageView.onImageShown();
                // In destruct mode the downloaded bitmap only sets the cell size. What is shown is
                // the preview, or the shared placeholder, passed through applyMask.
                if (this.destruct) {
                    this.updateSize(bitmap.getWidth(), bitmap.getHeight());
                    Bitmap loadBitmap;
                    if (imageView.getImagePreView() != null) {
                        loadBitmap = imageView.getImagePreView();
                        loadBitmap = this.applyMask(loadBitmap);
                        imageView.setImageBitmap(loadBitmap);
                    } else {
                        loadBitmap = ChatImages.placeholderBitmap();
                        loadBitmap = this.applyMask(loadBitmap);
                        imageView.setImageBitmap(loadBitmap);
                    }
                } else {
                    this.updateSize(bitmap.getWidth(), bitmap.getHeight());
                    // Otherwise the download's URL goes back through loadImage with no message,
                    // which reads the cache file when one exists and the URL otherwise. The
                    // destruct overlay is then hidden.
                    this.loadImage(null, url, imageView);
                    imageView.hideDestructImage();
                }

            }
        }
    }

}
