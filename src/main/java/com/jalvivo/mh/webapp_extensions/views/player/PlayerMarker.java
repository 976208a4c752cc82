package com.jalvivo.mh.webapp_extensions.views.player;

/**
 * A marker interface for player-related listeners
 */
public interface PlayerMarker {
};
