package com.lanvevo.f.o.a.b.b.a.state;

import com.alsara.corefeatures.request.value.ModelHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Reply to a recovery mail request: keeps the request and the address the mail went to.
 */
public final class DraftContent extends BaseMessage {
    private final ModelHolder request;
    private String content;

    public DraftContent(ModelHolder request) {
        this.request = request;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
