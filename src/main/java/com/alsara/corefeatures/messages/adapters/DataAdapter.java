/*
 * Gives both DataVisitor callbacks empty defaults on top of the library's EventAdapterBase, so
 * subclasses override only recall or removal handling.
 */
package com.alsara.corefeatures.messages.adapters;

import com.alsara.corefeatures.messages.listeners.DataVisitor;
import com.alsara.corefeatures.chat.recall.RecallDetail;
import com.alsara.corefeatures.chat.recall.Removable;
import com.alsara.lib.behind.client.event.adapter.EventAdapterBase;

public abstract class DataAdapter extends EventAdapterBase implements DataVisitor {

    @Override
    public void visit(RecallDetail event) {
        //donothing
    }

    @Override
    public void visit(Removable event) {
        //donothing
    }

}
