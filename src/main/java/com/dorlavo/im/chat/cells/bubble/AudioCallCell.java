/*
 * Renders a chat row for a voice or video call record. On first use it inflates the call layout,
 * caches the needed subviews in a ChatMessageViewHolder and stores that holder as the view's tag;
 * recycled views get the holder back from the tag. Each call then rebinds the current message.
 * bindContent picks an icon from the concrete class of the message's content state, sizes it to
 * one text line, writes the call description with any elapsed time, and hands status, padding and
 * portrait to inherited helpers.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public final class AudioCallCell extends BaseRowCell {
    /**
     * Reassigned on every createView, either to a new holder or to the one recycled from the
     * view's tag, so getHolder returns the holder of the row bound most recently.
     */
    private ChatMessageViewHolder holder;

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so the layout is inflated and each
        // findViewById runs once; recycled rows skip all lookups.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_row_send_audio_connect, parent, false);
            holder.replyText = (TextView) convertView.findViewById(R.id.tvAudioMessageContentDescription);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.personalImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            // Text size is applied only when the row is inflated, so a recycled row keeps the size
            // it was given then.
            applyTextSize(holder.replyText);
            // The tag is what lets the else branch below recover this holder when the view is
            // recycled.
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindContent(holder);
        this.setTagged(holder.getMenuView());
        return convertView;
    }

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.TALK_TO;
    }

    /**
     * The icon depends only on the content state's class, checked in order. Start and end share
     * the make-call icon, canceled and no-response share the failure icon, and busy shares the
     * refuse icon, each in an audio and a video variant.
     */
    private void bindContent(ChatMessageViewHolder holder) {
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
        }else if (message.getContentState() instanceof VideoCallBusySignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_video_refuse_to_answer);
        } else if (message.getContentState() instanceof AudioBusySignal) {
            drawable = ContextCompat.getDrawable(context, R.drawable.chat_icon_audio_refuse_to_answer);
        }
        // setCompoundDrawables draws using the drawable's own bounds, unlike the intrinsic-bounds
        // variant. A square of the text's line height keeps the icon exactly as tall as one line.
        drawable.setBounds(0, 0, holder.replyText.getLineHeight(), holder.replyText.getLineHeight());
        holder.replyText.setCompoundDrawables(drawable, null, null, null);
        holder.replyText.setCompoundDrawablePadding(ViewMediaUtils.dpToPx(8));

        // The formatted duration is appended straight after the description, with no separator. A
        // duration of zero or less shows the description alone.
        if(message.getCallDuration() > 0)
            holder.replyText.setText(message.createTextViewWithText(message.getCallDescription() + TimeFormatUtil.formatElapsedTime(message.getCallDuration()), false).getText());
        else
            holder.replyText.setText(message.createTextViewWithText(message.getCallDescription(), false).getText());
        bindStatus(holder);
        // Padding is set in both branches because a recycled view keeps the padding of the message
        // it showed before.
        if(message.isCompact()){
            holder.replyText.setPadding(0, 0, 0, 0);
        }else{
            holder.replyText.setPadding(0, ViewMediaUtils.dpToPx(7), 0, 0);
        }
        bindPortrait(holder);
    }

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }
}
