/*
 * Signs the user out, either from a visible activity or from background code. Both paths run
 * clearUserData to drop notifications, push registration, queued outgoing messages and session
 * flags. Both then close the connection and refresh account caches on the ChatCacheManager thread.
 * The activity path starts the login screen itself and finishes the caller. The background path
 * also clears the encrypted tables, then on the main thread closes all activities and reopens
 * login only if the app is in the foreground.
 */
package com.dorlavo.im.utils;

import android.app.Activity;
import android.content.Intent;

import com.lanvevo.android.bootstrap.EncryptedKeyStore;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.EncryptedStorageDatabase;
import com.lanvevo.android.cache.SendBoxDatabase;
import com.lanvevo.android.cache.UserSession;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.f.connection.ConnectionManager;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.messagepush.PushManager;
import com.dorlavo.im.notification.NotificationHelper;
import com.dorlavo.im.virtual.LoginActivity;
import com.dorlavo.im.widget.floatingview.GameFloatingViewManager;

public class LogoutHelper {

    static void restartApp() {
        relaunchLoginScreen();
    }

    /**
     * Any exception stops the remaining steps and is only printed, so the login screen may not
     * open if an earlier call fails.
     */
    public static void logout(Activity activity) {
        try {
            clearUserData();
            LocalBroadcaster.getInstance().sendBroadcast(new Intent("ACTION_KILL_APP_MAINTAB"));
            Intent intent = LoginActivity.newIntent(ShanliaoApplication.getSharedContext());
            // CLEAR_TOP drops activities above an existing login screen in the task instead of
            // stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ChatState.sending.set(false);
            // The socket logged in as this account is closed (the next login connects anew) and
            // the caches emptied, as logoutInBackground does; the account's tables stay.
            ChatCacheManager.getInstance().postImmediately(() -> {
                ConnectionManager.getInstance().close();
                AccountFacade.getService().refreshCaches();
            });
            GameFloatingViewManager.sendActionBroadcast(activity, 3);
            PushManager.getInstance().clearNotification();
            PushManager.getInstance().unRegisterPush();
            GameManager.getInstance().cleanUpGameState();
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps run in sequence inside one try, so a failure skips every later step, including
     * both flag writes. Only the exception's message is logged.
     */
    public static void clearUserData() {
        try {
            NotificationHelper.getInstance().cancelAll();
            PushManager.getInstance().clearNotification();
            PushManager.getInstance().unRegisterPush();
            SendBoxDatabase.getInstance().deleteAll();
            setMessageCacheEnabled(false);
            setFileCacheEnabled(false);
            EncryptedKeyStore.getInstance().saveKey(new byte[0]);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * Writes the need-logout preference in AppPreferences; clearUserData passes false.
     */
    public static void setMessageCacheEnabled(boolean isEnabled) {
        AppPreferences.setNeedLogout(isEnabled);
    }

    /**
     * Writes UserSession's logged-in flag, which logoutInBackground checks; clearUserData passes
     * false.
     */
    public static void setFileCacheEnabled(boolean isEnabled) {
        UserSession.setLoggedIn(isEnabled);
    }

    public static void logoutInBackground() {
        // This check comes before clearUserData, which passes false to UserSession.setLoggedIn.
        if (UserSession.isLoggedIn()) {
            clearUserData();
            ChatCacheManager.getInstance().postImmediately(new Runnable() {
                @Override
                public void run() {
                    try {
                        ConnectionManager.getInstance().close();
                        AccountFacade.getService().clearErrorMessage();
                        AccountFacade.getService().refreshCaches();
                        final EncryptedStorageDatabase database = EncryptedStorageDatabase.getInstance();
                        database.clearAllTables();
                    } catch (Exception e) {
                        Logger.log(e.getMessage());
                    }
                    // Posted outside the try, so the restart runs even when closing or clearing
                    // fails, and only after that work has finished on the cache thread. Activity
                    // changes are made on the main thread.
                    ThreadUtils.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            restartApp();
                        }
                    });
                }
            });
        }
    }

    /**
     * Finishes every tracked activity first. When the app is not in the foreground, no activity is
     * started and mainTabCreated keeps its value.
     */
    private static void relaunchLoginScreen() {
        ((ShanliaoApplication) ShanliaoApplication.getSharedContext()).getActivityLifecycleHelper().finishAllActivities();
        boolean isForeground = AppForegroundMonitor.getInstance().isForeground();
        try {
            if (isForeground) {
                Intent intent = LoginActivity.newIntent(ShanliaoApplication.getSharedContext());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Activity activity = ((ShanliaoApplication) ShanliaoApplication.getSharedContext())
                        .getActivityLifecycleHelper().getCurrentActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.startActivity(intent);
                }else {
                    // Starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK. This path is taken when no live current activity is
                    // available.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ShanliaoApplication.getSharedContext().startActivity(intent);
                }
                ChatState.mainTabCreated = false;
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }
}
