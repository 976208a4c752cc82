/*
 * Lists recharge records in pages of 20, with pull-to-refresh and load-more, opens a record's
 * detail screen, and deletes a record after confirmation. Paging uses pageIndex and lastOrderId:
 * the first page sends no cursor, and each later page sends the timestamp of the last item
 * received. A reply for page 1 replaces the list and later pages append to it; an empty list shows
 * either a no-record or a no-network placeholder. Deletion spans delete, which remembers the row
 * and opens the dialog, and onConfirm, which sends the request and removes that row on success.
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
import com.lanvevo.wallet.response.DetailListData;
import com.lanvevo.core.open.platform.http.model.request.wallet.OrderTypeParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.PagedListParams;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.adapter.RechargeAdapter;
import com.dorlavo.im.setting.wallet.utils.ConfirmCancelDialog;
import com.dorlavo.im.widget.pulltorefresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

public class RechargeOrderActivity extends ShanLiaoActivityWithBack implements SwipeRefreshLayout.OnRefreshListener, RechargeAdapter.RechargeListener, ConfirmCancelDialog.ConfirmCancelListener, SwipeRefreshView.OnLoadMoreListener {

    private List<DetailListData.DetailItem> orderList;
    private ListView listView;
    private SwipeRefreshView refreshView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private RechargeAdapter orderAdapter;
    private ConfirmCancelDialog deleteDialog;
    /**
     * Index saved by delete and read by onConfirm.
     */
    private int pendingDeletePosition;

    /**
     * 1 means the first page; onLoadMore increments it, and onRefresh and resetAndLoad reset it.
     */
    private int pageIndex = 1;
    /**
     * Kept as text for PagedListParams and parsed back to 20 for setItemCount.
     */
    private String pageSize = "20";
    /**
     * Timestamp of the last item received, sent as the cursor for the next page.
     */
    private long lastOrderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_money);
        setShanliaoTitle(R.string.recharge_order);
        initViews();
        initRefresh();
        resetAndLoad();
    }

    private void initRefresh() {
        // orderAdapter is created in initViews, so initViews must run before this.
        orderAdapter.setListener(this);
        //设置下拉刷新的按钮的颜色
        refreshView.setColorSchemeResources(R.color.common_main_theme);
        //设置下拉圆圈的大小
        refreshView.setSize(SwipeRefreshLayout.DEFAULT);
        //设置下拉圈圈的背景颜色
        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.background_light);
        //设置下拉圆圈的位置
        refreshView.setProgressViewOffset(true, 100, 200);
        // 设置手指在屏幕下拉多少距离会触发下拉刷新
        refreshView.setDistanceToTriggerSync(100);
        //设置下拉刷新监听
        refreshView.setOnRefreshListener(this);
        //设置上拉加载监听
        refreshView.setOnLoadMoreListener(this);
    }

    private void initViews() {
        emptyLayout = (LinearLayout) findViewById(R.id.ll_exception);
        emptyImage = (ImageView) findViewById(R.id.iv_exception);
        emptyText = (TextView) findViewById(R.id.tv_exception);
        refreshView = (SwipeRefreshView) findViewById(R.id.pocket_refresh);
        listView = (ListView) findViewById(R.id.pzlv_pocket_money);
        orderList = new ArrayList<>();
        orderAdapter = new RechargeAdapter(orderList, RechargeOrderActivity.this);
        listView.setAdapter(orderAdapter);
    }

    private void resetAndLoad(){
        pageIndex = 1;
        loadOrders();
    }


    private void loadOrders(){
        PagedListParams params = new PagedListParams();
        params.setPageSize(pageSize);
        if(pageIndex != 1){
            params.setLastOrderId(lastOrderId + "");
        }
        params.setAccountId((String)LanguagePrefs.getPreference(this, "account_id", "1"));

        // Captures the page number at request time, so each reply is handled for the page it asked
        // for even if pageIndex has moved since.
        final int requestPage = pageIndex;
        MessageFacade.getInstance().sendMessage(response ->
                ThreadUtils.runOnMainThread(() -> {
                    if (response.isSuccess()) {
                        DetailListData data = (DetailListData) response;
                        // A first-page reply clears the old rows before adding new ones, which is
                        // how a refresh replaces the list.
                        if (requestPage == 1) {
                            orderList.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                        if (data.getItems().size() > 0) {
                            // A page whose last item has timestamp 5000 makes 5000 the next
                            // cursor; an empty page leaves both the cursor and the list unchanged.
                            lastOrderId = data.getItems().get(data.getItems().size() - 1).getTimestamp();
                            orderList.addAll(data.getItems());
                            orderAdapter.notifyDataSetChanged();
                            refreshView.setItemCount(Integer.parseInt(pageSize));
                        }
                        if (orderList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(R.string.no_recharge_record);
                            emptyImage.setImageResource(R.drawable.ml_no_record);
                        }
                    } else {
                        // On failure the existing rows stay, and the no-network placeholder
                        // appears only when there are none.
                        if (orderList.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyText.setText(R.string.not_network);
                            emptyImage.setImageResource(R.drawable.ml_not_network);
                        }
                    }
                }),
                params
        );
    }

    @Override
    public void onLoadMore() {
        pageIndex ++;
        loadOrders();
        // The loading indicator is cleared after 1000 ms, whatever the reply.
        ThreadUtils.runDelayed(()->refreshView.setLoading(false), 1000);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadOrders();
        // The spinner is shown for 1000 ms, independent of when the reply arrives.
        refreshView.setRefreshing(true);
        ThreadUtils.runDelayed(()->refreshView.setRefreshing(false), 1000);
    }

    @Override
    public void onClickPocket(int position) {
        Intent intent = new Intent(RechargeOrderActivity.this, RechargeDetailActivity.class);
        // Passed under "rechargeDetail", which RechargeDetailActivity reads as detail type 0.
        intent.putExtra("rechargeDetail", orderList.get(position));
        gotoActivity(intent);
    }

    @Override
    public void delete(int position) {
        pendingDeletePosition = position;
        deleteDialog = new ConfirmCancelDialog(RechargeOrderActivity.this);
        deleteDialog.setListener(this);
        deleteDialog.show();
    }

    @Override
    public void onConfirm() {
        deleteDialog.dismiss();
        // Captures the item now, so the reply removes this object rather than whatever is at that
        // index later.
        final DetailListData.DetailItem pendingItem = orderList.get(pendingDeletePosition);
        MessageFacade.getInstance().sendMessage(userInfoResponse -> {
                    if (userInfoResponse.isSuccess()) {
                        ThreadUtils.runOnMainThread(() -> {
                            // Removes the row chosen when the delete was confirmed. If the list was
                            // reloaded meanwhile and no longer holds it, nothing is removed.
                            orderList.remove(pendingItem);
                            orderAdapter.notifyDataSetChanged();
                            if (orderList.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                emptyText.setText(R.string.no_recharge_record);
                                emptyImage.setImageResource(R.drawable.ml_no_record);
                            }
                        });
                    }
                },
                new OrderTypeParams("0",pendingItem.getLabel()));//记录种类：0 为充值
    }

    @Override
    public void onCancel() {
        // Cancelling only closes the dialog; pendingDeletePosition keeps its value until the next
        // delete.
        deleteDialog.dismiss();
    }

}
