/*
 * An account profile whose name and remark change in place; the with methods call the setters, so
 * they mutate and return this same object rather than a copy.
 */
package com.alsara.corefeatures.model.settings;

public final class MutableAccount implements AccountProfile {
    private final long id;
    private String name;
    private String remark;

    @Override
    public AccountProfile withRemark(String remark) {
        return setRemark(remark);
    }

    @Override
    public AccountProfile withName(String name) {
        return setName(name);
    }

    public MutableAccount(long id, String name, String remark) {
        this(id);

        this.name = name;
        this.remark = remark;
    }

    /**
     * Name and remark stay null until a setter runs.
     */
    public MutableAccount(long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        // Name and display name are the same field here.
        return getDisplayName();
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getRemark() {
        return remark;
    }

    @Override
    public AccountType getType() {
        // Fixed answers: type UNKNOWN, and never official, blocked, null or temporary, whatever
        // the fields hold.
        return AccountType.UNKNOWN;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public boolean isMarkedOfficial() {
        return false;
    }

    @Override
    public boolean isBlocked() {
        return false;
    }

    /**
     * Returns this for chaining, which is also what withName passes back.
     */
    public MutableAccount setName(String name) {
        this.name = name;
        return this;
    }

    public MutableAccount setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isTemporary() {
        return false;
    }
}
