/*
 * Contract for legacy restrictions: a long target id, a VisibilityState and an int duration.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.lanvevo.enums.visibility.VisibilityEnums;

public interface LegacyRestriction {
    long getTargetId();

    VisibilityEnums.VisibilityState getState();

    int getDuration();
}
