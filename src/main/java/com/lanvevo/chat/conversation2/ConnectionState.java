/*
 * Two-value online or offline state that ConversationPresenter keeps for its contact.
 */
package com.lanvevo.chat.conversation2;

enum ConnectionState{
    ONLINE,
    OFFLINE
}
