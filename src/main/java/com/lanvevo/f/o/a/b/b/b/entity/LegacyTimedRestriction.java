/*
 * Marker subtype of LegacyRestriction for the timed kind, with no methods.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public interface LegacyTimedRestriction extends LegacyRestriction {
}
