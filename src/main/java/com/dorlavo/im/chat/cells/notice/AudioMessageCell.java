/*
 * Renders a one-line hint row in the chat list. It inflates a row holding one text view, or reuses
 * one, and fills it with the message signature, optionally followed by the formatted seq number.
 * It then styles the text for the selected or normal state and binds the time through the base
 * row. getType ties this cell to the TALK message type.
 */
package com.dorlavo.im.chat.cells.notice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.utils.TimeFormatUtil;

public final class AudioMessageCell extends BaseChatRow {

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder holder = null;
        View rowView = convertView;
        // A convertView with no tag is treated as unusable, so a fresh layout and holder are
        // built. Otherwise the stored holder is reused, which means every property set below must
        // be set again on each call.
        if (rowView == null || rowView.getTag() == null) {
            holder = new ChatMessageViewHolder();
            rowView = LayoutInflater.from(context).inflate(
                    R.layout.chat_row_audio, null);
            holder.replyText = (TextView) rowView
                    .findViewById(R.id.tvAudioMessageContentDescription);
            applyTextSize(holder.replyText);
            rowView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) rowView.getTag();
        }
        rowView.setBackgroundColor(getColorById(R.color.common_transparent_color));
        // Only a positive seq number adds the elapsed-time suffix. A value of zero or below shows
        // the signature alone; for example, seq 0 gives just the signature.
        if (message.getSeqNo() > 0) {
            AvatarLoader.setEmojiText(message.getMsgSignature()+TimeFormatUtil.formatElapsedTime(message.getSeqNo()), holder.replyText, true, selected);
        } else {
            AvatarLoader.setEmojiText(message.getMsgSignature(), holder.replyText, true, selected);
        }
        // Rows are recycled, so both branches set the background and the text colour. This stops a
        // reused row from keeping the selected look after it is bound to an unselected message.
        if (selected) {
            holder.replyText.setBackgroundResource(R.drawable.bg_chat_list_item_hint);
            // This cell never assigns bodyText, so the colour is applied to the hint line itself.
            holder.replyText.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.replyText.setBackgroundColor(context.getResources().getColor(R.color.common_transparent_color));
            holder.replyText.setTextColor(context.getResources().getColor(R.color.common_black_40));
        }
        bindTime(holder);
        return rowView;
    }

    /**
     * This cell has nothing extra to bind beyond what createView already sets.
     */
    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }

    @Override
    public MessageType getType() {
        return MessageType.TALK;
    }
}
