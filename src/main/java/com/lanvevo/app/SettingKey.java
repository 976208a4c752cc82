/*
 * Keys for user settings, each tied to a short string that toString returns. This makes a
 * constant's text form its short key rather than its name. The keys cover media autoplay, loading
 * and saving, notifications, privacy, general behaviour, group options and the ways others may
 * find or add the user.
 */
package com.lanvevo.app;

/**
 * 用户设置项
 *
 */
public enum SettingKey {
	AUTO_PLAY_ANIMATION("eape"), PRIVATE_CHAT_AUTO_PLAY_ANIMATION("epape"),
	GROUP_CHAT_AUTO_PLAY_ANIMATION("erape"), AUTO_LOAD_IMAGE("eapp"),
	PRIVATE_CHAT_AUTO_LOAD_IMAGE("epapp"), GROUP_CHAT_AUTO_LOAD_IMAGE("erapp"),
	AUTO_LOAD_SOUND("eaps"), PRIVATE_CHAT_AUTO_LOAD_SOUND("epaps"),
	GROUP_CHAT_AUTO_LOAD_SOUND("eraps"), AUTO_SAVE_IMAGE("easp"),
	PRIVATE_CHAT_AUTO_SAVE_IMAGE("epasp"), GROUP_CHAT_AUTO_SAVE_IMAGE("erasp"),
	// Notification
	NOTIFICATION_ENABLED("en"), NEW_CONTACT_NOTIFICATION_ENABLED("ecjn"),
	PRIVATE_CHAT_NOTIFICATION_SETTING("epn"),
	GROUP_CHAT_NOTIFICATION_SETTING("ern"), QUIET_PERIOD_START_TIME("dnds"),
	QUIET_PERIOD_END_TIME("dnde"),
	// Privacy
	LAST_ACTIVE_TIME_VISIBILITY("eda"),
	// General
	ACCEPT_VIBRATION_ENABLED("evn"), SOUND_NOTIFICATION_ENABLED("es"),
	VIBRATE_NOTIFICATION_ENABLED("ev"), STRANGER_MESSAGE_SETTING("esm"),

	//Group
	ACCEPT_JOIN_ROOM_INVITE_SETTING("ejr"),
	GROUP_CHAT_ROOM_SETTINGS("urs"),
	PRIVATE_CHAT_ROOM_SETTINGS("ups"),

	HIDE_USER_ID_ENABLED("ehm"),
	METHODS_FOR_FRIEND_ME_ENABLED("eaca"),
	SEARCH_ME_BY_ID_ENABLED("eacbid"),
	SEARCH_ME_BY_USER_NAME_ENABLED("eacbun"),
	ADD_ME_BY_CONTACT_CARD_ENABLED("eacbcd"),
	ADD_ME_BY_QR_CODE_ENABLED("eacbqc"),
	ADD_ME_BY_GROUP_CHAT_ENABLED("eacbrm"),
    ADD_ME_BY_STRANGER_CHAT_ENABLED("eacbst"),

    SIGNED_BY_VIRTUAL_NUMBER("virtual"),
    ADD_ME_BY_MOBILE_ADDRESS_ENABLED("eacbab");

	SettingKey(final String value) {
		this.value = value;
	}

	private final String value;

	@Override
	public String toString() {
		// Overrides Enum.toString, so concatenation and String.valueOf give the short key, for
		// example "en" for NOTIFICATION_ENABLED. Enum.valueOf still expects the constant name.
		return value;
	}
}
