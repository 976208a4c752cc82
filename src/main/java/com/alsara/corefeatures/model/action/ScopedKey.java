/*
 * Value object identifying a key by its name, namespace and scope, built to serve as a map or set
 * key: equals and hashCode both use all three fields. Scope carries integer codes so it can be
 * rebuilt from a number with Scope.from.
 */
package com.alsara.corefeatures.model.action;

import com.google.common.base.Objects;

/**
 * Represents a value entity of a scoped key mapping.
 */
public final class ScopedKey {

    private final String key;
    private final String namespace;
    private final Scope scope;

    public ScopedKey(String key, String namespace, Scope scope) {
        this.key = key;
        this.namespace = namespace;
        this.scope = scope;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getKey() {
        return key;
    }

    public Scope getScope() {
        return scope;
    }

    /**
     * Hashes the scope's integer code instead of the enum itself, which stays consistent with
     * equals because each Scope has a distinct code; a null scope throws NullPointerException
     * here.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(key, namespace, scope.getValue());
    }

    /**
     * Exact class comparison behaves like instanceof since the class is final; key and namespace
     * may be null and are compared with Objects.equal, while scope is compared by reference as
     * enum constants are.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = true;
        if (this == o) {
            return result;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScopedKey other = (ScopedKey) o;
        if (!Objects.equal(key, other.key) ||
                !Objects.equal(namespace, other.namespace) ||
                this.scope != other.scope) {
            result = false;
        }
        return result;
    }

    /**
     * Scope of which the key applies to.
     */
    public enum Scope {

        /**
         * Applies globally.
         */
        GLOBAL(0),

        /**
         * Applies to any private chats.
         */
        PRIVATE_CHAT_ONLY(1),

        /**
         * Applies to any group chats.
         */
        GROUP_CHAT_ONLY(2);
        private final int value;

        Scope(int value) {
            this.value = value;
        }

        /**
         * Unknown codes fall back to GLOBAL rather than to an unrecognized constant as the Action
         * enums do; for example from(7) returns GLOBAL and from(2) returns GROUP_CHAT_ONLY.
         */
        public static Scope from(int value) {
            for (Scope v : values()) {
                if (v.getValue() == value) {
                    return v;
                }
            }
            return GLOBAL;
        }

        public int getValue() {
            return value;
        }
    }
}
