/*
 * Joins a few app-level entry points behind one lazily created instance: it starts the app init
 * and fund source requests, asks FlagCache whether an app type is enabled, and reads the first
 * upload host from TransferServerRegistry. It keeps no state of its own; both lookups go to shared
 * singletons on every call, so their answers follow those caches.
 */
package com.lanvevo.f.sync;

import com.lanvevo.f.o.a.b.c.fundsource.FundSourceRequest;
import com.lanvevo.core.open.platform.http.api.init.AppInitApi;
import com.lanvevo.chat.cache2.TransferServerRegistry;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.datamodel.enums.TransferDirection;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.types.app.AppTypes;
import com.alsara.lib.behind.client.data.holder.TextHolder;
import com.alsara.lib.behind.client.cache.FlagCache;
import com.alsara.lib.behind.client.util.Task;

public class TransferService extends ClockBase {

    private TransferService() {

    }

    public static TransferService getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final TransferService instance = new TransferService();
    }

    public Task fetchAppInit(MessageListener dataListener,TextHolder textHolder) {
        return new AppInitApi(dataListener,textHolder).fetchInit();
    }

    public Task startSync(MessageListener dataListener) {
        return new FundSourceRequest(dataListener).buildQuery();
    }

    public boolean isFeatureEnabled(AppTypes.AppTypeGroup.AppType appType) {
        return getConfig().isEnabled(appType);
    }

    public String getUploadPath() {
        return getPathFor(TransferDirection.UPLOAD);
    }

    /**
     * Returns the first host the registry lists for the given direction; only UPLOAD is asked for
     * here.
     */
    private String getPathFor(TransferDirection dir) {
        return getFileStore().getFirstHost(dir);
    }

    private FlagCache getConfig() {
        return FlagCache.getInstance();
    }

    private TransferServerRegistry getFileStore() {
        return TransferServerRegistry.getInstance();
    }
}
