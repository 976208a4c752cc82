/*
 * Shows who claimed one red packet and how much. Intent extras supply the packet id, room, theme
 * and kind. A positive theme id plays that theme's SVGA animation once. Records are then fetched
 * in pages of ten, using the last loaded item's id as the cursor, and merged into pageData.
 * RecordAdapter renders pageData as a header row followed by one row per record. When the first
 * page comes back, it decides isLast and the bottom hint. If the server's max count differs from
 * the caller's kind, it also pushes that value to the group or the private session.
 */
package com.dorlavo.im.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.facade.ThemeManager;
import com.lanvevo.feature.online.api.business.bean.response.stats.RankingState;
import com.lanvevo.f.o.a.b.b.b.entity.RankingSource;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alsara.corefeatures.summary.ChatSummary;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.cells.RedPacketUiUtil;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.maxwin.XListView;
import com.dorlavo.im.widget.view.HttpLoadingView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * 某个红包的领取详情界面
 */
public class RedPacketsDetail extends ShanLiaoActivityWithCreate implements HttpLoadingView.OnReloadListener {
    /**
     * Intent extra keys: newIntent writes them and restoreFragmentState reads them back.
     */
    public static final String EXTRA_REDID = "EXTRA_REDID";
    public static final String EXTRA_ROOM_ID = "EXTRA_ROOM_ID";
    public static final String EXTRA_THEME_ID = "EXTRA_THEME_ID";
    public static final String EXTRA_KIND = "EXTRA_KIND";
    /**
     * Set only while handling a first page in showRecords. It controls whether the bottom hint
     * shows and whether the luck and unluck markers appear in record rows.
     */
    private boolean isLast;
    private HttpLoadingView loadingView;
    private SVGAImageView flyAnimView;

    private int themeId;
    private long roomId;
    private RecordAdapter adapter;
    private XListView listView;
    private TextView bottomHintView;
    /**
     * Accumulated result: a copy of the first page, with later pages appended to its item list.
     * The header binds from it and getLastItemId reads its last item.
     */
    private RankingState pageData;
    private String redId;
    /**
     * Sent with every request as the page size. showRecords also uses it to guess whether another
     * page exists.
     */
    private final int pageSize = 10;
    /**
     * Defaults to 0. showRecords compares it with the server's max count to decide whether to push
     * a status update.
     */
    private int kind;

    public RedPacketsDetail() {
    }

    /**
     * Builds the launch intent. The shorter overloads default kind and theme id to 0, so no status
     * sync and no animation.
     */
    public static Intent newIntent(Context context, String redId, long roomId, int themeId, int kind) {
        Intent intent = new Intent(context, RedPacketsDetail.class);
        intent.putExtra(EXTRA_REDID, redId);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_THEME_ID, themeId);
        intent.putExtra(EXTRA_KIND, kind);
        return intent;
    }

    public static Intent newIntent(Context context, String redId, long roomId, int themeId) {
        return newIntent(context, redId, roomId, themeId, 0);
    }

    /**
     * Delegates with theme id 0 and, through the next overload, kind 0.
     */
    public static Intent newIntent(Context context, String redId, long roomId) {
        return newIntent(context, redId, roomId, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packets_detail);
        getNavigationBar().setNavigationBarColor(R.color.common_red_packets_main_color);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor((getResources().getColor(R.color.common_red_packets_main_color)));
        }
        // Must run before initViews and requestRecords, which read themeId and redId from these
        // fields.
        restoreFragmentState();
        initRightButton();
        initViews();
        requestRecords(true, redId, "");
    }

    /**
     * Plays the theme's SVGA animation. The theme's thumb URL is opened as a local file path. If
     * the theme is not found, the view is made visible but nothing is decoded. A missing file only
     * prints the stack trace.
     */
    private void unregisterReceivers() {
        if (flyAnimView != null) {
            flyAnimView.setVisibility(View.VISIBLE);
            SVGAParser parser = new SVGAParser(this);
            try {
                final ChatSummary summary = ThemeManager.getInstance().getThemeById(themeId);
                if (summary!=null)
                parser.decodeFromInputStream(new FileInputStream(summary.getThumbUrl()), summary.getThumbUrl(), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onError() {
                        Logger.log2("decodeFromInputStream " + summary.getThumbUrl() + " is failed!");
                    }

                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // Wraps the decoded entity in a drawable so the SVGAImageView can play it.
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        flyAnimView.setImageDrawable(drawable);
                        // After playback, callback onFinished() set in initViews hides the view again.
                        flyAnimView.startAnimation();
                    }
                }, true);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Missing extras fall back to null redId, room 0, theme 0 and kind 0.
     */
    private void restoreFragmentState() {
        final Intent intent = getIntent();
        redId = intent.getStringExtra(EXTRA_REDID);
        roomId = intent.getLongExtra(EXTRA_ROOM_ID, 0L);
        themeId = intent.getIntExtra(EXTRA_THEME_ID, 0);
        kind = intent.getIntExtra(EXTRA_KIND, 0);
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.red_packets_detail);
    }

    @Override
    protected void onRightButtonClick() {
        Intent intent = new Intent(RedPacketsDetail.this, RedPacketsRecord.class);
        gotoActivity(intent);
    }

    private void initRightButton() {
        getRightButton().setBackgroundResource(R.drawable.icon_wallet_bill);
        getRightButton().setVisibility(View.VISIBLE);
    }

    private void initViews() {
        loadingView = findViewById(R.id.http_loading_view);
        loadingView.setVisibility(View.GONE);
        loadingView.setOnReloadListener(this);

        listView = findViewById(R.id.lv_detail_item);
        bottomHintView = findViewById(R.id.tv_record_recipient);
        flyAnimView = findViewById(R.id.lavFlyAmin);

        // Starts with null records, so getCount returns 1 and only the header row exists. bindHead
        // does nothing until pageData is set.
        adapter = new RecordAdapter(this, null);
        listView.setAdapter(adapter);
        // Pull-to-refresh is disabled, but onRefresh is still wired to reload the first page.
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(0);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                requestRecords(true, redId, "");
            }

            @Override
            public void onLoadMore() {
                // Passes the last loaded item's id as the cursor so the server returns the next
                // page.
                requestRecords(false, redId, getLastItemId());
            }
        });

        // onFinished hides the view again once playback ends.
        flyAnimView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                flyAnimView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // Only a positive theme id plays the animation; the default 0 skips it.
        if (themeId > 0)
            unregisterReceivers();
    }

    /**
     * Next-page cursor is the id of the last accumulated item as a string. With nothing loaded it
     * returns "", which requests the first page again.
     */
    private String getLastItemId() {
        if (pageData == null || pageData.getItems() == null || pageData.getItems().isEmpty())
            return "";
        else return "" + (pageData.getItems().get(pageData.getItems().size() - 1)).getId();
    }

    private void showRecords(RankingState response) {
        List<RankingState.RankedItem> items = response.getItems();

        // Load-more is enabled only when this page's item count is a nonzero multiple of 10. For
        // example, 10 items enable it, while 7 or 0 disable it.
        if (items != null && !items.isEmpty() && (items.size() % pageSize) == 0)
            listView.enableLoadMore();
        else
            listView.disableLoadMore();

        // An empty cursor marks a first-page response. Completion state and the hint are computed
        // only then.
        if (TextUtils.isEmpty(response.getSource().getCursor())) {
            // Same size == 2 test that the header uses as its "ended" flag.
            boolean isEnd = response.getSize() == 2;
            if (isEnd) {
                isLast = false;
                // When ended, isLast is true only for a full page. For example, pageSize 5 with 5
                // items gives true, and pageSize 5 with 3 items gives false.
                if (response.getPageSize() == response.getItems().size()) {
                    isLast = true;
                }
                // Kinds 0 and 302 are skipped. Otherwise, a max count that differs from kind, in a
                // known room, is sent as a command and broadcast as a group status intent.
                if (kind != 0 && kind != 302) {
                    if (response.getMaxCount() != kind && roomId != 0L) {
                        AccountFacade.getService().sendCommand(roomId, redId, String.valueOf(response.getMaxCount()));
                        LocalBroadcaster.getInstance().sendBroadcast(RedPacketUiUtil.buildGroupStatusIntent(redId, roomId, response.getMaxCount()));
                    }
                }
            } else if (kind == 301 && response.getMaxCount() != kind) {
                // Not ended and kind 301: the session pair for this packet is updated to the new
                // max count, and a private status broadcast is sent.
                ChatSessionManager.getInstance().updateSessionPair(redId, String.valueOf(response.getMaxCount()));
                LocalBroadcaster.getInstance().sendBroadcast(RedPacketUiUtil.buildPrivateStatusIntent(redId, response.getMaxCount()));
            }

            if (!isEnd) {
                // Not ended with at least one item also sets isLast, hiding the hint.
                if (response.getItems() != null && response.getItems().size() >= 1) {
                    isLast = true;
                }
            }

            bottomHintView.setText(getString(R.string.red_packet_detail_bottom_hint));
            bottomHintView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }

        // A first page replaces the items: a copy the first time, then clear and addAll. A cursor
        // page appends. The cursor branch needs pageData to be non-null, which holds because a
        // non-empty cursor only comes from getLastItemId after a loaded page.
        if (TextUtils.isEmpty(response.getSource().getCursor())) {
            if (pageData == null) {
                pageData = RankingState.copy(response);
            } else {
                pageData.getItems().clear();
                pageData.getItems().addAll(response.getItems());
            }
        } else {
            pageData.getItems().addAll(response.getItems());
        }

        // Hands over the same list object that pageData holds, so later clear and addAll calls
        // change the adapter's data too. setRecords notifies the view.
        adapter.setRecords(pageData.getItems());
    }

    /**
     * Returns the first record whose getTtl equals the current user id, or null for a null or
     * empty list, or when there is no match.
     */
    private RankingState.RankedItem findMyRecord(List<RankingState.RankedItem> records) {
        if (records == null || records.isEmpty()) return null;
        for (int i = 0; i < records.size(); i++) {
            final RankingState.RankedItem record = records.get(i);
            if (record.getTtl() == ChatHistoryStore.getInstance().getMyUserId())
                return record;
        }
        return null;
    }


    private void requestRecords(boolean clear, String id, String cursor) {
        // Only first-page requests show the title spinner. They also reset the loading view to
        // SUCCESS, clearing a previous NO_NETWORK state.
        if (clear) {
            showTitleLoading();
            loadingView.setLoadingState(HttpLoadingView.LoadingState.SUCCESS);
        }
        RankingSource source = new RankingSource(id, cursor, pageSize);
        AccountFacade.getService().startFetchDetails((response) -> {
            // The callback may arrive off the main thread, so all view work is posted to it.
            ThreadUtils.runOnMainThread(() -> {
                if (clear) hideTitleLoading();
                // Both refresh and load-more are stopped for either outcome, so the list never
                // stays in a loading state.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (response.isSuccess()) {
                    showRecords((RankingState) response);
                } else if (!NetworkUtils.isNetworkConnected()) {
                    loadingView.setLoadingState(HttpLoadingView.LoadingState.NO_NETWORK);
                } else {
                    ToastUtil.showToast(getActivityContext(), ResponseErrors.getErrorMessage(RedPacketsDetail.this, response));
                }
            });
        }, source);
    }

    @Override
    public void onClickReload() {
        if (NetworkUtils.isNetworkConnected()) {
            requestRecords(true, redId, "");
        } else {
            showToast(R.string.http_load_failed);
        }
    }

    /**
     * Row 0 is always the header. Row n shows records.get(n - 1).
     */
    class RecordAdapter extends BaseAdapter {
        private final int headViewType = 1;
        private final int itemViewType = 0;
        private final LayoutInflater inflater;
        private List<RankingState.RankedItem> records;

        public RecordAdapter(Context context, List<RankingState.RankedItem> records) {
            this.inflater = LayoutInflater.from(context);
            this.records = records;
        }

        public void setRecords(List<RankingState.RankedItem> records) {
            this.records = records;
            this.notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With null or empty records every row is a header, and getCount then returns 1
            // anyway.
            if (position == 0 || records == null || records.isEmpty())
                return headViewType;
            return itemViewType;
        }

        @Override
        public int getCount() {
            // One extra row for the header. For example, 3 records give 4 rows and null gives 1.
            return records == null ? 1 : records.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The header row has no backing record, so it returns null.
            if (records == null || records.isEmpty() || position == 0) return null;
            return records.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final int viewType = getItemViewType(position);
            if (viewType == itemViewType) {
                // Shifts by one to skip the header. Position 1 maps to records[0].
                final RankingState.RankedItem item = records.get(position - 1);
                final ItemHolder holder;
                final int itemType = getItemViewType(position);
                // New views are inflated and their child lookups cached in an ItemHolder tag.
                // Recycled views reuse the tag.
                if (convertView == null) {
                    holder = new ItemHolder();
                    convertView = inflater.inflate(R.layout.item_red_packets_detail, parent, false);
                    holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.riv_record_avatar);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_record_recipient);
                    holder.dateView = (TextView) convertView.findViewById(R.id.tv_record_date);
                    holder.amountView = (TextView) convertView.findViewById(R.id.tv_record_amount);
                    holder.luckView = convertView.findViewById(R.id.tv_record_hand_luck);
                    holder.unluckView = convertView.findViewById(R.id.tv_record_hand_unluck);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                bindRecordItem(item, itemType, holder);
                convertView.setOnClickListener((v) -> {
                });
            } else if (viewType == headViewType) {
                final HeadHolder holder;
                if (convertView == null) {
                    holder = new HeadHolder();
                    convertView = inflater.inflate(R.layout.item_redpacket_detail_head, parent, false);
                    holder.initHeadViews(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (HeadHolder) convertView.getTag();
                }
                // The header binds from pageData, not from this adapter's list.
                holder.bindHead(pageData);
            }
            return convertView;
        }

        class ItemHolder {
            CustomRoundImage avatarView;
            TextView nameView;
            TextView dateView;
            TextView amountView;
            View luckView;
            View unluckView;
        }

        /**
         * Any roomId other than -1 uses the group lookup, including the default 0. getTtl serves
         * as the claimant's user id for both the name and the avatar.
         */
        private void bindRecordItem(final RankingState.RankedItem item, int type, ItemHolder holder) {
            String name;
            if (roomId != -1) {
                name = GroupInfoFacade.getInstance().getTextOf(roomId, item.getTtl());
            } else {
                name = RequestDispatcher.getInstance().getDisplayName(item.getTtl());
            }
            AppUtils.loadAvatar(holder.avatarView, item.getTtl(), name);
            // getLevel is truncated to long, formatted with formatMoney, and placed into the
            // x_yuan string.
            holder.amountView.setText(String.format(getString(R.string.x_yuan), AppUtils.formatMoney((long) item.getLevel())));
            holder.nameView.setText(name);
            holder.dateView.setText(DateUtils.formatDateTime(item.getScore()));
            // The luck marker needs getCount == 1 and the unluck marker needs getFlags == 1. Both
            // also require isLast, so neither shows until showRecords sets it.
            holder.luckView.setVisibility(item.getCount() == 1 && isLast ? View.VISIBLE : View.INVISIBLE);
            holder.unluckView.setVisibility(item.getFlags() == 1 && isLast ? View.VISIBLE : View.INVISIBLE);
        }

        class HeadHolder {
            CustomRoundImage avatarView;
            ImageView pingView;
            TextView nicknameView;
            TextView typeView;
            LinearLayout amountLayout;
            TextView amountView;
            TextView descView;
            TextView situationView;

            /**
             * Does nothing for null data. getTimestamp is used as the sender's user id for the
             * name, avatar and isSenderMe.
             */
            public void bindHead(final RankingState data) {
                if (data != null) {
                    String name;
                    if (roomId != -1) {
                        name = GroupInfoFacade.getInstance().getTextOf(roomId, data.getTimestamp());
                    } else {
                        name = RequestDispatcher.getInstance().getDisplayName(data.getTimestamp());
                    }
                    AppUtils.loadAvatar(avatarView, data.getTimestamp(), name);

                    nicknameView.setText(name);
                    typeView.setText(data.getLabel());

                    // The ping icon shows only when getIndex is 2.
                    pingView.setVisibility(data.getIndex() == 2 ? View.VISIBLE : View.GONE);

                    // The amount block appears only when the current user has a record in the
                    // loaded items.
                    final RankingState.RankedItem item = findMyRecord(data.getItems());
                    if (item == null) {
                        amountLayout.setVisibility(View.GONE);
                        descView.setVisibility(View.GONE);
                    } else {
                        amountLayout.setVisibility(View.VISIBLE);
                        descView.setVisibility(View.VISIBLE);
                        amountView.setText(AppUtils.formatMoney((long) item.getLevel()));
                    }
                    // is ended
                    boolean isEnd = data.getSize() == 2;
                    // sent by the current user
                    boolean isSenderMe = ChatHistoryStore.getInstance().getMyUserId() == data.getTimestamp();
                    // RedPacketUiUtil fills the situation line from the sender check, the ended
                    // flag and the max count.
                    RedPacketUiUtil.bindRedPacketText(situationView, isSenderMe, isEnd, data.getMaxCount(), data);
                    // If the packet is not ended and the current user already claimed, the
                    // situation line is hidden.
                    if (!isEnd) {
                        if (item != null) {
                            situationView.setVisibility(View.GONE);

                        }
                    }
                }
            }

            /**
             * Caches the header's child views. The amount block starts hidden until bindHead finds
             * the user's record.
             */
            public void initHeadViews(View view) {
                avatarView = (CustomRoundImage) view.findViewById(R.id.riv_detail_avatar);
                pingView = (ImageView) view.findViewById(R.id.iv_detail_ping);
                nicknameView = (TextView) view.findViewById(R.id.tv_detail_nickname);
                typeView = (TextView) view.findViewById(R.id.tv_detail_type);
                amountLayout = (LinearLayout) view.findViewById(R.id.ll_detail_amount);
                amountView = (TextView) view.findViewById(R.id.tv_detail_amount);
                descView = (TextView) view.findViewById(R.id.tv_detail_text);
                situationView = (TextView) view.findViewById(R.id.tv_detail_situation);
                amountLayout.setVisibility(View.GONE);
            }
        }
    }
}
