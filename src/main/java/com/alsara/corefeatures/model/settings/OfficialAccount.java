/*
 * Account kind OFFICIAL on AccountBase: isDefault is fixed false, getName is the display name,
 * getUsername the local name, and the remark lives in a local field written by setSummary,
 * withRemark, setDescriptionText and the constructor. Subtitle and summary lines come from the
 * tertiary and secondary names. Each overridden AccountInfo setter hands off to an
 * OfficialAccount-typed method that calls super, so chains keep this type.
 */
package com.alsara.corefeatures.model.settings;

public abstract class OfficialAccount extends AccountBase {
    /**
     * Returned only by getUsername; getName reads the display name instead.
     */
    private String name = "";
    /**
     * Despite the name, this is the remark returned by getRemark; getDescriptionValue reads the
     * tertiary name, not this field.
     */
    private String description = "";

    @Override
    public AccountInfo markDefault() {
        // Returns this unchanged: there is no default flag to set, and isDefault stays false.
        return self();
    }

    @Override
    public AccountInfo markSelected() {
        return enableSelected();
    }

    @Override
    public AccountInfo setSelected(boolean b) {
        return setSelectedFlag(b);
    }

    @Override
    public AccountInfo setSummary(String summary) {
        // Stores the text as given, null or empty included, unlike GeneralAccount, which keeps the
        // old remark.
        return setDescriptionText(summary);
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
        return setDescriptionText(remark);
    }

    @Override
    public AccountProfile withName(String name) {
        return setDisplayNameText(name);
    }

    @Override
	public String getName() {
		// getDisplayName applies AccountInfo's one-name swap.
		return getDisplayName();
	}

    protected OfficialAccount(long id) {
        super(id);
    }

    /**
     * The url parameter, not description, ends up in the local description field. The description
     * parameter goes to the base avatar URL and remark goes to the base portrait; keep that
     * mapping when editing.
     */
    protected OfficialAccount(long id, final String remark, final boolean online, final long timestamp, final OnlineState presenceState, final boolean existing, final boolean selected,
                           final String name, final String description, final String displayName,
                           final String secondaryName,
                           final String tertiaryName, final String url, final boolean visible) {
        super(id, displayName, secondaryName, tertiaryName, description, remark, online, timestamp, presenceState, existing, selected, visible);
        this.name = name;
        this.description = url;
    }

    public String getDescriptionValue() {
        // The tertiary name, not the description field.
        return getTertiaryName();
    }

    /** The subtitle line, the same value as getDescriptionValue; subclasses may replace it. */
    public String getSubtitle() {
        return getDescriptionValue();
    }

    /** The summary line, the same value as getSummaryValue; subclasses may replace it. */
    public String getSummary() {
        return getSummaryValue();
    }

    public String getSummaryValue() {
        String ret = getSecondaryName();

        return ret;
    }

    @Override
    public final String getRemark() {
        return description;
    }

    public OfficialAccount setDescriptionText(String description) {
        this.description = description;
        return this;
    }

    @Override
    public final AccountType getType() {
        return AccountType.OFFICIAL;
    }

    public final String getUsername() {
        return name;
    }

    @Override
    public final boolean isDefault() {
        return false;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public OfficialAccount enableSelected() {
        // Goes straight to setSelectedFlag, so markSelected and setSelected(true) end in the same
        // AccountInfo write.
        setSelectedFlag(true);
        return this;
    }

    public OfficialAccount self() {
        return this;
    }

    public final OfficialAccount setSelectedFlag(boolean selected) {
        // super is required: setSelected here calls this method, so an unqualified call would
        // recurse without end. Being final, this path cannot be changed by subclasses.
        super.setSelected(selected);
        return this;
    }

    public OfficialAccount setPortraitText(String portrait) {
        // super reaches AccountInfo's setter; this class overrides setPortrait to call here.
        super.setPortrait(portrait);
        return this;
    }

    public OfficialAccount setDisplayNameText(String displayName) {
        super.setDisplayName(displayName);
        return this;
    }

    public OfficialAccount setTertiaryNameText(String tertiaryName) {
        super.setTertiaryName(tertiaryName);
        return this;
    }

    public OfficialAccount setSecondaryNameText(String secondaryName) {
        super.setSecondaryName(secondaryName);
        return this;
    }
}
