package com.dorlavo.im.utils;

import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.facade.PresenceManager;
import com.alsara.lib.behind.client.data.holder.IndexedEntry;
import com.alsara.lib.behind.client.api.message.types.ProcessKinds;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.proxy.ListenerRegistration;

public class AppForegroundMonitor {
	public static enum AppState {
		BACKGROUND(1),
		FOREGROUND(2);

		int value;

		AppState(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
	}
	
	/**
	 * The app starts in the background state, and the change time stays 0 until the first real
	 * change.
	 */
	private AppState state = AppState.BACKGROUND;
	private long stateChangeTime;
	
	private final ListenerRegistration sessionStore = new ListenerRegistration();
	
	private static class InstanceHolder {
        public static final AppForegroundMonitor instance = new AppForegroundMonitor();
    }
	
    private AppForegroundMonitor() {
        initStore();
    }
	
	public static AppForegroundMonitor getInstance() {
        return InstanceHolder.instance;
    }
	
	public synchronized void goOffline() {
		enterOffline();
	}
	
	public synchronized void onEnterBackground() {
		// While global audio is playing, the app is kept in the foreground state and the caches
		// are kept.
		if (!GlobalAudioHelper.getInstance().isGlobalAudioOn()){
			setState(AppState.BACKGROUND);
			ChatCacheManager.getInstance().clearAllCaches();
			reportBackgroundTime();
		}
	}

	private void reportBackgroundTime() {
		ChatCacheManager.getInstance().runTask(new Cancelable() {
			@Override
			public void execute() {
				long mUnreadCategory = ChatCacheManager.getInstance().getUnreadCount();
				// The report is sent only when there are unread messages; the count is cast to
				// int.
				if (mUnreadCategory>0){
					IndexedEntry entry = new IndexedEntry((int) mUnreadCategory, ProcessKinds.ProcessState.BACKGROUND);
					AccountFacade.getService().request(entry);
				}
			}
		});
	}

	public synchronized void onEnterForeground() {
		setState(AppState.FOREGROUND);
	}
	
	private void initStore() {
		// The listener is bound once; after that it is only re-enabled.
		if (!sessionStore.isEnabled()) {
			if (sessionStore.isBound()) {
				sessionStore.enable();
			} else {
				sessionStore.bind(new StateTimerListener());
			}
		}
	}
	
	public synchronized void pauseTasks() {
		PresenceManager.getInstance().switchToBackground();
		updateState(AppState.BACKGROUND);
	}
	
	public synchronized void resumeTasks() {
		PresenceManager.getInstance().switchToOnline();
		updateState(AppState.FOREGROUND);
	}
	
	private void updateState(AppState state) {
		// The timestamp changes only on a real transition, so repeated ticks in the same state
		// keep the original time.
		if (this.state != state) {
			this.state = state;
			stateChangeTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Not synchronized, so a reader may see a value that is out of date.
	 */
	public long getStateChangeTime() {
		return stateChangeTime;
	}
	
	
	public synchronized AppState getState() {
		return state;
	}
	
	public boolean isForeground() {
		return getState() == AppState.FOREGROUND;
	}

	public boolean isBackground() {
		return getState() == AppState.BACKGROUND;
	}
	
	/**
	 * Presence is notified on every call, even when the state does not change.
	 */
	public synchronized void setState(AppState state) {
		switch (state) {
		case FOREGROUND:
			enterForeground();
			break;
		case BACKGROUND:
			enterBackground();
			break;
		default:
			break;
		}
		updateState(state);
	}
	
	private void enterBackground() {
		PresenceManager.getInstance().onBackground();
	}
	
	private void enterForeground() {
		PresenceManager.getInstance().onOnline();
	}
	
	
	private void enterOffline() {
		PresenceManager.getInstance().onOffline();
	}
	
	private class StateTimerListener extends AbstractSessionHandler {
		
		@Override
		public void onTick(long tick) {
			super.onTick(tick);
			// Each tick repeats the presence call for the current state, so presence is re-sent
			// periodically and not only on transitions.
			switch (getState()) {
			case FOREGROUND:
				resumeTasks();
				break;
			default:
				pauseTasks();
				break;
			}
		}
	}
}
