/*
 * Declares the per-account settings model: boolean switches, two DetailDisplayMode values, a
 * ProfileVisibility level, an AddFriendPermission and two reference lists. AccountSettingsImpl
 * keeps each value in a field, while NullAccountSettings returns fixed values and discards every
 * write.
 */
package com.alsara.corefeatures.model.settings;

import com.alsara.corefeatures.userentry.FlaggedRef;
import com.alsara.corefeatures.userentry.TimedRef;
import com.alsara.lib.behind.client.datamodel.entity.DataModel;
import java.util.List;

/**
 * Some getters and setters pair up under different names: isSoundEnabled reads what setVerified
 * writes, and getGroupChatDisplayMode reads what setStatus writes.
 */
public interface AccountSettings extends DataModel {

	boolean isAlert();

	boolean isPreview();

	boolean isSync();

	boolean isVibrate();

	boolean isBadge();

	boolean isSound();

	boolean isHidden();

	boolean isPinned();

	boolean isMuted();

	/**
	 * Separate from isAlert: each reads its own value, set by setNotifyEnabled and setAlert
	 * respectively.
	 */
	boolean isNotifyEnabled();

	boolean isSoundEnabled();

    boolean isBlock();

    boolean isTop();

	void setAlert(boolean isEnable);

	void setPreview(boolean isEnable);

	void setSync(boolean isEnable);

	void setVibrate(boolean isEnable);

	void setBadge(boolean isEnable);

	void setSound(boolean isEnable);

	void setHidden(boolean isSet);

	/**
	 * setPopup, like setMention, has no getter in this interface, so a value written through it
	 * cannot be read back through AccountSettings.
	 */
	void setPopup(boolean isEnable);

	void setPinned(boolean isSet);

	void setMuted(boolean isSet);

	void setNotifyEnabled(boolean value);

	void setVerified(boolean value);

    void setBlock(boolean content);

    void setTop(boolean content);


	DetailDisplayMode getAccountState();

    void setAccountState(DetailDisplayMode accountState);

	List<TimedRef> getContactTags();

    void setContactTags(List<TimedRef> contactTags);

	ProfileVisibility getLevel();

    void setLevel(ProfileVisibility level);


	DetailDisplayMode getGroupChatDisplayMode();

    void setStatus(DetailDisplayMode status);

	List<FlaggedRef> getRecentItems();

    void setRecentItems(List<FlaggedRef> recentItems);

	boolean isFollow();

    void setFollow(boolean value);

	AddFriendPermission getAddPermission();

    void setAddPermission(AddFriendPermission addPermission);

	void setMention(boolean value);

}
