package com.lanvevo.client.service.api.remote.call.response.chat;

import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.alsara.lib.behind.client.protocol.call.base.message.BasePreferences;

/**
 * Flags read from the header; all start false, and the ActionState source is fixed at
 * construction.
 */
public final class ChatPreferences extends BasePreferences {

   private boolean hadPassword;
   private boolean loggedInBefore;
   private boolean archived;
   private boolean hidden;
   private boolean registered;
   /**
    * Final, so it must be supplied in the constructor and cannot be replaced.
    */
   private final ActionState source;

   public ChatPreferences(ActionState source) {
      this.source = source;
   }

   public ActionState getSource() {
      return source;
   }

   public boolean isHidden() {
      return hidden;
   }

   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   public boolean isLoggedInBefore() {
      return loggedInBefore;
   }

   public boolean isHadPassword() {
      return hadPassword;
   }

   public boolean isRegistered() {
      return registered;
   }

   /** Whether the number is already registered ("hr"), the same value as isRegistered. */
   public boolean isRegister() {
      return registered;
   }

   /** Whether the account has its password set ("hp"), the same value as isHadPassword. */
   public boolean isActivated() {
      return hadPassword;
   }

   /**
    * Whether the account has logged in before ("hl", the same value as isLoggedInBefore), which
    * VirtualRegisterHelper hands VerifyActivity as its multi-login flag.
    */
   public boolean isOldUser() {
      return loggedInBefore;
   }

   public void setRegistered(boolean registered) {
      this.registered = registered;
   }

   public boolean isArchived() {
      return archived;
   }

   public void setLoggedInBefore(boolean loggedInBefore) {
      this.loggedInBefore = loggedInBefore;
   }

   public void setHadPassword(boolean hadPassword) {
      this.hadPassword = hadPassword;
   }

   public void setArchived(boolean archived) {
      this.archived = archived;
   }

}
