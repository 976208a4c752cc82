/*
 * Runs the app's startup sequence from start(), which wraps every step in one task handed to
 * ChatCacheManager. That task sets the view proxy creator, triggers the database upgrade, sets the
 * session language, creates the sound pool and converters, loads native libraries and starts the
 * X5 web kernel. It then sets initCompleted and sends the APP_INIT_CONFIGURATION_COMPLETE
 * broadcast on the main thread. The data part, initAppData, waits for the database: it runs inline
 * when no upgrade is pending or running. Otherwise this instance registers as an upgrade listener,
 * and onUpgradeDatabaseFinish later posts initAppData to the same ChatCacheManager.
 */
package com.dorlavo.im.splash;

import android.content.Intent;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.registry.ConverterRegistry;
import com.lanvevo.android.util.DatabaseUpgradeManager;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.audio.AudioSessionManager;
import com.lanvevo.f.connection.ConnectionManager;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.PresenceManager;
import com.lanvevo.app.SessionState;
import com.lanvevo.presenter.AppContext;
import com.tencent.smtt.sdk.QbSdk;
import com.alsara.lib.behind.client.provider.TokenHolder;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.channel.ChannelRefresher;
import com.dorlavo.im.chat.audio.VideoFrameConverter;
import com.dorlavo.im.chat.globalaudio.callback2.AudioCallbackFactory;
import com.dorlavo.im.chat.globalaudio.callback2.GroupAudioCallback;
import com.dorlavo.im.chat.globalaudio.callback2.PersonalAudioCallback;
import com.dorlavo.im.chat.globalaudio.manager.CallManager;
import com.dorlavo.im.chat.securedchat.RandomLongGenerator;
import com.dorlavo.im.chat.sound.RecordSoundPlayer;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.login.CountryList;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.service.MessageService;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.AndroidViewProxyCreator;
import com.dorlavo.im.utils.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppInitializer implements DatabaseUpgradeManager.UpgradeListener {

    /**
     * Set to true on the main thread after the last step of start() has been reached. It does not
     * wait for initAppData when that is deferred behind a database upgrade.
     */
    public static boolean initCompleted = false;
    /**
     * Holds the value passed to the X5 onViewInitFinished callback. It stays false until that
     * callback fires, and also stays false when the kernel failed to load.
     */
    public static boolean x5CoreReady = false;

    /**
     * Returns the holder's single instance, which the JVM creates on the first call under its
     * class-initialization rules.
     */
    public static AppInitializer getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 执行初始化
     */
    public void start() {

        // Every step below sits in one Runnable given to postImmediately, so the steps run in this
        // order within that task.
        ChatCacheManager.getInstance().postImmediately(() -> {
            AppContext.getInstance().setGateway(new AndroidViewProxyCreator());//android view代理创建器

            // The upgrade is triggered before the needsUpgrade/isUpgrading check below. That way
            // the check sees whether it is still pending or in progress.
            DatabaseUpgradeManager.getInstance().upgrade();

            SessionState.getInstance().setLanguage(LanguagePrefs.getResolvedLanguage());

            // Called only to create the singleton early; the returned instance is discarded, as is
            // the boolean from isSyncEnabled below.
            CountryList.getInstance();

            RecordSoundPlayer.initSoundPool();

            PresenceManager.getInstance().isSyncEnabled();

            ConverterRegistry.getInstance().register(new VideoFrameConverter());

            ConverterRegistry.getInstance().register(new RandomLongGenerator());


            // Only when neither an upgrade is needed nor one is running does initAppData run
            // inside this task. Otherwise this instance becomes a listener and the data init waits
            // for onUpgradeDatabaseFinish. In both cases the rest of start() continues without
            // waiting.
            if (!DatabaseUpgradeManager.getInstance().needsUpgrade() &&
                    !DatabaseUpgradeManager.getInstance().isUpgrading()) {
                initAppData();
            } else {
                DatabaseUpgradeManager.getInstance().addListener(this);
            }

            // Runs whichever upgrade branch was taken.
            ChannelRefresher.getInstance().refreshChannels();

            // Libraries are loaded by name. A missing one throws UnsatisfiedLinkError, which ends
            // this task before the X5 init and the completion broadcast.
            System.loadLibrary("jniimages");
            System.loadLibrary("jniaudio");
            hideApiWarning();

            initX5Kernel();

            // Posted last, so receivers of the broadcast run after initX5Environment has been
            // called, but not necessarily after its callbacks have fired.
            ThreadUtils.runOnMainThread(() -> {
                initCompleted = true;
                //程序初始化完毕发消息
                Intent intent = new Intent();
                intent.setAction("APP_INIT_CONFIGURATION_COMPLETE");
                LocalBroadcaster.getInstance().sendBroadcast(intent);
            });

        });
    }

    /**
     * Unregisters first so that a later finish event cannot run initAppData a second time. It then
     * posts the deferred data init to the same ChatCacheManager that start() uses.
     */
    @Override
    public void onUpgradeDatabaseFinish() {
        DatabaseUpgradeManager.getInstance().removeListener(this);

        ChatCacheManager.getInstance().postImmediately(() -> {
            initAppData();
        });
    }

    /**
     * Needs an up-to-date database. The order is: connection manager, the two library
     * initializers, message service, call manager, global audio, then the one-time install report.
     */
    private void initAppData() {
        ConnectionManager.getInstance();
        com.lanvevo.android.bootstrap.AppInitializer.initialize();
        com.lanvevo.f.config.AppInitializer.startServices();

        MessageService.startService(ShanliaoApplication.getSharedContext());
        CallManager.getInstance();
        initGlobalAudio();

        refreshSelfProfile();
    }

    /**
     * Makes the audio callback factory the AppContext connector and copies the token TokenHolder
     * holds at this moment into AppContext. It then sets the personal and group audio listeners.
     */
    private void initGlobalAudio() {
        AppContext.getInstance().setConnector(new AudioCallbackFactory());
        AppContext.setToken(TokenHolder.getInstance().getToken());
        AudioSessionManager.getInstance().setListeners(new PersonalAudioCallback(), new GroupAudioCallback());
    }

    /**
     * Reports the install at most until it succeeds. The flag is set only on a successful
     * startSearch result, so a failed attempt is tried again the next time initAppData runs.
     */
    private void refreshSelfProfile() {
        if (!AppPreferences.isUploadInstall()) {
            String channelId = AppUtils.getChannelId();

            AccountFacade.getService().startSearch(result -> {
                if (result.isSuccess()) {
                    AppPreferences.setUploadInstall();
                }
            }, channelId);
        }
    }

    /**
     * 取消隐藏api的弹窗
     */
    private void hideApiWarning() {
        // Only looks up the PackageParser$Package constructor that takes a String and makes it
        // accessible. Any failure is printed and ignored.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Gets the current ActivityThread from its static method and sets its
        // mHiddenApiWarningShown field to true. Every exception here is swallowed, so where the
        // class or field is absent nothing happens.
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }

    private void initX5Kernel() {
        // Both callbacks only record and log: onViewInitFinished stores the load result in
        // x5CoreReady, and onCoreInitFinished just logs.
        QbSdk.PreInitCallback initCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean loaded) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功
                x5CoreReady = loaded;
                Logger.log2("AppInitStart  load X5 Kernel onViewInitFinished is " + loaded);
            }

            @Override
            public void onCoreInitFinished() {
                Logger.log2("AppInitStart  load X5 Kernel onCoreInitFinished ");
            }
        };

        // Asks QbSdk to init X5 on the first run and lets the kernel download on networks other
        // than Wi-Fi, before the environment init starts.
        QbSdk.setNeedInitX5FirstTime(true);
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(ShanliaoApplication.getSharedContext(), initCallback);
    }

    /**
     * Holder idiom: instance is built when this class is first loaded, on the first getInstance()
     * call.
     */
    private static class InstanceHolder {
        public static final AppInitializer instance = new AppInitializer();
    }
}
