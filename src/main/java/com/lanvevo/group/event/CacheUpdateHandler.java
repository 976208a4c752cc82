/*
 * Applies a successful reply to the group cache by passing the source's time() and isActive() to
 * GroupAgent.setGroupSaveToContacts; unsuccessful replies leave the cache untouched.
 */
package com.lanvevo.group.event;

import com.lanvevo.f.o.a.b.b.b.query.ActiveFlagRequest;
import com.lanvevo.f.o.a.b.b.a.holder.ReplyBinding;
import com.lanvevo.f.sync.GroupAgent;

public final class CacheUpdateHandler {

    public void handle(ReplyBinding holder) {
        if (holder.isSuccess()) {
            update(holder);
        }
    }

    private void update(ReplyBinding holder) {
        ActiveFlagRequest flag = holder.getSource();
        GroupAgent.getInstance().setGroupSaveToContacts(flag.time(), flag.isActive());
    }

}
