/*
 * Keeps a single loading flag and a staged LoadingState, and reports stage changes to registered
 * LoadingListener objects. setLoading(true) has to come first: stage updates are only stored and
 * broadcast while the flag is set, and setLoading(false) drops the stage back to UNKNOWN without
 * notifying anyone.
 */
package com.lanvevo.event.dispatch;

import com.lanvevo.chat.dispatch.LoadingListener;
import com.lanvevo.chat.dispatch.LoadingListener.LoadingState;

import java.util.ArrayList;
import java.util.List;

public class LoadingStateManager {

    private static LoadingStateManager instance;

    private List<LoadingListener> listeners = new ArrayList<LoadingListener>();

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static LoadingStateManager getInstance() {
        if (instance == null) {
            instance = new LoadingStateManager();
        }

        return instance;
    }

    /**
     * 正在加载的标志
     */
    private boolean loading = false;

    /**
     * 阶段性加载状态
     */
    private LoadingState loadingState = LoadingState.UNKNOWN;

    public boolean isLoading() {
        return loading;
    }

    /**
     * 手动设置，加载状态。
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!this.loading) {
            loadingState = LoadingState.UNKNOWN;
        }
    }

    public LoadingState getLoadingState() {
        return loadingState;
    }

    private LoadingStateManager() {

    }

    public void addListener(LoadingListener lis) {
        // Null and already-registered listeners are ignored, so one listener is not added twice.
        if (lis != null && !listeners.contains(lis)) {
            listeners.add(lis);
        }
    }

    public void removeListener(LoadingListener lis) {
        if (lis != null && listeners.contains(lis)) {
            listeners.remove(lis);
        }
    }

    public void setLoadingState(LoadingState state) {
        applyLoadingState(state);
    }

    /**
     * 设置阶段性进度状态
     */
    public void applyLoadingState(LoadingState state) {
        // Calls made while not loading are dropped: the stage stays UNKNOWN and listeners hear
        // nothing.
        if (this.loading) {
            this.loadingState = state;

            notifyLoadingChange(state);
        }
    }

    private void notifyLoadingChange(LoadingState state) {
        // Listeners run in registration order; the size is re-read on each pass.
        for (int i = 0; !listeners.isEmpty() && i < listeners.size(); i++) {
            LoadingListener loadingListener = listeners.get(i);
            loadingListener.loadingChange(state);
        }
    }

}
