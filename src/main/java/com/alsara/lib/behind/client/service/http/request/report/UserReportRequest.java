/*
 * Sends a LabelPair as an upload-cache payload to the same yxrpt/usrep path as UsageRecordRequest,
 * uses the default no-op listener and discards the returned task.
 */
package com.alsara.lib.behind.client.service.http.request.report;

import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.data.holder.LabelPair;
import com.alsara.lib.behind.client.request.payload.UploadCachePayload;
import com.alsara.lib.behind.client.request.base.UidRequest;

@ModuleTag("yxrpt/usrep")
public final class UserReportRequest extends UidRequest
{
    public void report(LabelPair report)
    {
        sendEncrypted(UploadCachePayload.buildUploadCache(report));
    }
}
