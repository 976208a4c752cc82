/*
 * Hosts a web-based game inside a full-screen activity, with GameWebAppHandler owning the game
 * view and calling back through the WebAppHost methods. onCreate reads the game info from the
 * intent, attaches the handler to the content frame, then stacks a loading overlay and a
 * share/close bar on top of it. When the loading view reports ready, onReadyLoadPage runs
 * loadGamePage, which either loads the game's URL or posts share info. Share data lives in static
 * fields: storeShareInfo fills them, onShareClick reads them and realDestroy clears them. onStop,
 * onResume and a small Handler hand the running game over to a floating-view service while the
 * activity is hidden.
 */
package com.dorlavo.im.setting.myself.help;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.alsara.lib.behind.client.datamodel.enums.ScreenOrientation;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.widget.GameLoadingView;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.game.SimpleGameInfo;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ImmersiveUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.floatingview.GameFloatingViewManager;
import com.dorlavo.im.widget.game.listener.WebAppHost;
import com.dorlavo.im.widget.game.listener.WebPageLoadListener;
import com.dorlavo.im.widget.webapp.game.GameWebAppHandler;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebActivity extends AppCompatActivity implements GameLoadingView.OnLoadingListener, WebAppHost {
    public static final String FILE_PREFIX = "file://";
    private static final String TAG = GameWebActivity.class.getSimpleName();
    /**
     * Delay before the loading overlay is hidden on resume, and also the delay before finishing
     * when the intent carries no game info.
     */
    public static final long NORMAL_LOADING_TIME = 1000;//正常启动游戏之后，loadingview消失的时间
    public static final int REQUEST_CODE_TRADING = 0x01;

    private GameWebAppHandler gameHelper;
    private SimpleGameInfo gameInfo;//游戏信息
    /**
     * Action for the broadcast that ForceCloseReceiver uses to tear this activity down.
     */
    public static String INTENT_FORCE_CLOSE_ACTIVITY = "yx.parrot.im.game.GameScreenActivity.force_close";
    /**
     * Kept so onPageReset can reload the same page that loadGamePage first loaded.
     */
    private String indexPage;//缓存gameinfo中的gameIndex属性

    private FrameLayout contentLayout;

    private GameLoadingView loadingView;
    private ForceCloseReceiver forceCloseReceiver;
    /**
     * Set from gameHelper.ensureView(); it decides whether loadGamePage loads the page itself and
     * whether onResume schedules the overlay hide.
     */
    private boolean isOfflineGame = false;
    private boolean isMuteBackgroundMusic = false;//是否屏蔽游戏背景音乐
    private String gameId;
    public static String shareGameId;
    public static String shareText;
    public static String shareImageUrl;
    public static String shareOutClickInfo;
    /**
     * Makes hideLoadingRunnable act only once, however many times it is posted.
     */
    private boolean isLoadingHidden = false;
    private final FloatingMessageHandler messageHandler = new FloatingMessageHandler(this);
    private ImageView shareButton;
    private ImageView closeButton;
    /**
     * While true, onStop skips the floating-view handoff; onShareClick sets it and onResume clears
     * it.
     */
    public boolean mNotShowFloatingView = false;

    /**
     * Runs before super.onCreate so that gameId and gameInfo are set before anything else reads
     * them. gameId is null when the extra is missing.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        gameInfo = intent.getParcelableExtra("EXTRA_SIMPLE_GAME_INFO");
        isMuteBackgroundMusic = intent.getBooleanExtra("IS_MUTE_GAME_BACKGROUND_MUSIC", false);
        gameId = gameInfo != null ? gameInfo.getGameId() : null;
    }

    private void setupFullscreen() {
        // Up to Lollipop the plain fullscreen flag is used. On newer versions immersive mode is
        // re-applied each time the system bars return, because a listener watches
        // SYSTEM_UI_FLAG_FULLSCREEN being cleared.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ImmersiveUtils.setImmersive(GameWebActivity.this);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        ImmersiveUtils.setImmersive(GameWebActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Sets all four share fields to empty strings so that onShareClick treats the share as
     * unavailable until storeShareInfo runs again.
     */
    public static void resetShareInfo() {
        shareGameId = "";
        shareText = "";
        shareImageUrl = "";
        shareOutClickInfo = "";
    }

    /**
     * Holds the activity only weakly. what 0 starts the floating game service, and 1 and 2 forward
     * those codes as action broadcasts.
     */
    class FloatingMessageHandler extends Handler {
        private final WeakReference<Context> contextRef;

        FloatingMessageHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            // Once the activity has been collected, pending what-0 messages are dropped and
            // nothing is sent.
            if (context == null) {
                this.removeMessages(0);
                return;
            }

            switch (msg.what) {
                case 0:
                    GameFloatingViewManager.startGameService(GameWebActivity.this, gameInfo);
                    break;
                case 1:
                    GameFloatingViewManager.sendActionBroadcast(context, 1);
                    break;
                case 2:
                    GameFloatingViewManager.sendActionBroadcast(context, 2);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        loadIntentExtras();
        super.onCreate(savedInstanceState);
        isOfflineGame = false;
        // Without game info nothing is built, so gameHelper, contentLayout and loadingView stay
        // null. That is why onResume, onPause and onDestroy null-check them.
        if (gameInfo == null) {
            ToastUtil.showToast(this, getString(R.string.no_network_connected));
            ThreadUtils.postDelayed(() -> {
                finish();
            }, NORMAL_LOADING_TIME);
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setupFullscreen();

        setContentView(R.layout.activity_game_web);

        gameHelper = new GameWebAppHandler(this);
        // The boolean returned here becomes isOfflineGame, and loadGamePage branches on it.
        isOfflineGame = gameHelper.ensureView();
        gameHelper.setAppId(gameId);
        gameHelper.setAppId(gameInfo.getGameId());
        gameHelper.setMuteWhenLoaded(isMuteBackgroundMusic);
        // Must be looked up before attachTo, which needs the frame to attach the game view into.
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);//放在init之前
        gameHelper.attachTo(contentLayout);

        loadingView = new GameLoadingView(this);
        loadingView.setOnLoadingListener(this);
        loadingView.setClickable(true);
        loadingView.setVisibility(View.VISIBLE);
        // Added after the game view, so the clickable overlay sits above it and takes touches
        // until hideLoadingRunnable sets it to GONE.
        contentLayout.addView(loadingView);

        // Keeps a touch from being split between the game view and the overlaid controls.
        contentLayout.setMotionEventSplittingEnabled(false);
        addControlLayout();

        registerForceCloseReceiver();
        // The loading view later calls back onReadyLoadPage, and that is what starts loadGamePage.
        loadingView.startLoading(gameInfo.getGameId(), gameInfo.getIconUrl(),
                gameInfo.getAppName(), gameInfo.getGameId());
    }

    /**
     * 离线游戏加载本地首页，否则发送分享信息
     */
    private void loadGamePage() {
        // The local index comes from getAppUrl and is cached in indexPage. The page-load listener
        // is installed first so that a page reset reloads that same URL.
        if (isOfflineGame) {
            setWebViewListener();
            indexPage = gameInfo.getAppUrl();
            gameHelper.loadUrl(indexPage);
            CookieSyncManager.createInstance(this);   //sync cookies
            CookieSyncManager.getInstance().sync();
            Logger.log2("GameWebActivity mIndexPage : " + indexPage);
        } else {
            gameHelper.postShareInfo();
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerForceCloseReceiver() {
        // Registers only once per instance. The permission argument limits senders to holders of
        // this package's DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
        if (forceCloseReceiver == null) {
            IntentFilter filter = new IntentFilter(INTENT_FORCE_CLOSE_ACTIVITY);
            filter.addAction("ENABLE_GAME_BACKGROUND_MUSIC");
            filter.setPriority(0);//广播优先级
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            forceCloseReceiver = new ForceCloseReceiver();
            registerReceiver(forceCloseReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * 取消注册广播接收器
     */
    private void unregisterForceCloseReceiver() {
        if (forceCloseReceiver != null) {
            unregisterReceiver(forceCloseReceiver);
        }
    }

    /**
     * 接收强制关闭广播，关闭当前页面；接收背景音乐控制广播
     */
    public class ForceCloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (INTENT_FORCE_CLOSE_ACTIVITY.equals(intent.getAction())) {
                Logger.log2(TAG + "receive force close broadcast !");
                // The force close is ignored while this activity is the top one; it acts only when
                // another screen is in front.
                if (!GameWebActivity.class.getName().equals(ShanliaoApplication.getTopActivityName(GameWebActivity.this))) {
                    realDestroy();
                }
            } else if ("ENABLE_GAME_BACKGROUND_MUSIC".equals(intent.getAction())) {
                Logger.log2("GameMuteMusic " + TAG + " receive control voice broadcast");
                // The extra defaults to false, so a broadcast without it unmutes the music.
                boolean isMuteMusic = intent.getBooleanExtra("IS_MUTE_GAME_BACKGROUND_MUSIC", false);
                setMusicMuted(isMuteMusic);
            }
        }
    }

    private static final long INTERVAL_IN_MILLISECOND = 1000L;

    /**
     * Inflates the share and close buttons and pins them to the top-end corner (7dp top, 8dp end
     * margin). Being added last, they stay above both the game and the loading overlay.
     */
    private void addControlLayout() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.layout_game_control, null, false);
        shareButton = (ImageView) view.findViewById(R.id.iv_share_game);
        closeButton = (ImageView) view.findViewById(R.id.iv_close_game);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = AppUtils.dpToPx(this, 7.0F);
        layoutParams.rightMargin = AppUtils.dpToPx(this, 8.0F);
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        shareButton.setOnClickListener(v -> this.onShareClick());
        // Closes with result true when there is no helper or its view is not shown, and false
        // otherwise.
        closeButton.setOnClickListener(v -> this.setResultDataAndFinish(gameHelper == null || !gameHelper.isViewShown()));
        contentLayout.addView(view, layoutParams);
    }

    /**
     * webview加载监听
     *
     */
    private void setWebViewListener() {
        gameHelper.setPageLoadListener(new WebPageLoadListener() {

            @Override
            public void onPageCreated(WebView webViewl) {
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onPageReset() {
                // On a page reset the cached index page is loaded again; indexPage was set by
                // loadGamePage before this listener could fire.
                if (null != gameHelper)
                    gameHelper.loadUrl(indexPage);
            }
        });
    }

    @Override
    protected void onStop() {
        // While the game view is visible and no share screen is opening, a toggle broadcast is
        // sent, then messages 0 and 1 are queued. The handler takes them in order, so the service
        // is started before action 1 is broadcast.
        if (gameHelper != null && gameHelper.isViewShown() && !mNotShowFloatingView) {
            GameFloatingViewManager.sendToggleBroadcast(this, true);
            messageHandler.sendEmptyMessage(0);
            messageHandler.sendEmptyMessage(1);
        }
        super.onStop();
    }

    /**
     * 游戏结果返回
     * @param result
     */
    public void setResultData(boolean result) {
        // The result code is always RESULT_CANCELED; the outcome travels in the extras. The
        // permission flag and game info are added only while the game view is shown, and the
        // process id and result are added every time.
        Intent data = new Intent();
        if (null != gameHelper && gameHelper.isViewShown()) {
            data.putExtra("need_request_permission", true);
            data.putExtra("EXTRA_SIMPLE_GAME_INFO", gameInfo);
        }
        data.putExtra(GameManager.gamePidKey, android.os.Process.myPid());
        data.putExtra(GameManager.endCocosResultKey, result);
        setResult(Activity.RESULT_CANCELED, data);
    }

    /**
     * 点击分享按钮，分享游戏
     */
    private void onShareClick() {
        // Clicks closer together than INTERVAL_IN_MILLISECOND (1000 ms) are ignored. A share needs
        // at least one of text, game id or click info to be non-empty, plus a network connection.
        if (AppUtils.isCallerIntervalPassed(INTERVAL_IN_MILLISECOND)) {
            if (StringUtils.isEmpty(shareText) && StringUtils.isEmpty(shareGameId) && StringUtils.isEmpty(shareOutClickInfo)) {
                Logger.log2(TAG + "未保存过分享信息，无法分享");
            } else if (!NetworkUtils.isNetworkConnected()) {
                ToastUtil.showToast(this, getString(R.string.no_network_connected));
            } else {
                ThreadUtils.runOnUiThread(() -> {
                    // Set before the share screen covers this activity, so the onStop that follows
                    // skips the floating-view handoff.
                    mNotShowFloatingView = true;
                    GameFloatingViewManager.sendToggleBroadcast(GameWebActivity.this, false);
                    GameManager.getInstance().shareGameToChat(GameWebActivity.this, shareGameId, shareText, shareImageUrl, shareOutClickInfo);
                });
            }
        }
    }

    /**
     * 更新游戏信息中的自动授权状态
     *
     * @param autoAuth .
     * @param appId    .
     */
    public void setAutoAuth(boolean autoAuth, String appId) {
        // Applies only to the current game's id. appId must be non-null, because equals is called
        // on it.
        if (null != gameInfo && appId.equals(gameInfo.getGameId())) {
            gameInfo.setAutoAuth(autoAuth);
        }
    }

    /**
     * 是否已授权
     */
    @Override
    public boolean isAppidAuth(String appId) {
        return null != gameInfo && appId.equals(gameInfo.getGameId()) && gameInfo.isAutoAuth();
    }

    @Override
    protected void onResume() {
        if (gameHelper != null)
            gameHelper.onResume();
        mNotShowFloatingView = false;
        // Online games are revealed after NORMAL_LOADING_TIME on every resume. Offline games leave
        // it to the handler to call postHideLoadingLayout.
        if (!isOfflineGame) postHideLoadingLayout(NORMAL_LOADING_TIME);
        // Queues action 2 for the floating-view service each time the activity comes back.
        messageHandler.sendEmptyMessage(2);
        ImmersiveUtils.setImmersive(GameWebActivity.this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (gameHelper != null)
            gameHelper.pauseView();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        setResultData(gameHelper == null || !gameHelper.isViewShown());
        finish();
    }

    /**
     * Unlike a plain finish, this also destroys the game view and clears the static share info.
     */
    public void realDestroy() {
        if (gameHelper != null)
            gameHelper.destroyView();
        resetShareInfo();
        finish();
    }

    @Override
    public void endBySelf() {
        // Posted to the UI thread so that setting the result and tearing down the view happen
        // there whichever thread calls.
        ThreadUtils.runOnUiThread(() -> {
            setResultData(true);
            realDestroy();
        });
    }

    @Override
    public void callWebApp(String method, Object params) {

    }

    @Override
    protected void onDestroy() {
        // The overlay is removed and released only if it is still attached; then the field is
        // nulled so hideLoadingRunnable becomes a no-op.
        if (loadingView != null && loadingView.getParent() != null && contentLayout != null) {
            contentLayout.removeView(loadingView);
            loadingView.release();
            loadingView = null;
        }

        unregisterForceCloseReceiver();

        if (gameHelper != null && contentLayout != null) {
            gameHelper.notifyActivityDestroy(false);
            gameHelper.detach();
            gameHelper.stopView();
            gameHelper.showView();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        }
    }

    /**
     * 根据游戏配置的屏幕方向，设置屏幕方向
     * @param mute .
     */
    @Override
    public void checkOrientation(boolean mute) {
        if (!mute) {
            // Any configured orientation other than portrait forces landscape, and landscape is
            // requested only when it is not already set. A true argument changes nothing.
            if (gameInfo.getGameOrientation() != ScreenOrientation.PORTRAIT.getValue()) {
                //如果当前屏幕处于横屏，则无需再次设置
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void shareApp(String param) {

    }

    @Override
    public void sendNotifyBroadcast(Intent intent) {
        sendBroadcast(intent);
    }

    @Override
    public void postHideLoadingLayout(long time) {
        // Cancels a pending hide before reposting, so only the latest delay counts. For example, a
        // 1000 ms post followed by a 3000 ms post hides the overlay 3000 ms after the second call.
        ThreadUtils.removeCallbacks(hideLoadingRunnable);
        ThreadUtils.postDelayed(hideLoadingRunnable, time);
    }

    /**
     * 设置游戏结果，以及finish掉当前activity
     * @param result
     */
    @Override
    public void setResultDataAndFinish(boolean result) {
        setResultData(result);
        finish();
    }

    /**
     * 存储分享信息
     * @param json
     */
    @Override
    public void storeShareInfo(String json) {
        // All four keys are read before any static field is assigned. A JSON missing any of them
        // throws JSONException and keeps the previous share info.
        try {
            JSONObject jsonData = new JSONObject(json);
            String appId = jsonData.getString("appId");
            String text = jsonData.getString("text");
            String shareImageUrl = jsonData.getString("shareImageUrl");
            String clickInfo = jsonData.getString("clickInfo");
            GameWebActivity.shareGameId = appId;
            GameWebActivity.shareText = text;
            GameWebActivity.shareImageUrl = shareImageUrl;
            GameWebActivity.shareOutClickInfo = clickInfo;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelHideLoading() {
        ThreadUtils.removeCallbacks(hideLoadingRunnable);
    }

    @Override
    public void notShowFloatingView(boolean notShow) {
        mNotShowFloatingView = notShow;
    }

    /**
     * 隐藏loading页
     */
    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingView != null && !isLoadingHidden) {
                loadingView.setVisibility(View.GONE);
                isLoadingHidden = true;
            }
        }
    };

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Changes the overlay background to match the new orientation so it is not stretched.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                if (loadingView != null)
                    loadingView.setBackgroundResource(R.drawable.game_loading_background_landscape);
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                if (loadingView != null)
                    loadingView.setBackgroundResource(R.drawable.game_loading_background);
                break;
            default:
                break;
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClosePage() {
        ThreadUtils.runOnUiThread(this::realDestroy);
    }

    @Override
    public void onReadyLoadPage(GameInfo gameInfo) {
        loadGamePage();
    }

    public void onError(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * 静音游戏
     */
    private void setMusicMuted(boolean isMute) {
        // Before the handler exists this does nothing. Otherwise the flag is stored on the helper,
        // and postMuteMusicState then passes it on to the game.
        if (gameHelper != null) {
            Logger.log2("GameMuteMusic " + TAG + " enableBackgroundMusic isMute = " + isMute);
            gameHelper.setMuteWhenLoaded(isMute);
            gameHelper.postMuteMusicState();
        }
    }
}
