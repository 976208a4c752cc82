/*
 * Lists pocket-money records in pages of 20, fetched through MessageFacade.revokeMessage with
 * PagedListParams, with pull-to-refresh and load-more. The fields page and lastId drive paging.
 * Page 1 is requested without a cursor and replaces the list, and later pages send the id of the
 * last record received. Tapping a record opens PocketDetailActivity. Delete asks for confirmation,
 * then sends OrderTypeParams through sendMessage and removes the record on success.
 * exceptionLayout shows an empty or no-network state whenever the list is empty.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Context;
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
import com.lanvevo.wallet.response.RecordListData;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.adapter.FinancialItemAdapter;
import com.dorlavo.im.setting.wallet.utils.ConfirmCancelDialog;
import com.dorlavo.im.widget.pulltorefresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

public class PocketMoneyActivity extends ShanLiaoActivityWithBack implements SwipeRefreshLayout.OnRefreshListener, FinancialItemAdapter.OnPocketListener, ConfirmCancelDialog.ConfirmCancelListener, SwipeRefreshView.OnLoadMoreListener {
	private ListView listView;
	private SwipeRefreshView refreshView;
	private LinearLayout exceptionLayout;
	private ImageView exceptionImage;
	private TextView exceptionText;
	private FinancialItemAdapter adapter;
	private List<RecordListData.RecordItem> pockets;
	/**
	 * 1 means the first page. onLoadMore increments it and reload/onRefresh reset it.
	 */
	private int page;
	/**
	 * Id of the last record in the latest non-empty page, used as the cursor for the next page.
	 */
	private long lastId;
	/**
	 * Kept as a string for the request and parsed to an int for setItemCount.
	 */
	private String pageSize = "20";
	private ConfirmCancelDialog deleteDialog;
	private int deletePosition;

	public static Intent getStartIntent(Context context) {
		return new Intent(context, PocketMoneyActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pocket_money);
		setShanliaoTitle(R.string.pocket_money);
		initViews();
		reload();
		initRefresh();
	}
	
	private void initRefresh(){
		adapter.setOnPocketListener(this);
		refreshView.setColorSchemeResources(R.color.common_main_theme);
		refreshView.setSize(SwipeRefreshLayout.DEFAULT);
		refreshView.setProgressBackgroundColorSchemeResource(android.R.color.background_light);
		// SwipeRefreshLayout reads these offsets and the trigger distance as pixels.
		refreshView.setProgressViewOffset(true, 100, 200);
		refreshView.setDistanceToTriggerSync(100);
		refreshView.setOnRefreshListener(this);
		refreshView.setOnLoadMoreListener(this);
	}

	private void initViews(){
		exceptionLayout = (LinearLayout) findViewById(R.id.ll_exception);
		exceptionImage = (ImageView) findViewById(R.id.iv_exception);
		exceptionText = (TextView) findViewById(R.id.tv_exception);
		refreshView = (SwipeRefreshView) findViewById(R.id.pocket_refresh);
		listView = (ListView) findViewById(R.id.pzlv_pocket_money);
		pockets = new ArrayList<>();
		adapter = new FinancialItemAdapter(pockets, PocketMoneyActivity.this);
		adapter.setOnPocketListener(PocketMoneyActivity.this);
		listView.setAdapter(adapter);

	}

	/** 刷新 */
	private void reload() {
		page = 1;
		loadPockets();
	}

	private void loadPockets() {
		PagedListParams paramsModel = new PagedListParams();
		paramsModel.setPageSize(pageSize);
		// Only later pages send a cursor. For example, if page 1 ended with id 57, page 2 sends
		// lastId "57".
		if (page != 1) {
			paramsModel.setLastId(lastId + "");
		}
		String accountId = (String) LanguagePrefs.getPreference(PocketMoneyActivity.this, "account_id", "1");
		paramsModel.setAccountId(accountId);
		LoadingDialog.showLoading(this);
		// Captured so the callback acts on the page this request asked for, even if onRefresh or
		// onLoadMore have changed page by then.
		final int requestPage = page;
		MessageFacade.getInstance().revokeMessage(respone -> {
			ThreadUtils.runOnUiThread(() -> {
				LoadingDialog.hideLoading();
				if (respone.isSuccess()) {
					RecordListData data = (RecordListData) respone;
					// A first-page response replaces the list instead of appending to it.
					if (requestPage == 1) {
						pockets.clear();
						adapter.notifyDataSetChanged();
					}
					// An empty page leaves lastId unchanged, so a later load-more sends the same
					// cursor again.
					if (data.getRecords().size() > 0) {
						lastId = data.getRecords().get(data.getRecords().size() - 1).getId();
						pockets.addAll(data.getRecords());
						adapter.notifyDataSetChanged();
						refreshView.setItemCount(Integer.parseInt(pageSize));
					}
					if (pockets.size() > 0) {
						exceptionLayout.setVisibility(View.GONE);
					} else {
						exceptionLayout.setVisibility(View.VISIBLE);
						exceptionText.setText(R.string.no_poketmoney_record);
						exceptionImage.setImageResource(R.drawable.ml_no_record);
					}
				} else {
					// On failure the records already loaded stay, and the no-network state appears
					// only when nothing is loaded.
					if (pockets.size() > 0) {
						exceptionLayout.setVisibility(View.GONE);
					} else {
						exceptionLayout.setVisibility(View.VISIBLE);
						exceptionText.setText(R.string.not_network);
						exceptionImage.setImageResource(R.drawable.ml_not_network);
					}
				}
			});
		}, paramsModel);
	}

	@Override
	public void onLoadMore() {
		// page moves forward before the request, and a failed load does not move it back.
		page++;
		loadPockets();
		// The loading indicator is cleared after a fixed 1000 ms, whether or not the response has
		// arrived.
		ThreadUtils.postDelayed(()->{
			refreshView.setLoading(false);
		},1000);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadPockets();
		refreshView.setRefreshing(true);
		// Likewise, the refresh spinner stops after 1000 ms and not when the data arrives.
		ThreadUtils.postDelayed(()->{
			refreshView.setRefreshing(false);
		},1000);
	}
	@Override
	public void onClickPocket(int position) {
		Intent intent = new Intent(PocketMoneyActivity.this, PocketDetailActivity.class);
		// The key matches the one PocketDetailActivity reads.
		intent.putExtra("pocketmoneyDetail", pockets.get(position));
		gotoActivity(intent);
	}

	@Override
	public void deletePocket(int position) {
		deletePosition = position;
		// A new dialog is made for each delete, with this activity receiving onConfirm and
		// onCancel.
		deleteDialog = new ConfirmCancelDialog(this);
		deleteDialog.setListener(this);
		deleteDialog.show();
	}

	@Override
	public void onConfirm() {
		deleteDialog.dismiss();
		// The record is captured before the request, so the callback removes that object rather
		// than whatever now sits at deletePosition.
		final RecordListData.RecordItem deleted = pockets.get(deletePosition);
		MessageFacade.getInstance().sendMessage(respone -> {
			// A failed delete changes nothing and shows no message.
			if (respone.isSuccess()) {
				ThreadUtils.runOnUiThread(() -> {
					pockets.remove(deleted);
					adapter.notifyDataSetChanged();
					if (pockets.size() == 0) {
						exceptionLayout.setVisibility(View.VISIBLE);
						exceptionText.setText(R.string.no_poketmoney_record);
						exceptionImage.setImageResource(R.drawable.ml_no_record);
					}
				});
			}
		}, new OrderTypeParams("3", deleted.getId() + ""));
	}

	@Override
	public void onCancel() {
		deleteDialog.dismiss();
	}
}
