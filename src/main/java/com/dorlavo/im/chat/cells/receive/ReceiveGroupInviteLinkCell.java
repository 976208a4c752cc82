/*
 * Renders an incoming group-invite card row, reusing row views through a ChatMessageViewHolder
 * kept as the row's tag. bindData fills the same views in one of two ways. It builds a
 * channel-subscription card when the message content is of type CHANNEL_GROUP, and otherwise an
 * ordinary join-group card showing the group name and portrait. Both paths then bind the shared
 * header, time, avatar, sender and checkbox views from the base cell.
 */
package com.dorlavo.im.chat.cells.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.card.GroupCardContent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.redpacketui.utils.CircleTransform;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.image.CustomRoundImage;

public abstract class ReceiveGroupInviteLinkCell extends GroupMessageBaseCell{
    /**
     * Reassigned on every createView call, so getHolder returns the holder of the most recently
     * bound row.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            holder.senderNameText = (TextView) convertView.findViewById(R.id.senderName);
            holder.playImage = (ImageView) convertView.findViewById(R.id.groupPortrait);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.statusText = (TextView) convertView.findViewById(R.id.tvGroupName);
            holder.personalImage = (CustomRoundImage)convertView.findViewById(R.id.ivPersonalChatImage);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification );
            // The tag lets the reuse branch recover every looked-up view without searching again.
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder)convertView.getTag();
        }
        bindData(holder);
        final View menuView =holder.getMenuView();
        // Only the bubble view is passed to setTagged, and only after binding.
        setTagged(menuView);
        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.chat_row_receive_group_invite_link;
    }

    protected void bindData(ChatMessageViewHolder holder){
        MessageContent content = message.getContentState();
        // A non-null content is cast to GroupCardContent without a type check, so this cell
        // expects only that content type or null; null falls through to the ordinary invite card.
        if (content != null && ((GroupCardContent)content).getGroupType() == GroupType.CHANNEL_GROUP){//订阅的群聊天记录里的邀请订阅群卡片
            GroupCardContent card = (GroupCardContent) content;
            holder.subtitleText.setText(getStringById(R.string.invite_follow_channel));
            holder.playImage.setImageResource(R.drawable.icon_chat_subscrebe);
            // The creater_name_x string is filled with card.getIcon().
            holder.statusText.setText(context.getString(R.string.creater_name_x,card.getIcon()));
        }else {//普通群聊天记录里的邀请加群卡片
            holder.subtitleText.setText(com.dorlavo.im.R.string.invite_add_to_group);
            // With no title, the name is built from the entities' user IDs joined by "、"; e.g. IDs
            // a, b, c give "a、b、c". An empty list yields an empty string, and null entities leave
            // statusText unchanged.
            if(StringUtils.isEmpty((CharSequence) message.getTitle())){
                if(message.getEntities() != null){
                    StringBuilder nameBuilder = new StringBuilder();
                    for (int x = 0; x < message.getEntities().size(); x++) {
                        nameBuilder.append(message.getEntities().get(x).getUserId());
                        if (x != message.getEntities().size() - 1) {
                            nameBuilder.append("、");
                        }
                    }
                    AvatarLoader.setEmojiText(nameBuilder, holder.statusText);
                }
            }else {
                AvatarLoader.setEmojiText(message.getTitle(), holder.statusText);
            }
            // An empty avatar URL loads the default portrait drawable itself. Otherwise the URL is
            // loaded with that same drawable as the third argument. Both are cropped by
            // CircleTransform.
            if(StringUtils.isEmpty((CharSequence) message.getAvatarUrl())){
                GlideImageLoader.create(context).loadWithTransforms(R.drawable.ml_group_card_default_portrait, holder.playImage,R.drawable.ml_group_card_default_portrait, new CircleTransform(context));
            }else {
                GlideImageLoader.create(context).loadWithTransforms(message.getAvatarUrl(), holder.playImage, R.drawable.ml_group_card_default_portrait, new CircleTransform(context));
            }
            // The certification icon is optional in the layout and is hidden only in this
            // ordinary-invite branch; the channel branch leaves its visibility as it was.
            if(holder.iconTwo != null){
                holder.iconTwo.setVisibility(View.GONE);
                hideSecondaryView(holder);
            }
        }

        // These base-cell bindings run for both card types, in this order, after the card-specific
        // views are filled.
        bindHeaderViews(holder.durationText, holder.comeFromText);
        bindTime(holder);
        setAvatar(holder);
        setSenderInfo(holder);
        bindCommonAndCheckBox(holder);
    }
}
