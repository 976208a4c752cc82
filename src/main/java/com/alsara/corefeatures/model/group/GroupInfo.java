/*
 * Declares the read and write contract for a group's attributes, with Guava Optional for values
 * that may be unknown. It also defines two enums that map stored integers to limits and join
 * rules. BaseGroupInfo backs the contract with fields, and NullGroupInfo answers with empty or
 * false values and isNull true, so callers can handle a missing group without null checks.
 * NullAware and Timed add further members, such as time(), which NullGroupInfo overrides.
 */
package com.alsara.corefeatures.model.group;

import com.google.common.base.Optional;
import com.alsara.corefeatures.model.preference.NotificationAlert;
import com.alsara.lib.behind.client.datamodel.NullAware;
import com.alsara.lib.behind.client.datamodel.a.Timed;

public interface GroupInfo extends Timed, NullAware {
    Optional<Integer> getJoinLevel();

    boolean isBanned();

    Optional<String> getDescription();

    Optional<Boolean> getEnabled();

    /**
     * BaseGroupInfo prefers a non-empty remark, then the nickname, then ""; NullGroupInfo always
     * returns "".
     */
    String getShowName();

    Optional<Long> getCreateTime();

    Optional<String> getNickName();

    Optional<String> getIntro();

    Optional<Boolean> getNeedVerify();

    Optional<String> getNotice();

    Optional<String> getTags();

    /**
     * In BaseGroupInfo this is present only for a stored quota above zero.
     */
    Optional<Long> getQuota();

    Optional<Integer> getLevel();

    SendLimit getSendLimit();

    Optional<String> getRemark();

    Optional<String> getAlias();

    Optional<Integer> getMaxMembers();

    Optional<Long> getUpdateTime();

    Optional<String> getExtra();

    Optional<Long> getLastActive();

    Optional<NotificationAlert> getCategory();

    boolean isEnabled();

    boolean isOwner();

    boolean hasRemark();

    void enable();

    void setVersion(long version);

    void setAllowSearch(Optional<Boolean> allowSearch);

    void setTitle(String title);

    void setCategory(NotificationAlert category);

    void setSendLimit(SendLimit sendLimit);

    void setSeq(long seq);

    void setAllowAdd(Optional<Boolean> allowAdd);

    void setAvatarUrl(String avatarUrl);

    void setStatus(int status);

    void setDeleteTime(long deleteTime);

    void setJoinLevel(Optional<Integer> joinLevel);

    void setBackground(String background);

    void setLevel(int level);

    void setCreateTime(long createTime);

    void setNeedVerify(Optional<Boolean> needVerify);

    void setDescription(String description);

    void setMaxMembers(int maxMembers);

    void setQuota(long quota);

    void setNotice(Optional<String> notice);

    void setNickName(String nickName);

    void setUpdateTime(long updateTime);

    void setTags(Optional<String> tags);

    void setIntro(String intro);

    void setLastActive(long lastActive);

    void setExtra(Optional<String> extra);

    void setRemark(String remark);

    void setAlias(String alias);

    boolean isPinned();

    void setSynced(boolean synced);

    void setJoinable(boolean joinable);

    void setBanned(boolean banned);

    void setEnabled(boolean enabled);

    void setOwner(boolean owner);

    boolean isSynced();

    /**
     * BaseGroupInfo passes a present description through NetUtils.resolveUrl and leaves an absent
     * one absent.
     */
    Optional<String> getPlainDescription();

    Optional<String> getTitle();

    long getVersion();

    long getSeq();

    long getDeleteTime();

    Optional<String> getAvatarUrl();

    int getStatus();

    Optional<String> getBackground();

    boolean isJoinable();

    Optional<Boolean> getAllowSearch();

    Optional<Boolean> getAllowAdd();

    /**
     * Each constant carries the integer it is stored as; getValue and from convert between them.
     */
    enum SendLimit {
        FIVE_HUNDRED(500), // default
        ONE_THOUSAND(1000),
        TWO_THOUSAND(2000),
        TEN_THOUSAND(10000);

        private final int value;

        SendLimit(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants, falling back to FIVE_HUNDRED for any unmatched value.
         * Example: from(2000) gives TWO_THOUSAND, while from(1500) gives FIVE_HUNDRED.
         */
        public static SendLimit from(int value) {
            for (SendLimit type : values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return FIVE_HUNDRED;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Integer codes 0 to 5; NOT_ALLOW doubles as the fallback.
     */
    enum JoinRule {
        NOT_ALLOW(0),
        ALLOW(1),
        PROBLEM_ALLOW(2),
        REQUEST_ALLOW(3),
        CODE_ALLOW(4),
        INVITE_ALLOW(5);

        private final int value;

        JoinRule(int value) {
            this.value = value;
        }

        /**
         * Any value outside 0 to 5, such as -1 or 9, maps to NOT_ALLOW, so unknown codes are
         * treated as disallowing joins.
         */
        public static JoinRule from(int value) {
            for (JoinRule type : values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return NOT_ALLOW;
        }

        public int getValue() {
            return value;
        }
    }
}
