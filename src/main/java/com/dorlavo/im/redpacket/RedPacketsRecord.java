/*
 * Screen listing red packet records in two tabs, received (request state 2) and issued (state 1),
 * each filtered by a selectable year. Results are cached per tab in maps keyed by year. Every
 * display goes through loadLocalData, which reads the summary for the visible tab and its year via
 * currentData and pushes it into RecordAdapter and the shared header holder. loadRecords decides
 * between showing that cache and sending a paged SummarySource request through AccountFacade,
 * whose reply is handled on the UI thread. Pull-to-refresh clears the cache, load-more asks for
 * the page after the last cached ID, and tab clicks or year picks re-show or fetch the selected
 * cache.
 */
package com.dorlavo.im.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.entity.SummarySource;
import com.lanvevo.feature.online.api.business.bean.response.stats.RankingState;
import com.lanvevo.feature.online.api.business.bean.response.stats.RankingSummary;
import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.ListDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketsRecord extends ShanLiaoActivityWithCreate implements View.OnClickListener {
    private ImageView backButton;
    private TextView receivedTab;
    private TextView issuedTab;
    private XListView listView;
    /**
     * Page size sent with each request; loadLocalData relies on the same value 10 to decide
     * whether another page may exist.
     */
    private final int pageSize=10;
    private RecordAdapter adapter;
    /**
     * Selects the visible tab; currentData, loadLocalData, the adapter mode and the header all
     * follow this flag rather than the state argument of a request.
     */
    private boolean showingReceived = true;
    /**
     * Both years start at 2018 but are replaced with the current calendar year in onCreate before
     * the first request.
     */
    private int issuedYear=2018;
    private int receivedYear=2018;
    /**
     * Header holder captured on the first bind of list position 0; it stays null until the list
     * first draws, so loadLocalData checks it before refreshing the header.
     */
    private RecordAdapter.HeadHolder headHolder;
    /**
     * Per-year caches for the received and issued tabs; entries are created lazily by
     * getOrCreateData and are kept for the activity's lifetime.
     */
    private Map<Integer,RankingSummary> receivedDataByYear = new HashMap<>();
    private Map<Integer,RankingSummary> issuedDataByYear = new HashMap<>();
    /**
     * Years offered by the year picker, filled during onCreate.
     */
    private List<Integer> years;

    @Override
    protected boolean shouldSetupStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packets_record);
        getNavigationBar().setVisibility(View.GONE);
        // Order matters: views are bound before listeners are attached, the adapter exists before
        // any load reaches loadLocalData, and the years are set before the first request reads
        // receivedYear; the first load fetches the received tab (state 2) from ID 0.
        restoreFragmentState();
        setClickListeners();
        initList();
        unregisterReceivers();
        loadRecords(0,2);
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    @Override
    protected void onRightButtonClick() {
    }

    /**
     * Sets both selected years to the current year and lists every year from 2018 through it: with
     * the current year at 2018 + n the count is n + 1 and the list ends at the current year, while
     * a clock year of 2018 or earlier is clamped to the single entry 2018.
     */
    private void unregisterReceivers() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int currentYear = c.get(Calendar.YEAR);
        issuedYear=currentYear;
        receivedYear =currentYear;
        int yearsCount = currentYear - 2017;
        years = new ArrayList<>();
        if (yearsCount<1){
            yearsCount=1;
        }
        for (int i=0;i<yearsCount;i++){
            years.add(2018+i);
        }
    }

    private void restoreFragmentState() {
        backButton = findViewById(R.id.iv_record_back);
        receivedTab = findViewById(R.id.tv_record_received);
        issuedTab = findViewById(R.id.tv_record_issued);
        listView = findViewById(R.id.lv_record_item);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        receivedTab.setOnClickListener(this);
        issuedTab.setOnClickListener(this);
    }

    /**
     * Returns the summary cached under key, first inserting an empty summary with an empty item
     * list so callers can call getItems() without a null check; the map keeps that instance, so
     * changes to its item list change the cache.
     */
    private RankingSummary getOrCreateData(Map<Integer, RankingSummary> map, int key) {
        if (map.containsKey(key) == false) {
            RankingSummary data = new RankingSummary(null);
            data.setItems(new ArrayList<>());
            map.put(key, data);
        }

        return map.get(key);
    }


    // state 1: issued records, 2: received records
    private void loadRecords(long startingID, int state, boolean forceRefresh) {
        // Anything other than 1 falls to the received cache at receivedYear.
        List<RankingState.RankedItem> items = (state == 1 ? getOrCreateData(issuedDataByYear, issuedYear)
                : getOrCreateData(receivedDataByYear, receivedYear)).getItems();
        // Clearing in place empties the cached list itself, so the check below falls through to a
        // network fetch.
        if (forceRefresh) {
            items.clear();
        }
        // A fetch happens only when the cache is empty or startingID equals the last cached ID;
        // for example with cached IDs ending at 57, a load-more for 57 fetches while a call with 0
        // just redisplays the cache.
        if (items.isEmpty() == false) {
            long lastId = items.get(items.size() - 1).getID();
            // Records are already cached, show them without fetching
            if (lastId != startingID) {
                listView.stopRefresh();
                listView.stopLoadMore();
                loadLocalData();
                return;
            }
        }
        // The loading dialog and the list's refresh and load-more indicators are cleared in the
        // callback on both success and failure.
        LoadingDialogHelper.showDialog(this);
        SummarySource request = buildRequest(startingID, state);
        // The reply is posted to the UI thread before any view is touched.
        AccountFacade.getService().startFetchContacts(response -> ThreadUtils.runOnUiThread(() -> {
            LoadingDialogHelper.dismissDialog();
            listView.stopLoadMore();
            listView.stopRefresh();
            if (response.isSuccess()) {
                // On success the reply is cast to RankingSummary and handed to the current tab's
                // cached summary; which cache receives it depends on showingReceived and the
                // selected year when the reply arrives, not when the request was sent.
                RankingSummary data = (RankingSummary) response;
                setRecordData(data);
                loadLocalData();
            } else {
                // On failure the existing cache is still redisplayed before the error toast, so
                // the list keeps its previous rows.
                loadLocalData();
                ToastUtil.showToast(getApplication(), ResponseErrors.getErrorMessage(RedPacketsRecord.this, response));
            }
        }), request);
    }

    /**
     * Overload that keeps the cache (forceRefresh false).
     */
    private void loadRecords(long startingID, int state) {
        loadRecords(startingID,state,false);
    }

    /**
     * Passes the fetched summary to setDeviceInfo on the cached summary from currentData, so the
     * same instance stays in the year map.
     */
    private void setRecordData(RankingSummary data) {
        RankingSummary target = currentData();
        target.setDeviceInfo(data);
    }

    /**
     * Used when switching tabs: an empty cache triggers a first-page fetch for the now visible
     * tab, otherwise the cache is shown without a request.
     */
    private void refreshList() {
        RankingSummary data = currentData();
        List<RankingState.RankedItem> items = data.getItems();
        if (items.isEmpty()) {
            loadRecords(0,showingReceived?2:1);
        } else {
            loadLocalData();

        }
    }

    /**
     * Requests the page after startingID for the visible tab; with startingID 0 it fetches only if
     * that tab's cache for the selected year is empty.
     */
    private void loadMore(long startingID) {
        loadRecords(startingID,showingReceived?2:1);
    }


    /**
     * Summary for the visible tab and its selected year, created empty if absent.
     */
    private RankingSummary currentData() {
        return showingReceived ? getOrCreateData(receivedDataByYear, receivedYear) :
                getOrCreateData(issuedDataByYear, issuedYear);
    }

    private void loadLocalData() {
        RankingSummary data = currentData();

        List<RankingState.RankedItem> items = data.getItems();
        // Load-more stays enabled only when the item count is a non-zero multiple of 10: 20 items
        // means the last page came back full and more may follow, while 23 or 0 disables it.
        if (items != null && items.isEmpty() == false && items.size()%10==0) {
            listView.enableLoadMore();
        } else {
            listView.disableLoadMore();
        }

        // The mode is set before the header and rows are refreshed so both render for the same
        // tab.
        adapter.setReceivedMode(showingReceived);
        if (headHolder != null) {
            headHolder.updateHead();
        }
        adapter.setRecords(items);
    }

    /**
     * Builds the paged request from state, the stored account ID, startingID, pageSize and the
     * year of the tab matching state.
     */
    private SummarySource buildRequest(long startingID, int state) {
        int userID = 0;
        try {
            // The account ID is stored as a string preference defaulting to "0"; a non-numeric
            // value is logged and leaves userID at 0.
            userID = Integer.valueOf((String) LanguagePrefs.getPreference(this, "account_id", "0"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        int year = state==1 ? issuedYear : receivedYear;

        return new SummarySource(state,userID, startingID, pageSize, year);
    }

    /**
     * List adapter with one header row at position 0 followed by the records shifted down by one
     * position.
     */
    class RecordAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<RankingState.RankedItem> records;
        private boolean receivedMode = true;
        /**
         * View type IDs, matching the count of 2 returned by getViewTypeCount.
         */
        final int headType=0;
        final int itemType=1;

        public RecordAdapter(Context context, List<RankingState.RankedItem> records) {
            super();
            this.inflater = LayoutInflater.from(context);
            this.records = records;
        }

        public void setReceivedMode(boolean received) {
            this.receivedMode = received;
        }

        /**
         * Replaces the list reference and redraws; the adapter then reads the same list object the
         * cache holds.
         */
        public void setRecords(List<RankingState.RankedItem> records) {
            this.records = records;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return headType;
            } else {
                return itemType;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            // Adds one for the header, so a null or empty record list still yields a count of 1
            // and the header always shows.
            int count = records == null ? 0 : records.size();
            count++;
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Position 0 is the header and has no item; position n maps to records index n - 1.
            return position==0? null : records.get(position-1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View newView = convertView;
            int type = getItemViewType(position);
            if (type == headType) {
                HeadHolder headHolderTmp;
                // Holders are stored in the view tag so a recycled view reuses its already
                // looked-up children.
                if (newView == null) {
                    headHolderTmp = new HeadHolder();
                    newView = inflater.inflate(R.layout.item_red_packet_records_head, parent,false);
                    headHolderTmp.bindViews(newView);
                    newView.setTag(headHolderTmp);
                } else {
                    headHolderTmp = (HeadHolder) newView.getTag();
                }
                // Only the first header holder is kept in the activity field; loadLocalData later
                // refreshes the header through it.
                if (headHolder == null) {
                    headHolder = headHolderTmp;
                    headHolder.updateHead();
                }
                // The year picker click listener is attached on every bind, including recycled
                // views.
                headHolderTmp.yearsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showYearPicker();
                    }
                });
            } else {
                // Position n shows records index n - 1 because of the header.
                RankingState.RankedItem item = records.get(position - 1);
                ItemHolder itemHolder;
                if (newView == null) {
                    itemHolder = new ItemHolder();
                    newView = inflater.inflate(R.layout.item_red_packets_record, parent,false);
                    itemHolder.bindViews(newView);
                    newView.setTag(itemHolder);
                } else {
                    itemHolder = (ItemHolder) newView.getTag();
                }
                bindItem(item, type, itemHolder);

                newView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }


            return newView;
        }

        /**
         * All optional markers are hidden first because holders are recycled and could carry
         * another row's visibility.
         */
        private void bindItem(RankingState.RankedItem item, int type, ItemHolder holder) {
            holder.luckText.setVisibility(View.GONE);
            holder.unluckText.setVisibility(View.GONE);
            holder.pingIcon.setVisibility(View.GONE);

            if (receivedMode) {
                holder.situationText.setText("");
                String name = getRecipientName(item);
                holder.recipientText.setText(name);

                // In received mode the date comes from getScore, the amount from getLevel
                // formatted into x_yuan, and the row title from getRecipientName.
                holder.dateText.setText(DateUtils.formatDate(item.getScore()));
                holder.amountText.setText(String.format(ShanliaoApplication.getSharedContext().getString(R.string.x_yuan), AppUtils.formatMoney(item.getLevel())));
                // The luck marker shows only when getCount() is 1, and the unluck marker only when
                // getFlags() is 1.
                if (item.getCount() == 1) {
                    holder.luckText.setVisibility(View.VISIBLE);
                } else {
                    holder.luckText.setVisibility(View.GONE);
                }

                if (item.getFlags() == 1) {
                    holder.unluckText.setVisibility(View.VISIBLE);
                } else {
                    holder.unluckText.setVisibility(View.GONE);
                }

                // The ping icon and ping labels are keyed on getLimit() == 2 in both modes.
                holder.pingIcon.setVisibility(item.getLimit() == 2 ? View.VISIBLE : View.GONE);

            } else {
                // Issued mode titles the row by packet kind and dates it from getExpiry instead of
                // getScore.
                holder.recipientText.setText(item.getLimit() == 2 ? R.string.ping_red_packet : R.string.normal_red_packet);
                holder.dateText.setText(DateUtils.formatDate(item.getExpiry()));

                holder.luckText.setVisibility(View.GONE);
                holder.unluckText.setVisibility(View.GONE);

                if (item.getLimit() == 2) {
                    holder.pingIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.pingIcon.setVisibility(View.GONE);
                }

                // getDepth() above 0 swaps in the timeout variant of the situation text; both
                // variants take getTier() and getKind() as their two arguments.
                int resID = R.string.x_x_ge;
                if (item.getDepth()>0){
                    resID = R.string.timeout_x_x_ge;
                }

                holder.situationText.setText(getString(resID, String.valueOf(item.getTier()), String.valueOf(item.getKind())));
                // When getLimit() is 2 the amount is getLevel() as is; otherwise it is multiplied
                // by getKind(), so a level of 100 with kind 5 shows the formatted value of 500.
                int amount = item.getLimit() == 2 ? item.getLevel() : item.getLevel() * item.getKind();
                holder.amountText.setText(String.format(ShanliaoApplication.getSharedContext().getString(R.string.x_yuan), AppUtils.formatMoney(amount)));
            }

        }

        /**
         * A positive getTimestamp() makes the name come from GroupInfoFacade with that value and
         * getWeight(); zero or negative uses RequestDispatcher's display name for getWeight().
         */
        private String getRecipientName(RankingState.RankedItem item) {
            long expiry = item.getTimestamp();
            String recipient = null;
            if (expiry > 0) {
                recipient = GroupInfoFacade.getInstance().getTextOf(item.getTimestamp(), item.getWeight());
            } else {
                recipient = RequestDispatcher.getInstance().getDisplayName(item.getWeight());
            }

            return recipient;

        }

        /**
         * Keeps the child views of a record row after inflation.
         */
        class ItemHolder {
            TextView recipientText;
            TextView dateText;
            TextView amountText;
            TextView luckText;
            TextView unluckText;
            TextView situationText;
            ImageView pingIcon;

            public void bindViews(View view) {
                pingIcon = view.findViewById(R.id.iv_record_ping);
                recipientText = view.findViewById(R.id.tv_record_recipient);
                dateText = view.findViewById(R.id.tv_record_date);
                amountText = view.findViewById(R.id.tv_record_amount);
                luckText = view.findViewById(R.id.tv_record_hand_luck);
                unluckText = view.findViewById(R.id.tv_record_hand_unluck);
                situationText = view.findViewById(R.id.tv_record_receiving_situation);
            }
        }

        class HeadHolder {
            TextView yearsText;
            CustomRoundImage avatarView;
            TextView totalCountText;
            TextView totalAmountText;
            LinearLayout yearsLayout;
            LinearLayout luckLayout;
            TextView luckNumberText;
            TextView unluckNumberText;


            public void bindViews(View view) {
                yearsLayout=view.findViewById(R.id.ll_record_years);
                yearsText = view.findViewById(R.id.tv_record_years);
                avatarView = view.findViewById(R.id.riv_record_avatar);
                totalCountText = view.findViewById(R.id.tv_recore_total_number);
                totalAmountText = view.findViewById(R.id.tv_record_total_amount);

                luckLayout = view.findViewById(R.id.ll_record_handluck);
                luckNumberText = view.findViewById(R.id.tv_record_luck_number);
                unluckNumberText = view.findViewById(R.id.tv_record_unluck_number);
            }

            /**
             * Fills the header from the visible tab's cached summary: both modes show the selected
             * year, getPageSize() as the packet count and getPageCount() formatted as money as the
             * total, while only received mode shows the luck block with getIndex() and getTotal().
             */
            public void updateHead() {
                RankingSummary data = currentData();

                avatarView.loadUrlWithName(ChatHistoryStore.getInstance().getPortraitUrl(), ChatHistoryStore.getInstance().getNickname());

                if (receivedMode) {
                    luckLayout.setVisibility(View.VISIBLE);
                    yearsText.setText(getString(R.string.x_year,String.valueOf(receivedYear)));
                    totalCountText.setText(getString(R.string.number_of_red_packets_received, String.valueOf(data.getPageSize())));
                    totalAmountText.setText(AppUtils.formatMoney(data.getPageCount()));
                    luckNumberText.setText(String.valueOf(data.getIndex()));
                    unluckNumberText.setText(String.valueOf(data.getTotal()));
                } else {
                    luckLayout.setVisibility(View.GONE);
                    yearsText.setText(getString(R.string.x_year,String.valueOf(issuedYear)));
                    totalCountText.setText(getString(R.string.number_of_red_packets_issued, String.valueOf(data.getPageSize())));
                    totalAmountText.setText(AppUtils.formatMoney(data.getPageCount()));
                }
            }
        }

    }

    private void initList() {
        // Starts with null records; getCount still returns 1, so the header renders before any
        // data arrives.
        adapter = new RecordAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setDividerHeight(0);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes forceRefresh, clearing the visible cache so the first
                // page is always fetched again.
                loadRecords(0,showingReceived?2:1,true);
            }

            @Override
            public void onLoadMore() {
                RankingSummary data = currentData();
                long startingID = 0;
                List<RankingState.RankedItem> items = data.getItems();

                if (!items.isEmpty()) {
                    // Passing the last cached ID makes loadRecords see a match and fetch the next
                    // page instead of redisplaying; with an empty cache it starts from 0.
                    startingID = items.get(currentData().getItems().size() - 1).getID();
                }
                loadMore(startingID);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tab clicks swap the highlighted background, switch showingReceived and then show or
        // fetch that tab's data through refreshList.
        switch (v.getId()) {
            case R.id.iv_record_back:
                onBackPressed();
                break;
            case R.id.tv_record_received:
                issuedTab.setBackground(null);
                receivedTab.setBackgroundResource(R.drawable.shapr_red_packets_left_round);
                showingReceived = true;
                refreshList();
                break;
            case R.id.tv_record_issued:
                receivedTab.setBackground(null);
                issuedTab.setBackgroundResource(R.drawable.shape_red_packets_right_round);
                showingReceived = false;
                refreshList();
                break;
        }
    }

    /**
     * Adds one entry per year in years; picking one sets the year of the visible tab only, calls
     * loadMore(0), which fetches only if that year has no cache yet, and closes the dialog.
     */
    private void showYearPicker() {
        ListDialog.Builder builder = new ListDialog.Builder(this,false);
        final ListDialog dialog = builder.build();
        builder.setTitle(R.string.red_packets_received_select_year);
        for (int i=0;i<years.size();i++){
            // Copied into a final local so each click handler keeps its own year.
            final int year = years.get(i);
            builder.addItem(String.valueOf(year), clickedView -> {
                if (showingReceived==true){
                    receivedYear=year;
                }else{
                    issuedYear=year;
                }
                loadMore(0);
                dialog.dismiss();
            });
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
