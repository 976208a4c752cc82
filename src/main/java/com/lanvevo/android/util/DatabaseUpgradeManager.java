/*
 * Decides whether the local database needs an upgrade by comparing a version read from
 * AppPreferences with the target 54, and runs that upgrade as a background flush followed by a
 * Handler message. upgrade is the entry point: it initializes the app, then either starts the
 * asynchronous upgrade or records the target version at once. cachedVersion holds the stored value
 * between needsUpgrade and the next storeVersion, and upgrading keeps a second upgrade from
 * starting while one runs. When an upgrade ends, every listener on the shared static list is
 * notified.
 */
package com.lanvevo.android.util;

import android.os.Handler;
import android.os.Message;

import com.lanvevo.android.bootstrap.AppInitializer;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.executor.TaskExecutor;
import com.lanvevo.f.d.facade.ChatRepository;
import com.lanvevo.facade.PresenceManager;
import com.alsara.lib.behind.client.executor.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUpgradeManager {

    private Handler handler;
    private boolean upgrading = false;
    private int cachedVersion = -1;

    public static DatabaseUpgradeManager getInstance() {
        return InstanceHolder.instance;
    }

    public interface UpgradeListener {

        void onUpgradeDatabaseFinish();
    }

    /**
     * Each add or remove replaces this list with a fresh copy instead of editing it, so a
     * notification loop keeps iterating the list it started with.
     */
    private static List<UpgradeListener> listeners = new ArrayList<>();

    /**
     * Ignores null and any listener already registered, compared by identity.
     */
    public void addListener(UpgradeListener listener) {
        if (listener != null) {
            List<UpgradeListener> buffer = new ArrayList<>();
            for (UpgradeListener one : listeners) {
                if (one != listener) {
                    buffer.add(one);
                } else {
                    return;
                }
            }
            buffer.add(listener);
            listeners = buffer;
        }
    }

    public void removeListener(UpgradeListener listener) {
        List<UpgradeListener> buffer = new ArrayList<>();
        for (UpgradeListener one : listeners) {
            if (one != listener) {
                buffer.add(one);
            }
        }
        listeners = buffer;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public void upgrade() {
        AppInitializer.initialize();
        if (needsUpgrade()) {
            beginUpgrade();
        } else {
            storeVersion();
            cachedVersion = -1;
        }
    }

    public boolean needsUpgrade() {
        // -1 means not read yet; the preference is read once and cached until a version is stored.
        if (cachedVersion == -1) {
            cachedVersion = AppPreferences.getVersionNameAndDbVersion();
        }
        // 0 is treated as no stored version: the certification tables are created, and no upgrade
        // runs.
        if (cachedVersion == 0) {
            prepareDatabase();
        }
        // Example: a stored 53 needs upgrading, while 54 or 0 does not.
        return cachedVersion != 0 && cachedVersion < targetVersion();
    }

    private void prepareDatabase() {
        ChatRepository.getInstance().createUserTable();
        ChatRepository.getInstance().createGroupTable();
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so onUpgradeFinished runs on
     * that thread after the background flush has completed.
     */
    private void beginUpgrade() {
        if (!upgrading) {
            upgrading = true;
            handler = new Handler() {

                @Override
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                    onUpgradeFinished();
                }
            };
            TaskExecutor.getInstance().postJavaBehind(new Runnable() {

                @Override
                public void run() {
                    PresenceManager.getInstance().flushQueue();
                    handler.sendMessage(new Message());
                }
            });
        }
    }

    /**
     * Records the target version, clears the cache so the next check rereads it, and clears the
     * flag before the listeners hear of the finish.
     */
    public void onUpgradeFinished() {
        storeVersion();
        cachedVersion = -1;
        upgrading = false;

        notifyListeners();
    }

    private int targetVersion() {
        return 54;
    }

    private void storeVersion() {
        AppPreferences.setVersionNameAndDbVersion(targetVersion());
    }

    private void notifyListeners() {
        TaskDispatcher.runOrPost(new Runnable() {

            @Override
            public void run() {
                for (UpgradeListener listener : listeners) {
                    if (listener != null) {
                        listener.onUpgradeDatabaseFinish();
                    }
                }
            }
        });
    }

    private static class InstanceHolder {

        public static final DatabaseUpgradeManager instance = new DatabaseUpgradeManager();
    }
}
