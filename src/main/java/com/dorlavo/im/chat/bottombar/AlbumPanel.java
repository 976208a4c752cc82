/*
 * Drives the album panel of the chat bottom bar: a three-column grid of device photos and videos
 * whose selection state lives in the shared PhotoSelector singleton. Showing the panel sizes it,
 * shows a loading dialog and posts a MediaStore query through ChatCacheManager. loadMedia feeds
 * each item into the selector's maps and into the parallel path and id lists, then hands the list
 * to the adapter on the main thread. Selection changes come back through the SelectionListener
 * callback for one item and the Observer callback for the whole grid, and both run refreshState to
 * sync the full-size toggle and notify the host Listener. A tap on a cell confirms the selection,
 * opens an editor or background preview, plays a video, or opens a full preview seeded with
 * on-screen cell rectangles from RectCache.
 */
package com.dorlavo.im.chat.bottombar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.f.o.a.b.b.a.c.b.ImageUrls;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.TextBounds;
import com.dorlavo.im.chat.photo.ImageOriginalSelector;
import com.dorlavo.im.chat.photo.MediaBean;
import com.dorlavo.im.chat.photo.MediaKind;
import com.dorlavo.im.chat.photo.MultiSelectAdapter;
import com.dorlavo.im.chat.photo.PhotoSelectHelper;
import com.dorlavo.im.chat.photo.PhotoSelector;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.game.decoration.RecycleViewDivider;
import com.dorlavo.im.group.NewGroupMemberActivity;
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

public class AlbumPanel implements View.OnClickListener, PhotoSelector.SelectionListener, Observer {

    private final Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private Listener listener;
    private ImageView cancelButton;
    private ImageView moreButton;
    private GridLayoutManager layoutManager;
    private MultiSelectAdapter adapter;
    private ImageOriginalSelector originalSelector;
    private int selectMode = 1;
    /**
     * Set to true the first time the grid leaves the idle scroll state, and never set back in this
     * class.
     */
    private boolean scrolled = false;
    /**
     * Paths of every loaded media item, not only checked ones, in query order; index i here
     * matches index i in selectedIds, and both lists are handed to the preview screen.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private String callerName = null;
    /**
     * A tap in media mode goes to confirmSelectionWithRecycle only when this is above zero; the -1
     * default skips that branch.
     */
    private long bucketId = -1;
    /**
     * Passed through to confirmSelectionWithRecycle together with bucketId.
     */
    private int cropX = -1;
    private int cropY = -1;
    /**
     * Package-visible switch: when true a cell tap ends selection instead of previewing.
     */
    boolean mediaMode = false;
    /**
     * Set by markPendingRefresh; onResume consumes it and then clears it.
     */
    private boolean pendingRefresh = false;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Reloads with a reset, so the adapter replaces its rows.
            loadMedia(true, true);
        }
    };

    /**
     * The view must already contain ivCancel, ivMore, ImageOriginalSelector and rvAlbumView,
     * because initViews casts and wires them directly; initData resets the shared selection state
     * first.
     */
    public AlbumPanel(Context context, View view) {
        super();
        this.context = context;
        this.rootView = view;
        initData();
        initViews();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts the load before making the view visible; the grid fills in later, when the posted
     * query finishes.
     */
    public void show() {
        prepareShow();
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Clearing the selector and RectCache first means a new panel inherits no selections or
        // cached cell rectangles; registration then goes to whatever instance getInstance()
        // returns afterwards.
        PhotoSelector.destroy();
        RectCache.getInstance().clearItems();
        registerObservers();
    }

    /**
     * Caps the selection at 9 items and subscribes this panel both as the per-item listener and as
     * an Observer; reset() performs the same registration again.
     */
    public void registerObservers() {
        PhotoSelector photoSelector = PhotoSelector.getInstance();
        photoSelector.setMaxCount(9);
        photoSelector.setListener(this);
        photoSelector.addObserver(this);
    }

    private void initViews() {

        inflater = LayoutInflater.from(context);

        cancelButton = (ImageView) rootView.findViewById(R.id.ivCancel);
        cancelButton.setOnClickListener(this);

        moreButton = (ImageView) rootView.findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);

        originalSelector = (ImageOriginalSelector) rootView.findViewById(R.id.ImageOriginalSelector);
        // While checked, the size label is filled from getTotalFileSize(). The flag is always
        // written to the selector, whether it is turned on or off.
        originalSelector.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                originalSelector.setImageSize(PhotoSelector.getInstance().getTotalFileSize());
                originalSelector.updateSizeText();
            } else {
                originalSelector.resetSizeText();
            }
            PhotoSelector.getInstance().setOriginal(isChecked);
        });


        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvAlbumView);
        // Three-column grid; the layout manager is kept in a field for the visible-position
        // lookups.
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(1, 10,
                context.getResources().getColor(R.color.color_dedede)));

        // Starts with an empty list; rows arrive from loadMedia on the main thread.
        adapter = new MultiSelectAdapter(R.layout.layout_item_multi_select, new ArrayList<MediaBean>(), 3, false);
        adapter.attachRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemSelectListener(new MultiSelectAdapter.OnItemSelectListener() {
            @Override
            public boolean onCheckClick(int dataPosition, View target, int mediaId, long width, MediaKind mediaType) {
                // Hands the check toggle to the shared selector and returns its verdict to the
                // adapter; context must be an Activity here.
                return PhotoSelector.getInstance().trySelect((Activity) context, dataPosition, target, width,
                        mediaId, mediaType, false);
            }

            @Override
            public void onImageClick(final View view, final int dataPosition, final int mediaId, final MediaKind mediaType) {
                // Ignores the tap unless AppUtils reports that 500 ms have passed, which keeps
                // rapid taps from launching screens twice.
                if (!AppUtils.isThrottleIntervalPassed(500)) {
                    return;
                }
                if (mediaMode) {
                    // The item's type is recorded unless callerName names NewGroupMemberActivity
                    // or ChatRoomBackgroundSettingActivity; with callerName null, for example,
                    // both halves are true and updateType runs.
                    if ((FormatUtil.isBlank(callerName) || !callerName.equals(NewGroupMemberActivity.class.getName()))
                            && (FormatUtil.isBlank(callerName) || !callerName.equals(ChatRoomBackgroundSettingActivity.class.getName()))) {
                        PhotoSelector.getInstance().updateType(dataPosition, mediaType);
                    }

                    // Branch order matters: a positive bucketId wins over callerName, and the
                    // plain confirmSelection runs only when neither matches.
                    if (bucketId > 0) {
                        PhotoSelectHelper.confirmSelectionWithRecycle((Activity) context, bucketId, cropX, cropY);
                    } else if (!FormatUtil.isBlank(callerName) && callerName.equals(NewGroupMemberActivity.class.getName())) {
                        Intent intent = new Intent(context, EditImageActivity.class);
                        // The extra key is used exactly as spelled, so the receiving activity has
                        // to read the same string.
                        intent.putExtra("iamge_uri", adapter.getItemPath(mediaId));
                        context.startActivity(intent);
                    } else if (callerName != null && callerName.equals(ChatRoomBackgroundSettingActivity.class.getName())) {
                        String url = adapter.getItemPath(mediaId);
                        // Wraps the local path in ImageUrls and then in a LOCAL BackgroundItem,
                        // which ChatBgPreviewActivity receives as the BACKGROUND_ITEM extra.
                        ImageUrls backgroundImagUrls = new ImageUrls(-50, url, "");
                        ChatRoomBackgroundSettingActivity.BackgroundItem mBackgroundItem =
                                new ChatRoomBackgroundSettingActivity.BackgroundItem(backgroundImagUrls,
                                        ChatRoomBackgroundSettingActivity.BackgroundType.LOCAL);
                        Intent intent = new Intent(context, ChatBgPreviewActivity.class);
                        intent.putExtra("BACKGROUND_ITEM", mBackgroundItem);
                        context.startActivity(intent);
                    } else {
                        PhotoSelectHelper.confirmSelection((Activity) context);
                    }
                } else {
                    // Outside media mode a video opens the player from the selector's UploadInfo
                    // for this position and never reaches the image preview; nothing opens if the
                    // selector has no entry.
                    if (mediaType == MediaKind.VIDEO) {
                        // preview video
                        UploadInfo uploadInfo = PhotoSelector.getInstance().getMediaItem(dataPosition);
                        if (uploadInfo != null) {
                            VideoPlayActivity.gotoVideoPage(context, uploadInfo.getToken(), null, null, null, true);
                        }
                        return;
                    }
                    //advance preview.
                    reportVisibleRects();
                    // The preview gets every loaded path and id plus the tapped mediaId;
                    // reportVisibleRects has just run, so RectCache holds the rectangles of the
                    // cells now on screen.
                    PhotoSelectHelper.startPreviewActivity((Activity) context, selectedPaths, selectedIds, mediaId, true, false,
                            false, false, true,
                            144);
                }
            }

        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Flips scrolled on the first drag or fling; later state changes leave it true.
                if (newState != RecyclerView.SCROLL_STATE_IDLE && !scrolled) {
                    scrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Builds one TextBounds per visible grid position, keyed by the item id as a string, and
     * replaces RectCache's contents with them; e.g. first 3 and last 11 give 9 entries. Grid
     * positions are used directly as indexes into adapter.getData(), and when either end is -1 the
     * cache is left untouched.
     */
    private void reportVisibleRects() {
        int first = findFirstVisiblePosition();
        int last = findLastVisiblePosition();
        if (first != -1 && last != -1) {
            List<TextBounds> all = new ArrayList<>();
            for (int i = first; i <= last; i++) {
                View child = layoutManager.findViewByPosition(i);
                Rect screenRect = ViewMediaUtils.getScreenRect(child);
                int id = adapter.getData().get(i).getId();
                all.add(new TextBounds("" + id, screenRect));
            }
            RectCache.getInstance().replaceItems(all);
        }
    }

    /**
     * Takes the layout manager back from the RecyclerView when the field is null, and returns -1
     * when there is no RecyclerView; the layout manager itself also returns -1 when no item is
     * visible.
     */
    private int findFirstVisiblePosition() {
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

    /**
     * Mirror of findFirstVisiblePosition for the last visible cell.
     */
    private int findLastVisiblePosition() {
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
     * Queries MediaStore synchronously on the thread that called it, which is the ChatCacheManager
     * task here; only the adapter update and UI messages are pushed to the main thread. A reset or
     * an empty adapter replaces the rows, otherwise the list is appended, e.g. a non-reset load of
     * 20 items onto 50 rows gives 70.
     */
    private void loadMedia(final boolean onResumeRefresh, final boolean reset) {
        try {
            final List<MediaBean> mediaBeanList = MediaStoreQuery.loadAllMedia(context);
            applyMedia(mediaBeanList, reset);
            ThreadUtils.runOnMainThread(() -> {
                if (adapter != null) {
                    if (adapter.getData().size()==0|| reset) {
                        adapter.setData(mediaBeanList);
                    } else {
                        adapter.addData(mediaBeanList);
                    }
                }
            });
        } catch (Exception e) {
            Logger.logError(e);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogHelper.dismissDialog();
                    ToastUtil.showToastResource(context, R.string.store_permission_hint);
                }
            });
        }
    }

    /**
     * Registers every item in the shared PhotoSelector by id: a video gets an UploadInfo plus
     * position, file-size and VIDEO type entries, and an image gets its path plus position,
     * file-size and IMAGE type entries. Paths and ids are collected in list order; with reset they
     * replace selectedPaths and selectedIds, otherwise they are appended, and an empty result
     * leaves both lists as they were even when reset is true.
     */
    private void applyMedia(final List<MediaBean> medias, boolean reset) {
        PhotoSelector photoSelector = PhotoSelector.getInstance();

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();

        int size = medias.size();
        for (int i = 0; i < size; i++) {
            MediaBean ml = medias.get(i);
            int id = ml.getId();
            String path = ml.getName();

            paths.add(path);
            ids.add(id);
            if (ml.getMediaType() == MediaKind.VIDEO) {
                int headerType = ml.getDuration();

                long sentType = ml.getTimestamp();
                long width = ml.getLastModified();
                int height = ml.getWidth();
                int mediaType = ml.getHeight();
                int thumbnailUrl = ml.getSelectedIndex();
                String token = ml.getName();

                UploadInfo uploadInfo = new UploadInfo(id);
                uploadInfo.setPriority(thumbnailUrl);
                uploadInfo.setFileSize(width);
                uploadInfo.setToken(token);
                uploadInfo.setWidth(height);
                uploadInfo.setHeight(mediaType);
                photoSelector.putMediaItem(id, uploadInfo);
                photoSelector.putPosition(id, headerType, sentType);
                photoSelector.putFileSize(id, width);
                photoSelector.updateTypeByPosition(id, MediaKind.VIDEO);
            } else {
                int headerType = ml.getDuration();
                long sentType = ml.getTimestamp();
                long width = ml.getLastModified();

                photoSelector.putPath(id, path);
                photoSelector.putPosition(id, headerType, sentType);
                photoSelector.putFileSize(id, width);

                photoSelector.updateTypeByPosition(id, MediaKind.IMAGE);
            }
        }
        if (paths.size() > 0) {
            if (reset) {
                selectedPaths = paths;
            } else {
                selectedPaths.addAll(paths);
            }
        }
        if (ids.size() > 0) {
            if (reset) {
                selectedIds = ids;
            } else {
                selectedIds.addAll(ids);
            }
        }
        // Closes the loading dialog opened by showLoadingAndLoad, even when no media was found.
        ThreadUtils.runOnMainThread(() -> LoadingDialogHelper.dismissDialog());
    }


    /**
     * Re-reads the selection count from PhotoSelector. With one item or more the full-size toggle
     * is shown and re-checked from isOriginal, and its size label is refreshed while it is
     * checked; with none it is hidden and unchecked. The host Listener is notified last, so
     * setListener has to be called before any selection event.
     */
    public void refreshState() {
        if (rootView != null) {
            int selectedCount = PhotoSelector.getInstance().getSelectedCount();
            PhotoSelector.getInstance().containsOnlyImages();

            if (selectedCount > 0) {
                if (originalSelector != null) {
                    originalSelector.setVisibility(View.VISIBLE);
                    boolean original = PhotoSelector.getInstance().isOriginal();
                    originalSelector.setChecked(original);
                    if (originalSelector.isOriginalChecked()) {
                        originalSelector.setImageSize(PhotoSelector.getInstance().getTotalFileSize());
                        originalSelector.updateSizeText();
                    }
                }
            } else {
                originalSelector.setVisibility(View.GONE);
                originalSelector.setChecked(false);
            }

            listener.onStateChanged();
        }
    }

    /**
     * Sizes the panel to AppUtils.getPanelHeight() only when layout params already exist, then
     * starts a fresh load.
     */
    public void prepareShow() {
        if (rootView != null && rootView.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            layoutParams.height = AppUtils.getPanelHeight();
            rootView.setLayoutParams(layoutParams);
        }
        showLoadingAndLoad();
    }

    private void showLoadingAndLoad() {
        // The query is posted with reset set to true, so the grid is rebuilt rather than appended
        // to; the dialog shown next is closed by applyMedia or by the error path.
        ChatCacheManager.getInstance().postImmediately(() -> {
            loadMedia(true, true);
        });
        LoadingDialogHelper.showDialog(context, R.string.please_wait, true, false);
    }

    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }


    public void hide() {
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickItemSelector(View view, int dataPosition, int mediaId) {
        refreshState();
        adapter.updateCheckedState(dataPosition, mediaId, view);
    }

    @Override
    public void update(Observable observable, Object data) {
        refreshState();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When a refresh is pending, both an idle full reload and an immediate full reload are
     * queued. The flag is cleared afterwards in every case.
     */
    public void onResume() {
        if (pendingRefresh) {
            ChatCacheManager.getInstance().postIdle(refreshTask);
            ChatCacheManager.getInstance().postImmediately(() -> {
                loadMedia(true, true);
            });
        }
        // Runs on every resume, whether a refresh is pending or not; refreshState then re-syncs
        // the toggle.
        PhotoSelector.getInstance().removeMissingFiles();
        refreshState();
        pendingRefresh = false;
    }

    /**
     * Call this before the host resumes so that the next onResume reloads media.
     */
    public void markPendingRefresh() {
        this.pendingRefresh = true;
    }

    @Override
    public void onClick(View view) {
        // Clicks on any view other than ivCancel and ivMore are ignored.
        switch (view.getId()) {
            case R.id.ivCancel:
                listener.onCancel();
                break;
            case R.id.ivMore:
                listener.onMore();
                break;
        }
    }

    /**
     * Re-registers with the current PhotoSelector the same way registerObservers does, without
     * destroying it, then realigns the adapter's check marks and the toggle with the selector.
     */
    public void reset() {
        PhotoSelector photoSelector = PhotoSelector.getInstance();
        photoSelector.setMaxCount(9);
        photoSelector.setListener(this);
        photoSelector.addObserver(this);
        adapter.syncCheckedItems();
        refreshState();
    }


    /**
     * Host callbacks; refreshState and onClick call them directly, so setListener has to be called
     * before the panel is used.
     */
    public interface Listener {
        void onCancel();

        void onMore();

        void onStateChanged();
    }

}
