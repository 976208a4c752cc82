/*
 * Immutable profile of one account, holding remark, settings, avatar, display name and level plus
 * a nested ProfileUpdate made of a name and three optional parts. It doesn't extend
 * IdentifiedEntity, so it can't be wrapped in VersionedValue, and it keeps the account id as a
 * plain field.
 */
package com.alsara.corefeatures.sync.model.account;

import com.google.common.base.Optional;
import com.alsara.lib.behind.client.datamodel.GeoPoint;
import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class ProfileRecord {
    private final long accountId;
    private final String remark;
    private final String settings;
    private final long avatar;
    private final String displayName;
    private final int level;
    private final ProfileUpdate update;

    /**
     * Parameter order differs from field order: avatar comes third and settings fourth. Remark,
     * settings and displayName are all Strings, so mixing them up still compiles.
     */
    public ProfileRecord(long accountId, String remark, long avatar, String settings, String displayName, int level, ProfileUpdate update) {
        this.accountId = accountId;
        this.remark = remark;
        this.avatar = avatar;
        this.settings = settings;
        this.displayName = displayName;
        this.level = level;
        this.update = update;
    }

    public String getSettings() {
        return this.settings;
    }

    public long getAvatar() {
        return this.avatar;
    }

    public String getRemark() {
        return this.remark;
    }

    public ProfileUpdate getUpdate() {
        return this.update;
    }

    public int getLevel() {
        return this.level;
    }

    public long getAccountId() {
        return this.accountId;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Only name is a plain String; location, remark and range are Guava Optionals. Reading one
     * needs an isPresent check first, because Guava's get throws on an absent value.
     */
    public static final class ProfileUpdate {
        private final String name;
        private final Optional<GeoPoint> location;
        private final Optional<String> remark;
        private final Optional<TimedCount> range;

        public ProfileUpdate(String name, Optional<GeoPoint> location, Optional<String> remark, Optional<TimedCount> range) {
            this.name = name;
            this.location = location;
            this.remark = remark;
            this.range = range;
        }

        public Optional<GeoPoint> getLocation() {
            return this.location;
        }

        public Optional<TimedCount> getRange() {
            return this.range;
        }

        public Optional<String> getRemark() {
            return this.remark;
        }

        public String getName() {
            return this.name;
        }
    }
}
