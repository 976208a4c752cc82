/*
 * Sends recall events, either a Removable or a RecallDetail, to the DataVisitor listeners a
 * subclass returns from getListeners. Both notify methods pass the caller's object unchanged to
 * every listener through the private loop, which logs an Exception from one listener and moves on.
 * Neither method is final, so subclasses may override them.
 */
package com.alsara.corefeatures.events2;

import com.alsara.corefeatures.messages.listeners.DataVisitor;
import com.alsara.corefeatures.chat.recall.RecallDetail;
import com.alsara.corefeatures.chat.recall.Removable;
import com.alsara.lib.behind.client.event.dispatch.QueueHolder;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class StatusDispatcher extends QueueHolder {
    public void notifyStatus(final Removable removable) {
        dispatch(new ValueConsumer<DataVisitor>() {
            @Override
            public void accept(DataVisitor item) {
                item.visit(removable);
            }
        });
    }

    public void notifyStatusChange(final RecallDetail recallDetail) {
        dispatch(new ValueConsumer<DataVisitor>() {
            @Override
            public void accept(DataVisitor item) {
                item.visit(recallDetail);
            }
        });
    }

    private void dispatch(ValueConsumer<DataVisitor> runnable) {
        for (DataVisitor Item: getListeners()) {
            try {
                if (null != Item) {
                    runnable.accept(Item);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }

    /**
     * Narrows the queue type inherited from QueueHolder to DataVisitor listeners.
     */
    @Override
    protected abstract ConcurrentLinkedQueue<? extends DataVisitor> getListeners();
}
