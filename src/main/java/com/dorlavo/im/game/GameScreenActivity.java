/*
 * Hosts a Cocos2d-x game in an activity and answers the game's Lua requests for authorization,
 * payment, sharing, user data and closing. Lua calls arrive at the static commonFunction, and its
 * handlers reach the live activity through the static instance field. Each handler saves the Lua
 * function handle and later answers it on the GL thread through Cocos2dxLuaJavaBridge. Game
 * details arrive as a parcelable extra and are copied into CocosPlayClient's static fields, which
 * generateJson and handleAccessCode read back. Authorization, self-close and share state are
 * static, so they carry across activity instances. Lifecycle hooks drive a floating view through
 * broadcasts, and the close button, back key and self-close paths call prepareResult before
 * finishing.
 */
package com.dorlavo.im.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.SessionState;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.facade.SendFacade;
import com.lanvevo.f.o.a.b.b.b.accountbill.AuthorizeRequest;
import com.lanvevo.f.n.gameinfo.GameInfo;
import com.lanvevo.model.profile.AccountCredentials;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ScreenOrientation;
import com.alsara.lib.behind.client.provider.TokenHolder;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.launch3.AppLauncher;
import com.dorlavo.im.launch3.LaunchResult;
import com.dorlavo.im.chat.globalaudio.widget.GameLoadingView;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.wallet.crypto.PasswordEncryptor;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.floatingview.GameFloatingViewManager;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.CocosPlayClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GameScreenActivity  extends Cocos2dxActivity implements GameLoadingView.OnLoadingListener {

    /**
     * Set in onCreate and cleared in onDestroy. The static bridge methods dereference it directly,
     * so they work only while an activity is alive.
     */
    private static GameScreenActivity instance;

    public static final int REQUEST_CODE_TRADING = 1;

    private static final String logTag = GameScreenActivity.class.getSimpleName();

    /**
     * Action of the broadcast that closes the game from outside. The same string is used as the
     * first action in the receiver's filter.
     */
    public static String INTENT_FORCE_CLOSE_ACTIVITY = "yx.parrot.im.game.GameScreenActivity.force_close";

    private ForceCloseReceiver closeReceiver;

    /**
     * Queues floating-view work from onStop and onStart so that it runs after those callbacks
     * return. It is created with the activity, on the thread that builds the activity.
     */
    private final WeakContextHandler handler = new WeakContextHandler(this);

    /**
     * Loading overlay shown until the game page is ready. onCreate calls startLoading on it right
     * after super.onCreate, so initView must already have created it by then.
     */
    private GameLoadingView floatView;

    private SimpleGameInfo gameInfo;

    /**
     * Starts true. It is set to false when the user refuses authorization (code -99) and back to
     * true in handleAccessCode. It gates the onStop and onStart floating broadcasts and the extras
     * written by prepareResult.
     */
    private static boolean authorized = true;

    /**
     * Lua function handle for the pending auth, recharge or withdraw request. There is one slot,
     * so a new request overwrites the handle of one that has not yet been answered.
     */
    private int currentListener;

    /**
     * Pay parameters of the last recharge or withdraw. onActivityResult echoes them back when the
     * trading screen returns no data.
     */
    private String payInfo;

    /**
     * Lua handle for user-info requests. It is never released, so onReadyLoadPage can call it
     * again once the page has loaded.
     */
    private static int luaCallbackId;

    /**
     * True while a share or trade screen covers the game, so onStop does not start the floating
     * view. onResume clears it.
     */
    private boolean sharing = false;

    /**
     * Share details saved by storeShareInfo and read by the share button. They are static, so they
     * survive a new activity until resetShareInfo empties them.
     */
    private static String shareAppId;
    private static String shareText;
    private static String shareExtra;
    private static String shareClickInfo;

    /**
     * Last measured height of the game frame, with -1 meaning not yet measured. Because it is
     * static, the comparison in checkNavigationBarChange also spans activity instances.
     */
    public static int preLayoutHeight = -1;

    /**
     * Marks that the game closed itself or that authorization was refused. prepareResult reports
     * it to the caller, and onResume resets it.
     */
    private static boolean endedBySelf;

    private boolean muteBackgroundMusic = false;
    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent. gameInfo is not read again here, because initIntent
        // runs only from onCreate.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Effects volume saved at the moment of muting, so that unmuting can restore it.
     */
    private float effectsVolume;

    /**
     * Besides building the intent, this fills the CocosPlayClient statics right away, before the
     * activity starts. initIntent writes them again from the extra.
     */
    public static Intent getGameIntent(Context context, SimpleGameInfo gameInfo) {
        Intent gameIntent = new Intent(context, GameScreenActivity.class);
        gameIntent.putExtra("EXTRA_SIMPLE_GAME_INFO", gameInfo);
        CocosPlayClient.gameId = gameInfo.getGameId();
        CocosPlayClient.shareInfo = gameInfo.getShareInfo();
        CocosPlayClient.sIsAppAuthorized = gameInfo.isAutoAuth();
        return gameIntent;
    }

    @Override
    protected void setOrientation() {
        // An orientation of 0 or the PORTRAIT value gives portrait, and any other value gives
        // landscape. Landscape is requested only when it is not already set, to avoid asking again
        // for an orientation already in force.
        if (gameInfo.getGameOrientation() == 0 || gameInfo.getGameOrientation() == ScreenOrientation.PORTRAIT.getValue()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Logger.log2(logTag + " setOrientation portrait");
        } else {
            if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                Logger.log2(logTag + " setOrientation landscape");

            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme must be set before super.onCreate inflates any views. initIntent also runs
        // first, so gameInfo is filled before the base class setup uses it.
        setTheme(R.style.AppGameTheme);
        initIntent();
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // instance is assigned only after super.onCreate, so static bridge calls made during the
        // base setup would still see the previous value.
        instance = this;
        registerCloseReceiver();
        floatView.startLoading(gameInfo.getGameId(),gameInfo.getIconUrl(),gameInfo.getAppName(),gameInfo.getShareInfo());
    }

    @Override
    protected void initView() {
        // The overlay is clickable, so it takes touches and keeps them from reaching the game
        // beneath it while it loads.
        floatView = new GameLoadingView(this);
        floatView.setOnLoadingListener(this);
        floatView.setClickable(true);
        floatView.setVisibility(View.VISIBLE);
        mFrameLayout.addView(floatView);
    }


    /**
     * Setting the three fields that shareGame checks to empty makes the share button do nothing
     * until storeShareInfo runs again.
     */
    public static void resetShareInfo() {
        shareText = "";
        shareAppId = "";
        shareExtra = "";
        shareClickInfo = "";
    }


    @Override
    protected void addControlButton() {
        // Share and close controls are pinned top-end with margins of 7dp and 8dp. Close writes
        // the result intent before finishing, so the caller receives the process id and the
        // self-close flag.
        View buttons = LayoutInflater.from(this).inflate(R.layout.layout_game_control, null, false);
        View share = buttons.findViewById(R.id.iv_share_game);
        View close = buttons.findViewById(R.id.iv_close_game);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = AppUtils.dpToPx(this, 7.0F);
        params.rightMargin = AppUtils.dpToPx(this, 8.0F);
        params.gravity = Gravity.END | Gravity.TOP;
        share.setOnClickListener(v -> shareGame());
        close.setOnClickListener(v -> {
            instance.prepareResult();
            finish();
        });
        mFrameLayout.addView(buttons,params);
    }

    /**
     * One receiver handles force close, the authorization result and the music toggle. From API 33
     * it is registered as not exported. Earlier versions instead require the sender to hold a
     * package-specific permission. The null check prevents registering twice.
     */
    private void registerCloseReceiver() {
        if (closeReceiver == null) {
            IntentFilter intentFilter = new IntentFilter(INTENT_FORCE_CLOSE_ACTIVITY);
            intentFilter.addAction("APP_TASK_REQUST_POST_AUTH_INFO");
            intentFilter.addAction("ENABLE_GAME_BACKGROUND_MUSIC");
            intentFilter.setPriority(0);
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            closeReceiver = new ForceCloseReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(closeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(closeReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }
    }

    private void unregisterCloseReceiver() {
        // Unregisters only when a receiver was registered, since unregistering an unknown receiver
        // throws.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }


    private void initIntent() {
        SimpleGameInfo simpleGameInfo = (SimpleGameInfo)getIntent().getParcelableExtra("EXTRA_SIMPLE_GAME_INFO");
        // With no extra and no earlier gameInfo, the activity shows a no-network toast and
        // finishes after 1 second. If the extra is missing but gameInfo is already set, the old
        // game data is kept.
        if ((simpleGameInfo == null) && (this.gameInfo == null)) {
            ToastUtil.showToast(this, getString(R.string.no_network_connected));
            ThreadUtils.postDelayed(() -> finish(), 1000L);
        } else {
            if (simpleGameInfo != null) {
                this.gameInfo = simpleGameInfo;
            }
            // The mute flag is read here and applied later, in onReadyLoadPage, once the game has
            // loaded.
            muteBackgroundMusic = getIntent().getBooleanExtra("IS_MUTE_GAME_BACKGROUND_MUSIC",false);
            Logger.log2(" GameMuteMusic GameScreenActivity  initIntent isMuteBackgroundMusic = " + muteBackgroundMusic);
            CocosPlayClient.gameId = this.gameInfo.getGameId();
            CocosPlayClient.sIsAppAuthorized = this.gameInfo.isAutoAuth();
            CocosPlayClient.shareInfo = this.gameInfo.getShareInfo();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.log2(logTag + "onDestroy : activity is closing");
        super.onDestroy();
        unregisterCloseReceiver();
        // The overlay is removed and released only if it is still attached. floatView is then set
        // to null, so the delayed hide task skips it.
        if (floatView != null && floatView.getParent() != null && mFrameLayout != null) {
            mFrameLayout.removeView(floatView);
            floatView.release();
            floatView = null;
        }
        instance = null;
    }


    /**
     * May be called from a non-UI thread, such as Lua through gameEndBySelf. The work is posted to
     * the UI thread, where the result is written before onBackPressed closes the activity.
     */
    public static void gameWindowClose() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.prepareResult();
                instance.onBackPressed();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back writes the result and finishes, and the key event is still passed to super
            // afterwards.
            case KeyEvent.KEYCODE_BACK:
                instance.prepareResult();
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A successful result reads the trading code (default -1) and the order data from the
            // extras. A failure with no data echoes the stored payInfo with code -99. For example,
            // payInfo {"id":"a"} becomes {"id":"a","resultCode":-99}. The JSON is then sent to the
            // Lua listener once, after which the listener is released.
            case REQUEST_CODE_TRADING:
                String resultString;
                if (resultCode == Activity.RESULT_OK) {
                    int tradingCode = data.getIntExtra("EXTRA_TRADING_RESULT", -1);
                    String orderData = data.getStringExtra("EXTRA_ORDER_DATA");
                    resultString = buildResultJson(orderData, "resultCode", tradingCode);
                } else {
                    if (data == null) {
                        resultString = buildResultJson(instance.payInfo, "resultCode", -99);
                    } else {
                        int tradingCode = data.getIntExtra("EXTRA_TRADING_RESULT", -1);
                        String orderData = data.getStringExtra("EXTRA_ORDER_DATA");
                        resultString = buildResultJson(orderData, "resultCode", tradingCode);
                    }
                }
                String json = resultString;
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(instance.currentListener, json);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(instance.currentListener);
                    }
                });
                break;
        }
    }

    /**
     * Parses orderData as an object, or starts an empty one, and adds key with value. If orderData
     * is not valid JSON the result is "". For example, an empty orderData with resultCode 0 gives
     * {"resultCode":0}.
     */
    private String buildResultJson(String orderData, String key, Object value) {
        String result = "";
        try {
            JSONObject root;
            if (!StringUtils.isEmpty(orderData)) {
                root = new JSONObject(orderData);
            } else {
                root = new JSONObject();
            }
            root.put(key, value);
            result = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Entry point that Lua calls by function name. appId is read from params for every call. An
     * empty or unknown name does nothing and leaves the listener unanswered.
     */
    public static void commonFunction(String functionName, String params, String paramsExtra, int listener) {
        String appId = GameJsonUtil.getJsonField(params, "appId");
        if (!StringUtils.isEmpty(functionName)) {
            Logger.log2(logTag + " commonFunction  methodName = " + functionName + " jsonParam " + params);
            switch (functionName) {
                case "gameAuth":
                    gameAuth(appId, listener);
                    break;
                case "gameShare":
                    String shareText = GameJsonUtil.getJsonField(params, "shareText");
                    String clickInfo = GameJsonUtil.getJsonField(params, "clickInfo");
                    gameShare(appId, shareText, clickInfo, listener);
                    break;
                case "gameRecharge":
                    String payInfo = GameJsonUtil.getJsonField(params, "payInfo");
                    String tunnel = GameJsonUtil.getJsonField(params, "tunnel");
                    gameRecharge(appId, payInfo, tunnel, listener);
                    break;
                case "gameWithDraw":
                    String payInfoWithdraw = GameJsonUtil.getJsonField(params, "payInfo");
                    gameWithdraw(appId, payInfoWithdraw, listener);
                    break;
                case "getCurrentLoginUserInfo":
                    getCurrentLoginUserInfo(appId, listener);
                    break;
                case "storeShareInfo":
                    String shareText1 = GameJsonUtil.getJsonField(params, "shareText");
                    String clickInfo1 = GameJsonUtil.getJsonField(params, "clickInfo");
                    storeShareInfo(appId, shareText1, clickInfo1, listener);
                    break;
                case "onGameNetworkDisconnect":
                    onGameNetworkDisconnect();
                    break;
                case "closeGame":
                    gameEndBySelf();
                    break;
                default:
                break;
            }

        }
    }

    /**
     * Sends an authorize request with scope "userinfo". Result 0 passes the reply message, cast to
     * T, to onResult. Any other code goes to onText together with the message text.
     */
    private static <T> void requestAccessCode(String appId, ProgressCallback<T> callback) {
        AuthorizeRequest request = new AuthorizeRequest(appId, "userinfo", "");
        SendFacade.getInstance().send(request, new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.getResult() == 0) {
                    callback.onResult(0, (T)message);
                } else {
                    callback.onText(message.getResult(), message.toString());
                }
            }
        });
    }

    /**
     * Stores the listener and sets up AppLauncher before logging in. On success the access code is
     * handed to handleAccessCode, with the encrypted user id as state. A -99 failure means
     * authorization was refused: it reports the error, marks a self-close and finishes. Other
     * failures only report the code to Lua.
     */
    public static void gameAuth(String appId, int listener) {
        Logger.log2("gameAuth appId: " + appId  + " listener: " + listener);
        instance.currentListener = listener;
        AppLauncher.getInstance().setLaunchType(0);
        AppLauncher.getInstance().setAppId(appId);
        ProgressCallback<AccountCredentials> callback = new ProgressCallback<AccountCredentials>() {
            @Override
            public void onResult(int tag, AccountCredentials credentials) {
                // The message of the LaunchResult built from the credentials becomes the access
                // code that is sent to Lua.
                LaunchResult result = new LaunchResult(credentials.getResult(), credentials.getAccountName(), credentials.getPassword());
                instance.handleAccessCode(result.getMessage(), credentials.getResult(), PasswordEncryptor.encrypt(String.valueOf(ChatHistoryStore.getInstance().getUserId())));
            }

            @Override
            public void onText(int tag, String text) {
                if (tag == -99) {
                    authorized = false;
                    instance.sendAuthErrorMessage(-99);
                    endedBySelf = true;
                    instance.prepareResult();
                    instance.finish();
                } else {
                    instance.sendAuthErrorMessage(tag);
                }
            }
        };
        GameManager.getInstance().loginAndLaunch(instance, appId, callback);
    }

    /**
     * Calls within 1 second of the last one are dropped without any reply to Lua. When offline, it
     * shows a toast and returns, also without a reply. sharing is set before the trade starts, so
     * the onStop that follows does not bring up the floating view.
     */
    public static void gameRecharge(String appId, String payParam, String tunnel, int listener) {
        Logger.log2("gameRecharge appId: " + appId + " payInfo: " + payParam + " listener: " + listener);
        if (AppUtils.isCallerIntervalPassed(1000L)){
            if (!NetworkUtils.isNetworkConnected()) {
                ToastUtil.showToast(instance, instance.getString(R.string.no_network_connected));
                return;
            }
            instance.currentListener = listener;
            instance.payInfo = payParam;
            instance.sharing = true;
            GameFloatingViewManager.sendToggleBroadcast(instance, false);
            GameManager.getInstance().startSharingTrade(instance, appId, payParam, tunnel);
        }
    }

    /**
     * Here the network check comes before the 1-second throttle. The success text is passed to Lua
     * unchanged, while failures are sent as a {"code":...} object.
     */
    public static void gameWithdraw(String appId, String payInfo, int listener) {
        Logger.log2("gameWithdraw appId: " + appId  + " payInfo: " + payInfo + " listener: " + listener);

        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToast(instance, instance.getString(R.string.no_network_connected));
            return;
        }
        if (!AppUtils.isCallerIntervalPassed(1000L)) {
            return;
        }
        instance.currentListener = listener;
        instance.payInfo = payInfo;
        GameManager.getInstance().requestSharedLogin(appId, payInfo, new ProgressCallback() {
            @Override
            public void onResult(int tag, Object text) {
                handleResult(tag, (String)text);
            }
            // Delivers the reply on the calling thread rather than through runOnGLThread, then
            // releases the listener.
            public void handleResult(int code, String text) {

                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(instance.currentListener, text);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(instance.currentListener);
            }
            @Override
            public void onText(int tag, String text) {
                instance.sendAuthErrorMessage(tag);
            }
        });

    }

    /**
     * The JSON is built on the calling thread, and shareInfo is then cleared. Only the first reply
     * after a share carries its fields, and the replay in onReadyLoadPage gets the plain user
     * data.
     */
    public static void getCurrentLoginUserInfo(String appId, int listener) {
        Logger.log2("getCurrentLoginUserInfo appId: " + appId  + " listener: " + listener);
        luaCallbackId = listener;
        String json = generateJson(CocosPlayClient.shareInfo);

        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackId,json);
            }
        });
        CocosPlayClient.shareInfo = "";
    }

    /**
     * Starts from the shareInfo object when one is present, then adds userId, uuid and ip. The
     * user id is blank while the app is not authorized. If shareInfo is not valid JSON the result
     * is "". It is synchronized on the class because both the bridge calls and onReadyLoadPage use
     * it.
     */
    private static synchronized String generateJson(String shareInfo) {
        String json = "";
        String userId = PasswordEncryptor.encrypt(String.valueOf(ChatHistoryStore.getInstance().getUserId()));
        if (!CocosPlayClient.sIsAppAuthorized){
            userId = "";
        }

        try {
            JSONObject root;
            if (!StringUtils.isEmpty(shareInfo)) {
                root = new JSONObject(shareInfo);
            } else {
                root = new JSONObject();
            }

            root.put("userId", userId);
            root.put("uuid", TokenHolder.getInstance().getToken());
            root.put("ip", SessionState.getInstance().getIp());
            json = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.log2("generateJson jsonString = " + json);
        return json;
    }

    /**
     * Shares right away with the text it is given, throttled to one call per 500 ms. The extra
     * content comes from whatever storeShareInfo saved last. Lua gets no reply.
     */
    @Deprecated
    public static void gameShare(String appId, String shareContent, String clickActionInfo, int listener) {
        if(!AppUtils.isThrottleIntervalPassed(500L)) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToast(instance, instance.getString(R.string.no_network_connected));
            return;
        }
        ThreadUtils.post(() -> {
            instance.sharing = true;
            GameFloatingViewManager.sendToggleBroadcast(instance, false);
            GameManager.getInstance().shareGameToChat(instance, appId, shareContent, shareExtra, clickActionInfo);
        });
    }

    /**
     * Same as the five-argument form, with the extra content set to empty.
     */
    public static void storeShareInfo(String appId, String shareContent, String clickActionInfo, int listener) {
        Logger.log2(logTag + "storeShareInfo appId = " + appId + " text =  " + shareContent + " clickInfo = " + clickActionInfo);
        storeShareInfo(appId, shareContent, "", clickActionInfo, listener);
    }

    /**
     * Only stores the details. The share itself happens later, when the user taps the share
     * button.
     */
    public static void storeShareInfo(String appId, String shareContent, String content, String clickActionInfo, int listener) {
        Logger.log2(logTag + "storeShareInfo appId = " + appId + " text =  " + shareContent + " clickInfo = " + clickActionInfo);
        shareAppId = appId;
        shareText = shareContent;
        shareExtra = content;
        shareClickInfo = clickActionInfo;
    }

    /**
     * Runs when the share button is tapped, throttled to 500 ms. It does nothing when text, appId
     * and click info are all empty; the extra content is not checked.
     */
    private void shareGame() {
        if(!AppUtils.isThrottleIntervalPassed(500L)) {
            return;
        }
        if (StringUtils.isEmpty(shareText) && StringUtils.isEmpty(shareAppId) && StringUtils.isEmpty(shareClickInfo)) {
            Logger.log2(logTag + "未保存过分享信息，无法分享");
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToast(instance, instance.getString(R.string.no_network_connected));
            return;
        }

        ThreadUtils.post(() -> {
            sharing = true;
            GameFloatingViewManager.sendToggleBroadcast(instance, false);
            GameManager.getInstance().shareGameToChat(instance, shareAppId, shareText, shareExtra, shareClickInfo);
        });
    }


    @Override
    protected void onStop() {
        // When the game leaves the screen for reasons other than sharing, it shows the floating
        // entry. Message 0 starts the game service and message 1 sends floating action 1. After a
        // refusal nothing is shown, because authorized is false.
        if (authorized && sharing != true) {
            GameFloatingViewManager.sendToggleBroadcast(instance, true);
            handler.sendEmptyMessage(0);
            handler.sendEmptyMessage(1);
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        if (authorized) {
            // Coming back to the screen sends floating action 2 through the handler.
            handler.sendEmptyMessage(2);
        }
        super.onStart();
    }

    /**
     * The result code is always RESULT_CANCELED, and the caller tells outcomes apart by the
     * extras. The game info and the permission flag are added only while authorized.
     */
    private void prepareResult() {
        Intent intent = new Intent();
        if (authorized) {
            intent.putExtra("need_request_permission", true);
            intent.putExtra("EXTRA_SIMPLE_GAME_INFO", gameInfo);
        }
        intent.putExtra(GameManager.gamePidKey, android.os.Process.myPid());
        intent.putExtra(GameManager.endCocosResultKey, endedBySelf);

        setResult(RESULT_CANCELED, intent);
    }

    /**
     * Sends {"code":errCode} to the pending listener on the GL thread, then releases the listener
     * so it is answered only once.
     */
    public void sendAuthErrorMessage(int errCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(currentListener, jsonObject.toString());
                Cocos2dxLuaJavaBridge.releaseLuaFunction(currentListener);
            }
        });
    }


    /**
     * Maps message 0 to starting the game service, and messages 1 and 2 to floating-view actions.
     * If the context is gone, pending start messages are dropped.
     */
    class WeakContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        WeakContextHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context mContext = contextRef.get();
            if (mContext == null) {
                removeMessages(0);
            } else {
                switch (msg.what) {
                    case 0:
                        GameFloatingViewManager.startGameService(GameScreenActivity.this, gameInfo);
                        break;
                    case 1:
                        GameFloatingViewManager.sendActionBroadcast(mContext, 1);
                        break;
                    case 2:
                        GameFloatingViewManager.sendActionBroadcast(mContext, 2);
                        break;
                }
            }
        }
    }

    /**
     * Handles the three registered actions. Force close finishes the game only when this activity
     * is not the top one, and it clears the saved share info. An auth result of -99 means refusal,
     * 0 means success, and any other code is passed to Lua.
     */
    public class ForceCloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (INTENT_FORCE_CLOSE_ACTIVITY.equals(intent.getAction())) {
                Logger.log2("GameScreenActivity : receive force close broadcast !");
                if (!GameScreenActivity.class.getName().equals(ShanliaoApplication.getTopActivityName(GameScreenActivity.this))) {
                    resetShareInfo();
                    GameScreenActivity.this.finish();
                }
            } else if ("APP_TASK_REQUST_POST_AUTH_INFO".equals(intent.getAction())) {
                String accessCode = intent.getStringExtra("accessTokenCode");
                int errCode = intent.getIntExtra("code", -1);
                String state = intent.getStringExtra("state");
                switch (errCode) {
                    case -99:
                        authorized = false;
                        instance.sendAuthErrorMessage(-99);
                        endedBySelf = true;
                        instance.prepareResult();
                        instance.finish();
                        break;
                    case 0:
                        handleAccessCode(accessCode, errCode, state);
                        break;
                    default:
                        instance.sendAuthErrorMessage(errCode);
                        break;
                }
            } else if ("ENABLE_GAME_BACKGROUND_MUSIC".equals(intent.getAction())) {
                muteBackgroundMusic = intent.getBooleanExtra("IS_MUTE_GAME_BACKGROUND_MUSIC", false);
                setMusicMuted(muteBackgroundMusic);
            }
        }
    }


    @Override
    public void onClosePage() {
        ThreadUtils.post(() -> GameScreenActivity.gameEndBySelf());
    }

    @Override
    public void onReadyLoadPage(GameInfo gameInfo) {
        // Hides the overlay 1 second after loading starts, and calls onResume after 500 ms so its
        // flag resets and the navigation check run once the game is live. A user-info request made
        // before loading is answered again here, because luaCallbackId greater than 0 means Lua
        // has registered one.
        ThreadUtils.postDelayed(hideFloatViewTask, 1000L);
        realLoadGame();
        ThreadUtils.postDelayed(() -> onResume(), 500L);
        if(luaCallbackId > 0) {
            Logger.log2("kestrel  onResume \u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5\u00a5 getCurrentLoginUserInfoListener:" + luaCallbackId);
            String json = generateJson(CocosPlayClient.shareInfo);
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackId, json);
                }
            });
            CocosPlayClient.shareInfo = "";
        }
        setMusicMuted(muteBackgroundMusic);

    }

    public void onError(String errMsg) {
    }

    /**
     * Marks the app as authorized in this class, in CocosPlayClient and in the game info. A change
     * broadcast is sent only for code 0. Lua then gets the code, access code, state and encrypted
     * user id, and the listener is released.
     */
    private void handleAccessCode(String accessCode, int code, String state) {
        JSONObject accesssObj = new JSONObject();
        authorized = true;
        CocosPlayClient.sIsAppAuthorized = true;
        instance.gameInfo.setAutoAuth(true);
        if ((getContext() != null) && (code == 0)) {
            getContext().sendBroadcast(new Intent("APP_GRANT_AUTHORIZATION_CHANGE"));
        }

        try {
            accesssObj.put("code", code);
            accesssObj.put("accessTokenCode", accessCode);
            accesssObj.put("state", state);
            accesssObj.put("userId", PasswordEncryptor.encrypt(String.valueOf(ChatHistoryStore.getInstance().getUserId())));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger.log2("requestAccessCode code: " + code + " activity.currentListener " + instance.currentListener);
        runOnGLThread(() -> {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(instance.currentListener, accesssObj.toString());
            Cocos2dxLuaJavaBridge.releaseLuaFunction(instance.currentListener);
        });

        AppletFacade.getInstance().addGameClick(NoOpListener.getInstance(), 5, DevicePlatform.ANDROID, CocosPlayClient.gameId);
    }

    private void setMusicMuted(boolean muted){
        // Muting saves the current effects volume before setting it to zero and pauses the music.
        // Unmuting restores the saved volume and resumes the music.
        if(muted){
            effectsVolume = Cocos2dxHelper.getEffectsVolume();
            Cocos2dxHelper.setEffectsVolume(0.0f);
            Cocos2dxHelper.pauseBackgroundMusic();
        }else{
            Cocos2dxHelper.setEffectsVolume(effectsVolume);
            Cocos2dxHelper.resumeBackgroundMusic();
        }
        Logger.log2("GameMuteMusic GameScreenActivity enableBackgroundMusic enable = " + muted + " volumn = " + effectsVolume);
    }

    @Override
    protected void onResume() {
        // Coming back from a share or trade screen clears sharing so that later stops show the
        // floating view again. It also clears the self-close flag.
        super.onResume();
        sharing = false;
        endedBySelf = false;
        checkNavigationBarChange();
    }


    /**
     * After a 1-second delay the frame height is compared with the last one measured. A change
     * means the navigation bar switched, and a dialog that cannot be cancelled asks the user to
     * close and re-enter the game. The first run, at -1, only records the height.
     */
    private void checkNavigationBarChange() {
        Runnable checkLayout = new Runnable() {
            @Override
            public void run() {
                //如果发现两次测量的高度不一致,说明全面屏导航栏状态有切换行为
                int currentLayoutHeight = mFrameLayout.getHeight();

                // For example, 2340 last time and 2250 now shows the dialog, while two readings of
                // 2340 do nothing.
                if (preLayoutHeight != -1 && preLayoutHeight != currentLayoutHeight) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            GameScreenActivity.gameEndBySelf();
                        }
                    };

                    AlertDialog finishDialog = new AlertDialog.Builder(GameScreenActivity.this)
                            .setTitle("提示")
                            .setMessage("检测到您的导航栏有变化，为了保证游戏体验，请点击确定关闭游戏之后重新进入")
                            .setPositiveButton("确定", listener)
                            .setCancelable(false)
                            .create();
                    finishDialog.show();
                }

                preLayoutHeight = mFrameLayout.getHeight();
            }
        };
        new Handler().postDelayed(checkLayout, 1000L);
    }

    /**
     * Callable from any thread, since the dialog is built on the UI thread. Confirming it ends the
     * game as a self-close.
     */
    public static void onGameNetworkDisconnect() {
        Log.i("test","onNetworkDisconnect");
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                GameScreenActivity.gameEndBySelf();
            }
        };
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog finishDialog = new AlertDialog.Builder(GameScreenActivity.instance)
                        .setTitle("提示")
                        .setMessage("网络连接异常，请退出重进游戏")
                        .setPositiveButton("确定", listener)
                        .setCancelable(false)
                        .create();
                finishDialog.show();
            }
        });
    }

    /**
     * The flag is set before closing, so that prepareResult reports the close as self-initiated.
     */
    public static void gameEndBySelf() {
        endedBySelf = true;
        GameScreenActivity.gameWindowClose();
    }

    /**
     * Runs at most once, because floatViewHidden is kept inside this runnable. The null check
     * covers a run that comes after onDestroy.
     */
    private Runnable hideFloatViewTask = new Runnable() {
        private boolean floatViewHidden = false;

        @Override
        public void run() {
            if (floatView != null && !floatViewHidden) {
                floatView.setVisibility(View.GONE);
                floatViewHidden = true;
            }
        }
    };

}
