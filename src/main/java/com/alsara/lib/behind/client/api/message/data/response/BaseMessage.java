/*
 * Base response message holding a numeric result, an optional session key and an optional text
 * message, plus a Task that callers attach. fromJson reads these from the short keys "r", "sk" and
 * "m", and toJson writes them back under the same keys, so subclasses extend both by calling super
 * first.
 */
package com.alsara.lib.behind.client.api.message.data.response;

import com.google.common.base.Strings;
import com.alsara.lib.behind.client.bundle.BundleHelper;
import com.alsara.lib.behind.client.bundle.ModelReader;
import com.alsara.lib.behind.client.bundle.json.JsonObject;
import com.alsara.lib.behind.client.json.serial.JsonSerializable;
import com.alsara.lib.behind.client.util.Task;

public class BaseMessage implements JsonSerializable{

	private Task task;
	private String sessionKey;
	private String message;
	/**
	 * Starts at -1 so that a message never filled in does not count as a success, since isSuccess
	 * accepts only exactly 0.
	 */
	private int result = -1;

	public BaseMessage() {
		super();
	}

	@Override
	public void fromJson(JsonObject data) throws Exception {
		this.result = ModelReader.getInt(data, "r");
		this.sessionKey = ModelReader.getStringOrNull(data, "sk");
		this.message = ModelReader.getStringOrNull(data, "m");
	}

	public final Task getTask() {
		return this.task;
	}

	public final void setTask(Task pTask) {
		this.task = pTask;
	}

	public final int getResult() {
		return this.result;
	}

	public final void setResult(int pResult) {
		this.result = pResult;
	}

	public final String getMessage() {
		return Strings.isNullOrEmpty(this.message) ? "" : this.message;
	}

	public final boolean isSuccess() {
		return (getResult() == 0);
	}

	@Override
	public JsonObject toJson() throws Exception {
		JsonObject data;

		data = BundleHelper.newBundle();
		BundleHelper.put("r", this.result, data);
		// The result is always written, but a null session key or message is left out instead of
		// being written as null.
		if (this.sessionKey != null) {
			BundleHelper.put("sk", this.sessionKey, data);
		}
		if (this.message != null) {
			BundleHelper.put("m", this.message, data);
		}
		return data;
	}
}
