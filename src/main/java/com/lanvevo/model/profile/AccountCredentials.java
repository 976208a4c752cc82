/*
 * Carries an account name and password as a message body, with a no-argument constructor and
 * setters for filling it.
 */
package com.lanvevo.model.profile;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class AccountCredentials extends BaseMessage {

    /**
     * Both fields have no default, so they stay null until their setters run.
     */
    private String accountName;

    private String password;

    public AccountCredentials() {
    }

    public String getAccountName() {
        return this.accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
