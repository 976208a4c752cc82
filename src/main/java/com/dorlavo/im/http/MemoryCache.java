package com.dorlavo.im.http;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.LruCache;

import com.google.common.base.Optional;
import com.lanvevo.android.util.DataUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.lanvevo.android.util.PluginContentPresenter;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.lib.behind.client.event.dispatch.ListenerRegistry;
import com.alsara.lib.behind.client.event.adapter.ListenerAdapter;
import com.alsara.lib.behind.client.util.CancelableTask;
import com.alsara.lib.behind.client.util.ExceptionLogger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppForegroundMonitor;
import com.dorlavo.im.widget.media.CacheEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding in-memory LRU caches for bitmaps, media, text and messages.
 */
public final class MemoryCache {
	

	/**
	 * the instance
	 */
	private static MemoryCache instance = null;

	/**
	 * cache
	 */
	private LruCache<String, Object> mediaCache;
	/**
	 * cache of text
	 */
	private LruCache<String, String> textCache;
	private LruCache<String, ChatMessage> messageCache;
	private LruCache<String, Object> bitmapCache;
	
	private final static Object drawableLock = new Object();
	private Drawable defaultDrawable;
	
	
	private List<ContactAccount> contacts = new ArrayList<ContactAccount>();
	private List<ContactGroup> contactGroups = new ArrayList<ContactGroup>();
	private int maxBitmapSize;

	/**
	 * the constructor
	 */
	private MemoryCache() {
		final ListenerRegistry bus = ListenerRegistry.getInstance();
		bus.onData(new ChatWindowListener());
		// Bitmaps larger than a fiftieth of the bitmap cache budget go into the media cache
		// instead.
		this.maxBitmapSize = PluginContentPresenter.bitmapCacheSize / 50;

		// the bitmap cache
		bitmapCache = new LruCache<String, Object>(PluginContentPresenter.bitmapCacheSize) {
			@Override
			protected int sizeOf(String key, Object value) {
				return weigh(key, value);
			}

			private int weigh(String key, Object value) {
				int ret = 1;
				if (value instanceof Bitmap) {
					ret = DataUtils.getBitmapSize((Bitmap) value);
				} else if (value instanceof byte[]) {
					ret = ((byte[]) value).length;
				} else if (value instanceof CacheEntry) {
					ret = ((CacheEntry) value).getSize();
				} else if (value instanceof BitmapDrawable) {
					ret = DataUtils.getBitmapSize(((BitmapDrawable) value).getBitmap());
				}
				return ret;
			}

		};

		// the media cache
		mediaCache = new LruCache<String, Object>(PluginContentPresenter.mediaCacheSize) {
			@Override
			protected int sizeOf(String key, Object value) {
				return weigh(key, value);
			}

			private int weigh(String key, Object value) {
				int ret = 1;
				if (value instanceof Bitmap) {
					ret = DataUtils.getBitmapSize((Bitmap) value);
				} else if (value instanceof byte[]) {
					ret = ((byte[]) value).length;
				} else if (value instanceof CacheEntry) {
					ret = ((CacheEntry) value).getSize();
				} else if (value instanceof BitmapDrawable) {
					ret = DataUtils.getBitmapSize(((BitmapDrawable) value).getBitmap());
				}
				return ret;
			}

		};

		// the text cache
		textCache = new LruCache<String, String>(2048) {
			@Override
			protected int sizeOf(String key, String value) {
				return weigh(key, value);
			}

			private int weigh(String key, String value) {
				return StringUtils.isEmpty(value)?1:value.length();
			}
		};

		// the message cache
		messageCache = new LruCache<String, ChatMessage>(100) {
			@Override
			protected int sizeOf(String key, ChatMessage value) {
				return weigh(key, value);
			}

			private int weigh(String key, ChatMessage value) {
				return 1;
			}
		};
	}
	
	/**
	 * get instance
	 */
	public synchronized static MemoryCache getInstance() {
		if (instance == null) {
			instance = new MemoryCache();
		}

		return instance;
	}

	public void releaseResources() {
	    
	}

	/**
	 * remove caches when the app has been in the background for at least ten minutes
	 */
	public void trimCaches() {
		// Caches are only cleared after at least ten minutes in the background. The media and
		// message caches are left in place.
		if (AppForegroundMonitor.getInstance().isForeground() || System.currentTimeMillis() - AppForegroundMonitor.getInstance().getStateChangeTime() < 60 * 10 * 1000) {
			return;
		}
		if (bitmapCache != null) {
			bitmapCache.evictAll();
		}
		
		if (textCache != null) {
			textCache.evictAll();
		}
	}
	
	public void setContacts(List<ContactAccount> contacts) {
		this.contacts = contacts;
	}
	
	public void setContactGroups(List<ContactGroup> contactGroups) {
		this.contactGroups = contactGroups;
	}
	/**
	 * cache bitmap
	 * 
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void putBitmap(String key, Bitmap value) {
		if (StringUtils.isEmpty(key) || value == null) {
			return;
		}

		// After a large bitmap is stored in the media cache, clearMediaCaches is called.
		if (DataUtils.getBitmapSize(value) > this.maxBitmapSize) {
			putInCache(key, value);
			ChatCacheManager.getInstance().clearMediaCaches();
		} else {
			bitmapCache.put(key, value);
		}
	}
	
	/**
	 * cache bytes
	 * 
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void putBytes(String key, byte[] value) {
		if (StringUtils.isEmpty(key) || value == null) {
			return;
		}
		bitmapCache.put(key, value);
	}
	
	/**
	 * Gets image bitmap.
	 * 
	 * @param key
	 *            the key
	 */
	public Bitmap getBitmap(String key) {
		if (StringUtils.isEmpty(key)) {
			return null;
		}
		
		// Looks in the bitmap cache first, then in the media cache, because large bitmaps are
		// stored there.
		Object data = bitmapCache.get(key);
		if (data == null) {
			data = mediaCache.get(key);
		}
		if (data != null && data instanceof Bitmap) {
			return (Bitmap) data;
		}
		return null;
	}

	/**
	 * Gets bytes.
	 * 
	 * @param key
	 *            the key
	 */
	public byte[] getBytes(String key) {
		if (StringUtils.isEmpty(key)) {
			return null;
		}
		
		// Bytes are only ever put into the bitmap cache, so only that cache is searched.
		Object data = bitmapCache.get(key);
		
		if (data != null && data instanceof byte[]) {
			return (byte[]) data;
		}
		return null;
	}
	
	public Drawable getDefaultDrawable(){
		synchronized(drawableLock){
			if (defaultDrawable == null){
				defaultDrawable = ContextCompat.getDrawable(ShanliaoApplication.getSharedContext(),R.drawable.ml_default_bg);
			}
			
			return defaultDrawable;
		}
	}
	
	
	/**
	 * cache image drawable
	 * 
	 * @param cacheID
	 *            the resource ID
	 * @param value
	 *            the value
	 */
	public void putResourceDrawable(int cacheID, BitmapDrawable value) {
		// The "resid" prefix keeps resource keys apart from other string keys.
		putDrawable("resid" + cacheID, value);
	}

	/**
	 * cache image drawable
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void putDrawable(String key, BitmapDrawable value) {
		if (value == null) {
			return;
		}
		
		try {
			if (DataUtils.getBitmapSize(value.getBitmap()) > this.maxBitmapSize) {
				putInCache(key, value);
				ChatCacheManager.getInstance().clearMediaCaches();
			} else {
				bitmapCache.put(key, value);
			}
		} catch (Exception e) {
			// Any failure while sizing or storing is logged, and the drawable is then simply not
			// cached.
			Logger.warn(key, ".sizeOf() is reporting inconsistent results!");
		}
	}

	/**
	 * Gets bitmap drawable.
	 * 
	 * @param cacheID
	 *            the resource ID
	 */
	public BitmapDrawable getResourceDrawable(int cacheID) {
		return getDrawable("resid" + cacheID);
	}

	/**
	 * Gets image drawable.
	 * 
	 * @param key
	 *            the key
	 */
	public BitmapDrawable getDrawable(String key) {
		Object data = bitmapCache.get(key);
		if (data == null) {
			data = mediaCache.get(key);
		}
		if (data != null && data instanceof BitmapDrawable) {
			return (BitmapDrawable) data;
		}
		return null;
	}

	/**
	 * cache photo item
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void putPhotoItem(String key, CacheEntry value) {
		// Entries of size zero or less are rejected, since their weight would break the cache's
		// size accounting.
		if (StringUtils.isEmpty(key) || value == null || value.getSize() <= 0) {
			return;
		}

		putInCache(key, value);
	}

	/**
	 * Gets photo item.
	 * 
	 * @param key
	 *            the key
	 */
	public CacheEntry getPhotoItem(String key) {
		if (StringUtils.isEmpty(key)) {
			return null;
		}

		Object data = mediaCache.get(key);

		if (data != null && data instanceof CacheEntry) {
			return (CacheEntry) data;
		}

		return null;
	}

	/**
	 * cache
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	private void putInCache(String key, Object value) {
		if (StringUtils.isEmpty(key) || value == null) {
			return;
		}
		
		try {
			mediaCache.put(key, value);
		} catch (IllegalStateException e) {
			ExceptionLogger.log(e);
		}
	}
	
	
	/**
	 * build key
	 * 
	 * @param key
	 *            the key
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @return
	 */
	public String buildKey(String key, int width, int height) {
		// Both sizes must be positive. For example, "a" with 100 and 50 gives "a_100_50". The
		// single & evaluates both sides.
		if (!StringUtils.isEmpty(key) && (width > 0 & height > 0)) {
			key += "_" + width + "_" + height;
		}
		return key;
	}

	/**
	 * Gets chat message.
	 * 
	 * @param roomId
	 *            the room ID
	 * @param messageUuid
	 *            the message UUID
	 */
	public GroupChatSession getChatMessage(long roomId, String messageUuid) {
		if (messageUuid == null) {
			return null;
		}

		ChatMessage chat = this.getMessage(messageUuid);
		if (chat != null && (chat instanceof GroupChatSession)) {
			return (GroupChatSession) chat;
		}

		chat = (ChatMessage) ChatFacade.getInstance().findChatByName(
				roomId, messageUuid).orNull();

		if (chat != null) {
			putMessage(messageUuid, chat);
		}

		// A found chat that is not a GroupChatSession makes this cast throw ClassCastException.
		return (GroupChatSession) chat;
	}

	/** The group message with this uuid in the room, as getChatMessage finds it. */
	/**
	 * Drops the decoded bitmaps and texts held in memory, as a screen that showed many of them
	 * closes; media and messages stay.
	 */
	public void clearMemory() {
		if (bitmapCache != null) {
			bitmapCache.evictAll();
		}
		if (textCache != null) {
			textCache.evictAll();
		}
	}

	/**
	 * Gets chat item.
	 * 
	 * @param itemKey
	 *            the item key
	 */
	public PrivateChatMessage getChatItem(String itemKey) {
		if (itemKey == null) {
			return null;
		}
		
		ChatMessage chat = this.getMessage(itemKey);
		if (chat != null && (chat instanceof PrivateChatMessage)) {
			return (PrivateChatMessage) chat;
		}

		// Unlike getChatMessage, a chat found here is not put into the message cache.
		chat = (ChatMessage) getChatService()
				.findByKey(itemKey).orNull();

		return (PrivateChatMessage) chat;
	}
	
	/**
	 * Gets chat record.
	 * 
	 * @param key
	 *            the key
	 */
	public SecretChatSession getChatRecord(String key) {
		if (key == null) {
			return null;
		}
		
		ChatMessage chat = this.getMessage(key);
		if (chat != null && (chat instanceof SecretChatSession)) {
			return (SecretChatSession) chat;
		}

		Optional<SecretChatSession> contact = getFileService().findConversation(key);

		chat = contact.isPresent() ? contact.get() : null;

		return (SecretChatSession) chat;
	}
	
	/**
	 * cache message
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void putMessage(String key, ChatMessage value) {
		if (StringUtils.isEmpty(key) || value == null) {
			return;
		}		
		
		messageCache.put(key, value);
	}

	/**
	 * Gets message cache entry.
	 * 
	 * @param key
	 *            the key
	 */
	public ChatMessage getMessage(String key) {
		if (StringUtils.isEmpty(key)) {
			return null;
		}

		return messageCache.get(key);
	}
	
	/**
	 * cache text
	 * 
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public void putText(String key, String value) {
		if (StringUtils.isEmpty(key) || value == null) {
			return;
		}		
		
		textCache.put(key, value);
	}

	/**
	 * reload the default drawable in the background
	 */
	public void reloadDefaultDrawable() {
		CancelableTask task = new CancelableTask(){
			@Override
			public void execute(){
				// Holds the same lock as getDefaultDrawable, so a reader never sees a
				// half-finished swap.
				synchronized(drawableLock){
					defaultDrawable =  ContextCompat.getDrawable(ShanliaoApplication.getSharedContext(), R.drawable.ml_default_bg);
				}
			}
		};

		ChatCacheManager.getInstance().runTask(task);
	}
	
	// -------------------- private --------------------------
	
	private ChatMessageFacade getChatService() {
		return ChatMessageFacade.getInstance();
	}
	
	private SecuredChatFacade getFileService() {
		return SecuredChatFacade.getInstance();
	}
	

	

	
	private class ChatWindowListener extends ListenerAdapter {

		@Override
		public void onConnect() {
			if (ChatActivity.getCurrentChatWindow() == null) {
				// This write does not take drawableLock. The next getDefaultDrawable call reloads
				// the drawable.
				defaultDrawable = null;
				ChatCacheManager.getInstance().clearMediaCaches();
			}
		}
		
	}
	
}
