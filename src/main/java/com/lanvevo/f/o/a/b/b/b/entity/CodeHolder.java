/*
 * Holds one code string, set by the constructor and never changed afterwards.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public final class CodeHolder {
    private final String code;

    public CodeHolder(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
