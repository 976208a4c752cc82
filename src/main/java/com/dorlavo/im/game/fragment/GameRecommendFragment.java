/*
 * Pages recommended games from the network into a plain RecyclerView and hands launch requests
 * from list items to the hosting GameCenterActivity. loadData runs the request on the
 * ChatCacheManager executor, then posts the result to the UI thread. There it replaces the adapter
 * data on refresh or appends on load-more; pageIndex and the adapter are shared between those
 * steps. The first page is requested from onActivityCreated and later pages from the adapter's
 * load-more callback. onDestroyView drops the adapter, so a response arriving afterwards changes
 * no rows.
 */
package com.dorlavo.im.game.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.game.GameRecommendListRequestData;
import com.lanvevo.gameinfo.response.GameRecommendListResponseData;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.dorlavo.im.R;
import com.dorlavo.im.base.GameBaseFragment;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.game.GameCenterActivity;
import com.dorlavo.im.game.adapter.GameAppItemAdapter;
import com.dorlavo.im.game.decoration.RecycleViewDivider;
import com.dorlavo.im.game.listener.GameActionListener;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;

import java.util.ArrayList;

/**
 * 游戏推荐
 */

public class GameRecommendFragment extends GameBaseFragment implements GameActionListener {
    private static final String TAG = GameRecommendFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    private GameAppItemAdapter adapter;
    // 页码
    private int pageIndex = 1;
    // 网络断开导致加载失败时为 true
    private boolean isLoading = false;

    @Override
    public void onLaunchGame(Object object) {
        // Items must pass a GameInfo; any other object throws ClassCastException here.
        GameInfo gameInfo = (GameInfo) object;
        launchGame(gameInfo);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Collapses any delta to its sign before asking the list, e.g. 250 becomes 1 and -3
        // becomes -1.
        if (direction > 0) {
            direction = 1;
        } else if (direction < 0) {
            direction = -1;
        }
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int value, long duration) {
        if (recyclerView != null) {
            recyclerView.smoothScrollBy(0, value);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests page 1 as a refresh once the activity exists.
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adapter != null){
            // Rebinds the rows on each resume; skipped once onDestroyView has cleared the adapter.
            adapter.notifyDataSetChanged();
        }
    }

    public void  launchGame( GameInfo gameInfo){
        // Posts to the UI thread, so callers on any thread can launch; playGame then forwards to
        // the activity.
        ThreadUtils.runOnUiThread(() -> {
            playGame(gameInfo);
        });
    }


    @Override
    public void onGameInfoDismiss() {
        if (context != null) {
            ToastUtil.showToastResource(context, R.string.game_info_dismiss_error);
        }
    }

    @Override
    public void onSelectedSizeChanged(int selectedCount) {

    }

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_recommend;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        recyclerView = contentView.findViewById(R.id.rv_game_recommend);
        adapter = new GameAppItemAdapter(R.layout.layout_game_recommend_item, new ArrayList<>());
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        //divider
        if (recyclerView.getItemDecorationCount() == 0) {
            if (context != null) {
                // A 1-pixel divider, not converted from dp as on the other game screens.
                recyclerView.addItemDecoration(new RecycleViewDivider(LinearLayoutManager.VERTICAL, 1,
                        context.getResources().getColor(R.color.color_dedede)));
            }
        }

        adapter.setEnableLoadMore(true);
        // Reaching the end of the list fetches the next page through loadData(false).
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so responses still in flight see null and skip the adapter.
        adapter = null;
        super.onDestroyView();
    }

    private void playGame(GameInfo gameInfo){
        // Outside a GameCenterActivity the launch is silently dropped.
        if (context instanceof GameCenterActivity) {
            ((GameCenterActivity) context).playGame(gameInfo);
        }
    }

    private void loadData(final boolean isRefresh) {
        // pageIndex moves before the request: refresh resets it to 1 and load-more advances it,
        // e.g. from 1 to 2. A failure rolls it back so the same page is asked for again.
        if (isRefresh) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        ChatCacheManager.getInstance().execute(() -> {
            GameRecommendListRequestData data = new GameRecommendListRequestData();
            data.setPlatform(DevicePlatform.ANDROID);
            // Reads pageIndex when the task runs on the executor, not when loadData was called.
            data.setPage(pageIndex);

            AppletFacade.getInstance().requestRecommendList(e -> ThreadUtils.runOnUiThread(() -> {
                // 游戏中心界面是否存在
                if (getActivity() == null) {
                    // The host activity is gone, so the result is dropped and nothing touches the
                    // view.
                    return;
                } else {
                    if (e.isSuccess()) {
                        // A successful load clears the offline-failure flag.
                        isLoading = false;
                        // 处理数据
                        GameRecommendListResponseData responseData = (GameRecommendListResponseData) e;
                        if (adapter != null && isRefresh) {
                            // The adapter is cleared only on refresh, so load-more appends to the
                            // pages already shown.
                            adapter.clearData();
                        }
                        if (adapter != null) {
                            if (isRefresh) {
                                adapter.setNewData(responseData.getGameList());
                            } else {
                                adapter.addData(responseData.getGameList());
                            }
                        }
                        // Fewer than 15 games is taken as the last page: 12 ends load-more, while
                        // 15 leaves it enabled for another page.
                        if (responseData.getGameList().size() < 15 && adapter != null) {
                            adapter.loadMoreEnd();
                        } else if (adapter != null) {
                            adapter.loadMoreComplete();
                        }
                        
                    } else {
                        // Undoes the advance made in loadData so the failed page is retried. After
                        // a failed refresh the index is 0, so the next load-more asks for page 1.
                        pageIndex--;
                        if (adapter != null)
                        adapter.loadMoreFail();
                        if(!NetworkUtils.isNetworkConnected()){
                            isLoading = true;
                        }
                    }
                }

            }), data);
        });


    }
}
