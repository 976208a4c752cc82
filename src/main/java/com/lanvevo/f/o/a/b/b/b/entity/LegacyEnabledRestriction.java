/*
 * Marker subtype of LegacyRestriction for the enabled kind, with no methods.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public interface LegacyEnabledRestriction extends LegacyRestriction {
}
