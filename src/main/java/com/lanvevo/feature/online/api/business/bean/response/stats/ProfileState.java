package com.lanvevo.feature.online.api.business.bean.response.stats;

import com.alsara.corefeatures.model.auth.SignedPayload;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response of RedPacketsRequest: the current user's red packet profile, filled by
 * ProfileParser, together with the listener of the request that loaded it.
 */
public final class ProfileState extends BaseMessage {
    private MessageListener client;
    private SignedPayload info;

    public void setClient(MessageListener client) {
        this.client = client;
    }

    public SignedPayload getInfo() {
        return info;
    }

    public void setInfo(SignedPayload info) {
        this.info = info;
    }
}
