package com.lanvevo.core.protocol.api.service.model.response.system;

import com.lanvevo.f.o.a.b.b.b.action.SourceAction;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response of SmsCodeCheckTask; keeps the code check it was built for.
 */
public final class SmsCodeCheckResult extends BaseMessage {
    private final SourceAction action;

    public SmsCodeCheckResult(SourceAction action) {
        this.action = action;
    }

    public SourceAction getAction() {
        return action;
    }
}
