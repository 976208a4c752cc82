/*
 * Declares the contract for chat row types: each row reports a MessageType and builds its view
 * when the list asks for one. BaseChatRow implements this interface, and its createRowView calls
 * createView with the recycled view and the parent, then keeps the result. MessageType names every
 * kind of row the chat list can show. Most of these names combine a chat scope (personal, group or
 * secured) with a direction (send or receive) and a content kind.
 */
package com.dorlavo.im.chat.cells;

import android.view.View;
import android.view.ViewGroup;

public interface ChatCellFactory {

    /**
     * Returns the row kind that this implementation renders.
     */
    MessageType getType();

    /**
     * Takes the recycled view, which may be null, and the parent container, and returns the view
     * for this row.
     */
    View createView(View paramView, ViewGroup paramViewGroup);


    /**
     * Covers plain message rows, separators such as UNREAD and DATE, invitations, group notices
     * and revocation rows.
     */
    public enum MessageType {
        UNREAD,
        DATE,
        ADD_STRANGER,
        BOT_WELCOME,
        INVITE_UNREGISTER_USER,//群组作用的邀请未注册用户
        TALK,
        FROM,
        TO,
        TO_TEXT,
        GROUP_SEND_LOCATION,
        TO_SOUND,
        TO_STICKER,
        TO_POKE,
        SEND_VIBRATION,
        SECURED_SEND_IMAGE,
        SECURED_SEND_SOUND,
        SECURED_SEND_VIDEO,
        SECURED_SEND_GIF,
        PERSONAL_SEND_TEXT,
        PERSONAL_SEND_IMAGE,
        PERSONAL_SEND_VIDEO,
        PERSONAL_SEND_CARD,
        PERSONAL_SEND_BOT_CARD,
        PERSONAL_SEND_LOCATION,
        PERSONAL_SEND_FILE,
        PERSONAL_SEND_AUDIO_FILE,
        PERSONAL_SEND_GIF,
        PERSONAL_SEND_REDPACKET,
        PERSONAL_SEND_LINK_MESSAGE,
        PERSONAL_SEND_TRANSFER_CREATE,
        PERSONAL_SEND_RED_PACKET_NEW,
        PERSONAL_SEND_MEDIA_ORDER,
        PERSONAL_RECEIVE_IMAGE,
        PERSONAL_RECEIVE_SOUND,
        PERSONAL_RECEIVE_VIDEO,
        PERSONAL_RECEIVE_LOCATION,
        PERSONAL_RECEIVE_STICKER,
        PERSONAL_RECEIVE_POKE,
        PERSONAL_RECEIVE_CARD,
        PERSONAL_RECEIVE_BOT_CARD,
        PERSONAL_RECEIVE_VIBRATION,
        PERSONAL_RECEIVE_GIF,
        PERSONAL_RECEIVE_AUDIO_FILE,
        PERSONAL_RECEIVE_FILE,
        PERSONAL_RECEIVE_RED_PACKET,
        PERSONAL_RECEIVE_TRANSFER_CREATE,
        PERSONAL_RECEIVE_LINK_MESSAGE,
        PERSONAL_RECEIVE_RED_PACKET_NEW,
        PERSONAL_RECEIVE_WALLET_NOTIFY_NEW,
        PERSONAL_RECEIVE_MEDIA_ORDER,
        GROUP_TIPS,
        GROUP_SEND,
        GROUP_SEND_IMAGE,
        GROUP_SEND_VIDEO,
        GROUP_SEND_SOUND,
        GROUP_SEND_STICKER,
        GROUP_SEND_POKE,
        GROUP_SEND_CARD,
        GROUP_SEND_BOT_CARD,
        GROUP_SEND_FILE,
        GROUP_SEND_AUDIO_FILE,
        GROUP_SEND_GIF,
        GROUP_SEND_REDPACKET,
        GROUP_SEND_LINK_MESSAGE,
        GROUP_SEND_RED_PACKET_NEW,
        GROUP_SEND_MEDIA_ORDER,
        GROUP_RECEIVE_NORMAL,
        GROUP_RECEIVE_EMOTION,
        GROUP_RECEIVE_SOUND,
        GROUP_RECEIVE_IMAGE,
        GROUP_RECEIVE_VIDEO,
        GROUP_RECEIVE_LOCATION,
        GROUP_RECEIVE_POKE,
        GROUP_RECEIVE_CARD,
        GROUP_RECEIVE_BOT_CARD,
        GROUP_RECEIVE_VIBRATION,
        GROUP_RECEIVE_GIF,
        GROUP_RECEIVE_AUDIO_FILE,
        GROUP_RECEIVE_FILE,
        GROUP_RECEIVE_RED_PACKET,
        GROUP_RECEIVE_LINK_MESSAGE,
        GROUP_RECEIVE_RED_PACKET_NEW,
        GROUP_RECEIVE_MEDIA_ORDER,
        PRIVATE_TO_GROUP_INVITE,
        PRIVATE_FROM_GROUP_INVITE,
        GROUP_CHAT_TO_GROUP_INVITE,
        GROUP_CHAT_FROM_GROUP_INVITE,
        COLLECT_RED_PACKET,//接收到收红包系统消息
        GROUP_RECEIVE_SHARE_INNER_GAME,
        GROUP_SEND_SHARE_INNER_GAME,
        PERSONAL_RECEIVE_SHARE_INNER_GAME,
        PERSONAL_SEND_SHARE_INNER_GAME,
        TALK_TO,
        TALK_FROM,
        GROUP_SEND_ANNOUNCEMENT,
        GROUP_RECEIVE_ANNOUNCEMENT,
        CREATE_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY,//创建的时效群到期通知
        MODIFY_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY,//修改时效群实效通知
        REACH_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY,
        REACH_DISCUSS_GROUP_EXPIRE_MAX_TIME_NOTIFY,
        REVOKE_BY_MYSELF,
    }
}
