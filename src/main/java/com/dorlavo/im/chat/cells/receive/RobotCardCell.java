/*
 * Renders a received bot-card message row using the same inflate-once, holder-in-tag pattern as
 * the other receive cells. The name and avatar come from the request dispatcher when the card
 * user's account is a BotAccount, and from the message's remark and avatar URL otherwise. The
 * subtitle is a fixed robot string, the base-class helpers bind the header, time, sender and
 * checkbox, and the certification icon is hidden.
 */
package com.dorlavo.im.chat.cells.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.BotAccount;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class RobotCardCell extends GroupMessageBaseCell {
    /**
     * Holder of the row bound most recently, returned by getHolder.
     */
    private ChatMessageViewHolder holder;

    @Override
    public View createView(View convertView, ViewGroup parent) {

        // Inflation and view lookups happen only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);

            holder.roundImage = (CustomRoundImage) convertView.findViewById(R.id.CardPortrait);
            holder.timeText = (TextView) convertView.findViewById(R.id.tvName);
            holder.nameText = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            holder.senderNameText = (TextView) convertView.findViewById(R.id.senderName);
            holder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);

            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);

            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        // Robot data is bound before the bubble menu view is tagged; bindExtras does nothing.
        bindRobotData(holder);
        setTagged(holder.getMenuView());
        bindExtras(holder);

        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.chat_row_receive_card;
    }

    private void bindExtras(ChatMessageViewHolder holder) {

    }

    protected void bindRobotData(ChatMessageViewHolder holder) {
        String name = null;
        String avatar = null;
        // An exception or a non-bot account leaves name and avatar null, so the message fields
        // below are used.
        try {
            AccountProfile status = RequestDispatcher.getInstance().getStatus(message.getCardUserId());
            if (status instanceof BotAccount) {
                name = ((BotAccount) status).getName();
                avatar = ((BotAccount) status).getAvatarUrl().orNull();
            }
        } catch (Exception e) {
            // ignore
        }

        // Empty values from the account lookup fall back to the message's remark and avatar URL.
        if (StringUtils.isEmpty(name)) {
            name = message.getRemark();
        }
        if (StringUtils.isEmpty(avatar)) {
            avatar = message.getAvatarUrl();
        }

        ViewMediaUtils.loadAvatar(holder.roundImage, avatar, name);

        // The text colours are applied before timeText gets the bot name and nameText the fixed
        // robot subtitle.
        setTextColors(holder.nameText, holder.timeText);
        holder.timeText.setText(name);
        holder.nameText.setText(R.string.review_robot);

        bindHeaderViews(holder.durationText, holder.headerText);
        bindTime(holder);

        setAvatar(holder);
        setSenderInfo(holder);
        bindCommonAndCheckBox(holder);

        // Bot cards never show the certification icon; the secondary view is hidden along with it.
        if (holder.iconTwo != null) {
            holder.iconTwo.setVisibility(View.GONE);
            hideSecondaryView(holder);
        }
    }

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

}
