/*
 * Holds the mutable state of one group, keyed by the id passed to FixedTimed, and implements most
 * of GroupInfo with plain getters and setters. Most optional attributes are Guava Optionals that
 * start absent, while quota, status, version, seq and deleteTime start at -1, and getQuota and
 * getLastActive turn non-positive values into absent. The setters for title, description, remark,
 * avatar URL and background map null and "" to absent, so those getters never return an empty
 * present string. getShowName, hasRemark, isEnabled and getPlainDescription are derived from the
 * stored fields. Methods not implemented here, such as isPinned, are left to concrete subclasses.
 */
package com.alsara.corefeatures.model.group;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.preference.NotificationAlert;
import com.alsara.lib.behind.client.datamodel.a.FixedTimed;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Methods marked final cannot be changed by subclasses, while the non-final ones (joinable, title,
 * version, allowSearch, allowAdd, joinLevel, maxMembers, avatarUrl, status, background, seq,
 * deleteTime, banned, synced) can be overridden.
 */
public abstract class BaseGroupInfo extends FixedTimed implements GroupInfo {
    private Optional<String> remark;

    private Optional<String> alias;

    private Optional<String> description;

    private Optional<String> nickName;

    private Optional<String> intro;

    private Optional<Integer> level;

    private Optional<Integer> maxMembers;

    private Optional<Long> createTime;

    private Optional<Long> updateTime;

    private Optional<NotificationAlert> category;

    private Optional<Boolean> enabled;

    private Optional<Boolean> needVerify;

    private Optional<String> extra;

    private Optional<String> tags;

    private Optional<String> notice;

    private Optional<String> background;

    /**
     * Starts false because it is not set in the constructor; it changes only through setOwner.
     */
    private boolean owner;

    /**
     * Raw value that getQuota filters: only values above zero are reported, so the initial -1 and
     * 0 both read as absent.
     */
    private long quota;
    /**
     * Protected with no accessor in this class, so subclasses read and assign it directly; it
     * starts absent.
     */
    protected Optional<GroupType> groupType;
    private SendLimit sendLimit;
    /**
     * Defaults to 0, which getLastActive reports as absent until a positive time is set.
     */
    private long lastActive;

    private Optional<String> title;
    private boolean joinable;
    private Optional<String> avatarUrl;

    /**
     * Status, version, seq and deleteTime keep -1 as their "not set" value and their getters
     * return it unfiltered, so callers must test for -1 themselves.
     */
    private int status;

    private long version;
    private long seq;

    private long deleteTime;

    private Optional<Boolean> allowSearch;
    private Optional<Boolean> allowAdd;

    private Optional<Integer> joinLevel;

    private boolean banned;

    /**
     * Not assigned in the constructor, so it starts false.
     */
    private boolean synced;

    /**
     * The id goes to FixedTimed; every other field is given its "unknown" value here: absent
     * Optionals, -1 counters, FIVE_HUNDRED send limit, joinable true and banned false.
     */
    public BaseGroupInfo(long id) {
        super(id);
        this.remark = Optional.absent();
        this.alias = Optional.absent();
        this.description = Optional.absent();
        this.nickName = Optional.absent();
        this.intro = Optional.absent();
        this.level = Optional.absent();
        this.maxMembers = Optional.absent();
        this.createTime = Optional.absent();
        this.updateTime = Optional.absent();
        this.category = Optional.absent();
        this.enabled = Optional.absent();
        this.needVerify = Optional.absent();
        this.extra = Optional.absent();
        this.tags = Optional.absent();
        this.notice = Optional.absent();
        this.background = Optional.absent();
        this.quota = -1;
        // Matches the fallback of SendLimit.from and NullGroupInfo.getSendLimit, so a group
        // without a known limit behaves the same in all three places.
        this.sendLimit = SendLimit.FIVE_HUNDRED;
        this.groupType = Optional.absent();
        this.title = Optional.absent();
        this.joinable = true;
        this.avatarUrl = Optional.absent();
        this.status = -1;
        this.version = -1;
        this.seq = -1;
        this.deleteTime = -1;
        this.allowSearch = Optional.absent();
        this.allowAdd = Optional.absent();
        this.joinLevel = Optional.absent();
        this.banned = false;
    }

    @Override
    public void setJoinable(boolean joinable) {
        this.joinable = joinable;
    }

    @Override
    public boolean isJoinable() {
        return joinable;
    }

    @Override
    public void setTitle(String title) {
        this.title = Optional.fromNullable(Strings.emptyToNull(title));
    }

    @Override
    public Optional<String> getTitle() {
        return title;
    }

    @Override
    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public void setAllowSearch(Optional<Boolean> allowSearch) {
        // Stored as given, unlike the String setters, so there is no empty-value normalization;
        // the same holds for allowAdd, joinLevel, needVerify, notice, tags and extra.
        this.allowSearch = allowSearch;
    }

    @Override
    public Optional<Boolean> getAllowSearch() {
        return allowSearch;
    }

    @Override
    public void setAllowAdd(Optional<Boolean> allowAdd) {
        this.allowAdd = allowAdd;
    }

    @Override
    public Optional<Boolean> getAllowAdd() {
        return allowAdd;
    }

    @Override
    public void setJoinLevel(Optional<Integer> joinLevel) {
        this.joinLevel = joinLevel;
    }

    @Override
    public Optional<Integer> getJoinLevel() {
        return joinLevel;
    }

    @Override
    public final Optional<String> getDescription() {
        return description;
    }

    @Override
    public final void setDescription(String description) {
        this.description = Optional.fromNullable(Strings.emptyToNull(description));
    }

    @Override
    public final Optional<String> getPlainDescription() {
        // A present description is passed through NetUtils.resolveUrl and re-wrapped; an absent
        // one stays absent without calling it.
        Optional<String> originDescription = getDescription();
        return originDescription.isPresent() ?
                Optional.of(NetUtils.resolveUrl(originDescription.get())) :
                Optional.<String>absent();
    }

    @Override
    public final Optional<Boolean> getEnabled() {
        return enabled;
    }

    @Override
    public final String getShowName() {
        // Uses the remark when hasRemark is true, otherwise the nickname, otherwise "". Example:
        // remark "Team", nickname "abc" gives "Team"; no remark and no nickname gives "".
        return hasRemark() ? getRemark()
                .get() : getNickName().or("");
    }

    @Override
    public final Optional<Long> getCreateTime() {
        return createTime;
    }

    @Override
    public final void setCreateTime(long createTime) {
        this.createTime = Optional.of(createTime);
    }

    @Override
    public final Optional<String> getNickName() {
        return nickName;
    }

    @Override
    public final void setNickName(String nickName) {
        // Unlike setRemark, an empty string is kept as present, so setNickName("") makes
        // getShowName return "" through the nickname branch.
        this.nickName = Optional.fromNullable(nickName);
    }

    @Override
    public final Optional<String> getIntro() {
        return intro;
    }

    @Override
    public final void setIntro(String intro) {
        this.intro = Optional.fromNullable(intro);
    }

    @Override
    public final Optional<Boolean> getNeedVerify() {
        return needVerify;
    }

    @Override
    public final void setNeedVerify(Optional<Boolean> needVerify) {
        this.needVerify = needVerify;
    }

    @Override
    public final Optional<String> getNotice() {
        return notice;
    }

    @Override
    public final void setNotice(Optional<String> notice) {
        this.notice = notice;
    }

    @Override
    public final Optional<String> getTags() {
        return tags;
    }

    @Override
    public final void setTags(Optional<String> tags) {
        this.tags = tags;
    }

    @Override
    public final Optional<Long> getQuota() {
        // Example: quota 300 gives Optional.of(300L); the initial -1 or an explicit 0 gives
        // absent.
        return 0 < quota ? Optional.of(quota) : Optional.<Long>absent();
    }

    @Override
    public final void setQuota(long quota) {
        this.quota = quota;
    }

    @Override
    public final Optional<Integer> getLevel() {
        return level;
    }

    @Override
    public final void setLevel(int level) {
        // Any int, including 0 or negatives, becomes present; there is no sentinel filtering as
        // there is for quota. setMaxMembers, setCreateTime and setUpdateTime behave the same way.
        this.level = Optional.of(level);
    }

    @Override
    public final SendLimit getSendLimit() {
        return sendLimit;
    }

    @Override
    public final void setSendLimit(SendLimit sendLimit) {
        this.sendLimit = sendLimit;
    }

    @Override
    public final Optional<String> getRemark() {
        return remark;
    }

    @Override
    public final void setRemark(String remark) {
        // Null and "" both clear the remark, which keeps the invariant that a present remark is
        // never empty.
        this.remark = Optional.fromNullable(Strings.emptyToNull(remark));
    }

    @Override
    public final Optional<String> getAlias() {
        return alias;
    }

    @Override
    public final void setAlias(String alias) {
        this.alias = Optional.fromNullable(alias);
    }

    @Override
    public Optional<Integer> getMaxMembers() {
        return maxMembers;
    }

    @Override
    public void setMaxMembers(int maxMembers) {
        this.maxMembers = Optional.of(maxMembers);
    }

    @Override
    public final Optional<Long> getUpdateTime() {
        return updateTime;
    }

    @Override
    public final void setUpdateTime(long updateTime) {
        this.updateTime = Optional.of(updateTime);
    }

    @Override
    public final Optional<String> getExtra() {
        return extra;
    }

    @Override
    public final void setExtra(Optional<String> extra) {
        this.extra = extra;
    }

    @Override
    public final Optional<Long> getLastActive() {
        // 0 and negative values read as absent, so the field's default of 0 means "never active".
        return lastActive > 0 ? Optional.of(lastActive) : Optional.<Long>absent();
    }

    @Override
    public final void setLastActive(long lastActive) {
        this.lastActive = lastActive;
    }

    @Override
    public final Optional<NotificationAlert> getCategory() {
        return category;
    }

    @Override
    public final void setCategory(NotificationAlert category) {
        this.category = Optional.fromNullable(category);
    }

    @Override
    public final boolean isEnabled() {
        // An enabled flag that was never set reads as false.
        return getEnabled().or(false);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = Optional.of(enabled);
    }

    @Override
    public final boolean isOwner() {
        return owner;
    }

    @Override
    public final boolean hasRemark() {
        // Absent becomes "" through or(""), and isNullOrEmpty then returns false. Because
        // setRemark never stores "", this is effectively a presence check.
        return !Strings.isNullOrEmpty(getRemark().or(""));
    }

    @Override
    public final boolean isNull() {
        // Marks real group data; NullGroupInfo returns true here.
        return false;
    }

    @Override
    public final void enable() {
        // Routes through setEnabled, so getEnabled becomes Optional.of(true) and no longer absent.
        setEnabled(true);
    }

    @Override
    public final void setOwner(boolean owner) {
        this.owner = owner;
    }

    @Override
    public Optional<String> getAvatarUrl() {
        return this.avatarUrl;
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = Optional.fromNullable(Strings.emptyToNull(avatarUrl));
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public Optional<String> getBackground() {
        return background;
    }

    @Override
    public void setBackground(String background) {
        this.background = Optional.fromNullable(Strings.emptyToNull(background));
    }

    @Override
    public long getSeq() {
        return seq;
    }

    @Override
    public void setSeq(long seq) {
        this.seq = seq;
    }

    @Override
    public long getDeleteTime() {
        return deleteTime;
    }

    @Override
    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    @Override
    public boolean isBanned() {
        return banned;
    }

    @Override
    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    @Override
    public boolean isSynced() {
        return this.synced;
    }

    @Override
    public void setSynced(boolean synced) {
        this.synced = synced;
    }

}
