package com.lanvevo.f.o.a.b.b.b.entity;

import com.lanvevo.enums.access.AccessEnums;

/**
 * Access restriction: a target id, a state and an int duration, where higher means stricter in
 * the implementations (enabled 0, permanent 1).
 */
public interface Restriction {
    long getTargetId();

    AccessEnums.AccessState getState();

    int getDuration();
}
