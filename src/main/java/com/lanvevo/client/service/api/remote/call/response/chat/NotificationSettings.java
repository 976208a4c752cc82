package com.lanvevo.client.service.api.remote.call.response.chat;

import com.lanvevo.f.o.a.b.b.b.action.SourceAction;
import com.alsara.lib.behind.client.protocol.call.base.message.BasePreferences;

/**
 * Notification preferences; enabled starts false and the config is fixed at construction.
 */
public final class NotificationSettings extends BasePreferences {

   private final SourceAction config;
   private boolean enabled;
   private boolean registered;

   public NotificationSettings(SourceAction source) {
      this.config = source;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public boolean isRegistered() {
      return registered;
   }

   public void setRegistered(boolean registered) {
      this.registered = registered;
   }

   /**
    * The account state of a code-check reply: whether the number is registered ("hr"), the same
    * value as isRegistered.
    */
   public boolean getAccountState() {
      return registered;
   }

}
