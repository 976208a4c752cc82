/*
 * Gives empty defaults for the two ListVisitor callbacks, member list and timestamp, so subclasses
 * override only the one they handle.
 */
package com.alsara.corefeatures.messages.adapters;

import com.alsara.corefeatures.chat.message.item.MemberList;
import com.alsara.corefeatures.timestamp.Timestamp;
import com.alsara.corefeatures.messages.listeners.ListVisitor;

public abstract class SessionAdapter implements ListVisitor {

    @Override
    public void visit(MemberList event) {
        //donothing
    }

    @Override
    public void visit(Timestamp event) {
        //donothing
    }

}
