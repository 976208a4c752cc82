/*
 * Response message that carries a single ProfileSettings, fixed at construction and handed back by
 * getItem as the same reference.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.ProfileSettings;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

public final class KeyHolder extends BaseMessage {

    private final ProfileSettings item;

    public KeyHolder(ProfileSettings item) {
        this.item = item;
    }

    public ProfileSettings getItem() {
        return item;
    }

}
