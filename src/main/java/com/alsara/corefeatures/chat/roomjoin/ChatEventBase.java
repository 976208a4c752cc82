/*
 * Package-private base for chat events that carry one immutable boolean flag, exposed through a
 * final getter.
 */
package com.alsara.corefeatures.chat.roomjoin;

/* package */ abstract class ChatEventBase implements ChatEvent {
    private final boolean flag;

    ChatEventBase(
        final boolean flag
    ) {
        this.flag = flag;
    }

    public final boolean getFlag() {
        return this.flag;
    }
}
