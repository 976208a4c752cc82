/*
 * Draws the shared parts of an outgoing chat bubble: the bubble background, the sender portrait,
 * the group unread count and the delivery-status icon. Subclasses call bindStatus after filling
 * their own views, and it also runs the time and checkbox binders. A message in SENDING state that
 * is still inside the short window first shows the UNKNOWN icon, and a delayed task swaps in the
 * SENDING icon. The single pendingUpdate field makes sure only one such delayed swap is ever
 * queued per cell.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.View;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.groupchat.GroupUnreadTracker;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.ChatStatusIconHelper;
import com.dorlavo.im.utils.ViewMediaUtils;

public abstract class BaseRowCell extends BaseChatRow {

    /**
     * The delayed SENDING-icon task now queued on ThreadUtils, or null. bindStatus cancels it
     * before replacing or dropping it, and the task clears it when it runs.
     */
    private Runnable pendingUpdate = null;

    @Override
    public void bindExtra(final ChatMessageViewHolder holder) {
        // The menu view is optional, so a holder without one leaves the background untouched.
        // Flagged and unflagged messages both get the skin's outgoing normal bubble resource.
        if (holder != null && holder.getMenuView() != null) {
            if (message.isFlagged()) {
                holder.getMenuView().setBackgroundResource(
                        SkinManager.getInstance().getOutgoingBubbleNormal());
            } else {

                holder.getMenuView().setBackgroundResource(
                        SkinManager.getInstance().getOutgoingBubbleNormal());
            }
        }

    }

    @Override
    protected void bindCheckBox(ChatMessageViewHolder holder) {
        // Only some layouts have a selector checkbox, so the base binder runs only when the holder
        // found one.
        if (holder.selectBox != null) {
            super.bindCheckBox(holder);
        }
    }

    protected void bindPortrait(ChatMessageViewHolder holder) {
        if (holder.personalChatImage != null) {
            // The group name is used as the portrait source. When it is empty, the current user's
            // portrait URL from ChatHistoryStore is used instead.
            String url = message.getGroupName();
            if (CacheUtils.ExceptionUtils.isEmpty(url)) {
                url = ChatHistoryStore.getInstance().getPortraitUrl();
            }
            holder.personalChatImage.loadUrlWithName(AvatarUrls.getAvatarUrl(url),
                    message.getRemark());
            ViewMediaUtils.showViews(holder.personalChatImage);
        }
    }

    private void markRead(final ChatMessageViewHolder holder) {
        // Only group messages of type MESSAGE_GROUP_TO are checked. A positive unread count moves
        // a SERVER_RECEIVED message to READ, and any other status is left unchanged.
        if (message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_TO) {
            int unreadCount = bindUnreadCount(holder);
            if (unreadCount > 0) {
                if (MessageStatus.SERVER_RECEIVED == message.getExtInfo()) {
                    message.setStatus(MessageStatus.READ);
                }
            }
        }
    }

    private int bindUnreadCount(ChatMessageViewHolder holder) {
        // Shows the tracker's unread count for this message in messageText, or hides the label
        // when the count is zero or less. The count is returned whether or not the label exists.
        int totalUnread = GroupUnreadTracker.getInstance().getUnreadCount(message);
        if (holder.messageText != null) {
            if (totalUnread > 0) {
                holder.messageText.setTextColor(getTextColorForState());
                holder.messageText.setText(String.valueOf(totalUnread));
                ViewMediaUtils.showViews(holder.messageText);
            } else {
                ViewMediaUtils.hideViews(holder.messageText);
            }
        }
        return totalUnread;
    }

    protected void bindStatus(final ChatMessageViewHolder holder) {
        markRead(holder);
        // For example, a server time of 10_000 and a getRetryCount of 9_700 give 300, which is
        // below 500, so the message is still inside the window where the delayed icon swap is
        // used.
        boolean continueSending = (NetUtils.getServerTime() - message.getRetryCount() < 500);
        boolean sentToBot = isSentToBot();
        if (message.getExtInfo() == MessageStatus.SENDING && continueSending) {
            ChatStatusIconHelper.setStatusIcon(MessageStatus.UNKNOWN,
                    message.getStatusCode(), holder.avatarImage,
                    holder.iconImage, true, holder.autoLinkText != null && holder.autoLinkText.getVisibility() == View.VISIBLE, sentToBot);
            // Cancelling the earlier task first stops two delayed swaps from stacking up on a
            // recycled row.
            if (pendingUpdate != null) ThreadUtils.cancel(pendingUpdate);
            pendingUpdate = new Runnable() {
                @Override
                public void run() {
                    pendingUpdate = null;
                    ChatStatusIconHelper.setStatusIcon(MessageStatus.SENDING,
                            message.getStatusCode(), holder.avatarImage,
                            holder.iconImage, true, holder.autoLinkText != null && holder.autoLinkText.getVisibility() == View.VISIBLE, sentToBot);
                }
            };
            // The delay matches the 500 window above, so the UNKNOWN icon stays for about 500 ms
            // before SENDING replaces it.
            ThreadUtils.postDelayed(pendingUpdate, 500);
        } else {
            // A queued swap must not fire once the status has moved on, or it would paint SENDING
            // over the real state.
            if (pendingUpdate != null) {
                ThreadUtils.cancel(pendingUpdate);
                pendingUpdate = null;
            }
            ChatStatusIconHelper.setStatusIcon(
                    message.getExtInfo(), message.getStatusCode(),
                    holder.avatarImage, holder.iconImage, true, holder.autoLinkText != null && holder.autoLinkText.getVisibility() == View.VISIBLE, sentToBot);
        }
        // These run after the status icon for every status path. bindTime also runs here, even
        // when a subclass has already called it.
        bindCommon(holder);
        bindTime(holder);
        bindCheckBox(holder);
    }

    private boolean isSentToBot() {
        boolean isNameDisplay = false;
        // True only for MESSAGE_TO messages whose account, looked up by getMsgTime, has type BOT.
        // The result is passed on as the last argument to setStatusIcon.
        isNameDisplay = message.getMessageFrom() == ChatItemType.MESSAGE_TO
                && RequestDispatcher.getInstance().getStatus(message.getMsgTime()).getType() == AccountProfile.AccountType.BOT;
        return isNameDisplay;
    }


}
