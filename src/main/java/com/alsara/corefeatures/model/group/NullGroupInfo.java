/*
 * Empty placeholder for a group that does not exist: getters return absent, false, "" or defaults,
 * and setters ignore their arguments, so writes are silently dropped. isNull returns true, which
 * lets callers tell it apart from BaseGroupInfo. Most members are final so subclasses cannot give
 * it data. Methods such as getTitle, getVersion and setVersion are not implemented here, so
 * concrete subclasses must supply them.
 */
package com.alsara.corefeatures.model.group;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.preference.NotificationAlert;

public abstract class NullGroupInfo implements GroupInfo {
    @Override
    public final Optional<String> getDescription() {
        return Optional.absent();
    }

    @Override
    public final void setDescription(String description) {
    }

    @Override
    public final Optional<Boolean> getEnabled() {
        return Optional.absent();
    }

    @Override
    public final void setEnabled(boolean enabled) {
    }

    @Override
    public final String getShowName() {
        // Equals what BaseGroupInfo returns when it has neither a remark nor a nickname.
        return "";
    }

    @Override
    public final Optional<Long> getCreateTime() {
        return Optional.absent();
    }

    @Override
    public final void setCreateTime(long createTime) {
    }

    @Override
    public final Optional<String> getNickName() {
        return Optional.absent();
    }

    @Override
    public final void setNickName(String nickName) {
    }

    @Override
    public final Optional<String> getIntro() {
        return Optional.absent();
    }

    @Override
    public final void setIntro(String intro) {
    }

    @Override
    public final long time() {
        return -1;
    }

    @Override
    public final Optional<Boolean> getNeedVerify() {
        return Optional.absent();
    }

    @Override
    public final void setNeedVerify(Optional<Boolean> needVerify) {
    }

    @Override
    public final void setOwner(boolean owner) {
    }

    @Override
    public final Optional<String> getNotice() {
        return Optional.absent();
    }

    @Override
    public final void setNotice(Optional<String> notice) {
    }

    @Override
    public final Optional<String> getTags() {
        return Optional.absent();
    }

    @Override
    public final void setTags(Optional<String> tags) {
    }

    @Override
    public final Optional<Long> getQuota() {
        return Optional.absent();
    }

    @Override
    public final void setQuota(long quota) {
    }

    @Override
    public final Optional<Integer> getLevel() {
        return Optional.absent();
    }

    @Override
    public final void setLevel(int level) {
    }

    @Override
    public final SendLimit getSendLimit() {
        // Matches the default in the BaseGroupInfo constructor and the SendLimit.from fallback.
        return SendLimit.FIVE_HUNDRED;
    }

    @Override
    public final void setSendLimit(SendLimit sendLimit) {
    }

    @Override
    public final Optional<String> getRemark() {
        return Optional.absent();
    }

    @Override
    public final void setRemark(String remark) {
    }

    @Override
    public final Optional<String> getAlias() {
        return Optional.absent();
    }

    @Override
    public final void setAlias(String alias) {
    }

    /**
     * Not final, unlike most members, so a subclass may report a member limit; setMaxMembers and
     * setUpdateTime are also overridable.
     */
    @Override
    public Optional<Integer> getMaxMembers() {
        return Optional.absent();
    }

    @Override
    public void setMaxMembers(int maxMembers) {
    }

    @Override
    public final Optional<Long> getUpdateTime() {
        return Optional.absent();
    }

    @Override
    public void setUpdateTime(long updateTime) {
    }

    @Override
    public final Optional<String> getExtra() {
        return Optional.absent();
    }

    @Override
    public final void setExtra(Optional<String> extra) {
    }

    @Override
    public final Optional<Long> getLastActive() {
        return Optional.absent();
    }

    @Override
    public final void setLastActive(long lastActive) {
    }

    @Override
    public final Optional<NotificationAlert> getCategory() {
        return Optional.absent();
    }

    @Override
    public final void setCategory(NotificationAlert category) {
    }

    @Override
    public final boolean isEnabled() {
        // Same as BaseGroupInfo when its enabled flag was never set.
        return false;
    }

    @Override
    public final boolean isOwner() {
        return false;
    }

    @Override
    public final boolean hasRemark() {
        return false;
    }

    @Override
    public final boolean isPinned() {
        return false;
    }

    @Override
    public final boolean isNull() {
        return true;
    }

    @Override
    public final void enable() {
    }
}
