/*
 * Keeps per-user plugin records through ItemService. Each write and lookup is keyed by the id from
 * getCurrentId plus a session key, while the two list reads use the logged-in user's id from
 * ChatHistoryStore. A single shared instance is created lazily by the holder class. The class also
 * builds the plugin list and plugin search request tasks.
 */
package com.lanvevo.f.sync;

import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.lanvevo.chat.store.ItemService;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.game.GameInfoData;
import com.lanvevo.game.GameDetailData;
import com.lanvevo.f.o.a.b.c.catalog.PluginListRequest;
import com.lanvevo.f.o.a.b.c.catalog.SearchPluginRequest;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;

import java.util.Collections;
import java.util.List;

public class ChatRecordManager extends ClockBase {

    private ChatRecordManager() {
    }

    /**
     * The JVM initialises InstanceHolder only when getInstance first touches it, which gives one
     * lazily created instance without explicit locking.
     */
    private static class InstanceHolder {
        private static final ChatRecordManager INSTANCE = new ChatRecordManager();
    }

	public static ChatRecordManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void addItem(final PluginEntity entity) {
	    // A null entity is ignored rather than passed to the store; updateItem applies the same
	    // guard.
	    if (entity == null) {
	        return;
        }
		getStore().addItem(getCurrentId(), entity);
	}

	/**
	 * This calls the store's updateItem.
	 */
	public void updateItem(final PluginEntity entity) {
        if (entity == null) {
            return;
        }
		getStore().updateItem(getCurrentId(), entity);
	}

	public void setFlag(String sessionKey, boolean visible) {
		getStore().setItemFlag(getCurrentId(), sessionKey, visible);
	}

	public void deleteByKey(final String clientSessionKey) {
	    // A null or empty key returns early, so the store is never asked to remove an item under
	    // an empty key.
	    if (StringUtils.isEmpty(clientSessionKey)) {
	        return;
        }
		getStore().removeItem(getCurrentId(), clientSessionKey);
	}

	public void updateRecord(String clientSessionKey, boolean success, String reqId) {
		getStore().setItemText(getCurrentId(), clientSessionKey, success, reqId);
	}

	public void updateCount(String sessionKey, int position) {
		getStore().setItemCount(getCurrentId(), sessionKey, position);
	}

	public PluginEntity getRecord(final String clientSessionKey) {
		return getStore().findItem(getCurrentId(), clientSessionKey);
	}

	/**
	 * When ChatHistoryStore reports no login, the result is Collections.emptyList(), which is
	 * immutable, so callers must not add to it. Otherwise the store's list for the logged-in user
	 * id is returned.
	 */
	public List<PluginEntity> getVisibleRecords() {

		final ChatHistoryStore instance = ChatHistoryStore.getInstance();

		if (!instance.isLoggedIn()) {
		    return Collections.emptyList();
        }

		return getStore().listItems(instance.getUserId());
	}

	/**
	 * Applies the same login check as getVisibleRecords but reads the archived items instead.
	 */
	public List<PluginEntity> getHiddenRecords() {

		final ChatHistoryStore instance = ChatHistoryStore.getInstance();

		if (!instance.isLoggedIn()) {
		    return Collections.emptyList();
        }

		return getStore().listArchivedItems(instance.getUserId());
	}

	protected ItemService getStore() {
		return ItemService.getInstance();
	}

	public Task requestPluginList(final MessageListener processor, final GameInfoData mcReply) {
		return new PluginListRequest(processor, mcReply).createRequest();
	}

	public Task searchPlugins(final MessageListener processor, final GameDetailData detail) {

		return new SearchPluginRequest(processor, detail).createRequest();
	}
}
