/*
 * Binds a received poke message row for a list adapter. createView inflates the poke layout only
 * when no recycled row is given, and caches the looked-up views in a ChatMessageViewHolder stored
 * as the row's tag. It then shows the sender nickname and calls bindContent. bindContent fills the
 * header, time, avatar, sender and checkbox state through the base cell and restarts the poke
 * image's frame animation. The holder field always holds the holder bound last, and getHolder
 * returns it.
 */
package com.dorlavo.im.chat.cells.receive;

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
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class ReceivePokeCell extends GroupMessageBaseCell {
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            // Inflating against parent with attachToRoot false gives the root the parent's layout
            // params without adding it to the parent.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);

            holder.personalImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.pokeView = (ImageView) convertView.findViewById(R.id.pokeView);

            //Initialize group header view
            holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            holder.senderName = (TextView) convertView.findViewById(R.id.senderName);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            //初始化认证图片
            holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);

            // Storing the holder on the row lets a recycled convertView skip every findViewById
            // lookup on later binds.
            convertView.setTag(holder);
        } else {
            // A recycled row must have been created by this method, because its tag is cast
            // straight to ChatMessageViewHolder.
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        AvatarLoader.showNickname(message.getSenderId(), holder.senderName);

        bindContent(holder);

        setTagged(holder.pokeView);

        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.chat_row_receive_poke;
    }

    protected void bindContent(ChatMessageViewHolder holder) {
        bindHeaderViews(holder.durationText, holder.comeFromText);
        bindTime(holder);
        setAvatar(holder);
        setSenderInfo(holder);
        bindCommonAndCheckBox(holder);
        // The poke view's drawable must be an AnimationDrawable. It is started again on every
        // bind, including when a recycled row is rebound.
        AnimationDrawable drawable = (AnimationDrawable) holder.pokeView.getDrawable();
        drawable.start();

        // Layouts without the certification image skip hiding it and also skip hideSecondaryView.
        if (holder.iconTwo != null) {
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
    }

}
