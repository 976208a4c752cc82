/*
 * The one shared empty account: empty strings, id -1, type UNKNOWN and isNull true, so callers can
 * test isNull instead of checking for null.
 */
package com.alsara.corefeatures.model.settings;

public final class NullAccount implements AccountProfile {
    private static final NullAccount INSTANCE = new NullAccount();

    /**
     * Private, so the object from getInstance is the only instance.
     */
    private NullAccount() {
    }

    public static NullAccount getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public String getRemark() {
        return "";
    }

    @Override
    public AccountType getType() {
        return AccountType.UNKNOWN;
    }

    @Override
    public long getId() {
        return -1;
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
     * Ignores the argument and returns itself, as the AccountProfile contract allows.
     */
    @Override
    public AccountProfile withName(String name) {
        return this;
    }

    @Override
    public AccountProfile withRemark(String remark) {
        return this;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public boolean isTemporary() {
        return false;
    }
}
