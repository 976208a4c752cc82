/*
 * Immutable record of one chat message entry. Every field is final and assigned once in the
 * constructor, and the class offers only getters, so a change means building a new record.
 */
package com.lanvevo.client.service.api.remote.call.response.chat;

import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public final class ChatMessageRecord {

   private final String uid;
   private final DevicePlatform author;
   private final String title;
   private final String summary;
   private final String avatarUrl;
   private final String description;
   private final String source;
   private final long timestamp;
   private final boolean visible;

   /**
    * Parameters run uid, author, title, summary, avatarUrl, description, visible, source,
    * timestamp, so visible comes before source, unlike the field order. No argument is checked, so
    * null strings reach the getters unchanged, and swapped adjacent Strings would compile
    * silently.
    */
   public ChatMessageRecord(String uid, DevicePlatform author, String title, String summary,
                            String avatarUrl, String description, boolean visible, String source, long timestamp) {
      this.uid = uid;
      this.author = author;
      this.title = title;
      this.summary = summary;
      this.avatarUrl = avatarUrl;
      this.description = description;
      this.visible = visible;
      this.source = source;
      this.timestamp = timestamp;
   }

   public String getTitle() {
      return title;
   }

   public String getUid() {
      return uid;
   }

   public String getSummary() {
      return summary;
   }

   public long getTimestamp() {
      return timestamp;
   }

   public String getSource() {
      return source;
   }

   public String getAvatarUrl() {
      return avatarUrl;
   }

   public String getDescription() {
      return description;
   }

   public boolean isVisible() {
      return visible;
   }

}
