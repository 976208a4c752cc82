/*
 * Callback contract for member lists and timestamps, with empty defaults in SessionAdapter.
 */
package com.alsara.corefeatures.messages.listeners;

import com.alsara.corefeatures.chat.message.item.MemberList;
import com.alsara.corefeatures.timestamp.Timestamp;

public interface ListVisitor {

    void visit(MemberList message);

    void visit(Timestamp message);

}
