/*
 * Keeps a process-wide set of weakly held DataCallback listeners and sends connection status
 * updates to them. It also serves as the delegate that DelegateHolder calls for data loading,
 * settings, task posting and readiness. Construction registers the instance with DelegateHolder,
 * and loadData then passes each callback to addListener. Listeners are held only weakly, so a
 * caller must keep its own strong reference for updates to reach it.
 */
package com.dorlavo.im.chatcache;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.sendbox.VibrateStore;
import com.lanvevo.android.util.DelegateHolder;
import com.lanvevo.android.util.DelegateHolder.DataCallback;
import com.lanvevo.android.util.DelegateHolder.Delegate;
import com.alsara.lib.behind.client.datamodel.network.ConnectionType;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.dorlavo.im.message.SendboxManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatMessageObserver extends ListenerDelegate implements Delegate {

    /**
     * Each add swaps in a new list instead of changing this one, so a notify loop already walking
     * the old list is unaffected.
     */
    private static List<WeakReference<DataCallback>> listeners = new ArrayList<>();

    ChatMessageObserver() {
        DelegateHolder.getInstance().setDelegate(this);
    }

    @Override
    public void loadData(final DataCallback callback) {
        addListener(callback);
    }

    /**
     * Copies the references that ReferenceUtil reports as valid and drops the others. If the same
     * listener (compared with ==) is already present, the method returns early and the old list is
     * left in place.
     */
    public void addListener(final DataCallback listener) {
        List<WeakReference<DataCallback>> temp = new ArrayList<>();
        for (WeakReference<DataCallback> sl : listeners) {
            if (CacheUtils.ReferenceUtil.isValid(sl)) {
                if (sl.get() == listener) {
                    return;
                }
                temp.add(sl);
            }
        }
        temp.add(new WeakReference<DataCallback>(listener));
        listeners = temp;
    }

    public void notifyListeners(final ConnectionType status){
        TaskDispatcher.runOrPost(new Runnable() {
            @Override
            public void run() {
                // Only references that still resolve to a listener get the status; cleared ones
                // stay in the list until the next addListener.
                for (WeakReference<DataCallback> ref : listeners) {
                    DataCallback lis = CacheUtils.ReferenceUtil.get(ref);
                    if (lis != null) {
                        lis.onResult(status);
                    }
                }

            }
        });
    }

    @Override
    public VibrateStore getSettings() {
        return SendboxManager.getInstance();
    }

    @Override
    public void post(Runnable task) {
        runOrPost(task);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public boolean isReady() {
        return AppPreferences.isLogNeeded();
    }

    public void scheduleTask(AppPreferences.LogMode mode, long delay) {
        AppPreferences.setLogState(mode, delay);
    }
}
