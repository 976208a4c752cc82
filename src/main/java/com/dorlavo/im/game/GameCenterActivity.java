/*
 * Drives a game center screen with a banner carousel and a paged list of recommended games,
 * refreshed by pull-to-refresh or a reload view. On creation it requests banners, showing a
 * skeleton while waiting, and the first page of the list. Banner results are shown and saved to a
 * cache on a ChatCacheManager task, and list results are set or appended on the UI thread. Games
 * start through GameManager, and results from game screens either start a floating view or first
 * ask for overlay permission, resuming under request code 8193. pageIndex and needReload are
 * shared between list loads and reconnect callbacks.
 */
package com.dorlavo.im.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.core.data.game.entity.BannerData;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.facade.CacheFacade;
import com.lanvevo.constants.game.PlatformLinkEnums;
import com.lanvevo.game.GameBannerListRequestData;
import com.lanvevo.game.GameRecommendListRequestData;
import com.lanvevo.gameinfo.response.GameBannerListResponseData;
import com.lanvevo.gameinfo.response.GameRecommendListResponseData;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.control.VideoTalkBallController;
import com.dorlavo.im.chat.globalaudio.permission.FloatWindowPermission;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.game.adapter.GameAppItemAdapter;
import com.dorlavo.im.game.decoration.RecycleViewDivider;
import com.dorlavo.im.game.holder.GameCenterViewHolder;
import com.dorlavo.im.game.listener.GameActionListener;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.redpacketui.netstatus.NetStateListener;
import com.dorlavo.im.redpacketui.netstatus.NetStateReceiver;
import com.dorlavo.im.setting.myself.help.WebLoadActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.banner.ImageCycleView;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.floatingview.GameFloatingViewManager;
import com.dorlavo.im.widget.pulltorefresh.PortraitSwipeRefreshView;
import com.dorlavo.im.widget.view.HttpLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, game-action and reload listener, so the refresh layout, the list
 * adapter and the loading view all call back into this instance.
 */
public class GameCenterActivity extends ShanLiaoActivityWithCreate implements
    SwipeRefreshLayout.OnRefreshListener, GameActionListener<GameCenterViewHolder,GameInfo>, HttpLoadingView.OnReloadListener {

  private static final String TAG = GameCenterActivity.class.getSimpleName();
  private static final String EXTRA_APP_ID = "EXTRA_APP_ID";
  private static final String EXTRA_SHARE_INFO = "EXTRA_SHARE_INFO";

  /**
   * These codes and the literal 8193 used for the overlay permission dialog pick the branch taken
   * in onActivityResult.
   */
  public static final int REQUEST_CODE_GAME_SCREEN_ACTIVITY = 2;
  public static final int REQUEST_CODE_GAME_WEB_ACTIVITY = 3;

  public static final int REQUEST_CODE_SEARCH_GAME_ACTIVITY = 4;
  private NetStateListener netStateReceiver;

  /**
   * Passes an empty share string, so a later playGame launches without share info.
   */
  public static Intent getStartIntent(Context context, String appId) {
    return getStartIntent(context, appId, "");
  }

  public static Intent getStartIntent(Context context, String appId, String shareInfo) {
    Intent intent = new Intent(context, GameCenterActivity.class);
    intent.putExtra(EXTRA_APP_ID, appId);
    intent.putExtra(EXTRA_SHARE_INFO, shareInfo);
    return intent;
  }

  private ImageCycleView bannerView;

  private PortraitSwipeRefreshView refreshLayout;

  private HttpLoadingView loadingView;

  private RecyclerView recyclerView;
  private GameAppItemAdapter gameAdapter;
  private String appId;
  /**
   * Used by the first playGame call only, which then clears it to an empty string.
   */
  private String shareInfo;
  private boolean networkError = false;
  /**
   * Page counter for the list, starting at 1, reset by a refresh, raised before each load-more and
   * lowered again when that request fails.
   */
  private int pageIndex = 1;
  /**
   * Set only when a list request fails while offline, so refreshReconnectNet can reload the list
   * once any connection returns.
   */
  private boolean needReload = false;
  private SkeletonScreen skeletonScreen;

  /**
   * Kept across the overlay permission round trip so the 8193 result can still start the floating
   * view for the game that was closed.
   */
  private SimpleGameInfo selectedGameInfo;

  @Override
  protected void parseIntentExtras() {
    appId = getIntent().getStringExtra(EXTRA_APP_ID);
    shareInfo = getIntent().getStringExtra(EXTRA_SHARE_INFO);
    Logger.log2("GameCenterActivity mAppId = " + appId + " , mShareInfo = " + shareInfo);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_game_center);
    getNavigationBar().setVisibility(View.VISIBLE);
    // With true, loadGameData binds the skeleton to refreshLayout and uses loadingView, so both
    // views must already exist here.
    loadGameData(Boolean.TRUE);
    loadGameList(Boolean.TRUE);
    // Reports action type 1 with no banner id; banner clicks report type 2 with the banner id.
    reportAction(1, DevicePlatform.ANDROID, "");
  }

  @Override
  protected void onViewBound() {
    setShanliaoTitle(getString(R.string.game));
    initRightButton();
    // Must run before initRefreshLayout and loadPlaceholder, which use refreshLayout and
    // bannerView set up here.
    initViews();
    initRefreshLayout();
    // Puts one empty banner in the carousel so it has an item before the banner request answers.
    loadPlaceholder();
  }

  @Override
  protected int getSwipeEdgeSize() {
    return ViewMediaUtils.dpToPx(20.0F);
  }

  private void initRefreshLayout() {
    // 设置下拉进度的主题颜色
    refreshLayout.setColorSchemeResources(R.color.common_main_theme);
    // 设置下拉刷新进度的样式
    refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
    // 设置下拉刷新进度的背景色
    refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.background_light);
    refreshLayout.setDragRange(true, 100, 200);
    // 设置触发刷新的最小的偏移量大小
    refreshLayout.setDistanceToTriggerSync(100);
    // 设置下拉监听
    refreshLayout.setOnRefreshListener(this);
  }

  @Override
  protected void onViewsReady() {

  }

  @Override
  protected void onDestroy() {
    if (netStateReceiver != null) {
      NetStateReceiver.unregister(netStateReceiver);
    }
    NetStateReceiver.unregister(this);
    // List callbacks check gameAdapter for null, so clearing it here makes late responses skip
    // adapter updates.
    gameAdapter = null;
    super.onDestroy();
  }

  /**
   * Reloads page 1 on a Wi-Fi connection, or on any connection after a load failed offline; the
   * adapter check stops this after onDestroy.
   */
  public void refreshReconnectNet(boolean isWifi) {
    if(gameAdapter != null && (isWifi || needReload)) {
      loadGameList(Boolean.TRUE);
      needReload = false;
    }
  }

  @Override
  protected void onRightButtonClick() {
    this.gotoActivity(MyGameActivity.getStartIntent(this));
  }

  @Override
  public void onLaunchGame(GameInfo gameInfo) {
    playGame(gameInfo);
  }

  @Override
  public void onGameInfoDismiss() {
    if(activityContext != null){
      ToastUtil.showToastResource(activityContext, R.string.game_info_dismiss_error);
    }
  }

  @Override
  public void onSelectedSizeChanged(int size) {
  }

  public void playGame(GameInfo gameInfo) {
    // Passes shareInfo for this launch and then clears it, so the same share info reaches only the
    // first game started.
    GameManager.getInstance().launchGameById(GameCenterActivity.this, gameInfo.getAppId(), shareInfo);
    shareInfo = "";
  }

  /**
   * 弹框请求权限
   */
  private void requestFloatPermission() {
    // The 8193 request code matches the case in onActivityResult that starts the floating view
    // once permission is granted; cancelling instead resets share info and closes the game.
    FloatWindowPermission.showOverlayPermissionDialog(this, 8193,
        new FloatWindowPermission.PermissionCallback() {
          @Override
          public void onCancel() {
            GameScreenActivity.resetShareInfo();
            if (activityContext != null) {
              GameManager.getInstance().closeCocosGame(activityContext);
            }
          }
        });
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }

  protected void initRightButton() {
    this.getRightButton().getBgImageView().setVisibility(View.GONE);
    this.getRightButton().getTextView().setVisibility(View.VISIBLE);
    this.getRightButton().getTextView().setText(getString(R.string.my_game));
    this.getRightButton().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
  }

  @Override
  protected boolean isSearchShown() {
    return true;
  }

  private void initViews() {
    bannerView = (ImageCycleView) findViewById(R.id.icv_game_ad_banner);

    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
        .getRealMetrics(displayMetrics);

    refreshLayout = (PortraitSwipeRefreshView) findViewById(R.id.psr_game_refresh);
    // Both slops are given in dp and converted to pixels here.
    refreshLayout.setMinDraggedTouchSlop(ViewMediaUtils.dpToPx(30f));
    refreshLayout.setFastDraggedTouchSlop(ViewMediaUtils.dpToPx(80f));

    loadingView = (HttpLoadingView) findViewById(R.id.http_loading_view);
    loadingView.setOnReloadListener(this);
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    // Starts empty; loadGameList fills it.
    gameAdapter = new GameAppItemAdapter(R.layout.layout_game_recommend_item, new ArrayList<GameInfo>());
    gameAdapter.setListener(this);
    recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
    recyclerView.setHasFixedSize(true);
    // The count check keeps a second divider from being stacked if this setup runs again.
    if (recyclerView.getItemDecorationCount() == 0 && activityContext != null) {
      recyclerView.addItemDecoration(new RecycleViewDivider(RecyclerView.VERTICAL, 1, activityContext.getResources().getColor(R.color.color_dedede)));
    }
    gameAdapter.setEnableLoadMore( true);
    gameAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // False makes loadGameList raise pageIndex and append the next page instead of replacing
        // the list.
        loadGameList(false);
      }
    });
    recyclerView.setAdapter(gameAdapter);
  }

  @Override
  protected void onSearchClick(View view) {
    gotoActivityForResult(new Intent(this, GameSearchActivity.class), REQUEST_CODE_SEARCH_GAME_ACTIVITY);
  }

  private void loadGameList(final boolean refresh) {
    // Example: a refresh sets page 1, and two load-mores then ask for pages 2 and 3.
    if (refresh) {
      pageIndex = 1;
    } else {
      pageIndex++;
    }

    // pageIndex is read when this task runs, not when loadGameList is called.
    ChatCacheManager.getInstance().postImmediately(() -> {
      GameRecommendListRequestData data = new GameRecommendListRequestData();
      data.setPlatform(DevicePlatform.ANDROID);
      data.setPage(pageIndex);

      AppletFacade.getInstance().requestRecommendList(response -> ThreadUtils.runOnUiThread(() -> {
        // Drops responses that arrive after the activity has started finishing.
        if (isFinishing()) {
          return;
        }
        if (response.isSuccess()) {
          needReload = false;
          GameRecommendListResponseData qresponse = (GameRecommendListResponseData) response;
          if (refresh && gameAdapter != null) {
            gameAdapter.clearData();
          }

          // A short page ends paging, and 15 is the page size this check assumes; loadMoreEnd runs
          // before the new rows are set or appended. The adapter is cleared first only on a
          // refresh, so a load-more appends after the earlier pages.
          if (qresponse.getGameList().size() < 15) { // when size less than 15, time to set load end
            if (gameAdapter != null) {
              gameAdapter.loadMoreEnd(true);
            }
          }
          if (gameAdapter != null) {
            if (refresh) {
              gameAdapter.setNewData(qresponse.getGameList());
            } else {
              gameAdapter.addData(qresponse.getGameList());
              // A full page re-enables the loader so the next scroll asks for the following page.
              if (qresponse.getGameList().size() >= 15) {
                gameAdapter.loadMoreComplete();
              }
            }
          }
        } else {
          // Rolls the counter back so a retried load-more asks for the same page; for example a
          // failed page 3 leaves pageIndex at 2, and the next load-more asks for 3 again.
          pageIndex--;
          if (gameAdapter != null) {
            gameAdapter.loadMoreFail();
          }
          if (!NetworkUtils.isNetworkConnected()) {
            needReload = true;
          }
        }
      }), data);
    });
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_CODE_GAME_SCREEN_ACTIVITY:
        // Talk ball sizes are restored on every result from a game screen, whatever the result
        // code.
        AudioTalkBallController.getInstance().restoreSize();
        VideoTalkBallController.getInstance().restoreSize();

        // Only a cancelled result with data is handled; removeGame true skips the floating view
        // and just reports the closed game.
        if (resultCode == RESULT_CANCELED && data != null) {
          boolean removeGame = data.getBooleanExtra(GameManager.endCocosResultKey, false);
          if (!removeGame) {
            selectedGameInfo = data.getParcelableExtra("EXTRA_SIMPLE_GAME_INFO");
            if (selectedGameInfo == null) {
              Logger.log2(TAG + "open FloatView Failed , need game URL or APPID");
              // This return also skips onGameTypeClosed and the super call.
              return;
            }

            if (FloatWindowPermission.hasOverlayPermission(ShanliaoApplication.getSharedContext())) {
              if (selectedGameInfo != null) {
                GameFloatingViewManager.startFloatingService(this, selectedGameInfo);
              }
            } else {
              requestFloatPermission();
            }
          }
          // A missing pid extra gives 0.
          GameManager.getInstance().setProcessId(data.getIntExtra(GameManager.gamePidKey, 0));
          GameManager.getInstance().onGameTypeClosed(this, removeGame, AppType.COCOS);
        }
        break;
      case REQUEST_CODE_GAME_WEB_ACTIVITY:
        AudioTalkBallController.getInstance().restoreSize();
        VideoTalkBallController.getInstance().restoreSize();

        // Same flow as the Cocos case, except no process id is stored and the game type reported
        // is OUT_HTML5.
        if (resultCode == RESULT_CANCELED && data != null) {
          boolean removeGame = data.getBooleanExtra(GameManager.endCocosResultKey, false);
          if (!removeGame) {
            selectedGameInfo = data.getParcelableExtra("EXTRA_SIMPLE_GAME_INFO");
            if (selectedGameInfo == null) {
              Logger.log2(TAG + "open FloatView Failed , need game URL or APPID");
              return;
            }
            if (FloatWindowPermission.hasOverlayPermission(ShanliaoApplication.getSharedContext())) {
              if (selectedGameInfo != null) {
                GameFloatingViewManager.startFloatingService(this, selectedGameInfo);
              }
            } else {
              requestFloatPermission();
            }
          }
          GameManager.getInstance().onGameTypeClosed(this, removeGame, AppType.OUT_HTML5);
        }
        break;
      case 8193:
        // Starts the floating view only if permission was granted and a game was saved by an
        // earlier game-screen result.
        if (FloatWindowPermission.isOverlayAllowed(ShanliaoApplication.getSharedContext())) {
          if (selectedGameInfo != null) {
            GameFloatingViewManager.startFloatingService(this, selectedGameInfo);
          }
        }
        break;
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void loadGameData(final boolean showProgress) {
    if (showProgress) {
      // Covers the refresh layout with a skeleton; the loading view is reset to SUCCESS so no
      // error state shows beneath it.
      skeletonScreen = Skeleton.bind(refreshLayout).shimmer(false)
          .load(R.layout.skeleton_layout_game_center).show();
      loadingView.setLoadingState(HttpLoadingView.LoadingState.SUCCESS);
    }
    GameBannerListRequestData data = new GameBannerListRequestData();
    data.setPlatform(DevicePlatform.ANDROID);
    AppletFacade.getInstance().requestBannerList(new MessageListener() {
      @Override
      public void onMessage(BaseMessage message) {
        // The skeleton is hidden 500 ms after any banner response, success or failure, while the
        // refresh spinner stops at once.
        ThreadUtils.runDelayed(new Runnable() {
          @Override
          public void run() {
            if(skeletonScreen != null) {
              skeletonScreen.hide();
            }

          }
        },500);
        if(refreshLayout != null) {
          refreshLayout.setRefreshing(false);
        }
        if (message.isSuccess()) {
          networkError = false;
          GameBannerListResponseData qresponse = (GameBannerListResponseData) message;
          showBanners(qresponse.getBannerList());
          // Caching runs on a ChatCacheManager task rather than in this callback.
          ChatCacheManager.getInstance().postImmediately(() -> saveGameList(qresponse.getBannerList()));
        } else {
          // Offline with a visible skeleton switches the loading view to NO_NETWORK, whose reload
          // goes to onClickReload; offline without it only toasts, and an online failure shows a
          // request-fail toast.
          if (!NetworkUtils.isNetworkConnected()) {
            if (showProgress) {
              loadingView.setLoadingState(HttpLoadingView.LoadingState.NO_NETWORK);
            } else {
              showToast(R.string.http_load_failed);
            }
          } else {
            showToast(R.string.toast_request_fail);
          }
        }
      }
    }, data);
  }

  private void loadPlaceholder() {
    List<GameBannerListResponseData.GameBanner> games = new ArrayList<>();
    // Id 0, empty strings and LinkType.from(-1) make a blank item whose empty URL the image loader
    // serves with the default banner drawable.
    GameBannerListResponseData.GameBanner advertListItem = new GameBannerListResponseData.GameBanner(0L,
        "", "", PlatformLinkEnums.PlatformLinkHolder.LinkType.from(-1), "");
    games.add(advertListItem);
    if (NetworkUtils.isNetworkConnected() == false) {
      ToastUtil.showToastResource(this, R.string.check_network);
      networkError = true;
    }
    showBanners(games);
  }

  private void saveGameList(List<GameBannerListResponseData.GameBanner> games) {
    // Null or empty lists return early, leaving the earlier cached banners in place.
    if (games == null || games.size() == 0) {
      return;
    }
    // Clearing before saving makes the cache hold only this response's banners.
    CacheFacade.getInstance().clear();
    List<BannerData> bannerData = new ArrayList<>();
    final int size = games.size();
    for (int i = 0; i < size; ++i) {
      bannerData.add(games.get(i).toBannerData());
    }
    CacheFacade.getInstance().save(bannerData);
  }

  private void reportAction(final int type, final DevicePlatform devicePlatform, final String bannerId) {
    ChatCacheManager.getInstance().postImmediately(() -> {
      // NoOpListener discards the response, so reporting failures have no effect on the screen.
      AppletFacade.getInstance().addGameClick(NoOpListener.getInstance(),
          type, devicePlatform, bannerId);
    });
  }

  private void showBanners(final List<GameBannerListResponseData.GameBanner> games) {
    // Empty or null lists leave the current carousel, such as the placeholder, unchanged.
    if (games == null || games.size() <= 0) {
      return;
    }
    bannerView.setImages(toBannerItems(games), new ImageCycleView.ImageCycleCallback() {

      @Override
      public void loadImage(String url, ImageView imageView) {
        // An empty URL goes through loadWithError with the default banner drawable; any other URL
        // shows that drawable as a placeholder while it loads.
        if (StringUtils.isEmpty((CharSequence) url)) {
          GlideImageLoader.create(getActivityContext())
              .loadWithError(url, R.drawable.game_banner_bitmap,imageView);
        } else {
          GlideImageLoader.create(getActivityContext())
              .loadWithPlaceholder(url, imageView,
                  R.drawable.game_banner_bitmap);
        }
      }

      @Override
      public void onImageClick(ImageCycleView.BannerItem item, int position, View imageView) {
        if (NetworkUtils.isNetworkConnected() == false) {
          ToastUtil.showToastResource(getActivityContext(), R.string.check_network);
          return;
        }
        final long callInterval = 500;
        // Clicks are ignored unless AppUtils.isCallerIntervalPassed reports that the 500 ms
        // interval has passed.
        if (AppUtils.isCallerIntervalPassed(callInterval)) {
          // toBannerItems builds one item per banner in the same order, so the carousel position
          // indexes this list directly.
          GameBannerListResponseData.GameBanner banner = games.get(position);
          if (banner == null) {
            return;
          }
          reportAction(2, DevicePlatform.ANDROID, String.valueOf(banner.getBannerId()));

          // When it's game type
          if (PlatformLinkEnums.PlatformLinkHolder.LinkType.LOCAL == banner.getUrlType()) {
            GameManager.getInstance().launchGameById(GameCenterActivity.this, banner.getAppId(), "");
          } else if (PlatformLinkEnums.PlatformLinkHolder.LinkType.LINK == banner.getUrlType()) {
            WebLoadActivity.launch(GameCenterActivity.this, getString(R.string.game_ad_detail_title), banner.getUrl());
          } else {
            Logger.log2(TAG + "onImageClick : get UnKnown Type from server !");
          }
        }
      }
    });
  }

  @Override
  public void onRefresh() {
    // Pull-to-refresh reloads banners only; the game list is reloaded by reconnect or load-more.
    refreshGames(false);
  }

  private void refreshGames(final boolean displayLoading) {
    refreshLayout.setRefreshing(true);
    // Turns the spinner off after 5 seconds even if no banner response has arrived; a response
    // turns it off earlier.
    ThreadUtils.runDelayed(() -> refreshLayout.setRefreshing(false), 5 * 1000);
    loadGameData(displayLoading);
  }

  @Override
  public void onClickReload() {
    // Offline presses only toast; online ones reload banners with the skeleton shown.
    if (NetworkUtils.isNetworkConnected()) {
      refreshGames(true);
    } else {
      showToast(R.string.http_load_failed);
    }
  }

  private List<ImageCycleView.BannerItem> toBannerItems(List<GameBannerListResponseData.GameBanner> games) {
    if (games == null || games.size() <= 0) {
      return new ArrayList<>();
    }
    List<ImageCycleView.BannerItem> bannerItems = new ArrayList<>(games.size());
    for (GameBannerListResponseData.GameBanner one : games) {
      // Each banner URL goes through NetUtils.resolveUrl before reaching the carousel.
      String url = NetUtils.resolveUrl(one.getBannerUrl());
      ImageCycleView.BannerItem item = new ImageCycleView.BannerItem(url);
      bannerItems.add(item);
    }
    return bannerItems;
  }
}
