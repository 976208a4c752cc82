/*
 * Tags a SourceBasedRequest with "FC" and passes the SourceRecord recipient up to it. It adds no
 * behavior, and unlike the DLM dispatchers it is not final.
 */
package com.alsara.corefeatures.sync.dispatch2;

import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.q.f.entity.SourceRecord;
import com.alsara.lib.behind.client.q.f.request.SourceBasedRequest;

@ComponentTag(value = "FC")
public class FollowChangeDispatcher extends SourceBasedRequest {
    public FollowChangeDispatcher(SourceRecord recipient) {
        super(recipient);
    }
}
