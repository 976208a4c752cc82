/*
 * Shows the discovery tab: a banner strip, a header zone, and a list of recommended games, applets
 * and bots loaded by two requests through ClientFacade. onCreate starts both requests, and
 * pull-to-refresh and the reload view start them again. Each callback switches to the UI thread to
 * fill the banner or the adapter. The list callback also stops the refresh spinner and schedules
 * hiding the skeleton placeholder shown on first load. The fields are filled by ButterKnife in
 * onCreate, and onViewBound wires listeners and the adapter.
 */
package com.dorlavo.im.setting.myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.client.ClientFacade;
import com.lanvevo.bot.type.BotCategory;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.discovery.response.DiscoveryBannerResponseData;
import com.lanvevo.discovery.response.DiscoveryRecommendListResponseData;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.control.VideoTalkBallController;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.mainview.MainTabBaseActivity;
import com.dorlavo.im.utils.ListUtils;
import com.dorlavo.im.widget.adapter.ExploreItemAdapter;
import com.dorlavo.im.widget.adapter.explore.ExploreItemBean;
import com.dorlavo.im.widget.explore.ExploreBannerView;
import com.dorlavo.im.widget.explore.ExploreHeaderView;
import com.dorlavo.im.widget.view.HttpLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 探索 管理 {@link ExploreActivity}
 * com.dorlavo.im.setting.myself
 */
public class ExploreActivity extends MainTabBaseActivity implements SwipeRefreshLayout.OnRefreshListener, HttpLoadingView.OnReloadListener {

    @BindView(R.id.root_container)
    FrameLayout mRootContainer;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.explore_banner_view)
    ExploreBannerView mExploreBannerView;
    @BindView(R.id.explore_header_view)
    ExploreHeaderView mExploreHeaderView;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.http_loading_view)
    HttpLoadingView mHttpLoadingView;

    /**
     * Set only by an initial load; it is hidden 500 ms after any list response arrives.
     */
    private SkeletonScreen skeletonScreen;
    private ExploreItemAdapter itemAdapter;
    /**
     * Page number sent with the list request; nothing here changes it from 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        ButterKnife.bind(this);

        getNavigationBar().getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
        setShanliaoTitle(getActivityContext().getResources().getString(R.string.tab_game));
        setRightButtonType(R.drawable.common_add);


        loadBanners();
        loadRecommendList(true);
    }

    @Override
    protected void setupBackButton() {

    }

    @Override
    protected void onRightButtonClick() {
        showMoreMenu();
    }

    @Override
    protected void onViewBound() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemAdapter = new ExploreItemAdapter(this);
        mRecyclerView.setAdapter(itemAdapter);
        mHttpLoadingView.setOnReloadListener(this);
    }

    /***
     * 获取数据
     * 发送请求，获取是数据，进行数据补充
     */
    private void loadBanners() {
        // A failed response is ignored, leaving the banner and header as they were with no toast.
        ClientFacade.getInstance().fetchSession(response -> ThreadUtils.runOnUiThread(() -> {
            if (response.isSuccess()) {
                DiscoveryBannerResponseData httpGetDiscoveryBannerResponseData = (DiscoveryBannerResponseData) response;
                Logger.log2("HttpGetDiscoveryBannerResponseData = "  + httpGetDiscoveryBannerResponseData);
                mExploreBannerView.setBanners(httpGetDiscoveryBannerResponseData.getBannerInfoList());
                mExploreHeaderView.populateThirdAppZone();
            }
        }));
    }



    /**
     * On an initial load, a skeleton covers the swipe layout and the loading view is put in its
     * SUCCESS state. A refresh skips both and relies on the swipe spinner.
     */
    private void loadRecommendList(boolean isInitialLoad) {
        if (isInitialLoad) {
            skeletonScreen = Skeleton.bind(mSwipeRefreshLayout)
                    .shimmer(false)
                    .load(R.layout.skeleton_layout_explore)
                    .show();

            mHttpLoadingView.setLoadingState(HttpLoadingView.LoadingState.SUCCESS);
        }

        ClientFacade.getInstance().fetchSessionPage(response -> {
            //数据请求结束 刷新上拉加载和 下拉刷新
            ThreadUtils.runOnUiThread(() -> {
                if (response.isSuccess()) {
                    DiscoveryRecommendListResponseData httpGetDiscoveryRecommendListResponseData = (DiscoveryRecommendListResponseData) response;
                    Logger.log2("HttpGetDiscoveryRecommendListResponseData = " + httpGetDiscoveryRecommendListResponseData);
                    // Sections are added in a fixed order of games, applets, then bots, and empty
                    // categories are left out. For example, a response with games and bots only
                    // gives two items, and setItems replaces the previous list.
                    List<ExploreItemBean> exploreItemBeanList = new ArrayList<>();
                    // 优先游戏
                    if (!ListUtils.isEmpty(httpGetDiscoveryRecommendListResponseData.getGameInfoList())) {
                        ExploreItemBean exploreGameBean = new ExploreItemBean();
                        exploreGameBean.setOpenAppType(BotCategory.GAME);
                        exploreGameBean.setThirdPartInfoList(httpGetDiscoveryRecommendListResponseData.getGameInfoList());
                        exploreItemBeanList.add(exploreGameBean);
                    }
                    // 小程序
                    if (!ListUtils.isEmpty(httpGetDiscoveryRecommendListResponseData.getAppletInfoList())) {
                        ExploreItemBean exploreAppletBean = new ExploreItemBean();
                        exploreAppletBean.setOpenAppType(BotCategory.APPLETS);
                        exploreAppletBean.setThirdPartInfoList(httpGetDiscoveryRecommendListResponseData.getAppletInfoList());

                        exploreItemBeanList.add(exploreAppletBean);
                    }
                    //机器人
                    if (!ListUtils.isEmpty(httpGetDiscoveryRecommendListResponseData.getCxBotUserList())) {
                        ExploreItemBean exploreAppletBean = new ExploreItemBean();
                        exploreAppletBean.setOpenAppType(BotCategory.ROBOT);
                        exploreAppletBean.setThirdPartInfoList(httpGetDiscoveryRecommendListResponseData.getCxBotUserList());
                        exploreItemBeanList.add(exploreAppletBean);
                    }

                    itemAdapter.setItems(exploreItemBeanList);

                } else if (!NetworkUtils.isNetworkConnected()) {
                    if (isInitialLoad) {
                        mHttpLoadingView.setLoadingState(HttpLoadingView.LoadingState.NO_NETWORK);
                    } else {
                        showToast(R.string.http_load_failed);
                    }
                } else {
                    showToast(R.string.toast_request_fail);
                }

                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });

            // Posted from the callback thread itself, so the skeleton is hidden about 500 ms after
            // the response whether it succeeded or failed.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ExploreActivity.this.skeletonScreen != null) {
                        skeletonScreen.hide();
                    }
                }
            }, 500);
        }, BotCategory.ALL, page);
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new ExploreHeaderRefresher();
    }

    /**
     * Session handler returned by createLoaderConfig; its refreshHeader repopulates the header's
     * third-app zone on the UI thread.
     */
    private class ExploreHeaderRefresher extends AbstractSessionHandler {
        @Override
        public void refreshHeader() {
            if (!ExploreActivity.this.isFinishingOrDestroyed()) return;

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mExploreHeaderView.populateThirdAppZone();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled: it restores the size of both the audio and the video
        // talk-ball controllers.
        switch (requestCode) {
            case 2:
                AudioTalkBallController.getInstance().restoreSize();
                VideoTalkBallController.getInstance().restoreSize();
                break;
        }
    }

    public void playGame(GameInfo gameInfo) {
        // Launches the game by its app id, passing an empty string as the third argument.
        GameManager.getInstance().launchGameById(this, gameInfo.getAppId(), "");
    }

    @Override
    public void onRefresh() {
        loadBanners();
        loadRecommendList(false);
    }

    @Override
    public void onClickReload() {
        // Retries only while connected, as a full initial load with the skeleton; otherwise it
        // just shows a toast.
        if (NetworkUtils.isNetworkConnected()) {
            loadBanners();
            loadRecommendList(true);
        } else {
            showToast(R.string.http_load_failed);
        }
    }
}
