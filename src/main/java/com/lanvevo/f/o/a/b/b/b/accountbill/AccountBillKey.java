/*
 * Immutable wrapper around one key string, stored as given, null included.
 */
package com.lanvevo.f.o.a.b.b.b.accountbill;

public final class AccountBillKey {
    private final String key;

    public AccountBillKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
