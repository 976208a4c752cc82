/*
 * Holds a shared status number and traffic-stats model, each filled by an asynchronous request.
 * loadModel sets the status from a count, loadModelById stores the fetched stats, and both hand
 * the raw reply on to an optional callback.
 */
package com.lanvevo.chat.cache2;

import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.ThemeManager;
import com.lanvevo.f.o.a.b.b.b.entity.LevelHolder;
import com.lanvevo.feature.online.api.business.bean.response.stats.CountState;
import com.lanvevo.feature.online.api.business.bean.response.stats.TrafficStats;
import com.alsara.lib.behind.client.api.message.MessageListener;

public class SessionState {

    private TrafficStats model;
    /**
     * Starts at -1 until loadModel gets a reply.
     */
    private int status = -1;

    private SessionState() {
    }

    public static SessionState getInstance() {
        return SessionState.InstanceHolder.INSTANCE;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setModel(TrafficStats model) {
        this.model = model;
    }

    public TrafficStats getModel() {
        return this.model;
    }

    public boolean hasModel() {
        return model != null;
    }

    public void loadModel(final MessageListener callback) {
        ThemeManager.getInstance().requestTheme(msg -> {
            if (msg.isSuccess()) {
                setStatus(((CountState) msg).getCount());
            } else {
                // A failed request stores a fixed 25 in place of the count, so status never stays
                // at -1 once any reply arrives.
                status = 25;
            }
            if (callback != null) {
                callback.onMessage(msg);
            }
        });
    }

    public void loadModelById(int id, final MessageListener callback) {
        LevelHolder param = new LevelHolder(id);
        AccountFacade.getService().startFetchSettings(msg -> {
            if (msg.isSuccess()) {
                // Only a successful reply replaces the model, so a failed fetch keeps the previous
                // one and hasModel still reflects it.
                setModel((TrafficStats) msg);
            }
            if (callback != null) {
                callback.onMessage(msg);
            }
        }, param);
    }

    private static class InstanceHolder {
        private static final SessionState INSTANCE = new SessionState();
    }

}
