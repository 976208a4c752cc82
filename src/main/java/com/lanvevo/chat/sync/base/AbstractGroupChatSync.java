/*
 * Adds no members; GroupChatSync inherits all clearing behaviour through it.
 */
package com.lanvevo.chat.sync.base;

public abstract class AbstractGroupChatSync extends AbstractChatSync {
}
