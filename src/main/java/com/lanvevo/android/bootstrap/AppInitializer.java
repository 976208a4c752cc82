/*
 * Sets up the client at startup. initialize() sets the Android platform, applies any stored server
 * environment and records client info. It then registers a series of helper objects with the
 * EventFacade service, installs a ThreadUtils-backed scheduler in TaskDispatcher and installs a
 * DeviceIdProvider token source in TokenHolder. Most registration steps dispatch their object only
 * when the facade's matching has...() check is false. registerEventHandler, registerMessageModule,
 * registerLoggerModule, registerSettingsModule and registerBaseModuleCipher hand theirs over on
 * every call. ChatDataManager is then created, and the two config-side initialization calls run
 * last, after every registration step.
 */
package com.lanvevo.android.bootstrap;

import com.lanvevo.android.cache.CacheUtils.ActivityTracker;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.contact.ContactModuleProvider;
import com.lanvevo.android.crypto.AesStringEncryptor;
import com.lanvevo.android.crypto.Base64Codec;
import com.lanvevo.android.crypto.CipherService;
import com.lanvevo.android.crypto.GzipCodec;
import com.lanvevo.android.crypto.Md5Hasher;
import com.lanvevo.android.file.FileModuleProvider;
import com.lanvevo.android.net.socket.NioSocketFactory;
import com.lanvevo.android.request.RequestFactory;
import com.lanvevo.android.request.SyncModuleProvider;
import com.lanvevo.android.timer.TimerSchedulerFactory;
import com.lanvevo.android.util.DeviceIdProvider;
import com.lanvevo.android.util.EmojiStripper;
import com.lanvevo.android.util.PhoneFormatter;
import com.lanvevo.android.util.PhoneNumberParser;
import com.lanvevo.android.util.RandomIdProvider;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.facade.EventFacade;
import com.lanvevo.app.SessionState;
import com.alsara.lib.behind.client.datamodel.network.ServerEnvironment;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.executor.Scheduler;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.provider.TokenHolder;

public class AppInitializer {

    public static void initialize() {
        // The platform is set before anything is registered, and client info is stored only after
        // registerNetwork has applied the stored environment.
        SessionState.getInstance().setPlatform(DevicePlatform.ANDROID);
        registerNetwork();
        SessionState.getInstance().setClientInfo(ActivityTracker.INSTANCE.getClientInfo(ContextUtils.getSharedContext()));

        registerContactModule();
        registerUserModule();
        registerFileModule();
        registerBaseModule();
        registerPushModule();
        registerLocalDatabase();
        registerAccount();
        registerExecutor();
        registerMediaModule();
        registerSessionModule();
        registerStorage();
        registerSettingsModule();
        registerMessageModule();
        registerLoggerModule();
        registerEventHandler();
        registerBaseModuleCipher();
        registerSyncModule();

        // Creates the instance early
        ChatDataManager.getInstance();

        // The name is fully qualified because this class has the same simple name, AppInitializer,
        // as the config-side class.
        com.lanvevo.f.config.AppInitializer.initOnce();
        com.lanvevo.f.config.AppInitializer.initNetwork();
    }

    private static void registerEventHandler() {
        EventFacade r = EventFacade.getService();
        r.dispatch(new EmojiStripper());
    }

    private static void registerNetwork() {
        // A null result means nothing is stored, so ServerConfig keeps whatever network it already
        // has.
        ServerEnvironment t = AppPreferences.getNetworkType();
        if (t != null) {
            ServerConfig.getInstance().setNetwork(t);
        }
    }

    private static void registerExecutor() {
        // A dispatcher installed earlier is left in place; this one is set only when none is
        // installed.
        if (!TaskDispatcher.isInstalled()) {
            TaskDispatcher.setDispatcher(new Scheduler() {

                @Override
                public void cancel(Runnable runnable) {
                    ThreadUtils.removeCallbacks(runnable);
                }

                @Override
                public void postDelayed(Runnable runnable, long delayed) {
                    ThreadUtils.postDelayed(runnable, delayed);
                }

                @Override
                public void post(Runnable runnable) {
                    // post is a zero-delay postDelayed, so plain posts go through the same
                    // ThreadUtils queue that cancel removes from.
                    ThreadUtils.postDelayed(runnable, 0L);
                }
            });
        }
    }

    private static void registerAccount() {
        EventFacade r = getRegistry();
        // RandomIdProvider is dispatched only while hasNullText() returns false.
        if (!r.hasNullText()) {
            r.dispatch(new RandomIdProvider());
        }
    }

    private static void registerStorage() {
        // An existing token source is kept; DeviceIdProvider is installed only when hasToken() is
        // false.
        if (!TokenHolder.getInstance().hasToken()) {
            TokenHolder.getInstance().setToken(new DeviceIdProvider());
        }
    }

    /**
     * There is no guard here, so each call to initialize dispatches a new PhoneFormatter.
     */
    private static void registerMessageModule() {
        EventFacade r = getRegistry();
        r.dispatch(new PhoneFormatter());
    }

    private static void registerLoggerModule() {
        EventFacade r = getRegistry();
        r.dispatch(new PhoneNumberParser());
    }

    private static void registerLocalDatabase() {
        EventFacade r = getRegistry();
        if (!r.hasSchedulerProvider()) {
            r.dispatch(new TimerSchedulerFactory());
        }
    }

    /**
     * This is a thin alias for EventFacade.getService(); registerEventHandler calls that method
     * directly, with the same result.
     */
    private static EventFacade getRegistry() {
        return EventFacade.getService();
    }

    private static void registerBaseModule() {
        EventFacade r = getRegistry();
        if (!r.hasMapper()) {
            r.dispatch(new Md5Hasher());
        }
    }

    private static void registerSessionModule() {
        EventFacade r = getRegistry();
        if (!r.hasByteTransformer()) {
            r.dispatch(new GzipCodec());
        }
    }

    private static void registerPushModule() {
        EventFacade r = getRegistry();
        if (!r.hasCodec()) {
            r.dispatch(new Base64Codec());
        }
    }

    private static void registerFileModule() {
        EventFacade r = getRegistry();
        if (!r.hasListProvider()) {
            r.dispatch(new FileModuleProvider());
        }
    }

    private static void registerContactModule() {
        EventFacade r = getRegistry();
        if (!r.hasJsonFactory()) {
            r.dispatch(new ContactModuleProvider());
        }
    }

    private static void registerUserModule() {
        EventFacade r = getRegistry();
        if (!r.hasRequester()) {
            r.dispatch(new RequestFactory());
        }
    }

    private static void registerMediaModule() {
        EventFacade r = getRegistry();
        if (!r.hasConnectionFactory()) {
            r.dispatch(new NioSocketFactory());
        }
    }

    private static void registerSyncModule() {
        EventFacade r = getRegistry();
        if (!r.hasProvider()) {
            r.dispatch(new SyncModuleProvider());
        }
    }

    private static void registerSettingsModule() {
        EventFacade r = getRegistry();
        r.dispatch(new AesStringEncryptor());
    }

    /**
     * Unlike the other steps, this one is public, hands the CipherService to publish rather than
     * dispatch, and does no presence check.
     */
    public static void registerBaseModuleCipher() {
        EventFacade r = getRegistry();
        r.publish(new CipherService());
    }
}
