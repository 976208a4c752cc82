/*
 * Shows a three-column grid of device images, videos or both, pages them in from the media store,
 * and routes taps either to selection in the shared PhotoSelector singleton or to crop,
 * group-avatar, chat-background, video-playback or preview flows. Loading runs as tasks posted to
 * ChatCacheManager: each queries MediaStoreQuery, registers every item's metadata with
 * PhotoSelector, appends paths and ids to the lists used by the full-screen preview, and then
 * hands the batch to the adapter on the main thread. The activity is both PhotoSelector's
 * selection listener and an Observer of it, so the bottom bar and grid refresh whenever the
 * selection changes; onDestroy detaches both. Stopping the screen sets a flag so the next resume
 * reloads from page 1.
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
import com.dorlavo.im.setting.editimage.EditImageActivity;
import com.dorlavo.im.setting.myself.chatsetting.ChatBgPreviewActivity;
import com.dorlavo.im.setting.myself.chatsetting.ChatRoomBackgroundSettingActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.MediaStoreQuery;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SelectAlbumActivity extends ShanLiaoActivityWithCreate implements  PhotoSelector.SelectionListener, Observer {
    public static final String INTENT_MULTIPHOTOSEL_BUCKETID = "INTENT_MULTIPHOTOSEL_BUCKETID";
    public static final String INTENT_MULTIPHOTOSEL_BUCKETNAME = "INTENT_MULTIPHOTOSEL_BUCKETNAME";
    public static final String MULTIPHOTOSEL_FILTERBUCKET = "MULTIPHOTOSEL_FILTERBUCKET";
    public static final String MULTIPHOTOSEL_MEDIA_TYPE = "MULTIPHOTOSEL_MEDIA_TYPE";
    public static String mFlagFromActivity = null;//用来标记从哪个activity中进入该页面的
    private RecyclerView gridView;
    private MultiSelectAdapter adapter;
    /**
     * Media store bucket used to filter the image query when filterBucket is true; stays 0 unless
     * the intent supplies one.
     */
    private int bucketId = 0;
    private String bucketName;
    private boolean filterBucket = true;
    private boolean isSender = true;
    private boolean toCrop;
    /**
     * Minimum file size from the intent, -1 when absent; only a positive value switches crop taps
     * to confirmSelectionWithRecycle, which also receives the width and height limits below.
     */
    private long minPhotoSize;
    private int minPhotoWidth;
    private int minPhotoHeight;
    private boolean selectPhotoForSendFile;
    private boolean hideOriginalButton = true;
    /**
     * Paths and ids of every loaded item, in load order and aligned by index, passed to the
     * full-screen preview when an image is tapped; the loaders replace them on a clean reload and
     * append to them when paging.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    private MediaKind mediaType = MediaKind.IMAGE;
    private boolean hideEditButton = true;
    private PhotoBottomBar bottomBar;
    private GridLayoutManager layoutManager;
    private TranslateAnimation inAnimation;
    private TranslateAnimation outAnimation;

    /**
     * 1-based page of 60 items to request next from MediaStoreQuery; onResume resets it to 1 after
     * the screen was stopped.
     */
    private int page = 1;
    /**
     * Latched true on the first non-idle scroll state, so the paging check in onScrolled waits
     * until the user has actually dragged or flung the grid.
     */
    private boolean scrolled = false;
    /**
     * Blocks a second page request while one is running; cleared on the main thread in loadMedia's
     * finally block.
     */
    private boolean loadingPage = false;
    /**
     * Set in onStop and consumed in onResume to trigger a full reload.
     */
    private boolean needsRefresh = false;
    private boolean startFromChatRoom;///从聊天室进去的

    /**
     * Shared task for the first load and for every later page: reload is true and clearPrevious
     * false, so results append unless the adapter is still empty.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadMedia(mediaType, true, false);
        }
    };

    /**
     * Order matters: readIntentExtras sets toCrop before initBottomBar and initRecyclerView read
     * it, and the selector is set up before the bar reads its selected count; initRecyclerView
     * also starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_album_activity);
        setSwipeBackEnable(false);
        initMediaSelector();
        readIntentExtras();
        initBottomBar();
        initAnimations();
        initRecyclerView();
    }

    public boolean isToCrop() {
        return toCrop;
    }

    public void setToCrop(boolean toCrop) {
        this.toCrop = toCrop;
    }

    @Override
    protected boolean isBackAnimationDisabled() {
        return true;
    }

    /**
     * Any OK result is forwarded to this activity's caller and the picker closes; a non-OK return
     * from request 2021 (the code TakePhotoPreviewActivity.doPickPhotFromGalleyWithFilter uses)
     * also closes it; any other return refreshes the bar and grid and registers this activity as
     * the selector's listener again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 2021) {
            finish();
        }
        else {
            update(null, null);
            PhotoSelector.getInstance().setListener(this);
        }
    }

    /**
     * After a stop, drops selections whose files no longer exist and reloads page 1 with
     * clearPrevious true, so adapter data and preview lists are replaced rather than appended to.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            PhotoSelector.getInstance().removeMissingFiles();
            page = 1;
            ChatCacheManager.getInstance().postImmediately(() -> loadMedia(mediaType, true, true));
        }
        needsRefresh = false;
    }

    @Override
    protected void onStop() {
        needsRefresh = true;
        super.onStop();
    }

    /**
     * Registers this activity both as the selector's click listener and as an Observer of its
     * changes; onDestroy removes both.
     */
    private void initMediaSelector() {
        PhotoSelector selector = PhotoSelector.getInstance();
        selector.loadMaxCount(getIntent());
        selector.setListener(this);
        selector.addObserver(this);
    }

    /**
     * Missing extras leave defaults: bucketId keeps 0, filterBucket is true, MediaKind.from
     * receives 0, the edit button stays hidden and the minimum limits are -1.
     */
    private void readIntentExtras() {
        bucketId     = getIntent().getIntExtra(INTENT_MULTIPHOTOSEL_BUCKETID, bucketId);
        bucketName   = getIntent().getStringExtra(INTENT_MULTIPHOTOSEL_BUCKETNAME);
        filterBucket = getIntent().getBooleanExtra(MULTIPHOTOSEL_FILTERBUCKET, true);
        toCrop = getIntent().getBooleanExtra("is_intent_key_to_crop_photo", false);

        minPhotoSize   = getIntent().getLongExtra("intent_photo_min_size", -1);
        minPhotoWidth  = getIntent().getIntExtra("intent_photo_min_width", -1);
        minPhotoHeight = getIntent().getIntExtra("intent_photo_min_height", -1);
        mediaType = MediaKind.from(getIntent().getIntExtra(MULTIPHOTOSEL_MEDIA_TYPE, 0));
        selectPhotoForSendFile = getIntent().getBooleanExtra("SELECT_PHOTO_FOE_SEND_FILE", false);
        hideEditButton = getIntent().getBooleanExtra("IS_HIDE_EDIT_PICTURE_BUTTON", true);
        startFromChatRoom = getIntent().getBooleanExtra("START_FROM_CHAT_ROOM", false);
    }

    /**
     * Preview opens the selection preview, edit opens openPreview's configuration with request
     * 222, and send confirms the selection through showPhotoOptions.
     */
    private void initBottomBar() {
        isSender = getIntent().getBooleanExtra("is_sender_key", isSender);
        hideOriginalButton = getIntent().getBooleanExtra("hide_originalimage_button", hideOriginalButton);
        bottomBar = new PhotoBottomBar(findViewById(R.id.llBottomBar));
        bottomBar.setListener(new PhotoBottomBar.BottomBarListener() {
            @Override
            public void onPreviewClick() {
                PhotoSelectHelper.openPreview(SelectAlbumActivity.this, isSender, hideOriginalButton, hideEditButton);
            }

            @Override
            public void onEditClick() {
                openPreview();
            }

            @Override
            public void onSendClick() {
                showPhotoOptions();
            }
        });
        // Crop and send-file modes force the bar hidden; otherwise it starts visible only when the
        // selector already holds at least one selection.
        bottomBar.setForceHidden(toCrop || selectPhotoForSendFile);
        if (toCrop) {
            bottomBar.setBarVisibility(View.GONE);
        } else if (PhotoSelector.getInstance().getSelectedCount() == 0) {
            bottomBar.setBarVisibility(View.GONE);
        } else {
            bottomBar.setBarVisibility(View.VISIBLE);
        }
    }

    /**
     * mediaIds is passed in empty to getSelectedPaths, and both lists go to the preview starting
     * at index 0 with request code 222.
     */
    private void openPreview() {
        ArrayList<Integer> mediaIds = new ArrayList<>();
        ArrayList<String> paths = PhotoSelector.getInstance().getSelectedPaths(mediaIds);
        PhotoSelectHelper.startPreviewActivity(this, paths, mediaIds, 0, true, false, false, true, true, 222);
    }

    /**
     * inAnimation moves a view from its place down by its own height, outAnimation moves it from
     * one height below back into place; each lasts 100 ms and is built only once.
     */
    private void initAnimations() {
        if (inAnimation == null) {
            inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            inAnimation.setDuration(100);
        }

        if (outAnimation == null) {
            outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,  0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF,  1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            outAnimation.setDuration(100);
        }
    }

    /**
     * Builds a three-column grid with a grey divider, attaches an adapter that starts empty, wires
     * tap and paging listeners, and starts the first load.
     */
    private void initRecyclerView() {
        gridView = findViewById(R.id.gridview);
        layoutManager = new GridLayoutManager(this, 3);
        gridView.setLayoutManager(layoutManager);
        gridView.addItemDecoration(new RecycleViewDivider(GridLayoutManager.VERTICAL, 10, getResources().getColor(R.color.color_dedede)));

        adapter = new MultiSelectAdapter(R.layout.layout_item_multi_select, new ArrayList<>(), 3, toCrop);
        adapter.attachRecyclerView(gridView);
        gridView.setAdapter(adapter);
        adapter.setOnItemSelectListener(new MultiSelectAdapter.OnItemSelectListener() {
            @Override
            public boolean onCheckClick(int imagePos, View convertView, int position, long id, MediaKind mediaType) {
                // PhotoSelector.trySelect decides whether the check takes effect, and its boolean
                // result goes back to the adapter.
                return PhotoSelector.getInstance().trySelect(SelectAlbumActivity.this, imagePos, convertView, id, position, mediaType,
                        selectPhotoForSendFile);
            }

            @Override
            public void onImageClick(View imageView, int imagePos, int position, MediaKind mediaType) {
                // Ignores the tap unless the 500 ms throttle check passes, so rapid taps do not
                // start several screens.
                if (!AppUtils.isThrottleIntervalPassed(500)) return;
                if (toCrop) {
                    // The type is not recorded when picking a group avatar or a chat background
                    if ((FormatUtil.isBlank(mFlagFromActivity) || !mFlagFromActivity.equals(NewGroupMemberActivity.class.getName())) &&
                            (FormatUtil.isBlank(mFlagFromActivity) || !mFlagFromActivity.equals(ChatRoomBackgroundSettingActivity.class.getName()))) {
                        PhotoSelector photoSel = PhotoSelector.getInstance();
                        photoSel.updateType(imagePos, mediaType);
                    }
                    // A positive minPhotoSize confirms through confirmSelectionWithRecycle with
                    // all three limits; both confirm paths then close the picker.
                    if (minPhotoSize > 0 ) {
                        PhotoSelectHelper.confirmSelectionWithRecycle(SelectAlbumActivity.this, minPhotoSize, minPhotoWidth, minPhotoHeight);
                        finish();
                    } else {
                        // Group-avatar callers open the tapped path in EditImageActivity, and
                        // chat-background callers preview it as a local BackgroundItem in
                        // ChatBgPreviewActivity; neither branch finishes this activity.
                        if (!FormatUtil.isBlank(mFlagFromActivity) && mFlagFromActivity.equals(NewGroupMemberActivity.class.getName())) {
                            Intent intent = new Intent(activityContext, EditImageActivity.class);
                            intent.putExtra("iamge_uri", adapter.getItemPath(position));
                            startActivity(intent);
                        } else if(mFlagFromActivity != null && mFlagFromActivity.equals(ChatRoomBackgroundSettingActivity.class.getName())) {
                            String uri = adapter.getItemPath(position);
                            ImageUrls urls = new ImageUrls(-50, uri, "");
                            ChatRoomBackgroundSettingActivity.BackgroundItem itemInfo = new ChatRoomBackgroundSettingActivity.BackgroundItem(urls,
                                    ChatRoomBackgroundSettingActivity.BackgroundType.LOCAL);
                            Intent intent = new Intent(getActivityContext(), ChatBgPreviewActivity.class);
                            intent.putExtra("BACKGROUND_ITEM", itemInfo);
                            gotoActivity(intent);
                        }
                        else {
                            PhotoSelectHelper.confirmSelection(SelectAlbumActivity.this);
                            finish();
                        }
                    }
                } else {
                    // A video tap plays the UploadInfo that PhotoSelector holds under imagePos,
                    // whose token the loaders set to the file path; if none is stored, nothing
                    // happens.
                    if (mediaType == MediaKind.VIDEO) {
                        PhotoSelector photoSel = PhotoSelector.getInstance();
                        UploadInfo item = photoSel.getMediaItem(imagePos);
                        if (item != null) {
                            VideoPlayActivity.gotoVideoPage(SelectAlbumActivity.this, item.getToken(), null, null, null, true);
                        }
                    } else {
                        // Rects are captured before the preview starts, while the grid is still
                        // laid out on screen.
                        cacheVisibleItemRects();
                        // Opens the preview over all loaded items, not only the selected ones,
                        // starting at the tapped position.
                        PhotoSelectHelper.startPreviewActivity(SelectAlbumActivity.this, selectedPaths, selectedIds, position, isSender, hideOriginalButton, hideEditButton, false, true, 0);
                    }
                }
            }
        });
        gridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // scrolled is never reset, so after the first drag or fling paging stays enabled
                // for the life of the screen.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && !scrolled) {
                    scrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int last = layoutManager.findLastVisibleItemPosition();
                int total = adapter.getData().size();
                // Requests the next 60-item page once 30 or fewer items remain below the last
                // visible one. For example, with 60 loaded and last = 30, page goes from 1 to 2.
                // ALL_IMAGE loads everything in one go, so it is never paged. Only one page is
                // requested at a time.
                if (total - last <= 30 && scrolled && mediaType != MediaKind.ALL_IMAGE && !loadingPage) {
                    loadingPage = true;
                    page++;
                    Logger.log2("-------------currentPage = " + page);
                    ChatCacheManager.getInstance().postImmediately(loadRunnable);

                }
            }
        });

        showLoading();
    }

    /**
     * Records the on-screen rect of each visible cell, keyed by its media id as a string, and
     * replaces RectCache's contents; for example, visible cells 3 to 11 give nine entries. Returns
     * with the cache untouched when either end is -1, as in an empty grid.
     */
    private void cacheVisibleItemRects() {
        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition();
        if (firstVisible == -1 || lastVisible == -1) {
            return;
        }
        List<TextBounds> items = new ArrayList<>();
        for (int i = firstVisible; i <= lastVisible; i++) {
            View view = layoutManager.findViewByPosition(i);
            Rect screen = ViewMediaUtils.getScreenRect(view);
            // Adapter positions index the data list directly, so grid position i is data item i.
            MediaBean bean = adapter.getData().get(i);
            int id = bean.getId();
            items.add(new TextBounds("" + id, screen));
        }
        RectCache.getInstance().replaceItems(items);
    }

    /**
     * Falls back to the grid's own layout manager when the field is unset and caches it; returns
     * -1 when there is no grid, the same value RecyclerView uses for no position.
     */
    private int getFirstVisiblePosition() {
        int position;
        if (layoutManager == null) {
            if (gridView != null) {
                layoutManager = (GridLayoutManager)gridView.getLayoutManager();
                position = layoutManager.findFirstVisibleItemPosition();
            } else {
                position = -1;
            }
        } else {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        return position;
    }

    /**
     * Same fallback as getFirstVisiblePosition, for the last visible position.
     */
    private int getLastVisiblePosition() {
        int position;
        if (layoutManager == null) {
            if (gridView != null) {
                layoutManager = (GridLayoutManager)gridView.getLayoutManager();
                position = layoutManager.findLastVisibleItemPosition();
            } else {
                position = -1;
            }
        } else {
            position = layoutManager.findLastVisibleItemPosition();
        }
        return position;
    }

    /**
     * Posts the first load through ChatCacheManager and shows a wait dialog; each loader dismisses
     * it on the main thread, and so does the error path in loadMedia.
     */
    private void showLoading() {
        ChatCacheManager.getInstance().postImmediately(loadRunnable);
        LoadingDialogHelper.showDialog(this, R.string.please_wait, true, false);
    }

    /**
     * Registers each VIDEO item with PhotoSelector: an UploadInfo whose token is the path, with
     * width, height and the getSelectedIndex and getLastModified values, plus putPosition,
     * putFileSize and the VIDEO type. Items of other kinds are skipped.
     */
    private void addVideos(List<MediaBean> loaded, boolean clearPrevious) {
        PhotoSelector photoSel = PhotoSelector.getInstance();
        ArrayList<String> videoPaths = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        int size = loaded.size();
        for (int i = 0; i < size; i++) {
            MediaBean info = loaded.get(i);
            if (info.getMediaType() == MediaKind.VIDEO) {
                int id = info.getId();
                videoPaths.add(info.getName());
                ids.add(id);
                int position = info.getDuration();
                long dateAdded = info.getTimestamp();
                long dateModified = info.getLastModified();
                int width = info.getWidth();
                int height = info.getHeight();
                int degrees = info.getSelectedIndex();
                String path = info.getName();
                UploadInfo fileItem = new UploadInfo(id);
                fileItem.setPriority(degrees);
                fileItem.setFileSize(dateModified);
                fileItem.setToken(path);
                fileItem.setWidth(width);
                fileItem.setHeight(height);
                photoSel.putMediaItem(id, fileItem);
                photoSel.putPosition(id, position, dateAdded);
                photoSel.putFileSize(id, dateModified);
                photoSel.updateTypeByPosition(id, MediaKind.VIDEO);
            }
        }
        // When the batch has no videos the lists keep their previous contents, even if
        // clearPrevious is true.
        if (videoPaths.size() > 0) {
            if (clearPrevious) {
                selectedPaths  = videoPaths;
            } else {
                selectedPaths.addAll(videoPaths);
            }
        }
        if (ids.size() > 0) {
            if (clearPrevious) {
                selectedIds = ids;
            } else {
                selectedIds.addAll(ids);
            }
        }

        // Dismisses the dialog on the main thread; loadMedia posts the adapter update afterwards.
        ThreadUtils.runOnMainThread(() -> LoadingDialogHelper.dismissDialog());
    }

    /**
     * Same pattern as addVideos for IMAGE items, except that the path is registered with putPath
     * and no UploadInfo is built.
     */
    private void addImages(List<MediaBean> loaded, boolean clearPrevious) {
        PhotoSelector photoSel = PhotoSelector.getInstance();
        ArrayList<String> imagePaths = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        int size = loaded.size();
        for (int i = 0; i < size; i++) {
            MediaBean info = loaded.get(i);
            if (info.getMediaType() == MediaKind.IMAGE) {
                int id = info.getId();
                String path = info.getName();
                imagePaths.add(path);
                ids.add(id);

                int position = info.getDuration();
                long dateAdded = info.getTimestamp();
                long dateModified = info.getLastModified();
                photoSel.putPosition(id, position, dateAdded);
                photoSel.putFileSize(id, dateModified);
                photoSel.putPath(id, path);
                photoSel.updateTypeByPosition(id, MediaKind.IMAGE);
            }
        }
        if (imagePaths.size() > 0) {
            if (clearPrevious) {
                selectedPaths  = imagePaths;
            } else {
                selectedPaths.addAll(imagePaths);
            }
        }
        if (ids.size() > 0) {
            if (clearPrevious) {
                selectedIds = ids;
            } else {
                selectedIds.addAll(ids);
            }
        }

        ThreadUtils.runOnMainThread(() -> LoadingDialogHelper.dismissDialog());
    }

    /**
     * Unlike the single-type loaders, every item enters the preview lists whatever its type;
     * videos get an UploadInfo, and all others are registered by path and typed IMAGE.
     */
    private void addMixedMedia(List<MediaBean> loaded, boolean clearPrevious) {
        PhotoSelector photoSel = PhotoSelector.getInstance();
        ArrayList<String> mediaPaths = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        int size = loaded.size();
        for (int i = 0; i < size; i++) {
            MediaBean info = loaded.get(i);
            int id = info.getId();
            String path = info.getName();
            mediaPaths.add(path);
            ids.add(id);
            if (info.getMediaType() == MediaKind.VIDEO) {
                int position = info.getDuration();
                long dateAdded = info.getTimestamp();
                long dateModified = info.getLastModified();
                int width = info.getWidth();
                int height = info.getHeight();
                int degrees = info.getSelectedIndex();
                String str = info.getName();
                UploadInfo fileItem = new UploadInfo(id);
                fileItem.setPriority(degrees);
                fileItem.setFileSize(dateModified);
                fileItem.setToken(str);
                fileItem.setWidth(width);
                fileItem.setHeight(height);
                photoSel.putMediaItem(id, fileItem);
                photoSel.putPosition(id, position, dateAdded);
                photoSel.putFileSize(id, dateModified);
                photoSel.updateTypeByPosition(id, MediaKind.VIDEO);
            } else {
                int position = info.getDuration();
                long dateAdded = info.getTimestamp();
                long dateModified = info.getLastModified();
                photoSel.putPath(id, path);
                photoSel.putPosition(id, position, dateAdded);
                photoSel.putFileSize(id, dateModified);
                photoSel.updateTypeByPosition(id, MediaKind.IMAGE);
            }
        }
        if (mediaPaths.size() > 0) {
            if (clearPrevious) {
                selectedPaths  = mediaPaths;
            } else {
                selectedPaths.addAll(mediaPaths);
            }
        }
        if (ids.size() > 0) {
            if (clearPrevious) {
                selectedIds = ids;
            } else {
                selectedIds.addAll(ids);
            }
        }

        ThreadUtils.runOnMainThread(() -> LoadingDialogHelper.dismissDialog());
    }


    /**
     * Queries one 60-item page for the current page number (all videos for VIDEO, images in
     * bucketId unless filterBucket is false for IMAGE), or every item at once for any other kind,
     * registers the batch, then on the main thread replaces the adapter data when it is empty or
     * clearPrevious is set, and appends otherwise.
     */
    private void loadMedia(MediaKind mediaType, boolean reload, boolean clearPrevious) {
        try {
            List<MediaBean> loaded;
            if (mediaType == MediaKind.VIDEO) {
                loaded = MediaStoreQuery.queryVideos(this, null, null, page, 60, reload, clearPrevious);
                addVideos(loaded, clearPrevious);
            } else if (mediaType == MediaKind.IMAGE) {
                // Selection on the bucket_id column with the id as a bound argument; a null
                // selection and null arguments query every image.
                String where = "bucket_id = ?";
                String[] queryArgs = new String[] { String.valueOf(bucketId) };
                if (!filterBucket) {
                    where     = null;
                    queryArgs = null;
                }
                loaded = MediaStoreQuery.queryImages(this, where, queryArgs, page, 60, reload, clearPrevious);
                addImages(loaded, clearPrevious);
            } else {
                loaded = MediaStoreQuery.loadAllMedia(this);
                addMixedMedia(loaded, clearPrevious);
            }

            List<MediaBean> results = loaded;

            ThreadUtils.runOnMainThread(() -> {
                if (adapter != null) {
                    if (adapter.getData().size() == 0 || clearPrevious) {
                        adapter.setNewData(results);
                    } else {
                        adapter.addData(results);
                    }
                }
            });
        } catch (Exception er) {
            Logger.logError(er);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogHelper.dismissDialog();
                    ToastUtil.showToastResource(SelectAlbumActivity.this.getActivityContext(), R.string.store_permission_hint);
                }
            });
        } finally {
            // Runs on the main thread like the scroll listener that sets the flag, so loadingPage
            // is only touched from one thread.
            ThreadUtils.runOnMainThread(() -> loadingPage = false);
        }
    }


    /**
     * Detaches from the PhotoSelector singleton so it stops calling back into this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        selectedPaths.clear();
        selectedIds.clear();
        PhotoSelector.getInstance().removeListener(this);
        PhotoSelector.getInstance().removeObserver(this);
    }

    @Override
    protected String getTitleString() {
        // Bucket-filtered browsing and whole-phone browsing get different title strings.
        int resId = filterBucket ? R.string.activity_addphotos_choose : R.string.all_phone_label;
        return getResources().getString(resId);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showCancelButton();
    }


    protected void showCancelButton() {
        getRightButton().getBgImageView().setVisibility(View.GONE);
        getRightButton().getTextView().setVisibility(View.VISIBLE);
        getRightButton().getTextView().setText(getString(R.string.cancel));
        getRightButton().getTextView().setTextAppearance(this,R.style.style_item_font_18);
        getRightButton().getTextView().setTextColor(ViewMediaUtils.getColorValue(R.color.default_title_color));
    }

    /**
     * Cancel returns result code 1, not RESULT_CANCELED, to the caller.
     */
    @Override
    protected void onRightButtonClick() {
        setResult(1);
        finish();
    }

    /**
     * Every exit path passes through here, so each one gets the same pending transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_left_50percent, R.anim.slide_out_right);
    }

    /**
     * Called by the bottom bar's send button; unlike the crop path it passes true to
     * confirmSelection and does not finish the activity here.
     */
    protected void showPhotoOptions() {
        PhotoSelectHelper.confirmSelection(this, true);
    }

    /**
     * PhotoSelector callback after a cell's selection changes: the bar re-evaluates its
     * visibility, and the adapter redraws that cell's check state and index.
     */
    @Override
    public void onClickItemSelector(View imageView, int imagePos, int index) {
        bottomBar.updateVisibility();
        adapter.updateCheckedState(imagePos, index, imageView);
    }


    /**
     * Observer callback for any PhotoSelector change, also called directly with nulls by
     * onActivityResult; the null checks matter because the observer is registered before the bar
     * and adapter are created.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (bottomBar != null) {
            bottomBar.updateVisibility();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
