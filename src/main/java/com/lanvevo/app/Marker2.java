/*
 * Empty interface declaring no methods, usable only as a type marker.
 */
package com.lanvevo.app;

public interface Marker2 {
}
