/*
 * Handles the "D" message tag. It parses the bundle into a BaseRequest with UserStatusParser and
 * runs DataTask directly on the calling thread. The task forwards the request to the data event
 * broadcaster only when the request has no detail text.
 */
package com.alsara.lib.behind.client.q.f.dispatch;

import com.google.common.base.Strings;
import com.alsara.lib.behind.client.annotation.ServiceTag;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.q.f.model.BaseRequest;
import com.alsara.lib.behind.client.parse.UserStatusParser;

@ServiceTag(value = "D")
public final class DataHandler extends MessageHandler {
	private class DataTask implements Runnable {
		private final BaseRequest request;

		private DataTask(final BaseRequest request) {
			super();
			this.request = request;
		}

		@Override
		public void run() {
			// only stored when the request carries no detail
			if(Strings.isNullOrEmpty(request.getDetail())) {
				// A null or empty detail leads to a broadcast. Any non-empty detail, for example
				// "x", is dropped without notice.
				ServiceLookup.getDataEventBroadcaster().dispatch(request);
			}
		}
	}

	@Override
	protected void handle(final JsonObject message) {
		final BaseRequest request = UserStatusParser.parse(message);
		new DataTask(request).run();
	}
}
