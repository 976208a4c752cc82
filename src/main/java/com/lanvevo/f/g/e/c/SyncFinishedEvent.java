package com.lanvevo.f.g.e.c;

/**
 * Event posted on the bus when a sync finishes; it holds nothing, subscribers tell it apart by its type.
 */
public final class SyncFinishedEvent {
}
