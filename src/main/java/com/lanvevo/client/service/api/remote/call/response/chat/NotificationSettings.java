package com.lanvevo.client.service.api.remote.call.response.chat;

import com.lanvevo.f.o.a.b.b.b.action.SourceAction;
import com.alsara.lib.behind.client.protocol.call.base.message.BasePreferences;

/**
 * Notification preferences; enabled starts false and the config is fixed at construction.
 */
public final class NotificationSettings extends BasePreferences {

   private final SourceAction config;
   private boolean enabled;
   private boolean read;

   public NotificationSettings(SourceAction source) {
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

   /**
    * The account state of a code-check reply: whether the number is registered ("hr"), the same
    * value as isRead.
    */
   public boolean getAccountState() {
      return read;
   }

}
