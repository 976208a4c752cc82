/*
 * Marker subtype of Restriction for the enabled kind; it adds no methods.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

public interface EnabledRestriction extends Restriction {
}
