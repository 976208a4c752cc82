/*
 * Shows a received call record: one text line for a voice or video call event, with an icon chosen
 * by the event's signal class, the call description and, when the call lasted, its elapsed time.
 * Unlike the audio-file rows, it has no playback, seek bar or download handling. createView
 * inflates the row or reuses the holder from the recycled view's tag. bindAudioRow then sets icon,
 * text and padding, then the check box and avatar.
 */
package com.dorlavo.im.chat.cells.receive;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.call.AudioBusySignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatCanceledSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatEndSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatRejectedSignal;
import com.alsara.corefeatures.model.chat.content.call.AudioChatStartSignal;
import com.alsara.corefeatures.model.chat.content.call.NoResponseSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallBusySignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallCanceledSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallEndSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallRejectedSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoCallStartSignal;
import com.alsara.corefeatures.model.chat.content.call.VideoNoResponseSignal;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public final class ReceiveAudioCell extends GroupMessageBaseCell {
    private ChatMessageViewHolder holder;

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            // Inflating against the parent without attaching it gives the root its layout params
            // from the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_row_receive_audio_connect, parent, false);
            holder.replyText = (TextView) convertView.findViewById(R.id.tvAudioMessageContentDescription);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            // The text size is applied once, when the row is created; recycled rows keep it.
            applyTextSize(holder.replyText);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindAudioRow(holder, convertView);
        setTagged(holder.getMenuView());
        return convertView;
    }

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.TALK_FROM;
    }

    /**
     * Each signal class maps to one drawable. Rejected calls get the refuse icon; started and
     * ended calls get the make-call icon; cancelled, unanswered and busy calls get the failure
     * icon. Voice and video calls use separate sets.
     */
    private void bindAudioRow(ChatMessageViewHolder holder, View convertView) {
        Drawable drawable = null;
        if (message.getContentState() instanceof AudioChatRejectedSignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_audio_refuse_to_answer);
        } else if (message.getContentState() instanceof AudioChatCanceledSignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_audio_call_failure);
        } else if (message.getContentState() instanceof AudioChatEndSignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_audio_make_call);
        } else if (message.getContentState() instanceof AudioChatStartSignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_audio_make_call);
        } else if (message.getContentState() instanceof NoResponseSignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_audio_call_failure);
        } else if (message.getContentState() instanceof VideoCallRejectedSignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_video_refuse_to_answer);
        } else if (message.getContentState() instanceof VideoCallCanceledSignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_video_call_failure);
        } else if (message.getContentState() instanceof VideoCallEndSignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_video_make_call);
        } else if (message.getContentState() instanceof VideoCallStartSignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_video_make_call);
        } else if (message.getContentState() instanceof VideoNoResponseSignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_video_call_failure);
        } else if (message.getContentState() instanceof VideoCallBusySignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_video_call_failure);
        } else if (message.getContentState() instanceof AudioBusySignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_audio_call_failure);
        }
        // The icon is sized to a square one text line high, so it lines up with the first line.
        // Example: a line height of 40 pixels gives a 40 by 40 icon.
        drawable.setBounds(0, 0, holder.replyText.getLineHeight(), holder.replyText.getLineHeight());
        holder.replyText.setCompoundDrawables(drawable, null, null, null);
        holder.replyText.setCompoundDrawablePadding(ViewMediaUtils.dpToPx(8.0F));

        // A positive duration is appended to the description, formatted by TimeFormatUtil;
        // otherwise the description stands alone.
        if (message.getCallDuration() > 0) {
            holder.replyText.setText(message.createTextViewWithText(message.getCallDescription() + TimeFormatUtil.formatElapsedTime(message.getCallDuration()), true).getText());
        } else {
            holder.replyText.setText(message.createTextViewWithText(message.getCallDescription(), true).getText());
        }
        // Messages not marked as outgoing get 7 dp of top padding; outgoing ones get none.
        if (message.isToMessage()) {
            holder.replyText.setPadding(0, 0, 0, 0);
        } else {
            holder.replyText.setPadding(0, ViewMediaUtils.dpToPx(7.0F), 0, 0);
        }
        // The check box and common parts are bound before the avatar, as in the audio-file rows.
        bindCommonAndCheckBox(holder);
        setAvatar(holder);
    }

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }
}
