/*
 * Each ChatListItem holds a chat id, display texts and an AccountType fixed at construction, plus
 * a mutable BotType binding set afterwards. getTitle and getSummary turn both null and empty
 * strings into Optional.absent(), whereas getSubtitle and getPreview return their raw values,
 * which may be null or empty. getChats exposes the ImmutableList under a plain List type, so
 * trying to change it throws.
 */
package com.lanvevo.client.service.api.remote.call.response.contact;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.lanvevo.f.o.a.b.b.b.value.TypedText;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

/**
 * Chat list response; chats defaults to an empty immutable list and the request is fixed.
 */
public final class ChatList extends BaseMessage {

   private ImmutableList<ChatListItem> chats = ImmutableList.of();
   private final TypedText request;

   public ChatList(TypedText request) {
      this.request = request;
   }

   public List<ChatListItem> getChats() {
      return chats;
   }

   /**
    * Requires an ImmutableList, which keeps the stored chats unmodifiable. Passing null would make
    * getChats return null.
    */
   public void setChats(ImmutableList<ChatListItem> chats) {
      this.chats = chats;
   }

   public static final class ChatListItem {

      private final long chatId;
      private final String title;
      private final String subtitle;
      private final String summary;
      private final String preview;
      private final AccountType kind;
      /**
       * The only non-final field of an item. It is null until setBinding runs, so check getBinding
       * before use.
       */
      private BotType binding;

      /**
       * No argument is checked, and the five leading parameters are a long followed by four
       * adjacent Strings, so swapped texts would compile silently.
       */
      public ChatListItem(long chatId, String title, String subtitle, String summary, String preview, AccountType kind) {
         this.chatId = chatId;
         this.title = title;
         this.subtitle = subtitle;
         this.summary = summary;
         this.preview = preview;
         this.kind = kind;
      }

      public BotType getBinding() {
         return binding;
      }

      public void setBinding(BotType binding) {
         this.binding = binding;
      }

      /**
       * Strings.emptyToNull maps "" to null, so a summary of "" or null gives Optional.absent(),
       * while "hi" gives Optional.of("hi").
       */
      public Optional<String> getSummary() {
         return Optional.fromNullable(Strings.emptyToNull(summary));
      }

      public String getSubtitle() {
         return subtitle;
      }

      public String getPreview() {
         return preview;
      }

      public long getChatId() {
         return chatId;
      }

      public AccountType getKind() {
         return kind;
      }

      public Optional<String> getTitle() {
         return Optional.fromNullable(Strings.emptyToNull(title));
      }

   }

}
