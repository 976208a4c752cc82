/*
 * Shows a full-screen overlay that carries a game through lookup, download, unzip and launch, with
 * GameState deciding which views are visible. startLoading stores the passed name, icon and launch
 * parameter, registers a local broadcast receiver and asks AppletFacade for the game's info. The
 * reply fills gameInfo, and checkGameState then launches from an existing unzip folder, unzips a
 * zip on disk whose MD5 matches, or starts or resumes a download. MD5 hashing, deleting and
 * unzipping run on ChatCacheManager tasks, which post their view changes back with
 * ThreadUtils.runOnUiThread. When the receiver hears that this game's URL has finished
 * downloading, it unzips and launches; launchGame asks the server for the game again and passes it
 * to OnLoadingListener once the local copy is current.
 */
package com.dorlavo.im.chat.globalaudio.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavo.im.utils.SystemUtils;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.lanvevo.core.data.game.cache.GameExtraInfo;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.facade.SendFacade;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.f.o.a.b.b.b.accountbill.AuthorizeRequest;
import com.lanvevo.game.GameInfoByIdRequestData;
import com.lanvevo.model.profile.AccountCredentials;
import com.lanvevo.gameinfo.response.GameAppletPluginListData;
import com.lanvevo.f.sign.codec.FileMd5;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.file.ZipUtils;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.game.GameState;
import com.dorlavo.im.game.listener.GameSelectionListener;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FileHelper;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Handles clicks for the start/pause icon and both authorization buttons itself; onClick reads the
 * state field, which always holds the last GameState that setState applied.
 */
public class GameLoadingView extends FrameLayout implements View.OnClickListener {
    private WindowManager windowManager;
    private View rootView;
    private CustomRoundProgressBar progressBar;
    private TextView statusView;
    private RoundedImageView iconView;
    private TextView gameNameView;
    private LinearLayout authLayout;
    private TextView hideView;
    private WindowManager.LayoutParams layoutParams;
    private ImageView startView;
    private RoundedImageView authIconView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    //游戏名称
    private String gameName;
    private String iconUrl;
    /**
     * Added to the window height and subtracted from y in initWindow, so the overlay also covers
     * the status bar area.
     */
    private int statusBarHeight;
    /**
     * Null until queryGame's reply arrives; checkGameState and the download, unzip and launch
     * steps all read it from that point on.
     */
    private GameInfo gameInfo;
    private long startTime;
    private DownloadFinishReceiver receiver;
    private static final String TAG = GameLoadingView.class.getSimpleName();
    private GameState state = GameState.IDLE;
    /**
     * Set to true only in startNewDownload and reset by startLoading, so UNCOMPRESSING,
     * WAITING_AUTH and LAUNCHING show the progress bar only when this load actually downloaded
     * something.
     */
    private boolean progressShown = false;
    private String launchParam;
    /**
     * Cleared by release; setState and both receiver methods skip their work when it is null.
     */
    private Context context;
    private OnLoadingListener loadingListener;

    public GameLoadingView(Context context) {
        super(context);
        this.context = context;
        initWindow();
    }

    /**
     * Builds the overlay window parameters and inflates the layout; the parameters are kept in
     * layoutParams and are not applied to any window here.
     */
    private void initWindow() {
        statusBarHeight = SystemUtils.getStatusBarHeight();
        DisplayMetrics realDisplayMetrics2 = new DisplayMetrics();
        //每部机机型statusBar,所处的位置不尽相同， 有的在顶部-> 那么他的y轴从statusBar算起
        //还有机型的statusBar在 悬浮框下面， 也就是说statusBar高度为0
        windowManager = (WindowManager) ShanliaoApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the system bars in the height, which the height calculation
        // below relies on.
        windowManager.getDefaultDisplay().getRealMetrics(realDisplayMetrics2);

        layoutParams = new WindowManager.LayoutParams();
        // On API 25 and below, the params are taken from a Toast's internal TN object, so the
        // overlay gets the toast window's type and settings. If reflection fails, the fresh params
        // from above get TYPE_TOAST. From API 26 on, TYPE_APPLICATION_OVERLAY is used.
        if (Build.VERSION.SDK_INT <= 25) {
            Toast mToastWithoutNoti = Toast.makeText(context, context.getResources().getString(R.string.not_network),
                    Toast.LENGTH_LONG);
            try {   //通过反射取 Toast 内部 TN 的窗口参数
                Field field = mToastWithoutNoti.getClass().getDeclaredField("mTN");
                field.setAccessible(true);
                Object obj = field.get(mToastWithoutNoti);
                field = obj.getClass().getDeclaredField("mParams");
                field.setAccessible(true);
                // Field.get returns the toast's own params object, so every assignment below
                // changes that instance.
                layoutParams = (WindowManager.LayoutParams) field.get(obj);
            } catch (Exception e) {
                e.printStackTrace();
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }

        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        //设置参数
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key input with the window underneath, NOT_TOUCH_MODAL lets touches
        // outside this window reach the windows behind it, and LAYOUT_NO_LIMITS allows the
        // negative y offset.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // For example, a 2340 px real height and a 72 px status bar give height 2412 at y = -72,
        // so the top edge starts above the status bar on devices that would otherwise place the
        // window below it.
        layoutParams.height = realDisplayMetrics2.heightPixels + statusBarHeight;
        layoutParams.x = 0;
        layoutParams.y = 0 - statusBarHeight;
        // Inflated without a parent and then added as the only child of this FrameLayout, so all
        // later findViewById calls search rootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_game_loading, null, false);
        bindViews();
        bindListeners();
        addView(rootView);
    }

    private void bindViews() {
        RelativeLayout.LayoutParams hideParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hideParams.topMargin = AppUtils.dpToPx(context, 20.0F);
        hideParams.rightMargin = AppUtils.dpToPx(context, 20.0F);
        hideParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        hideParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        gameNameView = rootView.findViewById(R.id.tv_game_name);
        iconView = rootView.findViewById(R.id.iv_icon);
        statusView = rootView.findViewById(R.id.tv_status);
        progressBar = rootView.findViewById(R.id.progress);
        hideView = rootView.findViewById(R.id.tv_hide);
        authLayout = rootView.findViewById(R.id.ll_auth);
        startView = rootView.findViewById(R.id.iv_game_start);
        messageView = rootView.findViewById(R.id.tvMessage);
        authIconView = rootView.findViewById(R.id.iv_auth_icon);
        positiveButton = rootView.findViewById(R.id.btnPositive);
        negativeButton = rootView.findViewById(R.id.btnNegative);
    }

    /**
     * Stores the listener that receives the close request and the ready-to-load game; it may stay
     * null, and every caller checks for that.
     */
    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.loadingListener = onLoadingListener;
    }

    private void bindListeners() {
        startView.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    /**
     * Unregisters before clearing context, because unregisterReceiver does nothing when context is
     * null and the receiver would otherwise stay registered.
     */
    public void release() {
        unregisterReceiver();
        context = null;
        windowManager = null;
        gameInfo = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Declining sends code -99 on the same action that requestAuthInfo uses for a real
            // result; setPackage limits delivery to this app.
            case R.id.btnNegative:
                setState(GameState.IDLE);
                Intent intent = new Intent();
                intent.putExtra("code", -99);
                intent.setAction("APP_TASK_REQUST_POST_AUTH_INFO");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                //取消授权界面
                if (loadingListener != null) {
                    loadingListener.onClosePage();
                }
                break;
            case R.id.btnPositive:
                onPositiveClick();
                break;
            case R.id.iv_game_start:
                // The 500 ms throttle drops a second tap that arrives too soon, so one double tap
                // cannot pause and resume in a row.
                if (AppUtils.isThrottleIntervalPassed(500L)) {
                    // While downloading, resumeOrDownload finds the loading flag set and a live
                    // transfer, so it cancels the transfer. While paused, the transfer is no
                    // longer live, so the same call starts it again through startDownload.
                    if (state == GameState.DOWNLOADING) {  //停止加载
                        resumeOrDownload(gameInfo);
                        setState(GameState.PAUSE);
                        startView.setImageResource(R.drawable.game_loading_continue);
                    } else if (state == GameState.PAUSE) {  //继续加载
                        resumeOrDownload(gameInfo);
                        setState(GameState.DOWNLOADING);
                        startView.setImageResource(R.drawable.game_loading_suspended);
                        startView.setVisibility(VISIBLE);
                    }
                }
                break;
        }
    }


    /**
     * Entry point for each load. The receiver is registered before the server query, so a
     * download-finished broadcast that arrives during the checks is still received.
     */
    public void startLoading(String appId, String gameName, String iconUrl, String launchParam) {
        startTime = System.currentTimeMillis();
        this.launchParam = launchParam;
        this.gameName = gameName;
        this.iconUrl = iconUrl;
        // Cleared so that a launch from cache in this load does not show a progress bar left
        // visible by an earlier download.
        progressShown = false;
        rootView.setBackgroundResource(R.drawable.game_loading_background);
        setState(GameState.CHECK_VERSION);
        registerReceiver();
        queryGame(appId);
    }

    /**
     * 校验游戏状态
     * 游戏状态： 1 加载完毕  2 有版本更新 需要重新下载 3 本地存储的path不可用，即path中不存在 html文件或者file不存在或者file的MD5有问题
     * 4 初始状态
     */
    private void checkGameState() {
        // Order of checks: outside HTML5 games launch at once; a cached and downloaded game that
        // is older than the server version is wiped and downloaded again; otherwise the unzip
        // folder, then a zip in DownloadManager's file path, then a fresh download are tried in
        // turn.
        CachedGame game = AppletFacade.getInstance().findApplet(gameInfo.getAppId());
        if (game != null) {  //缓存中有游戏
            if (GameManager.getInstance().isOutHtml5Game(gameInfo)) {
                launchGame(gameInfo);
            } else if (!StringUtils.isEmpty(gameInfo.getAppId())) {
                if (game.isDownload()) {
                    // The separator argument is the Java string for the regex of a literal dot,
                    // since a bare "." would match any character.
                    if (AppUtils.isVersionNewer(gameInfo.getVersion(), game.getVersion(), "\\.")) {
                        reDownload();
                    } else {
                        //检测path是否有效
                        String path = game.getUnzipFolder();
                        // A record without a folder falls back to the default folder: the assets
                        // dir plus the appId plus a separator.
                        if (StringUtils.isEmpty(path)) { //缓存中没有path时使用默认目录
                            path = CacheManager.getInstance().getAssetsDir() + gameInfo.getAppId() + File.separator;
                        }
                        File unzipDir=new File(path);
                        if (unzipDir.exists()) { //有了一个有效的path
                            launchGame(gameInfo);
                            // Stores true in CacheUtils.ActivityTracker under
                            // PersonalChatActivity's simple name, which is used as both the group
                            // and the key.
                            CacheUtils.ActivityTracker.putBoolean(UiUtils.getContext(), PersonalChatActivity.class.getSimpleName(),
                                    PersonalChatActivity.class.getSimpleName(), true);
                        } else {
                            //从临时存储缓存检查是否有游戏
                            //取出文件
                            if (new File(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(gameInfo.getAppUrl()))).exists()) {
                                String filePath = DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(gameInfo.getAppUrl()));
                                File gameFile = new File(filePath);
                                // Hashing the zip can take a while, so it runs on the cache
                                // thread. A matching MD5 leads to unzipLocalGame; a mismatch goes
                                // back to the UI thread to resume or start the download.
                                ChatCacheManager.getInstance().postImmediately(() -> {
                                    boolean isRight = gameInfo.getMd5().equals(FileMd5.md5Hex(gameFile));
                                    if (gameFile.exists() && isRight) {
                                        unzipLocalGame();
                                    } else {
                                        ThreadUtils.runOnUiThread(() -> resumeOrDownload(gameInfo));
                                    }
                                });
                            } else {
                                // The folder and the zip are both missing, so recover=true deletes
                                // the stale record and files before preparing again.
                                restartDownload(gameInfo, true);
                            }
                        }
                    }
                } else {
                    //这种情况是 数据库缓存了游戏的info,但是当前游戏处于未下载状态
                    resumeOrDownload(gameInfo);
                }
            }
        } else if (GameManager.getInstance().isOutHtml5Game(gameInfo)) {
            launchGame(gameInfo);
        } else { //数据库没有缓存,从临时存储中取出文件
            // Same default folder that unzipGameFile fills, so an existing folder here means an
            // earlier unzip finished without a database record.
            String path = CacheManager.getInstance().getAssetsDir() + gameInfo.getAppId() + File.separator;
            if (new File(path).exists()) {
                //这种情况 表示游戏在文件夹下解压好了， 但是数据库未缓存
                AppletFacade.getInstance().saveApplet(new CachedGame(gameInfo.getAppId(), gameInfo.getAppUrl(), path,
                        gameInfo.getVersion(), System.currentTimeMillis(), true, -1L, gameInfo.getAuthStatus()
                        , gameInfo.getIcon(), new GameExtraInfo(gameInfo.isTestGame())));
                launchGame(gameInfo);
            } else {
                //取出文件
                if (new File(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(gameInfo.getAppUrl()))).exists()) {
                    String filePath = DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(gameInfo.getAppUrl()));
                    File gameFile = new File(filePath);
                    ChatCacheManager.getInstance().postImmediately(() -> {
                        boolean isRight = gameInfo.getMd5().equals(FileMd5.md5Hex(gameFile));
                        if (gameFile.exists() && isRight) {
                            //插入缓存记录，路径为空
                            AppletFacade.getInstance().saveApplet(new CachedGame(gameInfo.getAppId(), gameInfo.getAppUrl(),
                                    "", gameInfo.getVersion(),
                                    System.currentTimeMillis(), true, -1L, gameInfo.getAuthStatus()
                                    , gameInfo.getIcon(), new GameExtraInfo(gameInfo.isTestGame())));
                            unzipLocalGame();
                        } else {
                            ThreadUtils.runOnUiThread(() -> resumeOrDownload(gameInfo));
                        }
                    });
                } else {
                    resumeOrDownload(gameInfo);
                }
            }

        }
    }

    //重新下载
    private void reDownload() {
        restartDownload(gameInfo, true);
    }

    /**
     * Runs on ChatCacheManager because it deletes and hashes files; with recover false, it only
     * checks the current files again through prepareGame.
     */
    private void restartDownload(GameInfo gameInfo, boolean recover) {
        Logger.log(TAG + " onReDownload : ready to reDonwload");
        ChatCacheManager.getInstance().postImmediately(() -> {
            if (recover)
                cleanGameFiles(gameInfo);
            prepareGame(gameInfo);
        });
    }

    /**
     * Called off the UI thread, which is why every outcome that touches views is posted with
     * runOnUiThread; an unzip of a valid zip runs directly on the current thread.
     */
    private void prepareGame(GameInfo game) {
        String appId = game.getAppId();
        String path = CacheManager.getInstance().getAssetsDir() + game.getAppId() + File.separator;
        CachedGame oldGame = AppletFacade.getInstance().findApplet(appId);
        if (oldGame != null && !StringUtils.isEmpty(oldGame.getUnzipFolder())
                && new File(oldGame.getUnzipFolder()).exists()) {
            ThreadUtils.runOnUiThread(() -> launchGame(game));
        } else {
            String filePath = DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(game.getAppUrl()));
            File gameFile = new File(filePath);
            // The zip is used only when the record says it was downloaded and its MD5 matches; a
            // mismatch goes back through restartDownload with recover=true, which deletes the zip
            // before downloading again.
            if (gameFile.exists() && oldGame != null && oldGame.isDownload()) {
                boolean isRight = game.getMd5().equals(FileMd5.md5Hex(gameFile));
                if (isRight)
                    onDownloadComplete(gameFile, path, game);
                else
                    ThreadUtils.runOnUiThread(() -> restartDownload(game, true));
            } else {
                ThreadUtils.runOnUiThread(() -> resumeOrDownload(game));
            }

        }
    }

    /**
     * Removes the record, the unzip folder and the downloaded file. The transfer is cancelled
     * first, so a running download is stopped before its file is deleted.
     */
    private void cleanGameFiles(GameInfo game) {
        //删除data
        AppletFacade.getInstance().removeApplet(game.getAppId());
        //删除目录
        String path = CacheManager.getInstance().getAssetsDir() + game.getAppId() + File.separator;
        DownloadManager.getInstance().cancelDownload(NetUtils.resolveUrl(game.getAppUrl()));
        FileHelper.deleteRecursively(new File(path));
        FileHelper.deleteRecursively(new File(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(game.getAppUrl()))));
        FileUtils.deleteFilesByPrefix(game.getAppUrl());
        FileHelper.deleteFile(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(game.getAppUrl())));
    }

    /**
     * When context is null, nothing changes, not even the state field, so onClick keeps seeing the
     * state from before release.
     */
    public void setState(GameState state) {
        if (context != null) {
            switch (state) {
                case IDLE:
                    iconView.setVisibility(VISIBLE);
                    gameNameView.setVisibility(VISIBLE);
                    statusView.setVisibility(VISIBLE);
                    startView.setVisibility(GONE);
                    authLayout.setVisibility(GONE);
                    statusView.setVisibility(GONE);
                    break;

                case CHECK_VERSION:
                    // Before the server reply, gameInfo is null and the name and icon passed to
                    // startLoading are used; after it, the server values are used.
                    gameNameView.setText(gameInfo == null ? gameName : gameInfo.getGameName());
                    GlideImageLoader.create(context).loadWithPlaceholder(NetUtils.resolveUrl(gameInfo == null ? iconUrl : gameInfo.getIcon()),
                            iconView, R.drawable.game_figure);
                    hideView.setVisibility(GONE);
                    progressBar.setVisibility(GONE);
                    progressBar.setProgress(0);
                    startView.setVisibility(GONE);
                    authLayout.setVisibility(GONE);
                    // The auth message and icon are filled in now, so WAITING_AUTH only has to
                    // make authLayout visible.
                    messageView.setText(getFormattedString(context, R.string.alertdialog_onlymessage_auth_info,
                            gameInfo == null ? gameName : gameInfo.getGameName()));
                    GlideImageLoader.create(context).loadWithPlaceholder(NetUtils.resolveUrl(gameInfo == null ? iconUrl : gameInfo.getIcon()),
                            authIconView, R.drawable.game_figure);
                    statusView.setText(getString(context, R.string.game_state_is_loading));
                    break;
                case DOWNLOADING:
                    progressBar.setVisibility(VISIBLE);
                    // The percentage comes from the bar's current value, so a bar at 42 gives the
                    // formatted string followed by "%".
                    statusView.setText(getFormattedString(context, R.string.game_state_has_loaded_by, progressBar.getProgress()) + "%");
                    startView.setImageResource(R.drawable.game_loading_suspended);
                    startView.setVisibility(VISIBLE);
                    authLayout.setVisibility(GONE);
                    break;
                case PAUSE:
                    progressBar.setVisibility(VISIBLE);
                    statusView.setText(getFormattedString(context, R.string.game_state_has_loaded_by, progressBar.getProgress()) + "%");
                    startView.setImageResource(R.drawable.game_loading_continue);
                    startView.setVisibility(VISIBLE);
                    authLayout.setVisibility(GONE);
                    break;
                case UNCOMPRESSING:
                    statusView.setText(getString(context, R.string.game_state_uncompressing));
                    startView.setVisibility(GONE);
                    if (progressShown)
                        progressBar.setVisibility(VISIBLE);
                    else
                        progressBar.setVisibility(GONE);
                    authLayout.setVisibility(GONE);
                    break;
                case WAITING_AUTH:
                    if (progressShown)
                        progressBar.setVisibility(VISIBLE);
                    else
                        progressBar.setVisibility(GONE);
                    authLayout.setVisibility(VISIBLE);
                    statusView.setText(getString(context, R.string.game_state_is_joining));
                    break;
                case LAUNCHING:
                    if (progressShown)
                        progressBar.setVisibility(VISIBLE);
                    else
                        progressBar.setVisibility(GONE);
                    statusView.setText(getString(context, R.string.game_state_is_joining));
                    statusView.setVisibility(VISIBLE);
                    startView.setVisibility(GONE);
                    authLayout.setVisibility(GONE);
                    iconView.setVisibility(VISIBLE);
                    gameNameView.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }

            this.state = state;
        }
    }

    /**
     * Marks the bar full and shows the unzipping state on the UI thread, then unzips and launches
     * on the cache thread; gameInfo is read when the task runs, not when it is posted.
     */
    private void unzipLocalGame() {
        ThreadUtils.runOnUiThread(() -> {
            setState(GameState.UNCOMPRESSING);
            progressBar.setProgress(100);
        });
        ChatCacheManager.getInstance().postImmediately(() -> {
            String path = CacheManager.getInstance().getAssetsDir() + gameInfo.getAppId() + File.separator;
            String temp1 = DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(gameInfo.getAppUrl()));
            File zipped = new File(temp1);
            onDownloadComplete(zipped, path, gameInfo);
        });
    }

    /**
     * The reply is handled on the UI thread. Only a list with exactly one game goes on to
     * checkGameState; an empty or longer list is ignored, and a failure shows the server's error
     * as a toast.
     */
    private void queryGame(String appId) {
        GameInfoByIdRequestData gameInfoByIdRequestData = new GameInfoByIdRequestData(appId, false, ClientType.GAME);
        AppletFacade.getInstance().requestGameInfo(response -> {
            ThreadUtils.runOnUiThread(() -> {
                if (response.isSuccess()) {
                    List<GameInfo> gameInfoList = ((GameAppletPluginListData) response).getGameList();
                    if (gameInfoList != null && gameInfoList.size() == 1) {
                        gameInfo = gameInfoList.get(0);
                        checkGameState();
                        Logger.log(TAG + "launchGame 开始检查 ============");
                    }
                } else {
                    // ResponseErrors builds the toast text from the failed response itself.
                    ToastUtil.showToast(context, ResponseErrors.getErrorMessage(context, response));
                }
            });
        }, gameInfoByIdRequestData);
    }

    /**
     * Runs on a background thread: it unzips synchronously and only then posts the launch to the
     * UI thread.
     */
    private void onDownloadComplete(File file, String path, GameInfo gameInfo) {
        //解压游戏文件
        unzipGameFile(file, path, gameInfo);
        //读取html游戏数据,加载游戏
        ThreadUtils.runOnUiThread(() -> launchGame(gameInfo));
    }

    /**
     * Without a network, the view is hidden after entering LAUNCHING. A second call within 500 ms
     * sets LAUNCHING again but skips the server check.
     */
    private void launchGame(GameInfo gameInfo) {
        setState(GameState.LAUNCHING);
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(context, R.string.no_network_connected);
            setVisibility(View.GONE);
        } else if (AppUtils.isThrottleIntervalPassed(500L)) {
            checkAndLaunch(gameInfo.getAppId());
        }
    }


    /**
     * 把文件解压到指定文件夹
     */
    private void unzipGameFile(File zippedFile, String path, GameInfo gameInfo) {

        try {
            // Locked on this view, so unzips started from the receiver and from checkGameState
            // never write into the folder at the same time.
            synchronized (this) {
                String development = path;
                new File(development).mkdirs();
                // The zip is deleted and the folder recorded only after extraction returns; an
                // IOException skips both steps and is only printed.
                ZipUtils.extractArchive(zippedFile, development);
                FileHelper.deleteFile(zippedFile);
                //更新下载状态及本地存储文件信息
                AppletFacade.getInstance().setAppletValue(gameInfo.getAppId(), development);
            }
            Logger.log(TAG + " download game success and unpress success");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Redirected to rootView because the inflated layout covers this FrameLayout, so a background
     * set on the frame itself would be hidden.
     */
    @Override
    public void setBackgroundResource(int resid) {
        this.rootView.setBackgroundResource(resid);
    }

    public String getFormattedString(Context context, int stringRes, Object... formatParams) {
        // Uses the given context without a null check, unlike getString below.
        return context.getResources().getString(stringRes, formatParams);
    }

    //context 为空时使用应用的上下文
    private String getString(Context context, int stringRes) {
        // Falls back to the shared application context, so status texts still resolve after
        // release.
        if (context != null) {
            return context.getString(stringRes);
        } else {
            return ShanliaoApplication.getSharedContext().getString(stringRes);
        }
    }

    /**
     * Acts as a toggle. It pauses only when both the game's own loading flag and DownloadManager
     * report an active transfer; otherwise it starts one and saves a record with an empty folder
     * and the downloaded flag false.
     */
    private void resumeOrDownload(GameInfo gameInfo) {

        if (gameInfo.isLoading() && DownloadManager.getInstance().isLoading(NetUtils
                .resolveUrl(gameInfo.getAppUrl()))) {
            pauseDownload(gameInfo);
        } else {
            startDownload(gameInfo);
            AppletFacade.getInstance().saveApplet(gameInfo.toEntry("",false));
        }
    }

    private void pauseDownload(GameInfo gameInfo) {
        // The progress view is detached before the transfer is cancelled.
        DownloadManager.getInstance().resetView(progressBar);
        DownloadManager.getInstance().cancelDownload(NetUtils.resolveUrl(gameInfo.getAppUrl()));
        setState(GameState.PAUSE);
    }

    /**
     * Without a network, only a toast is shown and the state stays unchanged; a transfer that is
     * already running for this URL is left alone.
     */
    private void startDownload(GameInfo gameInfo) {
        if (!NetworkUtils.isNetworkConnected()) {
            Logger.log(TAG + " loadFile canceled cause of none network" + System.currentTimeMillis());
            ToastUtil.showToastResource(context, R.string.check_network);
        } else if (!DownloadManager.getInstance().isLoading(NetUtils.resolveUrl(gameInfo.getAppUrl()))) {
            startNewDownload(gameInfo);
        }
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent through that manager inside
     * this app arrive here; onReceive acts only on the download action.
     */
    private void registerReceiver() {
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter("TASK_DOWNLOAD_TAG");
            intentFilter.addAction("GAME_TASK_REQUEST_HIDE_LOADING_VIEW");
            receiver = new DownloadFinishReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
        }

    }

    /**
     * Reacts only to a successful download whose URL matches this game's resolved URL, ignoring
     * case, and only when a record already exists.
     */
    private class DownloadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TASK_DOWNLOAD_TAG".equalsIgnoreCase(intent.getAction())) {
                String url = intent.getStringExtra("TASK_DOWNLOAD_FINISH_URL");
                boolean success = intent.getBooleanExtra("TASK_DOWNLOAD_FINISH_STATE", false);
                if (success && gameInfo != null && url.equalsIgnoreCase(NetUtils.resolveUrl(gameInfo.getAppUrl()))) {
                    //更新下载状态
                    CachedGame oldGame = AppletFacade.getInstance().findApplet(gameInfo.getAppId());
                    if (oldGame != null) {
                        // Marks the record as downloaded with an empty folder before unzipping,
                        // matching what unzipGameFile expects to fill in later.
                        AppletFacade.getInstance().saveApplet(new CachedGame(oldGame.getAppId(),
                                gameInfo.getAppUrl(), "", gameInfo.getVersion()
                                , System.currentTimeMillis(), true, -1L,
                                gameInfo.getAuthStatus(), gameInfo.getIcon(),
                                new GameExtraInfo(gameInfo.isTestGame())));
                        if (!GameManager.getInstance().isOutHtml5Game(gameInfo)) {
                            // Outside HTML5 games have nothing to unzip, so only the others go to
                            // unzipLocalGame.
                            ChatCacheManager.getInstance().runTask((Cancelable) () -> unzipLocalGame());
                        }
                    }
                }
            }
        }
    }

    private void unregisterReceiver() {
        if (receiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Binds the progress bar to this URL, starts the transfer and then sets the game's loading
     * flag, which resumeOrDownload checks when the user taps pause.
     */
    private void startNewDownload(GameInfo gameInfo) {
        ThreadUtils.runOnUiThread(() -> setState(GameState.DOWNLOADING));

        //download and loading path file
        DownloadManager.getInstance().resetView(progressBar);
        // Set here so the later unzipping and launching states keep the bar visible.
        progressShown = true;
        DownloadManager.getInstance().bindProgressView(rootView, progressBar,
                NetUtils.resolveUrl(gameInfo.getAppUrl()));
        DownloadManager.getInstance().loadGameFile(NetUtils.resolveUrl(gameInfo.getAppUrl()), progressBar,
                progressBar, hideView, gameInfo.getAppSize(), gameInfo.getGameName(), true, gameInfo
                        .getAppSize(),
                new GameSelectionListener() {
                    @Override
                    public void onSelectionChanged(int position) {
                        // 显示进度
                        if (statusView != null && context!=null)
                            statusView.setText(getFormattedString(context, R.string.game_state_has_loaded_by,
                                    position) + "%");
                    }

                    @Override
                    public void onSelectionCleared() {

                    }
                });
        // Set after loadGameFile returns, on the same GameInfo object that onClick later passes to
        // resumeOrDownload.
        gameInfo.setLoading(true);
    }

    /**
     * The cached record is read before the request, so the server version in the reply is compared
     * with the version stored before this launch.
     */
    private void checkAndLaunch(String appId) {
        GameInfoByIdRequestData gameInfoByIdRequestData = new GameInfoByIdRequestData(appId, false, ClientType.GAME);
        CachedGame oldGame = AppletFacade.getInstance().findApplet(appId);
        AppletFacade.getInstance().requestGameInfo(response -> {
            ThreadUtils.runOnUiThread(() -> {
                if (response.isSuccess()) {
                    List<GameInfo> gameInfoList = ((GameAppletPluginListData) response).getGameList();
                    if (gameInfoList != null && gameInfoList.size() == 1) {
                        GameInfo latestGame = gameInfoList.get(0);
                        if (GameManager.getInstance().isOutHtml5Game(latestGame)) { //html
                            //更新缓存
                            AppletFacade.getInstance().saveApplet(latestGame.toEntry("", true));
                            // Saves the server's entry with the downloaded flag set, then reports
                            // the click; NoOpListener means the result is not handled.
                            AppletFacade.getInstance().addGameClick(NoOpListener.getInstance(), 6, DevicePlatform.ANDROID, gameInfo.getAppId());
                            //读取html游戏数据,加载游戏
                            notifyReadyToLoad(gameInfo);
                        } else {
                            // A newer server version wipes the local files and downloads again
                            // instead of loading the page.
                            if (AppUtils.isVersionNewer(latestGame.getVersion(), oldGame.getVersion(), "\\.")) {
                                restartDownload(gameInfo, true);
                            } else
                                notifyReadyToLoad(gameInfo);
                        }
                    }
                }
            });
        }, gameInfoByIdRequestData);
    }

    /**
     * Depends on gameInfo already being set by queryGame.
     */
    private void onPositiveClick() {
        requestAuthInfo(gameInfo.getAppId());  //发网络请求
    }

    /**
     * Sends an authorization request with scope "userinfo". The reply's account name, result and
     * password values are broadcast on the same action that the decline button uses, under the
     * keys accessTokenCode, code and state.
     */
    public void requestAuthInfo(String appId) {
        AuthorizeRequest AuthorizeRequest = new AuthorizeRequest(appId, "userinfo", "");
        SendFacade.getInstance().send(AuthorizeRequest, new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {
                AccountCredentials responseData = (AccountCredentials) response;
                Intent intent = new Intent();
                intent.putExtra("accessTokenCode", responseData.getAccountName());
                intent.putExtra("code", responseData.getResult());
                intent.putExtra("state", responseData.getPassword());
                intent.setAction("APP_TASK_REQUST_POST_AUTH_INFO");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Switches between the portrait and landscape backgrounds; any other orientation value leaves
     * the background as it is.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (rootView != null)
                    rootView.setBackgroundResource(R.drawable.game_loading_background);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rootView != null)
                    rootView.setBackgroundResource(R.drawable.game_loading_background_landscape);
                break;
        }
    }

    /**
     * Tells the listener that the page can load, then removes the receiver after 500 ms; View.post
     * runs the removal on this view's UI thread.
     */
    private void notifyReadyToLoad(GameInfo gameInfo) {
        if (loadingListener != null)
            loadingListener.onReadyLoadPage(gameInfo);
        ChatCacheManager.getInstance().postWithDelay(() ->
                post(() -> unregisterReceiver()), 500);
    }

    /**
     * Implemented by the host: onClosePage follows a declined authorization, and onReadyLoadPage
     * receives the game once launchGame's checks pass.
     */
    public interface OnLoadingListener {
        void onClosePage();

        void onReadyLoadPage(GameInfo gameInfo);
    }
}
