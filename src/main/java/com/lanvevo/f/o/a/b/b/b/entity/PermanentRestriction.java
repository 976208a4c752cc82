/*
 * Marker subtype of Restriction for the permanent kind, with no methods.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public interface PermanentRestriction extends Restriction {
}
