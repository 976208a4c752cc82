/*
 * Shows the account's transfer history as a paged list with pull-to-refresh and load-more, and
 * lets the user delete an entry after confirming in a dialog. loadRecords builds a paged request
 * from page and lastRecordId. Its callback replaces the list for page 1 or appends to it
 * otherwise, then chooses between the list and an empty-state view. onRefresh and onLoadMore only
 * change page before calling loadRecords. The adapter callbacks open the detail screen or start
 * the delete flow. records is the list the adapter renders, so each change to it is followed by
 * notifyDataSetChanged.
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
import com.lanvevo.wallet.response.HistoryListData;
import com.lanvevo.core.open.platform.http.model.request.wallet.OrderTypeParams;
import com.lanvevo.core.open.platform.http.model.request.wallet.PagedListParams;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.adapter.TransferAdapter;
import com.dorlavo.im.setting.wallet.utils.ConfirmCancelDialog;
import com.dorlavo.im.widget.pulltorefresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

public class TransferRecordActivity extends ShanLiaoActivityWithBack implements SwipeRefreshLayout.OnRefreshListener, TransferAdapter.TransferListener, ConfirmCancelDialog.ConfirmCancelListener,
        SwipeRefreshView.OnLoadMoreListener {

    private ListView listView;
    private SwipeRefreshView refreshView;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;

    private ConfirmCancelDialog deleteDialog;

    private List<HistoryListData.HistoryItem> records;
    /**
     * Sequence of the last record received; it is sent as the cursor for every page after the
     * first.
     */
    private long lastRecordId;
    /**
     * Index chosen in delete() and read in onConfirm().
     */
    private int deletePosition;
    TransferAdapter adapter;
    private int page;
    /**
     * Sent as a string and also parsed to an int for refreshView.setItemCount.
     */
    private String pageSize = "5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_money);

        setShanliaoTitle(R.string.transfer_money_record);
        initViews();
        loadRecords();
    }

    private void initViews() {
        page = 1;
        refreshView = (SwipeRefreshView) findViewById(R.id.pocket_refresh);
        listView = (ListView) findViewById(R.id.pzlv_pocket_money);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_exception);
        emptyIcon = (ImageView) findViewById(R.id.iv_exception);
        emptyText = (TextView) findViewById(R.id.tv_exception);
        records = new ArrayList<>();
        adapter = new TransferAdapter(records, TransferRecordActivity.this);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        refreshView.setColorSchemeResources(R.color.common_main_theme);
        refreshView.setSize(android.support.v4.widget.SwipeRefreshLayout.DEFAULT);
        refreshView.setProgressBackgroundColorSchemeResource(android.R.color.background_light);
        refreshView.setProgressViewOffset(true, 100, 200);
        refreshView.setDistanceToTriggerSync(100);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadMoreListener(this);

    }

    /**
     * Example: with a page size of 5, if the first page's last item has sequence 42, lastRecordId
     * becomes 42; onLoadMore then sets page to 2, and the next request carries "42". Page 1 sends
     * no cursor.
     */
    private void loadRecords() {
        PagedListParams pagedParams = new PagedListParams();
        pagedParams.setPageSize(pageSize);
        if (page != 1)
            pagedParams.setLastRecordId(lastRecordId + "");
        pagedParams.setAccountId((String) LanguagePrefs.getPreference(TransferRecordActivity.this,
                "account_id", "1"));
        LoadingDialog.show(TransferRecordActivity.this);

        // Captured so the callback knows whether this reply was for the first page, even if page
        // has changed since the request was sent.
        final int requestPage = page;
        MessageListener messageListener = response -> ThreadUtils.runOnUiThread(() -> {
            LoadingDialog.dismiss();
            if (response.isSuccess()) {
                HistoryListData historyData = (HistoryListData) response;
                if (requestPage == 1) {
                    // A first-page reply replaces the list, so pull-to-refresh does not duplicate
                    // rows.
                    records.clear();
                    adapter.notifyDataSetChanged();
                }
                // An empty page leaves lastRecordId unchanged, so a further load-more sends the
                // same cursor again.
                if (historyData.getItems().size() > 0) {
                    lastRecordId = historyData.getItems().get(historyData.getItems().size() - 1).getSequence();
                    records.addAll(historyData.getItems());
                    adapter.notifyDataSetChanged();
                    refreshView.setItemCount(Integer.parseInt(pageSize));
                }
                if (records.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.no_transfer_record);
                    emptyIcon.setImageResource(R.drawable.ml_no_record);
                }
            } else {
                // On failure, rows already loaded stay visible; only an empty list shows the
                // network message.
                if (records.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(R.string.not_network);
                    emptyIcon.setImageResource(R.drawable.ml_not_network);
                }
            }
        });

        MessageFacade.getInstance().deleteMessage(messageListener, pagedParams);
    }

    /**
     * A 1 s timer clears the loading indicator, not the response.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadRecords();
        ThreadUtils.postDelayed(() -> refreshView.setLoading(false), 1 * 1000);
    }

    @Override
    public void onRefresh() {
        // Resetting page makes loadRecords omit the cursor and clear the list when the reply
        // arrives.
        page = 1;
        loadRecords();
        refreshView.setRefreshing(true);
        ThreadUtils.postDelayed(() -> refreshView.setRefreshing(false), 1 * 1000);
    }

    @Override
    public void onClickTransfer(int position) {
        Intent intent = new Intent(this, RechargeDetailActivity.class);
        intent.putExtra("transferDetail", records.get(position));
        gotoActivity(intent);
    }

    /**
     * Only stores the position and opens the dialog; deletion waits for onConfirm.
     */
    @Override
    public void delete(int position) {
        deletePosition = position;
        deleteDialog = new ConfirmCancelDialog(this);
        deleteDialog.setListener(this);
        deleteDialog.show();
    }

    @Override
    public void onConfirm() {
        deleteDialog.dismiss();

        // The item itself is captured and later removed by object, so the matching row is removed
        // even if positions shift before the reply.
        final HistoryListData.HistoryItem deleted = records.get(deletePosition);
        // Success is checked in the listener and only then posted to the UI thread; a failed
        // delete leaves the list unchanged and shows no message.
        MessageListener messageListener = response -> {
            if (response.isSuccess()) {
                ThreadUtils.runOnUiThread(() -> {
                    records.remove(deleted);
                    adapter.notifyDataSetChanged();
                    if (records.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyText.setText(R.string.no_transfer_record);
                        emptyIcon.setImageResource(R.drawable.ml_no_record);
                    }
                });
            }
        };

        OrderTypeParams param = new OrderTypeParams("2", deleted.getTitle());
        MessageFacade.getInstance().sendMessage(messageListener, param);
    }

    @Override
    public void onCancel() {
        deleteDialog.dismiss();
    }
}
