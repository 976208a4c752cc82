/*
 * Binds a received vibration message row. createView caches the text, avatar, header and status
 * views in a holder kept on the row's tag and makes the bubble the menu view. bindContent then
 * fills the sender header, message text, time, avatar and checkbox state. The holder bound last
 * stays in a field for getHolder.
 */
package com.dorlavo.im.chat.cells.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class ReceiveVibrationCell extends GroupMessageBaseCell {
    private ChatMessageViewHolder holder;
    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            // With a null parent, attributes on the layout root are not turned into layout params.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);

            holder.contentText = (AutoLinkTextView) convertView.findViewById(R.id.tvPersonalChatContent);
            holder.personalImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            View root = convertView.findViewById(R.id.chatRowBubble);
            holder.setMenuView(root);

            //Initialize common group header view
            holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            holder.senderName = (TextView) convertView.findViewById(R.id.senderName);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);

            //初始化认证图片
            holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);

            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindContent(holder);
        // contentText is cast to View for setTagged, so the text view, not the bubble, is what
        // gets registered.
        setTagged((View) holder.contentText);
        return convertView;
    }

    protected int getLayoutId () {
        return  R.layout.chat_row_group_receive_vibration;
    }
    protected void bindContent (ChatMessageViewHolder holder) {
        // Layouts without a sender name view skip sender binding.
        if (holder.senderName != null) {
            setSenderInfo(holder);
        }
        // The text is taken from the editable of the message's own text view and passed, with the
        // message, to AutoLinkTextView.setContent.
        holder.contentText.setContent(message.getTextView().getEditableText(), message);
        bindTime(holder);
        setAvatar(holder);
        bindCommonAndCheckBox(holder);
        // Layouts without the certification image leave it and the secondary view untouched.
        if (holder.iconTwo != null) {
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
    }


}
