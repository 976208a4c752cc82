/*
 * Shows the user's withdrawal orders in a pull-to-refresh list with load-more, fetched in pages of
 * 20 and keyed by the last order number seen. Page 1 clears the list; later pages send lastId and
 * append, and an empty-state view shows either "no record" or "no network" when the list is empty.
 * Tapping a row opens its detail, and deleting asks for confirmation before sending a request and
 * removing the row on success.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.core.open.platform.http.model.request.wallet.OrderTypeParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.PagedListParams;
import com.lanvevo.wallet.response.OrderListData;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.adapter.WithdrawAdapter;
import com.dorlavo.im.setting.wallet.utils.ConfirmCancelDialog;
import com.dorlavo.im.widget.pulltorefresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

public class PutForwardOrderActivity extends ShanLiaoActivityWithBack implements SwipeRefreshLayout.OnRefreshListener, WithdrawAdapter.WithdrawListener, ConfirmCancelDialog.ConfirmCancelListener, SwipeRefreshView.OnLoadMoreListener {
    private LinearLayout exceptionLayout;
    private TextView exceptionText;
    private ImageView exceptionImage;
    private ListView listView;
    private SwipeRefreshView refreshView;


    /**
     * Page 1 means a fresh load; any other value only tells loadOrders to send lastId and to clear
     * the load-more flag.
     */
    private int page;
    private String pageSize = "20";

    private List<OrderListData.OrderItem> orderList;
    private WithdrawAdapter orderAdapter;
    private int deletePosition;
    private ConfirmCancelDialog deleteDialog;
    /**
     * Order number of the last item received, sent as the cursor for the next page.
     */
    private long lastId;
    /**
     * Set while a load-more request is running so repeated scroll triggers are ignored.
     */
    private boolean loadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_money);
        setShanliaoTitle(R.string.put_forward_order);
        initViews();
        // Runs before initRefresh, so the first load starts before the refresh listeners are
        // attached.
        resetPageAndLoad();
        initRefresh();
    }

    private void initRefresh() {
        orderAdapter.setListener(this);
        refreshView.setColorSchemeResources(R.color.common_main_theme);
        refreshView.setSize(SwipeRefreshLayout.DEFAULT);
        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.background_light);
        refreshView.setProgressViewOffset(true, 100, 200);
        refreshView.setDistanceToTriggerSync(100);

        refreshView.setOnRefreshListener(this);

        refreshView.setOnLoadMoreListener(this);
    }

    private void initViews() {
        exceptionLayout = (LinearLayout) findViewById(R.id.ll_exception);
        exceptionImage = (ImageView) findViewById(R.id.iv_exception);
        exceptionText = (TextView) findViewById(R.id.tv_exception);
        refreshView = (SwipeRefreshView) findViewById(R.id.pocket_refresh);
        listView = (ListView) findViewById(R.id.pzlv_pocket_money);
        orderList = new ArrayList<>();
        orderAdapter = new WithdrawAdapter(orderList, this);
        listView.setAdapter(orderAdapter);

    }

    private void resetPageAndLoad() {
        page = 1;
        loadOrders();
    }

    private void loadOrders() {
        PagedListParams params = new PagedListParams();
        String accountId = (String) LanguagePrefs.getPreference(this, "account_id", "1");
        params.setAccountId(accountId);
        params.setPageSize(pageSize);
        // Page 1 omits the cursor, so the server returns the newest page.
        if (page != 1) {
            params.setLastId("" + lastId);
        }
        // Captures the page at request time so the reply is handled as first page or load-more
        // even if page changes meanwhile.
        final int requestPage = page;
        MessageFacade.getInstance().updateMessage(result -> ThreadUtils.runOnUiThread(() -> {
            if (requestPage != 1) {
                loadingMore = false;
            }
            if (result.isSuccess()) {
                OrderListData data = (OrderListData) result;
                if (requestPage == 1) {
                    orderList.clear();
                    orderAdapter.notifyDataSetChanged();
                }
                // An empty page leaves lastId and the list unchanged.
                if (data.getItems().size() > 0) {
                    lastId = data.getItems().get(data.getItems().size() - 1).getOrderNo();
                    orderList.addAll(data.getItems());
                    orderAdapter.notifyDataSetChanged();
                    refreshView.setItemCount(Integer.parseInt(pageSize));
                }
                if (orderList.size() > 0) {
                    exceptionLayout.setVisibility(View.GONE);
                } else {
                    exceptionLayout.setVisibility(View.VISIBLE);
                    exceptionText.setText(R.string.no_putforward_record);
                    exceptionImage.setImageResource(R.drawable.ml_no_record);
                }
            } else {
                // On failure existing rows stay visible; the no-network view appears only when the
                // list is empty.
                if (orderList.size() > 0) {
                    exceptionLayout.setVisibility(View.GONE);
                } else {
                    exceptionLayout.setVisibility(View.VISIBLE);
                    exceptionText.setText(R.string.not_network);
                    exceptionImage.setImageResource(R.drawable.ml_not_network);
                }
            }
        }), params);
    }

    @Override
    public void onLoadMore() {
        // A second trigger while loading just stops the spinner.
        if (loadingMore) {
            refreshView.setLoading(false);
            return;
        }
        loadingMore = true;
        refreshView.setLoading(true);
        page++;
        loadOrders();
        // The spinner is stopped after one second whether or not the reply has arrived.
        ThreadUtils.runDelayed(() -> refreshView.setLoading(false), 1000);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadOrders();
        // Refresh resets to page 1; like load-more, the spinner stops after one second.
        refreshView.setRefreshing(true);
        ThreadUtils.runDelayed(() -> refreshView.setRefreshing(false), 1000);
    }

    @Override
    public void onClickPocket(int position) {
        Intent intent = new Intent(this, RechargeDetailActivity.class);
        // The clicked order item is passed to the detail screen under "putforwardDetail".
        intent.putExtra("putforwardDetail", orderList.get(position));
        gotoActivity(intent);
    }

    @Override
    public void delete(int position) {
        // Remembers the row so onConfirm can find it after the dialog closes.
        this.deletePosition = position;
        deleteDialog = new ConfirmCancelDialog(this);
        deleteDialog.setListener(this);
        deleteDialog.show();
    }

    @Override
    public void onConfirm() {
        deleteDialog.dismiss();
        // Takes the item now so the reply removes this object rather than whatever is at the
        // position later.
        final OrderListData.OrderItem deleted = orderList.get(deletePosition);
        MessageFacade.getInstance().sendMessage(result -> {
            // A failed delete leaves the list as it is and shows nothing.
            if (result.isSuccess()) {
                ThreadUtils.runOnUiThread(() -> {
                    // Removes the row chosen when the delete was confirmed, even if the list
                    // changed in the meantime.
                    orderList.remove(deleted);
                    orderAdapter.notifyDataSetChanged();
                    // Removing the last row switches to the "no record" empty state.
                    if (orderList.size() == 0) {
                        exceptionLayout.setVisibility(View.VISIBLE);
                        exceptionText.setText(R.string.no_putforward_record);
                        exceptionImage.setImageResource(R.drawable.ml_no_record);
                    }
                });
            }
        }, new OrderTypeParams("1", deleted.getTitle()));
    }

    @Override
    public void onCancel() {
        deleteDialog.dismiss();
    }
}
