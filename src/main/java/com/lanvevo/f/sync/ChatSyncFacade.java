/*
 * Writes and clears banner items in TagService under the id from getCurrentId, through one lazily
 * built instance. storeItems and clearItems both resolve the cache through getItemCache on each
 * call.
 */
package com.lanvevo.f.sync;

import java.util.List;

public class ChatSyncFacade extends com.alsara.lib.behind.client.base.ClockBase {
	private ChatSyncFacade() {
	}

	/**
	 * Helper class for lazy initialization.
	 */
	private static class ChatSyncFacadeHolder {
		private static final ChatSyncFacade instance = new ChatSyncFacade();
	}

	/**
	 * Accesses the singleton instance.
	 *
	 * @return The singleton.
	 */
	public static ChatSyncFacade getInstance() {
		return ChatSyncFacadeHolder.instance;
	}

	public void storeItems(List<com.lanvevo.core.data.game.entity.BannerData> banners) {
		// Null or empty lists return before the cache is touched, so nothing is added for them.
		if(null == banners || banners.size() == 0) return;
		getItemCache().addItems(getCurrentId(), banners);
	}

	public void clearItems(){ getItemCache().deleteItem(getCurrentId());}

	protected com.lanvevo.chat.store.TagService getItemCache(){return com.lanvevo.chat.store.TagService.getInstance();}
}
