/*
 * Tags a DeviceBasedRequest with "HSKN" and hands the DeviceRecord recipient to it, adding nothing
 * else. HskSyncHandler carries the same tag value.
 */
package com.alsara.corefeatures.sync.dispatch2;

import com.alsara.lib.behind.client.annotation.ComponentTag;
import com.alsara.lib.behind.client.q.f.entity.DeviceRecord;
import com.alsara.lib.behind.client.q.f.request.DeviceBasedRequest;

@ComponentTag(value = "HSKN")
public final class HskDispatcher extends DeviceBasedRequest {
    public HskDispatcher(DeviceRecord recipient) {
        super(recipient);
    }
}
