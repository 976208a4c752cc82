/*
 * Keeps a floating sender avatar pinned over a group chat list while the user scrolls through
 * incoming group messages, so the sender of the rows near the top stays visible. onListScrolled
 * drives everything. It picks a row near the top and asks canShowAvatar whether the overlay may
 * show for it. It then slides the overlay up through adjustScroll as that row's bottom passes it,
 * hides or restores the row's own avatar in updateAvatarVisibility, and binds the row's message
 * into the overlay. avatarVisibility remembers which positions had their avatar hidden so
 * updateAvatarsInRange can restore them, scrollOffset records the overlay's slide, and reset
 * detaches every view and stops further scroll handling.
 */
package com.dorlavo.im.chat.groupchat.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.corefeatures.model.chat.content.RedPacketContent;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.HashMap;
import java.util.Map;

public class GroupAvatarHolder {
    private View container;
    private View placeholderView;
    private CustomRoundImage avatarView;
    private MessageListAdapter chatAdapter;
    /**
     * Pixels the container was last scrolled by in adjustScroll; a nonzero value tells resetScroll
     * there is a slide to undo.
     */
    private int scrollOffset = 0;
    /**
     * Maps a row position to whether that row's own avatar is hidden behind the overlay (true) or
     * was shown again (false).
     */
    private Map<Integer, Boolean> avatarVisibility = new HashMap<>();
    /**
     * cachedName and cachedId hold the last image URL and id loaded, so bindMessage can skip
     * reloading; for anonymous senders cachedName is "" and cachedId holds the hint text.
     */
    private String cachedName = "";
    private String cachedId = "";
    /**
     * Message last bound into the overlay; the click handler passes it to the activity.
     */
    private ChatMessage currentMessage;
    /**
     * Cleared by reset; onListScrolled and setTopMargin do nothing once it is false.
     */
    private boolean active = true;

    public GroupAvatarHolder(View container, MessageListAdapter chatAdapter) {
        this.container = container;
        this.chatAdapter = chatAdapter;

        if (container != null) {
            placeholderView = container.findViewById(R.id.checkPlaceholder);
            avatarView = container.findViewById(R.id.ivChatAvatar);
        }

        avatarView.setOnClickListener((view) -> {
            Context context = view.getContext();
            // The click reaches the activity only when hosted in ChatActivity and only for
            // messages with empty hint text, that is, not anonymous.
            if (context instanceof ChatActivity && currentMessage != null
                    && TextUtils.isEmpty(currentMessage.getHintText())) {
                ((ChatActivity) context).clickHeaderPortrait(currentMessage, view);
            }
        });
    }

    /**
     * Drops every view and the adapter; afterwards the other methods rely on active or their null
     * checks to do nothing.
     */
    public void reset() {
        container = null;
        chatAdapter = null;
        placeholderView = null;
        avatarView = null;
        active = false;
        avatarVisibility.clear();
    }

    public void setPlaceholderInvisible() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.INVISIBLE);
        }
    }

    public void setPlaceholderGone() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    public void onListScrolled(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
        if (active) {
            // When every item fits on screen, for example 12 visible of 12, there is nothing to
            // scroll past, so the overlay is hidden and its slide undone.
            if (visibleItemCount >= totalItemCount)
                scrollToBottomReset();
            else {
                // Looks two rows above the first visible one, clamped at 0: firstVisibleItem 10
                // gives 8, firstVisibleItem 1 gives 0.
                int position = Math.max(0, firstVisibleItem - 2);
                BaseChatRow visibleCell = chatAdapter.getCell(position);
                if (visibleCell != null && visibleCell.getMessage() != null && avatarView != null) {
                    ChatMessage msg = visibleCell.getMessage();

                    if (canShowAvatar(visibleCell)) {
                        // The next row decides whether the overlay must slide away, since a
                        // different sender below ends the run.
                        adjustScroll(visibleCell, chatAdapter.getCell(position + 1));
                        updateAvatarVisibility(visibleCell, position);
                        ViewMediaUtils.setViewsVisible(true, new View[]{container});
                    } else {
                        ViewMediaUtils.setViewsVisible(false, new View[]{container});
                    }
                    // Binding happens whether or not the overlay is shown, so the image and click
                    // target follow the current top row.
                    bindMessage(msg);
                }

                // Runs even when no cell was found, so avatars that scrolled back into view are
                // restored.
                updateAvatarsInRange(position, visibleItemCount);
            }
        }
    }

    /**
     * Two rows count as one run when the next row is a visible group message and both share hint
     * text and getMsgTime value; the overlay then needs no slide.
     */
    private boolean isSameSender(final BaseChatRow visibleCell, final BaseChatRow nextCell) {
        return visibleCell != null && nextCell != null
                && visibleCell.message != null && nextCell.message != null
                && isGroupSenderVisible(nextCell.message)
                && TextUtils.equals(visibleCell.message.getHintText(), nextCell.message.getHintText())
                && visibleCell.message.getMsgTime() == nextCell.message.getMsgTime();
    }

    private void resetScrollIfNeeded() {
        if (avatarView != null && container.getVisibility() == View.VISIBLE
                && container.getScrollY() != 0) {
            resetScroll();
        }
    }

    /**
     * Restores each hidden row avatar whose position lies strictly between position and position +
     * visibleItemCount, for example keys 9 to 13 for position 8 and 6 visible. put on an existing
     * key only replaces the value, so the HashMap iteration is not disturbed.
     */
    private void updateAvatarsInRange(int position, int visibleItemCount) {
        if (!avatarVisibility.isEmpty()) {
            for (Map.Entry<Integer, Boolean> entry : avatarVisibility.entrySet()) {
                Integer key = entry.getKey();
                Boolean value = entry.getValue();
                if (key > position && key < position + visibleItemCount && value) {
                    avatarVisibility.put(key, false);
                    showAvatar(chatAdapter.getCell(key));
                }
            }
        }
    }

    private void showAvatar(BaseChatRow itemView) {
        if (itemView != null && itemView.getHolder() != null && itemView.getHolder().avatarImage != null) {
            itemView.getHolder().avatarImage.setVisibility(View.VISIBLE);
            // The extra icon comes back only when isContact finds a record with a certificate
            // type.
            if (isContact(itemView.getMessage())) {
                ViewMediaUtils.showViews(new View[]{itemView.getHolder().iconTwo});
            }
        }
    }

    /**
     * Applies only to rows whose message isSelected() is true. If the row avatar's top has reached
     * or passed the overlay's top in screen coordinates, the overlay covers it, so the row avatar
     * is made invisible and its position recorded for restoring; otherwise it is shown again.
     */
    private void updateAvatarVisibility(BaseChatRow itemView, int position) {
        if (avatarView != null && itemView != null && itemView.getHolder() != null
                && itemView.getHolder().avatarImage != null && itemView.getMessage() != null
                && itemView.getMessage().isSelected()) {
            Rect slideAvatar = new Rect();
            Rect itemAvatar = new Rect();
            avatarView.getGlobalVisibleRect(slideAvatar);

            itemView.getHolder().avatarImage.getGlobalVisibleRect(itemAvatar);
            Logger.log2("-----------hide---------- slideAvatar = " + slideAvatar + " , itemAvatar = " + itemAvatar);
            if (itemAvatar.top <= slideAvatar.top) {
                avatarVisibility.put(position, true);
                itemView.getHolder().avatarImage.setVisibility(View.INVISIBLE);
                ViewMediaUtils.hideViews(new View[]{itemView.getHolder().iconTwo});
            } else {
                avatarVisibility.put(position, false);
                showAvatar(itemView);
            }
        }
    }

    private boolean isContact(ChatMessage message) {
        if (message != null) {
            // Looks the record up by the message's getMsgTime value; a null message or missing
            // record yields false.
            CertificationInfo info = ConversationSyncManager.getInstance().loadConversation(
                    message.getMsgTime());
            if (info != null && info.hasCertType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for non-group or system-like messages, and when a needed view is missing. If
     * the row's avatar is visible and still lies below the overlay's top, the row shows its own
     * avatar and the overlay stays off. A row whose avatar is already hidden keeps the overlay on.
     */
    private boolean canShowAvatar(BaseChatRow visibleCell) {
        boolean result = true;
        if (!isGroupSenderVisible(visibleCell.message)) {
            result = false;
        } else if (avatarView != null && visibleCell.getHolder() != null
                && visibleCell.getHolder().avatarImage != null) {
            if (visibleCell.getHolder().avatarImage.getVisibility() == View.VISIBLE) {
                Rect slideAvatar = new Rect();
                Rect itemAvatar = new Rect();
                avatarView.getGlobalVisibleRect(slideAvatar);
                visibleCell.getHolder().avatarImage.getGlobalVisibleRect(itemAvatar);
                if (slideAvatar.top < itemAvatar.top) {
                    result = false;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    private void scrollToBottomReset() {
        ViewMediaUtils.makeViewsInvisible(container);
        resetScroll();
    }

    private void resetScroll() {
        // Scrolls only when a slide is recorded, so repeated calls cost nothing.
        if (container != null && scrollOffset != 0) {
            container.scrollTo(0, 0);
            scrollOffset = 0;
        }
    }

    private void adjustScroll(final BaseChatRow visibleCell, final BaseChatRow nextCell) {
        // Nothing moves unless the overlay is showing; within a run of one sender, or without a
        // row view, any leftover slide is undone.
        if (avatarView != null && container.getVisibility() == View.VISIBLE) {
            if (isSameSender(visibleCell, nextCell)) {
                resetScrollIfNeeded();
            } else if (visibleCell.getRowView() == null) {
                resetScrollIfNeeded();
            } else {
                Rect slideAvatar = new Rect();
                Rect itemAvatar = new Rect();
                avatarView.getGlobalVisibleRect(slideAvatar);
                visibleCell.getRowView().getGlobalVisibleRect(itemAvatar);
                // Row bottom minus overlay bottom: row bottom 400 and overlay bottom 430 give -30,
                // so the container scrolls by 30 and the overlay appears to move up with the row.
                int delta = itemAvatar.bottom - slideAvatar.bottom;
                if (delta < 0) {
                    // scrollBy adds to the current scroll, while scrollOffset keeps only this
                    // step's amount.
                    scrollOffset = -delta;
                    container.scrollBy(0, scrollOffset);
                } else {
                    // The row bottom is back below the overlay bottom, so an existing slide
                    // shrinks by delta: scrollY 30 and delta 10 give 20.
                    int scrollY = container.getScrollY();
                    if (scrollY > 0) {
                        container.scrollTo(0, scrollY - delta);
                    } else if (scrollY < 0) {
                        container.scrollTo(0, 0);
                    }
                }
            }
        }
    }

    /**
     * The early returns skip both the image load and resetScroll when the same sender is already
     * shown.
     */
    private void bindMessage(ChatMessage msg) {
        currentMessage = msg;

        // Non-empty hint text marks an anonymous sender, shown with a fixed drawable and cached by
        // hint text alone.
        if (!TextUtils.isEmpty(msg.getHintText())) {  //匿名
            if (TextUtils.equals("", cachedName) && TextUtils.equals(cachedId, msg.getHintText())) {
                return;
            }
            if (avatarView != null) {
                avatarView.setImageResource(R.drawable.avatar_setting_big_anonymous);
            }
            cachedName = "";
            cachedId = msg.getHintText();
        } else {
            String name = AvatarUrls.buildAvatarUrl(msg.getGroupName());
            // The URL is compared together with getRemark, and a change in either triggers a
            // reload.
            if (TextUtils.equals(name, cachedName) && TextUtils.equals(cachedId, msg.getRemark())) {
                return;
            }

            cachedName = name;
            cachedId = msg.getRemark();

            if (avatarView != null) {
                avatarView.loadUrlWithName(cachedName, msg.getRemark());
            }
        }

        resetScroll();
    }

    /**
     * True only for MESSAGE_GROUP_FROM messages whose status is not UNKNOWN, SYSTEM, VIBRATION or
     * AUDIO_CHAT, and that are not red packets flagged by isSpecialRedPacket; a null status or
     * sender gives false.
     */
    private boolean isGroupSenderVisible(ChatMessage message) {
        if (message != null && message.getStatusCode() != null
                && message.getMessageFrom() != null) {
            boolean isSystemMsg;
            switch (message.getStatusCode()) {
                case UNKNOWN:
                case SYSTEM:
                case VIBRATION:
                case AUDIO_CHAT:
                    isSystemMsg = true;
                    break;
                case RED_PACKET:
                    isSystemMsg = isSpecialRedPacket(message);
                    break;
                default:
                    isSystemMsg = false;
            }

            boolean isGroupFrom = message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM;
            return isGroupFrom && !isSystemMsg;
        }
        return false;
    }

    private boolean isSpecialRedPacket(ChatMessage message) {
        // Starts as true, so content that is null or not a RedPacketContent throws inside the try
        // and counts as system, which keeps the overlay off.
        boolean isSystemMsg = true;
        try {
            RedPacketContent content = (RedPacketContent) message.getContentState();
            isSystemMsg = content.getIntAction() == 302;
        } catch (Exception e) {
        }
        return isSystemMsg;
    }

    public void setTopMargin(int margin) {
        if (active && container != null) {
            // The cast needs margin-capable layout params on the container; setLayoutParams then
            // applies the new margin.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
            lp.topMargin = margin;
            container.setLayoutParams(lp);
        }
    }
}
