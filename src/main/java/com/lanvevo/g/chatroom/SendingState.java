/*
 * Holds the send state that the chat room presenters share for one conversation. SendingContext
 * carries the conversation id, listener, GroupInfo and one SendingPermissions created in its
 * constructor. SendingPermissions holds four flags from which canSend derives whether the current
 * user may send. Presenters fill the flags through setters and read isPermitted, which mirrors the
 * in-group flag, to decide on room calls.
 */
package com.lanvevo.g.chatroom;

import com.lanvevo.call.ChatHistory;
import com.lanvevo.presenter.TaskListener;
import com.lanvevo.f.n.group.GroupInfo;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SendingState {

    public static class SendingContext {
        private long conversationId;
        private ChatHistory cache = new ChatHistory();
        private List<Long> memberIds = new ArrayList();
        private TaskListener listener;
        private GroupInfo groupInfo;
        private SendingPermissions permissions;

        public SendingContext(long chatId, TaskListener listener) {
            conversationId = chatId;
            this.listener = listener;
            // Created once and never replaced, so a reference returned by getPermissions reflects
            // every later setter call.
            permissions = new SendingPermissions();
        }

        public boolean isPermitted() {
            // Reports membership only; the forbidden and mute flags play no part here.
            return permissions.isInGroupState();
        }

        public TaskListener getListener() {
            return listener;
        }

        public long getConversationId() {
            return conversationId;
        }

        public GroupInfo getGroupInfo() {
            // Null until setGroupInfo is called.
            return groupInfo;
        }

        public void setGroupInfo(GroupInfo groupInfo) {
            this.groupInfo = groupInfo;
        }

        public void setMemberIds(List<Long> ids) {
            // Keeps the list reference as given.
            memberIds = ids;
        }

        public SendingPermissions getPermissions() {
            return permissions;
        }
    }

    public static class SendingPermissions {
        private boolean isInGroup;
        private boolean isMuteMemberChat;
        private boolean isForbidChat;
        private boolean isGroupAdmin;

        @Override
        public String toString() {
            return "SendingPermissions{" +
                    "isInGroup=" + isInGroup +
                    ", isMuteMemberChat=" + isMuteMemberChat +
                    ", isForbidChat=" + isForbidChat +
                    ", isGroupAdmin=" + isGroupAdmin +
                    '}';
        }

        // Members must be in the group and not forbidden; when members are muted only admins may send.
        public boolean canSend() {
            // Examples: in group, muted, admin and not forbidden gives true; in group, not muted
            // and forbidden gives false; in group, muted and not admin gives false; not in group
            // gives false whatever the other flags.
            boolean up = true;
            if (isInGroup) {
                if (isMuteMemberChat) {
                    if (!isGroupAdmin || isForbidChat) up = false;
                } else if (isForbidChat) up = false;
            } else up = false;
            return up;
        }

        public boolean isInGroupState() {
            return isInGroup;
        }

        public void setInGroup(boolean inGroup) {
            isInGroup = inGroup;
        }

        public boolean isMuteMember() {
            return isMuteMemberChat;
        }

        public void setMuteMember(boolean muteMember) {
            isMuteMemberChat = muteMember;
        }

        public boolean isForbidden() {
            return isForbidChat;
        }

        public void setForbidden(boolean forbidden) {
            isForbidChat = forbidden;
        }

        public boolean isGroupAdminState() {
            return isGroupAdmin;
        }

        public void setGroupAdmin(boolean groupAdmin) {
            isGroupAdmin = groupAdmin;
        }
    }
}
