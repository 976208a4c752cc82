/*
 * Stores every AccountSettings value in its own field: getters return the field and setters
 * overwrite it with no checks, so null enums and null lists are kept and returned as given. A
 * fresh instance starts with nearly every switch on, UNKNOWN modes and level, ENABLE_TO_ALL and
 * empty lists. Most members are final; only the block and top getters and setters may be
 * overridden.
 */
package com.alsara.corefeatures.model.settings;

import com.alsara.corefeatures.userentry.FlaggedRef;
import com.alsara.corefeatures.userentry.TimedRef;
import com.alsara.lib.behind.client.datamodel.entity.DataModelBase;
import java.util.Collections;
import java.util.List;

public abstract class AccountSettingsImpl extends DataModelBase implements AccountSettings {

	/**
	 * These defaults match what NullAccountSettings returns for the same getters, except block, so
	 * swapping a fresh instance for the null object changes only isBlock.
	 */
	private boolean alert = true;
	private boolean muted = true;
	private boolean badge = true;
	private boolean preview = true;
	private boolean notifyEnabled = true;
	private boolean sound = true;
	private boolean vibrate = true;
	private boolean mention = true;
	private boolean popup = true;
	private boolean pinned = true;
	private boolean follow = true;
	private DetailDisplayMode status = DetailDisplayMode.UNKNOWN;
	private DetailDisplayMode accountState = DetailDisplayMode.UNKNOWN;
	/**
	 * ENABLE_TO_ALL is also what AddFriendPermission.from returns for an unknown code, so a
	 * missing value and a default look alike.
	 */
	private AddFriendPermission addPermission = AddFriendPermission.ENABLE_TO_ALL;
	private boolean sync = true;
	private boolean verified = true;
	private boolean hidden = true;
	private ProfileVisibility level = ProfileVisibility.UNKNOWN;
	/**
	 * Collections.emptyList() is immutable: adding to the list returned by getContactTags or
	 * getRecentItems before either setter runs throws UnsupportedOperationException.
	 */
	private List<TimedRef> contactTags = Collections.emptyList();
	private List<FlaggedRef> recentItems = Collections.emptyList();
    /**
     * Starts false, the only switch here that starts off.
     */
    private boolean block = false;
    private boolean top = true;

	@Override
	public final AddFriendPermission getAddPermission() {
		return addPermission;
	}

	@Override
	public final DetailDisplayMode getAccountState() {
		return accountState;
	}

	@Override
	public final List<TimedRef> getContactTags() {
		// Returns the stored list itself, not a copy, so changes a caller makes to a mutable list
		// show up here.
		return contactTags;
	}

	@Override
	public final ProfileVisibility getLevel() {
		return level;
	}

	@Override
	public final DetailDisplayMode getGroupChatDisplayMode() {
		return status;
	}

	@Override
	public final List<FlaggedRef> getRecentItems() {
		return recentItems;
	}

	@Override
	public final boolean isAlert() {
		return alert;
	}

	@Override
	public final boolean isPreview() {
		return preview;
	}

	@Override
	public final boolean isSync() {
		return sync;
	}

	@Override
	public final boolean isVibrate() {
		return vibrate;
	}

	@Override
	public final boolean isBadge() {
		return badge;
	}

	@Override
	public final boolean isSound() {
		return sound;
	}

	@Override
	public final boolean isHidden() {
		return hidden;
	}

	@Override
	public final boolean isPinned() {
		return pinned;
	}

	@Override
	public final boolean isMuted() {
		return muted;
	}

	@Override
	public final boolean isFollow() {
		return follow;
	}

    /**
     * Not final, unlike the other getters, so a subclass may change how block and top are read.
     */
    @Override
    public boolean isBlock() {
        return block;
    }

    @Override
    public boolean isTop() {
        return top;
    }

    /**
     * Backed by the field written by setNotifyEnabled.
     */
    @Override
	public final boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	@Override
	public final boolean isSoundEnabled() {
		return verified;
	}

	@Override
	public final void setAddPermission(AddFriendPermission addPermission) {
		this.addPermission = addPermission;
	}

	@Override
	public final void setAlert(boolean isEnable) {
		this.alert = isEnable;
	}

	@Override
	public final void setPreview(boolean isEnable) {
		this.preview = isEnable;
	}

	@Override
	public final void setSync(boolean isEnable) {
		this.sync = isEnable;
	}

	@Override
	public final void setVibrate(boolean isEnable) {
		this.vibrate = isEnable;
	}

	@Override
	public final void setBadge(boolean isEnable) {
		this.badge = isEnable;
	}

	@Override
	public final void setSound(boolean isEnable) {
		this.sound = isEnable;
	}

	@Override
	public final void setHidden(boolean isSet) {
		this.hidden = isSet;
	}

	@Override
	public final void setPopup(boolean isEnable) {
		this.popup = isEnable;
	}

	@Override
	public final void setAccountState(DetailDisplayMode value) {
		// Written independently of status: getAccountState and getGroupChatDisplayMode read
		// separate fields.
		this.accountState = value;
	}

	@Override
	public final void setContactTags(List<TimedRef> value) {
		// Keeps the caller's list reference; later changes to that list are visible through
		// getContactTags.
		this.contactTags = value;
	}

	@Override
	public final void setLevel(ProfileVisibility value) {
		this.level = value;
	}

	@Override
	public final void setPinned(boolean isSet) {
		this.pinned = isSet;
	}

	@Override
	public final void setMuted(boolean isSet) {
		this.muted = isSet;
	}

	@Override
	public final void setNotifyEnabled(boolean value) {
		this.notifyEnabled = value;
	}

	@Override
	public final void setVerified(boolean value) {
		this.verified = value;
	}

	@Override
	public final void setMention(boolean value) {
		this.mention = value;
	}

	@Override
	public final void setStatus(DetailDisplayMode value) {
		this.status = value;
	}

	@Override
	public final void setRecentItems(List<FlaggedRef> value) {
		this.recentItems = value;
	}

	@Override
	public final void setFollow(boolean value) {
		this.follow = value;
	}

    @Override
    public void setBlock(boolean content) {
        this.block = content;
    }

    @Override
    public void setTop(boolean top) {
        this.top = top;
    }
}
