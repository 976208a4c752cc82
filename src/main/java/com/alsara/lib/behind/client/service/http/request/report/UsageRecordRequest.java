/*
 * Sends one usage record, converted to an upload-log payload, as an encrypted request to the
 * yxrpt/usrep path.
 */
package com.alsara.lib.behind.client.service.http.request.report;

import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.data.holder.MultiValueItem;
import com.alsara.lib.behind.client.request.payload.UploadLogPayload;
import com.alsara.lib.behind.client.request.base.UidRequest;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxrpt/usrep")
public final class UsageRecordRequest extends UidRequest
{
    public UsageRecordRequest(MessageListener dispatcher)
    {
        super(dispatcher);
    }

    /**
     * The login and token checks of sendEncrypted apply; if one fails, the dispatcher gets -2 or
     * -3 and the no-op task is returned.
     */
    public Task recordUsage(MultiValueItem usage)
    {
        return sendEncrypted(UploadLogPayload.buildUploadLog(usage));
    }
}
