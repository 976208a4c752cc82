/*
 * A smaller callback set for call status, user changes, session changes and request errors, each
 * error given as a RequestErrorCode plus an int.
 */
package com.lanvevo.call.listener;

import com.lanvevo.call.model.CallSession;
import com.lanvevo.call.model.RequestErrorCode;

public interface CallListener {
    void onStatusChanged(int status);

    void onUserChanged(long user);

    void onSessionChanged(CallSession session);

    void onRequestError(RequestErrorCode code, int codeValue);
}
