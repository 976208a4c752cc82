/*
 * Provider types keyed by a string that is compared with case.
 */
package com.lanvevo.bot.type;

public enum ProviderType {
    RCF("RCF"), UNKNOWN("unknown");

    private final String value;

    ProviderType(String value) {
        this.value = value;
    }

    /**
     * Private, so only this enum reads the string.
     */
    private String getValue() {
        return value;
    }

    /**
     * Exact equals, so rcf or null give UNKNOWN; the loop has no break, but with distinct values
     * at most one constant can match.
     */
    public static ProviderType from(String providerType) {
        ProviderType type = UNKNOWN;
        for (ProviderType value : ProviderType.values()) {
            if (value.getValue().equals(providerType)) {
                type = value;
            }
        }

        return type;
    }
}
