package com.alsara.corefeatures.chat.message.item;

/**
 * Card item event that StatusVisitor listeners can receive; no dispatcher sends one yet.
 */
public final class CardMessage {
}
