/*
 * Renders an outgoing vibration message as text in a link-aware text view. createView inflates a
 * fixed layout once, stores the holder in the view's tag and reuses it on recycled views. On every
 * call it then binds the text, delivery status and portrait.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class SendVibrationRow extends BaseRowCell {
    private ChatMessageViewHolder holder;

    public SendVibrationRow() {
    }

    @Override
    public ChatMessageViewHolder getHolder() {
        return this.holder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // The layout here is fixed, unlike the other send rows, which expose an overridable layout
        // id.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_row_group_send_vibration, null);

            holder.linkTextView = (AutoLinkTextView) convertView.findViewById(R.id.messageText);
            // The bubble view is registered as the holder's menu view.
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            // Here the failed-send icon uses the sendFailedIcon id, not ivSendStatusFailed as in
            // the other send rows.
            holder.iconImage = (ImageView) convertView
                    .findViewById(R.id.sendFailedIcon);

            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        bindContent(holder);
        bindPortrait(holder);

        setTagged(holder.linkTextView);
        return convertView;
    };

    /**
     * Shows the editable text from the message's edit text, passing the message along, then binds
     * the delivery status.
     */
    private void bindContent(ChatMessageViewHolder rowContext) {
        // Set the message content
        rowContext.linkTextView.setContent(message.getEditText().getEditableText(), message);

        setTagged(rowContext.linkTextView);
        bindStatus(rowContext);
    }
}
