/*
 * Fans location, availability and session events out to weakly held listeners in a static list, on
 * the thread whose looper its handler is bound to. Message 256 carries an availability flag as
 * text, 512 a Location, and 768 makes it read the user info from UserSession, passing null unless
 * that info is valid. The single instance is created lazily by getInstance.
 */
package com.lanvevo.android.cache;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.lanvevo.android.model.CurrentLocation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocationMonitor {
	private static List<WeakReference<LocationListener>> listeners = new ArrayList<WeakReference<LocationListener>>();
	private static LocationMonitor instance = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the monitor, so
	 * the first getInstance call must come from a thread that has a Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 256: {
				boolean isAvailable = Boolean.parseBoolean(msg.obj.toString());

				notifyStateChanged(isAvailable);

				break;
			}
			case 512: {
				Location location = (Location) msg.obj;

				notifyLocation(location);

				break;
			}

			case 768: {
				CurrentLocation userInfo = UserSession.getUserInfo();
				if (userInfo != null && userInfo.isValid()) {
					notifyConnection(userInfo);
				} else {
					notifyConnection((CurrentLocation) null);
				}

				break;
			}
			}
		}
	};
	private LocationManager locationManager;
	private ConnectivityManager connectivityManager;
	public LocationMonitor() {
		Context context = ContextUtils.getSharedContext();

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		connectivityManager = (ConnectivityManager) ContextUtils.getSharedContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	public static synchronized LocationMonitor getInstance() {
		if (instance == null) {
			instance = new LocationMonitor();
		}

		return instance;
	}
	/**
	 * Prefers the GPS provider's last fix and falls back to the network provider; returns null
	 * when neither has one.
	 */
	public Location getLastLocation() {
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}
	/**
	 * Listeners whose referent has been collected are skipped by the notify loops, not removed
	 * from the list.
	 */
	private boolean isAlive(WeakReference<?> listenerRef) {
		return listenerRef != null && listenerRef.get() != null;
	}
	private void notifyStateChanged(boolean isAvailable) {
		for (WeakReference<LocationListener> ref : listeners) {
			if (isAlive(ref)) {
				ref.get().onStateChanged(isAvailable);
			}
		}
	}
	private void notifyLocation(Location location) {
		for (WeakReference<LocationListener> ref : listeners) {
			if (isAlive(ref)) {
				ref.get().onLocationChanged(location);
			}
		}
	}
	private void notifyConnection(CurrentLocation userInfo) {
		for (WeakReference<LocationListener> ref : listeners) {
			if (isAlive(ref)) {
				ref.get().onConnectionChanged(userInfo);
			}
		}
	}
	/*
	 * this used to notify location changed
	 */
	public interface LocationListener {
		void onLocationChanged(Location location);
		void onConnectionChanged(CurrentLocation userInfo);
		void onStateChanged(boolean isAvailable);
	}
}
