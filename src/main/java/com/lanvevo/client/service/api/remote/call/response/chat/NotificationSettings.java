package com.lanvevo.client.service.api.remote.call.response.chat;

import com.lanvevo.client.service.api.remote.call.request.action.NotificationConfig;
import com.alsara.lib.behind.client.protocol.call.base.message.BasePreferences;

/**
 * Notification preferences; enabled starts false and the config is fixed at construction.
 */
public final class NotificationSettings extends BasePreferences {

   private final NotificationConfig config;
   private boolean enabled;
   private boolean read;

   public NotificationSettings(NotificationConfig source) {
      this.config = source;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isRead() {
      return read;
   }

   public void setRead(boolean read) {
      this.read = read;
   }

}
