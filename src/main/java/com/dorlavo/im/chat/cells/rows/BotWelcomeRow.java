/*
 * Welcome row for bot chats that shows the message's text in a single text view. createView
 * inflates the welcome layout when no tagged view can be reused and, on every call, rebuilds the
 * text from a new text view of the message.
 */
package com.dorlavo.im.chat.cells.rows;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory;

/**
 * The type Bot welcome row.
 */
public class BotWelcomeRow extends BaseChatRow {

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.BOT_WELCOME;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder holder;
        // Views without a holder tag are inflated again rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_row_bot_welcome, null);
            holder.infoTextOne = (TextView) convertView.findViewById(R.id.tvWelcome);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // SpannableString copies the characters and spans, so the shown text does not share the
        // temporary text view's text object.
        SpannableString s = new SpannableString(message.createTextView(false).getText());
        holder.infoTextOne.setText(s);
        return convertView;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
    }

}
