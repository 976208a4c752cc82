package com.dorlavo.im.chat.cells.unread;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;

public final class UnreadLineCell extends BaseChatRow {

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder holder;
        if (convertView == null || (convertView.getTag() == null)) {
            holder = new ChatMessageViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.chat_row_group_unread, null);
            holder.unreadText = (TextView) convertView.findViewById(R.id.tvUnreadLine);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        holder.unreadText.setTextColor(Color.parseColor("#b0aca6"));
        return convertView;
    }

    @Override
    public MessageType getType() {
        return MessageType.UNREAD;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }

}
