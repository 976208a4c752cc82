/*
 * Sets up the ranking screen's vertical game list: an empty GameAppItemAdapter, a grey half-dp
 * divider, and pull-to-refresh and load-more turned off. The host scrolls it through
 * canScrollVertically and onFlingOver, which both do nothing until the list exists.
 */
package com.dorlavo.im.game.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorlavo.im.R;
import com.dorlavo.im.base.GameBaseFragment;
import com.dorlavo.im.game.adapter.GameAppItemAdapter;
import com.dorlavo.im.game.decoration.RecycleViewDivider;
import com.dorlavo.im.utils.AppUtils;

import java.util.ArrayList;

/**
 * 排行榜
 */

public class GameRankingFragment extends GameBaseFragment {

    private XRecyclerView recyclerView;

    private GameAppItemAdapter adapter;


    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        // fragment_game_ranking must contain an XRecyclerView with this id, or the calls that
        // follow fail on a null reference.
        recyclerView = contentView.findViewById(R.id.rv_game_recommend);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {

            }
        });

        adapter = new GameAppItemAdapter(R.layout.layout_game_recommend_item, new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //divider
        if (recyclerView.getItemDecorationCount() == 0) {
            if (context != null) {
                recyclerView.addItemDecoration(new RecycleViewDivider(LinearLayoutManager.VERTICAL,
                        AppUtils.dpToPx(context, 0.5f), context.getResources().getColor(R.color.color_dedede)));
            }
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game_ranking;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int value, long duration) {
        if (recyclerView != null) {
            // Scrolls vertically by value pixels; duration is not used.
            recyclerView.smoothScrollBy(0, value);
        }
    }
}
