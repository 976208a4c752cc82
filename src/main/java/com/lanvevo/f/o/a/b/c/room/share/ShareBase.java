/*
 * Holds the BalanceRecord model for share requests. The field stays private and is set once in the
 * constructor, so subclasses read it only through the final getModel accessor.
 */
package com.lanvevo.f.o.a.b.c.room.share;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.alsara.lib.behind.client.api.message.MessageListener;

public class ShareBase extends BaseLoggedInApi {

    private final BalanceRecord model;

    protected ShareBase(MessageListener listener, BalanceRecord model) {
        super(listener);
        this.model = model;
    }

    protected final BalanceRecord getModel() {
        return model;
    }

}
