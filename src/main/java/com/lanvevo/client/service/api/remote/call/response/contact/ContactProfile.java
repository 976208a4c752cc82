/*
 * Response message for a contact lookup: it keeps the NameValue request and one ContactEntry,
 * which is null until setContact. Each concrete ContactEntry subclass fixes getKind: BotContact
 * gives BOT, GeneralContact GENERAL, OfficialContact OFFICIAL and UnknownContact UNKNOWN.
 * BaseContact adds labels, display name, status text and note, and PersonalContact adds
 * verification, last-seen time, online state and a blocked flag for GeneralContact and
 * OfficialContact. Callers can branch on getKind to choose which subclass to cast to.
 */
package com.lanvevo.client.service.api.remote.call.response.contact;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.action.ScopedKey;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.datamodel.entity.IdHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.lanvevo.f.o.a.b.b.b.value.NameValue;

public final class ContactProfile extends BaseMessage {

   private final NameValue request;
   private ContactEntry contact;

   public ContactProfile(NameValue request) {
      this.request = request;
   }

   public ContactEntry getContact() {
      return contact;
   }

   public void setContact(ContactEntry contact) {
      this.contact = contact;
   }

   /**
    * Root of the contact hierarchy. Each concrete subclass returns a constant from getKind, so the
    * kind never depends on field values.
    */
   public abstract static class ContactEntry extends IdHolder {

      public ContactEntry(long id) {
         super(id);
      }

      public abstract AccountType getKind();

   }

   public static final class BotContact extends BaseContact {

      private final ImmutableList<ScopedKey> commands = ImmutableList.of();
      private final String endpoint;
      private final String welcomeText;
      private final boolean searchable;
      private final boolean acceptsMessages;
      private final boolean joinable;
      private final String greeting;
      private final boolean official;
      /**
       * The only non-final field of BotContact. It is null until setBinding runs.
       */
      private BotType binding;

      /**
       * The first five arguments go to BaseContact and the rest are stored here. None is checked,
       * and Strings or booleans passed in the wrong order would compile silently.
       */
      public BotContact(long id, ContactLabels user, String displayName, String statusText, String note,
                        String endpoint, String welcomeText, boolean searchable, boolean acceptsMessages, boolean joinable,
                        String greeting, boolean official) {
         super(id, user, displayName, statusText, note);
         this.endpoint = endpoint;
         this.welcomeText = welcomeText;
         this.searchable = searchable;
         this.acceptsMessages = acceptsMessages;
         this.joinable = joinable;
         this.greeting = greeting;
         this.official = official;
      }

      public BotType getBinding() {
         return binding;
      }

      public void setBinding(BotType binding) {
         this.binding = binding;
      }

      public ImmutableList<ScopedKey> getCommands() {
         return commands;
      }

      /**
       * A greeting of "" or null gives Optional.absent(), and "hello" gives Optional.of("hello").
       */
      public Optional<String> getGreeting() {
         return Optional.fromNullable(Strings.emptyToNull(greeting));
      }

      public String getEndpoint() {
         return endpoint;
      }

      @Override
      public AccountType getKind() {
         return AccountType.BOT;
      }

      /**
       * Follows the same empty-to-absent rule as getGreeting. getEndpoint, by contrast, returns
       * its String unchanged.
       */
      public Optional<String> getWelcomeText() {
         return Optional.fromNullable(Strings.emptyToNull(welcomeText));
      }

      public boolean isOfficial() {
         return official;
      }

      public boolean isSearchable() {
         return searchable;
      }

      public boolean isJoinable() {
         return joinable;
      }

      public boolean isAcceptsMessages() {
         return acceptsMessages;
      }

   }

   /**
    * Carries only the id, with none of the BaseContact fields, so a contact of this kind has no
    * name, labels or note to read.
    */
   public static final class UnknownContact extends ContactEntry {

      public UnknownContact(long id) {
         super(id);
      }

      @Override
      public AccountType getKind() {
         return AccountType.UNKNOWN;
      }

   }

   public static final class GeneralContact extends PersonalContact {

      /**
       * Passes all nine arguments straight to PersonalContact in the same order, including the
       * caller's blocked flag.
       */
      public GeneralContact(long id, ContactLabels user, String displayName, boolean verified, long lastSeen,
                            OnlineState detail, String statusText, String note, boolean blocked) {
         super(id, user, displayName, verified, lastSeen, detail, statusText, note, blocked);
      }

      @Override
      public AccountType getKind() {
         return AccountType.GENERAL;
      }

   }

   /**
    * The package-private constructor means only classes in this package can extend it, and here
    * those are GeneralContact and OfficialContact.
    */
   public static abstract class PersonalContact extends BaseContact {

      private final boolean verified;
      private final long lastSeen;
      private final OnlineState details;
      private final boolean blocked;

      PersonalContact(long id, ContactLabels user, String displayName, boolean verified, long lastSeen,
                      OnlineState details, String statusText, String note, boolean blocked) {
         super(id, user, displayName, statusText, note);
         this.verified = verified;
         this.lastSeen = lastSeen;
         this.details = details;
         this.blocked = blocked;
      }

      public OnlineState getDetails() {
         return details;
      }

      public long getLastSeen() {
         return lastSeen;
      }

      /**
       * Declared final, so no subclass can change how verification is reported.
       */
      public final boolean isVerified() {
         return verified;
      }

      public boolean isBlocked() {
         return blocked;
      }

   }

   /**
    * Shared base for bot and person contacts. Its package-private constructor keeps subclasses
    * inside this package.
    */
   public static abstract class BaseContact extends ContactEntry {

      private final ContactLabels user;
      private final String displayName;
      private final String statusText;
      private final String note;

      BaseContact(long id, ContactLabels user, String displayName, String statusText, String note) {
         super(id);
         this.user = user;
         this.displayName = displayName;
         this.statusText = statusText;
         this.note = note;
      }

      public String getDisplayName() {
         return displayName;
      }

      /**
       * A note of "" or null gives Optional.absent(). getDisplayName and getStatusText, in
       * contrast, return raw values.
       */
      public Optional<String> getNote() {
         return Optional.fromNullable(Strings.emptyToNull(note));
      }

      public ContactLabels getUser() {
         return user;
      }

      public String getStatusText() {
         return statusText;
      }

   }

   /**
    * Unlike GeneralContact, its constructor takes no blocked parameter, so callers cannot pass
    * one.
    */
   public static final class OfficialContact extends PersonalContact {

      // official accounts are always created with the blocked flag set
      public OfficialContact(long id, ContactLabels user, String displayName, boolean verified, long lastSeen,
                             OnlineState detail, String statusText, String note) {
         super(id, user, displayName, verified, lastSeen, detail, statusText, note, true);
      }

      @Override
      public AccountType getKind() {
         return AccountType.OFFICIAL;
      }

   }

}
