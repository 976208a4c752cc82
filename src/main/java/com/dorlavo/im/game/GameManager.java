/*
 * Coordinates launching, resuming and shutting down mini games, and the account requests that come
 * before them. One lazily created shared instance holds the current game, its URL snapshot and a
 * game process id. Launch paths first ask whether another game is running and offer to close it;
 * otherwise they record the new game and hand off to a web activity or GameScreenActivity,
 * depending on the game type. Login, sharing and pay flows each set a launch type and app id on
 * AppLauncher, send an account bill item and continue in the send callback. Closing sends a
 * terminate broadcast to the floating view and clears the stored state, then either kills a
 * separate game process or releases the web view.
 */
package com.dorlavo.im.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.lanvevo.android.bootstrap.AppInitializer;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.facade.SendFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.f.o.a.b.b.b.accountbill.AccountBillItem;
import com.lanvevo.f.o.a.b.b.b.accountbill.AuthorizeRequest;
import com.lanvevo.game.GameInfoByIdRequestData;
import com.lanvevo.model.profile.ProfileInfo;
import com.lanvevo.gameinfo.response.GameAppletPluginListData;
import com.lanvevo.enums.account.AccountEnums;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.datamodel.enums.ClientType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.launch3.AppLauncher;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.control.VideoTalkBallController;
import com.dorlavo.im.chat.globalaudio.permission.FloatWindowPermission;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.game.share.ShareData;
import com.dorlavo.im.game.share.ShareInfo;
import com.dorlavo.im.game.share.ShareParser;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.myself.help.GameWebActivity;
import com.dorlavo.im.share.ToShareLaunchActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.GameAuthDialog;
import com.dorlavo.im.widget.floatingview.CustomFloatingViewService;
import com.dorlavo.im.widget.floatingview.GameFloatingViewManager;
import com.dorlavo.im.widget.webapp.game.GameWebAppHandler;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameManager {
    private static final String TAG = GameManager.class.getSimpleName();
    /**
     * Created on the first getInstance call; every caller shares the game, URL and process id held
     * here.
     */
    private static GameManager instance;
    /**
     * Game recorded by tryResumeOrCheckGame, or null when none is active; read by the resume and
     * floating-view methods and cleared by cleanUpGameState.
     */
    private SimpleGameInfo currentGame;
    /**
     * Last URL from ChatHistoryStore, captured when a game is recorded; isSameGameRunning compares
     * it with the store's current value.
     */
    private String currentUrl;
    /**
     * Game process id set through setProcessId; 0 or less means none, and cleanUpGameState kills
     * it when it differs from this process.
     */
    private int processId;

    public static String emptyText = "";
    public static String gamePidKey = "gamePid";
    public static String endCocosResultKey = "endCocosResult";

    public static GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public void resetSession() {
        AppInitializer.initialize();
    }

    /**
     * Returns true and shows the close dialog when isSameGameRunning reports a conflict. Otherwise
     * it records the game and snapshots the last URL, so later checks can tell whether that URL
     * has changed. A null game returns false and changes nothing.
     */
    public boolean tryResumeOrCheckGame(Context context, SimpleGameInfo game) {
        boolean isRunning = false;
        if (game != null) {
            isRunning = isSameGameRunning(game.getGameId());
            if (isRunning) {
                showRunningGameDialog(context);
            } else {
                setCurrentGame(game);
                String lastUrl = ChatHistoryStore.getInstance().getLastUrl();
                setCurrentUrl(lastUrl);
            }
        }
        return isRunning;
    }

    /**
     * Same conflict check as tryResumeOrCheckGame, but by id only and without recording anything;
     * an empty id returns false.
     */
    public boolean tryResumeGameById(Context context, String gameId) {
        boolean isRunning = false;
        if (!StringUtils.isEmpty(gameId)) {
            isRunning = isSameGameRunning(gameId);
            if (isRunning) {
                showRunningGameDialog(context);
            }
        }
        return isRunning;
    }

    public void setProcessId(int processId) {
        this.processId = processId;
    }

    public <T> void loginAndLaunch(final Context context, final String appId,
                                   final ProgressCallback<T> callback) {
        loginAndLaunch(context, appId, callback, false);
    }

    /**
     * Launch type 0 marks a normal login. The response is cast to ProfileInfo and stored on
     * AppLauncher before branching, so showAuthDialog can read its nickname and phone. In debug
     * mode verification is skipped; otherwise an unverified profile goes through the auth dialog
     * before requestUserInfo.
     */
    public <T> void loginAndLaunch(final Context context, final String appId,
                                   final ProgressCallback<T> callback, final boolean isDebug) {
        AppLauncher.getInstance().setLaunchType(0);
        AppLauncher.getInstance().setAppId(appId);
        AccountBillItem item = new AccountBillItem(AppLauncher.getInstance().getAppId(),
                AccountEnums.LoginEnums.DeviceType.ANDROID, AccountEnums.LoginEnums.LoginType.LOGIN);
        SendFacade.getInstance().send(item, new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {
                ProfileInfo info = (ProfileInfo) response;
                AppLauncher.getInstance().setAppInfo(info);
                if (isDebug) {
                    requestUserInfo(appId, callback);
                } else {
                    if (info.isVerified()) {
                        requestUserInfo(appId, callback);
                    } else {
                        showAuthDialog(context, appId, callback);
                    }
                }
            }
        });
    }

    /**
     * Launch type 2, with a SHARING bill item. Once the profile arrives, it opens TradingActivity
     * for a result under REQUEST_CODE_TRADING, passing the order id, the profile's phone and
     * nickname, and the remark. A null profile starts nothing.
     */
    public void startSharingTrade(final Activity activity, final String appId,
                                  final String orderid, final String remark) {
        AppLauncher.getInstance().setLaunchType(2);
        AppLauncher.getInstance().setAppId(appId);
        AccountBillItem item = new AccountBillItem(AppLauncher.getInstance().getAppId(), AccountEnums.LoginEnums.DeviceType.ANDROID, AccountEnums.LoginEnums.LoginType.SHARING);
        SendFacade.getInstance().send(item, new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {
                ProfileInfo profileInfo = (ProfileInfo)response;
                if(profileInfo != null) {
                    Intent intent = TradingActivity.getStartIntent(activity, orderid,profileInfo.getPhone(),profileInfo.getNickname(),remark);
                    activity.startActivityForResult(intent, GameScreenActivity.REQUEST_CODE_TRADING);
                }
            }
        });
    }

    /**
     * Launch type 3; the reply's content is not read, its arrival only triggers the pay request
     * built from payJson.
     */
    public <T> void requestSharedLogin(final String appId, final String payJson, final ProgressCallback<T> callback) {
        AppLauncher.getInstance().setLaunchType(3);
        AppLauncher.getInstance().setAppId(appId);
        AccountBillItem item = new AccountBillItem(AppLauncher.getInstance().getAppId(), AccountEnums.LoginEnums.DeviceType.ANDROID, AccountEnums.LoginEnums.LoginType.SHARING);
        SendFacade.getInstance().send(item, new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {
                handlePayRequest(payJson, callback);
            }
        });
    }

    /**
     * Shows a loading dialog, builds a ShareInfo from the arguments and sends a SHARING bill item
     * keyed by cocosCode. The reply's profile is attached to the share, and ToShareLaunchActivity
     * is started with it.
     */
    public void shareGameToChat(final Activity activity, final String cocosCode, final String cocosUid, final String gameName, final String description) {
        ThreadUtils.runOnMainThread(() -> LoadingDialog.show(activity, R.string.webload_title_loading, true, false));
        final ShareInfo shareInfo = new ShareInfo();
        shareInfo.setPosition(1);
        shareInfo.setUid(cocosUid);
        shareInfo.setImageUrl(description);
        shareInfo.setTitle(gameName);
        // cocosCode is stored as the time, which the bill item below reads back as its app id.
        shareInfo.setTime(cocosCode);
        shareInfo.setDescription("");
        shareInfo.setSelected(true);
        // Without a game name, the title falls back to the image URL parsed from description, or
        // to an empty string when parsing yields null.
        if (StringUtils.isEmpty(gameName)) {
            ShareData cocosJson = ShareParser.parse(description);
            shareInfo.setTitle(cocosJson == null ? "" : cocosJson.getImageUrl());
        }
        AccountBillItem billItem = new AccountBillItem(shareInfo.getTime(), AccountEnums.LoginEnums.DeviceType.ANDROID, AccountEnums.LoginEnums.LoginType.SHARING);
        SendFacade.getInstance().send(billItem, response -> {
            // Dismissal is posted to the main thread, the same way the dialog was shown.
            ThreadUtils.runOnMainThread(() -> LoadingDialog.dismiss());
            final Intent intent = new Intent();
            ProfileInfo game = (ProfileInfo) response;
            shareInfo.setGame(game);
            // The text and title extras are added only when non-empty; the selection flag and the
            // whole ShareInfo are always added.
            if (!TextUtils.isEmpty(shareInfo.getUid())) {
                intent.putExtra("INTENT_OUT_INTENT_TEXT", shareInfo.getUid());
            }

            if (!TextUtils.isEmpty(shareInfo.getCode())) {
                intent.putExtra("INTENT_OUT_INTENT_TITLE", shareInfo.getCode());
            }
            intent.putExtra("INTENT_OUT_INTENT_SHARE_INNER_GAME", shareInfo.isSelected());
            intent.putExtra("SHARE_DATA", shareInfo);
            intent.setClass(activity, ToShareLaunchActivity.class);
            activity.startActivity(intent);
        });
    }

    /**
     * Starts at true, meaning a conflict. It turns false only when no game is recorded or the ids
     * match, and also no URL is stored or the stored URL equals ChatHistoryStore's last URL.
     * Example: with current game "a", a request for "b" gives true at once. With current game "a",
     * a request for "a" and a stored URL equal to the last URL, the result is false.
     */
    private boolean isSameGameRunning(String gameId) {
        boolean result = true;
        if (currentGame == null || gameId.equals(currentGame.getGameId())) {
            if (!StringUtils.isEmpty(currentUrl)) {
                String lastUrl = ChatHistoryStore.getInstance().getLastUrl();
                if (currentUrl.equals(lastUrl)) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Its only button calls closeCocosGame, whatever kind of game is running.
     */
    private void showRunningGameDialog(final Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("")
                .setMessage("您有其他游戏正在运行，点击确定关闭该游戏")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeCocosGame(context);
                    }
                }).create();
        dialog.show();
    }

    /**
     * Acts only when isTerminate is true. Cocos games go through closeCocosGame, both HTML5 types
     * through closeHtml5Game, and any other type is ignored.
     */
    public void onGameTypeClosed(Context context, boolean isTerminate, AppType gameType) {
        switch (gameType) {
            case COCOS:
                if (isTerminate) {
                    closeCocosGame(context);
                }
                break;
            case LOCAL_HTML5:
            case OUT_HTML5:
                if (isTerminate) {
                    closeHtml5Game(context);
                }
                break;
        }
    }

    /**
     * Keeps processId, so cleanUpGameState kills a separate game process if one was registered.
     */
    public void closeCocosGame(Context context) {
        // action 3 terminates the floating game view
        GameFloatingViewManager.sendActionBroadcast(context, 3);
        cleanUpGameState();
    }

    public void closeHtml5Game(Context context) {
        GameFloatingViewManager.sendActionBroadcast(context, 3);
        // Zeroing processId before cleanup forces the web-view branch of cleanUpGameState, so no
        // process is killed for HTML5 games.
        processId = 0;
        cleanUpGameState();
    }

    /**
     * Clears the recorded game and URL, then either ends the game process or resets the web game.
     * The own-pid check keeps the app from killing itself when the id is its own. processId is set
     * back to 0 in the process branch.
     */
    public void cleanUpGameState() {
        if (currentGame != null) {
            setCurrentGame(null);
        }
        if (!StringUtils.isEmpty(currentUrl)) {
            setCurrentUrl(null);
        }
        if (processId > 0) {
            if (android.os.Process.myPid() != processId) {
                Logger.log2(TAG + " process:" + android.os.Process.myPid() + " has been shut down");
                android.os.Process.killProcess(processId);
            }
            processId = 0;
        } else {
            // With no game process, the HTML5 share info and the held game web view are released
            // instead.
            GameWebActivity.resetShareInfo();
            GameWebAppHandler.releaseGameView();
            Logger.log2(TAG + " Html5 GameWebView  has been clean");
        }
    }

    /**
     * Does nothing without a recorded game. A running floating service is told to come to the
     * front; otherwise the game screen is reopened from the cached applet.
     */
    public void resumeGameScreen(Context context) {
        if (currentGame != null) {
            boolean isServiceRunning = AppUtils.isServiceRunning(context, CustomFloatingViewService.class.getName());
            if (isServiceRunning) {
                // action 5 brings the floating game back to the front
                GameFloatingViewManager.sendActionBroadcast(context, 5);
            } else {
                CachedGame cachedGame = AppletFacade.getInstance().findApplet(currentGame.getGameId());
                // Returns without reopening when the applet is not cached or its unzip folder no
                // longer exists.
                if (cachedGame == null || cachedGame != null && !(new File(cachedGame.getUnzipFolder()).exists())) {
                    return;
                }
                Intent intent = GameScreenActivity.getGameIntent(ShanliaoApplication.getSharedContext(), currentGame);
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ShanliaoApplication.getSharedContext().startActivity(intent);
            }
        }
    }

    /**
     * Skips a null or finishing activity. With overlay permission, the floating service is started
     * for the recorded game. Without it, the permission dialog is shown, and cancelling it clears
     * share info and closes the Cocos game.
     */
    public void onActivityResumeGame(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (currentGame != null) {
            if (FloatWindowPermission.hasOverlayPermission(ShanliaoApplication.getSharedContext())) {
                if (currentGame != null) {
                    GameFloatingViewManager.startFloatingService(activity, currentGame);
                }
            } else {
                // 8193: request code of the overlay permission request
                FloatWindowPermission.showOverlayPermissionDialog(activity, 8193, new FloatWindowPermission.PermissionCallback() {
                            @Override
                            public void onCancel() {
                                GameScreenActivity.resetShareInfo();
                                if (activity != null) {
                                    GameManager.getInstance().closeCocosGame(activity);
                                }
                            }
                        }
                );
            }
        }
    }

    /** Called once the overlay permission has been granted, so the floating game can show now. */
    public void onOverlayGranted(Activity activity) {
        showFloatingGame(activity);
    }

    /** Shows the current game as a floating window when overlays are allowed. */
    public void showFloatingGame(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (currentGame != null && FloatWindowPermission.isOverlayAllowed(ShanliaoApplication.getSharedContext()) && currentGame != null) {
            GameFloatingViewManager.startFloatingService(activity, currentGame);
        }
    }

    private void setCurrentGame(SimpleGameInfo currentGame) {
        this.currentGame = currentGame;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /**
     * Checks for a conflicting game first, then fetches game info by id. The reply is handled on
     * the main thread and launches a game only when exactly one comes back; an error reply shows a
     * toast.
     */
    public void launchGameById(final Activity activity, final String gameId, final String launchParam) {
        if (!tryResumeGameById(activity, gameId)) {
            GameInfoByIdRequestData request = new GameInfoByIdRequestData(gameId, false, ClientType.GAME);
            AppletFacade.getInstance().requestGameInfo(response -> ThreadUtils.runOnMainThread(() -> {
                if (response.isSuccess()) {
                    List<GameInfo> list = ((GameAppletPluginListData) response).getGameList();
                    if (list != null && list.size() == 1) {
                        launchFromGameInfo(activity, list.get(0), launchParam);
                    }
                } else {
                    ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, response));
                }
            }), request);
        }
    }

    /**
     * Converts the server GameInfo into a SimpleGameInfo, marking whether the applet is already
     * present locally and passing the orientation as its numeric value.
     */
    private void launchFromGameInfo(Activity activity, GameInfo gameInfo, String launchParam) {
        launchGame(activity,
                new SimpleGameInfo(gameInfo.getAppId(), gameInfo.getGameName(), launchParam,
                        AppletFacade.getInstance().isAppletPresent(gameInfo.getAppId()), gameInfo.getGameType(),
                        gameInfo.getOrientationType().getValue(), gameInfo.getAppUrl(), gameInfo.getAppOutLink(),
                        gameInfo.getIcon()));
    }

    /**
     * A conflict found by tryResumeOrCheckGame ends here with the loading dialog dismissed.
     * Otherwise that call has already recorded the game as current before any activity starts.
     */
    public void launchGame(Activity activity, SimpleGameInfo gameInfo) {
        if (GameManager.getInstance().tryResumeOrCheckGame(activity, gameInfo)) {
            LoadingDialog.dismissInstance();
            return;
        }

        // Rejects a second launch within 1000 ms under the key "launchGame" and shows a wait
        // toast.
        if (!AppUtils.isKeyIntervalPassed(1000, "launchGame")) {
            ToastUtil.showToastResource(activity, R.string.game_is_launching_please_wait);
            LoadingDialog.dismissInstance();
            return;
        }

        // 处理悬浮窗播放
        AudioTalkBallController.getInstance().minimize();
        VideoTalkBallController.getInstance().minimize();

        //是否静音游戏背景音
        boolean muteGameMusic = AudioTalkBallController.getInstance().getAudioMode();

        // External HTML5 games (no app URL, an out link, type OUT_HTML5) open the out link in
        // GameWebActivity and return before the type switch; they need the X5 core ready.
        if (isOutHtml5Game(gameInfo)) {
            if (!com.dorlavo.im.splash.AppInitializer.x5CoreReady) {
                ToastUtil.showToastResource(activity, R.string.x5_is_not_inited);
                return;
            }

            Intent intent = new Intent(activity, GameWebActivity.class);
            String fullUrl = toFullGameUrl(gameInfo.getAppOutLink());
            gameInfo.setAppUrl(fullUrl);
            intent.putExtra("EXTRA_SIMPLE_GAME_INFO", gameInfo);
            intent.putExtra("IS_MUTE_GAME_BACKGROUND_MUSIC", muteGameMusic);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent, GameCenterActivity.REQUEST_CODE_GAME_WEB_ACTIVITY);
            // Lollipop and later use the fade animations; older versions slide in from the right.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.overridePendingTransition(R.anim.game_special_fade, R.anim.game_special_hide);
            } else {
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            return;
        }

        switch (gameInfo.getGameType()) {
            // Cocos games go to GameScreenActivity for a result, carrying the mute flag.
            case COCOS:
                LoadingDialog.dismissInstance();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = GameScreenActivity.getGameIntent(activity, gameInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IS_MUTE_GAME_BACKGROUND_MUSIC", muteGameMusic);
                    activity.startActivityForResult(intent, GameCenterActivity.REQUEST_CODE_GAME_SCREEN_ACTIVITY);
                    activity.overridePendingTransition(R.anim.game_special_fade, R.anim.game_special_hide);
                } else {
                    Intent intent = GameScreenActivity.getGameIntent(activity, gameInfo);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IS_MUTE_GAME_BACKGROUND_MUSIC", muteGameMusic);
                    activity.startActivityForResult(intent, GameCenterActivity.REQUEST_CODE_GAME_SCREEN_ACTIVITY);
                    activity.overridePendingTransition(R.anim.game_special_fade, R.anim.game_special_hide);
                }
                break;
            // Local HTML5 games, and OUT_HTML5 games that failed the external check above, load
            // index.html from the assets folder.
            case LOCAL_HTML5:
            case OUT_HTML5:
                if (!com.dorlavo.im.splash.AppInitializer.x5CoreReady) {
                    ToastUtil.showToastResource(activity, R.string.x5_is_not_inited);
                    return;
                }

                Intent intent = new Intent(activity, GameWebActivity.class);
                String basePath = getLocalIndexPath(gameInfo.getGameId());
                String indexPath = new File(basePath).exists() ? "file://" + basePath : basePath;
                gameInfo.setAppUrl(indexPath);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXTRA_SIMPLE_GAME_INFO", gameInfo);
                intent.putExtra("IS_MUTE_GAME_BACKGROUND_MUSIC", muteGameMusic);
                activity.startActivityForResult(intent, GameCenterActivity.REQUEST_CODE_GAME_WEB_ACTIVITY);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.overridePendingTransition(R.anim.game_special_fade, R.anim.game_special_hide);
                } else {
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
                break;
        }
    }

    private String toFullGameUrl(String src) {
        return NetUtils.isAbsoluteUrl(src) ? src : "http://" + src;
    }

    /**
     * Builds a non-cancelable auth dialog from the stored profile: its nickname, plus a URL made
     * of the fallback download host followed by the phone. Confirming continues with
     * requestUserInfo; declining reports code -99 with empty text through onText. A null context
     * shows nothing and never calls back.
     */
    private <T> void showAuthDialog(final Context context, final String appId, final ProgressCallback<T> callback) {
        if (context != null) {
            String appName = AppLauncher.getInstance().getAppInfo().getNickname();
            String url = ServerConfig.getInstance().selectUrls().getDownloadHosts().getFallbackUrl() + AppLauncher.getInstance().getAppInfo().getPhone();
            final GameAuthDialog dialog = new GameAuthDialog(context, url, appName);
            dialog.setMessage(context.getString(R.string.alertdialog_onlymessage_auth_info, appName));
            dialog.setCancelable(false);
            dialog.setPositiveListener((v) -> {
                requestUserInfo(appId, callback);
            });
            dialog.setNegativeListener((v) -> {
                callback.onText(-99, "");
            });
            dialog.show();
        }
    }

    /**
     * Requests the "userinfo" authorization. Result 0 passes the whole response to onResult
     * through an unchecked cast to T; any other code goes to onText with the response's string
     * form.
     */
    private <T> void requestUserInfo(final String appId, final ProgressCallback<T> callback) {
        AuthorizeRequest authorize = new AuthorizeRequest(appId, "userinfo", "");
        SendFacade.getInstance().send(authorize, new MessageListener() {
            @Override
            public void onMessage(BaseMessage response) {
                if (response.getResult() == 0) {
                    callback.onResult(0, (T) response);
                } else {
                    callback.onText(response.getResult(), response.toString());
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private <T> void handlePayRequest(final String payInfo, final ProgressCallback<T> callback) {
        try {
            JSONObject object = new JSONObject(payInfo);
            final String appId = object.getString("app_id");
            final String callbackUrl = object.getString("callback_url");
            final String option = object.getString("option");
            final String remark = object.optString("remark");
            // amount arrives as a string and must parse as a long, e.g. "100" becomes 100.
            final long amount = Long.parseLong(object.getString("amount"));
            MessageListener messageListener = new MessageListener() {
                @Override
                public void onMessage(BaseMessage response) {
                    String payResult = buildPayResultJson(appId, callbackUrl, option, remark, amount, response.getResult());
                    ((ProgressCallback) callback).onResult(0, (Object) payResult);
                }
            };
            MessageFacade.getInstance().sendTextMessage(messageListener, appId, callbackUrl, option, remark, amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Echoes the request fields plus resultCode; returns an empty string if building fails.
     */
    private String buildPayResultJson(String appId, String callbackUrl, String option, String remark, long amount, int resultCode) {
        String payResult = "";
        try {
            JSONObject object = new JSONObject();
            object.put("app_id", appId);
            object.put("callback_url", callbackUrl);
            object.put("option", option);
            object.put("remark", remark);
            object.put("amount", amount);
            object.put("resultCode", resultCode);
            payResult = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payResult;
    }

    /**
     * Both overloads apply the same test: no app URL, a non-empty out link and type OUT_HTML5.
     */
    public boolean isOutHtml5Game(GameInfo gameInfo) {
        return StringUtils.isEmpty(gameInfo.getAppUrl()) && !StringUtils.isEmpty(gameInfo.getAppOutLink()) && gameInfo.getGameType() == AppType.OUT_HTML5;
    }

    public boolean isOutHtml5Game(SimpleGameInfo gameInfo) {
        return StringUtils.isEmpty(gameInfo.getAppUrl()) && !StringUtils.isEmpty(gameInfo.getAppOutLink()) && gameInfo.getGameType() == AppType.OUT_HTML5;
    }

    /**
     * Joins the assets dir, app id, a separator and "web-mobile/index.html". For id "g1" that
     * gives <assets dir>g1/web-mobile/index.html, with nothing added between the assets dir and
     * the id.
     */
    public String getLocalIndexPath(final String appId) {
        StringBuilder sb = new StringBuilder();
        sb.append(CacheManager.getInstance().getAssetsDir()).append(appId).append(File.separator);
        sb.append("web-mobile/index.html");
        return sb.toString();
    }
}
