/*
 * Shows a chat's shared files as a list grouped under date header rows, with per-file download,
 * pause, resume and open, plus a select mode for forwarding or deleting up to nine files.
 * Subclasses supply chatId, chatType and fileLoader in initParams, start loading in initData, and
 * pass each page of date-bucketed messages to loadFiles. loadFiles fills missing sizes on the chat
 * cache thread, then rebuilds the shared row list on the main thread. FileAdapter tracks download
 * state and paused progress by message id. A broadcast receiver clears that state when a download
 * ends or fails, so the row falls back to the cache-based state.
 */
package com.dorlavo.im.chat.chatfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chatview.ChatListPresenter;
import com.lanvevo.g.chatroom.MessageHistoryLoader;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.recent.ChatRow;
import com.dorlavo.im.chat.recent.ChatFileDateUtils;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.service.DownloadPreloader;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DownloadInfoUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for file tabs hosted in TabFileActivity; it also handles the delete menu's item
 * clicks through OnItemClickListener.
 */
public abstract class ChatFileFragment extends ChatFileBaseFragment implements OnItemClickListener {
    protected TabFileActivity activity;
    private FileLoadReceiver fileReceiver;
    protected FileAdapter adapter;
    protected ListView listView;
    private EmptyView emptyView;
    protected String selectedText;
    protected String selectedNameText;
    protected AlertListDialog popMenu;
    protected long chatId;
    protected long selectedMessageId;
    /**
     * Stays UNKNOWN unless initParams sets it; FileAdapter copies it once, when initState builds
     * the adapter.
     */
    protected ChatType chatType = ChatType.UNKNOWN;
    protected ChatListPresenter fileLoader;
    /**
     * Set by onScroll when the last row is visible and cleared after the idle scroll that asks for
     * the next page.
     */
    protected boolean atBottom = false;
    /**
     * Set from each loadFiles call; while true, loadNextPage does not ask fileLoader for more.
     */
    protected boolean lastPage;
    /**
     * Flat rows built by loadFiles: a header row (index 1) for each date bucket, then that
     * bucket's file rows (index 0). After setItems it is the same list object as displayList, so
     * adapter removals change it too.
     */
    protected List<ChatRow> items = new ArrayList<>();
    /**
     * The rows the adapter draws, counts and selects from; replaced by setItems.
     */
    private List<ChatRow> displayList = new ArrayList<>();
    /**
     * Per-file download states. getState returns notExsit when an id has no entry, and
     * getDownloadState never returns it.
     */
    public enum DownloadState{notExsit, pause, finish, loading, unload}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_chat_file, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setup order matters: initParams must run before initState, because FileAdapter copies
        // chatId and chatType into final fields when it is built.
        super.onViewCreated(view, savedInstanceState);
        activity = (TabFileActivity) getActivity();
        initParams();
        initState();
        initPopMenu();
        initView(view);
        initParams();
        registerFileReceiver();
        initData();
    }

    abstract protected void initParams();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerFileReceiver in onViewCreated, so each view lifetime holds one
        // registration; clearStates then drops all tracked states and paused progress.
        activity.unregisterReceiver(fileReceiver);
        adapter.clearStates();
    }

    private void initState(){
        // Needs chatId and chatType from initParams; later changes to those fields do not reach
        // this adapter.
        adapter = new FileAdapter(activity, chatId, chatType);
        activity.setRightBarText(R.string.choose);
        // String.format is called with no arguments, so the resource text is used as a format
        // string on its own.
        selectedText = String.format(getString(R.string.has_selected));
        selectedNameText = String.format(getString(R.string.has_selected_name));
    }

    private void initPopMenu(){
        popMenu = new AlertListDialog(activity);
        popMenu.setOnItemClickListener(this);
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    //注册文件监听器
    private void registerFileReceiver(){
        // Both actions go to FileLoadReceiver, which only clears the adapter's state for the id in
        // the extra.
        IntentFilter filter = new IntentFilter();
        filter.addAction("FLIE_LOAD_TAG");
        filter.addAction("FILE_LOAD_TAG_FAIL");
        fileReceiver = new FileLoadReceiver();
        activity.registerReceiver(fileReceiver, filter);
    }

    /**
     * On finish or failure it drops the tracked state and progress for that id, so
     * getDownloadState then decides from the cache alone: finish if the file is cached, unload if
     * not.
     */
    private class FileLoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("FLIE_LOAD_TAG")){
                // Both actions read the same "FLIE_LOAD_FINISH" extra; when it is missing the id
                // is -1.
                long finishId = intent.getLongExtra("FLIE_LOAD_FINISH", -1L);
                adapter.removeState(finishId);
            } else if (action.equals("FILE_LOAD_TAG_FAIL")){
                long failId = intent.getLongExtra("FLIE_LOAD_FINISH", -1L);
                adapter.removeState(failId);
            }
        }
    }

    @Override
    public void refresh(){
        // Clears the selection flag on every row, headers included, without redrawing; the caller
        // must refresh the views.
        for (ChatRow chatRow: displayList){
            chatRow.setSelected(false);
        }
    }

    //退出选择模式
    private void exitSelectMode(){
        // Hides the forward/delete bar and drops the activity out of choose mode;
        // notifyDataSetChanged makes getView hide every checkbox again.
        container.setVisibility(View.GONE);
        activity.chooseMode = false;
        activity.setRightBarText(R.string.choose);
        adapter.notifyDataSetChanged();
    }

    private void initView(View view){
        emptyView = (EmptyView) view.findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        listView = (ListView) view.findViewById(R.id.lv_lst_chat);
        footer = (TextView) view.findViewById(R.id.fileTvForward);
        title = (TextView) view.findViewById(R.id.fileTvDelete);
        subtitle = (TextView) view.findViewById(R.id.fileTvSelectNum);
        container = (LinearLayout) view.findViewById(R.id.filellBottomBar);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete with an empty list only shows a toast. For a group chat that is not a
                // discussion group and is owned by the current user, showServerDeleteMenu is used;
                // every other case gets the local delete dialog.
                if (adapter.isEmpty()){
                    ToastUtil.showToastResource(activity, R.string.toast_have_not_chosen_link);
                } else if(chatType == ChatType.GROUP_CHAT &&
                        GroupInfoFacade.getInstance().getTypeOf(chatId) != GroupType.DISCUSS_GROUP &&
                        GroupInfoFacade.getInstance().getGroupOwnerId(chatId) == ChatHistoryStore.getInstance().getCurrentUserId()){
                    showServerDeleteMenu();
                }else {
                    showDeleteDialog();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging waits for scrolling to stop at the bottom rather than firing on each
                // onScroll, so a fling past the end asks once.
                if (atBottom && scrollState == SCROLL_STATE_IDLE){
                    loadNextPage();
                    atBottom = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible position reaches the end, e.g. first 10 plus 8
                // visible equals 18 total; the totalItemCount check keeps an empty list from
                // counting as the bottom.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0){
                    atBottom = true;
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops clicks that come too fast. Rows built by loadFiles start with a header, so
                // position 0 is skipped along with an empty list.
                if(!AppUtils.isNotRapidClick()) return;
                if (adapter.getCount() == 0 || position == 0)  return;
                if (activity.chooseMode){
                    ChatRow fileRow = (ChatRow) adapter.getItem(position);
                    // Header rows (index 1) ignore taps in both modes.
                    if (fileRow.getIndex() != 1) {
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                        if (fileRow.isSelected()){
                            fileRow.setSelected(false);
                            checkBox.setChecked(false);
                        }else {
                            //最多可选 9 个
                            if (adapter.getSelectedCount() >= 9){
                                showNotice(activity, R.string.cannot_choose_image_than_more);
                                return;
                            }
                            fileRow.setSelected(true);
                            checkBox.setChecked(true);
                        }
                        // Recomputes the bottom bar: enabled look and the count text when at least
                        // one file is selected.
                        initViews();
                    }
                }else {
                    ChatRow fileRow = (ChatRow) adapter.getItem(position);
                    if (fileRow.getIndex() != 1) {
                        DownloadState downloadState = adapter.getDownloadState(fileRow.getModel().getDisplayName(), fileRow.getModel().getId());
                        TextView downloadText = (TextView) view.findViewById(R.id.download);
                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.downProgress);
                        TextView currentSize = (TextView) view.findViewById(R.id.curfileSize);
                        // finish opens the file. loading toggles between pause and resume. unload
                        // starts a first download. Any other state does nothing.
                        if (downloadState == DownloadState.finish) {
                            progressBar.setVisibility(View.GONE);
                            FileUtils.openFile(activity, fileRow.getModel().getDisplayName());
                        } else if (downloadState == DownloadState.loading) {
                            progressBar.setVisibility(View.VISIBLE);
                            // State says loading but DownloadManager has no running task for this
                            // URL (for example after a pause), so the tap resumes by starting the
                            // download again.
                            if (!DownloadManager.getInstance().isLoading(fileRow.getModel().getDisplayName())) {
                                downloadText.setVisibility(View.VISIBLE);
                                downloadText.setText(R.string.pause_download);
                                currentSize.setVisibility(View.VISIBLE);
                                DownloadManager.MultimediaMessageInfo messageInfo = null;
                                // Message info is passed only when the caption is present;
                                // otherwise startDownload gets an absent Optional.
                                if (fileRow.getModel().getCaption().isPresent()) {
                                    TextMessage textMessage = fileRow.getModel();
                                    messageInfo = new DownloadManager.MultimediaMessageInfo(chatId, textMessage.getLocalId(), chatType.getValue(), fileRow.getIndex());
                                }
                                adapter.startDownload(fileRow.getModel().getDisplayName(), downloadText, progressBar, currentSize, fileRow.getModel().getId(), Optional.fromNullable(messageInfo));
                            } else {
                                downloadText.setText(R.string.download);
                                downloadText.setVisibility(View.VISIBLE);
                                // Before cancelling, saves the bytes shown in the current-size
                                // label, so updateDownloadState can redraw the paused bar after
                                // the row is recycled.
                                adapter.putProgress(fileRow.getModel().getId(), FileUtils.parseFileSize(currentSize.getText().toString()));
                                adapter.pauseFile(fileRow.getModel().getDisplayName(), fileRow.getModel().getId());
                            }
                        } else if (downloadState == DownloadState.unload) {
                            progressBar.setVisibility(View.VISIBLE);
                            downloadText.setVisibility(View.VISIBLE);
                            downloadText.setText(R.string.pause_download);
                            currentSize.setVisibility(View.VISIBLE);
                            DownloadManager.MultimediaMessageInfo messageInfo = null;
                            if (fileRow.getModel().getCaption().isPresent()) {
                                TextMessage textMessage = fileRow.getModel();
                                messageInfo = new DownloadManager.MultimediaMessageInfo(chatId, textMessage.getLocalId(), chatType.getValue(), fileRow.getIndex());
                            }
                            adapter.startDownload(fileRow.getModel().getDisplayName(), downloadText, progressBar, currentSize, fileRow.getModel().getId(), Optional.fromNullable(messageInfo));
                        }
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean onClick = false;
                // Ignored in choose mode. Reads items rather than displayList and stores the
                // message timestamp, which menu item 23 later uses to open the chat at that point.
                if (!activity.chooseMode && items != null && items.size() > position) {
                    selectedMessageId = items.get(position).getModel().getTimestamp();
                    showPhotoMenu();
                    onClick = true;
                }
                return onClick;
            }
        });

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subclasses can veto forwarding through canForward; after a forward, select mode
                // is always left.
                if (canForward()) {
                    forwardSelected();
                    exitSelectMode();
                }
            }
        });
    }


    @Override
    public void initViews() {
        // An empty list ends choose mode and shows the empty view; otherwise only the bottom bar
        // is updated.
        if (checkEditable()) {
            emptyView.setShowEmpty(true);
            activity.exitChooseMode(this);
            activity.updateRightBarVisibility(this);
        } else {
            int count = adapter.getSelectedCount();
            if (count == 0) {
                //未选择时，转发和删除按钮不可点击
                footer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_disable_forward, 0, 0);
                title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_disable_delete, 0, 0);
                footer.setTextColor(getResources().getColor(R.color.chat_message_from_time_color));
                title.setTextColor(getResources().getColor(R.color.chat_message_from_time_color));
                footer.setClickable(false);
                title.setClickable(false);
                subtitle.setVisibility(View.INVISIBLE);
            } else {
                footer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_able_forward, 0, 0);
                title.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ml_able_delete, 0, 0);
                footer.setTextColor(getResources().getColor(R.color.common_main_theme));
                title.setTextColor(getResources().getColor(R.color.common_main_theme));
                footer.setClickable(true);
                title.setClickable(true);
                // The count goes between the two selected-text resources, e.g. 3 gives
                // selectedText + "3" + selectedNameText; %S upper-cases the argument, which does
                // not change digits.
                subtitle.setText(String.format(selectedText + "%S" + selectedNameText,  "" + count));
                subtitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean checkEditable() {
        // True when displayList has no rows; header rows count as rows here.
        return adapter.isEmpty();
    }

    private void showDeleteDialog(){
        popMenu.clear();
        // Sole item with value 0, which onPopListItemClick sends to handleSelected(false).
        popMenu.addItemWithValue(SettingItemType.NORMAL, String.format(getString(R.string.delete_link_count), ""+adapter.getSelectedCount()), 0);
        popMenu.show();
    }

    private void loadNextPage(){
        // Both guards are needed: the scroll listener clears atBottom only after this call, and
        // lastPage stops requests past the final page.
        if (!lastPage && atBottom){
            fileLoader.loadData();
        }
    }

    @Override
    public void onPopListItemClick(int resId, ListItem model, int num) {
        // 0 and 21 remove the selection through setParams, 22 through saveDeliveredMarks when the
        // loader supports it, and 23 opens the chat at selectedMessageId. Every id, even one not
        // listed, then leaves select mode.
        switch (resId) {
            case 0:
                handleSelected(false);
                break;
            case 21:
                handleSelected(false);
                break;
            case 22:
                handleSelected(true);
                break;
            case 23:
                openChatByType(chatType, chatId, selectedMessageId);
                break;
        }
        exitSelectMode();
    }

    private void handleSelected(boolean flag){
        // Only file rows that are selected; header rows are never returned.
        List<ChatRow> rows = adapter.getSelectedItems();
        if (rows.size() == 0){
            ToastUtil.showToast(activity, getString(R.string.toast_have_not_chosen_file));
        }else {
            Map<String, Long> params = collectFileSizes(rows);
            // When the flag is set but the loader is not a MessageHistoryLoader, it falls back to
            // setParams just as when the flag is clear.
            if (flag && fileLoader instanceof MessageHistoryLoader) {
                MessageHistoryLoader loader = (MessageHistoryLoader)fileLoader;
                loader.saveDeliveredMarks(params);
            } else {
                fileLoader.setParams(params);
            }
            // Removes the rows from the list first, then hands their display names to
            // DownloadPreloader, then refreshes the bar, which ends choose mode if the list is now
            // empty.
            adapter.removeItems(rows);
            DownloadPreloader.getInstance().preloadList(Lists.transform(rows, new Function<ChatRow, String>() {
                @Override
                public String apply(ChatRow row) {
                    return row.getModel().getDisplayName();
                }
            }));
            initViews();
        }
    }

    /**
     * Maps each row's local id to its message timestamp, not to a file size. If two rows share a
     * local id, the later row's timestamp wins.
     */
    private Map<String, Long> collectFileSizes(List<ChatRow> rows) {
        Map<String, Long> params = new HashMap<>();
        for (int i = 0; i < rows.size(); i++) {
            params.put(rows.get(i).getModel().getLocalId(), rows.get(i).getModel().getTimestamp());
        }
        return params;
    }

    abstract protected void initData();

    abstract protected void forwardSelected();

    protected boolean canForward() {
        return true;
    }

    /**
     * Rebuilds the list from time-bucketed messages. Building and file-size lookup run on the chat
     * cache thread, in the order the results come (a later page is not overwritten by an earlier
     * one). The list and view changes run on the main thread.
     */
    protected void loadFiles(final LinkedHashMap<Long, List<TextMessage>> items, final boolean lastPage, final boolean loadFinished) {
        ChatCacheManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Runs on the chat cache thread, before any list change, so sizes are already
                // filled when the main thread binds the rows.
                prepareFiles(items);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is qualified because the parameters items and lastPage shadow
                        // the fields.
                        ChatFileFragment.this.lastPage = lastPage;
                        // A non-empty page, or any page with loadFinished set, rebuilds the list;
                        // otherwise the rows are cleared and the empty view shown.
                        if (items != null && items.size() != 0 || loadFinished) {
                            emptyView.setShowEmpty(false);
                            Iterator iterator = items.entrySet().iterator();
                            // The whole list is rebuilt on each call, so the map passed in must
                            // hold every bucket to show, not just the new page.
                            ChatFileFragment.this.items.clear();
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                List<ChatRow> newItems = new ArrayList<>();
                                List<TextMessage> value = (List<TextMessage>) entry.getValue();
                                // Placeholder message for the header row; only its sequence (taken
                                // from the bucket's first message) is read, for the date label and
                                // for removeEmptyHeaders. Each bucket must therefore hold at least
                                // one message.
                                TextMessage model = new TextMessage(0L, 0L, value.get(0).getSequence(), "", "", 0L, "", null, null, "", "", 0, null, "", "");
                                //分组标题行
                                ChatRow linkTimeItem = new ChatRow(model, 1);
                                // The header's unread count holds the number of files in its
                                // bucket. For example, buckets {A: [m1, m2], B: [m3]} give rows
                                // H(A, 2), m1, m2, H(B, 1), m3.
                                linkTimeItem.setUnreadCount(value.size());
                                ChatFileFragment.this.items.add(linkTimeItem);
                                for (int j = 0; j < value.size(); j++) {
                                    newItems.add(new ChatRow(value.get(j), 0));
                                }
                                ChatFileFragment.this.items.addAll(newItems);
                            }
                            adapter.setItems(ChatFileFragment.this.items);
                            // Runs after setItems, so onLoadComplete receives the count from
                            // before empty headers are removed.
                            adapter.removeEmptyHeaders();
                            adapter.notifyDataSetChanged();
                            // Pruning can leave nothing, e.g. a list with only a header is
                            // cleared, so emptiness is checked again here.
                            if (adapter.isEmpty()){
                                emptyView.setShowEmpty(true);
                            }
                        } else {
                            ChatFileFragment.this.items.clear();
                            adapter.notifyDataSetChanged();
                            emptyView.setShowEmpty(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Visits every message in every bucket in map order; runs off the main thread and changes the
     * messages in place.
     */
    private void prepareFiles(LinkedHashMap<Long, List<TextMessage>> items) {
        Iterator<Long> linkTimeIterator = items.keySet().iterator();
        while (linkTimeIterator.hasNext()) {
            Long linkTime = linkTimeIterator.next();
            for (TextMessage model : items.get(linkTime)) {
                fillFileSize(model);
            }
        }
    }

    private void fillFileSize(TextMessage model) {
        if (FileUtils.isFileAvailableInCache(model.getDisplayName())) {
            File file = FileUtils.getFileOrCache(model.getDisplayName());
            // Only when getMediaName is absent or negative, and the cached file exists, is the
            // file length stored through setEditedAt; a known non-negative value is left alone.
            if (file != null && file.exists() && (long)model.getMediaName().or((long) -1) < 0) {
                model.setEditedAt(file.length());
            }
        }
    }

    /**
     * Adapter over displayList. It keeps two maps keyed by message id: the last known
     * DownloadState and the bytes saved at pause.
     */
    class FileAdapter extends BaseAdapter {
        private Context context;
        private Map<Long, DownloadState> downloadStates = new HashMap<>();
        private Map<Long, Long> downloadProgress = new HashMap<>();
        private final long chatId;
        private final ChatType chatType;

        public FileAdapter(Context context, long chatId, ChatType chatType) {
            this.context = context;
            this.chatId = chatId;
            this.chatType = chatType;
        }

        //1 为时间分组标题行，0 为文件行
        @Override
        public int getItemViewType(int position) {
            // Uses the row index as the view type, so it must stay 0 or 1 to match
            // getViewTypeCount.
            return displayList.get(position).getIndex();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return displayList.size();
        }

        @Override
        public Object getItem(int position) {
            return displayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the list cannot tell rows apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinkTimeViewHolder linkTimeViewHolder = null;
            FileViewHolder fileViewHolder = null;
            int type = getItemViewType(position);
            ChatRow chatRow = (ChatRow) getItem(position);
            if (type == 1) {
                if (convertView == null) {
                    linkTimeViewHolder = new LinkTimeViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_link_time, parent, false);
                    linkTimeViewHolder.linkTimeText = (TextView) convertView.findViewById(R.id.linkTime);
                    linkTimeViewHolder.linkCountText = (TextView) convertView.findViewById(R.id.linkCount);
                    convertView.setTag(linkTimeViewHolder);
                } else {
                    linkTimeViewHolder = (LinkTimeViewHolder) convertView.getTag();
                }
                // Header rows show the date of their bucket's sequence and the file count kept in
                // the unread count.
                linkTimeViewHolder.linkTimeText.setText(ChatFileDateUtils.formatDate(chatRow.getModel().getSequence()));
                linkTimeViewHolder.linkCountText.setText(String.format(context.getString(R.string.file_number), chatRow.getUnreadCount()));
                linkTimeViewHolder.linkCountText.setVisibility(View.VISIBLE);
            } else {
                if (convertView == null) {
                    fileViewHolder = new FileViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_file, parent, false);
                    fileViewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.fileIcon);
                    fileViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                    fileViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.downProgress);
                    fileViewHolder.currentSize = (TextView) convertView.findViewById(R.id.curfileSize);
                    fileViewHolder.totalSize = (TextView) convertView.findViewById(R.id.totalfileSize);
                    fileViewHolder.fileName = (TextView) convertView.findViewById(R.id.fileName);
                    fileViewHolder.timeText = (TextView) convertView.findViewById(R.id.fileTimeMinute);
                    fileViewHolder.downloadText = (TextView) convertView.findViewById(R.id.download);
                    fileViewHolder.lineView = convertView.findViewById(R.id.vLine);
                    fileViewHolder.marginLineView = convertView.findViewById(R.id.vMarginLine);
                    // The checkbox does not take clicks itself; the list's item click toggles
                    // selection and checks it.
                    fileViewHolder.checkBox.setClickable(false);
                    convertView.setTag(fileViewHolder);
                } else {
                    fileViewHolder = (FileViewHolder) convertView.getTag();
                }

                TextMessage fileInfo = chatRow.getModel();
                // The icon is chosen from the extension of getMediaKey, and for image files it
                // loads from the display-name URL.
                loadFileIcon(fileViewHolder.fileIcon, fileInfo.getMediaKey(), fileInfo.getDisplayName());
                if (fileInfo.getMediaName().isPresent()) {
                    fileViewHolder.totalSize.setVisibility(View.VISIBLE);
                    fileViewHolder.totalSize.setText(FileUtils.formatFileSize(fileInfo.getMediaName().get()));
                } else {
                    fileViewHolder.totalSize.setVisibility(View.INVISIBLE);
                }
                // Runs on every bind, so a recycled view is reset to the state of the file now
                // bound to it.
                updateDownloadState(fileInfo, fileViewHolder.downloadText, fileViewHolder.progressBar, fileViewHolder.currentSize);
                fileViewHolder.fileName.setText(fileInfo.getMediaKey());
                String[] fileTime = ChatFileDateUtils.splitDateTime(fileInfo.getSequence());
                // Only the second part of the split date-time is shown; the date is already in the
                // header row.
                fileViewHolder.timeText.setText(fileTime[1]);
                setDividerVisibility(position, fileViewHolder.lineView, fileViewHolder.marginLineView);

                if (activity.chooseMode) {

                    fileViewHolder.checkBox.setVisibility(View.VISIBLE);
                    if (chatRow.isSelected()) {
                        fileViewHolder.checkBox.setChecked(true);
                    } else {
                        fileViewHolder.checkBox.setChecked(false);
                    }
                } else {
                    fileViewHolder.checkBox.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        private void setDividerVisibility(int position, View lineView, View marginLineView){
            // A full-width line ends the last row and each bucket (the next row is a header); rows
            // inside a bucket get the inset line instead.
            if (position >= displayList.size() - 1) {
                lineView.setVisibility(View.VISIBLE);
                marginLineView.setVisibility(View.GONE);
            } else if (getItemViewType(position + 1) == 1) {
                lineView.setVisibility(View.VISIBLE);
                marginLineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.GONE);
                marginLineView.setVisibility(View.VISIBLE);
            }
        }

        private void updateDownloadState(TextMessage message, TextView downloadText, ProgressBar progress, TextView currentSize){
            String url = message.getDisplayName();
            long fileId = message.getId();
            // Clears the visibility and the progress tag left by a recycled view before choosing
            // what to show.
            downloadText.setVisibility(View.GONE);
            DownloadState state;
            state = getState(fileId);
            downloadText.setTag(R.id.imageview_progressview, null);
            // A live download is started again with the new views, so progress keeps drawing into
            // whichever row now shows it.
            if (getDownloadState(url, fileId) == DownloadState.loading){
                downloadText.setVisibility(View.VISIBLE);
                downloadText.setText(R.string.pause_download);
                progress.setVisibility(View.VISIBLE);
                currentSize.setVisibility(View.VISIBLE);
                startDownload(url, downloadText, progress, currentSize, fileId, DownloadInfoUtils.getDownloadInfo(message, chatId, chatType));
            }else if (state == DownloadState.pause && getProgress(fileId) != 0){
                progress.setVisibility(View.VISIBLE);
                currentSize.setVisibility(View.VISIBLE);
                downloadText.setVisibility(View.VISIBLE);
                downloadText.setText(R.string.download);
                if (message.getMediaName().isPresent()){
                    currentSize.setText(FileUtils.formatFileSize(getProgress(fileId)) + "/");
                    // Percent of the total, e.g. 512 saved of 2048 gives 25; when getMediaName is
                    // absent the bar and label keep their old values.
                    progress.setProgress((int)(((float)getProgress(fileId) / message.getMediaName().get()) * 100.0f));
                }
            }else if (getDownloadState(url, fileId) == DownloadState.unload){
                downloadText.setVisibility(View.VISIBLE);
                downloadText.setText(R.string.download);
                progress.setVisibility(View.GONE);
                currentSize.setVisibility(View.GONE);
            }else {
                downloadText.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                currentSize.setVisibility(View.GONE);
            }
        }

        public void pauseFile(String url, long fileId){
            // Cancels the running task; the state becomes pause only if the id already had a
            // tracked state.
            DownloadManager.getInstance().cancelDownload(url);
            pauseState(fileId);
        }

        public void startDownload(String url, TextView downloadText, View progress, View currentSize, long fileId, Optional<DownloadManager.MultimediaMessageInfo> downloadInfo) {
            DownloadManager.getInstance().loadMultimediaWithOptional(url, downloadText, progress, currentSize, fileId, downloadInfo);
            // putState does not overwrite, so an id that already has a state such as pause keeps
            // it while the download runs again.
            putState(fileId, DownloadState.loading);
        }

        private void loadFileIcon(ImageView imageView, String name, String url) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String fileType = FileUtils.getFileExtension(name);
            // A missing extension, or one with no icon and no image type, falls back to the
            // generic file icon. Images load through Glide with a placeholder drawable.
            if (!StringUtils.isEmpty(fileType)) {
                int fileIconResId = FileUtils.getIconResByExtension(fileType);
                if (fileIconResId != -1) {
                    imageView.setImageResource(fileIconResId);
                } else if (FileUtils.isImageFile(fileType)) {
                    GlideImageLoader.create(context.getApplicationContext()).loadWithFallback(AvatarUrls.toFullUrl(url), imageView, ViewMediaUtils.loadDrawable(R.drawable.ml_received_image_holder));
                } else {
                    GlideImageLoader.create(context.getApplicationContext()).loadWithFallback(Integer.valueOf(R.drawable.ml_file_icon_unknown), imageView, ViewMediaUtils.loadDrawable(R.drawable.ml_received_image_holder));
                }
            } else {
                GlideImageLoader.create(context.getApplicationContext()).loadWithFallback(Integer.valueOf(R.drawable.ml_file_icon_unknown), imageView, ViewMediaUtils.loadDrawable(R.drawable.ml_received_image_holder));
            }
        }


        public void setItems(List<ChatRow> items) {
            // Keeps the list object it is given, so later removals change the caller's list too.
            displayList = items;
            if (chatFile != null) {
                chatFile.onLoadComplete(adapter.getCount());
            }
        }

        /**
         * A header is empty when it is the last row or the row after it is also a header. The scan
         * runs from the end and counts headers in a row. For example, [H1, H2, f, H3] marks H3
         * (last) and H1 (followed by H2), leaving [H2, f].
         */
        public void removeEmptyHeaders(){
            int callTimes = 0;
            List<Long> emptyHeaders = new ArrayList<>();
            for (int i = displayList.size() - 1; i >= 0; i--){
                if (displayList.get(i).getIndex() == 1){
                    callTimes += 1;
                    if ((callTimes > 1 || i == displayList.size() - 1)){
                        emptyHeaders.add(displayList.get(i).getModel().getSequence());
                    }
                }else {
                    callTimes = 0;
                }
            }
            for (int i = 0; i < emptyHeaders.size(); i++){
                for (int j = 0; j < displayList.size(); j++){
                    if (displayList.get(j).getIndex() != 0){
                        // Removal matches on sequence, so any header with a marked sequence is
                        // removed.
                        if (displayList.get(j).getModel().getSequence() == emptyHeaders.get(i).longValue()){
                            displayList.remove(j);
                        }
                    }
                }
            }
            // One row left can only be a lone header, so the list is emptied.
            if (displayList.size() == 1){
                displayList.clear();
            }
        }

        public int getSelectedCount() {
            int count = 0;
            for (int i = 0; i < displayList.size(); i++) {
                if (displayList.get(i).getIndex() == 0 && displayList.get(i).isSelected()) {
                    count++;
                }
            }
            return count;
        }

        public DownloadState getDownloadState(String url, long id){
            // An empty URL counts as finished, so a tap tries to open the file rather than
            // download it.
            if (StringUtils.isEmpty(url)){
                return DownloadState.finish;
            }else if (ImageDownloader.getTaskStatus(url) <= -1 && !DownloadManager.getInstance().hasNetworkListener(url)){
                if (!FileUtils.isFileAvailableInCache(url)){
                    return DownloadState.unload;
                }else if (downloadStates.containsKey(id)){
                    return downloadStates.get(id);
                }else {
                    return DownloadState.finish;
                }
            }else {
                return DownloadState.loading;
            }
        }

        public List<ChatRow> getSelectedItems(){
            List<ChatRow> fileRows = new ArrayList<>();
            for (int i = 0; i < displayList.size(); i++){
                if (displayList.get(i).getIndex() == 0 && displayList.get(i).isSelected()){
                    fileRows.add(displayList.get(i));
                }
            }
            return fileRows;
        }

        public void removeItems(List<ChatRow>fileRows){
            for (int i = 0; i < fileRows.size(); i++){
                for (int j = 0; j < displayList.size(); j++){
                    // Matches on local id and removes only the first match per selected row. Rows
                    // with a null local id are never removed here.
                    if (displayList.get(j).getModel().getLocalId() != null && displayList.get(j).getModel().getLocalId().equals(fileRows.get(i).getModel().getLocalId())){
                        displayList.remove(j);
                        break;
                    }
                }
            }
            // Header counts are recomputed before pruning, so a bucket whose files were all
            // removed becomes a header followed by a header, which removeEmptyHeaders then drops.
            refreshHeaderCounts();
            removeEmptyHeaders();
            notifyDataSetChanged();
        }

        private void refreshHeaderCounts(){
            int unreadCount = 0;
            ChatRow headerItem = null;
            // Counts file rows after each header and writes the count when the next header or the
            // end is reached; it expects the first row to be a header. For example, [H, a, b, H,
            // c] sets 2 and then 1.
            for (int i = 0; i < displayList.size(); i++){
                if (displayList.get(i).getIndex() == 1){
                    if (i == 0) {
                        headerItem = displayList.get(i);
                    } else {
                        headerItem.setUnreadCount(unreadCount);
                        unreadCount = 0;
                        headerItem = displayList.get(i);
                    }
                }else {
                    unreadCount += 1;
                }
            }
            if (headerItem != null){
                headerItem.setUnreadCount(unreadCount);
            }
        }


        public void putProgress(long id, long progress){
            downloadProgress.put(id, progress);
        }

        public long getProgress(long id){
            // Returns 0 when no bytes were saved, and updateDownloadState reads 0 as no paused
            // progress.
            return downloadProgress.containsKey(id) ? downloadProgress.get(id) : 0;
        }

        public void clearStates(){
            downloadStates.clear();
            downloadProgress.clear();
        }

        public void putState(long id, DownloadState state){
            // Keeps the first state recorded for an id; only pauseState and removeState change it
            // later.
            if (!downloadStates.containsKey(id)){
                downloadStates.put(id, state);
            }
        }

        public void pauseState(long id){
            // Only ids that are already tracked can become paused.
            if (downloadStates.containsKey(id)){
                downloadStates.put(id, DownloadState.pause);
            }
        }

        public DownloadState getState(long id){
            return downloadStates.containsKey(id) ? downloadStates.get(id) : DownloadState.notExsit;
        }

        public void removeState(long id){
            // Drops both the state and the saved bytes, so the next bind decides the row from the
            // cache and running tasks alone.
            if (downloadProgress.containsKey(id)){
                downloadProgress.remove(id);
            }
            if (downloadStates.containsKey(id)){
                downloadStates.remove(id);
            }
        }

        /**
         * Holds the date and count labels of a header row's view.
         */
        class LinkTimeViewHolder {
            TextView linkTimeText;
            TextView linkCountText;
        }

        /**
         * Holds a file row's views, so rebinding a recycled row skips findViewById.
         */
        class FileViewHolder {
            ImageView fileIcon;
            CheckBox checkBox;
            ProgressBar progressBar;
            TextView currentSize;
            TextView totalSize;
            TextView fileName;
            TextView timeText;
            TextView downloadText;
            View lineView;
            View marginLineView;
        }
    }

}
