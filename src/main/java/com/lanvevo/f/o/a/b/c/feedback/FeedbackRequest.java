/*
 * Sends a ReportDetails object. createResponse wraps that object in a DetailHolder, and
 * buildRequest turns it into message parameters through MessageParams, registers them with
 * setListener and returns the resulting Task.
 */
package com.lanvevo.f.o.a.b.c.feedback;

import com.lanvevo.feature.online.api.business.bean.response.report.DetailHolder;
import com.lanvevo.f.o.a.b.b.b.report.ReportDetails;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.params.message.MessageParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/fdbk")
public class FeedbackRequest extends BaseLoggedInApi {

    /**
     * Used both for the response holder and for the request parameters, so both describe the same
     * report.
     */
    private final ReportDetails feedback;

    public FeedbackRequest(MessageListener client, ReportDetails feedback) {
        super(client);
        this.feedback = feedback;
    }

    @Override
    protected void createResponse() {
        response = new DetailHolder(feedback);
    }

    public Task buildRequest() {
        return setListener(MessageParams.toMessageParams(feedback));
    }

}
