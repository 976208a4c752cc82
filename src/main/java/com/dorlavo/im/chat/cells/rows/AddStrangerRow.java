/*
 * Row that offers to add a stranger as a contact. createView inflates the add-stranger layout when
 * no tagged view can be reused and applies the row's text size to its text. On every call it sets
 * a click listener on the icon that opens the contact application screen, with this message's time
 * and the stranger source, for a result under request code 1.
 */
package com.dorlavo.im.chat.cells.rows;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.enums.friend.FriendEnums;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.contact.verify.SendApplyAppContactActivity;

/**
 * The type Add stranger row.
 */
public final class AddStrangerRow extends BaseChatRow {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.ADD_STRANGER;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder holder;
        // A view without a holder tag is not reused, so only views built here are recycled.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_row_add_stranger, null);
            holder.strangerIcon = (ImageView) convertView.findViewById(R.id.ivAddStrange);
            holder.strangerText = (TextView) convertView.findViewById(R.id.tvText);
            applyTextSize(holder.strangerText);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // The listener is set again on each bind. It reads the row's message field when clicked,
        // not a value taken at bind time.
        holder.strangerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, or the cast fails when the icon is clicked.
                Intent intent = SendApplyAppContactActivity.getStartIntent(context, message.getMsgTime(), FriendEnums.FriendSource.STRANGER);
                ((Activity) context).startActivityForResult(intent, 1);
            }
        });
        return convertView;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
    }

}
