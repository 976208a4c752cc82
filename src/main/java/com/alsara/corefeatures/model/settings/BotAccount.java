/*
 * Account kind for bots: getType is always BOT, isMarkedOnline always false, and isDefault reports
 * the enabled flag. It adds bot fields (title, remark, menu, menu key, tags, flags, timestamp,
 * avatar and cover) and an optional ContactLabels detail; while detail is set, getName,
 * getSubtitle and getSummary read from it, and clearMenu drops it so they fall back to the base
 * names. Each overridden AccountInfo setter hands off to a BotAccount-typed method that calls
 * super, keeping chained calls typed as BotAccount.
 */
package com.alsara.corefeatures.model.settings;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.lib.behind.client.datamodel.a.TimedFlag;

public abstract class BotAccount extends AccountInfo {

	public abstract BotType getBotType();

	/**
	 * No constructor sets cover or avatar; they stay null, seen as absent, until setCover or
	 * setAvatar.
	 */
	private TimedFlag cover;
	private TimedFlag avatar;
	private String title = "";
	private String summary = "";
	private String menu = "";
	private String menuKey = "";
	private ImmutableList<ScopedKey> tags = ImmutableList.of();
	private ContactLabels detail;
	/**
	 * Read by isDefault; markDefault, enableSelf and setEnabled write it.
	 */
	private boolean enabled;
	private boolean starred;
	private boolean archived;
	private boolean important;
	private boolean reminder;
	/**
	 * Unlike AccountBase's timestamp there is no -1 marker or has-check here; the short
	 * constructor leaves it 0.
	 */
	private long timestamp;

    @Override
    public AccountInfo markDefault() {
        return enableSelf();
    }

    @Override
    public AccountInfo markSelected() {
        return selectSelf();
    }

    @Override
    public AccountInfo setSelected(boolean b) {
        return setSelectedFlag(b);
    }

    @Override
    public AccountInfo setSummary(String summary) {
        return setRemarkText(summary);
    }

    @Override
    public AccountInfo setSecondaryName(String secondaryName) {
        return setSecondaryNameText(secondaryName);
    }

    @Override
    public AccountInfo setTertiaryName(String tertiaryName) {
        return setTertiaryNameText(tertiaryName);
    }

    @Override
    public AccountInfo setDisplayName(String displayName) {
        return setDisplayNameText(displayName);
    }

    @Override
    public AccountInfo setPortrait(String portrait) {
        return setPortraitText(portrait);
    }

    @Override
    public AccountProfile withRemark(String remark) {
        // Writes the remark as given, null or empty included, unlike GeneralAccount, which ignores
        // empty text.
        return setRemarkText(remark);
    }

    @Override
    public AccountProfile withName(String name) {
        return setDisplayNameText(name);
    }

    /**
     * A bot is never marked online; getType is what reports BOT.
     */
    @Override
	public final boolean isMarkedOnline() {
		return false;
	}

	public BotAccount(long id) {
		super(id);
	}

	public BotAccount(long id, final String avatarUrl, final String description,
			final boolean existing, final String displayName, final String sortKey,
			final String subtitle, final ContactLabels detail,
			final boolean enabled, final boolean selected, final String title,
			final String summary, final String menu, final boolean starred,
			final boolean archived, final boolean important,
			final String menuKey, final boolean reminder,
			final ImmutableList<ScopedKey> tags, final boolean visible,
			final long timestamp) {
		// Remark text arrives as summary and goes to the local field read by getRemark; the
		// AccountInfo fields take the rest, with avatarUrl and description becoming the avatar URL
		// and portrait.
		super(id, displayName, sortKey, subtitle, avatarUrl, description, existing,
				selected, visible);
		this.detail = detail;
		this.enabled = enabled;
		this.title = title;
		this.summary = summary;
		this.menu = menu;
		this.starred = starred;
		this.archived = archived;
		this.important = important;
		this.menuKey = menuKey;
		this.reminder = reminder;
		// Stored as given; only the short constructor keeps the empty list default, so a null
		// passed here reaches getTags.
		this.tags = tags;
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long aTimestamp) {
		this.timestamp = aTimestamp;
	}

	public final void clearMenu() {
		// With detail null, getName, getSubtitle and getSummary fall back to the display, tertiary
		// and secondary names.
		setDetail((ContactLabels) null);
	}

	public final ImmutableList<ScopedKey> getTags() {
		return tags;
	}

	public final Optional<ContactLabels> getDetail() {
		return Optional.fromNullable(detail);
	}

	@Override
	public String getName() {
		String ret = null;
		// The local detail hides the field. The name comes from the detail's contactId, the
		// subtitle from its sortKey and the summary from its displayName; GeneralAccount.copyFrom
		// maps the same three values onto its title, description and subtitle.
		Optional<ContactLabels> detail = getDetail();
		if(detail.isPresent()) {
			ContactLabels contactLabels = detail.get();
			ret = contactLabels.contactId();
		}else{
			// getDisplayName applies AccountInfo's one-name swap, so the fallback may differ from
			// the stored display name.
			ret = getDisplayName();
		}

		return ret;
	}

	public String getSubtitle() {
		String ret = null;
		Optional<ContactLabels> detail = getDetail();
		if(detail.isPresent()) {
			ContactLabels contactLabels = detail.get();
			ret = contactLabels.sortKey();
		}else{
			ret = getTertiaryName();
		}

		return ret;
	}

	public String getSummary() {
		String ret = null;
		Optional<ContactLabels> detail = getDetail();
		if(detail.isPresent()) {
			ContactLabels contactLabels = detail.get();
			ret = contactLabels.displayName();
		}else{
			ret = getSecondaryName();
		}

		return ret;
	}

	public final String getMenuKey() {
		return menuKey;
	}

	public final Optional<TimedFlag> getAvatar() {
		return Optional.fromNullable(avatar);
	}

	public final Optional<TimedFlag> getCover() {
		return Optional.fromNullable(cover);
	}

	@Override
	public final String getRemark() {
		// Returns the remark field, not getSummary, which reads detail or the secondary name.
		return summary;
	}

	@Override
	public final AccountType getType() {
		return AccountType.BOT;
	}

	public final String getTitle() {
		return title;
	}

	public final String getMenu() {
		return menu;
	}

	@Override
	public final boolean isDefault() {
		return enabled;
	}

	public final boolean isReminder() {
		return reminder;
	}

	public final boolean isStarred() {
		return starred;
	}

	public final boolean isImportant() {
		return important;
	}

	public final boolean isArchived() {
		return archived;
	}

	/**
	 * Sets the selected flag in the base class, not enabled.
	 */
	public BotAccount setSelectedFlag(boolean selected) {
		// super is required: setSelected in this class calls this method, so an unqualified call
		// would recurse until the stack overflows.
		super.setSelected(selected);
		return this;
	}

	public BotAccount selectSelf() {
		// Runs AccountInfo.markSelected, whose setSelected(true) dispatches back to this class's
		// override and so through setSelectedFlag; calling markSelected without super would loop
		// through the override here.
		super.markSelected();
		return this;
	}

	public BotAccount enableSelf() {
		this.setEnabled(true);
		return this;
	}

	public BotAccount setPortraitText(String portrait) {
		// As with the other Text setters, super targets AccountInfo's setter, since this class
		// overrides it to call back here.
		super.setPortrait(portrait);
		return this;
	}

	public BotAccount setDisplayNameText(String displayName) {
		super.setDisplayName(displayName);
		return this;
	}

	public BotAccount setTertiaryNameText(String tertiaryName) {
		super.setTertiaryName(tertiaryName);
		return this;
	}

	public BotAccount setSecondaryNameText(String secondaryName) {
		super.setSecondaryName(secondaryName);
		return this;
	}

	/**
	 * Writes the remark field read by getRemark.
	 */
	public BotAccount setRemarkText(String summary) {
		this.summary = summary;
		return this;
	}

	public BotAccount setAvatar(TimedFlag avatar) {
		this.avatar = avatar;
		return this;
	}

	public BotAccount setCover(TimedFlag cover) {
		this.cover = cover;
		return this;
	}

	public final void setTags(ImmutableList<ScopedKey> tags) {
		this.tags = tags;
	}

	public BotAccount setDetail(ContactLabels detail) {
		this.detail = detail;
		return this;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setReminder(boolean reminder) {
		this.reminder = reminder;
	}

	public final void setStarred(boolean starred) {
		this.starred = starred;
	}

	public final void setImportant(boolean important) {
		this.important = important;
	}

	public final void setArchived(boolean archived) {
		this.archived = archived;
	}

	/**
	 * setMenuKey writes menuKey; setTitle writes title.
	 */
	public final void setMenuKey(String menuKey) {
		this.menuKey = menuKey;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setMenu(String menu) {
		this.menu = menu;
	}
}
