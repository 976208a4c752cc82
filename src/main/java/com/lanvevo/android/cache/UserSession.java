/*
 * Static front over AppPreferences for the login credentials and session flags, caching the
 * credentials in one static field that saveSession, getSession and clearSession keep in step with
 * the stored copy.
 */
package com.lanvevo.android.cache;

import android.app.Activity;

import com.lanvevo.android.model.CurrentLocation;
import com.lanvevo.android.model.LoginCredentials;

public class UserSession {
	private static LoginCredentials currentUser = null;

	public static void saveSession(String loginName, String password) {
		currentUser = new LoginCredentials();
		currentUser.setPassword(password);
		currentUser.setUsername(loginName);
		persistSession();
	}

	/**
	 * Never returns null: loads the stored credentials on first use and falls back to a new empty
	 * LoginCredentials, which is then cached as well.
	 */
	public static LoginCredentials getSession() {
		if (currentUser == null) {
			currentUser = AppPreferences.getEnv();
		}

		if (currentUser == null) {
			currentUser = new LoginCredentials();
		}

		return currentUser;
	}

	/**
	 * A missing preference counts as logged in; otherwise the stored text is parsed as a boolean.
	 */
	public static boolean isLoggedIn() {
		String value = AppPreferences.getCustomString("Preference_Env_isLogined");
		boolean isLogin = (value == null ? true : CacheUtils.ExceptionUtils.parseBoolean(value));

		return isLogin;
	}

	private static void persistSession() {
		AppPreferences.setEnv(currentUser);
	}

	public static void setLoggedIn(boolean isLogin) {
		AppPreferences.setCustomString("Preference_Env_isLogined", String.valueOf(isLogin));
	}

	/**
	 * Empties the cached field and stores empty credentials, so the next getSession reloads from
	 * preferences instead of returning the old user.
	 */
	public static void clearSession() {
		currentUser = null;
		AppPreferences.setEnv(new LoginCredentials());
	}

	public static void setAutoLogin(boolean isAutoLogin) {
		AppPreferences.setDebugMode(isAutoLogin);
	}

	public static boolean isAutoLogin() {
		return AppPreferences.isDebugMode();
	}

	public static void setPushEnabled(boolean isEnablePush) {
		AppPreferences.setNeedLogout(isEnablePush);
	}

	public static boolean isPushEnabled() {
		return AppPreferences.isNeedLogout();
	}

	public static CurrentLocation getUserInfo() {
		return AppPreferences.getCurrentLocation();
	}

	public static void moveToBackground(Activity activity) {
		activity.moveTaskToBack(true);
	}

}
