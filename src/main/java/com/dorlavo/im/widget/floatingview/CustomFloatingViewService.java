/*
 * Keeps a floating game icon on screen while a game is minimized and reacts to what happens to it.
 * onStartCommand stores the SimpleGameInfo from the intent. When no view exists yet, it registers
 * FloatReceiver and builds the view through startFloatingView, using a config read from default
 * SharedPreferences. Later starts and in-app broadcasts show, hide, pause or close the view. Taps
 * come back through onFloatClick, which relaunches the game, and onFloatClose, which ends the game
 * and stops the service. The gameInfo, floatingView and paused fields are shared by all these
 * paths.
 */
package com.dorlavo.im.widget.floatingview;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.lanvevo.facade.AppletFacade;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.control.VideoTalkBallController;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.game.GameScreenActivity;
import com.dorlavo.im.game.SimpleGameInfo;
import com.dorlavo.im.launch3.AccessCodeParams;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.myself.help.GameWebActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.io.File;

public class CustomFloatingViewService extends Service implements
        FloatingServiceCallback {

    private final static String TAG = CustomFloatingViewService.class.getName();

    /**
     * Null until startFloatingView runs, and null again after onDestroy; a non-null value makes
     * onStartCommand and the show broadcast reuse the view instead of building another window.
     */
    private GameFloatingViewManager floatingView;
    /**
     * Game the icon belongs to, replaced on every start that carries EXTRA_SIMPLE_GAME_INFO;
     * onFloatClick and the close broadcasts compare against it.
     */
    private SimpleGameInfo gameInfo;
    private FloatReceiver receiver;

    /**
     * Set by broadcast 6 and cleared by broadcast 7 or by any onStartCommand; while true only the
     * show broadcast is refused, and hide, close and click still act.
     */
    private boolean paused = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        int responseFlag;
        // a sticky restart delivers a null intent
        SimpleGameInfo initData = intent == null ? null
                : (SimpleGameInfo) intent.getParcelableExtra("EXTRA_SIMPLE_GAME_INFO");
        // Every start command lifts a pause, so later show broadcasts can make the view visible
        // again.
        paused = false;
        if (initData == null) {
            // Without game data there is nothing to show, so the service only stays alive and
            // keeps whatever state it already had.
            responseFlag = Service.START_STICKY;
        } else {
            gameInfo = initData;
            // Share info is blanked on each incoming game before it is stored.
            gameInfo.setShareInfo("");
            // A view already exists, so it gets the new game's icon and the manager decides its
            // visibility, rather than a second window being created.
            if (floatingView != null) {
                floatingView.setActiveImageUrl(gameInfo.getIconUrl());
                floatingView.updateVisibility();
                responseFlag = Service.START_STICKY;
            } else {
                // First view for this service instance: restore the talk balls, register the
                // receiver, then build the view only if GameFloatingViewManager allows it.
                AudioTalkBallController.getInstance().restoreSize();
                VideoTalkBallController.getInstance().restoreSize();
                registerFloatReceiver();
                if (GameFloatingViewManager.shouldShowFloatingView(CustomFloatingViewService.this)) {
                    startFloatingView();
                    // Only the path that actually created a view asks the system to redeliver this
                    // intent after a kill, so a restart gets the game data back; every other path
                    // returns START_STICKY.
                    responseFlag = Service.START_REDELIVER_INTENT;
                } else {
                    responseFlag = Service.START_STICKY;
                }
            }
        }
        return responseFlag;
    }

    /**
     * 启动FloatingView
     */
    private void startFloatingView() {
        // Requires gameInfo to be set already. If no WindowManager is returned, metrics keeps its
        // zero defaults, so createConfig's ratio-based position would use a width, height and
        // density of 0.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }

        // The service passes itself as the FloatingServiceCallback, so a tap or close on the view
        // lands in onFloatClick or onFloatClose.
        floatingView = new GameFloatingViewManager(CustomFloatingViewService.this, this);

        floatingView.setActiveImageUrl(gameInfo.getIconUrl());

        GameFloatingViewManager.FloatingViewConfig config = createConfig(metrics);
        floatingView.show(config);
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no later show broadcast can reach startFloatingView and
        // rebuild a view after the dismiss.
        unregisterFloatReceiver();
        if (floatingView != null) {
            floatingView.dismiss();
            floatingView = null;
        }
        Logger.log2(TAG + "FloatingView service has now is closing");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding returns no binder.
        return null;
    }

    @Override
    public void onFloatClose() {
        Logger.log2(TAG + " onClose ： intent.setAction : action close");
        // Tells the game screen to close itself, clears game state in GameManager, then stops;
        // stopSelf leads to onDestroy, which dismisses the view and drops the receiver.
        Intent floatCloseIntent = new Intent();
        floatCloseIntent.setAction(GameScreenActivity.INTENT_FORCE_CLOSE_ACTIVITY);
        sendBroadcast(floatCloseIntent);
        GameManager.getInstance().cleanUpGameState();
        stopSelf();
    }

    @Override
    public void onFloatClick() {
        // 启动游戏，浮窗消失
        synchronized (AccessCodeParams.class) {
            // Taps closer together than the 1000 interval passed to AppUtils are ignored, so a
            // double tap launches only once; the lock on AccessCodeParams.class also serializes
            // this with any other code locking that class.
            if (AppUtils.isThrottleIntervalPassed(1000)) {
                if (gameInfo == null) {
                    stopSelf();
                    return;
                }
                // A game that is no longer in the applet cache cannot be relaunched, so the
                // service stops instead.
                CachedGame cachedGame = AppletFacade.getInstance().findApplet(gameInfo.getGameId());
                if (cachedGame != null) {
                    File gameFile = new File(cachedGame.getUnzipFolder());
                    if (gameFile.exists()) {
                        // Unpacked folder present: a COCOS game hides the icon and minimizes the
                        // talk balls only when there is a top activity to launch from, while
                        // LOCAL_HTML5 hides and minimizes even if no launch happened.
                        if (gameInfo.getGameType() == AppType.COCOS) {
                            if (ViewMediaUtils.getTopActivity() != null) {
                                GameManager.getInstance().launchGame(ViewMediaUtils.getTopActivity(), gameInfo);
                                if (floatingView != null) {
                                    floatingView.hide();
                                }
                                AudioTalkBallController.getInstance().minimize();
                                VideoTalkBallController.getInstance().minimize();
                            }
                        } else if (gameInfo.getGameType() == AppType.LOCAL_HTML5){
                            // 启动游戏，浮窗消失
                            if (ViewMediaUtils.getTopActivity() != null) {
                                GameManager.getInstance().launchGame(ViewMediaUtils.getTopActivity(), gameInfo);
                            }
                            if (floatingView != null) {
                                floatingView.hide();
                            }
                            AudioTalkBallController.getInstance().minimize();
                            VideoTalkBallController.getInstance().minimize();
                        }
                    } else {
                        // Folder missing: only OUT_HTML5 games open, in GameWebActivity, and other
                        // types leave the icon as it is. NEW_TASK is needed because the start
                        // comes from the application context rather than an activity; the current
                        // audio mode is passed under IS_MUTE_GAME_BACKGROUND_MUSIC.
                        if (gameInfo.getGameType() == AppType.OUT_HTML5) {
                            Intent gameWebIntent = new Intent(ShanliaoApplication.getSharedContext(), GameWebActivity.class);
                            gameWebIntent.putExtra("EXTRA_SIMPLE_GAME_INFO", gameInfo);
                            gameWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            gameWebIntent.putExtra("IS_MUTE_GAME_BACKGROUND_MUSIC", AudioTalkBallController.getInstance().getAudioMode());
                            ShanliaoApplication.getSharedContext().startActivity(gameWebIntent);
                            if (floatingView != null) {
                                floatingView.hide();
                            }
                            AudioTalkBallController.getInstance().minimize();
                            VideoTalkBallController.getInstance().minimize();
                        }
                    }
                } else {
                    stopSelf();
                }
            }
        }
    }

    private void registerFloatReceiver() {
        // The null check keeps a second onStartCommand from registering a second receiver; on
        // Android 13 and up, RECEIVER_NOT_EXPORTED lets only broadcasts from inside the app reach
        // it.
        if (receiver == null) {
            IntentFilter floatIntent = new IntentFilter("com.dorlavo.im.widget.floatingview.service");
            floatIntent.setPriority(0);
            floatIntent.addCategory(Intent.CATEGORY_DEFAULT);
            receiver = new FloatReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, floatIntent, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, floatIntent);
            }
        }
    }

    private void unregisterFloatReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 封装View信息
     *
     * @param metrics DisplayMetrics
     * @return FloatingViewConfig
     */
    private GameFloatingViewManager.FloatingViewConfig createConfig(DisplayMetrics metrics) {
        // Settings missing from prefs keep the FloatingViewConfig field defaults.
        GameFloatingViewManager.FloatingViewConfig config = new GameFloatingViewManager.FloatingViewConfig();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        String shape = pref.getString("settings_shape", "");
        // Circle gives a ratio of 1.0 and Rectangle 1.4142; any other or missing shape leaves the
        // config's own ratio.
        if ("Circle".equals(shape)) {
            config.shapeRatio = 1.0F;
        } else if ("Rectangle".equals(shape)) {
            config.shapeRatio = 1.4142F;
        }

        config.overMargin = AppUtils.dpToPx(this, 12);

        config.gravity = Gravity.NO_GRAVITY;
        config.enableDrag = pref.getBoolean("settings_use_physics", true);

        // With saving on, the last stored position wins, and the config's initial values serve as
        // the fallback when nothing is saved yet.
        if (pref.getBoolean("settings_save_last_position", false)) {
            int defaultX = config.initialX;
            int defaultY = config.initialY;
            config.initialX = pref.getInt("last_position_x", defaultX);
            config.initialY = pref.getInt("last_position_y", defaultY);
        } else {
            String x = pref.getString("settings_init_x", "");
            String y = pref.getString("settings_init_y", "");
            if (!TextUtils.isEmpty(x) && !TextUtils.isEmpty(y)) {
                // Otherwise settings_init_x and settings_init_y are fractions of the screen size,
                // shifted back by an offset, and both must be set. Example: width 1080, density
                // 3.0 and x "0.5" give offset (int)(48 + 24) = 72 and initialX (int)(540 - 72) =
                // 468. A non-numeric string makes Float.parseFloat throw.
                final float density = metrics.density;
                final int offset = (int) (48.0F + 8.0F * density);
                final int maxX = metrics.widthPixels;
                final int maxY = metrics.heightPixels;
                config.initialX = (int) (maxX * Float.parseFloat(x) - offset);
                config.initialY = (int) (maxY * Float.parseFloat(y) - offset);
            }
        }

        config.animateInitialMove = pref.getBoolean("settings_animation",
                config.animateInitialMove);

        return config;
    }

    /**
     * Dispatches on EXTRA_ACTION_TYPE from 1 to 7; a missing extra reads as -1 and falls through
     * to default, doing nothing.
     */
    public class FloatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dorlavo.im.widget.floatingview.service".equals(intent.getAction())) {
                switch (intent.getIntExtra("EXTRA_ACTION_TYPE", -1)) {
                    case 2: // hide
                        Logger.log2(TAG + "FloatView ： receive broadcast : action hide");
                        if (floatingView != null) {
                            floatingView.hide();
                        }
                        AudioTalkBallController.getInstance().minimize();
                        VideoTalkBallController.getInstance().minimize();
                        break;
                    case 1: // show
                        // Showing needs both the manager's check and no pause; it reuses an
                        // existing view or builds one, then restores the talk balls.
                        if (GameFloatingViewManager.shouldShowFloatingView(context) && !paused) {
                            if (floatingView != null) {
                                floatingView.updateVisibility();
                            } else {
                                startFloatingView();
                            }
                            AudioTalkBallController.getInstance().restoreSize();
                            VideoTalkBallController.getInstance().restoreSize();
                        }
                        break;
                    case 3: // close
                        Logger.log2(TAG + "FloatView ： receive broadcast : action close");
                        // An empty id closes whatever game is showing; a non-empty id closes only
                        // when it matches the current game.
                        String currentGameId = intent.getStringExtra("EXTRA_CLOSE_ID");
                        if (StringUtils.isEmpty(currentGameId)) {
                            onFloatClose();
                        } else {
                            if (currentGameId.equals(gameInfo.getGameId())) {
                                onFloatClose();
                            }
                        }
                        break;
                    case 4: // app opened full screen
                        String gameId = intent.getStringExtra("EXTRA_APP_ID");
                        // Closes only for the current game; unlike case 3, an empty id does
                        // nothing here.
                        if (!StringUtils.isEmpty(gameId) && gameId.equals(gameInfo.getGameId())) {
                            onFloatClose();
                        }
                        break;
                    case 6: // pause
                        paused = true;
                        break;
                    case 7: // resume
                        paused = false;
                        break;
                    case 5: // click
                        onFloatClick();
                        break;
                    default:
                        break;
                }
            }
        }
    }



}
