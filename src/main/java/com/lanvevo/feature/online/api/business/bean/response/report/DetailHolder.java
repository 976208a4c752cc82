package com.lanvevo.feature.online.api.business.bean.response.report;

import com.lanvevo.f.o.a.b.b.b.report.ReportDetails;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * Response of FeedbackRequest; keeps the feedback it was built for.
 */
public final class DetailHolder extends BaseMessage {
    private final ReportDetails feedback;

    public DetailHolder(ReportDetails feedback) {
        this.feedback = feedback;
    }

    public ReportDetails getFeedback() {
        return feedback;
    }
}
