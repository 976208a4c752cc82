/*
 * Same list setup as the category screen: it inflates fragment_game_category, binds
 * rv_game_category to an empty GameAppItemAdapter and adds a grey half-dp divider. Pull-to-refresh
 * and load-more are off, and the host scrolls the list through canScrollVertically and
 * onFlingOver.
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

public class GameCustomLikeFragment extends GameBaseFragment {
    private XRecyclerView recyclerView;

    private GameAppItemAdapter adapter;

    @Override
    protected View getContentView() {
        return null;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        recyclerView = contentView.findViewById(R.id.rv_game_category);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // Both loading callbacks are empty, so nothing happens even if XRecyclerView calls them.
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
        return R.layout.fragment_game_category;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false before initViews, when the list does not exist yet.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int value, long duration) {
        if (recyclerView != null) {
            // Moves the list vertically by value pixels; duration is ignored.
            recyclerView.smoothScrollBy(0, value);
        }
    }
}
