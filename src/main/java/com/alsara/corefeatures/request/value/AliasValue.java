/*
 * Immutable wrapper around one alias string, stored exactly as given.
 */
package com.alsara.corefeatures.request.value;

public final class AliasValue {
    private final String alias;

    public AliasValue(String str) {
        this.alias = str;
    }

    public String getAlias() {
        return this.alias;
    }
}
