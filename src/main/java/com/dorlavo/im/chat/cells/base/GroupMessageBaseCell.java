package com.dorlavo.im.chat.cells.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.groupchat.GroupUnreadTracker;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.ColorPalette;

public abstract class GroupMessageBaseCell extends BaseChatRow {
    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
        if (holder != null && holder.getMenuView() != null) {
            if (message.isSelected()) {
                holder.getMenuView().setBackgroundResource(SkinManager.getInstance().getIncomingBubbleNormal());
            } else {
                holder.getMenuView().setBackgroundResource(SkinManager.getInstance().getIncomingBubbleNormal());
            }
        }
    }

    /**
     * Sender info
     */
    protected void setSenderInfo(final ChatMessageViewHolder viewHolder) {
        boolean noSenderName = TextUtils.isEmpty(message.getRemark());
        String nickname = noSenderName ? message.getSenderName() : message.getRemark();
        if (viewHolder.senderNameText != null) {
            if (ChatType.GROUP_CHAT == message.getChatType()) {
                ColorPalette.ColorPair colorPair = ColorPalette.getInstance().getPalette(nickname);
                viewHolder.senderNameText.setTextColor(colorPair.getSecondColor());
            } else {
                viewHolder.senderNameText.setTextColor(context.getResources().getColor(R.color.color_666666));
            }
            viewHolder.senderNameText.setText(nickname);
        }
        if (viewHolder.ownerText != null) {
            ViewMediaUtils.setViewsVisible(false, viewHolder.ownerText);
            if (message.getChatType() == ChatType.GROUP_CHAT && groupType == GroupType.NORMAL_GROUP) {
                if (noSenderName) {
                    ViewMediaUtils.setViewsVisible(rowId == message.getOwnerId(), viewHolder.ownerText);
                }
            }
        }
    }

    /**
     * Avatar
     */
    protected void setAvatar(final ChatMessageViewHolder viewHolder) {
        if (viewHolder.personalChatImage != null) {
            if (!TextUtils.isEmpty(message.getRemark())) {
                viewHolder.personalChatImage.setImageResource(R.drawable.avatar_setting_big_anonymous);
            } else {
                String avatarUrl = AvatarUrls.getUrl(message.getAvatarUrl());
                viewHolder.personalChatImage.loadUrlWithName(avatarUrl, message.getSenderName());
            }
        }
    }

    @Deprecated
    protected void setReadNumber(ChatMessageViewHolder viewHolder) {
        bindUnreadCount(viewHolder.messageText);
    }

    /**
     * Shows the message's count, or hides the view when there is none.
     */
    protected void bindUnreadCount(TextView messageText) {
        if (messageText != null) {
            int unreadCount = GroupUnreadTracker.getInstance().getUnreadCount(message);
            if (unreadCount > 0) {
                messageText.setTextColor(getTextColorForState());
                messageText.setText(String.valueOf(unreadCount));
                ViewMediaUtils.showViews(messageText);
            } else {
                ViewMediaUtils.hideViews(messageText);
            }
        }
    }

    protected void bindCommonAndCheckBox(ChatMessageViewHolder holder) {
        if (message.getSender() != null) {
            bindCommon(holder);
            setReadNumber(holder);
            bindCheckBox(holder);
        }
    }
}
