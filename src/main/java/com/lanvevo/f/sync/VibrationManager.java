/*
 * Handles vibration events for private and group chats. The two message handlers check that a
 * message carries vibration content of the expected event type. If so, they store the message
 * through the matching chat manager and send a reference to it built with the current user's id,
 * and they return true only in that case. The other methods forward either to request tasks or to
 * the chat managers.
 */
package com.lanvevo.f.sync;

import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.app.vibration.VibrationRequestAltTask;
import com.lanvevo.app.vibration.VibrationRequestTask;
import com.lanvevo.app.vibration.VibrationResponseTask;
import com.lanvevo.app.vibration.VibrationResultTask;
import com.lanvevo.core.network.api.chat.model.entity.vibrate.GroupChatRef;
import com.lanvevo.core.network.api.chat.model.entity.vibrate.GroupChatTarget;
import com.lanvevo.core.network.api.chat.model.entity.vibrate.PrivateChatRef;
import com.lanvevo.core.network.api.chat.model.entity.vibrate.PrivateChatTarget;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.manager.GroupChatManager;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.vibration.VibrationMessage;
import com.alsara.corefeatures.model.chat.vibration.event.GroupOwnerVibrateInfo;
import com.alsara.corefeatures.model.chat.vibration.event.UserVibrateInfo;
import com.alsara.lib.behind.client.base.ClockBase;

public final class VibrationManager extends ClockBase {

    /**
     * Group targets go out as a VibrationResponseTask, whereas private targets in
     * handlePrivateVibration use a VibrationResultTask.
     */
    public void sendVibration(final GroupChatTarget chatTarget) {
        sendRequest(new VibrationResponseTask(chatTarget));

    }

    public void handlePrivateVibration(final PrivateChatTarget chatTarget) {
        sendRequest(new VibrationResultTask(chatTarget));
    }

    public boolean handlePrivateVibrationMessage(final PrivateChatMessage privateChatSession) {

        // Anything other than VIBRATION content with the USER_VIBRATE_USER event returns false,
        // with nothing stored or sent.
        if (ContentType.VIBRATION == privateChatSession.getContent().getContentType()) {
            final VibrationMessage vibrationMessage = (VibrationMessage) privateChatSession.getContent();
            if (VibrateType.USER_VIBRATE_USER == vibrationMessage.getEventType()) {
                // The message is saved before the notice is built and sent.
                this.getChatSessionManager().saveMessage(privateChatSession);

                // The cast to UserVibrateInfo relies on the event type checked above. The
                // reference carries the current user id, the vibration content, and the message's
                // unique id and sequence.
                final PrivateChatRef mcVibration
                        = new PrivateChatRef(getCurrentId(),
                        ((UserVibrateInfo) vibrationMessage).getContent(),
                        privateChatSession.getUniqueId(),
                        privateChatSession.getSeq());

                this.sendVibrateNotice(mcVibration);

                return true;
            }
        }

        return false;
    }

    public boolean handleGroupVibration(final GroupChatSession groupChatSession) {

        if (ContentType.VIBRATION == groupChatSession.getContent().getContentType()) {
            final VibrationMessage vibrationMessage = (VibrationMessage) groupChatSession.getContent();
            // Only the owner-to-members event is handled. The group reference carries the group
            // chat id where the private one carries the sequence, and the message is stored before
            // the request is sent.
            if (VibrateType.GROUP_OWNER_VIBRATE_MEMBERS == vibrationMessage.getEventType()) {
                this.getGroupChatManager().storeMessage(groupChatSession);

                final GroupChatRef mcGroupChat
                        = new GroupChatRef(getCurrentId(),
                        ((GroupOwnerVibrateInfo) vibrationMessage).getContent(),
                        groupChatSession.getUniqueId(),
                        groupChatSession.getGroupChatId());
                this.dispatch(mcGroupChat);

                return true;
            }
        }

        return false;
    }

    /**
     * Answers from GroupChatManager.isTop for the given id, while isVibratedInGroup asks
     * ChatSessionManager for session records.
     */
    public boolean isVibrated(final long userId) {
        return this.getGroupChatManager().isTop(userId);
    }

    public boolean isVibratedInGroup(final long userId) {
        return this.getChatSessionManager().hasSessionRecords(userId);
    }

    /**
     * This name returns the group manager and getChatSessionManager returns the session manager; the
     * calls above rely on these exact mappings.
     */
    private GroupChatManager getGroupChatManager() {
        return GroupChatManager.getInstance();
    }

    private ChatSessionManager getChatSessionManager() {
        return ChatSessionManager.getInstance();
    }

    private void dispatch(final GroupChatRef mcGroupChat) {
        this.sendRequest(new VibrationRequestTask(mcGroupChat));
    }

    private void sendVibrateNotice(final PrivateChatRef mcPrivateChat) {
        this.sendRequest(new VibrationRequestAltTask(mcPrivateChat));
    }
}
