/*
 * Applies a successful holder's item to the group cache: its time() and getEnabled() values go to
 * GroupAgent.setGroupHidden, while an unsuccessful holder is ignored.
 */
package com.lanvevo.group.event;

import com.lanvevo.f.o.a.b.b.b.query.EnabledIdData;
import com.lanvevo.f.o.a.b.b.a.holder.AaHolder;
import com.lanvevo.f.sync.GroupAgent;

public final class CacheRemoveHandler {

    public static void handle(AaHolder handlerHolder) {
        if (handlerHolder.isSuccess()) {
            remove(handlerHolder);
        }
    }

    private static void remove(AaHolder handlerHolder) {
        EnabledIdData data = handlerHolder.getItem();
        GroupAgent.getInstance().setGroupHidden(data.time(), data.getEnabled());
    }

}
