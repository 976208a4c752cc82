/*
 * Shows an invite button for a user who has not registered. Tapping it sends an SMS invitation
 * containing the current user's name and the server base URL. On success, it tells the hosting
 * GroupChatActivity to stop showing this row, so the success path requires the context to be that
 * activity.
 */
package com.dorlavo.im.chat.cells.notice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.config.ServerConfig;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.utils.SystemUtils;

public final class InviteUnregisterCell extends BaseChatRow {

    private void sendInvite() {
        // An empty hint summary sends nothing. Otherwise the last character is dropped to form the
        // address; for example, a 12-character summary yields its first 11 characters.
        if (!StringUtils.isEmpty(message.getHintSummary())) {
            String address = message.getHintSummary()
                    .substring(0, message.getHintSummary().length() - 1);
            boolean sendSms = SystemUtils.sendSms(context, address, context
                    .getString(R.string.sms_send_invite,
                            ChatHistoryStore.getInstance().getUserName(),
                            ServerConfig.getBaseUrl()));
            // The activity flag is cleared only when sendSms returns true. On failure the invite
            // row stays visible.
            if (sendSms) {
                ((GroupChatActivity) context).showInviteUnregisterRow = false;
            }
        }
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder holder = null;
        View rowView = convertView;
        if (rowView == null || rowView.getTag() == null) {
            holder = new ChatMessageViewHolder();
            rowView = LayoutInflater.from(context).inflate(
                    R.layout.chat_row_invite_unregister_user, null);
            // The row holds only an image, so no text size is applied here.
            holder.inviteView = (ImageView) rowView
                    .findViewById(R.id.ivInviteUnregisterUser);

            rowView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) rowView.getTag();
        }
        // The listener is set on every bind, so a recycled row invites using the message it is
        // currently bound to.
        holder.inviteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendInvite();
            }
        });
        return rowView;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }

    @Override
    public MessageType getType() {
        return MessageType.INVITE_UNREGISTER_USER;
    }

}
