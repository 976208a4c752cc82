/*
 * Shows the links found in one chat as a scrolling list, with each group of messages introduced by
 * a date header, and lets the user select, copy, open or remove them. setLinkData stores the
 * grouped messages in linkGroups, and ChatLinkAdapter flattens them into the shared items list,
 * one header cell followed by one cell per message. In each cell, isExpanded marks a header and
 * isHidden marks a selected message. Row clicks and the bottom bar drive selection, and popup
 * choices arrive at onPopListItemClick. That method passes the selected messages to the presenter,
 * which a subclass must create in initPresenter.
 */
package com.dorlavo.im.chat.chatfile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.chatview.PagedPresenter;
import com.lanvevo.g.chatroom.GroupMessageLoader;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.chat.room.model.ChatCode;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.d.message.MessageList;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.LinkView;
import com.dorlavo.im.chat.recent.ChatCell;
import com.dorlavo.im.chat.recent.ChatFileDateUtils;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.utils.ActivityNavigator;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ChatLinkFragment extends ChatFileBaseFragment implements OnItemClickListener {
    /**
     * Set in onViewCreated by casting getActivity, so the hosting activity must be a
     * TabFileActivity. Its chooseMode flag decides whether row clicks toggle selection or open
     * links.
     */
    protected TabFileActivity tabActivity;
    private EmptyView emptyView;
    /**
     * The text placed before and after the selected count in the bottom bar. Both are filled by
     * initStrings.
     */
    protected String selectedFormat;
    protected String selectedNameFormat;

    /**
     * 加载更多控制
     */
    protected boolean hasMore = true;
    /**
     * Created by the subclass in initPresenter. It receives the selected links in forwardSelected
     * and is asked to load again from the scroll listener.
     */
    protected PagedPresenter presenter;

    /**
     * 消息链接列表视图
     */
    protected ListView listView;
    /**
     * 消息链接列表适配器
     */
    protected ChatLinkAdapter adapter;
    /**
     * Groups of link messages in insertion order, so rows appear in the order the map was filled.
     * Each entry becomes one date header followed by its messages, and every list must hold at
     * least one message.
     */
    protected LinkedHashMap<Long, List<MessageList>> linkGroups = new LinkedHashMap<>();
    /**
     * 是否已经到了ListView的最底部
     */
    protected boolean atListEnd = false;
    /**
     * The chat id and type read by the delete button's menu choice and by the "open in chat" menu
     * action.
     */
    protected long chatId;
    protected ChatType chatType = ChatType.UNKNOWN;
    /**
     * Flat list of rows shared by the fragment and its adapter. Header cells have isExpanded set,
     * and message cells with isHidden set count as selected.
     */
    private List<ChatCell> items = new ArrayList<>();
    /**
     * Row id of the message last long-pressed. It is updated only when the pressed position is
     * inside items.
     */
    protected long selectedLinkId;
    protected AlertListDialog popMenu;
    /**
     * Position of the last long-pressed row, read later by the copy-link menu action.
     */
    private int longPressPosition = 0;
    private AlertListDialog secondaryPopMenu;

    /**
     * Must assign presenter. It runs before initViews, so the presenter exists before any list
     * interaction can reach it.
     */
    protected abstract void initPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_chat_link, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tabActivity has to be set before initViews, because the adapter is built with it as its
        // context and the click handlers read its chooseMode.
        tabActivity = (TabFileActivity) getActivity();
        RectCache.getInstance().clearItems();
        initPresenter();
        initViews(view);
        initStrings();
        initPopMenu();
        initSecondaryMenu();
    }

    protected void initStrings() {
        // String.format with no arguments only processes escapes such as %% in the resource text.
        // The result is later concatenated into another format string in initViews().
        selectedFormat = String.format(getString(R.string.has_selected));
        selectedNameFormat = String.format(getString(R.string.has_selected_name));
    }

    /**
     * Wires the list, the adapter and the bottom bar. container, footer, title and subtitle are
     * fields inherited from the base fragment, used here as the bar, the forward button, the
     * delete button and the count label.
     */
    public void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_lst_chat);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // onScroll only records that the last row is visible. The load request waits until
                // scrolling stops, and the flag is reset so one fling triggers at most one call.
                if (atListEnd && scrollState == SCROLL_STATE_IDLE) {
                    loadMoreIfAtEnd();
                    atListEnd = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with rows 10 to 14 visible out of 15, 10 + 5 == 15 and the end flag is
                // set. An empty list never sets it.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    atListEnd = true;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is always a date header after rebuildItems, and header cells ignore
                // taps. So do taps on an empty list.
                if (adapter.getCount() == 0 || position == 0 || adapter.getLinkItem(position).isExpanded())
                    return;
                // In choose mode the tap toggles the selection flag and the checkbox together. The
                // checkbox itself is not clickable, so this handler is the only place selection
                // changes.
                if (tabActivity.chooseMode) {
                    ChatCell content = adapter.getLinkItem(position);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                    if (content.isHidden()) {
                        content.setHidden(false);
                        checkBox.setChecked(false);
                    } else {
                        content.setHidden(true);
                        checkBox.setChecked(true);
                    }
                    // Refreshes the bottom bar so the count and the enabled state follow the new
                    // selection.
                    initViews();
                } else {
                    List<ChatCode> items = ((ChatCell)adapter.getItem(position)).getRow().getItems();
                    // Only a message holding exactly one link opens a web page. With several links
                    // each URL is its own clickable text in the row, and with none nothing
                    // happens.
                    if (items != null && items.size() <= 1) {
                        if (items.size() == 1) {
                            String url = items.get(0).getCode();
                            ActivityNavigator.getInstance().openWebPage(getActivity(), url);
                        }
                    }
                }
            }
        });

        // Building the adapter also runs rebuildItems over the current linkGroups, which refills
        // the shared items list.
        adapter = new ChatLinkAdapter(tabActivity, linkGroups);
        listView.setAdapter(adapter);

        container = (LinearLayout) view.findViewById(R.id.ll_linkll_bottom_bar);

        footer = (TextView) view.findViewById(R.id.tv_link_forward);
        title = (TextView) view.findViewById(R.id.tv_link_delete);
        subtitle = (TextView) view.findViewById(R.id.tv_link_select_num);

        emptyView = (EmptyView) view.findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button only opens a confirmation menu. The removal happens later in
                // onPopListItemClick.
                if (adapter.getSelectedCount() == 0) {
                    ToastUtil.showToastResource(getActivity(), R.string.toast_have_not_chosen_link);
                } else {
                    // The server-side delete menu is offered only for a group chat that is not a
                    // discussion group and whose getGroupOwnerId value equals the current user id.
                    // Every other case gets the plain delete menu.
                    if (chatType == ChatType.GROUP_CHAT && GroupInfoFacade.getInstance().getTypeOf(chatId) != GroupType.DISCUSS_GROUP
                            && GroupInfoFacade.getInstance().getGroupOwnerId(chatId) == ChatHistoryStore.getInstance().getCurrentUserId()) {
                        showServerDeleteMenu();
                    } else
                        showDeleteMenu();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check stops an out-of-range press from reading items. The menu is
                // still shown and the position is still recorded.
                if (items != null && items.size() > position) {
                    selectedLinkId = items.get(position).getRow().getId();
                }
                longPressPosition = position;
                showLongPressMenu();
                return true;
            }
        });

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canForward and onForwardDone are hooks for subclasses, true and empty here. The
                // bottom bar is hidden only when canForward allows the action.
                if (canForward()) {
                    onForwardDone();
                    hideBottomBar();
                }
            }
        });
    }

    /**
     * Subclasses can override this to block the forward button's action.
     */
    protected boolean canForward() {
        return true;
    }

    @Override
    public void initViews() {
        // An empty adapter shows the empty view and makes the activity leave choose mode, since
        // there is nothing left to select.
        if (checkEditable()) {
            emptyView.setShowEmpty(true);
            tabActivity.exitChooseMode(this);
            tabActivity.updateRightBarVisibility(this);
        } else {
            // With zero selected, both buttons get the disabled icons, the grey colour and
            // clickable false. The count label is hidden but still takes up its space.
            int selectedCount = adapter.getSelectedCount();
            if (selectedCount == 0) {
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
                /**
                 * 设置已选择的链接个数显示
                 */
                String str = String.format(selectedFormat + "%S" + selectedNameFormat, "" + selectedCount);
                subtitle.setText(str);
                subtitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears every selection flag without notifying the adapter, so the checkboxes change on the
     * next redraw.
     */
    @Override
    public void refresh() {
        for (ChatCell item : items) {
            item.setHidden(false);
        }
    }

    /**
     * Editable here means the list is empty. BaseAdapter.isEmpty is true when getCount is 0.
     */
    @Override
    public boolean checkEditable() {
        return adapter.isEmpty();
    }

    /**
     * Inner adapter that reads and writes the fragment's items list. The dataMap passed to it is
     * used only to build the first set of rows.
     */
    class ChatLinkAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        /**
         * One shared span instance that colours link text and removes its underline in rows
         * holding several links.
         */
        private NoUnderlineSpan underlineSpan;
        private LinearLayout.LayoutParams wrapParams;
        private RelativeLayout.LayoutParams matchParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        private LinearLayout.LayoutParams dividerParams;

        public ChatLinkAdapter(Context context, LinkedHashMap<Long, List<MessageList>> dataMap) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // rebuildItems runs before underlineSpan is created. That is harmless because getView,
            // the only reader of the span, runs later.
            rebuildItems(dataMap);

            underlineSpan = new NoUnderlineSpan();
        }

        /**
         * Returns the messages of the selected cells in list order. Header cells are never
         * selected, because row clicks on them return early.
         */
        public List<MessageList> getSelectedLinks() {
            List<MessageList> ids = new ArrayList<>();

            for (int i=0; i < items.size(); i++) {
                if (items.get(i).isHidden()) {
                    ids.add(items.get(i).getRow());
                }
            }

            return ids;
        }

        /**
         * Clears items and, for each group, adds a header cell carrying the first message's
         * timestamp, then one cell per message. Example: groups of sizes 2 and 1 give 5 rows, H M
         * M H M. An empty group list throws at get(0).
         */
        public void rebuildItems(LinkedHashMap<Long, List<MessageList>> result) {
            items.clear();

            for (Map.Entry<Long, List<MessageList>> entry : result.entrySet()) {
                List<MessageList> row = entry.getValue();
                MessageList timeRow = new MessageList(-1L, -1L, row.get(0).getTimestamp(), "", null, null, null, null, null);
                ChatCell timeCell = new ChatCell(timeRow);
                // Setting expanded on the header cell is how the adapter, click handlers and
                // trimTimeHeaders tell headers from messages.
                timeCell.setExpanded(true);
                items.add(timeCell);

                for (int i=0; i < row.size(); i++) {
                    ChatCell item = new ChatCell(row.get(i));
                    items.add(item);
                }
            }
        }

        /**
         * Returns the cell at pos without the negative-position clamp that getItem applies.
         */
        public ChatCell getLinkItem(int pos) {
            return items.get(pos);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * A negative position is mapped to the first row. Positions past the end still throw.
         */
        @Override
        public Object getItem(int position) {
            int pos = position;
            if (position < 0) {
                pos = 0;
            }

            return items.get(pos);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Every row reports the same view type while two types are declared. The ListView may
         * therefore hand a recycled header view to a message row, or the reverse. getView checks
         * the tag's holder class and inflates a new view when it does not match.
         */
        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        class TimeViewHolder {
            TextView timeView;
        }

        class ContentViewHolder {
            LinearLayout contentLayout;
            CheckBox checkBox;
            LinkView linkRow;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatCell item = (ChatCell) getItem(position);
            // Header rows show only the formatted timestamp of the group's first message.
            if (item.isExpanded()) {
                TimeViewHolder holder;
                if (convertView == null) {
                    holder = new TimeViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_link_time, parent, false);
                    holder.timeView = (TextView) convertView.findViewById(R.id.linkTime);
                    convertView.setTag(holder);
                } else {
                    if (convertView.getTag() instanceof TimeViewHolder) {
                        holder = (TimeViewHolder) convertView.getTag();
                    } else {
                        holder = new TimeViewHolder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_link_time, null);
                        holder.timeView = (TextView) convertView.findViewById(R.id.linkTime);
                        convertView.setTag(holder);
                    }
                }

                holder.timeView.setText(ChatFileDateUtils.formatDate(item.getRow().getTimestamp()));
            } else {
                ContentViewHolder holder;
                if (convertView == null) {
                    holder = new ContentViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_link_content, null);
                    holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.linkivRootLayout);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                    holder.linkRow = new LinkView(context);
                    // A non-clickable checkbox lets the tap reach the row's item click handler,
                    // which toggles the selection.
                    holder.checkBox.setClickable(false);
                    convertView.setTag(holder);
                } else {
                    if (convertView.getTag() instanceof ContentViewHolder) {
                        holder = (ContentViewHolder) convertView.getTag();
                    } else {
                        holder = new ContentViewHolder();
                        convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_link_content, null);
                        holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.linkivRootLayout);
                        holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                        holder.linkRow = new LinkView(context);
                        holder.checkBox.setClickable(false);
                        convertView.setTag(holder);
                    }
                }

                // contentLayout is cleared on every bind because the holder's views are reused
                // across different messages.
                int linkCount = item.getRow().getItems().size();
                if (holder.contentLayout.getChildCount() != 0) {
                    holder.contentLayout.removeAllViews();
                }

                // A single link is shown with the holder's LinkView, which is detached by
                // removeAllViews and added again each time.
                if (linkCount == 1) {
                    holder.linkRow.setVisibility(View.VISIBLE);
                    String url = item.getRow().getItems().get(0).getCode();
                    holder.linkRow.setUrl(url);
                    holder.contentLayout.addView(holder.linkRow, matchParams);
                } else if (linkCount > 1) {
                    if (holder.linkRow != null) {
                        holder.linkRow.setVisibility(View.GONE);
                    }
                    // Several links each get a new one-line TextView with the middle of long URLs
                    // cut out. They are laid out with the shared wrapParams: weight 1, 20dp side
                    // margins and a 10dp bottom margin.
                    for (int i=0; i < linkCount; i++) {
                        wrapParams.weight = 1.0f;
                        String url = item.getRow().getItems().get(i).getCode();
                        TextView url_tv = new TextView(context);
                        url_tv.setSingleLine();
                        url_tv.setText(url);
                        url_tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                        url_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                        url_tv.setTextColor(context.getResources().getColor(R.color.link_text_color));
                        // Web URLs in the text become tappable, and LinkMovementMethod passes taps
                        // on them to the link spans.
                        url_tv.setAutoLinkMask(Linkify.WEB_URLS);
                        url_tv.setMovementMethod(LinkMovementMethod.getInstance());
                        CharSequence sp = url_tv.getText();
                        // The whole text gets the span only when getText returns a Spannable.
                        // Otherwise the text keeps its default link styling.
                        if (sp instanceof Spannable) {
                            Spannable spannableStr = (Spannable) sp;
                            spannableStr.setSpan(underlineSpan, 0, spannableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        // A non-focusable TextView keeps a focusable child from taking item clicks
                        // away from the list row.
                        url_tv.setFocusable(false);
                        url_tv.setClickable(true);
                        wrapParams.setMargins(ViewMediaUtils.dpToPx(20.0f), 0, ViewMediaUtils.dpToPx(20.0f), ViewMediaUtils.dpToPx(10.0f));
                        holder.contentLayout.addView(url_tv, wrapParams);
                    }
                }
                dividerParams.setMargins(ViewMediaUtils.dpToPx(20.0f), 0, 0, 0);

                // Checkboxes show only in choose mode and reflect each cell's selection flag, so a
                // recycled row never keeps a stale check.
                if (tabActivity.chooseMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    if (item.isHidden()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Counts the cells with the selection flag set by walking the whole list on every call.
         */
        public int getSelectedCount() {
            int count = 0;
            for (int i=0; i < items.size(); i++) {
                if (items.get(i).isHidden()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * For each message, removes the first non-header cell whose getText equals that message's
         * getLocalId, then stops searching for it. Messages with no match are skipped. Headers
         * left empty are tidied by trimTimeHeaders.
         */
        public void removeLinks(List<MessageList> chatCodes) {
            for (int i=0; i < chatCodes.size(); i++) {
                for (int j=0; j < items.size(); j++) {
                    if (!items.get(j).isExpanded()) {
                        if (items.get(j).getText() != null && items.get(j).getText().equals(chatCodes.get(i).getLocalId())) {
                            items.remove(j);
                            break;
                        }
                    }
                }
            }

            trimTimeHeaders();
            notifyDataSetChanged();
        }

        // 移除末尾及连续重复的时间标题
        public void trimTimeHeaders() {
            // Walks backwards, dropping every header at the current end, and in a run of adjacent
            // headers keeps only the last one. Example: H1 H2 M H3 gives: H3 is at the end and
            // removed, M resets the run count, H2 is kept and H1 is removed, leaving H2 M.
            int i=items.size() - 1;
            int suc_count = 0;
            for (; i >= 0; i--) {
                if (items.get(i).isExpanded()) {
                    if (i == items.size() - 1) {
                        items.remove(i);
                    } else {
                        suc_count++;
                        if (suc_count > 1) {
                            items.remove(i);
                        }
                    }
                } else {
                    suc_count = 0;
                }
            }

            // If a single row remains, it is removed as well and the list ends up empty.
            if (items.size() == 1) {
                items.clear();
            }
        }

        /**
         * Keeps the link colour and turns off the underline that an UnderlineSpan would normally
         * draw.
         */
        class NoUnderlineSpan extends UnderlineSpan {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.link_text_color));
                ds.setUnderlineText(false); // 去掉下划线
            }
        }
    }

    /**
     * Shows the empty view if nothing is listed, then picks a toast text by result code. Code 5
     * and any other code with a network connection give the parameter error. 1002 gives the
     * group-not-found text, and other codes with no connection give the network error.
     */
    public void showErrorToast(int result) {
        if (adapter != null && adapter.isEmpty()) {
            emptyView.setShowEmpty(true);
        }

        switch (result) {
            case 5:
                ToastUtil.showToastResource(tabActivity, R.string.response_parameter_error);
                break;
            case 1002:
                ToastUtil.showToastResource(tabActivity, R.string.add_black_list_gruop_not_exsit);
                break;

            default:
                if (NetworkUtils.isNetworkConnected()) {
                    ToastUtil.showToastResource(tabActivity, R.string.response_parameter_error);
                } else {
                    ToastUtil.showToastResource(tabActivity, R.string.response_error_network);
                }
        }
    }

    /**
     * A non-empty map replaces all groups and rebuilds the rows. A null or empty map keeps the
     * rows already shown and only shows the empty view when there are none.
     */
    public void setLinkData(LinkedHashMap<Long, List<MessageList>> dataMap, boolean isHasMore) {
        this.hasMore = isHasMore;
        if (dataMap != null && dataMap.size() != 0) {
            emptyView.setShowEmpty(false);
            linkGroups.clear();
            linkGroups.putAll(dataMap);
            adapter.rebuildItems(linkGroups);
            // Trimming can leave the list empty, for example when it held only a single row, so
            // emptiness is checked again afterwards.
            adapter.trimTimeHeaders();
            adapter.notifyDataSetChanged();
            if (adapter.isEmpty()) {
                emptyView.setShowEmpty(true);
            }

            // The count passed on includes the date header rows, not only the links.
            if (chatFile != null)
                chatFile.onLoadComplete(adapter.getCount());
        } else if (adapter.isEmpty()) {
            emptyView.setShowEmpty(true);
        }
    }

    /**
     * Asks the presenter to load again only when hasMore is false and the end-of-list flag is
     * still set.
     */
    private void loadMoreIfAtEnd() {
        if (!hasMore && atListEnd) {
            presenter.initView();
        }
    }

    /**
     * Leaves choose mode and redraws so the checkboxes disappear. Selection flags are not cleared
     * here.
     */
    private void hideBottomBar() {
        container.setVisibility(View.GONE);
        tabActivity.chooseMode = false;
        tabActivity.setRightBarText(R.string.choose);
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects the selected messages, maps each local id to its id, and hands the map to the
     * presenter. deleteMessages is used only when server deletion is requested and the presenter
     * is a GroupMessageLoader, and setParams is used otherwise. The rows are then removed and the
     * bottom bar refreshed.
     */
    private void forwardSelected(boolean deleteServer) {
        if (adapter.getSelectedCount() == 0) {
            ToastUtil.showToast(getActivity(), getString(R.string.toast_have_not_chosen_link));
            return;
        }

        List<MessageList> messageIds = adapter.getSelectedLinks();
        Map<String, Long> result = toLinkMap(messageIds);
        if (deleteServer && presenter instanceof GroupMessageLoader) {
            ((GroupMessageLoader) presenter).deleteMessages(result);
        } else
            presenter.setParams(result);

        adapter.removeLinks(messageIds);
        initViews();
    }

    /**
     * Duplicate local ids keep only the last message's id.
     */
    private Map<String, Long> toLinkMap(List<MessageList> messages) {
        Map<String, Long> linkList = new HashMap<>();
        for (int i=0; i < messages.size(); i++) {
            linkList.put(messages.get(i).getLocalId(), messages.get(i).getId());
        }
        return linkList;
    }

    protected void onForwardDone() {}

    /**
     * The single item uses value 0, which onPopListItemClick routes to forwardSelected(false). The
     * label includes the current selection count.
     */
    private void showDeleteMenu() {
        popMenu.clear();
        popMenu.addItemWithValue(SettingItemType.NORMAL,
                String.format(getString(R.string.delete_link_count), String.valueOf(adapter.getSelectedCount())), 0);
        popMenu.show();
    }

    /**
     * Both popups report to this fragment's onPopListItemClick, so every item value must be unique
     * across the menus.
     */
    private void initPopMenu() {
        popMenu = new AlertListDialog(getActivity());
        popMenu.setOnItemClickListener(this);
    }

    private void initSecondaryMenu() {
        secondaryPopMenu = new AlertListDialog(getContext());
        secondaryPopMenu.setOnItemClickListener(this);
    }

    /**
     * Menu values 24 and 23 select copy-link and open-in-chat in onPopListItemClick.
     */
    private void showLongPressMenu() {
        popMenu.clear();
        popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.chat_link_copy_link), 24);
        popMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.chat_photo_to_activity), 23);
        popMenu.show();
    }

    @Override
    public BaseAdapter createAdapter() {
        return adapter;
    }

    /**
     * Values 0 and 21 call forwardSelected(false) and 22 calls it with server deletion. 23 opens
     * the chat at the long-pressed message, and 24 copies its link. Any choice, including an
     * unknown value, then hides the bottom bar.
     */
    @Override
    public void onPopListItemClick(int id, ListItem item, int position) {
        switch (id) {
            case 0:
                forwardSelected(false);
                break;
            case 21:
                forwardSelected(false);
                break;
            case 22:
                forwardSelected(true);
                break;
            case 23:
                openChatByType(chatType, chatId, selectedLinkId);
                break;
            case 24:
                // Copying reads the long-pressed row, and only a message with exactly one link is
                // copied. Other cases do nothing and show no toast.
                List<ChatCode> items = ((ChatCell)adapter.getItem(longPressPosition)).getRow().getItems();
                if (items.size() == 1) {
                    String url = items.get(0).getCode();
                    ((ClipboardManager) tabActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", url));
                    ToastUtil.showToast(tabActivity, tabActivity.getString(R.string.copy_link_success));
                }
                break;
        }
        hideBottomBar();
    }
}
