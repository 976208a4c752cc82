/*
 * Callback contract for recall details and removable items, with empty defaults in DataAdapter.
 */
package com.alsara.corefeatures.messages.listeners;

import com.alsara.corefeatures.chat.recall.RecallDetail;
import com.alsara.corefeatures.chat.recall.Removable;

public interface DataVisitor {

    void visit(RecallDetail message);

    void visit(Removable removable);

}
