/*
 * Adds no members; SingleChatSync inherits all clearing behaviour through it.
 */
package com.lanvevo.chat.sync.base;

public abstract class AbstractSingleChatSync extends AbstractChatSync {
}
