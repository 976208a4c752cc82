package com.alsara.lib.behind.client.session.model;

import com.alsara.lib.behind.client.datamodel.enums.LogType;

/**
 * 值對象類別。
 */
public final class SessionRecord {

    /** id */
    private final long id;

    /** token */
    private final String token;

    /** account */
    private final LogType account;

    /**
     * Constructor。
     *
     * @param idValue id
     * @param tokenValue token
     * @param accountValue account
     */
    public SessionRecord(final long idValue, final String tokenValue, final LogType accountValue) {
        // Fields are final and set once here, so an instance never changes after construction; no
        // argument is checked, so token and account may be null.
        id = idValue;
        token = tokenValue;
        account = accountValue;
    }

    /**
     * Getter for id。
     *
     * @return id
     */
    public long getId() {
        // Plain read of the value fixed at construction.
        return id;
    }

    /**
     * Getter for token。
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * Getter for account。
     *
     * @return account
     */
    public LogType getAccount() {
        return account;
    }

}
