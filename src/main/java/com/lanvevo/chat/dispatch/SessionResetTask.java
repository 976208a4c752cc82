/*
 * When stopped, disables FeatureFlag first and then pauses the ListenerRegistry singleton; its one
 * instance is created lazily by the holder class on first getInstance.
 */
package com.lanvevo.chat.dispatch;

import com.alsara.lib.behind.client.datamodel.FeatureFlag;
import com.alsara.lib.behind.client.event.dispatch.ListenerRegistry;
import com.alsara.lib.behind.client.event.ListenerBase;

public final class SessionResetTask extends ListenerBase {
    private SessionResetTask() {
    }

    public static SessionResetTask getInstance() {
        return SingletonHolder.instance;
    }

    @Override
    public void onStop() {
        FeatureFlag.disable();
        ListenerRegistry.getInstance().onPause();
    }

    private static class SingletonHolder {
        public static final SessionResetTask instance = new SessionResetTask();
    }
}
