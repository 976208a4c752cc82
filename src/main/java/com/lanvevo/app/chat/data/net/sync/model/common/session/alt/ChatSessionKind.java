/*
 * Contract through which each session type reports the ChatType it belongs to.
 */
package com.lanvevo.app.chat.data.net.sync.model.common.session.alt;

import com.alsara.corefeatures.model.message.ChatType;

public interface ChatSessionKind {

    ChatType getChatType();


}
