package com.dorlavo.im.chat.photo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.google.common.base.Optional;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.DataUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.f.a.upload.FileUploadService;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatPreviewImage;
import com.dorlavo.im.chat.emoji.EditPictureView;
import com.dorlavo.im.chat.photo.event.EmptyMarker;
import com.dorlavo.im.chat.photo.event.EventBusProvider;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.animation.RoundProgressBar;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.redpacketui.utils.EventUtils;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.utils.CacheManager;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.ImageCachePrefs;
import com.dorlavo.im.utils.MediaSaver;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.Glide.ImageTarget;
import com.dorlavo.im.utils.Glide.progress.ProgressListener;
import com.dorlavo.im.utils.bitmapfun.ImageCache;
import com.dorlavo.im.utils.blur.BlurUtils;
import com.dorlavo.im.widget.CirCleProgressView;
import com.dorlavo.im.widget.ImageCirclePageAdapter;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The adapter callback interface supplies the page count and page views, and the popup listener
 * receives clicks from the long-press menu. Several protected methods here are empty hooks or
 * return fixed defaults, so they can be overridden: onForward, onExtraAction, onIntentLoaded,
 * onAnimating, onPageTypeChanged, onTransformEnd, isVideoPage and getLayoutId.
 */
public class PhotosViewActivity extends FragmentActivity implements ImageCirclePageAdapter.PageAdapterCallback, OnItemClickListener {
    /**
     * When false, onOpenMenu returns before it clears or shows the popup, so a long press does
     * nothing.
     */
    boolean menuEnabled = true;
    boolean hideForwardButton = false;
    boolean hideOptions = false;
    /**
     * Read from the intent and never copied. It also serves as the lock that initPageView and the
     * content-URI resolver task share, because that task rewrites entries in place from a Timer
     * thread.
     */
    List<String> photoUrls = null;
    HackyViewPager viewPager;
    AlertListDialog popupMenu;
    /**
     * True lets every page image fill its parent with FIT_CENTER. False gives each image a
     * centered square box as wide as the screen.
     */
    private boolean useOriginalSize = false;
    private Timer urlResolveTimer = null;
    private boolean needFullScreen;
    private boolean selectable = false;
    /**
     * Runs parallel to photoUrls. It starts as a full copy (every item selected), and an unchecked
     * item is stored as null at its index until onBackPressed drops the nulls.
     */
    private ArrayList<String> selectedUrls = new ArrayList<String>();
    private CheckBox selectCheckBox;
    private ImageCirclePageAdapter pageAdapter;
    private DisplayMetrics displayMetrics;
    private LayoutInflater layoutInflater;
    /**
     * Set by onPageSelected. The selection checkbox listener writes selectedUrls at this index.
     */
    private int currentIndex = 0;
    /**
     * The RectCache key used for any page that has no uuid in uuidList.
     */
    private String defaultUuid = "a1";
    /**
     * Screen bounds of the thumbnail the viewer was opened from, read from extras with -1 as the
     * default. enableTransform hands them to the image as the starting frame of the enter
     * transform.
     */
    private int localWidth, localHeight, localX, localY;
    private String previewString;
    private String introduceText;
    private Drawable placeholderDrawable;
    /**
     * Together with smallCacheHeight this is -1 unless the extras set it. Only when both are
     * positive does createPlaceholder rescale the placeholder to this size.
     */
    private int smallCacheWidth;
    private int smallCacheHeight;
    private boolean showSendButton; // 是否需要发送按钮
    List<String> imageTexts; // 与 photoUrls 对应的图片文字
    /**
     * Registered for a global broadcast, while taskReceiver goes through LocalBroadcastManager.
     * Each one is unregistered through the matching manager in onDestroy.
     */
    private VideoDownloadReceiver videoReceiver;
    private PhotoDownloadReceiver taskReceiver;
    private TextView resultText;
    /**
     * The play-icon bar of the last video page whose delayed timer fired. finishWithAnimation
     * hides it before the exit transform.
     */
    private RoundProgressBar currentProgressBar;
    private RelativeLayout mainBgLayout;
    protected Bitmap placeholderBitmap;
    protected String currentUuid;
    /**
     * Runs parallel to photoUrls and holds the message key for each page. initViews replaces a
     * null list with an empty one, and canAnimate and updatePageInfo depend on that.
     */
    protected List<String> uuidList = new ArrayList<>();
    protected boolean editViewHidden = true;
    protected EditPictureView editView;
    protected List<ContentEntry> chatItems;
    protected RelativeLayout bottomSendLayout;
    protected LinearLayout optionLayout;
    protected ChatType roomType;
    protected long roomId;
    /**
     * Maps a page URL to its image view when the video button is tapped. Both download receivers
     * look up finished URLs here to refresh the matching page.
     */
    private HashMap<String, ChatPreviewImage> pendingImages = new HashMap<String, ChatPreviewImage>();
    protected boolean scrollToBottomOnPause = false;
    /**
     * Moves from ready to startAnim when a load takes the animated path, and to endAnim when a
     * pending transform reports back. Only onCreate sets it back to ready, so later pages load
     * without the enter animation.
     */
    private AnimState animState = AnimState.ready;
    /**
     * Decoded from an intent ordinal in readIntentExtras. It changes canAnimate and decides
     * whether loadChatUuidList rebuilds uuidList.
     */
    private PreviewSource previewSource = PreviewSource.other;

    @Override
    public int getImageCirclePageCount() {
        // A null list counts as zero pages, which keeps the adapter safe before or without extras.
        return photoUrls == null ? 0 : photoUrls.size();
    }

    @Override
    public View initPageView(final int position) {
        // Each call inflates a fresh page view, because nothing is recycled between positions.
        final PageViewHolder holder = new PageViewHolder();
        inflateHolder(holder);

        enableHardwareLayer(holder.image);

        // A single tap anywhere on the image starts the same exit path as the back button.
        holder.image.setOnViewTapListener((view, x, y) -> finishWithAnimation());

        if (useOriginalSize) {
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // For example, a 1080 px wide screen gives a 1080 x 1080 box centered in the page.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.image.setLayoutParams(layoutParams);
        }

        String url;
        // Locked so the resolver task cannot swap this entry while it is being read. The raw entry
        // is then normalized by PhotoSelector.
        synchronized (photoUrls) {
            String rawUrl = photoUrls.get(position);
            url = PhotoSelector.getInstance().toNormalPath(rawUrl);
        }

        // By default this means the URL ends in .mp4. The position argument exists for overrides.
        final boolean isVideo = isVideoPage(url, position);

        holder.progressBar.setVisibility(View.GONE);

        // GIF pages get a white background and all other pages get black.
        if (FileUtils.isGifFile(url)) {
            holder.image.setBackGroundColor(Color.WHITE);
        } else {
            holder.image.setBackGroundColor(Color.BLACK);
        }

        if (SystemUtils.isHttpUrl(url)) {
            final String finalUrl;
            if (isVideo) {
                Logger.log2("是视频");
                // For a remote video that is not yet cached, a download already in flight is
                // reattached to this page's progress bar with a cancel icon. Otherwise a play icon
                // appears after the delay.
                if (!FileUtils.isFileAvailableInCache(url)) {
                    DownloadManager downloadManager = getDownloadManager();
                    if (downloadManager.isLoading(url)) {
                        holder.progressBar.showCancelIcon();
                        downloadManager.loadFile(url, holder.image, holder.progressBar, DownloadTask.unknownLength, Optional.absent());
                    } else {
                        //延迟300毫秒显示视频播放按钮
                        holder.progressBar.setStartProgress(false);
                        // Timer callbacks run off the main thread, so the view changes go through
                        // runOnUiThread. Recording currentProgressBar here lets the exit path hide
                        // the icon.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                PhotosViewActivity.this.runOnUiThread(() -> {
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.progressBar.showPlayIcon();
                                    currentProgressBar = holder.progressBar;
                                });
                            }
                        }, 300);
                    }
                } else {
                    //延迟300毫秒显示视频播放按钮
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            PhotosViewActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.progressBar.showPlayIcon();
                                    currentProgressBar = holder.progressBar;
                                }
                            });

                        }
                    }, 300);

                    holder.progressBar.setStartProgress(false);
                }

                // A video page shows a still derived from its URL. Every ".mp4" in the URL is
                // replaced, so ".../clip.mp4" becomes ".../clip.jpg" while the download hosts do
                // not report the resource as expired, and ".../clip.webp" once they do.
                if (!FileUploadService.getDownloadHosts().isResourceExpired(url)) {
                    finalUrl = url.replace(".mp4", ".jpg");
                } else {
                    finalUrl = url.replace(".mp4", ".webp");
                }
            } else {
                finalUrl = url;
            }

            // One handler per page ties progress messages to this page's CirCleProgressView.
            ProgressHandler progressHandler = new ProgressHandler((CirCleProgressView) holder.progressView);

            // A disk-cache file for the image or thumbnail URL means it can be decoded locally
            // instead of downloaded.
            String cachePath = com.lanvevo.android.cache.CacheManager.getInstance().getCachePath(finalUrl, false);
            final File file = new File(cachePath);
            if (FileUtils.isGifFile(finalUrl)) {
                // GIF pages hide the edit view and load through the GIF or keyed-progress loaders,
                // so they skip the enter transform.
                hideEditView();
                if (file.exists()) {
                    GlideImageLoader.create(PhotosViewActivity.this).loadAsGif(file, holder.image, ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image), ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image));
                } else {
                    loadImageWithProgress(progressHandler, finalUrl, holder.image);
                }
            } else {
                // Still images and video thumbnails get the preview-based placeholder, which is
                // shown while the full image decodes.
                Drawable placeholder = createPlaceholder();

                if (file.exists()) {
                    showCachedImage(holder.image, placeholder, file, finalUrl);
                } else {
                    loadPreviewImage(progressHandler, finalUrl, holder.image, placeholder, isVideo);
                }
            }
        } else {
            final String finalUrl = SystemUtils.isFileUrl(url) ? SystemUtils.toLocalPath(url) : url;

            if (isVideo) {
                // A local video shows the frame at 1 microsecond as its poster, with the play icon
                // visible at once and no delay.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(finalUrl);
                Bitmap bitmap = media.getFrameAtTime(1);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.showPlayIcon();
                holder.image.setImageBitmap(bitmap);
            } else {
                loadPhoto(holder.image, finalUrl);
            }
        }

        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The cache check is passed on so that the menu offers "save video" only for a
                // video that is already on disk.
                onOpenMenu(isVideo, FileUtils.isFileAvailableInCache(url), holder.image.getBitmap());
                return true;
            }
        });

        final ChatMessage chatMessage;

        // A message object is built only for video pages whose room type came in the extras, and
        // the lookup needs uuidList to have an entry at this position. Group chats read the stored
        // chat message, private chats read the chat item, and every other type reads the
        // secret-chat record, using its timestamp or falling back to roomId when the record is
        // missing.
        if (isVideo && roomType != null) {
            String videoUuid = uuidList.get(position);
            if (roomType == ChatType.GROUP_CHAT) {
                chatMessage = MessageConverter.buildLocalMessage(MemoryCache.getInstance().getChatMessage(roomId, videoUuid));
            } else if (roomType == ChatType.PRIVATE_CHAT) {
                chatMessage = MessageConverter.buildLocalFromChatMessage(MemoryCache.getInstance().getChatItem(videoUuid), roomId);
            } else {
                SecretChatSession record = MemoryCache.getInstance().getChatRecord(videoUuid);
                chatMessage = MessageConverter.buildLocalFromSecretMessage(record, null == record ? roomId : record.getTimestamp());
            }
        } else {
            chatMessage = null;
        }

        holder.progressBar.setOnClickListener(view -> {
            // Registering the image before the hand-off lets the download receivers refresh this
            // page when the video finishes. The value 1011 is the request code that
            // onActivityResult checks.
            pendingImages.put(photoUrls.get(position), holder.image);

            ViewMediaUtils.handleVideoClickAt(PhotosViewActivity.this,
                    photoUrls.get(position),
                    holder.image,
                    holder.progressBar,
                    chatMessage, 1011);
        });

        return holder.view;
    }

    /**
     * Returns true when CacheManager holds a cached bitmap, or when a preview string came in the
     * extras. An empty string still counts here because only null is checked.
     */
    private boolean hasPreviewImage() {
        boolean has = CacheManager.getInstance().getCachedBitmap() != null;

        if (!has) {
            has = previewString != null;
        }

        return has;
    }

    /**
     * The placeholder is chosen in this order: the bitmap CacheManager holds, then the hex preview
     * string decoded as JPEG and blurred with radius 5, then the stock holder drawable. Only the
     * first two are BitmapDrawables before any rescale.
     */
    private Drawable createPlaceholder() {
        Bitmap bitmap = CacheManager.getInstance().getCachedBitmap();
        Drawable placeholder;

        if (bitmap != null) {
            placeholder = new BitmapDrawable(null, bitmap);
        } else if (!StringUtils.isEmpty(previewString)) {
            Bitmap thumb = DataUtils.decodeJpegHex(previewString);
            bitmap = BlurUtils.blur(thumb, 5, false);
            placeholder = new BitmapDrawable(null, bitmap);
        } else {
            placeholder = placeholderDrawable;
        }

        if (smallCacheWidth > 0 && smallCacheHeight > 0) {
            placeholder = scaleDrawable(placeholder, smallCacheWidth, smallCacheHeight);
        }

        return placeholder;
    }

    /**
     * A Glide load keyed by the URL, with byte progress sent to the page's ProgressHandler. It is
     * used for remote GIFs that are not cached.
     */
    private void loadImageWithProgress(ProgressHandler progressHandler, String finalUrl, ImageView forImage) {
        GlideImageLoader.create(PhotosViewActivity.this).loadWithKey(finalUrl, forImage, new ProgressListener(progressHandler), R.drawable.ml_image_no_image);
    }

    /**
     * Each axis is stretched on its own, so the aspect ratio can change. For example, a 100 x 50
     * drawable scaled to 200 x 200 uses sx 2.0 and sy 4.0. A drawable that reports no intrinsic
     * size comes back unchanged.
     */
    private Drawable scaleDrawable(Drawable placeholder, int width, int height) {
        int intrinsicWidth = placeholder.getIntrinsicWidth();
        int intrinsicHeight = placeholder.getIntrinsicHeight();

        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            Bitmap bitmap = drawableToBitmap(placeholder);

            if (bitmap != null) {
                float sx = (float) width / intrinsicWidth;
                float sy = (float) height / intrinsicHeight;
                Matrix matrix = new Matrix();
                matrix.postScale(sx, sy);
                Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, intrinsicWidth, intrinsicHeight, matrix, true);
                placeholder = new BitmapDrawable(null, scaledBitmap);
            }
        }

        return placeholder;
    }

    /**
     * Renders any drawable into a new bitmap of its intrinsic size. Non-opaque drawables get
     * ARGB_8888 to keep alpha, and opaque ones use the cheaper RGB_565. A size of zero or less,
     * for example -1 from a color drawable, returns null.
     */
    private Bitmap drawableToBitmap(Drawable placeholder) {
        Bitmap bitmap = null;

        int intrinsicWidth = placeholder.getIntrinsicWidth();
        int intrinsicHeight = placeholder.getIntrinsicHeight();

        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, placeholder.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            placeholder.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            placeholder.draw(canvas);
        }

        return bitmap;
    }

    private void showCachedImage(final ChatPreviewImage image, final Drawable placeholder, final File file, final String finalUrl) {
        // canAnimate is read once, and a true result claims the animation at once by setting
        // startAnim, so other pages built now will not animate too.
        final boolean canAnimate = canAnimate();

        if (canAnimate) {
            animState = AnimState.startAnim;
        }

        // A failed decode still goes through displayBitmap with the bundled no-image bitmap, so
        // the enter transform runs either way. Returning false lets Glide apply its error drawable
        // as well.
        RequestListener requestListener = new RequestListener<File, Bitmap>() {

            @Override
            public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                Bitmap defaultBmp = BitmapFactory.decodeResource(PhotosViewActivity.this.getResources(), R.drawable.ml_image_no_image);

                displayBitmap(image, defaultBmp, canAnimate, finalUrl);

                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bmp, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        };

        GlideImageLoader.create(PhotosViewActivity.this).loadWithRequestListener(file, placeholder, ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image), requestListener, new ImageTarget(file, ImageTarget.getTargetSize(file)) {

            @Override
            public void saveBitmapToFile(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, File model) {
                // The reference comparison makes sure the bitmap belongs to this request's File
                // object before it is shown.
                if (model == file) {
                    displayBitmap(image, bitmap, canAnimate, finalUrl);
                }
            }
        });
    }

    /**
     * Loads a remote image or thumbnail that is not in the local cache path. With animation
     * allowed and a preview present, a disk-cache hit animates on decode. A miss shows the preview
     * at once, starts the transform right away, and holds back the full image until the transform
     * ends. Without a preview the full image animates when it arrives, and without animation it is
     * shown plainly.
     */
    private void loadPreviewImage(ProgressHandler progressHandler, final String finalUrl, final ChatPreviewImage image, final Drawable placeholder, final boolean isVideo) {
        final boolean canAnimate = canAnimate();

        if (canAnimate) {
            animState = AnimState.startAnim;

            if (hasPreviewImage()) {
                if (CacheManager.getInstance().hasDiskCache(finalUrl)) {
                    GlideImageLoader.create(PhotosViewActivity.this).loadWithPlaceholders(finalUrl, 0, 0, placeholder, ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image), new ImageTarget(finalUrl, ImageTarget.getTargetSize(finalUrl)) {

                        @Override
                        public void saveBitmapToPath(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, String model) {
                            if (model.equalsIgnoreCase(finalUrl)) {
                                displayBitmap(image, resource, true, finalUrl);
                            }
                        }
                    });
                } else {
                    Bitmap defaultBmp = null;

                    // Video pages put the stock video thumbnail over the preview. Other pages show
                    // the placeholder's own bitmap, which assumes createPlaceholder returned a
                    // BitmapDrawable.
                    if (isVideo) {
                        defaultBmp = ChatImageUtils.getDefaultVideoThumbnail(getApplicationContext());
                        image.setImageBitmap(defaultBmp);
                    } else {
                        defaultBmp = ((BitmapDrawable) placeholder).getBitmap();
                        image.setImageBitmap(defaultBmp);
                    }

                    enableTransform(image);

                    onAnimating(true);
                    // The transform starts from the thumbnail right away. Any mode reported back
                    // marks it finished, so the full image can then replace the preview without
                    // cutting the animation short.
                    image.setOnTransformListener(mode -> animState = AnimState.endAnim);

                    if (isVideo) {
                        ImageTarget target = new ImageTarget(finalUrl, ImageTarget.getTargetSize(finalUrl)) {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // If the transform is still running, the bitmap is shown after a
                                // single 300 ms delay, and the state is not checked again.
                                if (animState == AnimState.endAnim) {
                                    displayBitmap(image, resource, false, finalUrl);
                                } else {
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            PhotosViewActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    displayBitmap(image, resource, false, finalUrl);
                                                }
                                            });
                                        }
                                    }, 300);
                                }
                            }
                        };

                        GlideImageLoader.create(PhotosViewActivity.this).loadWithPlaceholders(finalUrl, 0, 0, placeholder, ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image), target);
                    } else {
                        ImageTarget target = new ImageTarget(finalUrl, ImageTarget.getTargetSize(finalUrl)) {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (animState == AnimState.endAnim) {
                                    displayBitmap(image, resource, false, finalUrl);
                                } else {
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            PhotosViewActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    displayBitmap(image, resource, false, finalUrl);
                                                }
                                            });
                                        }
                                    }, 300);
                                }
                            }
                        };

                        // On failure GlideProgressListener swaps in the decoded no-image bitmap,
                        // and the target callback swaps in the real image on success.
                        GlideImageLoader.create(PhotosViewActivity.this).loadWithRequestListener(finalUrl,
                                placeholder,
                                ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image),
                                new GlideProgressListener(progressHandler, image, BitmapFactory.decodeResource(PhotosViewActivity.this.getResources(), R.drawable.ml_image_no_image)),
                                target);
                    }
                }
            } else {
                ImageTarget target = new ImageTarget(finalUrl, ImageTarget.getTargetSize(finalUrl)) {

                    @Override
                    public void saveBitmapToPath(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, String model) {
                        if (model.equalsIgnoreCase(finalUrl)) {
                            displayBitmap(image, resource, true, finalUrl);
                        }
                    }
                };

                if (isVideo) {
                    // The default video thumbnail can be null, so it is set only when present. The
                    // BitmapDrawables built from it below still receive that value.
                    Bitmap defaultBmp = ChatImageUtils.getDefaultVideoThumbnail(getApplicationContext());

                    if (defaultBmp != null) {
                        image.setImageBitmap(defaultBmp);
                    }

                    GlideImageLoader.create(PhotosViewActivity.this).loadWithDiskListener(finalUrl,
                            new BitmapDrawable(defaultBmp),
                            new BitmapDrawable(defaultBmp),
                            new ProgressListener(progressHandler),
                            new GlideProgressListener(progressHandler, image, defaultBmp),
                            target);

                } else if ("https://cdn.example/system/1573735232_643225.png".equalsIgnoreCase(finalUrl)) {
                    // This one fixed URL is shown from the bundled logo drawable and is never
                    // downloaded.
                    image.setImageResource(R.drawable.logo_img);
                } else {
                    GlideImageLoader.create(PhotosViewActivity.this).loadWithDiskListener(finalUrl,
                            placeholder,
                            ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image),
                            new ProgressListener(progressHandler),
                            new GlideProgressListener(progressHandler, image, ViewMediaUtils.loadResourceBitmap(R.drawable.ml_image_no_image)),
                            target);
                }
            }
        } else {
            // Without animation the target shows the decoded bitmap with showAnimation false, and
            // everything else matches the animated branch.
            ImageTarget target = new ImageTarget(finalUrl, ImageTarget.getTargetSize(finalUrl)) {

                @Override
                public void saveBitmapToPath(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, String model) {
                    if (model.equalsIgnoreCase(finalUrl)) {
                        displayBitmap(image, resource, false, finalUrl);
                    }
                }
            };

            if (isVideo) {
                Bitmap defaultBmp = ChatImageUtils.getDefaultVideoThumbnail(getApplicationContext());

                if (defaultBmp != null) {
                    image.setImageBitmap(defaultBmp);
                }

                GlideImageLoader.create(PhotosViewActivity.this).loadWithDiskListener(finalUrl,
                        new BitmapDrawable(defaultBmp),
                        new BitmapDrawable(defaultBmp),
                        new ProgressListener(progressHandler),
                        new GlideProgressListener(progressHandler, image, defaultBmp),
                        target);
            } else {
                GlideImageLoader.create(PhotosViewActivity.this).loadWithDiskListener(finalUrl,
                        placeholder,
                        ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image),
                        new ProgressListener(progressHandler),
                        new GlideProgressListener(progressHandler, image, ViewMediaUtils.loadResourceBitmap(R.drawable.ml_image_no_image)),
                        target);
            }
        }
    }

    /**
     * Bounds must be set before enterTransform so that the transform starts from the thumbnail's
     * position. FIT_CENTER is the final layout it ends in.
     */
    private void enableTransform(ChatPreviewImage image) {
        image.setLocalBounds(localWidth, localHeight, localX, localY);
        image.enterTransform();
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    private DownloadManager getDownloadManager() {
        return DownloadManager.getInstance();
    }

    /**
     * In selection mode the null or empty slots are dropped, and the remaining URLs go back under
     * the same extra key the list arrived with. The EmptyMarker post happens right away, while the
     * exit itself runs 200 ms later.
     */
    @Override
    public void onBackPressed() {
        //多选返回列表
        if (selectable) {
            ArrayList<String> selectedList = new ArrayList<String>();
            for (String selectedUrl : selectedUrls) {
                if (!StringUtils.isEmpty(selectedUrl)) {
                    selectedList.add(selectedUrl);
                }
            }

            selectedUrls = selectedList;
            Intent intent = new Intent();
            intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", selectedUrls);
            setResult(RESULT_OK, intent);
        }

        finishWithAnimation();
        EventBusProvider.getEventBus().post(new EmptyMarker());
    }

    /**
     * The order matters. setupWindow has to inflate the layout before readIntentExtras finds the
     * checkbox, and initViews sets the placeholder drawable and uuidList before initViewPager
     * attaches the adapter that builds pages. Registration on the event bus happens before
     * super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventUtils.getInstance().register(this);

        super.onCreate(savedInstanceState);

        setupWindow();
        SystemUtils.setStatusBarTint(this);
        // readIntentExtras looks up selectCheckBox itself, because initViews runs after it.
        readIntentExtras();

        displayMetrics = SystemUtils.getDisplayMetrics(this);

        // Reset on every creation so that the first image loaded can animate again.
        animState = AnimState.ready;

        initViews();
        initForwardMenu();
        initViewPager();

        loadChatUuidList();
        registerVideoReceiver();
        registerTaskReceiver();
    }

    /**
     * Only a chat source rebuilds uuidList, from the keys of chatItems in order. When chatItems is
     * null the list is left empty, so no page has a uuid.
     */
    private void loadChatUuidList() {
        if (previewSource == PreviewSource.chat) {
            if (uuidList == null) {
                uuidList = new ArrayList<>();
            }
            uuidList.clear();

            if (chatItems != null) {
                for (int i = 0; i < chatItems.size(); i++) {
                    uuidList.add(chatItems.get(i).getKey());
                }
            }
        }
    }

    /**
     * requestWindowFeature must run before setContentView, which is called here, or Android
     * throws. Any failure while setting up the window is logged, and the layout is inflated
     * anyway.
     */
    private void setupWindow() {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //设置清除NAVIGATION_BAR_TRANSLUCENT_FLAG标志，以支持该特性。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && needFullScreen) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        setContentView(getLayoutId());

        // The background view is hidden during the exit transform and shown again when the enter
        // transform reports mode 1.
        mainBgLayout = findViewById(R.id.rlMainBg);
    }

    @Override
    public void onPopListItemClick(int index, ListItem listItem, int position) {
        // Index 0 saves the current page's media, 1 calls the onForward hook, and 2 calls
        // onExtraAction. Both hooks are empty in this class.
        switch (index) {
            case 0:
                //save
                saveMedia();
                break;
            case 1:
                onForward();
                break;
            case 2:
                onExtraAction();
                break;
            default:
                break;
        }
    }

    protected void onExtraAction() {
    }

    @Override
    protected void onDestroy() {
        // Cancels the content-URI resolver if it has not run yet.
        if (urlResolveTimer != null) {
            urlResolveTimer.cancel();
            urlResolveTimer = null;
        }

        EventUtils.getInstance().unRegister(this);

        // RectCache and the cached preview bitmap are shared singletons. Clearing them keeps the
        // next viewer from reusing this session's rects or preview.
        RectCache.getInstance().clearItems();

        CacheManager.getInstance().clearCachedBitmap();

        //清除缓存
        ImageCachePrefs.removeImagePreference(this, "image_preview_key");

        unregisterVideoReceiver();
        unregisterTaskReceiver();

        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The chat cache listener is added in onResume, so it is registered only while the
        // activity is in the foreground.
        ChatCacheManager.getInstance().removeListener(this);
        if (isFinishing()) {
            // A finishing activity has no system transition, because the exit transform has
            // already animated it.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The index is stored under this key by onSaveInstanceState.
        viewPager.setCurrentItem(savedInstanceState.getInt("SAVED_KEY_CURRENT_ITEM"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatCacheManager.getInstance().addListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved before the pager exists, and the restore side then reads the Bundle
        // default of 0.
        if (viewPager != null) {
            outState.putInt("SAVED_KEY_CURRENT_ITEM", viewPager.getCurrentItem());
        }
    }

    public String getCachePath(String url) {
        return ImageDownloader.getLocalPath(url);
    }

    public void onForward() {
    }

    /**
     * The popup is cleared and rebuilt on each long press. A video gets a save item only if it is
     * cached, and forward is added unless hidden by the extra. Paging is disabled while the menu
     * is open and turned back on by the dismiss listener.
     */
    public void onOpenMenu(boolean isVideo, boolean videoAvailable, Bitmap bitmap) {
        if (!menuEnabled)
            return;

        popupMenu.clear();

        if (isVideo) {
            if (videoAvailable) {
                popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.save_video), 0);
            }
        } else {
            popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.save_picture), 0);
        }

        if (!hideForwardButton) {
            popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.forward), 1);
        }

        popupMenu.setOnDismissListener(() -> setPagingEnabled(true));

        popupMenu.show();
        setPagingEnabled(false);
    }

    protected void setPagingEnabled(boolean enabled) {
        viewPager.setPagingEnabled(enabled);
    }

    /**
     * Loads a local file. GIFs use the GIF loader, with placeholderBitmap as the placeholder when
     * it is set. An existing regular file decodes into a target that shows it through
     * displayBitmap, animated when canAnimate allows, and a missing path shows the no-image icon
     * on white.
     */
    private void loadPhoto(final ChatPreviewImage image, final String url) {
        if (FileUtils.isGifFile(url)) {
            onAnimating(true);
            hideEditView();

            if (placeholderBitmap != null) {
                GlideImageLoader.create(PhotosViewActivity.this).loadAsGif(url, image, new BitmapDrawable(getResources(), placeholderBitmap), ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image));
            } else {
                GlideImageLoader.create(PhotosViewActivity.this).loadAsGif(url, image, null, ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image));
            }
        } else {
            File temp = new File(url);
            if (temp.exists() && temp.isFile()) {
                if (placeholderBitmap != null) {
                    ImageTarget target;

                    if (canAnimate()) {
                        animState = AnimState.startAnim;
                        target = new ImageTarget(url, ImageTarget.getTargetSize(url)) {

                            @Override
                            public void saveBitmapToPath(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, String model) {
                                // The model check drops results that belong to a different path.
                                if (url.equalsIgnoreCase(model)) {
                                    displayBitmap(image, resource, true, url);
                                }
                            }
                        };
                    } else {
                        target = new ImageTarget(url, ImageTarget.getTargetSize(url)) {

                            @Override
                            public void saveBitmapToPath(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, String model) {
                                if (url.equalsIgnoreCase(model)) {
                                    displayBitmap(image, resource, false, url);
                                }
                            }
                        };
                    }

                    GlideImageLoader.create(PhotosViewActivity.this).loadWithPlaceholders(url, 0, 0, new BitmapDrawable(getResources(), placeholderBitmap), ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image), target);
                } else {
                    // Without placeholderBitmap the preview-based placeholder from
                    // createPlaceholder is used instead, and the animation choice is the same.
                    Drawable placeholder = createPlaceholder();
                    ImageTarget target;

                    if (canAnimate()) {
                        animState = AnimState.startAnim;
                        target = new ImageTarget(url, ImageTarget.getTargetSize(url)) {

                            @Override
                            public void saveBitmapToPath(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, String model) {
                                if (url.equalsIgnoreCase(model)) {
                                    displayBitmap(image, resource, true, url);
                                }
                            }
                        };
                    } else {
                        target = new ImageTarget(url, ImageTarget.getTargetSize(url)) {

                            @Override
                            public void saveBitmapToPath(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation, String model) {
                                if (url.equalsIgnoreCase(model)) {
                                    displayBitmap(image, resource, false, url);
                                }
                            }
                        };
                    }

                    GlideImageLoader.create(PhotosViewActivity.this).loadWithPlaceholders(url, 0, 0, placeholder, ViewMediaUtils.loadDrawable(R.drawable.ml_image_no_image), target);
                }
            } else {
                image.setBackGroundColor(Color.WHITE);
                image.setImageResource(R.drawable.ml_image_no_image);
            }
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_large_photo_pager;
    }

    private void inflateHolder(PageViewHolder holder) {
        // Inflated with no parent. initPageView replaces the image's layout params afterwards.
        holder.view = layoutInflater.inflate(R.layout.item_personalphotosview, null);
        holder.image = holder.view.findViewById(R.id.ivPhoto);
        holder.progressView = holder.view.findViewById(R.id.viewProgress);
        holder.progressBar = holder.view.findViewById(R.id.videoPlayIcon);
        // Each page starts with its progress bar in the non-progress state, and the video branches
        // switch it to a play or cancel icon.
        holder.progressBar.setStartProgress(false);
    }

    protected void readIntentExtras() {
        // Int extras default to -1, so the size and bounds checks elsewhere treat missing values
        // as unset. NEED_FULL_SCREEN defaults to true.
        useOriginalSize = getIntent().getBooleanExtra("INTENT_KEY_USEORIGINALSIZE", false);
        photoUrls = getIntent().getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
        imageTexts = getIntent().getStringArrayListExtra("INTENT_KEY_IMAGE_TEXT");
        uuidList = getIntent().getStringArrayListExtra("INTENT_KEY_PASSPHOTOUUIDLIST");
        selectable = getIntent().getBooleanExtra("INTENT_KEY_DISSELECTED", false);
        showSendButton = getIntent().getBooleanExtra("CHAT_LARGE_IMAGE_NEED_SEND_BUTTON", false);
        smallCacheWidth = getIntent().getIntExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_WIDTH", -1);
        smallCacheHeight = getIntent().getIntExtra("CHAT_LARGE_IMAGE_SMALL_CACHE_HEIGHT", -1);
        localWidth = getIntent().getIntExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", -1);
        localHeight = getIntent().getIntExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", -1);
        localX = getIntent().getIntExtra("CHAT_LARGE_IMAGE_lOCALX", -1);
        localY = getIntent().getIntExtra("CHAT_LARGE_IMAGE_lOCALY", -1);
        roomType = (ChatType) getIntent().getSerializableExtra("ROOM_TYPE");
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1);
        previewString = getIntent().getStringExtra("CHAT_LARGE_IMAGE_PRWVIEW_STRING");
        needFullScreen = getIntent().getBooleanExtra("NEED_FULL_SCREEN", true);
        introduceText = getIntent().getStringExtra("CHAT_LARGE_IMAGE_PRWVIEW_INTRODUCE");
        scrollToBottomOnPause = getIntent().getBooleanExtra("IsScrollBarAtBottomInPause", false);
        // The extra is an ordinal into PreviewSource, where 0 is other and 1 is chat. A value
        // outside 0..4 throws ArrayIndexOutOfBoundsException.
        previewSource = PreviewSource.values()[getIntent().getIntExtra("INTENT_KEY_PREVIEWSOURCE", 0)];

        hideOptions = getIntent().getBooleanExtra("HIDE_PHOTO_OPTION", false);

        // The hook runs after every extra is read but before the empty-list check.
        onIntentLoaded();

        // An empty list finishes at once and skips the rest of the extras setup.
        if (photoUrls == null || photoUrls.size() == 0) {
            onBackPressed();
            return;
        }

        if (selectable) {
            // Every item starts selected. The listener marks or clears only the current index, and
            // onPageSelected restores the box from selectedUrls.
            selectCheckBox = findViewById(R.id.cbSelected);
            selectCheckBox.setVisibility(View.VISIBLE);
            selectedUrls.addAll(photoUrls);
            selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedUrls.set(currentIndex, photoUrls.get(currentIndex));
                    } else {
                        selectedUrls.set(currentIndex, null);
                    }
                }
            });
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (photoUrls != null) {
                    ListIterator<String> iterator = photoUrls.listIterator();
                    while (iterator.hasNext()) {
                        String path = iterator.next();
                        if (path.startsWith("content://")) {
                            Uri uri = Uri.parse(path);
                            path = ChatImageUtils.queryDataPath(PhotosViewActivity.this, uri);
                            synchronized (photoUrls) {
                                iterator.set(path);
                            }
                        }
                    }
                }
            }
        };

        urlResolveTimer = new Timer();
        urlResolveTimer.schedule(task, 1000L);
    }

    protected void onIntentLoaded() {
    }

    private void initForwardMenu() {
        // Read here rather than in readIntentExtras. onOpenMenu checks it each time it runs.
        hideForwardButton = getIntent().getBooleanExtra("hide_forward_button", false);

        popupMenu = new AlertListDialog(this);
        popupMenu.setOnItemClickListener(this);
    }

    protected void initViewPager() {
        layoutInflater = LayoutInflater.from(this);
        viewPager = findViewById(R.id.vpPhotoView);
        pageAdapter = new ImageCirclePageAdapter(this);
        viewPager.setAdapter(pageAdapter);
        // updatePageInfo runs before currentIndex changes, so any override of it still sees the
        // old index in that field.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePageInfo(position);
                currentIndex = position;
                if (selectable) {
                    selectCheckBox.setChecked(!StringUtils.isEmpty(selectedUrls.get(position)));
                }
            }
        });

        if (getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when "index" is absent, so the pager opens on the first page
            // and updatePageInfo still runs for it.
            int index = getIntent().getExtras().getInt("index");
            if (index >= 0) {
                viewPager.setCurrentItem(index);
                updatePageInfo(index);
            }
        }
    }

    protected void initViews() {
        selectCheckBox = findViewById(R.id.cbSelected);
        placeholderDrawable = getResources().getDrawable(R.drawable.ml_received_image_holder);
        TextView sendBtn = findViewById(R.id.tvSendBtn);
        TextView introduceTv = findViewById(R.id.tvIntruduceText);
        bottomSendLayout = findViewById(R.id.rlBottomSend);
        resultText = findViewById(R.id.tvShowResult);
        optionLayout = findViewById(R.id.ll_option);
        // The option bar is visible, with its buttons wired, when the HIDE_PHOTO_OPTION extra is
        // true, and hidden otherwise.
        if (optionLayout != null) {
            if (hideOptions) {
                optionLayout.setVisibility(View.VISIBLE);
                bindOptionButtons(optionLayout);
            } else {
                optionLayout.setVisibility(View.GONE);
            }
        }

        if (bottomSendLayout != null && hasNavigationBar(this)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomSendLayout.getLayoutParams();
            // Lifts the send bar above the navigation bar. For example, an inset of 126 px gives a
            // bottom margin of 146 px.
            params.setMargins(0, 0, 0, 20 + getBottomInset());
            bottomSendLayout.setLayoutParams(params);
        }

        if (introduceText != null && introduceTv != null) {
            introduceTv.setVisibility(View.VISIBLE);
            introduceTv.setText(introduceText);
        }

        if (sendBtn != null && showSendButton) {
            sendBtn.setVisibility(View.VISIBLE);
            // The send button reports RESULT_OK and then runs the same path as back. In selection
            // mode that path replaces the result with the selected list.
            sendBtn.setOnClickListener((view) -> {
                setResult(Activity.RESULT_OK);
                onBackPressed();
            });
        }

        if (imageTexts != null && !imageTexts.isEmpty()) {
            // Turned on here when any texts exist. updatePageInfo then hides or fills it for each
            // page.
            resultText.setVisibility(View.VISIBLE);
        }

        if (uuidList == null) {
            uuidList = new ArrayList<>();
        }
    }

    private void bindOptionButtons(View optionLayout) {
        // Request codes 302 for the camera and 202 for the album are matched in onActivityResult,
        // which passes each result on to ImageCropHelper. Taking a photo needs mounted external
        // storage.
        RelativeLayout rlTakePhoto = optionLayout.findViewById(R.id.rl_take_photo);
        rlTakePhoto.setOnClickListener(view -> {
            ImageCropHelper cropHelper = ImageCropHelper.getInstance(this);

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cropHelper.captureImage(302);
            } else {
                ToastUtil.showToastResource(this, R.string.no_sdcard);
            }
        });

        RelativeLayout rlSelectPhoto = optionLayout.findViewById(R.id.rl_select_photo);
        rlSelectPhoto.setOnClickListener(view -> {
            ImageCropHelper cropHelper = ImageCropHelper.getInstance(this);
            cropHelper.pickFromAlbum(202);
        });

        RelativeLayout rlDeletePhoto = optionLayout.findViewById(R.id.rl_delete_photo);
        // Delete returns the flag extra and finishes at once, with no exit transform.
        rlDeletePhoto.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.putExtra("PHOTO_OPTION_DELETE_PHOTO", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    protected void onAnimating(boolean show) {
    }

    protected boolean isVideoPage(String url, int position) {
        return url.endsWith(".mp4");
    }

    /**
     * Leaves fullscreen, optionally broadcasts the scroll request, and then after 200 ms picks an
     * exit. GIFs, empty images and landscape finish plainly. If RectCache is empty, the image
     * shrinks to the screen center. Otherwise it shrinks to the rect saved for the current key, or
     * to the center when that rect is missing or sits at the origin.
     */
    protected void finishWithAnimation() {
        disableFullscreen();

        if (scrollToBottomOnPause) {
            Intent intent = new Intent();
            intent.setAction("NEEDSCORLLTOBOTTOM");
            LocalBroadcaster.getInstance().sendBroadcast(intent);
        }

        ThreadUtils.runDelayed(new Runnable() {

            @Override
            public void run() {

                if (currentProgressBar != null) {
                    currentProgressBar.setVisibility(View.GONE);
                }

                if (pageAdapter != null && pageAdapter.getCurrentView() != null) {
                    final ChatPreviewImage image = pageAdapter.getCurrentView().findViewById(R.id.ivPhoto);
                    Drawable drawable = image.getDrawable();

                    if (drawable != null && drawable instanceof GifDrawable) {
                        exitWithAnimation(null, ExitMode.finish, null);
                    } else if (drawable == null) {
                        exitWithAnimation(null, ExitMode.finish, null);
                    } else {
                        mainBgLayout.setVisibility(View.INVISIBLE);

                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//检测屏幕方向
                            sendNavBarBroadcast(true);
                            exitWithAnimation(null, ExitMode.finish, null);
                        } else {
                            String rectKey = RectCache.getInstance().getKey();
                            int screenW = SystemUtils.getScreenWidth();
                            int screenH = SystemUtils.getScreenHeight();
                            // A zero-size rect at the screen center. For example, a 1080 x 1920
                            // screen gives left and right 540 and top and bottom 960.
                            Rect defaultRect = new Rect(screenW / 2, screenH / 2, screenW / 2, screenH / 2);

                            if (RectCache.getInstance().getItems().size() == 0) {
                                exitWithAnimation(image, ExitMode.finish, defaultRect);
                            } else {
                                Rect rect = RectCache.getInstance().findRect(rectKey);

                                // A rect whose left and top are both 0 counts as missing and falls
                                // through to the center rect.
                                if (rect != null && (rect.left != 0 || rect.top != 0)) {
                                    if (rectKey.equalsIgnoreCase(defaultUuid)) {
                                        exitWithAnimation(image, ExitMode.backToOherPosition, rect);
                                    } else {
                                        exitWithAnimation(image, ExitMode.backToOherPosition, rect);
                                    }
                                } else {
                                    exitWithAnimation(image, ExitMode.backToOherPosition, defaultRect);
                                }
                            }
                        }
                    }
                } else {
                    exitWithAnimation(null, ExitMode.finish, null);
                }
            }
        }, 200);
    }

    /**
     * Plain finish shows the navigation bar again and ends right away. Both transform modes wait
     * for the image listener to report mode 2 before they do the same. Only the rect mode passes a
     * target rect, which must then be non-null.
     */
    private void exitWithAnimation(ChatPreviewImage image, ExitMode exitMode, Rect rect) {
        if (exitMode == ExitMode.finish) {
            sendNavBarBroadcast(true);
            finish();
        } else if (exitMode == ExitMode.backToOwnPosition) {
            image.setOnTransformListener(new ChatPreviewImage.TransformListener() {
                @Override
                public void onTransform(int mode) {
                    if (mode == 2) {
                        sendNavBarBroadcast(true);
                        finish();
                    }
                }
            });

            image.exitTransform();
        } else {
            image.setOnTransformListener(new ChatPreviewImage.TransformListener() {
                @Override
                public void onTransform(int mode) {
                    if (mode == 2) {
                        sendNavBarBroadcast(true);
                        finish();
                    }
                }
            });

            image.exitToRect(rect.width(), rect.height(), rect.left, rect.top);
        }
    }

    protected void updatePageInfo(int currentIndex) {
        // Nothing updates unless the index is inside photoUrls. An index outside uuidList falls
        // back to the default uuid below.
        if (photoUrls != null && currentIndex < photoUrls.size()) {

            String path = photoUrls.get(currentIndex);
            // The hook receives false for GIF pages and true for all others.
            onPageTypeChanged(!FileUtils.isGifFile(path));

            if (uuidList != null && currentIndex < uuidList.size()) {
                currentUuid = uuidList.get(currentIndex);
                // RectCache's key is what finishWithAnimation uses to find where the current
                // page's thumbnail sits.
                RectCache.getInstance().setKey(currentUuid);
            } else {
                currentUuid = defaultUuid;
                RectCache.getInstance().setKey(currentUuid);
            }

            if (bottomSendLayout == null || resultText == null) {
                return;
            }

            if (imageTexts != null && currentIndex < imageTexts.size()) {
                String text = imageTexts.get(currentIndex);

                // Blank or whitespace-only text hides the caption and makes the bar transparent.
                // Other text is shown over 50% black. This assumes the entry is not null.
                if (StringUtils.isEmpty(text.trim())) {
                    resultText.setVisibility(View.GONE);
                    bottomSendLayout.setBackgroundColor(0);
                } else {
                    resultText.setText(imageTexts.get(currentIndex));
                    resultText.setVisibility(View.VISIBLE);
                    bottomSendLayout.setBackgroundColor(Color.parseColor("#80000000"));
                }
            } else {
                resultText.setVisibility(View.GONE);
                bottomSendLayout.setBackgroundColor(0);
            }
        }
    }

    private void saveMedia() {
        // Saves the page the pager currently shows. Video is detected from the .mp4 suffix
        // directly, not through isVideoPage, and nothing is saved unless external storage is
        // mounted.
        String url = photoUrls.get(viewPager.getCurrentItem());
        boolean isVideo = url.endsWith(".mp4");

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (isVideo) {
                MediaSaver.saveVideo(this, url);
            } else {
                if (FileUtils.isGifFile(url)) {
                    MediaSaver.saveGif(this, url);
                } else {
                    MediaSaver.saveImage(this, url);
                }
            }
        } else {
            ToastUtil.showToastResource(this, R.string.toast_sdcard_error);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableHardwareLayer(ImageView view) {
        // Hardware layers exist from API 11 on, which is why the check is greater than 10.
        if (SystemUtils.getSdkInt() > 10) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    private boolean canAnimate() {
        // Chat, recent-image and photo-show sources need only the ready state. Every other source
        // also needs a non-empty uuidList, since without uuids there is no thumbnail rect to
        // animate from or back to.
        if (previewSource == PreviewSource.chat || previewSource == PreviewSource.recentlyImage || previewSource == PreviewSource.photoShow) {
            return animState == AnimState.ready;
        } else {
            return animState == AnimState.ready && uuidList.size() != 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Cases 202 and 302 finish the album pick and the camera capture that
                // bindOptionButtons started. Case 102 passes its data straight through as this
                // activity's result.
                case 202:
                    ImageCropHelper cropHelper = ImageCropHelper.getInstance(this);
                    cropHelper.onPickResult(data);
                    break;
                case 302:
                    ImageCropHelper cropHelper1 = ImageCropHelper.getInstance(this);
                    cropHelper1.cropCapturedFile();
                    break;
                case 102:
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        }

        //如果全屏模态页面back，关闭上层
        if (requestCode == 1011 && data != null) {
            boolean closeLastPage = data.getBooleanExtra("VIDEO_EXTRA_CLOSE_LAST_PAGE", false);
            if (closeLastPage) {
                finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * What 1 carries arg1 as bytes done and arg2 as the total. For example, 512 of 2048 gives 25%,
     * and a total of 0 gives 0%. When the two are equal the ring is hidden.
     */
    private void handleProgressMessage(Message msg, CirCleProgressView progressView) {
        switch (msg.what) {
            case 1: {
                int percent = msg.arg2 == 0 ? 0 : msg.arg1 * 100 / msg.arg2;
                if (progressView != null) {
                    progressView.setVisibility(View.VISIBLE);
                    progressView.setProgress(percent);

                    if (msg.arg1 == msg.arg2) {
                        progressView.setVisibility(View.GONE);
                    }
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * Progress messages arrive on the handler's thread and touch views, so messages that come
     * after destroy, or after finishing on releases before API 18 where isDestroyed is missing,
     * are dropped.
     */
    private class ProgressHandler extends Handler {

        final CirCleProgressView progressView;

        ProgressHandler(CirCleProgressView imageView) {
            progressView = imageView;
        }

        public void show() {
            progressView.setVisibility(View.VISIBLE);
        }

        public void hide() {
            progressView.setVisibility(View.GONE);
        }

        @Override
        public void handleMessage(Message msg) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!isDestroyed()) {
                    super.handleMessage(msg);
                    handleProgressMessage(msg, progressView);
                }
            } else {
                if (!isFinishing()) {
                    super.handleMessage(msg);
                    handleProgressMessage(msg, progressView);
                }
            }
        }
    }

    protected void hideEditView() {
        if (editView != null) {
            // Sets the view's visibility to the opposite of editViewHidden, which defaults to
            // true, so the edit view stays hidden. It does nothing until editView is assigned.
            ViewMediaUtils.setViewsVisible(!editViewHidden, editView);
        }
    }

    /**
     * Glide listener for the network loaders. Errors adjust the progress ring and show the
     * fallback bitmap. Both callbacks return false so that Glide's own error and success handling
     * still runs.
     */
    class GlideProgressListener implements RequestListener {
        ProgressHandler progressHandler;
        ChatPreviewImage image;
        Bitmap placeholder;

        public GlideProgressListener(ProgressHandler progressHandler, ChatPreviewImage image, Bitmap placeholder) {
            this.progressHandler = progressHandler;
            this.image = image;
            this.placeholder = placeholder;
        }

        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            // Without a network connection, a failed load keeps the progress ring visible.
            if (!SystemUtils.isNetworkConnected()) {
                progressHandler.show();
            } else {
                progressHandler.hide();
            }

            // Any load error replaces the image with the fallback bitmap given at construction,
            // when both are present.
            if (image != null && placeholder != null) {
                image.setImageBitmap(placeholder);
            }

            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    }

    /**
     * Bitmaps larger than the screen are scaled down before display, and the result is cached
     * weakly by URL. For a 1080 x 1920 screen, 3000 x 4000 gives a width of 1440, which is clamped
     * to 1080, so the bitmap becomes 1080 x 1920. A 2000 x 1000 bitmap is not too tall, so its
     * height becomes 540 and it becomes 1080 x 540. A null bitmap shows nothing.
     */
    private void displayBitmap(final ChatPreviewImage image, final Bitmap resource, final boolean showAnimation, final String url) {
        if (resource != null) {
            int height = ActivityUtils.getScreenHeight();
            int width = ActivityUtils.getScreenWidth();
            int bitmapWidth = resource.getWidth();
            int bitmapHeight = resource.getHeight();

            if (bitmapWidth > width || bitmapHeight > height) {
                // A weak-cache hit skips the rescale. The entry can disappear between the check
                // and the second lookup.
                if (CacheManager.getInstance().getWeakBitmap(url) != null) {
                    setPreviewBitmap(image, CacheManager.getInstance().getWeakBitmap(url), showAnimation);
                } else {
                    PhotosViewActivity.this.runOnUiThread(() -> {
                        Bitmap bitmap;

                        if (bitmapHeight > height) {
                            int w = bitmapWidth * height / bitmapHeight;

                            if (w > width) {
                                w = width;
                            }

                            bitmap = ViewMediaUtils.scaleBitmap(resource, w, height);
                        } else {
                            int h = width * bitmapHeight / bitmapWidth;

                            if (h > height) {
                                h = height;
                            }

                            bitmap = ViewMediaUtils.scaleBitmap(resource, width, h);
                        }

                        CacheManager.getInstance().putWeakBitmap(url, bitmap);

                        setPreviewBitmap(image, bitmap, showAnimation);
                    });
                }
            } else {
                setPreviewBitmap(image, resource, showAnimation);
            }
        }
    }

    /**
     * When animated, the enter transform starts from the thumbnail bounds and the navigation bar
     * is hidden. When the image reports mode 1, the black background appears and the
     * onTransformEnd hook runs.
     */
    private void setPreviewBitmap(ChatPreviewImage image, Bitmap resource, boolean showAnimation) {
        image.setImageBitmap(resource);

        if (showAnimation) {
            onAnimating(true);
            enableTransform(image);
            sendNavBarBroadcast(false);
            image.setOnTransformListener(mode -> {
                if (mode == 1) {
                    mainBgLayout.setVisibility(View.VISIBLE);
                    hideEditView();
                    onTransformEnd();
                }
            });
        }
    }

    protected void onPageTypeChanged(boolean enabled) {
    }

    private void disableFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    private void sendNavBarBroadcast(boolean show) {
        // Sent as a normal broadcast. It carries SHOW on every exit path and HIDE when the enter
        // transform starts.
        String mTabBarValue = show ? "HIDE_NAVI_BAR_SHOW" : "HIDE_NAVI_BAR_HIDE";
        Intent intent = new Intent();
        intent.putExtra("NAVI_TAB_BAR_VALUE", mTabBarValue);
        intent.setAction("NAVI_TAB_BAR_KEY");
        sendBroadcast(intent);
    }

    protected void onTransformEnd() {
    }

    private void registerVideoReceiver() {
        // Fires when a video download finishes, which lets its page switch to the cached still
        // through VideoDownloadReceiver.
        IntentFilter receiverFilter = new IntentFilter("VIDEO_DOWNLOAD_TAG");
        videoReceiver = new VideoDownloadReceiver();
        registerReceiver(videoReceiver, receiverFilter);
    }

    private void unregisterVideoReceiver() {
        if (videoReceiver != null) {
            unregisterReceiver(videoReceiver);
        }
    }

    private void registerTaskReceiver() {
        IntentFilter receiverFilter = new IntentFilter("TASK_DOWNLOAD_TAG");
        taskReceiver = new PhotoDownloadReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(taskReceiver, receiverFilter);
    }

    private void unregisterTaskReceiver() {
        if (taskReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(taskReceiver);
        }
    }

    /**
     * The framework flag config_showNavigationBar is read first. The emulator property
     * qemu.hw.mainkeys, read through reflection, overrides it: "1" means no bar, "0" means a bar,
     * and any other value keeps the framework flag.
     */
    protected boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        boolean hasNavBar = false;

        if (id > 0) {
            hasNavBar = resources.getBoolean(id);
        }

        // 读取系统属性失败时按有导航栏处理
        boolean result = true;

        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {
                result = false;
            } else if ("0".equals(navBarOverride)) {
                result = true;
            } else {
                result = hasNavBar;
            }
        } catch (Exception e) {

        }

        return result;
    }

    protected int getBottomInset() {
        // A reported height of 0 falls back to 100 dp converted to pixels, so the send bar still
        // clears the bottom edge.
        float navBarHeight = getNavigationBarHeight(this);

        if (navBarHeight == 0.0f) {
            navBarHeight = ViewMediaUtils.dpToPx(100.0f);
        }

        return (int) navBarHeight;
    }

    public int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        // The platform dimension navigation_bar_height is looked up by name.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Plain view holder, filled by inflateHolder for a single page.
     */
    private static class PageViewHolder {
        View view;
        ChatPreviewImage image;
        RoundProgressBar progressBar;
        View progressView;
    }

    /**
     * The intent passes the ordinal, so the order of these constants is part of the contract with
     * callers.
     */
    public enum PreviewSource {
        other,
        chat,
        photoShow,
        recentlyImage,
        sendImageAlbum
    }

    /**
     * Tracks the single enter animation that each creation of the activity allows.
     */
    private enum AnimState {
        ready,
        startAnim,//开始动画
        endAnim//结束动画
    }

    /**
     * finish ends without a transform, and the other two run a transform before finishing. Only
     * backToOherPosition is chosen in finishWithAnimation.
     */
    private enum ExitMode {
        finish,
        backToOwnPosition,
        backToOherPosition
    }

    private class VideoDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only pages that registered in pendingImages react. A finished download whose cache
            // file exists is decoded and shown through showCachedImage with no placeholder.
            String url = intent.getStringExtra("VIDEO_DOWNLOAD_FINISH_URL");
            ChatPreviewImage currentView = pendingImages.get(url);

            if (currentView != null) {
                String cachePath = com.lanvevo.android.cache.CacheManager.getInstance().getCachePath(url, false);
                File file = new File(cachePath);

                if (file.exists()) {
                    showCachedImage(currentView, null, file, url);
                }
            }
        }
    }

    private class PhotoDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Requires a registered page and a true success flag. For a video, a frame is taken
            // from the downloaded file and stored in ImageCache under the URL with its extension
            // replaced by .jpg, and the page then shows the cached file for that still URL.
            String url = intent.getStringExtra("TASK_DOWNLOAD_FINISH_URL");
            ChatPreviewImage currentView = pendingImages.get(url);

            if (currentView != null && intent.getBooleanExtra("TASK_DOWNLOAD_FINISH_STATE", false)) {
                String oldUrl = url;

                if (url.endsWith(".mp4")) {
                    String resolveUrl = NetUtils.resolveUrl(url);
                    String cachePath = com.lanvevo.android.cache.CacheManager.getInstance().getCachePath(resolveUrl, true);
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    // The frame is read from the cache path of the resolved URL, which is passed
                    // to getCachePath with true. The still is then looked up with false.
                    media.setDataSource(cachePath);
                    Bitmap bitmap = media.getFrameAtTime(1);

                    if (bitmap != null) {
                        oldUrl = url.replace(FormatUtil.getFileExtension(url), ".jpg");
                        ImageCache.getInstance().addBitmapToCache(oldUrl, bitmap);
                    }
                }

                String cachePath = com.lanvevo.android.cache.CacheManager.getInstance().getCachePath(oldUrl, false);
                File file = new File(cachePath);

                if (file.exists()) {
                    showCachedImage(currentView, null, file, oldUrl);
                }
            }
        }
    }
}
