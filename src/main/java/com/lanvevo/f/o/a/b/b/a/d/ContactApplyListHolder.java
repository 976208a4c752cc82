/*
 * Holds one page of contact applications as a response message. The page is a list of
 * ApplyAppContact entries, each grouping one user's profile fields, a mutable status and the
 * ApplyMessage records from that user. Paging values and the list are filled by setters, and the
 * list has no default, so it stays null until setApplyList. Callers wanting only the first
 * application per user use getFirstApplyId and getFirstApplyMessage, which return fallback values
 * when no messages exist.
 */
package com.lanvevo.f.o.a.b.b.a.d;

import com.lanvevo.enums.friend.FriendEnums;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NetUtils;

import java.io.Serializable;
import java.util.List;

public final class ContactApplyListHolder extends BaseMessage {


    /**
     * Both paging values default to 0 and are written only through their setters.
     */
    private int pageNumber;
    private int pageSize;

    private List<ApplyAppContact> applyList;

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<ApplyAppContact> getApplyList() {
        return applyList;
    }

    public void setApplyList(List<ApplyAppContact> applyList) {
        this.applyList = applyList;
    }

    public static class ApplyAppContact implements Serializable {
        private final long userId;

        private final String userNickName;

        private final String userAvatar;

        /**
         * Status is the only non-final field here, so setStatus can update it after construction.
         */
        private int status;

        private final List<ApplyMessage> applyMessageList;

        private final String userSignature;

        /**
         * The constructor puts applyMessageList before status and userSignature last, which
         * differs from the field order above.
         */
        public ApplyAppContact(long userId, String userNickName, String userAvatar, List<ApplyMessage> applyMessageList, int status, String userSignature) {
            this.userId = userId;
            this.userNickName = userNickName;
            this.userAvatar = userAvatar;
            this.status = status;
            this.applyMessageList = applyMessageList;
            this.userSignature = userSignature;
        }

        public String getUserSignature() {
            return userSignature;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public String getUserAvatar() {
            // Passes the raw userAvatar through NetUtils.resolveUrl on every call instead of
            // storing it resolved; toString prints the raw value.
            return NetUtils.resolveUrl(userAvatar);
        }

        public List<ApplyMessage> getApplyMessageList() {
            return applyMessageList;
        }


        public long getFirstApplyId() {
            // Reads index 0 only, and a null or empty message list yields -1, so -1 must not be
            // used as a real applyId. For messages with ids 12 then 7, this returns 12.
            if (applyMessageList != null && applyMessageList.size() > 0) {
                return applyMessageList.get(0).getApplyId();
            } else {
                return -1;
            }
        }

        public String getFirstApplyMessage() {
            // Uses the same guard as getFirstApplyId, but the fallback is an empty string instead
            // of null.
            if (applyMessageList != null && applyMessageList.size() > 0) {
                return applyMessageList.get(0).getUserApplyMsg();
            } else {
                return "";
            }
        }

        @Override
        public String toString() {
            // Leaves out status and userSignature, so log output does not show them.
            return "ApplyAppContact{" +
                    "userId=" + userId +
                    ", userNickName='" + userNickName + '\'' +
                    ", userAvatar='" + userAvatar + '\'' +
                    ", applyMessageList=" + applyMessageList +
                    '}';
        }

        public static class ApplyMessage implements Serializable {
            private final long applyId;
            private final long applyUserId;
            private final String userApplyMsg;
            private final FriendEnums.FriendSource applyContactChannel;

            public ApplyMessage(long applyId, long applyUserId, String userApplyMsg, FriendEnums.FriendSource applyContactChannel) {
                this.applyId = applyId;
                this.applyUserId = applyUserId;
                this.userApplyMsg = userApplyMsg;
                this.applyContactChannel = applyContactChannel;
            }

            public long getApplyId() {
                return applyId;
            }

            public String getUserApplyMsg() {
                return userApplyMsg;
            }

            public FriendEnums.FriendSource getApplyContactChannel() {
                return applyContactChannel;
            }

            @Override
            public String toString() {
                return "ApplyMessage{" +
                        "applyId=" + applyId +
                        ", applyUserId=" + applyUserId +
                        ", userApplyMsg='" + userApplyMsg + '\'' +
                        ", applyContactChannel=" + applyContactChannel +
                        '}';
            }
        }
    }
}
