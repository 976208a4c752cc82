/*
 * Previews one chat background passed in the intent and, on confirmation, returns it to the
 * caller. onCreate reads the item, finds the views and attaches listeners, then shows the image: a
 * cached bitmap for local items, a bundled drawable for the default item, or a download whose
 * progress drives a round progress bar. The bottom bar with the quit and confirm buttons stays
 * hidden until the default image is shown or a download finishes. Confirming either posts the item
 * as an event or saves the bitmap to disk on a task queue and finishes with the chosen path and
 * item as the result.
 */
package com.dorlavo.im.setting.myself.chatsetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.o.a.b.b.a.c.b.ImageUrls;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.FullScreenImageView;
import com.dorlavo.im.chat.photo.MultiSelectAlbumActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.animation.RoundProgressBar;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.redpacketui.utils.EventUtils;
import com.dorlavo.im.setting.myself.chatsetting.ChatRoomBackgroundSettingActivity.BackgroundItem;
import com.dorlavo.im.setting.myself.chatsetting.ChatRoomBackgroundSettingActivity.BackgroundType;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.bitmapfun.ImageCache;

/**
 * Comment: 聊天背景，预览
 */

public class ChatBgPreviewActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {
    /**
     * Width thresholds used by resolveImagePath to pick an image size for the screen; only the
     * widths are compared.
     */
    private static final ImageSize SIZE_LARGE = new ImageSize(1080, 1554);
    private static final ImageSize SIZE_MEDIUM = new ImageSize(720, 1026);
    private static final ImageSize SIZE_SMALL = new ImageSize(540, 820);

    private static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }
    }

    private Button quitButton;
    private Button confirmButton;
    private FullScreenImageView previewImage;
    private RoundProgressBar progressBar;
    private LinearLayout bottomBar;

    /**
     * Set when a download starts and cleared on the first progress callback, so the bar's maximum
     * is set once per download.
     */
    private boolean downloading = false;
    private BackgroundItem backgroundItem;

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.chat_bg_preview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_bg_preview);

        // This only reads the background item from the intent; it must run before showPreview,
        // which dereferences that item.
        readBackgroundItem();
        bindViews();
        bindListeners();
        showPreview();
    }

    private void readBackgroundItem() {
        backgroundItem = (BackgroundItem) getIntent().getSerializableExtra("BACKGROUND_ITEM");
    }

    /**
     * Local and default items use the URL prefix; network items pick by screen width, largest tier
     * first. For example, a screen 800 pixels wide is below 1080 but at least 720, so the medium
     * URL is used; a screen under 540 keeps the 720x1280 URL set first.
     */
    private String resolveImagePath(BackgroundItem backgroundItem) {
        ImageUrls imageUrls = backgroundItem.getData();

        String imagePath = imageUrls.get720x1280Url();
        if (backgroundItem.getType() == BackgroundType.LOCAL || backgroundItem.getType() == BackgroundType.DEFAULT) {
            imagePath = imageUrls.getPrefix();
        } else {
            final int screenWidth = SystemUtils.getScreenWidth();

            if (screenWidth >= SIZE_LARGE.getWidth()) {
                imagePath = imageUrls.getLargeUrl();
            } else if (screenWidth >= SIZE_MEDIUM.getWidth()) {
                imagePath = imageUrls.getMediumUrl();
            } else if (screenWidth >= SIZE_SMALL.getWidth()) {
                imagePath = imageUrls.getSmallUrl();
            }
        }

        return imagePath;
    }

    private void bindViews() {
        quitButton = (Button) findViewById(R.id.btnQuit);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        previewImage = (FullScreenImageView) findViewById(R.id.ivPreview);
        progressBar = (RoundProgressBar) findViewById(R.id.progress);
        bottomBar = (LinearLayout) findViewById(R.id.llBottomBar);

        // The bar starts hidden and is slid in by showBottomBar once there is an image to act on.
        if (bottomBar != null) {
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void showPreview() {
        // The button-height dimension goes into the bottom field of the Rect, which is handed to
        // the image view as its margin.
        final int topMargin = (int) getResources().getDimension(R.dimen.activity_personalchat_button_height);
        final Rect margin = new Rect(0, 0, 0, topMargin);

        final String imagePath = resolveImagePath(backgroundItem);

        switch (backgroundItem.getType()) {
            case LOCAL:
                // Local items are taken from ImageCache, keyed by the prefix resolved above.
                final Bitmap bitmap = ImageCache.getInstance().getBitmapFromCache(imagePath);
                previewImage.showBitmap(bitmap, margin);
                break;
            case DEFAULT:
                // The default image is a bundled drawable with no loading step, so the bar is
                // shown at once.
                showBottomBar();
                previewImage.setBackgroundResource(R.drawable.ml_default_bg);
                break;
            case NETWORK:
                // Network items load with a placeholder; the listener set in bindListeners shows
                // the bar when loading ends.
                previewImage.loadImage(imagePath, R.drawable.chat_bg_default_placehodler, margin);
                break;
        }
    }

    private void bindListeners() {
        quitButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        this.previewImage.setDownloadListener(new FullScreenImageView.ImageLoadListener() {
            @Override
            public void onLoadStart() {
                ChatBgPreviewActivity.this.downloading = true;
                ChatBgPreviewActivity.this.progressBar.setVisibility(View.VISIBLE);
                ChatBgPreviewActivity.this.progressBar.setStartProgress(true);
            }

            @Override
            public void onProgress(long progress, long total) {
                // The first callback after onLoadStart sets the maximum from total; later ones
                // only move the progress.
                if (ChatBgPreviewActivity.this.downloading) {
                    ChatBgPreviewActivity.this.downloading = false;
                    ChatBgPreviewActivity.this.progressBar.setMax((int) total);
                }

                ChatBgPreviewActivity.this.progressBar.setProgress((int) progress);
            }

            @Override
            public void onLoadFinish() {
                ChatBgPreviewActivity.this.progressBar.setVisibility(View.GONE);
                showBottomBar();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (previewImage != null) {
            this.previewImage.recycle();
            this.previewImage = null;
        }
    }

    @Override
    public void finish() {
        super.finish();

        if (previewImage != null) {
            // The listener is removed on finish so late download callbacks do not drive the
            // progress bar or bottom bar of a closing screen.
            this.previewImage.setDownloadListener(null);
        }
    }

    /**
     * Runs on the ChatCacheManager task queue: the previewed bitmap is written to disk under path
     * only if DownloadManager cannot already load one for it, then the result intent with the path
     * and the original item is set on the main thread and the activity finishes.
     */
    private void saveAndReturnBackground(final String path) {
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                if (DownloadManager.getInstance().loadBitmap(path) == null) {
                    DownloadManager.getInstance().saveBitmapToDisk(path, previewImage.getBitmap());
                }

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("CHOSEN_BACKGROUND_PATH", path);
                        intent.putExtra("BACKGROUND_ITEM", backgroundItem);

                        setResult(RESULT_OK, intent);
                        ChatBgPreviewActivity.this.finish();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnQuit:
                this.onBackPressed();
                break;
            case R.id.btnConfirm: {
                // When the album screen's static flag names ChatRoomBackgroundSettingActivity, the
                // item is posted through EventUtils and the screen just goes back, with no saving
                // and no result set.
                if ((MultiSelectAlbumActivity.mFlagFromActivity != null)
                        && (MultiSelectAlbumActivity.mFlagFromActivity.equals(ChatRoomBackgroundSettingActivity.class.getName()))) {

                    EventUtils.getInstance().post(backgroundItem);
                    onBackPressed();
                    return;
                }

                String imagePath = resolveImagePath(backgroundItem);
                // An empty resolved path leaves nothing to save, so only a toast is shown.
                if (!StringUtils.isEmpty((CharSequence) imagePath)) {
                    saveAndReturnBackground(imagePath);
                } else {
                    ToastUtil.showToast(this.getActivityContext(), getString(R.string.image_not_exist));
                }
                break;
            }
        }
    }

    private void showBottomBar() {
        // Slides the bar in with the popup enter animation; called for the default image and after
        // a download finishes.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_enter);
        bottomBar.startAnimation(animation);
        bottomBar.setVisibility(View.VISIBLE);
    }
}
