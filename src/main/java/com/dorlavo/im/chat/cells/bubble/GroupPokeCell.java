/*
 * Renders a group chat poke row. On first use it inflates the poke layout and caches the header,
 * status, selection and poke image views in a holder tagged onto the view. Each bind runs the
 * inherited header, time, portrait, status and common binders, then shows the poke image and
 * starts its animation. Being abstract, the class is used only through subclasses.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class GroupPokeCell extends BaseRowCell {

    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_row_group_send_poke, parent, false);
            holder.personalImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.headerLayout = convertView.findViewById(R.id.flHeaderLayout);
            holder.pokeImage = (ImageView) convertView.findViewById(R.id.pokeView);
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindContent(holder);
        // Here the poke image, not a bubble, is the view passed to setTagged.
        this.setTagged(holder.pokeImage);
        return convertView;
    }

    private void bindContent(ChatMessageViewHolder holder) {

        bindHeaderViews( holder.durationText, holder.comeFromText);
        bindTime(holder);
        bindPortrait(holder);
        bindStatus(holder);
        bindCommon(holder);
        // The image is made visible before its animation starts. The cast requires the pokeView's
        // current drawable to be an AnimationDrawable, otherwise every bind throws
        // ClassCastException.
        ViewMediaUtils.showViews(holder.pokeImage);
        ((AnimationDrawable) holder.pokeImage.getDrawable()).start();
    }
}
