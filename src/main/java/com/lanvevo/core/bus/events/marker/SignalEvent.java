/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.lanvevo.core.bus.events.marker;

public final class SignalEvent {}
