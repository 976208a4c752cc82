/*
 * Shows a chat room's pictures or videos in a four-column grid under sticky date headers, and lets
 * the user select up to nine items to forward or delete. Subclasses supply initData and loadData,
 * which fill photos and messages and pass the list to PhotoAdapter.setPhotos. The adapter sorts
 * that list, tags each item with a section id kept in sectionIds, and counts the items in each
 * section. Selection is stored as each ConversationInfo's muted flag and mirrored into
 * selectedPhotos, while tabActivity.chooseMode decides whether a tap toggles selection or opens
 * ChatPhotosViewActivity. Bottom-bar buttons and the AlertListDialog action sheet send selected
 * items to ChatFacade, ChatMessageFacade or SecuredChatFacade calls chosen by roomType, then drop
 * them from the grid.
 */
package com.dorlavo.im.chat.chatfile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.a.upload.FileUploadService;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.chat.message.MediaMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.forward.ForwardImageActivity;
import com.dorlavo.im.chat.recent.ConversationInfo;
import com.dorlavo.im.chat.recent.ConversationTimeComparator;
import com.dorlavo.im.chat.recent.ListSection;
import com.dorlavo.im.chat.photo.ChatPhotosViewActivity;
import com.dorlavo.im.chat.photo.PhotosViewActivity;
import com.dorlavo.im.chat.searchmessage.SearchMessageType;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.components.recycling.RecyclingImageView;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;
import com.dorlavo.im.widget.materialrefresh.MaterialRefreshLayout;
import com.dorlavo.im.widget.materialrefresh.MaterialRefreshListener;
import com.dorlavo.im.widget.stickyheadergridview.StickyGridHeadersGridView;
import com.dorlavo.im.widget.stickyheadergridview.StickyHeaderAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public abstract class ChatPhotosFragment extends ChatFileBaseFragment implements View.OnClickListener, OnItemClickListener {
    protected StickyGridHeadersGridView gridView;
    /**
     * Items the grid shows. setPhotos replaces this reference, so the adapter sorts and edits
     * whatever list a subclass hands it.
     */
    protected List<ConversationInfo> photos = new ArrayList();
    protected List<ConversationInfo> allPhotos = new ArrayList();
    protected List<ConversationInfo> selectedList = new ArrayList();
    private EmptyView emptyView;
    protected PhotoAdapter photoAdapter;
    /**
     * Read by the long-click handler with the grid position as its index, so its order has to
     * match photos for the right message id to be picked.
     */
    protected List<MediaMessage> messages = new ArrayList();
    protected long roomId;
    protected ChatType roomType = ChatType.UNKNOWN;
    protected AlertListDialog actionSheet;
    /**
     * Set by a long click and read when menu id 23 opens the chat at that message.
     */
    protected long selectedMsgId;
    /**
     * Color strings passed to Color.parseColor for cell placeholders. initColors fills this before
     * initViews builds the adapter, and getView needs at least one entry because Random.nextInt(0)
     * throws.
     */
    String[] randomColors;
    /**
     * Read by the scroll and load-more handlers, which request another page only while this is
     * false.
     */
    protected boolean hasMore = true;
    protected long lastId = -1;
    /**
     * Compared with the grid's last visible position in the idle-scroll check before load-more is
     * triggered.
     */
    protected int lastVisiblePosition = 0;
    /**
     * Compared with the last child's on-screen Y in the same idle-scroll check.
     */
    protected int lastChildY = 0;
    /**
     * Set by startLoading and cleared by finishLoading. While it is true the scroll handler does
     * not call autoLoadMore.
     */
    protected boolean loading;
    protected TabFileActivity tabActivity;
    /**
     * Selected items, in grid order. The forward, delete and menu actions act on this list.
     */
    protected List<ConversationInfo> selectedPhotos = new ArrayList();
    protected MaterialRefreshLayout refreshLayout;
    /**
     * Date sections in the order their labels were first seen. They last across refreshSections
     * calls until their count drops to zero.
     */
    protected List<ListSection> sections = new ArrayList();
    /**
     * Maps a date label to its section id. An entry is removed when its section empties.
     */
    protected Map<String, Integer> sectionIds = new HashMap();
    /**
     * Only grows, so a label whose section was removed gets a new id if it comes back, e.g. label
     * A had id 1, emptied, then reappears as id 3 when nextSectionId is 3.
     */
    protected int nextSectionId = 1;
    /**
     * Chooses between picture and video wording in headers, the bottom bar, toasts and the delete
     * dialog.
     */
    protected SearchMessageType fileType = SearchMessageType.PICTURE;
    /**
     * Read once in initViews. It must be set before onViewCreated, because a later change does not
     * affect a grid that is already built.
     */
    protected boolean longClickEnabled = true;

    /**
     * Adapter that builds the date sections and the grid cells from the fragment's photos list.
     * Section ids come from sectionIds and nextSectionId, so a date label keeps the same id for
     * as long as its section exists.
     */
    class PhotoAdapter extends BaseAdapter implements ImageDownloader.DownloadListener, StickyHeaderAdapter {
        public PhotoAdapter() {
            // Building the adapter drops any chats left in ChatState.photosToForward by an earlier
            // forward.
            ChatState.photosToForward.clear();
            refreshSections();
        }

        /**
         * Sorts photos with ConversationTimeComparator, then stores each item's section id in its
         * count field, creating a ListSection for each new label. A second pass counts matches per
         * section. Example: labels A, A, B with empty maps and nextSectionId 1 give A id 1 with
         * count 2 and B id 2 with count 1, and nextSectionId ends at 3. New sections are appended,
         * so header order follows when a label first appeared.
         */
        private void refreshSections() {
            Collections.sort(photos, new ConversationTimeComparator());
            Iterator iterator = photos.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                ConversationInfo conversationInfo = (ConversationInfo) iterator.next();
                String str = conversationInfo.getDateLabel();
                if (!sectionIds.containsKey(str)) {
                    // The section id is stored through setCount and read back with getCount in
                    // the count loop below.
                    conversationInfo.setCount(nextSectionId);
                    sectionIds.put(str, nextSectionId);
                    ListSection listSection = new ListSection(str, nextSectionId);
                    sections.add(listSection);
                    nextSectionId++;
                } else {
                    conversationInfo.setCount(sectionIds.get(str).intValue());
                }
            }
            // Recounts every section, including ones from earlier calls, so a section whose items
            // were all removed drops to zero here.
            for (int i = 0; i < sections.size(); i++) {
                int sectionSize = 0;
                Iterator photoIterator = photos.iterator();
                while (true) {
                    if (!photoIterator.hasNext()) {
                        break;
                    }
                    ConversationInfo conversationInfo2 = (ConversationInfo) photoIterator.next();
                    if (conversationInfo2.getCount() == sections.get(i).getPosition()) {
                        sectionSize++;
                    }
                }
                sections.get(i).setCount(sectionSize);
            }
            // Must run after the counts are set, because it keys off a count of zero.
            removeEmptySections();
        }

        /**
         * Rebuilds sections before notifying the grid, so headers and cells agree when it redraws.
         * chatFile, which may be null, is told the new item count.
         */
        public void setPhotos(List<ConversationInfo> photos2) {
            photos = photos2;
            refreshSections();
            if (chatFile != null) {
                chatFile.onLoadComplete(photoAdapter.getCount());
            }
            notifyDataSetChanged();
        }

        /**
         * Hands the selection to ForwardImageActivity through ChatState.photosToForward. The list
         * itself is shared, not copied. If any selected item's sender is anonymous (has an alias) or
         * a forwarded item's original sender is blocked, a toast is shown and nothing is forwarded
         * (as in the file and link tabs).
         */
        public void forwardSelectedPhotos() {

            // A null or empty selection returns without a toast or a new activity.
            if (selectedPhotos == null || selectedPhotos.isEmpty()) {
                return;
            }
            for (int i = 0; i < selectedPhotos.size(); i++) {
                ConversationInfo conversationInfo = selectedPhotos.get(i);
                if (!TextUtils.isEmpty(conversationInfo.getSettings().getAlias()) || (conversationInfo.getExtraInfo() != null && conversationInfo.getSettings().isBlocked())) {
                    ToastUtil.showToastResource(getContext(), R.string.anms_message_is_not_forward);
                    return;
                }
            }
            // Because the list is shared, a later clear of selectedPhotos, as in
            // clearSelectedItems or removeSelectedPhotos, also empties what ForwardImageActivity
            // reads.
            ChatState.photosToForward = selectedPhotos;
            Intent intent = new Intent(tabActivity, ForwardImageActivity.class);
            tabActivity.startActivity(intent);
        }


        /**
         * The header adapter asks for the number of items under section i, the section's count.
         */
        @Override
        public int getSectionItemCount(int i) {
            return sections.get(i).getCount();
        }

        @Override
        public int getSectionCount() {
            return sections.size();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled header view through its HeaderHolder tag. The count text is
            // photo_count or video_count filled with the section's item count.
            HeaderHolder holder;
            if (convertView == null) {
                holder = new HeaderHolder();
                convertView = LayoutInflater.from(tabActivity).inflate(R.layout.sticky_grid_header, parent, false);
                holder.headerTitle = (TextView) convertView
                        .findViewById(R.id.tvHeaderTime);
                holder.headerCount = (TextView) convertView.findViewById(R.id.tvCount);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            ListSection listSection = sections.get(position);
            holder.headerTitle.setText(listSection.getLabel());
            holder.headerCount.setText(String.format(tabActivity.getString(fileType == SearchMessageType.PICTURE ? R.string.photo_count : R.string.video_count), listSection.getCount()));
            return convertView;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int i) {
            // An index at or past the end yields null instead of throwing. getView checks for that
            // null.
            if (i < photos.size()) {
                return photos.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position is the id, so ids are not stable when items are added or removed.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Cell size is a quarter of the screen width after one padding, with height one
            // padding less. Example: width 1080 and a 9 px padding give (1080 - 9) / 4 = 267 px
            // wide and 258 px tall.
            int deviceWidth = SystemUtils.getScreenWidth();
            int padding = ViewMediaUtils.dpToPx(3.0F);
            //设置一排有四张图片
            int imageWidth = (deviceWidth - padding) / 4;
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(imageWidth, imageWidth - padding);
            if (convertView == null) {
                holder = new ItemHolder();
                // Inflated without a parent. The layout params built above are set on every bind
                // so the cell keeps that size.
                convertView = LayoutInflater.from(tabActivity).inflate(R.layout.sticky_grid_item, null);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.checkbox);
                holder.image = (RecyclingImageView) convertView
                        .findViewById(R.id.ivChatImage);
                holder.videoLayout = (RelativeLayout) convertView.findViewById(R.id.rlVideo);
                holder.videoTime = (TextView) convertView.findViewById(R.id.tvVideoTime);
                holder.gifIcon = (ImageView) convertView.findViewById(R.id.ivGif);
                // With a non-clickable checkbox, a tap on it is handled by the grid's item click
                // handler, which does the toggling.
                holder.checkBox.setClickable(false);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            //默认做好左间隔是padding,右和下间隔都是0
            convertView.setPadding(padding, 0, 0, 0);
            convertView.setLayoutParams(params);

            ConversationInfo conversationInfo = (ConversationInfo) getItem(i);
            if (conversationInfo != null) {
                //设置默认图片颜色
                Random rand = new Random();
                int num = rand.nextInt(randomColors.length);
                ColorDrawable holderLoading = new ColorDrawable(Color.parseColor(randomColors[num]));
                // Only IMAGE and VIDEO change the overlays. Any other media type keeps the video
                // and GIF overlay visibility the recycled view already had.
                switch (conversationInfo.getMediaType()) {
                    case IMAGE:
                        ViewMediaUtils.hideViews(holder.videoLayout, holder.videoTime);
                        if (FileUtils.isGifFile(conversationInfo.getUrl())) {
                            ViewMediaUtils.showViews(holder.gifIcon);
                        } else {
                            ViewMediaUtils.hideViews(holder.gifIcon);
                        }
                        break;
                    case VIDEO:
                        ViewMediaUtils.showViews(holder.videoLayout, holder.videoTime);
                        ViewMediaUtils.hideViews(holder.gifIcon);
                        holder.videoTime.setText(TimeFormatUtil.formatMinutesSeconds(conversationInfo.getEndTime()));
                        break;
                }

                // The muted flag is the selection flag. The checkbox appears only in choose mode,
                // and setSelected below mirrors the flag in either mode.
                if (tabActivity.chooseMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    if (conversationInfo.isMuted()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
                holder.checkBox.setSelected(conversationInfo.isMuted());
                switch (conversationInfo.getMediaType()) {
                    case IMAGE:
                        if (FileUtils.isGifFile(conversationInfo.getUrl())) {
                            // When the download hosts report the URL expired, a GIF is shown from
                            // the thumbnail URL of its .jpg-named path, e.g. a.gif becomes the
                            // thumbnail of a.jpg. Otherwise the GIF URL itself is loaded.
                            String imagePath = FileUploadService.getDownloadHosts().isResourceExpired(conversationInfo.getUrl()) ? AvatarUrls.toThumbnailUrl(toJpgName(conversationInfo.getUrl())) : conversationInfo.getUrl();
                            GlideImageLoader.create(tabActivity).loadWithFallback(imagePath, holder.image, holderLoading);
                        } else {
                            String imagePath = FileUploadService.getDownloadHosts().isResourceExpired(conversationInfo.getUrl()) ? AvatarUrls.toThumbnailUrl(conversationInfo.getUrl()) : conversationInfo.getUrl();
                            //加载图片
                            GlideImageLoader.create(tabActivity).loadWithFallback(imagePath, holder.image, holderLoading);
                        }
                        break;

                    case VIDEO:
                        String videoPath;
                        if (FileUploadService.getDownloadHosts().isResourceExpired(conversationInfo.getUrl())) {
                            // String.replace changes every occurrence of the extension string from
                            // FormatUtil.getFileExtension into .jpg. Both branches derive the
                            // frame path this way.
                            videoPath = conversationInfo.getUrl().replace(FormatUtil.getFileExtension(conversationInfo.getUrl()), ".jpg");
                            //加载视频文件截屏图片
                            GlideImageLoader.create(tabActivity).loadWithFallback(videoPath, holder.image, holderLoading);
                        } else {
                            videoPath = conversationInfo.getUrl().replace(FormatUtil.getFileExtension(conversationInfo.getUrl()), ".jpg");
                            // If the URL has not expired, the frame is loaded from the local cache
                            // file CacheManager maps that .jpg path to, not from the network.
                            String fullImagePath = CacheManager.getInstance().getCachePath(videoPath, false);
                            File imageFile = new File(fullImagePath);
                            //加载视频文件截屏图片
                            GlideImageLoader.create(tabActivity).loadWithFallback(imageFile, holder.image, holderLoading);
                        }
                        break;
                }

            }
            return convertView;
        }

        /**
         * Holds the cell's views, looked up once per inflated cell and reused through the view
         * tag.
         */
        class ItemHolder {
            /**
             * 是否被选中的勾选box
             */
            CheckBox checkBox;
            /**
             * 图片显示控件
             */
            RecyclingImageView image;
            RelativeLayout itemLayout;
            RelativeLayout videoLayout;
            TextView videoTime;
            ImageView gifIcon;
        }

        class HeaderHolder {
            TextView headerTitle;
            TextView headerCount;
        }


        @Override
        public void onProgress(String url, Object requestData, Object response, int total, long loaded, long current) {

        }

        @Override
        public Object postExecute(String url, boolean success, String msg, int total, byte[] data, Object requestData) {
            return null;
        }

        /**
         * msg is used as the downloaded file's path. A name with no dot gets .mp4, so /x/abc
         * becomes abc.mp4 while a.mov is kept. The file is copied into the cache directory, passed
         * to the media scanner, and a toast names that directory. This runs for every call,
         * whatever success is.
         */
        @Override
        public void onFinish(String url, boolean success, Object requestData, Object response, int total, String msg, byte[] data, Object respData, Exception error, boolean notModified) {
            File sourceFile = new File(msg);
            String fileName = sourceFile.getName().contains(".") ? sourceFile.getName() : sourceFile.getName() + ".mp4";
            String path = FileUtils.getCachePath() + File.separatorChar + fileName;
            CacheUtils.FileCopier.copy(msg, path);
            MediaScannerConnection.scanFile(tabActivity, new String[]{path}, null, null);
            String format = tabActivity.getString(R.string.toast_video_save_dir_format);
            ToastUtil.showToast(tabActivity, String.format(format, FileUtils.getCachePath()));
        }

        /**
         * Makes a per-item facade call chosen by roomType: forwardPhoto for a group,
         * ChatMessageFacade.updateContent for a private chat, SecuredChatFacade.updateUnreadCount
         * for a secured one, and none for other types. Every uuid still goes into
         * ChatState.forwardIds, and the items are then removed from the grid. Menu id 0 from the
         * delete dialog reaches here.
         */
        public void sendSelectedPhotos(long roomId) {
            Iterator iterator = selectedPhotos.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    ConversationInfo conversationInfo = (ConversationInfo) iterator.next();
                    switch (roomType) {
                        case GROUP_CHAT:
                            forwardPhoto(roomId, conversationInfo);
                            break;
                        case PRIVATE_CHAT:
                            ChatMessageFacade.getInstance().updateContent(roomId, conversationInfo.getUuid(), conversationInfo.getMessageKey());
                            break;

                        case SECURED_PRIVATE_CHAT:
                            SecuredChatFacade.getInstance().updateUnreadCount(conversationInfo.getUuid(), conversationInfo.getMessageKey(), roomId);
                            break;
                    }
                    ChatState.forwardIds.add(conversationInfo.getUuid());
                } else {
                    removeSelectedPhotos();
                    return;
                }
            }
        }

        /**
         * removeAll relies on ConversationInfo equality. Sections are rebuilt before notifying so
         * header counts match, and the empty view is updated last.
         */
        public void removeSelectedPhotos() {
            photos.removeAll(selectedPhotos);
            selectedPhotos.clear();
            refreshSections();
            notifyDataSetChanged();
            updateEmptyState();
        }

        /**
         * Drops each section with a zero count and its label from sectionIds. Iterator.remove
         * avoids a ConcurrentModificationException while the list is walked.
         */
        public void removeEmptySections() {
            Iterator<ListSection> iterator = sections.iterator();
            while (iterator.hasNext()) {
                ListSection section = iterator.next();
                if (section.getCount() == 0) {
                    sectionIds.remove(section.getLabel());
                    iterator.remove();
                }
            }
        }


        /**
         * Swaps the text after the last dot for jpg, e.g. a.gif becomes a.jpg. A name with no dot
         * is returned as is, and null returns null.
         */
        public String toJpgName(String fileName) {
            if (fileName == null) {
                return null;
            }
            int location = fileName.lastIndexOf(".");
            if (location < 0) {
                return fileName;
            }
            return fileName.substring(0, location) + ".jpg";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container2, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_group_photos, container2, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a TabFileActivity or this cast throws. Colors load before initViews
        // because the adapter draws with them, and initData runs before the views so subclass
        // state is ready. loadData(true) runs last, once the adapter exists.
        tabActivity = (TabFileActivity) getActivity();
        initColors();
        RectCache.getInstance().clearItems();

        initData();
        initViews(view);
        initActionSheet();
        loadData(true);
    }

    private void initColors() {
        randomColors = tabActivity.getResources().getStringArray(R.array.chat_photos_random_color);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Called once from onViewCreated before the views and adapter are built.
     */
    protected abstract void initData();

    /**
     * container, footer, title and subtitle are inherited fields. footer is the forward button,
     * title is the delete button and subtitle is the selection counter. Pull-to-refresh is turned
     * off and only load-more is used.
     */
    public void initViews(View view) {
        gridView = view.findViewById(R.id.sgv);
        container = view.findViewById(R.id.llBottomBar);
        footer = view.findViewById(R.id.tvForward);
        title = view.findViewById(R.id.tvDelete);
        subtitle = view.findViewById(R.id.tvSelectNum);
        emptyView = view.findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        refreshLayout = view.findViewById(R.id.mdRefreshLayout);
        refreshLayout.setRefresh(false);
        gridView.setNumColumns(4);
        photoAdapter = new PhotoAdapter();
        gridView.setAdapter(photoAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        footer.setOnClickListener(this);
        title.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position indexes photos directly.
                ConversationInfo conversationInfo = photos.get(i);
                CheckBox box = view.findViewById(R.id.checkbox);
                if (tabActivity.chooseMode) {
                    // A second tap on a selected item clears its flag and removes it from
                    // selectedPhotos.
                    if (conversationInfo.isMuted()) {
                        conversationInfo.setMuted(false);
                        box.setChecked(false);
                        selectedPhotos.remove(conversationInfo);
                        photoAdapter.notifyDataSetChanged();
                    } else if (selectedPhotos != null && selectedPhotos.size() >= 9) {
                        showNotice(tabActivity, R.string.cannot_choose_image_than_more);
                        return;
                    } else {
                        // selectedPhotos is rebuilt from every flagged item in photos, so it
                        // follows grid order, not tap order.
                        conversationInfo.setMuted(true);
                        box.setChecked(true);
                        selectedPhotos.clear();
                        for (ConversationInfo ob : photos) {
                            if (ob.isMuted()) {
                                selectedPhotos.add(ob);
                            }
                        }
                    }
                    // Refreshes the bottom bar's enabled state and count after each toggle.
                    initViews();
                    return;
                }
                //跳转到大图展示页面
                ArrayList<String> photoList = new ArrayList();
                ArrayList<String> photoIds = new ArrayList();
                Iterator<ConversationInfo> iterator = photos.iterator();
                while (iterator.hasNext()) {
                    ConversationInfo bl = iterator.next();
                    photoList.add(bl.getUrl());
                    photoIds.add(bl.getUuid());
                }
                Rect imageRect = ViewMediaUtils.getScreenRect(view);
                openPreview(photoList, photoIds, i, imageRect);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 停止滚动时
                    case SCROLL_STATE_IDLE:
                        // Load-more fires only when the last item is visible, its position and
                        // on-screen Y both differ from the stored lastVisiblePosition and
                        // lastChildY, nothing is loading, and hasMore is false.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            View lastVisiableChild = view.getChildAt(view.getChildCount() - 1);
                            //判断child是否不为空
                            if (lastVisiableChild != null) {
                                int[] location = new int[2];
                                lastVisiableChild.getLocationOnScreen(location);
                                int locatedY = location[1];
                                if (view.getLastVisiblePosition() != lastVisiblePosition
                                        && lastChildY != locatedY) {
                                    //看看是否加载，是否有一下页
                                    if (!loading && !hasMore) {
                                        refreshLayout.autoLoadMore();
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        }
        );

        if (longClickEnabled) {
            // Works only outside choose mode and only when messages has an entry at that position.
            // Otherwise it returns false.
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!tabActivity.chooseMode
                            && messages != null
                            && messages.size() > position) {

                        selectedMsgId = messages.get(position).getId();
                        showPhotoMenu();
                        return true;
                    }
                    return false;
                }
            });
        }


        // onRefresh does nothing. onLoadMore calls loadData(false) only while hasMore is false,
        // and sets loading after that call.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            }

            @Override
            public void onLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                if (!hasMore) {
                    loadData(false);
                    startLoading();
                }
            }
        });
    }

    protected void startLoading() {
        loading = true;
    }

    /**
     * Counterpart of startLoading. It ends the load-more spinner, clears the flag and dismisses
     * any LoadingDialog.
     */
    protected void finishLoading() {
        refreshLayout.finishLoadMore();
        loading = false;
        LoadingDialog.dismiss();
    }

    protected void hideLoadMore() {
        refreshLayout.setLoadMore(false);
    }

    /**
     * first is true for the call from onViewCreated and false for load-more.
     */
    public abstract void loadData(boolean first);

    /**
     * With no selection both buttons are greyed, not clickable, and the counter is hidden.
     * Otherwise they use the theme color, and the counter shows, e.g. 3 selected pictures fills
     * pictures_or_vedio_selected with 3 and the image string.
     */
    @Override
    public void initViews() {
        if (selectedPhotos.isEmpty()) {
            footer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_disable_forward, 0, 0);
            title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_disable_delete, 0, 0);
            footer.setTextColor(ViewMediaUtils.getColorValue(R.color.chat_message_from_time_color));
            title.setTextColor(ViewMediaUtils.getColorValue(R.color.chat_message_from_time_color));
            footer.setClickable(false);
            title.setClickable(false);
            subtitle.setVisibility(View.INVISIBLE);
        } else {
            footer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_able_forward, 0, 0);
            title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_able_delete, 0, 0);
            footer.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
            title.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
            footer.setClickable(true);
            title.setClickable(true);
            subtitle.setText(String.format(getString(R.string.pictures_or_vedio_selected), selectedPhotos.size(), fileType == SearchMessageType.PICTURE ? getString(R.string.image) : getString(R.string.video)));
            subtitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseAdapter createAdapter() {
        return photoAdapter;
    }

    @Override
    public void refresh() {
        clearSelectedItems();
    }

    @Override
    public boolean checkEditable() {
        return photoAdapter.isEmpty();
    }

    /**
     * Clears the list and every item's muted flag. When photos is null nothing is touched, not
     * even selectedPhotos.
     */
    private void clearSelectedItems() {
        ConversationInfo mai;
        if (photos != null) {
            if (selectedPhotos != null) {
                selectedPhotos.clear();
            }
            for (int i = 0; i < photos.size(); i++) {
                mai = photos.get(i);
                if (mai.isMuted()) {
                    mai.setMuted(false);
                }
            }
        }
    }

    /**
     * 初始化ActionSheet
     */
    private void initActionSheet() {
        // This fragment is the listener, so menu choices arrive in onPopListItemClick as menu ids.
        actionSheet = new AlertListDialog(tabActivity);
        actionSheet.setOnItemClickListener(this);
    }

    /**
     * The only item carries value 0, so choosing it reaches case 0 and sendSelectedPhotos. The
     * count is passed as a string to the format.
     */
    private void showDeleteDialog() {
        actionSheet.clear();
        actionSheet.addItemWithValue(SettingItemType.NORMAL, String.format(getString(fileType == SearchMessageType.PICTURE ? R.string.delete_photo_count : R.string.delete_video_count), selectedPhotos.size() + ""), 0);
        actionSheet.show();
    }

    /**
     * 对acitonSheet条目点击进行监听
     */
    @Override
    public void onPopListItemClick(int menuId, ListItem item, int postion) {
        // Ids 0 and 21 to 23 are handled, and any other id does nothing. Cases 21 and 22 add each
        // uuid to ChatState.forwardIds and then remove the items from the grid.
        switch (menuId) {
            case 0:
                photoAdapter.sendSelectedPhotos(roomId);
                break;
            case 21:
                for (ConversationInfo mai : selectedPhotos) {
                    forwardPhoto(roomId, mai);
                    ChatState.forwardIds.add(mai.getUuid());
                }
                photoAdapter.removeSelectedPhotos();
                break;
            case 22:
                // Calls collectPhoto, which is ChatFacade.renameChat, for each selected item
                // before the shared removal.
                for (ConversationInfo mai : selectedPhotos) {
                    collectPhoto(roomId, mai);
                    ChatState.forwardIds.add(mai.getUuid());
                }
                photoAdapter.removeSelectedPhotos();
                break;
            case 23:
                // Uses the message id stored by the last long click.
                openChatByType(roomType, roomId, selectedMsgId);
                break;
        }
    }

    /**
     * 打开图片预览方法
     */
    protected void openPreview(
            ArrayList<String> photoList,
            ArrayList<String> photoIds,
            int index,
            Rect imageRect) {
        //跳转照片页面
        Intent intent = new Intent(getContext(), ChatPhotosViewActivity.class);
        // URL and uuid lists are parallel by index. Saving is disabled, and the tapped cell's
        // screen rectangle goes along with the index.
        intent.putExtra("INTENT_KEY_USEORIGINALSIZE", true);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST", photoList);
        intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOUUIDLIST", photoIds);
        intent.putExtra("INTENT_KEY_PREVIEWSOURCE", PhotosViewActivity.PreviewSource.photoShow.ordinal());
        intent.putExtra("INTENT_KEY_DISABLE_SAVE_PICTURE", true);
        intent.putExtra("index", index);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALWIDTH", imageRect.width());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALHEIGHT", imageRect.height());
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALX", imageRect.left);
        intent.putExtra("CHAT_LARGE_IMAGE_lOCALY", imageRect.top);
        intent.putExtra("ROOM_TYPE", roomType);
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getContext().startActivity(intent);
        // After the preview starts, ChatState.previewPhotos is replaced with the full current photos
        // list.
        ChatState.previewPhotos.clear();
        ChatState.previewPhotos.addAll(photos);
    }

    /**
     * Calls ChatFacade.deleteMessageByKey with the item's uuid and message key. The grid is not
     * changed here, and each shown caller removes the items afterwards.
     */
    public void forwardPhoto(long roomID, ConversationInfo item) {
        ChatFacade.getInstance().deleteMessageByKey(roomID, item.getUuid(), item.getMessageKey());
    }

    /**
     * The first parameter, named uuid, receives roomId from onPopListItemClick, and the call is
     * ChatFacade.renameChat.
     */
    public void collectPhoto(long uuid, ConversationInfo item) {
        ChatFacade.getInstance().renameChat(uuid, item.getUuid(), item.getMessageKey());
    }

    public void updateEmptyState() {
        if (photoAdapter.isEmpty()) {
            emptyView.setShowEmpty(true);
        } else {
            emptyView.setShowEmpty(false);
        }

    }

    @Override
    public void onClick(View v) {
        // With nothing selected only a toast appears. Otherwise the button is handled, and choose
        // mode then ends and the bar text resets even if the forward returned early. Selection
        // flags are not cleared here.
        if (selectedPhotos.isEmpty()) {
            ToastUtil.showToastResource(tabActivity, fileType == SearchMessageType.PICTURE ? R.string.toast_have_not_chosen_images_or_video : R.string.toast_have_not_chosen_video);
        } else {
            switch (v.getId()) {
                case R.id.tvDelete:
                    // A group chat shows the server delete menu only when the room is not a
                    // discuss group and getGroupOwnerId(roomId) equals the current user id. Every
                    // other case shows the local delete dialog.
                    if (roomType != ChatType.GROUP_CHAT || GroupInfoFacade.getInstance().getTypeOf(roomId) == GroupType.DISCUSS_GROUP || GroupInfoFacade.getInstance().getGroupOwnerId(roomId) != ChatHistoryStore.getInstance().getUserId()) {
                        showDeleteDialog();
                    } else {
                        showServerDeleteMenu();
                    }
                    break;
                case R.id.tvForward:
                    photoAdapter.forwardSelectedPhotos();
                    break;
            }
            tabActivity.chooseMode = false;
            tabActivity.setRightBarText(R.string.choose);
            photoAdapter.notifyDataSetChanged();
        }
    }
}
