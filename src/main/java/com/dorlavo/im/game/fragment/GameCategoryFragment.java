/*
 * Shows a vertical list of game items in a GameAppItemAdapter with thin grey dividers, and lets
 * the host drive its scrolling through canScrollVertically and onFlingOver. initViews builds the
 * list with pull-to-refresh and load-more both turned off. The adapter starts empty and nothing
 * here fills it.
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
 * 游戏分类
 */

public class GameCategoryFragment extends GameBaseFragment {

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
        // Returns false until initViews has set the list, so the host won't try to scroll a
        // missing view.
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
