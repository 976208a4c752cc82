/*
 * Process-wide singleton that forwards loading, settings, readiness, refresh and posting calls to
 * a single Delegate held only through a weak reference, so the holder never keeps the delegate
 * alive. Each call looks the delegate up afresh; when the lookup yields null, the call is dropped
 * or a default is returned.
 */
package com.lanvevo.android.util;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.sendbox.VibrateStore;
import com.alsara.lib.behind.client.datamodel.network.ConnectionType;

import java.lang.ref.WeakReference;

public class DelegateHolder {
	
	WeakReference<Delegate> delegate;
	
	public static DelegateHolder getInstance() {
		return InstanceHolder.instance;
	}
	
	private static class InstanceHolder {
		public static final DelegateHolder instance = new DelegateHolder();
	}

	public static interface DataCallback {
		void onResult(ConnectionType networkState);
	}

	public static interface Delegate {
		void loadData(DataCallback callback);
		VibrateStore getSettings();
		boolean isReady();
		void refresh();
		void post(Runnable runnable);
	}
	
	/**
	 * A null argument leaves the current reference unchanged, so the delegate cannot be cleared
	 * this way.
	 */
	public void setDelegate(Delegate delegate) {
		if(delegate != null) {
			this.delegate = new WeakReference<DelegateHolder.Delegate>(delegate);
		}
	}
	
	public void loadData(DataCallback callback) {
		Delegate delegate = CacheUtils.ReferenceUtil.get(this.delegate);
		if(delegate != null) {
			delegate.loadData(callback);
		}
	}
	
	public VibrateStore getSettings() {
		Delegate delegate = CacheUtils.ReferenceUtil.get(this.delegate);
		if(delegate != null) {
			return delegate.getSettings();
		}
		return null;
	}
	
	public void post(Runnable runnable) {
		Delegate delegate = CacheUtils.ReferenceUtil.get(this.delegate);
		if(delegate != null) {
			delegate.post(runnable);
		}
	}

	public void refresh() {
		Delegate delegate = CacheUtils.ReferenceUtil.get(this.delegate);
		if (delegate != null) {
			delegate.refresh();
		}
	}
	
	/**
	 * Without a delegate, readiness comes from AppPreferences.isLogNeeded, whereas getSettings
	 * simply returns null.
	 */
	public boolean isReady() {
		Delegate delegate = CacheUtils.ReferenceUtil.get(this.delegate);
		if (delegate != null) {
			return delegate.isReady();
		}
		return AppPreferences.isLogNeeded();
	}
}
