/*
 * Chat history model built from a RecipientSet through UserEntry. It carries immutable lists of
 * attachments, reactions, read states and pins, plus a last sequence number. Each list starts
 * empty and each setter replaces the whole list, so a getter returns null only if a setter was
 * given null. The nested item classes hold per-entry data: PinnedItem and ReactionItem share an
 * id-only base, while TextMessageItem and MediaMessageItem pass profile fields up to their user
 * superclasses.
 */
package com.lanvevo.client.service.api.remote.call.response.chat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.room.model.ChatRoomMarker;
import com.alsara.corefeatures.model.base.BaseEntity;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.corefeatures.request.recipients.RecipientSet;
import com.alsara.corefeatures.userentry.UserEntry;
import com.alsara.lib.behind.client.datamodel.TimedCount;

import java.util.List;

public final class ChatHistoryModel extends UserEntry {

   private ImmutableList<ChatRoomMarker> attachments = ImmutableList.of();
   private ImmutableList<UserLike> reactions = ImmutableList.of();
   private ImmutableList<ReactionItem> readStates = ImmutableList.of();
   private ImmutableList<PinnedItem> pins = ImmutableList.of();
   /**
    * Starts at -1 and stays there until setLastSequence is called, so -1 marks a model whose
    * sequence was never set.
    */
   private long lastSequence = -1;

   public ChatHistoryModel(RecipientSet source) {
      super(source);
   }

   public ImmutableList<ReactionItem> getReadStates() {
      return readStates;
   }

   /**
    * Declared as List but backed by an ImmutableList, so add or remove calls on the result throw
    * UnsupportedOperationException.
    */
   public List<ChatRoomMarker> getAttachments() {
      return attachments;
   }

   public ImmutableList<PinnedItem> getPins() {
      return pins;
   }

   public long getLastSequence() {
      return lastSequence;
   }

   public List<UserLike> getReactions() {
      return reactions;
   }

   public void setReadStates(ImmutableList<ReactionItem> readStates) {
      this.readStates = readStates;
   }

   public void setAttachments(ImmutableList<ChatRoomMarker> attachments) {
      this.attachments = attachments;
   }

   public void setPins(ImmutableList<PinnedItem> pins) {
      this.pins = pins;
   }

   public void setLastSequence(long lastSequence) {
      this.lastSequence = lastSequence;
   }

   public void setReactions(ImmutableList<UserLike> reactions) {
      this.reactions = reactions;
   }

   public static final class TextMessageItem extends OfficialUser {

      public TextMessageItem(long id, ContactLabels detail, String label, String avatar, boolean pinned,
                             String extra, String description, boolean blocked) {
         // The order differs from this constructor's own parameters: description moves to second
         // place and extra comes before pinned. Changing either signature means rechecking this
         // mapping, because the String arguments would still compile if swapped.
         super(id, description, detail, label, avatar, extra, pinned, blocked);
      }

   }

   public static final class MediaMessageItem extends GeneralUser {

      private final TimedCount media;

      public MediaMessageItem(long id, ContactLabels detail, String label, String avatar, boolean pinned,
                              String extra, String description, boolean blocked, ContactLabels brief, TimedCount media,
                              boolean available) {
         // Passes the same arguments in the same order as this constructor receives them, minus
         // media, which only this subclass keeps.
         super(id, detail, label, avatar, pinned, extra, description, blocked, brief, available);
         this.media = media;
      }

      /**
       * media may be null, for example when the caller passed none, and then this returns
       * Optional.absent() instead of null.
       */
      public Optional<TimedCount> getMedia() {
         return Optional.fromNullable(media);
      }

   }

   public static final class PinnedItem extends ChatItemBase {

      public PinnedItem(long id) {
         super(id);
      }

   }

   public static final class ReactionItem extends ChatItemBase {

      private final int count;

      public ReactionItem(long id, int count) {
         super(id);
         this.count = count;
      }

   }

   /**
    * Package-private base that gives PinnedItem and ReactionItem an id through BaseEntity and adds
    * nothing else.
    */
   static class ChatItemBase extends BaseEntity {

      ChatItemBase(long id) {
         super(id);
      }

   }

}
