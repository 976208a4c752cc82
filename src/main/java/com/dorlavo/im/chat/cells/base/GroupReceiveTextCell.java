package com.dorlavo.im.chat.cells.base;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.LinkView;
import com.dorlavo.im.chat.reply.ReplyBarController;
import com.dorlavo.im.http.LinkPreviewLoader;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.image.CustomRoundImage;

public final class GroupReceiveTextCell extends GroupMessageBaseCell implements LinkView.LinkCallback {
    protected ChatMessageViewHolder viewHolder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return viewHolder;
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_NORMAL;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ChatMessageViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.chat_row_group_receive_text, null);

            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llContentFrame);
            viewHolder.contentText = (AutoLinkTextView) convertView.findViewById(R.id.tvPersonalChatContent);
            ChatActivity activity = context instanceof ChatActivity ? ((ChatActivity) context) : null;
            viewHolder.bubbleHolder = new ReplyBarController(convertView.findViewById(R.id.rlReplyRoot), activity);
            viewHolder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            viewHolder.contentRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rlContentFrame);
            viewHolder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            viewHolder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            viewHolder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            viewHolder.senderNameText = (TextView) convertView.findViewById(R.id.senderName);
            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            viewHolder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            viewHolder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            viewHolder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);

            setTagged(viewHolder.contentText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindMessage(viewHolder);
        setTagged(viewHolder.getMenuView());
        return convertView;
    }

    private void bindMessage(ChatMessageViewHolder holder) {
        if (holder.senderNameText != null) {
            setSenderInfo(holder);
        }
        holder.contentText.setLinkTextColor(SkinManager.getInstance().getLinkColor());
        if (StringUtils.isEmpty((CharSequence) message.getNickname())) {
            message.setNickname(message.getGameContent());
            if (!StringUtils.isEmpty((CharSequence) message.getNickname())) {
                holder.contentText.setContent(message.getTextView().getEditableText(), message);
            } else {
                holder.contentText.setContent("", message);
            }
        } else {
            Editable body = message.getTextView().getEditableText();
            holder.contentText.setContent(body, message);
        }
        if (message.getContentType() == MessageContent.ContentType.UNKNOWN) {
            if (!StringUtils.isEmpty((CharSequence) message.getRawText())) {
                message.setNickname(message.getRawText());
                holder.contentText.setContent(message.getTextView().getEditableText(), message);
            }
        } else {
            holder.contentText.setOnClickListener(null);
        }
        if (message.isCompact()) {
            holder.contentText.setPadding(0, 0, 0, 0);
        } else {
            holder.contentText.setPadding(0, ViewMediaUtils.dpToPx(7.0F), 0, 0);
        }
        bindHeaderViews(holder.durationText, holder.comeFromText);

        setBubbleStyle(holder.bubbleHolder, true);

        if (holder.iconTwo != null) {
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
        LinkPreviewLoader.getInstance().bindLinkView(context, message, holder, holder.contentLayout, this);
        bindTime(holder);
        setAvatar(holder);
        bindCommonAndCheckBox(holder);
    }

    @Override
    public void onMetadataLoaded() {
        if (!StringUtils.isEmpty((CharSequence) message.getNickname()) && viewHolder.contentText != null) {
            viewHolder.contentText.setContent(message.createTextView(false).getEditableText(), message);
        }
    }

    @Override
    public void onMetadataEmpty() {

    }
}
