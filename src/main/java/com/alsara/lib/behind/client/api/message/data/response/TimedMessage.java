/*
 * Abstract BaseMessage subtype that adds a start time, a duration, a label and a text, with final
 * accessors that subclasses cannot override.
 */
package com.alsara.lib.behind.client.api.message.data.response;

public abstract class TimedMessage extends BaseMessage {

	/**
	 * A start time of -1 means it has not been set; the label and text start as empty strings and
	 * the duration as zero.
	 */
	private long startTime = -1;
	private long duration;

	private String label = "";
	private String text = "";

	public TimedMessage() {
		super();
	}

	public final String getText() {
		return this.text;
	}

	public final long getDuration() {
		return this.duration;
	}

	public final String getLabel() {
		return label;
	}

	public final long getStartTime() {
		return this.startTime;
	}

	public final void setText(String pText) {
		this.text = pText;
	}

	public final void setDuration(long pDuration) {
		this.duration = pDuration;
	}

	public final void setLabel(String pLabel) {
		this.label = pLabel;
	}

	public final void setStartTime(long pStartTime) {
		this.startTime = pStartTime;
	}
}
