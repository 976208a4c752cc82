/*
 * Shows a chat image or video thumbnail inside a rounded image view, with an upload progress mask
 * laid over it, and sizes itself from the message's media dimensions. bindMessageDetailed resolves
 * the message's address to a local file, a cache file or a remote URL. It then calls setSize so
 * the layout params exist before a Glide load through loadImageFromFile, loadImageFromUrl or
 * loadStorageImage, whose callbacks fill the image view and record loadFailed. Upload state is
 * driven separately by setProgressText, setVideoProgress, hideProgress and setVideoPlayIcon, which
 * toggle the progress layout and mask and update sendStatus. Binding reads isVideo, so setIsVideo
 * must come before it.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.android.util.DataUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.a.upload.FileUploadService;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatImages;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.photo.MediaKind;
import com.dorlavo.im.chat.photo.PhotoSelector;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.LayoutOffsets;
import com.dorlavo.im.utils.DownloadInfoUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.HelpUrls;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.Glide.ImageTarget;
import com.dorlavo.im.utils.Glide.progress.ProgressListener;
import com.dorlavo.im.utils.blur.BlurUtils;

import java.io.File;

public class UploadImageView extends RelativeLayout {
    /**
     * Kept for the Glide requests; every constructor sets it, and initViews sets it again.
     */
    private Context context;
    private RoundedImageView imageView;
    private RelativeLayout progressLayout;
    private UploadMaskProgress uploadMask;

    private RelativeLayout contentLayout;

    /**
     * Defaults come from initViews, where both default sides are a quarter of the screen width.
     * Changes made through setSizeLimits, setMaxWidth or setMaxHeight only take effect on the next
     * setSize call.
     */
    private int defaultWidth;
    private int defaultHeight;
    private int maxWidth;
    private int maxHeight;
    /**
     * Address of the current message's media, rewritten during binding (extension swap or cache
     * path for videos). It is also the key used to drop the network listener on detach.
     */
    private String imageUrl;
    /**
     * Raw getFileSuffix value of the bound message; when remote loading is off, binding decodes
     * this same value as hex JPEG data and blurs it.
     */
    private String previewPhoto;
    private boolean destruct;
    private boolean isVideo = false;
    /**
     * Set to true by either Glide failure callback and back to false on success; exposed through
     * isLoadFailed.
     */
    private boolean loadFailed;

    /**
     * -1 means no radius was given; setCornerRadius ignores negative values.
     */
    private int cornerRadius;
    /**
     * Created on the constructing thread and handed to each ProgressListener for URL loads.
     */
    private Handler handler = new Handler();

    public enum SendStatus {
        SENDING, FINISH
    }

    /**
     * setProgressText moves this back to SENDING and setVideoPlayIcon sets FINISH for videos;
     * hiding progress for an image leaves it unchanged.
     */
    private SendStatus sendStatus = SendStatus.SENDING;
    private Drawable placeholder = null;

    /**
     * Without an AttributeSet no styled attributes are read, so the image view keeps its own
     * corner radius.
     */
    public UploadImageView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Views are inflated before attributes are applied, because applyAttributes returns early
        // while imageView is still null.
        initViews(context);
        this.applyAttributes(context, attrs);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(context, attrs);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        initViews(context);
        applyAttributes(context, attrs);
    }

    /**
     * Reads index 1 of the styleable as a pixel dimension with -1 as the default, so an absent
     * attribute reaches setCornerRadius as -1 and is skipped. The TypedArray is recycled only when
     * it was obtained.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (imageView == null) {
            return;
        }
        final TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.UploadImageView);
        if (a == null) {
            return;
        }
        cornerRadius = a.getDimensionPixelSize(1, -1);
        setCornerRadius(cornerRadius);
        a.recycle();
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters using the current imageUrl, which is the value left after binding rewrote
        // it.
        DownloadManager.getInstance().removeNetworkListener(imageUrl);
    }

    /**
     * Zero and above are stored and pushed to the image view; negative values change nothing. For
     * example, -1 from a missing XML attribute leaves the previous radius in place.
     */
    public void setCornerRadius(int cornerRadius) {
        if (cornerRadius > -1) {
            this.cornerRadius = cornerRadius;
            if (imageView != null) {
                imageView.setCornerRadius(this.cornerRadius);
            }
        }
    }

    private void initViews(Context context) {
        // The inflated layout becomes a child of this view, so the findViewById calls below search
        // the inflated tree.
        contentLayout = (RelativeLayout) ViewMediaUtils.inflateView(LayoutInflater.from(context), R.layout.item_image_upload_layout);
        addView(contentLayout);
        imageView = (RoundedImageView) findViewById(R.id.rivUploadImage);
        progressLayout = (RelativeLayout) findViewById(R.id.rlImageProgressLayout);
        uploadMask = (UploadMaskProgress) findViewById(R.id.upload_mask);
        uploadMask.showCancelIcon();
        // Starts with the mask visible but its progress stopped.
        setStartProgress(false);
        // On a screen 1080 px wide, both defaults become 270 px.
        defaultWidth = defaultHeight = (int) ((SystemUtils.getScreenWidth() * 0.25));
        maxWidth = ChatImageUtils.getMaxPreviewWidth();
        maxHeight = ChatImageUtils.getMaxPreviewHeight();
        this.context = context;
    }

    /**
     * Replaces all four limits at once; call it before setSize or bindMessage so they are used.
     */
    public void setSizeLimits(int defaultWidth, int defaultHeight, int maxWidth, int maxHeight) {
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setIsDestruct(boolean isDestruct) {
        this.destruct = isDestruct;
    }

    /**
     * Shows the progress layout, starts the mask at the given percent and marks the view as
     * SENDING again, even after a FINISH.
     */
    public void setProgressText(int percent) {
        progressLayout.setVisibility(View.VISIBLE);
        setStartProgress(true);
        uploadMask.setProgress(percent);
        sendStatus = SendStatus.SENDING;
    }

    public void setAutoProgress(boolean isAutoProgress) {
        uploadMask.setAutoProgress(isAutoProgress);
    }

    /**
     * Same display steps as setProgressText, but sendStatus is left alone. Below 95 the cancel
     * icon is re-shown; at 95 or above, whatever icon the mask holds stays.
     */
    public void setVideoProgress(int percent) {
        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        setStartProgress(true);
        uploadMask.setProgress(percent);
        if (percent < 95) {
            uploadMask.showCancelIcon();
        }
    }

    /**
     * Shows the play icon when this view displays a video.
     *
     * @param url image url of the message
     */
    public void setVideoPlayIcon(String url) {
        // Acts only on videos. It puts the play icon on the mask, keeps the progress layout
        // visible with a transparent background so the thumbnail shows through, and marks the send
        // as FINISH.
        if (isVideo) {
            if (FileUtils.isFileAvailableInCache(url)) {
                uploadMask.showPlayIcon();
            } else {
                uploadMask.showPlayIcon();
            }
            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.setBackgroundResource(R.color.common_transparent_color);
            sendStatus = SendStatus.FINISH;
            uploadMask.invalidate();
        }
    }

    public UploadMaskProgress getUploadMask() {
        return uploadMask;
    }

    /**
     * The mask is made visible whichever flag is passed; false only stops its progress.
     */
    public void setStartProgress(boolean isStart) {
        if (uploadMask != null) {
            uploadMask.setVisibility(View.VISIBLE);
            uploadMask.setStartProgress(isStart);
        }
    }

    public SendStatus getSendStatus() {
        return sendStatus;
    }

    /**
     * Videos keep the progress layout but switch to the play icon at 100 with progress stopped.
     * Images hide the whole progress layout.
     */
    public void hideProgress() {

        if (isVideo) {
            this.setVideoPlayIcon(imageUrl);
            uploadMask.setProgress(100);
            this.setStartProgress(false);
        } else {
            if (progressLayout.getVisibility() != View.GONE) {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the progress animation of a video.
     */

    public void stopProgress() {
        if (isVideo) {
            setStartProgress(false);
        }
    }

    /**
     * Derives the content layout size from the media size and copies it to this view and the mask.
     * This view must already have layout params, since they are written directly. With a
     * non-positive width or height, only this view falls back to the default size; contentLayout
     * and the mask keep their old params.
     */
    public void setSize(Size size) {
        int width = size.getWidth();
        int height = size.getHeight();
        if (width > 0 && height > 0) {
            if (isVideo) {
                if (size.getCount() == 90 || size.getCount() == 270) {
                    // rotated video: lay it out in portrait orientation
                    if (height <= width) {
                        width = size.getHeight();
                        height = size.getWidth();
                    }
                    ChatImageUtils.computeImageLayout(width * 2, height * 2, defaultWidth, defaultHeight, maxWidth, maxHeight,
                            contentLayout.getLayoutParams());
                } else {
                    // Video sides are doubled before layout whether or not the video is rotated.
                    ChatImageUtils.computeImageLayout(width * 2, height * 2, defaultWidth, defaultHeight, maxWidth, maxHeight,
                            contentLayout.getLayoutParams());
                }

            } else if (FileUtils.isGifFile(imageUrl)) {
                // GIFs use the small-image layout rule instead of computeImageLayout.
                ChatImageUtils.computeSmallImageLayout(width, height, defaultWidth, defaultHeight, maxWidth, maxHeight,
                        contentLayout.getLayoutParams());
            } else {
                ChatImageUtils.computeImageLayout(width, height, defaultWidth, defaultHeight, maxWidth, maxHeight,
                        contentLayout.getLayoutParams());

            }

            // Keeps this view, the content layout and the mask the same size.
            this.getLayoutParams().width = contentLayout.getLayoutParams().width;
            this.getLayoutParams().height = contentLayout.getLayoutParams().height;
            uploadMask.setLayoutParams(contentLayout.getLayoutParams());
        } else {
            this.getLayoutParams().width = this.defaultWidth;
            this.getLayoutParams().height = this.defaultHeight;
        }
    }


    /**
     * Crops a generated video thumbnail to the image view's LayoutOffsets using the placeholder
     * drawable; null passes through unchanged.
     */
    private Bitmap processBitmap(Bitmap bitmap) {

        if (bitmap != null) {
            LayoutOffsets config = imageView.toConfig();
            bitmap = ViewMediaUtils.cropWithDrawable(bitmap, placeholder, config);
        }
        return bitmap;
    }

    public void setImageDrawable(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public RoundedImageView getImageView() {
        return this.imageView;
    }

    @Override
    public void setVisibility(int visibility) {

        // For images, becoming visible hides the mask; videos keep it because the play icon is
        // drawn there.
        if (visibility == View.VISIBLE) {
            if (!isVideo) {
                uploadMask.setVisibility(View.GONE);
            }
        }

        super.setVisibility(visibility);
    }

    public String getPreviewPhotoString() {
        return previewPhoto;
    }

    public void bindMessage(final ChatMessage message) {
        // Binds with remote loading enabled.
        bindMessageDetailed(message, true);
    }

    public void bindMessageDetailed(final ChatMessage message, boolean isLoadBackUri) {
        previewPhoto = message.getFileSuffix();
        // An empty avatar path falls back to the signature, taken as is. A non-local avatar path
        // is resolved against the title text.
        if (StringUtils.isEmpty(message.getAvatarPath())) {
            imageUrl = message.getSignature();
        } else {

            imageUrl = message.getAvatarPath();
            if (!SystemUtils.isLocalFile(imageUrl)) {
                imageUrl = NetUtils.resolveUrl(imageUrl, message.getTitleText());
            }
        }

        // The media-type tag is set from either the isVideo flag or the message's content type, so
        // a video message is tagged VIDEO even when setIsVideo was not called.
        if (isVideo || message.getStatusCode() == MessageContent.ContentType.VIDEO) {
            imageView.setTag(R.id.roundedimageview_media_type, MediaKind.VIDEO);
        } else {
            imageView.setTag(R.id.roundedimageview_media_type, MediaKind.IMAGE);
        }
        if (!StringUtils.isEmpty(imageUrl)) {
            if (isVideo || message.getStatusCode() == MessageContent.ContentType.VIDEO) {
                // Addresses containing "storage/" start a plain Glide load here, and the generic
                // load below still runs with the same imageUrl.
                if (imageUrl.contains("storage/")) {
                    loadStorageImage(message);
                } else {
                    // For a resource not yet expired, the extension given by
                    // FormatUtil.getFileExtension is replaced with .jpg and the address becomes
                    // its cache path; otherwise it is replaced with .webp. String.replace swaps
                    // every occurrence of that extension text, not only the last.
                    if (!FileUploadService.getDownloadHosts().isResourceExpired(imageUrl)) {
                        imageUrl = imageUrl.replace(FormatUtil.getFileExtension(imageUrl), ".jpg");
                        imageUrl = CacheManager.getInstance().getCachePath(imageUrl, false);
                    } else {
                        imageUrl = imageUrl.replace(FormatUtil.getFileExtension(imageUrl), ".webp");
                    }
                }
            }
            imageView.onImageShown();
            if (isVideo) {
                // Video sizing uses the message image size when it is present, and otherwise falls
                // back to largeAvatarSize.
                setSize(message.getImageSize().or(HelpUrls.largeAvatarSize));
            } else {
                setSize(message.getImageSizeOrDefault());
            }
            // A local address is loaded directly. A remote one is loaded from its cache file when
            // that file exists, so no network request is made.
            if (SystemUtils.isLocalFile(imageUrl)) {
                loadImageFromFile(message, new File(imageUrl));
            } else {
                String cachePath = CacheManager.getInstance().getCachePath(imageUrl, false);
                File file = new File(cachePath);
                if (file.exists()) {
                    loadImageFromFile(message, file);
                } else {
                    if (isLoadBackUri) {
                        loadImageFromUrl(message, imageUrl, null);
                    } else {
                        // With remote loading off, a blurred bitmap decoded from the hex preview
                        // data stands in for the image, and no Glide request is made.
                        getImageView().setImageBitmap(BlurUtils.blur(DataUtils.decodeJpegHex(message.getFileSuffix()), 5, false));
                    }
                }
            }
        } else {
            // A video with no address gets a thumbnail built from the picked media item, with its
            // token used as the file path, on a ChatCacheManager task off the main thread. Nothing
            // is shown if the item or thumbnail is missing.
            if (isVideo) {
                setSize(message.getImageSize().or(HelpUrls.largeAvatarSize));
                ChatCacheManager.getInstance().runTask(new Cancelable() {
                    @Override
                    public void execute() {

                        Bitmap bitmap = null;
                        int thumbChatId = PhotoSelector.getInstance().indexOfPath(message.getThumbUrl());
                        UploadInfo info = PhotoSelector.getInstance().getMediaItem(thumbChatId);
                        if (info != null) {
                            bitmap = ThumbnailUtils
                                    .createVideoThumbnail(info.getToken(),
                                            MediaStore.Images.Thumbnails.MINI_KIND);
                            if (bitmap != null) {
                                final Bitmap resultBitmap = processBitmap(bitmap);
                                // Image view changes are posted to the main thread. Hidden
                                // messages show the existing preview or the placeholder instead of
                                // the new thumbnail.
                                ThreadUtils.postToMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.onImageShown();
                                        if (message.isHidden()) {
                                            if (imageView.getImagePreView() != null) {
                                                imageView.setMaskImageBitmap(imageView.getImagePreView());
                                            } else {
                                                imageView.setMaskImageBitmap(ChatImages.placeholderBitmap());
                                            }
                                        } else {
                                            imageView.setMaskImageBitmap(resultBitmap);
                                            imageView.hideDestructImage();
                                        }
                                        // Re-sizes with getImageSizeOrDefault, which may differ
                                        // from the largeAvatarSize fallback used before the task.
                                        setSize(message.getImageSizeOrDefault());
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
        // Shows the play icon unless an attachment is still sending; for non-video views
        // setVideoPlayIcon does nothing.
        if (message.getExtInfo() != com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus.SENDING_ATTACHMENT) {
            setVideoPlayIcon(imageUrl);
        }
    }

    /**
     * Loads a remote bitmap through GlideImageLoader. On success it may also report the cached
     * file's pixel size by local broadcast when the message has download info.
     */
    private void loadImageFromUrl(final ChatMessage message, String imageUrl, Drawable placeholdDrawable) {

        final Optional<DownloadManager.MultimediaMessageInfo> downloadInfo = DownloadInfoUtils.getDownloadInfo(message);
        final com.bumptech.glide.request.RequestListener<String, Bitmap> requestListener = new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {

                Bitmap errorBitmap;
                if (isVideo) {
                    errorBitmap = ChatImageUtils.getDefaultVideoThumbnail(getContext());
                } else {
                    errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ml_received_image_holder);
                }
                loadFailed = true;
                // The fallback bitmap is applied only if no preview or mask was set before, so an
                // earlier good bitmap is kept. Returning false leaves Glide's own failure handling
                // in place.
                imageView.setImagePreViewIfNeverSet(errorBitmap);
                imageView.setMaskImageBitmapIfNeverSet(errorBitmap);
                return false;
            }

            @Override
            public boolean onResourceReady(final Bitmap resource, final String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (downloadInfo.isPresent()) {
                    // Runs at the front of the ChatCacheManager queue. Only the file bounds are
                    // decoded (inJustDecodeBounds), so outWidth and outHeight are read without
                    // allocating pixels.
                    ChatCacheManager.getInstance().postAtFront(new Runnable() {
                        @Override
                        public void run() {
                            loadFailed = false;
                            File file = CacheManager.getInstance().getCacheFile(model);
                            if (file != null && file.exists()) {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                                final int outWidth = options.outWidth;
                                final int outHeight = options.outHeight;
                                ThreadUtils.postToMainThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Intent intent = new Intent("MULTIMEDIA_DOWNLOAD_TAG");
                                        // Uses the field's value when the broadcast runs, not the
                                        // model passed to Glide.
                                        intent.putExtra("FILE_LOAD_URL", UploadImageView.this.imageUrl);
                                        intent.putExtra("MULTIMEDIA_IMAGE_WIDTH", outWidth);
                                        intent.putExtra("MULTIMEDIA_IMAGE_HEIGHT", outHeight);
                                        intent.putParcelableArrayListExtra("FILE_LOAD_UUID",
                                                Lists.newArrayList(downloadInfo.get()));
                                        LocalBroadcaster.getInstance().sendBroadcast(intent);
                                    }
                                });
                            }
                        }
                    });
                }
                return false;
            }

        };

        final String finalUrl = imageUrl;
        ImageTarget target = new ImageTarget(finalUrl) {

            @Override
            public void saveBitmapToPath(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition, String path) {
                // Only a result whose path equals the requested URL is applied; others are
                // ignored. Unlike the file loader, the URL loader also stores the bitmap as the
                // preview.
                if (path.equals(finalUrl)) {
                    if (message.isHidden()) {
                        if (imageView.getImagePreView() != null) {
                            imageView.setMaskImageBitmap(imageView.getImagePreView());
                        } else {
                            imageView.setMaskImageBitmap(ChatImages.placeholderBitmap());
                        }
                    } else {
                        loadFailed = false;
                        imageView.setImagePreView(bitmap);
                        imageView.setMaskImageBitmap(bitmap);
                        imageView.hideDestructImage();
                        imageView.invalidate();
                    }
                }
            }
        };

        // Requests the bitmap at the current layout size with the given placeholder (null from
        // binding) and the received-image holder as the error drawable.
        GlideImageLoader.create(context)
                .loadWithAnimationAndListener(
                        imageUrl,
                        getLayoutParams().width,
                        getLayoutParams().height,
                        placeholdDrawable,
                        ViewMediaUtils.loadDrawable(R.drawable.ml_received_image_holder),
                        new ProgressListener(handler), requestListener, target);
    }

    /**
     * Loads a bitmap with plain Glide into both mask and preview; it has no failure callback and
     * does not touch loadFailed.
     */
    private void loadStorageImage(ChatMessage message) {
        Glide.with(context)
                .load(imageUrl)
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                if (resource != null) {
                    imageView.setMaskImageBitmap(resource);
                    imageView.setImagePreView(resource);
                }
            }
        });
    }

    /**
     * Same flow as loadImageFromUrl without the download broadcast. On success only the mask
     * bitmap is set, not the preview, and the holder drawable serves as both placeholder and error
     * image.
     */
    private void loadImageFromFile(final ChatMessage message, final File file) {

        final com.bumptech.glide.request.RequestListener<File, Bitmap> requestListener =
                new com.bumptech.glide.request.RequestListener<File, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, File model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                        Bitmap errorBitmap;
                        if (isVideo) {
                            errorBitmap = ChatImageUtils.getDefaultVideoThumbnail(getContext());
                        } else {
                            errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ml_received_image_holder);
                        }
                        loadFailed = true;
                        imageView.setMaskImageBitmapIfNeverSet(errorBitmap);
                        imageView.setImagePreViewIfNeverSet(errorBitmap);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, File model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loadFailed = false;
                        return false;
                    }
                };

        ImageTarget target = new ImageTarget(file.getPath()) {

            @Override
            public void saveBitmapToPath(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition, String path) {
                // Ignores results whose path is not this file's path.
                if (path.equals(file.getPath())) {
                    if (message.isHidden()) {
                        if (imageView.getImagePreView() != null) {
                            imageView.setMaskImageBitmap(imageView.getImagePreView());
                        } else {
                            imageView.setMaskImageBitmap(ChatImages.placeholderBitmap());
                        }
                    } else {
                        loadFailed = false;
                        imageView.setMaskImageBitmap(bitmap);
                        imageView.hideDestructImage();
                    }
                }
            }
        };


        GlideImageLoader
                .create(context)
                .loadWithAnimation(
                        file,
                        getLayoutParams().width,
                        getLayoutParams().height,
                        ViewMediaUtils.loadDrawable(R.drawable.ml_received_image_holder),
                        ViewMediaUtils.loadDrawable(R.drawable.ml_received_image_holder),
                        requestListener,
                        target);
    }


    /**
     * Sets both the mask and the preview, and does nothing when the bitmap or the image view is
     * null.
     */
    private void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null && imageView != null) {
            imageView.setMaskImageBitmap(bitmap);
            imageView.setImagePreView(bitmap);
        }
    }

    /**
     * Clears the rounded image view's stored preview.
     */
    public void releaseImage() {
        getImageView().clearPreview();
    }


}
