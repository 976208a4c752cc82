/*
 * Empty listener type that setPlayerListener stores; it declares no callbacks.
 */
package com.jalvivo.mh.webapp_extensions.views.player;

public interface VideoPlayerListener {
}
