/*
 * Declares the operations through which call logic drives the call display and reads the current
 * call session: state changes, incoming and joined sessions, failure reports and member updates.
 */
package com.lanvevo.audio.call;

import com.lanvevo.audio.AudioSessionServer;
import com.lanvevo.call.model.CallResultCode;
import com.lanvevo.call.model.CallSession;
import com.lanvevo.call.model.RequestErrorCode;
import com.alsara.corefeatures.model.message.ChatType;

public interface AudioChatController {

    void setListening(boolean listening);

    void notifyIncoming(AudioSessionServer session, ChatType type, long chatId);

    void notifyJoined(AudioSessionServer session, ChatType type, long chatId);

    void closeCall(long chatId);

    void reportFailure(RequestErrorCode errorCode, int serverCode);

    /**
     * AudioChatManager passes -1 as chatId when it resets the display without a pending chat.
     */
    void setCallState(long chatId, CallSession.CallState state);

    void showCallReady(long chatId);

    void showCountDown(long chatId);

    void showCalling(long chatId);

    void dismissCall(long chatId);

    void clearSession();

    /**
     * AudioChatManager reads state, chat type, peer id and subscriber lists from the returned
     * session, and also writes subscriber lists into it.
     */
    CallSession getCallState();

    void updateRemoteMember(CallResultCode resultCode, int timeout);

    void updateMember(CallResultCode resultCode, int timeout);
}
