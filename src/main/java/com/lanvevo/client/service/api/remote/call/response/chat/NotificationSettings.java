package com.lanvevo.client.service.api.remote.call.response.chat;

import com.lanvevo.f.o.a.b.b.b.action.SourceAction;
import com.alsara.lib.behind.client.protocol.call.base.message.BasePreferences;

/**
 * Reply to a verification-code check (SmsCodeCheckTask); hadPassword starts false and the request
 * is fixed at construction.
 */
public final class NotificationSettings extends BasePreferences {

   private final SourceAction request;
   private boolean hadPassword;
   private boolean registered;

   public NotificationSettings(SourceAction request) {
      this.request = request;
   }

   public boolean isHadPassword() {
      return hadPassword;
   }

   public void setHadPassword(boolean hadPassword) {
      this.hadPassword = hadPassword;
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
