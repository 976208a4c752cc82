/*
 * Placeholder NameResolver with a single shared instance. Every operation returns an empty value,
 * and isNull reports true.
 */
package com.lanvevo.f.sign;

import com.lanvevo.f.config.NameResolver;
import com.alsara.lib.behind.client.datamodel.account.Account;

/**
 * 空会话
 */

public final class NullSession implements NameResolver {

    private static final NullSession INSTANCE = new NullSession();

    private NullSession() {

    }

    public static NullSession getInstance() {
        return INSTANCE;
    }

    /**
     * Every text decrypts to the empty string, so callers need no null checks.
     */
    @Override
    public String decryptText(String key, String cipherText) {
        return "";
    }

    @Override
    public String encryptText(String key, String text) {
        return "";
    }

    @Override
    public Account getCurrentAccount() {
        // Each call builds a new Account with empty fields, so callers never receive a shared
        // account object.
        return new Account("", "");
    }

    @Override
    public String encryptKey(Account accountId) {
        return "";
    }

    @Override
    public boolean isNull() {
        // Lets callers tell this placeholder apart from a real resolver.
        return true;
    }
}
