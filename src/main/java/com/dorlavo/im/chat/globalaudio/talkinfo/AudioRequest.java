/*
 * Plain holder for one audio session request, with getters and no setters; the constructor also
 * stamps the request with the current wall-clock time.
 */
package com.dorlavo.im.chat.globalaudio.talkinfo;

import com.lanvevo.audio.AudioSessionCallback;

public class AudioRequest {
	private int uid;
	private int roomId;
	private String key;
	private boolean startMuted;
	private AudioSessionCallback callback;
	private long startTime;
	private boolean videoEnabled;

	/**
	 * The caller's value for key, startMuted, callback and videoEnabled is stored as given, with no null checks.
	 */
	public AudioRequest(int uid, int roomId, String key, boolean startMuted, AudioSessionCallback callback, boolean videoEnabled) {
		this.uid = uid;
		this.roomId = roomId;
		this.key = key;
		this.startMuted = startMuted;
		this.callback = callback;
		// Milliseconds since the epoch at construction, so it marks when the request was built,
		// not when any session starts.
		this.startTime = System.currentTimeMillis();
		this.videoEnabled = videoEnabled;
	}

	public int getUid() {
		return uid;
	}

	public int getRoomId() {
		return roomId;
	}

	public String getKey() {
		return key;
	}

	public boolean isStartMuted() {
		return startMuted;
	}

	public AudioSessionCallback getCallback() {
		return callback;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isVideoEnabled() {
		return videoEnabled;
	}

}
