/*
 * Shows a three-column grid of device media and lets the user pick items, either several for
 * sending or one when toCrop is set. Media is queried 600 rows per page through MediaStoreQuery,
 * in a task posted via ChatCacheManager, and the results reach the adapter through
 * ThreadUtils.post. Selection state lives in the PhotoSelector singleton: initPicker registers
 * this activity as its listener and observer, and onDestroy removes both. Each change then flows
 * back through onClickItemSelector or update, which refresh the send buttons and the original-size
 * selector. onStop sets needReload so that the next onResume reloads the grid from page one.
 */
package com.dorlavo.im.chat.photo;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.o.a.b.b.a.c.b.ImageUrls;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.TextBounds;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.game.decoration.RecycleViewDivider;
import com.dorlavo.im.group.NewGroupMemberActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.player.VideoPlayActivity;
import com.dorlavo.im.redpacketui.utils.EventUtils;
import com.dorlavo.im.redpacketui.utils.annotations.EventUtilInvok;
import com.dorlavo.im.redpacketui.utils.annotations.EventXi;
import com.dorlavo.im.setting.editimage.EditImageActivity;
import com.dorlavo.im.setting.myself.chatsetting.ChatBgPreviewActivity;
import com.dorlavo.im.setting.myself.chatsetting.ChatRoomBackgroundSettingActivity;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.MediaStoreQuery;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@EventUtilInvok
public class MultiSelectAlbumActivity extends ShanLiaoActivityWithCreate implements CompoundButton.OnCheckedChangeListener,
        PhotoSelector.SelectionListener, Observer {

    private MultiSelectAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Used only for image queries, and only while filterBucket is true; 0 stays when the intent
     * carries no bucket id.
     */
    private int bucketId = 0;
    private String bucketName;
    private GridLayoutManager layoutManager;
    private TextView senderText, previewSelectedText;
    private View bottomBar;
    private ImageOriginalSelector originalSelector;

    /**
     * When false, images from every bucket are queried and the title becomes the all-phone label
     * instead of bucketName.
     */
    private boolean filterBucket = true;
    private boolean isSender = true;
    private boolean hideOriginalButton = true;
    /**
     * Paths and ids of every loaded item of the requested kind, in load order, which are handed to
     * the image preview; a clearing load replaces them and a paging load appends to them.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    /**
     * Built once by initAnimations; both play for 100 ms on the bottom bar.
     */
    private TranslateAnimation slideInAnimation, slideOutAnimation;

    public static final String INTENT_MULTIPHOTOSEL_BUCKETID = "INTENT_MULTIPHOTOSEL_BUCKETID";
    public static final String INTENT_MULTIPHOTOSEL_BUCKETNAME = "INTENT_MULTIPHOTOSEL_BUCKETNAME";
    public static final String MULTIPHOTOSEL_MEDIA_TYPE = "MULTIPHOTOSEL_MEDIA_TYPE";

    public static final String MULTIPHOTOSEL_FILTERBUCKET = "MULTIPHOTOSEL_FILTERBUCKET";

    /**
     * IMAGE queries one bucket or all images, VIDEO queries videos, and any other kind takes the
     * mixed branch of loadMedia.
     */
    private MediaKind mediaType = MediaKind.IMAGE;

    private boolean hideEditButton = true;

    /**
     * In crop mode a tap on an image finishes the pick at once and the bottom bar never appears;
     * the three minimums below are -1 when the intent omits them.
     */
    private boolean toCrop;
    private long minPhotoSize;
    private int minPhotoWidth;
    private int minPhotoHeight;

    /**
     * Saved before opening ChatBgPreviewActivity so that onCallBack and onEditImageResult can
     * apply updateType to the tapped item after that screen returns.
     */
    private int clickedPosition = 0;
    private MediaKind clickedType = null;

    private boolean sendFileMode;
    private boolean startFromChatRoom;

    /**
     * Static, so it outlives any one instance; this class only reads it, comparing it with two
     * activity class names to choose the crop-mode flow.
     */
    public static String mFlagFromActivity = null;

    /**
     * One-based count of 600-item pages requested so far; the scroll listener raises it and
     * onResume resets it to 1.
     */
    private int page = 1;
    /**
     * Stays false until the first drag or fling, so onScrolled calls caused by layout alone never
     * trigger paging.
     */
    private boolean scrolledFlag = false;
    private boolean needReload = false;
    /**
     * Serves both the first load and each paging load; with clearData false the first page still
     * replaces the data, because loadMedia uses setNewData whenever the adapter is empty.
     */
    private Runnable loadRunnable = new Runnable() {

        @Override
        public void run() {
            loadMedia(mediaType, true, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: PhotoSelector must be set up before initViews reads its selected
        // count, the intent extras must be read before views and loading use toCrop, mediaType and
        // bucketId, and initRecyclerView comes last because it starts the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiselect_album);
        initPicker();
        readIntentExtras();
        initViews();
        initAnimations();
        initRecyclerView();
    }

    @Override
    protected boolean isBackAnimationDisabled() {
        return true;
    }

    public boolean isToCrop() {
        return toCrop;
    }

    public void setToCrop(boolean toCrop) {
        this.toCrop = toCrop;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from any screen started here, such as the preview or the bucket list, is
        // passed straight up to this activity's caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 2021) {
            finish();
        } else {
            // Otherwise, for example after the preview was cancelled, the checked cells, buttons
            // and original selector are resynced with PhotoSelector, and this activity is set as
            // its listener again.
            update(null, null);
            PhotoSelector.getInstance().setListener(this);
            refreshBottomBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only true after onStop, so the first resume after onCreate does not load a second time,
        // because startLoading has already posted page one.
        if (needReload) {
            PhotoSelector.getInstance().removeMissingFiles();
            // The clearing reload, which uses setItems, is posted immediately and starts again
            // from page one. Later pages are appended by the scroll listener.
            ChatCacheManager.getInstance().postImmediately(() -> {
                page = 1;
                MultiSelectAlbumActivity.this.loadMedia(mediaType, true, true);
            });
        }
        needReload = false;
    }

    @Override
    protected void onStop() {
        needReload = true;
        super.onStop();
    }

    private void initPicker() {
        // loadMaxCount reads the selection limit from the same intent that started this screen.
        PhotoSelector instance = PhotoSelector.getInstance();
        instance.loadMaxCount(getIntent());
        instance.setListener(this);
        instance.addObserver(this);
    }

    private void readIntentExtras() {
        bucketId = getIntent().getIntExtra(INTENT_MULTIPHOTOSEL_BUCKETID, bucketId);
        bucketName = getIntent().getStringExtra(INTENT_MULTIPHOTOSEL_BUCKETNAME);
        filterBucket = getIntent().getBooleanExtra(MULTIPHOTOSEL_FILTERBUCKET, true);
        toCrop = getIntent().getBooleanExtra("is_intent_key_to_crop_photo", false);
        // -1 marks a minimum that was not supplied; only minPhotoSize > 0 switches crop mode to
        // the size-checking confirm.
        minPhotoSize = getIntent().getLongExtra("intent_photo_min_size", -1L);
        minPhotoWidth = getIntent().getIntExtra("intent_photo_min_width", -1);
        minPhotoHeight = getIntent().getIntExtra("intent_photo_min_height", -1);
        mediaType = MediaKind.from(getIntent().getIntExtra(MULTIPHOTOSEL_MEDIA_TYPE, 0));

        sendFileMode = getIntent().getBooleanExtra("SELECT_PHOTO_FOE_SEND_FILE", false);
        hideEditButton = getIntent().getBooleanExtra("IS_HIDE_EDIT_PICTURE_BUTTON", true);
        startFromChatRoom = getIntent().getBooleanExtra("START_FROM_CHAT_ROOM", false);
    }

    private void initViews() {
        // These two extras are read here rather than in readIntentExtras, so they must stay before
        // the bottom-bar and click-listener setup that use them.
        isSender = getIntent().getBooleanExtra("is_sender_key", isSender);
        hideOriginalButton = getIntent().getBooleanExtra("hide_originalimage_button", hideOriginalButton);
        bottomBar = findViewById(R.id.rlBottomBar);
        // The bar starts hidden in crop mode, or when nothing is selected yet; it is shown at once
        // when an earlier selection already exists in PhotoSelector.
        if (toCrop) {
            bottomBar.setVisibility(View.GONE);
        } else {
            if (PhotoSelector.getInstance().getSelectedCount() == 0) {
                bottomBar.setVisibility(View.GONE);
            } else {
                bottomBar.setVisibility(View.VISIBLE);
            }
        }
        previewSelectedText = (TextView) findViewById(R.id.tvPreviewSelected);
        senderText = (TextView) findViewById(R.id.tvSender);
        originalSelector = (ImageOriginalSelector) findViewById(R.id.ImageOriginalSelector);
        if (originalSelector != null) {
            originalSelector.updateTextColor();
        }
        refreshBottomBar();
        originalSelector.setOnCheckedChangeListener(this);
        updateSelectorState(originalSelector);
        previewSelectedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoSelectHelper.openPreview(MultiSelectAlbumActivity.this, isSender,
                        hideOriginalButton, hideEditButton);
            }
        });
        senderText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tryFinishSelection();
            }
        });
        PhotoSelectHelper.updateSendButtons(previewSelectedText, senderText, isSender);
        // updateSendButtons runs first and the preview text is then forced to white; the same pair
        // of calls is repeated in onClickItemSelector and update.
        previewSelectedText.setTextColor(getResources().getColor(R.color.white));
    }

    private void refreshBottomBar() {
        // The original-size selector is hidden when the caller asks for it or when browsing
        // videos; for example, with hideOriginalButton false and IMAGE it is shown, and its
        // checked state is taken back from PhotoSelector.isOriginal.
        ViewMediaUtils.setViewsVisible(hideOriginalButton || mediaType == MediaKind.VIDEO ? false : true,
                originalSelector);
        originalSelector.setChecked(PhotoSelector.getInstance().isOriginal());
    }

    @EventXi
    public void onEditImageResult(Intent intent) {
        // The request code travels as an extra keyed by EditImageActivity's simple name and is -1
        // when absent; only 0 is handled, and the intent is then re-posted with 1, so this handler
        // ignores its own repost.
        int requestCode = intent.getIntExtra(EditImageActivity.class.getSimpleName(), -1);
        if (requestCode == 0) {
            PhotoSelector.getInstance().updateType(clickedPosition, clickedType);
            finish();
            intent.putExtra(EditImageActivity.class.getSimpleName(), 1);
            EventUtils.getInstance().post(intent);
        }
    }

    @EventXi
    public void onCallBack(ChatRoomBackgroundSettingActivity.BackgroundItem item) {
        // Reached after the chat-background preview flow: it applies the position and kind saved
        // in onImageClick, then confirms the selection and closes.
        PhotoSelector.getInstance().updateType(clickedPosition, clickedType);
        PhotoSelectHelper.confirmSelection(this);
        finish();
    }

    private void initAnimations() {
        if (slideOutAnimation == null) {
            // Slide-out moves from the bar's own position down by its full height; slide-in below
            // runs the other way. The null checks let later callers reuse both objects.
            slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            slideOutAnimation.setDuration(100);
        }
        if (slideInAnimation == null) {
            slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            slideInAnimation.setDuration(100);
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.gridview);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        RecycleViewDivider divider = new RecycleViewDivider(1, 10, getResources().getColor(R.color.color_dedede));
        recyclerView.addItemDecoration(divider);
        // The adapter starts with an empty list; loadMedia later fills it with setNewData or
        // addData.
        adapter = new MultiSelectAdapter(R.layout.layout_item_multi_select, new ArrayList<>(), 3, toCrop);
        adapter.attachRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemSelectListener(new MultiSelectAdapter.OnItemSelectListener() {

            @Override
            public boolean onCheckClick(int linearId, View view, int position, long duration, MediaKind kind) {
                // The result of selectItem is returned to the adapter unchanged; the code below
                // only animates the bottom bar when the selected count crosses between zero and
                // non-zero.
                boolean ret = PhotoSelector.getInstance().selectItem(MultiSelectAlbumActivity.this,
                        linearId, view, duration, position, kind, sendFileMode);
                if (!toCrop) {
                    if (PhotoSelector.getInstance().getSelectedCount() == 0) {
                        // The visibility check stops the slide-out from replaying on every uncheck
                        // once the bar is already gone.
                        if (bottomBar.getVisibility() != View.GONE) {
                            if (null == slideOutAnimation) {
                                initAnimations();
                            }
                            bottomBar.startAnimation(slideOutAnimation);
                            bottomBar.setVisibility(View.GONE);
                        }
                    } else if (bottomBar.getVisibility() != View.VISIBLE) {
                        if (slideInAnimation == null) {
                            initAnimations();
                        }
                        bottomBar.startAnimation(slideInAnimation);
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }
                return ret;
            }

            @Override
            public void onImageClick(View v, int previewPosition, int adapterPosition, MediaKind kind) {
                if (toCrop) { // 单选

                    // updateType runs unless mFlagFromActivity names one of the two special
                    // activities; when the flag is null or blank, updateType always runs.
                    if ((FormatUtil.isBlank(mFlagFromActivity)
                            || !mFlagFromActivity.equals(NewGroupMemberActivity.class.getName())) &&
                            (FormatUtil.isBlank(mFlagFromActivity)
                                    || !mFlagFromActivity.equals(ChatRoomBackgroundSettingActivity.class.getName()))) {
                        PhotoSelector.getInstance().updateType(previewPosition, kind);
                    }
                    // When a minimum size is set, the size-checking confirm is used and the
                    // flag-based branches below are skipped entirely.
                    if (minPhotoSize > 0) {
                        PhotoSelectHelper.confirmSelectionWithRecycle(MultiSelectAlbumActivity.this,
                                minPhotoSize, minPhotoWidth, minPhotoHeight);
                        finish();
                    } else {
                        if (!FormatUtil.isBlank(mFlagFromActivity)
                                && mFlagFromActivity.equals(NewGroupMemberActivity.class.getName())) {
                            Intent intent = new Intent(activityContext, EditImageActivity.class);
                            intent.putExtra("iamge_uri", adapter.getItemPath(adapterPosition));
                            startActivity(intent);
                        } else if (mFlagFromActivity != null
                                && mFlagFromActivity.equals(ChatRoomBackgroundSettingActivity.class.getName())) {
                            String imageUrl = adapter.getItemPath(adapterPosition);
                            ImageUrls imageUrls = new ImageUrls(-50, imageUrl, "");
                            ChatRoomBackgroundSettingActivity.BackgroundItem backgroundItem =
                                    new ChatRoomBackgroundSettingActivity.BackgroundItem(imageUrls,
                                            ChatRoomBackgroundSettingActivity.BackgroundType.LOCAL);
                            Intent intent = new Intent(getActivityContext(), ChatBgPreviewActivity.class);
                            // The position and kind are only stored here and applied when
                            // onCallBack fires after ChatBgPreviewActivity.
                            clickedPosition = previewPosition;
                            clickedType = kind;
                            intent.putExtra("BACKGROUND_ITEM", backgroundItem);
                            gotoActivity(intent);
                        } else {
                            PhotoSelectHelper.confirmSelection(MultiSelectAlbumActivity.this);
                            finish();
                        }
                    }
                } else {

                    // A tapped video plays straight away from the UploadInfo stored by loadVideos,
                    // whose token holds the file path; a null lookup does nothing.
                    if (kind == MediaKind.VIDEO) {
                        UploadInfo mediaItem = PhotoSelector.getInstance().getMediaItem(previewPosition);
                        if (mediaItem != null) {
                            VideoPlayActivity.gotoVideoPage(MultiSelectAlbumActivity.this,
                                    mediaItem.getToken(), null, null, null, true);
                        }
                    } else {
                        // Screen rects of the visible cells are cached before the preview opens,
                        // and the preview receives every loaded path and id plus the tapped
                        // adapter position.
                        cacheVisibleThumbnails();
                        PhotoSelectHelper.startPreviewActivity(MultiSelectAlbumActivity.this,
                                selectedPaths, selectedIds, adapterPosition, isSender, hideOriginalButton, hideEditButton);
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE && !scrolledFlag) {
                    scrolledFlag = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // load the next page of 600 items once the user scrolls near the end of the loaded ones
                if (page * 600 - lastVisiblePosition <= 300 && scrolledFlag) {
                    // Worked case: with page 1 and the last visible position at 300, 600 - 300 =
                    // 300, so page 2 is posted; the check then gives 1200 - 300 = 900 and stays
                    // off until the user scrolls to about position 900.
                    page++;
                    ChatCacheManager.getInstance().postImmediately(loadRunnable);
                }
            }
        });
        startLoading();
    }

    private void cacheVisibleThumbnails() {
        // -1 means there is no layout manager or no visible cell, and nothing is cached.
        int fv = getFirstVisiblePosition();
        int lv = getLastVisiblePosition();
        if (fv == -1 || lv == -1) {
            return;
        }
        List<TextBounds> items = new ArrayList<TextBounds>();
        while (fv <= lv) {
            View v = layoutManager.findViewByPosition(fv);
            Rect r = ViewMediaUtils.getScreenRect(v);
            // Cell positions are used directly as indexes into the adapter data, so the adapter
            // must hold no header or other extra rows.
            MediaBean bean = adapter.getData().get(fv);
            int id = bean.getId();
            TextBounds item = new TextBounds(id + "", r);
            items.add(item);
            fv++;
        }
        // Each call replaces the whole cache with rects keyed by the media id as a string.
        RectCache.getInstance().replaceItems(items);
    }

    private int getFirstVisiblePosition() {
        // Gets the layout manager back from the RecyclerView when the field is null; it returns -1
        // only when there is no RecyclerView either.
        if (layoutManager == null) {
            if (recyclerView != null) {
                layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                return layoutManager.findFirstVisibleItemPosition();
            } else {
                return -1;
            }
        } else {
            return layoutManager.findFirstVisibleItemPosition();
        }
    }

    private int getLastVisiblePosition() {
        if (layoutManager == null) {
            if (recyclerView != null) {
                layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                return layoutManager.findLastVisibleItemPosition();
            } else {
                return -1;
            }
        } else {
            return layoutManager.findLastVisibleItemPosition();
        }
    }

    /**
     * The loading dialog is dismissed by whichever load method finishes first, by posting to the
     * UI thread. If the query throws, no load method runs, so the catch dismisses it with the toast.
     */
    private void startLoading() {
        ChatCacheManager.getInstance().postImmediately(loadRunnable);
        LoadingDialogHelper.showDialog(this, R.string.please_wait, true, false);
    }

    private void loadVideos(List<MediaBean> list, boolean clearData) {
        PhotoSelector instance = PhotoSelector.getInstance();
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<Integer> ids = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            MediaBean bean = list.get(i);
            MediaKind kind = bean.getMediaType();
            if (kind == MediaKind.VIDEO) {
                // Each video is registered in PhotoSelector under its id: putPosition receives
                // getDuration and getTimestamp, and an UploadInfo records priority, size, path as
                // token and dimensions for later playback and upload.
                int id = bean.getId();
                paths.add(bean.getName());
                ids.add(id);
                int position = bean.getDuration();
                long duration = bean.getTimestamp();
                long size2 = bean.getLastModified();
                int width = bean.getWidth();
                int height = bean.getHeight();
                int orientation = bean.getSelectedIndex();
                String name = bean.getName();
                instance.putPosition(id, position, duration);
                instance.updateTypeByPosition(id, MediaKind.VIDEO);
                UploadInfo info = new UploadInfo(id);
                info.setPriority(orientation);
                info.setFileSize(size2);
                info.setToken(name);
                info.setWidth(width);
                info.setHeight(height);
                instance.putMediaItem(id, info);
            }
        }
        // A clearing load replaces the lists only when this page holds at least one video, so an
        // empty clearing page leaves the old paths and ids in place.
        if (paths.size() > 0) {
            if (clearData) {
                selectedPaths = paths;
            } else {
                selectedPaths.addAll(paths);
            }
        }
        if (ids.size() > 0) {
            if (clearData) {
                selectedIds = ids;
            } else {
                selectedIds.addAll(ids);
            }
        }
        // Dismissal is posted because this method runs inside the task posted from
        // ChatCacheManager rather than directly on the UI.
        ThreadUtils.post(() -> {
            LoadingDialogHelper.dismissDialog();
        });
    }

    private void loadImages(List<MediaBean> list, boolean clearData) {
        PhotoSelector instance = PhotoSelector.getInstance();
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<Integer> ids = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            MediaBean bean = list.get(i);
            MediaKind kind = bean.getMediaType();
            // Non-image rows are skipped; each image records its size and path in PhotoSelector
            // instead of an UploadInfo.
            if (kind == MediaKind.IMAGE) {
                int id = bean.getId();
                String path = bean.getName();
                paths.add(path);
                ids.add(id);
                int position = bean.getDuration();
                long duration = bean.getTimestamp();
                long size2 = bean.getLastModified();
                instance.putPosition(id, position, duration);
                instance.putFileSize(id, size2);
                instance.putPath(id, path);
                instance.updateTypeByPosition(id, MediaKind.IMAGE);
            }
        }
        if (paths.size() > 0) {
            if (clearData) {
                selectedPaths = paths;
            } else {
                selectedPaths.addAll(paths);
            }
        }
        if (ids.size() > 0) {
            if (clearData) {
                selectedIds = ids;
            } else {
                selectedIds.addAll(ids);
            }
        }
        ThreadUtils.post(() -> {
            LoadingDialogHelper.dismissDialog();
        });
    }

    private void loadMixedMedia(List<MediaBean> list, boolean clearData) {
        PhotoSelector instance = PhotoSelector.getInstance();
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<Integer> ids = new ArrayList<>();
        int size = list.size();
        // No kind filter is applied here: every row is added and registered in PhotoSelector as
        // IMAGE, whatever its getMediaType returns.
        for (int i = 0; i < size; i++) {
            MediaBean bean = list.get(i);
            int id = bean.getId();
            String path = bean.getName();
            paths.add(path);
            ids.add(id);
            int position = bean.getDuration();
            long duration = bean.getTimestamp();
            long size2 = bean.getLastModified();
            instance.putPosition(id, position, duration);
            instance.putFileSize(id, size2);
            instance.putPath(id, path);
            instance.updateTypeByPosition(id, MediaKind.IMAGE);
        }
        if (paths.size() > 0) {
            if (clearData) {
                selectedPaths = paths;
            } else {
                selectedPaths.addAll(paths);
            }
        }
        if (ids.size() > 0) {
            if (clearData) {
                selectedIds = ids;
            } else {
                selectedIds.addAll(ids);
            }
        }
        ThreadUtils.post(() -> {
            LoadingDialogHelper.dismissDialog();
        });
    }

    private void loadMedia(MediaKind k, boolean sortDesc, boolean clearData) {
        try {
            List<MediaBean> list = null;
            // Videos are never bucket-filtered; images use a bucket_id selection only while
            // filterBucket is true, and any other kind queries all images without a selection.
            if (k == MediaKind.VIDEO) {
                list = MediaStoreQuery.queryVideos(this, null, null, page, 600,
                        sortDesc, clearData);
                loadVideos(list, clearData);
            } else if (k == MediaKind.IMAGE) {
                String selection = "bucket_id = ?";
                String[] selectionArgs = {String.valueOf(bucketId)};
                if (!filterBucket) {
                    selection = null;
                    selectionArgs = null;
                }
                list = MediaStoreQuery.queryImages(this, selection, selectionArgs, page, 600,
                        sortDesc, clearData);
                loadImages(list, clearData);
            } else {
                list = MediaStoreQuery.queryImages(this, null, null, page, 600,
                        sortDesc, clearData);
                loadMixedMedia(list, clearData);
            }
            List<MediaBean> finalList = list;
            // The list is applied on the UI side: for example, a first load of page 1 into an
            // empty adapter or any clearing load calls setNewData, while page 2 and later call
            // addData.
            ThreadUtils.post(() -> {
                if (adapter != null) {
                    if (adapter.getData().size() == 0 || clearData) {
                        adapter.setNewData(finalList);
                    } else {
                        adapter.addData(finalList);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(e);
            ThreadUtils.post(new Runnable() {

                @Override
                public void run() {
                    LoadingDialogHelper.dismissDialog();
                    ToastUtil.showToastResource(getActivityContext(), R.string.store_permission_hint);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the bucket list with the same flags; REORDER_TO_FRONT brings an existing
        // instance forward, and the 2021 request code is what onActivityResult checks.
        Intent intent = new Intent(this, AlbumBucketListActivity.class);
        intent.putExtra("is_sender_key", isSender);
        intent.putExtra("hide_originalimage_button", hideOriginalButton);
        intent.putExtra("SELECT_PHOTO_FOE_SEND_FILE", sendFileMode);
        intent.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", hideEditButton);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 2021);
        // When opened from the chat room this screen stays in the stack beneath the bucket list;
        // otherwise it closes at once.
        if (!startFromChatRoom) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PhotoSelector is a shared singleton that keeps its listener and observers, so both must
        // be removed here to stop it calling into a destroyed activity.
        selectedPaths.clear();
        selectedIds.clear();
        PhotoSelector.getInstance().setListener(null);
        PhotoSelector.getInstance().removeObserver(this);
    }

    @Override
    protected String getNavigationTitle() {
        return getResources().getString(R.string.activity_addphotos_choose);
    }

    @Override
    protected void onStartInit() {
        super.onStartInit();
        showCancelButton();
        // The title shows the all-phone label when bucket filtering is off, and the bucket name
        // from the intent otherwise.
        if (!filterBucket) {
            setTitle(R.string.all_phone_label);
        } else {
            setTitle(bucketName);
        }
    }

    protected void showCancelButton() {
        // Hides the right button's image and shows a styled cancel text in its place.
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.VISIBLE);
        getRightButton().getTextView().setText(getString(R.string.cancel));
        getRightButton().getTextView().setTextAppearance(this, R.style.style_item_font_18);
        getRightButton().getTextView().setTextColor(ViewMediaUtils.getColorValue(R.color.default_title_color));
    }

    @Override
    protected void onRightButtonClick() {
        // Result code 1, the value of RESULT_FIRST_USER, so a caller's RESULT_OK path is not taken
        // on cancel.
        setResult(1);
        finish();
    }

    protected void tryFinishSelection() {
        // Closes only when confirmSelection reports success; otherwise the screen and the current
        // selection stay as they are.
        if (PhotoSelectHelper.confirmSelection(this)) {
            finish();
        }
    }

    @Override
    public void onClickItemSelector(View view, int previewPosition, int linearId) {
        // Called by PhotoSelector for a single cell: only that cell's check state is redrawn
        // before the shared buttons and selector are refreshed.
        adapter.updateCheckedState(previewPosition, linearId, view);
        PhotoSelectHelper.updateSendButtons(previewSelectedText, senderText, isSender);
        previewSelectedText.setTextColor(getResources().getColor(R.color.white));
        updateSelectorState(originalSelector);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (adapter != null) {
            // Observer callback, also called directly with nulls from onActivityResult; unlike
            // onClickItemSelector, it redraws every checked cell.
            adapter.refreshCheckedItems();
        }
        PhotoSelectHelper.updateSendButtons(previewSelectedText, senderText, isSender);
        previewSelectedText.setTextColor(getResources().getColor(R.color.white));
        updateSelectorState(originalSelector);
    }

    private void updateSelectorState(ImageOriginalSelector selector) {
        // The original option is enabled only while at least one item is selected and none of them
        // is a video; for example, two images plus one video disables it.
        if (PhotoSelector.getInstance().getSelectedCount() > 0) {
            List<MediaItem> items = PhotoSelector.getInstance().getSelectedItems();
            boolean enable = true;
            for (MediaItem item : items) {
                if (item.getKind() == MediaKind.VIDEO) {
                    enable = false;
                    break;
                }
            }
            selector.setEnabled(enable);
            if (originalSelector.isOriginalChecked()) {
                originalSelector.setImageSize(PhotoSelector.getInstance().getTotalFileSize());
                originalSelector.updateSizeText();
            }
        } else {
            // With nothing selected the option is disabled and unchecked, so it cannot stay on for
            // a later selection.
            selector.setEnabled(false);
            selector.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When checked, the size text shows PhotoSelector's total file size of the selection; the
        // flag is stored in PhotoSelector, where refreshBottomBar reads it back.
        if (isChecked) {
            originalSelector.setImageSize(PhotoSelector.getInstance().getTotalFileSize());
            originalSelector.updateSizeText();
        } else {
            originalSelector.resetSizeText();
        }
        PhotoSelector.getInstance().setOriginal(isChecked);
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }
}
