/*
 * Holds twenty read-only values: several long times, number parts, display texts, int codes, owner
 * details, URL strings, flags and a quota. Each value comes from the constructor and is returned
 * unchanged by its getter. The class computes nothing and does not override equals or hashCode, so
 * two instances compare by identity.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public final class VirtualNumInfo {
    /**
     * The time fields are raw longs; this class applies no unit or time zone and never compares
     * createTime, updateTime, deadline or expireTime.
     */
    private final long createTime;
    private final long updateTime;
    private final String numberCode;
    private final String numberTail;
    private final int level;
    private final String title;
    private final String subtitle;
    private final long deadline;
    /**
     * status, kind, ownerType, flags and level are plain ints kept as given, with no decoding or
     * range check here.
     */
    private final int status;
    private final int kind;
    private final String code;
    private final String region;
    private final String countryCode;
    private final int ownerType;
    private final int ownerNumber;
    private final String avatarUrl;
    private final String photoUrl;
    private final long expireTime;
    private final int flags;
    /**
     * quota is a long that nothing here bounds or decrements.
     */
    private final long quota;

    /**
     * There are twenty positional parameters, many of the same type: swapping two longs such as
     * createTime and updateTime, or two Strings such as avatarUrl and photoUrl, still compiles, so
     * match the order below carefully.
     */
    public VirtualNumInfo(long createTime,
                          long updateTime,
                          String numberCode,
                          String numberTail,
                          int level,
                          String title,
                          String subtitle,
                          long deadline,
                          int status,
                          int kind,
                          String code,
                          String region,
                          String countryCode,
                          int ownerType,
                          int ownerNumber,
                          String avatarUrl,
                          String photoUrl,
                          long expireTime,
                          int flags,
                          long quota) {
        // Each assignment copies one argument straight into the field of the same name; no
        // argument is validated or transformed.
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.numberCode = numberCode;
        this.numberTail = numberTail;
        this.level = level;
        this.title = title;
        this.subtitle = subtitle;
        this.deadline = deadline;
        this.status = status;
        this.kind = kind;
        this.code = code;
        this.region = region;
        this.countryCode = countryCode;
        this.ownerType = ownerType;
        this.ownerNumber = ownerNumber;
        this.avatarUrl = avatarUrl;
        this.photoUrl = photoUrl;
        this.expireTime = expireTime;
        this.flags = flags;
        this.quota = quota;
    }

    /**
     * The getters follow no particular field order, and each returns its field directly.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getNumberCode() {
        return numberCode;
    }

    public String getNumberTail() {
        return numberTail;
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getDeadline() {
        return deadline;
    }

    public int getStatus() {
        return status;
    }

    public int getKind() {
        return kind;
    }

    public String getCode() {
        return code;
    }

    public String getRegion() {
        return region;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public int getOwnerNumber() {
        return ownerNumber;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getFlags() {
        return flags;
    }

    public long getQuota() {
        return quota;
    }
}
