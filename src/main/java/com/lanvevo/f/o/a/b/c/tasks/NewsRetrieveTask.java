/*
 * Binds a ReportRequest to its module tag without adding any behaviour of its own.
 */
package com.lanvevo.f.o.a.b.c.tasks;

import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.transport.channel.request.report.ReportRequest;

@ModuleTag("yxrpt/newsrtl")
public final class NewsRetrieveTask extends ReportRequest {
}
