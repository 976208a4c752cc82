package com.lanvevo.f.d.d.settings;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.cache.counter.BaseCounterCache;
import com.alsara.lib.behind.client.sqlite.LongTable;

/**
 * Counter cache over the secured private chat cursor tables, laid out as CountCache lays out the
 * group chat ones. One shared instance.
 */
public final class SettingsManager extends BaseCounterCache {

    private SettingsManager() {
    }

    public static SettingsManager getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    protected LongTable getLocalCounter() {
        return getTables().getSecuredChatReadCursorTable();
    }

    @Override
    protected LongTable getRemoteCounter() {
        return getTables().getSecuredChatFirstReceivedCursorTable();
    }

    @Override
    protected LongTable getUnreadCounter() {
        return getTables().getSecuredChatLastReceivedCursorTable();
    }

    @Override
    protected LongTable getTotalCounter() {
        return getTables().getSecuredChatOppositeReadCursorTable();
    }

    private ServiceLocator getTables() {
        return ServiceLocator.getInstance();
    }

    private static class Holder {
        private static final SettingsManager INSTANCE = new SettingsManager();
    }
}
