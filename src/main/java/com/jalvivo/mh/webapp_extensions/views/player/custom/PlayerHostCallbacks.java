/*
 * Lets a host supply strings by resource type and grant actions by type.
 */
package com.jalvivo.mh.webapp_extensions.views.player.custom;

public interface PlayerHostCallbacks {
  String provideResource(int resType);

  boolean onCheckUserPermission(int actionType);
}
