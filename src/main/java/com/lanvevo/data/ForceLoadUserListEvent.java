/*
 * Marker class with no state; only its type distinguishes it.
 */
package com.lanvevo.data;

public class ForceLoadUserListEvent {
}
