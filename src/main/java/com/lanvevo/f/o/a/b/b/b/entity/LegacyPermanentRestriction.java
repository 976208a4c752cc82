/*
 * Marker subtype of LegacyRestriction for the permanent kind, with no methods.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public interface LegacyPermanentRestriction extends LegacyRestriction {
}
