/*
 * An Android screen for paging through photos passed in the intent, where the user can select each
 * photo, attach an emoji caption, switch on original-size sending and confirm to send. It hooks
 * the callbacks of PhotosViewActivity (initViews, initViewPager, updatePageInfo, onTransformEnd)
 * and keeps selection, captions and the original-size flag in the shared PhotoSelector singleton.
 * Selection is keyed by photo ID and captions by photo URL, so photoIds and photoUrls must stay
 * parallel and indexed by ViewPager position. Each page change re-syncs the checkbox, the size
 * label and the caption from PhotoSelector.
 */
package com.dorlavo.im.chat.photo;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji.EditPictureView;
import com.dorlavo.im.chat.emoji.EmojiPopupWindow;
import com.dorlavo.im.chat.emoji.OnlyUseEmotionWidget;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.redpacketui.utils.EventUtils;
import com.dorlavo.im.widget.imageview.ImageViewWithSelector;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PhotosViewWithSelectorSenderActivity extends PhotosViewActivity implements Observer {
    /**
     * Shows the current page's caption rendered with emoji; it is GONE whenever that page has no
     * caption.
     */
    private TextView captionText;
    /**
     * Created on the first tap of the edit button and reused on every later tap.
     */
    private EmojiPopupWindow editWidget;

    /**
     * Read from the intent (default false); decides whether toggling the checkbox uses selectById
     * or trySelectById.
     */
    private boolean canMixSelect;
    protected View topBar;
    protected View bottomBar;
    protected TextView sendButton;
    protected TextView countText;
    /**
     * Defaults to true unless the "is_sender_key" extra overrides it; passed to PhotoSelectHelper
     * when the send button is updated.
     */
    private boolean isSender = true;
    protected ImageView topBackButton;
    protected ImageView bottomBackButton;
    protected ImageViewWithSelector selector;
    protected ImageOriginalSelector originalSelector;
    /**
     * Defaults to true when the extra is missing, so the original-size button stays hidden unless
     * the caller asks for it.
     */
    private boolean hideOriginalButton;
    private boolean autoShowEditMode = false;//是否将跳转过来的界面直接弹出编辑框 true:直接弹出 false:不会直接弹出

    /**
     * Parallel to photoUrls: index i in both lists refers to the same ViewPager page.
     */
    protected ArrayList<Integer> photoIds;

    /**
     * Set only in onCreate and cleared by the first hideEditView call, so it records the starting
     * orientation rather than the current one.
     */
    private boolean isLandscape = false;//是否是横屏界面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy.
        AppEventBus.getEventBus().register(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Computed before super.onCreate runs; for example, metrics of 1920x1080 give true and
        // 1080x1920 give false.
        isLandscape = dm.widthPixels > dm.heightPixels ? true : false;//横屏判断
        super.onCreate(savedInstanceState);
        EventUtils.getInstance().activityCloseWhthout(PhotosViewWithSelectorSenderActivity.class,
                PhotosViewWithSelectorSenderActivity.this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photosview_with_selector_sender;
    }

    @Override
    protected void initViews() {
        // The top bar is built before the bottom bar, and readPhotoExtras runs inside it, so
        // photoIds is loaded by the time the bottom bar is set up. The observer added here is
        // removed in onDestroy.
        super.initViews();
        initTopBar();
        initBottomBar();
        PhotoSelector.getInstance().addObserver(this);
    }

    @Override
    protected void onIntentLoaded() {
        // Missing extra means mixed selection is off.
        canMixSelect = getIntent().getBooleanExtra("INTENT_CAN_MIX_SELECT", false);
    }

    @Override
    protected void hideEditView() {
        if (editView != null) {
            // When the screen started in landscape, only the first call just hides editView and
            // clears the flag; every later call uses the base behaviour.
            if (isLandscape) {
                isLandscape = false;
                editView.setVisibility(View.GONE);
            } else {
                super.hideEditView();
            }
        }
    }

    private void initTopBar() {
        topBar = findViewById(R.id.rlTopBar);
        initBackButtons();
        initSelector();
        initCaptionEditor();
    }

    private void initCaptionEditor() {
        editView = (EditPictureView) findViewById(R.id.llEditImageView);
        captionText = (TextView) this.findViewById(R.id.tvShowResult);
        captionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log2("点击文字");
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen is locked to portrait while editing; the dismiss listener restores
                // sensor orientation.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//点击表情小心后，界面变为垂直状态
                // Hides the top and bottom bars while the caption editor is open.
                onAnimating(false);
                captionText.setVisibility(View.GONE);
                if (editWidget == null) {
                    editWidget = new EmojiPopupWindow(PhotosViewWithSelectorSenderActivity.this);
                    setEditWidgetListeners();

                } else if (editWidget.isShowing()) {
                    editWidget.dismiss();
                }
                editWidget.show();
                // The caption is looked up by the current page's URL; a null or empty caption
                // opens the input empty.
                String str = PhotoSelector.getInstance().getExtra(photoUrls.get(viewPager.getCurrentItem()));
                if (StringUtils.isEmpty((CharSequence) str)) {
                    editWidget.setInputText("");
                } else {
                    editWidget.setInputText(str);
                }
            }
        });
    }

    private void setEditWidgetListeners() {
        editWidget.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Undoes the editing state: sensor orientation, bars shown again, and caption text
                // refreshed for the current page.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                onAnimating(true);
                updateResultText(viewPager.getCurrentItem());
            }
        });
        editWidget.setWidgetListener(new OnlyUseEmotionWidget.EditWidgetListener() {
            @Override
            public void onSend(String content) {
                // Trimming means a whitespace-only caption such as "  " becomes "" and is treated
                // as no caption.
                content = content.trim();
                onAnimating(true);
                // Sending a caption selects the current photo through the selector view if it is
                // not already selected.
                if (!isPhotoSelected(photoIds.get(viewPager.getCurrentItem())))
                    selector.performSelect();
                if (content.length() > 0) {
                    editView.showContent();
                    captionText.setVisibility(View.VISIBLE);
                    AvatarLoader.setEmojiText(content, captionText);
                } else {
                    editView.showNoContent();
                }
                // Stored even when empty, so sending blank text replaces any earlier caption for
                // this URL.
                PhotoSelector.getInstance().putExtra(photoUrls.get(viewPager.getCurrentItem()), content);
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
                // Dismissal is delayed by 100 ms and skipped if the activity is finishing or the
                // widget is already gone.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && editWidget.isShowing()) {
                            editWidget.dismiss();
                            onAnimating(true);
                        }
                    }
                }, 100);
            }
        });
    }

    private void initBottomBar() {
        bottomBar = findViewById(R.id.rlBottomBar);
        initOriginalButton();
        initSendButton();
    }

    private void initBackButtons() {
        topBackButton = (ImageView) findViewById(R.id.ivBack_top);
        bottomBackButton = (ImageView) findViewById(R.id.ivBack_bottom);
        topBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBackButton.setVisibility(View.VISIBLE);
        bottomBackButton.setVisibility(View.INVISIBLE);
    }

    private void initOriginalButton() {
        // Both this flag and the edit-button flag default to hidden, and auto-open defaults to
        // off.
        hideOriginalButton = getIntent().getBooleanExtra("hide_originalimage_button", true);
        editViewHidden = getIntent().getBooleanExtra("IS_HIDE_EDIT_PICTURE_BUTTON", true);
        autoShowEditMode = getIntent().getBooleanExtra("AUTO_SHOW_EDIT_MODE", false);
        originalSelector = (ImageOriginalSelector) findViewById(R.id.ImageOriginalSelector);
        if (hideOriginalButton) {
            originalSelector.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViewPager() {
        // The listener is attached only if initBottomBar has already set originalSelector by this
        // point.
        super.initViewPager();
        if (originalSelector != null) {
            originalSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int pos = viewPager.getCurrentItem();
                    int photoId = photoIds.get(pos);

                    if (isChecked) {
                        // The size label shows the current photo's file size only while the option
                        // is checked; unchecking resets it.
                        originalSelector.setImageSize(PhotoSelector.getInstance().getFormattedFileSize(photoId));
                        originalSelector.updateSizeText();
                        // Turning on original size also selects the current photo, subject to
                        // trySelectById's limits.
                        if (!isPhotoSelected(photoId)) {
                            PhotoSelector.getInstance().trySelectById(PhotosViewWithSelectorSenderActivity.this, selector, photoId);
                        }
                    } else {
                        originalSelector.resetSizeText();
                    }
                    // The original-size flag is a single value in PhotoSelector rather than per
                    // photo; updatePageInfo re-applies it to the button on every page.
                    PhotoSelector.getInstance().setOriginal(isChecked);
                }
            });
        }
    }

    private void initSendButton() {
        // The field's own default of true is used when the extra is absent.
        isSender = getIntent().getBooleanExtra("is_sender_key", isSender);
        sendButton = (TextView) findViewById(R.id.tvSendBtn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
        // Sets the send button's initial look from the current selection state.
        PhotoSelectHelper.updateSendButton(sendButton, isSender);
    }

    private void initSelector() {
        selector = (ImageViewWithSelector) findViewById(R.id.ivSelector);
        selector.setListener(new ImageViewWithSelector.SelectorListener() {
            @Override
            public boolean onSelectChange(View v) {
                // The return value tells the checkbox whether the photo ended up selected.
                final int pos = viewPager.getCurrentItem();
                int photoId = photoIds.get(pos);

                final boolean selected;
                // Mixed selection uses selectById; otherwise trySelectById applies its
                // own checks and may refuse, leaving the checkbox unchecked.
                if (canMixSelect) {
                    selected = PhotoSelector.getInstance().selectById(PhotosViewWithSelectorSenderActivity.this, v, photoId);

                } else {
                    selected = PhotoSelector.getInstance().trySelectById(PhotosViewWithSelectorSenderActivity.this, v, photoId);
                }

                return selected;
            }

            @Override
            public void onItemClick(View v) {

            }
        });
        // When any selection changes, re-checks whether this id belongs to the bucket and
        // refreshes the count and send buttons.
        PhotoSelector.getInstance().setListener(new PhotoSelector.SelectionListener() {
            @Override
            public void onClickItemSelector(View v, int id, int bucketId) {
                selector.setSelectedWithSelector(checkItemSelected(id, bucketId));

                PhotoSelectHelper.updateSendButtons(countText, sendButton, isSender);
            }
        });
        readPhotoExtras();
    }

    private void readPhotoExtras() {
        // "index" is the starting page and must be a valid position in photoIds, or get throws.
        photoIds = getIntent().getIntegerArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST");
        photoUrls = getIntent().getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
        int index = getIntent().getExtras().getInt("index");
        int photoId = photoIds.get(index);

        // Marked photos get no checkbox, and the checkbox state mirrors PhotoSelector.
        selector.animateCheckBoxVisible(!PhotoSelector.getInstance().isMarked(photoId));
        selector.setSelectedWithSelector(isPhotoSelected(photoId));
        if (uuidList == null) {
            uuidList = new ArrayList<>();
        }
        uuidList.clear();
        // uuidList is rebuilt in pager order from the IDs as strings, for example 42 becomes "42".
        for (int i = 0; i < photoIds.size(); i++) {
            uuidList.add("" + photoIds.get(i));
        }
    }

    @Override
    protected void onPageTypeChanged(boolean image) {
        // The original-size button shows only on image pages and only when the caller has not
        // hidden it.
        originalSelector.setVisibility(image && !hideOriginalButton ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isVideoPage(String uuid, int pos) {
        // A page counts as video when PhotoSelector holds a media item for its ID; the uuid
        // argument is ignored.
        int photoId = photoIds.get(pos);
        return PhotoSelector.getInstance().getMediaItem(photoId) != null;
    }

    protected void confirmSelection() {
        int pos = viewPager.getCurrentItem();
        int photoId = photoIds.get(pos);

        // With nothing selected, a marked current photo ends the call; otherwise the current photo
        // is tagged as VIDEO or IMAGE before confirming, so confirming sends the page being
        // viewed.
        if (PhotoSelector.getInstance().getSelectedCount() <= 0) {
            if (PhotoSelector.getInstance().isMarked(photoId)) {
                return;
            } else {
                // An empty uuid is passed because isVideoPage only uses the position.
                MediaKind type = isVideoPage("", pos) ? MediaKind.VIDEO : MediaKind.IMAGE;

                PhotoSelector.getInstance().updateType(photoId, type);
            }
        }

        boolean success = PhotoSelectHelper.confirmSelection(this);

        // The screen is left only when the helper reports success, so a refused confirm keeps the
        // user here.
        if (success) {
            onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After restore the pager may be on a different page than the initial index, so the
        // checkbox is re-synced from the restored position.
        int pos = viewPager.getCurrentItem();
        int photoId = photoIds.get(pos);

        selector.animateCheckBoxVisible(!PhotoSelector.getInstance().isMarked(photoId));
        selector.setSelectedWithSelector(isPhotoSelected(photoId));
    }

    @Override
    public void onOpenMenu(boolean isImage, boolean isGif, Bitmap bitmap) {
    }

    @Override
    protected void finishWithAnimation() {
        // Flips the bars: if the bottom bar is visible they slide out, otherwise they slide in,
        // and the caption is hidden before the closing animation runs.
        onAnimating(bottomBar.getVisibility() == View.VISIBLE ? false : true);
        captionText.setVisibility(View.GONE);
        super.finishWithAnimation();
    }

    @Override
    protected void updatePageInfo(int position) {
        super.updatePageInfo(position);
        // Each page shows its own checkbox state and file size, while the original-size checkbox
        // takes the shared flag.
        int photoId = photoIds.get(position);
        selector.animateCheckBoxVisible(!PhotoSelector.getInstance().isMarked(photoId));
        selector.setSelectedWithSelector(isPhotoSelected(photoId));
        originalSelector.setImageSize(PhotoSelector.getInstance().getFormattedFileSize(photoId));
        originalSelector.setChecked(PhotoSelector.getInstance().isOriginal());
        updateResultText(position);
    }

    private void updateResultText(int position) {
        // Captions are keyed by URL; null or empty shows the no-content state on the edit button.
        String extraStr = PhotoSelector.getInstance().getExtra(photoUrls.get(position));
        if (StringUtils.isEmpty((CharSequence) extraStr)) {
            captionText.setVisibility(View.GONE);
            editView.showNoContent();
        } else {
            captionText.setVisibility(View.VISIBLE);
            editView.showContent();
            AvatarLoader.setEmojiText(PhotoSelector.getInstance().getExtra(photoUrls.get(position)), captionText);
        }
    }

    protected boolean isPhotoSelected(int photoId) {
        return PhotoSelector.getInstance().isSelected(photoId);
    }

    protected boolean checkItemSelected(int id, int bucketId) {
        return PhotoSelector.getInstance().isInBucket(id, bucketId);
    }

    @Override
    protected void onAnimating(boolean show) {
        // Acts only on a change of state judged by bottomBar's visibility, and topBar always
        // follows the same state; repeat calls with the same value do nothing.
        if (bottomBar != null && show && bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_pullup));
            topBar.setVisibility(View.VISIBLE);
            topBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_pulldown));
        } else if (bottomBar != null && !show && bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_down));
            topBar.setVisibility(View.GONE);
            topBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_pullup));
        }
    }


    @Override
    protected void onTransformEnd() {
        // 300 ms after the opening transform, the caption editor is opened once if the caller
        // asked for it and the edit button is visible; clearing the flag stops it from opening
        // again.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoShowEditMode && editView.getVisibility() == View.VISIBLE && editView != null) {
                    editView.performClick();
                    autoShowEditMode = false;
                }
            }
        }, 300);

    }

    @Override
    public void onBackPressed() {
        // Back from either back button goes through here to the base behaviour.
        super.onBackPressed();
    }

    @Override
    public void update(Observable observable, Object data) {
    }


    @Override
    protected void onDestroy() {
        // The event bus is unregistered before super.onDestroy and the observer is removed after
        // it.
        AppEventBus.getEventBus().unregister(this);
        super.onDestroy();
        PhotoSelector.getInstance().removeObserver(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // The edit button is hidden in landscape and shown again on return to portrait
                // only if it is GONE and the caller did not hide it, so an INVISIBLE state is left
                // alone.
                editView.setVisibility(View.GONE);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (editView.getVisibility() == View.GONE && !editViewHidden) {
                    editView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
