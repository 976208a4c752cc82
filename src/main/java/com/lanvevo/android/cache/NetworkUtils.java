/*
 * Provides network helpers for Android: the host of a URL, a blocking DNS lookup of a host, the
 * DNS servers of networks matching the active one, and a coarse Wi-Fi/2G/3G/4G classification. A
 * Handler on the main looper passes each message's ConnectionType to the listeners, which are held
 * by weak reference, so collected listeners are skipped instead of kept alive. The instance is
 * created lazily under the class lock.
 */
package com.lanvevo.android.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.lanvevo.android.cache.CacheUtils.ReferenceUtil;
import com.alsara.lib.behind.client.datamodel.network.ConnectionType;
import com.alsara.lib.behind.client.api.message.types.NetworkKinds.NetworkType;
import com.alsara.lib.behind.client.util.StringUtils;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络工具
 * 
 */

public class NetworkUtils {

	public static interface NetworkListener {

		void onMessage(ConnectionType type);
	}

	/**
	 * Static list shared by every instance; each listener is referenced weakly.
	 */
	private static List<WeakReference<NetworkListener>> listeners = new ArrayList<WeakReference<NetworkListener>>();
	private static NetworkUtils instance = null;

	/**
	 * 获取实例
	 */
	public static synchronized NetworkUtils getInstance() {
		if (instance == null) {
			instance = new NetworkUtils();
		}
		return instance;
	}

	/**
	 * Runs on the main looper, so every listener callback happens on the UI thread; msg.obj must
	 * hold a ConnectionType for the cast to succeed.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ConnectionType type = (ConnectionType) msg.obj;
			for (WeakReference<NetworkListener> ref : listeners) {
				// References whose listener has been collected fail ReferenceUtil.isValid and are
				// passed over.
				if (ReferenceUtil.isValid(ref)) {
					ref.get().onMessage(type);
				}
			}
		}
	};

	/**
	 * Returns only the host part, so a URL with host:8080 in it gives host; an empty or malformed
	 * URL gives the empty string.
	 */
	public String extractHost(String url) {
		String result = "";
		try {
			if (StringUtils.isEmpty(url)) {
				return "";
			} else {
				URL urlObj = new URL(url);

				result = urlObj.getHost();
				
			}
		} catch (MalformedURLException e) {
			result = "";
		}

		return result;
	}

	/**
	 * 域名解析
	 */
	public String resolveHostAddress(String host) {
		String ip = "";

		try {
			// getByName can block on a DNS query, and a literal IP comes back as given; an unknown
			// host is printed and leaves the empty string.
			InetAddress addresses = InetAddress.getByName(host);

			ip = addresses.getHostAddress();

		} catch (UnknownHostException e) {

			System.out.println("address.getHostAddres error: " + e.getMessage());
		}

		return ip;
	}

	/**
	 * On API 21 and above, joins with commas the DNS servers of every network whose type equals
	 * the active network's type, so two servers give "a,b"; below API 21 the result is empty. Any
	 * exception also gives the empty string.
	 */
	public String getDnsServers() {
		String dns = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ContextUtils.getSharedContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo defaultNetworkInfo = connectivityManager.getActiveNetworkInfo();
			dns = "";

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				for (Network network : connectivityManager.getAllNetworks()
						) {
					NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
					if (networkInfo.getType() == defaultNetworkInfo.getType()) {
						LinkProperties prop = connectivityManager.getLinkProperties(network);
						for (InetAddress inetAddress : prop.getDnsServers()) {
							dns += (dns.length() > 0 ? "," + inetAddress.getHostAddress() : inetAddress.getHostAddress());
						}
					}
				}
			}

		} catch (Exception e) {
			dns = "";
		}
		return dns;
	}

	/**
	 * Returns UNKNOWN when there is no connectivity service or no available active network.
	 */
	public NetworkType getNetworkType() {
		ConnectivityManager connectManager = (ConnectivityManager) ContextUtils.getSharedContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectManager == null){
			return NetworkType.UNKNOWN;
		}else{
			NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				State state = null;
				// Type 1 is ConnectivityManager.TYPE_WIFI and is checked first, so a connected or
				// connecting Wi-Fi wins even while mobile data is also up.
				NetworkInfo wimaxNetInfo = connectManager.getNetworkInfo(1);
				if (wimaxNetInfo != null) {
					state = wimaxNetInfo.getState();
					if (state != null && (state == State.CONNECTED || state == State.CONNECTING)) {
						return NetworkType.WIFI;
					}
				}
				// Type 0 is TYPE_MOBILE; its generation is taken from the active network's
				// subtype, not from the mobile entry itself.
				NetworkInfo gprsNetInfo = connectManager.getNetworkInfo(0);
				if (gprsNetInfo != null) {
					state = gprsNetInfo.getState();
					if (state != null && (state == State.CONNECTED || state == State.CONNECTING)) {
						switch (networkInfo.getSubtype()) {
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							return NetworkType.TWO_G;
						case TelephonyManager.NETWORK_TYPE_CDMA:
							return NetworkType.TWO_G;
						case TelephonyManager.NETWORK_TYPE_EDGE:
							return NetworkType.TWO_G;
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							return NetworkType.THREE_G;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
							return NetworkType.THREE_G;
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
							return NetworkType.THREE_G;
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							return NetworkType.THREE_G;
						case TelephonyManager.NETWORK_TYPE_GPRS:
							return NetworkType.TWO_G;
						case TelephonyManager.NETWORK_TYPE_HSDPA:
							return NetworkType.THREE_G;
						case TelephonyManager.NETWORK_TYPE_HSPA:
							return NetworkType.THREE_G;
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							return NetworkType.THREE_G;
						case TelephonyManager.NETWORK_TYPE_HSUPA:
							return NetworkType.THREE_G;
						case TelephonyManager.NETWORK_TYPE_IDEN:
							return NetworkType.TWO_G;
						case TelephonyManager.NETWORK_TYPE_LTE:
							return NetworkType.FOUR_G;
						case TelephonyManager.NETWORK_TYPE_UMTS:
							return NetworkType.THREE_G;
						// NETWORK_TYPE_UNKNOWN and every subtype not listed here count as THREE_G.
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
							return NetworkType.THREE_G;
						default:
							return NetworkType.THREE_G; 
						}
					}
				}
				// Reached when an active network exists but neither Wi-Fi nor mobile is connected
				// or connecting.
				return NetworkType.UNKNOWN;
			}
			return NetworkType.UNKNOWN;
		}
	}
}
