/*
 * Describes one one-to-one call event for the event bus. It carries the target user id, an Action
 * marker, forced and pending flags, and for error updates a result code object with an int code.
 * It reports itself as an AUDIO alert through AlertMode.
 */
package com.dorlavo.im.chat.globalaudio.event;

import com.lanvevo.call.model.CallResultCode;
import com.dorlavo.im.p.alert.AlertMode;
import com.dorlavo.im.p.alert.AlertType;

public class AudioCallEvent extends AlertMode {
    private long targetId;
    private int code;
    private boolean forced;
    /**
     * Set to true only when the event is created while the game screen is on top, and false
     * otherwise.
     */
    private boolean pending = false;
    private Action marker;
    private CallResultCode payload;

    public AudioCallEvent(long targetId) {
        this.targetId = targetId;
    }

    public boolean getForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getCode() {
        return code;
    }

    public boolean getPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Action getMarker() {
        return marker;
    }

    public void setMarker(Action marker) {
        this.marker = marker;
    }

    public CallResultCode getPayload() {
        return payload;
    }

    public void setPayload(CallResultCode payload) {
        this.payload = payload;
    }

    @Override
    public AlertType getAlertType() {
        return AlertType.AUDIO;
    }

    /**
     * REQUEST comes from join and mute, RESPONSE from leave and accept, UPDATE from errors, and
     * SUCCESS from reject and timeout.
     */
    public enum Action {
        REQUEST,
        RESPONSE,
        UPDATE,
        SUCCESS
    }
}
