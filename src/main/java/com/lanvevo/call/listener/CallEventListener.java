/*
 * Callback set for call events: status changes and toggles, session changes, and request and
 * response errors. It also covers per-user events (join, leave, mute, accept, reject, timeout)
 * keyed by a long user id. The error methods pair a CallResultCode with an int.
 */
package com.lanvevo.call.listener;

import com.lanvevo.call.model.CallResultCode;
import com.lanvevo.call.model.CallSession;

public interface CallEventListener {
    void onStatusChanged(int status);

    void onCallStatusToggled(int status, boolean enable);

    void onUserJoined(long user);

    void onSessionChanged(CallSession session);

    void onResponseError(CallResultCode errCode, int errMsg);

    void onRequestError(CallResultCode errCode, int errMsg);

    void onUserLeft(long user);

    void onUserMuted(long user);

    void onUserAccepted(long user);

    void onUserRejected(long user);

    void onUserTimeout(long user);
}
