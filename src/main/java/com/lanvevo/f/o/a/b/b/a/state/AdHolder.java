package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.f.o.a.b.b.b.entity.PhoneNumberHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response message holding one PhoneNumberHolder; it has no getter, so the value cannot be read
 * through this class.
 */
public final class AdHolder extends BaseMessage {

    private final PhoneNumberHolder item;

    public AdHolder(PhoneNumberHolder item) {
        this.item = item;
    }

}
