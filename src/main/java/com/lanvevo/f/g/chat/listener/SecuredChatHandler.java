package com.lanvevo.f.g.chat.listener;

/**
 * Handler interface for secured chat events.
 *
 * <p>Adds no methods to {@link ChatHandler}.
 */
public interface SecuredChatHandler extends ChatHandler {}
