/*
 * Account kind GENERAL, built on AccountBase's presence data. A non-empty title switches it into a
 * mode where getName, getSubtitleOrFallback and getDescriptionOrFallback read the title,
 * description and subtitle instead of the base names, and isTemporary turns true. copyFrom fills
 * those three from a ContactLabels and resetDefaults empties them, which returns every read to the
 * base names.
 */
package com.alsara.corefeatures.model.settings;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public abstract class GeneralAccount extends AccountBase {
	/**
	 * False until markDefault, enableDefault or setDefault; read by isDefault.
	 */
	private boolean defaultFlag;
	private String title = "";
	private String subtitle = "";
	private String description = "";
	private String summary = "";
	/**
	 * Starts null; getExtraOptional reports null and empty as absent.
	 */
	private String extra = null;
	private String nickname = "";

	@Override
	public AccountInfo markDefault() {
		return enableDefault();
	}

	@Override
	public AccountInfo markSelected() {
		// enableSelected calls setSelected, which this class does not override, so AccountInfo
		// stores the flag.
		return enableSelected();
	}

	@Override
	public AccountInfo setSummary(String summary) {
		return setSummaryText(summary);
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
		// Like setSummary, goes through setSummaryText, so null or empty text leaves the previous
		// remark in place.
		return setSummaryText(remark);
	}

	@Override
	public AccountProfile withName(String name) {
		return setDisplayNameText(name);
	}

	public GeneralAccount(long id) {
		super(id);
	}

	/**
	 * Clearing the title drops hasTitle to false, so names fall back and isTemporary becomes
	 * false; remark, nickname and extra stay.
	 */
	public void resetDefaults() {
		this.setTitle("");
		this.setSubtitle("");
		this.setDescriptionText("");
	}

	@Override
	public String getName() {
		String ret = null;

		// For example title "Ops" gives "Ops"; an empty or null title gives getDisplayName, with
		// its name swap.
		if(hasTitle()) {
			ret = getTitle();
		}else{
			ret = getDisplayName();
		}

		return ret;
	}

	public String getSubtitleOrFallback() {
		String ret = null;
		// Crosses over: with a title this returns description, while getDescriptionOrFallback
		// returns subtitle; copyFrom fills them from the detail's sortKey and displayName.
		if(hasTitle()) {
			ret = getDescription();
		}else{
			ret = getTertiaryName();
		}

		return ret;
	}
	public String getDescriptionOrFallback() {
		String ret = null;
		if(hasTitle()) {
			ret = getSubtitle();
		}else{
			ret = getSecondaryName();
		}

		return ret;
	}

	public final String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	@Override
	public final String getRemark() {
		return summary;
	}

	@Override
	public final AccountType getType() {
		return AccountType.GENERAL;
	}

	public final Optional<String> getExtraOptional() {
		return Optional.fromNullable(Strings.emptyToNull(extra));
	}

	@Override
	public final boolean isDefault() {
		return defaultFlag;
	}

	@Override
	public boolean isTemporary() {
		Boolean ret = hasTitle();

		return ret;
	}

	/**
	 * Each check reads the getter shown in its body; hasExtra reads getRemark, not the extra
	 * string.
	 */
	public final boolean hasTertiaryName() {
		return !Strings.isNullOrEmpty(getTertiaryName());
	}

	public final boolean hasDisplayName() {
		return !Strings.isNullOrEmpty(getDisplayName());
	}

	public final boolean hasSecondaryName() {
		return !Strings.isNullOrEmpty(getSecondaryName());
	}

	public final boolean hasDescription() {
		return !Strings.isNullOrEmpty(getDescription());
	}

	public final boolean hasTitle() {
		return !Strings.isNullOrEmpty(getTitle());
	}

	public final boolean hasSubtitle() {
		return !Strings.isNullOrEmpty(getSubtitle());
	}

	public final boolean hasExtra() {
		return !Strings.isNullOrEmpty(getRemark());
	}

	public GeneralAccount enableSelected() {
		setSelected(true);
		return this;
	}

	public GeneralAccount setPortraitText(String portrait) {
		super.setPortrait(portrait);
		return this;
	}

	public GeneralAccount enableDefault() {
		this.defaultFlag = true;
		return this;
	}

	public GeneralAccount setDisplayNameText(String displayName) {
		super.setDisplayName(displayName);
		return this;
	}

	public GeneralAccount setTertiaryNameText(String tertiaryName) {
		super.setTertiaryName(tertiaryName);
		return this;
	}

	public GeneralAccount setSecondaryNameText(String secondaryName) {
		super.setSecondaryName(secondaryName);
		return this;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final void setDescriptionText(String description) {
		this.description = description;
	}

	public GeneralAccount setSummaryText(String summary) {
		// Null or empty is ignored: after "hi", setSummaryText("") still leaves "hi", so this path
		// cannot clear the remark.
		if(!Strings.isNullOrEmpty(summary)) {
			this.summary = summary;
		}
		return this;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final void setDefault(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	public void copyFrom(ContactLabels detail) {
		// A null detail throws NullPointerException at the first call, before any field changes; a
		// non-empty contactId puts the account into title mode.
		this.setTitle(detail.contactId());
		this.setSubtitle(detail.displayName());
		this.setDescriptionText(detail.sortKey());
	}

}
