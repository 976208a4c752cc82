/*
 * Sets up each process when the application starts. Every process records the creating thread id
 * and application context and queues a TLS setup task. The main process ("com.dorlavo.im") also
 * tracks the activity stack, starts AppInitializer, hooks foreground and background changes and
 * server error codes, and configures the web framework and EmojiCompat. The process named
 * GameManager.emptyText only resets the game session. Foreground work waits in AppStateHandler
 * until AppInitializer.initCompleted, using a local broadcast to resume.
 */
package com.dorlavo.im.mainview;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;

import com.bumptech.glide.Glide;
import com.jalvivo.mh.webapp_extensions.WebApplication;
import com.jalvivo.mh.webapp_extensions.matisse.engine.impl.PicassoEngine;
import com.jalvivo.mh.webapps.webEngine.impl.DefaultWebEngine;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.util.HttpClientFactory;
import com.lanvevo.android.util.PluginHost;
import com.alsara.lib.app.status.AppStatus;
import com.alsara.lib.app.status.AppStatusHolder;
import com.alsara.lib.behind.client.event.dispatch.ListenerRegistry;
import com.alsara.lib.behind.client.socket.SocketLogger;
import com.alsara.lib.behind.client.request.base.BaseRequest;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.game.GameScreenActivity;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.launch2.StatusProxy;
import com.dorlavo.im.mainview.swipeback.ActivityStackManager;
import com.dorlavo.im.messagepush.PushManager;
import com.dorlavo.im.notification.NotificationHelper;
import com.dorlavo.im.service.MessageService;
import com.dorlavo.im.splash.AppInitializer;
import com.dorlavo.im.utils.AppForegroundMonitor;
import com.dorlavo.im.utils.AppForegroundTracker;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.virtual.LoginActivity;
import com.dorlavo.im.widget.floatingview.GameFloatingViewManager;
import com.lanvevo.f.sync.ConversationSyncManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ShanliaoApplication extends ContextUtils {

    /**
     * Set in onCreate; null before then.
     */
    public static Context context;

    /**
     * Created in onCreate, so addActivity and exit only work after it has run.
     */
    private static List<Activity> activityList;
    /**
     * Registered on foreground and unregistered on background, but only while init is incomplete.
     */
    private final BroadcastReceiver initConfigReceiver = new AppInitConfigurationCompleteBroadcastReceiver();
    /**
     * Only the main-process branch sets this; elsewhere getActivityLifecycleHelper returns null.
     */
    private ActivityStackManager lifecycleHelper;
    private AppForegroundTracker.AppStateListener appStateListener;

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // by the time onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Thread id of the thread that ran onCreate.
     */
    public static int Tid;

    @Override
    public void onCreate() {
        super.onCreate();
        Tid = android.os.Process.myTid();
        context = getApplicationContext();
        activityList = new ArrayList<>();

        // Handed to ChatCacheManager.runTask as a Cancelable; the task sets up TLS on the shared
        // HTTP client with the shared context.
        ChatCacheManager.getInstance().runTask(new Cancelable(){

            @Override
            public void execute() {
                PluginHost.urlEncode("\u987a");
                HttpClientFactory.getInstance().initTls(getSharedContext());
            }
        });

        // The process name picks which extra setup runs; any other process gets only the common
        // steps.
        final String curProcessName = getCurrentProcessName(this);
        if (StringUtils.equalsIgnoreCaseNullSafe(curProcessName, "com.dorlavo.im")) {
            lifecycleHelper = new ActivityStackManager();
            // Registered before AppInitializer starts, so activities created from then on are
            // pushed onto the stack.
            registerActivityLifecycleCallbacks(lifecycleHelper);
            AppInitializer.getInstance().start();
            StatusProxy.getInstance();
            registerAppStateListener();
            registerErrorHandler();

            // initialize gen web framework
            boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            // setDebug is always true; WebView debugging follows the manifest flag, e.g. flags
            // with FLAG_DEBUGGABLE set give a nonzero mask and turn it on.
            WebApplication.getInstance()
                    .init(this)
                    .setDebug(true)
                    .setWebEngine(new DefaultWebEngine())
                    .setWebViewDebug(debuggable)
                    .setImageEngine(new PicassoEngine());

            // emoji compat with the bundled font
            EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
            // With replace-all, EmojiCompat draws every emoji with the bundled font, not only the
            // ones the system font lacks.
            config.setReplaceAll(true);
            EmojiCompat.init(config);
        } else if (StringUtils.equalsIgnoreCaseNullSafe(curProcessName, GameManager.emptyText)) {
            GameManager.getInstance().resetSession();
        }
        // Runs in every process, after the branch.
        disableHiddenApiWarning();
    }

    /**
     * Two independent reflective steps, each in its own try so a failure in the first still lets
     * the second run; the second sets mHiddenApiWarningShown to true on the current ActivityThread
     * object.
     */
    private void disableHiddenApiWarning() {
        try {
            Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declared = cls.getDeclaredConstructor(String.class);
            declared.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerAppStateListener() {
        AppForegroundTracker appForegroundTracker = AppForegroundTracker.getInstance();
        appForegroundTracker.register(getApplication());
        appStateListener = new AppStateHandler();
        appForegroundTracker.addListener(appStateListener);
    }

    /**
     * 获取当前进程名称
     */
    private String getCurrentProcessName(Context context) {
        // Scans the running processes for this pid and returns null when none matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    public void onTerminate() {
        // Floating view action 3 is sent before game state cleanup; actions 1 and 2 are sent on
        // foreground and background.
        GameFloatingViewManager.sendActionBroadcast(this, 3);
        GameManager.getInstance().cleanUpGameState();
        super.onTerminate();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Requests a GC, then clears Glide's memory cache and trims MemoryCache.
        System.gc();
        Glide.get(this).clearMemory();
        MemoryCache.getInstance().trimCaches();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide receives the same trim level.
        Glide.get(this).trimMemory(level);
    }

    public ActivityStackManager getActivityLifecycleHelper() {
        return lifecycleHelper;
    }

    private void startMessagePush() {
        // Acts only on devices NotificationHelper reports unsupported: it clears push
        // notifications and cancels notification id 100.
        if (!NotificationHelper.getInstance().isSupportedDevice()) {
            PushManager.getInstance().clearNotification();
            NotificationHelper.getInstance().cancelNotification(100);
        }
    }

    private void registerErrorHandler() {
        // Only codes 3 and 2031 are handled. Code 3 marks the app offline and opens LoginActivity
        // from the tracked current activity with no transition animation; 2031 shows the
        // invalid-server toast.
        BaseRequest.setListener(errorCode -> {
            switch (errorCode) {
                case 3: {
                    AppForegroundMonitor.getInstance().goOffline();
                    Activity activity = lifecycleHelper.getCurrentActivity();
                    startActivity(LoginActivity.newIntent(activity));
                    activity.overridePendingTransition(0, 0);
                    break;
                }
                case 2031:
                    ToastUtil.showToastResource(this, R.string.invalid_server);
                    break;
            }
        });
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Until AppInitializer has finished, a foreground switch only waits for the init-complete
     * broadcast. The real foreground work then runs when that broadcast arrives.
     */
    public class AppStateHandler implements AppForegroundTracker.AppStateListener {

        @Override
        public void onBackground() {
            // Before init, background only undoes the receiver registration made by onForeground,
            // so the broadcast is not handled while in background.
            if (!AppInitializer.initCompleted) {
                LocalBroadcaster.getInstance().unregisterReceiver(initConfigReceiver);
            } else {
                SocketLogger.logInfo("did enter background");
                AppForegroundMonitor.getInstance().onEnterBackground();
                AppStatusHolder.setStatus(AppStatus.BACKGROUND);
                // ListenerRegistry gets onStart here and onStop in onForeground.
                ListenerRegistry.getInstance().onStart();
                GameFloatingViewManager.sendActionBroadcast(ContextUtils.getSharedContext(), 2);
            }
        }

        @Override
        public void onForeground() {
            if (!AppInitializer.initCompleted) {
                // Each foreground switch before init registers the receiver; its onReceive replays
                // onForeground.
                LocalBroadcaster.getInstance().registerReceiver(initConfigReceiver, new IntentFilter("APP_INIT_CONFIGURATION_COMPLETE"));
            } else {
                AppForegroundMonitor.getInstance().onEnterForeground();
                AppStatusHolder.setStatus(AppStatus.FOREGROUND);
                ListenerRegistry.getInstance().onStop();
                startMessagePush();
                ConversationSyncManager.getInstance().restoreFromStorage();
                // MessageService is started only when no instance exists, so repeated foreground
                // switches do not start it again.
                if (MessageService.getInstance() == null) {
                    MessageService.startService(getSharedContext());
                }
                // Floating view action 1 is skipped while GameScreenActivity is the top activity.
                if (!getTopActivityName(getSharedContext()).equals(GameScreenActivity.class.getName())) {
                    GameFloatingViewManager.sendActionBroadcast(ContextUtils.getSharedContext(), 1);
                }
            }
        }
    }

    /**
     * If initCompleted is still false when the broadcast arrives, the replayed onForeground just
     * registers this receiver again.
     */
    public class AppInitConfigurationCompleteBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null outside the main process and before registerAppStateListener runs.
            if (appStateListener != null) {
                appStateListener.onForeground();
            }
        }
    }
}
