/*
 * Read-only pair of two strings, both stored as given without checks.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

public class KeyValue {
    private final String key;
    private final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}
