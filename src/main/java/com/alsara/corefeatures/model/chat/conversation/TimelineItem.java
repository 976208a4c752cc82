/*
 * Comparable contract for anything placed on the chat timeline: a timestamp, a sort order and one
 * of the ItemType kinds.
 */
package com.alsara.corefeatures.model.chat.conversation;

public interface TimelineItem extends Comparable<TimelineItem> {

    long getTimestamp();

    int getSortOrder();

    ItemType getType();


    enum ItemType {
        UNKNOWN,
        PRIVATE_CHAT,
        SECURED_PRIVATE_CHAT,
        GROUP_CHAT,
        STRANGER_CHAT_ARCHIVE
    }
}
