package com.alsara.corefeatures.model.settings;

import com.google.common.base.Objects;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;

/**
 * Immutable account row. The short constructor sets the alias to "" and blocked to false.
 */
public class AccountRecord extends IdHolder {
    private final String name;
    private final String remark;
    private final AccountProfile.AccountType type;
    private final String alias;
    private final boolean blocked;

    public AccountRecord(long uid, String username, String remark, AccountProfile.AccountType type) {
        this(uid, username, remark, type, "", false);
    }

    public AccountRecord(long uid, String username, String remark, AccountProfile.AccountType type, String alias, boolean blocked) {
        super(uid);
        this.name = username;
        this.remark = remark;
        this.type = type;
        this.alias = alias;
        this.blocked = blocked;
    }

    /**
     * The id is not compared here, so two records with different ids but the same fields are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        AccountRecord that = (AccountRecord) o;

        return isBlocked() == that.isBlocked()
                && Objects.equal(getName(), that.getName())
                && Objects.equal(getRemark(), that.getRemark())
                && Objects.equal(getAlias(), that.getAlias())
                && getType() == that.getType();
    }

    public String getAlias() {
        return alias;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }

    public AccountProfile.AccountType getType() {
        return type;
    }

    /**
     * This hash leaves out the id, as equals does, and also leaves out the alias and blocked flag
     * that equals compares. Any change to either method has to keep equal records hashing alike.
     * getType() must be non-null here.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(getName(), getRemark(), getType().getValue());
    }
}
