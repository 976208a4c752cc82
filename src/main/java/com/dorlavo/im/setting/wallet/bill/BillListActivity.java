/*
 * Shows one wallet account's transactions page by page, filtered by transaction type and by month,
 * with a summary bar of totals for the month now on screen. onCreate reads the account id, sets up
 * the title button and the list, then loadBills fetches a first page of ten for the current month.
 * Scrolling to the end calls loadBills again with the last detail id as a cursor. The filter popup
 * and the month picker each start a fresh first-page load, and the new filter and month replace
 * transType and queryMonth only once the server answers with success. onBillsLoaded splits each
 * bill's month summary into a header entry before handing the page to the adapter, and the scroll
 * listener reads these headers to keep the summary bar on the topmost visible month.
 */
package com.dorlavo.im.setting.wallet.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.enums.bill.BillEnums;
import com.lanvevo.core.open.platform.http.model.request.wallet.financial.WalletListRequest;
import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialDetail;
import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialGetResponseData;
import com.dorlavo.im.R;
import com.dorlavo.im.game.decoration.VerticalSpaceItemDecoration;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.redpacket.RedPacketsRecord;
import com.dorlavo.im.setting.wallet.adapter.BillListItemAdapter;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.widget.adapter.SelectTransTypeAdapter;
import com.dorlavo.im.widget.dialog.SelectTransTypePopup;
import com.dorlavo.im.widget.view.HttpLoadingView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Handles its own clicks on the date label and the red packet row, and receives retry taps from
 * the loading view through onClickReload.
 */
public class BillListActivity extends ShanLiaoActivityWithCreate implements View.OnClickListener, HttpLoadingView.OnReloadListener {

    private XRecyclerView recyclerView;
    private HttpLoadingView loadingView;
    private BillListItemAdapter adapter;
    private TextView inboundView;
    private TextView outboundView;
    /**
     * Detail id of the last real bill shown, sent as the cursor for the next page; null means the
     * next reply is handled as a first page.
     */
    private String lastBillId;
    /**
     * Filter of the last successful load, starting at ALL. Each load gets its filter as a
     * parameter, so while a switch is in flight this field still holds the earlier filter.
     */
    private BillEnums.BillFilters.BillFilter transType = BillEnums.BillFilters.BillFilter.ALL;
    /**
     * Month in yyyy-MM form used for paging and reload; initViews sets it to the current month,
     * and it is later replaced by a successful reply or by the first header's month.
     */
    private String queryMonth;
    private String accountId;

    /**
     * Set by the load-more callback and read only when the server answers with result 10011.
     */
    private boolean loadingMore = false;
    /**
     * Last page received, with date headers already inserted; updateSummary checks that it is
     * non-empty before showing the red packet row.
     */
    private List<WalletFinancialDetail> bills = new ArrayList<WalletFinancialDetail>();
    private ViewGroup contentContainer3;
    private SelectTransTypePopup filterPopup;
    /**
     * Stays true until the user confirms a month in the picker; until then the date label shows a
     * fixed string instead of the month.
     */
    private boolean showDefaultDateTitle = true;
    private com.bigkoo.pickerview.view.TimePickerView timePicker;

    private TextView tvDate;
    private ViewGroup redPacketDetailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_list);
        setShanliaoTitle(getString(R.string.bill));

        // The account id must be in place before the first request, since loadBills copies it into
        // every request.
        restoreFragmentState();

        // Shows the filter icon in the title's right button and hides that button's text.
        unregisterReceivers();

        // initViews also sets queryMonth to the current month, which the first load below uses.
        initViews();

        loadBills(false, this.transType, this.queryMonth);
    }

    /**
     * The account id goes into the ACCOUNT_ID extra, which restoreFragmentState reads back.
     */
    public static Intent getStartIntent(Context context, String accountId) {
        Intent intent = new Intent(context, BillListActivity.class);
        intent.putExtra("ACCOUNT_ID", accountId);
        return intent;
    }

    private void restoreFragmentState() {
        this.accountId = getIntent().getStringExtra("ACCOUNT_ID");
    }

    @Override
    protected void onRightButtonClick() {
        // The popup is built once and reused. Its listener loads the chosen filter, so transType
        // changes only if that load succeeds.
        if (filterPopup == null) {
            filterPopup = new SelectTransTypePopup(this, new SelectTransTypeAdapter.OnTransTypeSelectedListener() {
                @Override
                public void onTransTypeSelected(BillEnums.BillFilters.BillFilter billFilter) {
                    // A request that is not a load-more starts from the first page of the new
                    // filter. Re-enabling load-more undoes a previous end-of-list.
                    loadBills(false, billFilter, queryMonth);
                    recyclerView.setLoadingMoreEnabled(true);
                    filterPopup.dismiss();
                }
            });
        }

        filterPopup.show(getRightButton().getTextView());
    }

    protected void unregisterReceivers() {
        getRightButton().getBgImageView().setVisibility(View.VISIBLE);
        getRightButton().getBgImageView().setImageResource(R.drawable.icon_wallet_filtrate);
        getRightButton().getTextView().setVisibility(View.GONE);
    }

    private void initViews() {
        Calendar calendar = Calendar.getInstance();
        // formatSecondsWithPattern takes seconds, hence the division by 1000; the result has the
        // yyyy-MM form that the picker also produces.
        this.queryMonth = DateUtils.formatSecondsWithPattern(calendar.getTimeInMillis() / 1000, "yyyy-MM");

        loadingView = (HttpLoadingView) this.findViewById(R.id.http_loading_view);
        // Hidden at start; loadBills only changes its state, to no-network after a failure or back
        // to success.
        loadingView.setVisibility(View.GONE);
        loadingView.setOnReloadListener(this);

        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        // Only bottom paging is used; with pull refresh off, onRefresh below is left empty.
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Marks that a page past the first was asked for; the 10011 branch uses it to
                // decide whether to add an end entry.
                loadingMore = true;
                loadBills(true, transType, queryMonth);
            }
        });

        adapter = new BillListItemAdapter(this);
        adapter.setOnItemClickListener(new BillListItemAdapter.BillItemListener() {

            @Override
            public void onItemClick(WalletFinancialDetail walletFinancialDetail) {
                // Opens the details of the tapped bill by its detail id, under the same account.
                BillListActivity.this.gotoActivity(BillDetailActivity.getStartIntent(BillListActivity.this, accountId, walletFinancialDetail.getDetailId()));
            }

            @Override
            public void onHeaderClick(String header) {
                // Tapping a month header opens the same month picker as the date label.
                BillListActivity.this.showDatePicker();
            }

            @Override
            public void onMoreClick() {
                // The more row opens the red packet records, the same as the summary's red packet
                // row.
                openRedPacketRecords();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivityContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(0));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Keeps the summary bar on the month of the topmost visible row: the row's
                // getBalance value is formatted as a millisecond time in yyyy-MM form, and the
                // adapter looks up the entry stored under that key.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleView = lm.findFirstVisibleItemPosition();
                // -1 means no row is visible, for example while the list is empty.
                if (firstVisibleView != -1) {
                    WalletFinancialDetail bill = adapter.getBill(firstVisibleView);
                    if (null != bill) {
                        String billId = DateUtils.formatMillis(bill.getBalance(), "yyyy-MM");

                        WalletFinancialDetail dateBill = adapter.getBillById(billId);
                        if (null != dateBill) {
                            // Header entries carry the month in remark, the outgoing total in fee
                            // and the incoming total in tax, which updateSummary takes in that
                            // order.
                            updateSummary(transType, dateBill.getRemark(), dateBill.getFee(), dateBill.getTax());
                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        contentContainer3 = (ViewGroup) this.findViewById(R.id.rl_container);
        // The summary bar stays hidden until updateSummary first runs.
        contentContainer3.setVisibility(View.GONE);

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDate.setOnClickListener(this);
        outboundView = (TextView) this.findViewById(R.id.tv_outbound);
        inboundView = (TextView) this.findViewById(R.id.tv_inbound);

        redPacketDetailLayout = (ViewGroup) findViewById(R.id.ll_red_packet_detail);
        redPacketDetailLayout.setOnClickListener(this);
    }

    /**
     * Requests one page of ten for the given filter and month. A first-page load shows the title
     * spinner and sends no cursor; a load-more sends lastBillId. The reply takes one of three
     * branches: success commits the query and posts the page to onBillsLoaded, result 10011 ends
     * paging, and any other result reports a network or server error.
     */
    private void loadBills(final boolean loadMore, final BillEnums.BillFilters.BillFilter transType, final String yearMonth) {
        if (!loadMore) {
            showTitleLoading();
            // Moves the loading view back from a no-network state left by an earlier failure.
            loadingView.setLoadingState(HttpLoadingView.LoadingState.SUCCESS);
        }

        WalletListRequest walletListRequest = new WalletListRequest();
        walletListRequest.setAccountId(this.accountId);
        walletListRequest.setType(transType);
        walletListRequest.setTime(yearMonth);
        // A null cursor asks for the first page; lastBillId is sent only on load-more.
        walletListRequest.setLastId(loadMore ? lastBillId : null);
        // Page size 10 matches the size checks in the 10011 branch and in onBillsLoaded.
        walletListRequest.setPageSize(10);

        MessageFacade.getInstance().sendMessage(response -> {
            // onDestroy nulls recyclerView, so a reply that arrives after the screen is destroyed
            // is dropped here.
            if (null == recyclerView) {
                return;
            }
            if (!loadMore) {
                hideTitleLoading();
            }

            if (response.isSuccess()) {
                // The filter, month and first-page cursor become current only after a successful
                // reply. A failed switch leaves the earlier query and cursor active for paging and reload.
                BillListActivity.this.transType = transType;
                BillListActivity.this.queryMonth = yearMonth;
                if (!loadMore) {
                    lastBillId = null;
                }
                // The adapter gets the committed filter before the new rows are applied.
                adapter.setFilter(BillListActivity.this.transType);
                WalletFinancialGetResponseData getBillResponseData = (WalletFinancialGetResponseData) response;
                // Rows are applied in a post on the list view's own queue; the null check is
                // repeated because the screen may be destroyed before the posted code runs.
                recyclerView.post(() -> {
                    if (null == recyclerView) {
                        return;
                    }
                    bills = getBillResponseData.getDetails();
                    onBillsLoaded(loadMore, bills);
                });
                if (null != filterPopup) {
                    // Passes the committed filter to the popup, so after a failed switch the popup
                    // keeps the earlier filter too.
                    filterPopup.setOnItemSelectedListener(BillListActivity.this.transType);
                }
                updateTitle();
            } else if (response.getResult() == 10011) {
                // Result 10011 ends paging: load-more stays off until a filter or month change
                // turns it back on.
                recyclerView.setLoadingMoreEnabled(false);
                if (loadingMore) {
                    // A null entry is appended at the end once at least ten rows are shown;
                    // checking the last item keeps repeated 10011 replies from adding a second
                    // one.
                    if (adapter.getBills().size() >= 10 && adapter.getBills().get(adapter.getBills().size() - 1) != null) {
                        adapter.getBills().add(null);
                        adapter.notifyDataSetChanged();
                    }
                }

            } else {
                // Without network the loading view shows its no-network state, whose reload tap
                // calls onClickReload; other errors only show a toast and keep the current list.
                if (!NetworkUtils.isNetworkConnected()) {
                    loadingView.setLoadingState(HttpLoadingView.LoadingState.NO_NETWORK);
                } else {
                    String errorMessage = ResponseErrors.getErrorMessage(this, response);
                    showToast(errorMessage);
                }
            }
        }, walletListRequest);
    }

    /**
     * ALL keeps the default bill title; any other filter shows the name of that type.
     */
    private void updateTitle() {
        if (transType != null) {
            if (BillEnums.BillFilters.BillFilter.ALL == transType) {
                setShanliaoTitle(getString(R.string.bill));
            } else {
                setShanliaoTitle(AppUtils.getTypeNameResId(transType));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date:
                showDatePicker();
                break;
            case R.id.ll_red_packet_detail:
                openRedPacketRecords();
                break;
        }
    }

    private void openRedPacketRecords() {
        gotoActivity(new Intent(this, RedPacketsRecord.class));
    }

    /**
     * Builds the picker on first use and keeps it. It shows year and month only, ranges from the
     * start date set below up to the current time, and opens on the current month.
     */
    private void showDatePicker() {
        if (timePicker == null) {
            boolean[] type = new boolean[]{true, true, false, false, false, false};//显示类型

            Calendar selectedDate = Calendar.getInstance();//系统当前时间
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(2018, 0, 1);//起始时间
            timePicker = new com.bigkoo.pickerview.builder.TimePickerBuilder(this, (date, view1) -> {
                // The picked date becomes yyyy-MM. Load-more is re-enabled and a first page is
                // loaded with the committed filter; the month becomes queryMonth only if that load
                // succeeds.
                String time = DateUtils.formatMillis(date.getTime(), "yyyy-MM");
                recyclerView.setLoadingMoreEnabled(true);
                loadBills(false, transType, time);
            })
                    .setType(type)
                    .setLayoutRes(R.layout.pickerview_custom_time, v -> {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_ok);
                        TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(v1 -> {
                            // Confirming a month switches the date label from its default text to
                            // the month; returnData hands the selection to the callback above.
                            showDefaultDateTitle = false;
                            if (timePicker != null) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        //取消按钮
                        ivCancel.setOnClickListener(v1 -> {
                            // Closing without returnData sends no request.
                            if (timePicker != null) {
                                timePicker.dismiss();
                            }
                        });
                    })
                    .setCancelText(getActivityContext().getString(R.string.cancel))
                    .setSubmitText(getActivityContext().getString(R.string.ok))
                    .setLineSpacingMultiplier(1.5f)
                    .setOutSideCancelable(true)
                    .isCyclic(false)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(false)
                    .isDialog(false)
                    .build();

        }

        // Avoids showing the picker a second time while it is already open.
        if (!timePicker.isShowing()) {
            timePicker.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Destroying and nulling the list tells the reply callbacks in loadBills, which check for
        // null, that the screen is gone.
        if (null != recyclerView) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    /**
     * Fills the summary bar for a month. outcome and income are money amounts passed through
     * AppUtils.formatMoney, with labels chosen by filter. The red packet row is hidden first and
     * shown again only for RED_PACKET when the last page had rows.
     */
    private void updateSummary(BillEnums.BillFilters.BillFilter transType, String month, long outcome, long income) {
        if (showDefaultDateTitle) {
            tvDate.setText(R.string.tools_date);
        } else {
            tvDate.setText(AppUtils.formatYearMonth(this.getActivityContext(), month));
        }

        redPacketDetailLayout.setVisibility(View.GONE);
        if (null != transType) {
            switch (transType) {
                case ALL:
                default:
                    outboundView.setText(getString(R.string.format_all_outcome, AppUtils.formatMoney(outcome)));
                    inboundView.setText(getString(R.string.format_all_income, AppUtils.formatMoney(income)));
                    break;
                case TRANS:
                    outboundView.setText(getString(R.string.format_trans_outcome, AppUtils.formatMoney(outcome)));
                    inboundView.setText(getString(R.string.format_trans_income, AppUtils.formatMoney(income)));
                    break;
                case REFUND:
                    // Refunds show a single total, taken from income, in the outgoing view, and
                    // the incoming view is emptied.
                    outboundView.setText(getString(R.string.format_refund_total, AppUtils.formatMoney(income)));
                    inboundView.setText("");
                    break;
                case RED_PACKET:
                    outboundView.setText(getString(R.string.format_redpacket_outcome, AppUtils.formatMoney(outcome)));
                    inboundView.setText(getString(R.string.format_redpacket_income, AppUtils.formatMoney(income)));
                    if (bills.size() > 0) {
                        redPacketDetailLayout.setVisibility(View.VISIBLE);
                    } else {
                        redPacketDetailLayout.setVisibility(View.GONE);
                    }
                    break;
                case GAME:
                    outboundView.setText(getString(R.string.format_game_outcome, AppUtils.formatMoney(outcome)));
                    inboundView.setText(getString(R.string.format_game_income, AppUtils.formatMoney(income)));
                    break;
                case RECHARGE_WITHDRAWAL:
                    outboundView.setText(getString(R.string.format_recharge_withdrawal_outcome, AppUtils.formatMoney(outcome)));
                    inboundView.setText(getString(R.string.format_recharge_withdrawal_income, AppUtils.formatMoney(income)));
                    break;
            }
        } else {
            // A null filter gets the same labels as ALL.
            outboundView.setText(getString(R.string.format_all_outcome, AppUtils.formatMoney(outcome)));
            inboundView.setText(getString(R.string.format_all_income, AppUtils.formatMoney(income)));
        }
        // Made visible here, so the bar appears only after its texts are set.
        contentContainer3.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts headers into the page, then replaces the adapter's rows for a first page or appends
     * them on load-more. On a first page the first entry, which is a header when the first bill
     * has a month, sets queryMonth and the summary. The cursor becomes the last entry's detail id,
     * and an empty first page shows zero totals for queryMonth.
     */
    private void onBillsLoaded(boolean loadMore, List<WalletFinancialDetail> bills) {
        insertDateHeaders(bills);
        if (loadMore) {
            adapter.appendBills(bills);
        } else {
            adapter.setBills(bills);
        }

        if (null != bills && bills.size() > 0) {
            // lastBillId is null only on a first page, because a successful first-page reply
            // clears it before the rows are posted.
            if (lastBillId == null) {
                WalletFinancialDetail billItem = bills.get(0);
                if (!Strings.isNullOrEmpty(billItem.getRemark())) {
                    queryMonth = billItem.getRemark();
                    updateSummary(transType, billItem.getRemark(), billItem.getFee(), billItem.getTax());
                }
            }

            int index = bills.size() - 1;
            // A trailing null end entry on a list of more than ten is skipped, so the cursor comes
            // from the last real bill, e.g. eleven entries ending in null use index 9.
            if (bills.size() > 10 && bills.get(bills.size() - 1) == null) {
                index = bills.size() - 2;
            }

            lastBillId = bills.get(index).getDetailId();
        } else {
            if (!loadMore) {
                updateSummary(transType, queryMonth, 0, 0);
            }
        }

        // Ends the list's load-more spinner on every path, including an empty page.
        recyclerView.loadMoreComplete();
    }

    // Moves each bill's month summary into a separate header entry inserted before that bill.
    private void insertDateHeaders(List<WalletFinancialDetail> bills) {
        try {
            if (bills != null && bills.size() > 0) {
                List<Integer> rowIndexList = new ArrayList<Integer>();
                List<WalletFinancialDetail> dateList = new ArrayList<WalletFinancialDetail>();

                // Each index adds the number of headers already planned, so inserting in ascending
                // order puts every header right before its bill: for [A, B, C] with months on A
                // and C the indices are 0 and 3, giving [hA, A, B, hC, C].
                int dateRowCount = 0;
                for (int i = 0; i < bills.size(); i++) {
                    WalletFinancialDetail bill = bills.get(i);
                    // Null entries and bills with an empty month get no header.
                    if (bill != null && !Strings.isNullOrEmpty(bill.getRemark())) {
                        rowIndexList.add(dateRowCount + i);
                        dateRowCount++;
                        WalletFinancialDetail dateBill = new WalletFinancialDetail();
                        dateBill.setRemark(bill.getRemark());
                        dateBill.setFee(bill.getFee());
                        dateBill.setTax(bill.getTax());
                        dateList.add(dateBill);

                        // Clearing these leaves the month data only on the header, so another pass
                        // over this list adds no new headers.
                        bill.setRemark("");
                        bill.setFee(0);
                        bill.setTax(0);
                    }
                }

                for (int i = 0; i < rowIndexList.size(); i++) {
                    bills.add(rowIndexList.get(i), dateList.get(i));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClickReload() {
        // A reload repeats the committed filter and month, and needs a network.
        if(NetworkUtils.isNetworkConnected()){
            loadBills(false, transType, queryMonth);
        }else{
            showToast(R.string.http_load_failed);
        }
    }
}
