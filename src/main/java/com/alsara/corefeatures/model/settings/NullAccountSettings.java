/*
 * Null-object AccountSettings: every getter returns a fixed value and every setter discards its
 * argument, so setAlert(false) followed by isAlert() still gives true. Booleans all read true, the
 * modes and level UNKNOWN, the permission ENABLE_TO_ALL and both lists empty, which matches a
 * fresh AccountSettingsImpl except for isBlock. Only isBlock and setBlock are not final.
 */
package com.alsara.corefeatures.model.settings;

import com.alsara.corefeatures.userentry.FlaggedRef;
import com.alsara.corefeatures.userentry.TimedRef;
import com.alsara.lib.behind.client.datamodel.entity.NullDataModel;
import java.util.Collections;
import java.util.List;

public abstract class NullAccountSettings extends NullDataModel implements AccountSettings {
	@Override
	public final AddFriendPermission getAddPermission() {
		// Same as the AccountSettingsImpl default and the AddFriendPermission.from fallback.
		return AddFriendPermission.ENABLE_TO_ALL;
	}

	@Override
	public final DetailDisplayMode getAccountState() {
		return DetailDisplayMode.UNKNOWN;
	}

	@Override
	public final List<TimedRef> getContactTags() {
		// An immutable empty list: callers cannot add to it, and nothing set through
		// setContactTags ever appears.
		return Collections.emptyList();
	}

	@Override
	public final ProfileVisibility getLevel() {
		return ProfileVisibility.UNKNOWN;
	}

	@Override
	public final DetailDisplayMode getGroupChatDisplayMode() {
		return DetailDisplayMode.UNKNOWN;
	}

	@Override
	public final List<FlaggedRef> getRecentItems() {
		return Collections.emptyList();
	}

	@Override
	public final boolean isFollow() {
		return true;
	}

	@Override
	public final boolean isAlert() {
		return true;
	}

	@Override
	public final boolean isPreview() {
		return true;
	}

	@Override
	public final boolean isSync() {
		return true;
	}

	@Override
	public final boolean isVibrate() {
		return true;
	}

	@Override
	public final boolean isBadge() {
		return true;
	}

	@Override
	public final boolean isSound() {
		return true;
	}

	@Override
	public final boolean isHidden() {
		return true;
	}

	@Override
	public final boolean isPinned() {
		return true;
	}

	@Override
	public final boolean isMuted() {
		return true;
	}

	@Override
	public final boolean isNotifyEnabled() {
		return true;
	}

	@Override
	public final boolean isSoundEnabled() {
		return true;
	}

    @Override
    public boolean isBlock() {
        // True here but false on a fresh AccountSettingsImpl, so code that reads isBlock can tell
        // the two apart.
        return true;
    }

    @Override
    public final boolean isTop() {
        return true;
    }

    /**
     * Does nothing; getAddPermission keeps returning ENABLE_TO_ALL whatever is passed, null
     * included.
     */
    @Override
	public final void setAddPermission(AddFriendPermission addPermission) {
	}

	@Override
	public final void setAlert(boolean isEnable) {
	}

	@Override
	public final void setPreview(boolean isEnable) {
	}

	@Override
	public final void setSync(boolean isEnable) {
	}

	@Override
	public final void setVibrate(boolean isEnable) {
	}

	@Override
	public final void setBadge(boolean isEnable) {
	}

	@Override
	public final void setSound(boolean isEnable) {
	}

	@Override
	public final void setHidden(boolean isSet) {
	}

	@Override
	public final void setPopup(boolean isEnable) {
	}

	@Override
	public final void setAccountState(DetailDisplayMode value) {
	}

	@Override
	public final void setContactTags(List<TimedRef> value) {
	}

	@Override
	public final void setLevel(ProfileVisibility value) {
	}

	@Override
	public final void setPinned(boolean isSet) {
	}

	@Override
	public final void setMuted(boolean isSet) {
	}

	@Override
	public final void setNotifyEnabled(boolean value) {
	}

	/**
	 * Discarded like the rest; isSoundEnabled, which reads this value in AccountSettingsImpl,
	 * stays true here.
	 */
	@Override
	public final void setVerified(boolean value) {
	}

	@Override
	public final void setMention(boolean value) {
	}

	@Override
	public final void setStatus(DetailDisplayMode value) {
	}

	@Override
	public final void setRecentItems(List<FlaggedRef> value) {
	}

	@Override
	public final void setFollow(boolean value) {
	}

    /**
     * Empty but not final, so a subclass may store the value and pair it with its own isBlock.
     */
    @Override
    public void setBlock(boolean content) {

    }

    @Override
    public final void setTop(boolean value) {
    }

}
