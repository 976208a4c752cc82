/*
 * Response message that wraps one UserSelection, passed to the constructor and kept in a final
 * field.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.UserSelection;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class PrefHolder extends BaseMessage {

    private final UserSelection pref;

    public PrefHolder(UserSelection pref) {
        this.pref = pref;
    }

}
