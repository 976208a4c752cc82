/*
 * Builds and binds the list row for a received voice message, wiring a SoundDisplayView into a
 * ChatMessageViewHolder and giving touch helpers that map a horizontal screen position onto that
 * view for seeking. createView inflates the layout on first use, or reuses the holder stored in
 * the view's tag, and then bindView fills the holder from the current message on every call. The
 * holder slots for sender name, status icon, time and read count point at widgets inside the audio
 * view, so the shared binding calls that take the holder reach those widgets. The holder is kept
 * in a public field that the playback and touch methods read, so createView must run before them.
 */
package com.dorlavo.im.chat.cells.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.cells.RowBindable;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.SoundDisplayView;

public abstract class AudioMessageCell extends GroupMessageBaseCell implements RowBindable {

    /**
     * Maps a screen x position to a fraction of the audio view's measured width and clamps it to
     * 0..1. Example: a view that starts at screen x 100 and is 200 wide gives 0.25 for 150, 0 for
     * 50 and 1 for 350. Returns 0 when the audio view or its layout params are missing.
     */
    public float positionFraction(float touchLocation) {
        float fraction = 0;
        if (viewHolder.audioView != null && viewHolder.audioView.getLayoutParams() != null) {
            int[] location = new int[2];
            viewHolder.audioView.getLocationOnScreen(location);

            int start = location[0];
            int end = start + viewHolder.audioView.getMeasuredWidth();

            if (touchLocation < start) {
                fraction = 0;
            } else if (touchLocation > end) {
                fraction = 1;
            } else {
                fraction = (touchLocation - start) / viewHolder.audioView.getMeasuredWidth();
            }
        }
        return fraction;
    }

    /**
     * Passes the clamped fraction for the touch to the audio view, so touchLocation must be a
     * screen x, as positionFraction expects.
     */
    public void seekToPosition(float touchLocation) {
        viewHolder.audioView.seekToFraction(positionFraction(touchLocation));
    }

    /**
     * Set by createView, either freshly built or read back from the recycled view's tag; the
     * playback and touch methods read it.
     */
    public ChatMessageViewHolder viewHolder;

    /**
     * Delegates to the audio view's click handler and does nothing when no audio view is bound.
     */
    public void stopPlayback() {
        if (viewHolder.audioView != null) {

            viewHolder.audioView.handleAudioClick();
        }
    }

    public boolean isPlaying() {
        if (viewHolder.audioView != null) {
            return viewHolder.audioView.isInPlayingState();
        } else {
            return false;
        }
    }

    /**
     * Checks only the horizontal axis against the view's on-screen span, with both edges
     * inclusive. With the view at x 100 and 200 wide, 100 and 300 are inside and 301 is not.
     * Returns false when the audio view or its layout params are missing.
     */
    public boolean isTouchInside(float touchLocation) {
        boolean result = false;
        if (viewHolder.audioView != null && viewHolder.audioView.getLayoutParams() != null) {
            int[] location = new int[2];
            viewHolder.audioView.getLocationOnScreen(location);
            int start = location[0];
            int end = start + viewHolder.audioView.getMeasuredWidth();

            result = touchLocation >= start && touchLocation <= end;
        }
        return result;
    }

    @Override
    public View createView(View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            viewHolder = new ChatMessageViewHolder();
            // Because the parent is null, the layout root's own layout_ attributes are not
            // applied, and the row is not attached here.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            View contentFrame = convertView.findViewById(R.id.llContentFrame);
            if (contentFrame != null) {
                viewHolder.contentFrame = (LinearLayout) contentFrame;
            }
            viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            viewHolder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);
            viewHolder.audioReaderIcon = convertView.findViewById(R.id.ivAudioReader);

            // sender and status views live inside the audio view
            SoundDisplayView audioView = (SoundDisplayView) convertView.findViewById(R.id.advAudioView);
            viewHolder.audioView = audioView;
            viewHolder.senderNameLayout = audioView.senderNameLayout;
            viewHolder.isOwnerText = audioView.ownerText;
            viewHolder.senderNameView = audioView.senderNameView;
            viewHolder.personalChatImage = audioView.personalChatImage;
            viewHolder.avatarImage = audioView.statusView.getStatusIcon();
            viewHolder.titleText = audioView.statusView.getChatMessageDetailedTime();
            viewHolder.messageText = audioView.statusView.getReadNumber();
            // Marks the view as incoming and gives it the group id for a group message, or the
            // conversation id otherwise.
            viewHolder.audioView.setIncoming(true);
            viewHolder.audioView.setRoomId(message.isGroupMessage() ? message.getGroupId() : message.getConversationId());

            // Storing the holder in the tag lets a recycled view skip the lookups and take the
            // else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatMessageViewHolder) convertView.getTag();
        }
        // Binding and tagging run for fresh and recycled rows alike, so every reuse shows the
        // current message.
        bindView(viewHolder);
        setTagged(viewHolder.audioView);
        setTagged(viewHolder.audioView.findViewById(R.id.audioContent));
        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.chat_row_receive_audio;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
        if (holder.audioView != null) {
            // Applies the normal incoming bubble from the current skin, while bindView sets the
            // selected variant as the mark background.
            holder.audioView.setBackgroundResource(SkinManager.getInstance().getIncomingBubbleNormal());
        }
    }

    private MessageListAdapter listener;

    @Override
    public void bind(MessageListAdapter adapter) {
        listener = adapter;
    }

    /**
     * Refreshes every part of the row from the message. The reader icon is hidden first, and
     * updateReadState shows it again only for unplayed audio.
     */
    protected void bindView(ChatMessageViewHolder holder) {
        holder.audioReaderIcon.setVisibility(View.GONE);
        String audioMessageKey = message.getAudioPath();
        // Durations of zero or below become 1, so 0 or -3 give 1 and 12 stays 12; the view is
        // never handed a length below 1.
        int messageDuration = message.getPlayDuration() <= 0 ? 1 : message.getPlayDuration();
        holder.audioView.showProgressWithMessage(audioMessageKey, messageDuration, message.getUuid());
        holder.audioView.setTargetMessage(message);
        holder.audioView.setMarkBackgroundResource(SkinManager.getInstance().getIncomingBubbleSelected());
        bindHeaderViews(holder.audioView.getTvForwardFrom(), holder.comeFromText);
        updateReadState(holder);
        setSenderInfo(holder);
        bindTime(holder);
        setAvatar(holder);
        bindCommonAndCheckBox(holder);
        // The certification icon and the secondary view are hidden only when the layout has that
        // icon.
        if (holder.iconTwo != null) {
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
    }

    private void updateReadState(ChatMessageViewHolder holder) {
        if (holder.audioReaderIcon != null) {
            // Shows the reader icon while the message's audio has not been played and hides it
            // once it has.
            ViewMediaUtils.setViewsVisible(!message.isAudioPlayed(), holder.audioReaderIcon);
        }
    }


    @Override
    public ChatMessageViewHolder getHolder() {
        return viewHolder;
    }
}
