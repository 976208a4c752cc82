/*
 * Renders outgoing group-invite card rows. createView inflates or reuses the holder, and
 * bindContent fills the card's title, name line and portrait. It takes one branch when the card's
 * group type is CHANNEL_GROUP and another for an ordinary group. Both branches then run the shared
 * header, time, portrait and status binders from BaseRowCell.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.redpacketui.utils.CircleTransform;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.card.GroupCardContent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.StringUtils;

public abstract class GroupInviteRowCell extends BaseRowCell {

    /**
     * Reassigned on each createView call to the holder of the row being bound.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {

        // A null view is inflated and its holder stored as the tag; a recycled view reuses that
        // tag.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.playImage = (ImageView) convertView.findViewById(R.id.ivPortrait);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.statusText = (TextView)convertView.findViewById(R.id.tvGroupName);
            View contentFrame = convertView.findViewById(R.id.llContentFrame);
            // contentFrame is assigned only when the layout has llContentFrame, so layouts from
            // getLayoutId overrides may leave it unset.
            if (contentFrame != null) {
                holder.contentFrame = (LinearLayout)contentFrame;
            }

            holder.personalChatImage = (CustomRoundImage)convertView.findViewById(R.id.ivPersonalChatImage);
            holder.headerLayout = convertView.findViewById(R.id.flHeaderLayout);

            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        bindContent(holder);

        // Tagging the bubble view lets the shared row handling find this message from the menu
        // view.
        setTagged(holder.getMenuView());

        return convertView;
    }


    /**
     * Subclasses may swap the layout if it keeps the ids looked up in createView.
     */
    protected int getLayoutId() {
        return R.layout.chat_row_send_group_invite_link;
    }

    private void bindContent(ChatMessageViewHolder viewHolder) {


        MessageContent contentState = message.getContentState();
        // The content is cast to GroupCardContent, and a channel card shows the subscribe icon,
        // with the name line built from the card's icon value through the creater_name_x string.
        if (contentState != null && ((GroupCardContent) contentState).getGroupType() == GroupType.CHANNEL_GROUP) {
            GroupCardContent groupCardContent = (GroupCardContent) contentState;
            viewHolder.subtitleText.setText(getStringById(R.string.invite_follow_channel));
            viewHolder.playImage.setImageResource(R.drawable.icon_chat_subscrebe);
            viewHolder.statusText.setText(context.getString(R.string.creater_name_x, groupCardContent.getIcon()));
        } else {
            viewHolder.subtitleText.setText(getStringById(R.string.invite_add_to_group));

            // With an empty title, the name line lists entity user ids, e.g. ids a, b, c give
            // "a、b、c". When entities are null, statusText is not set here.
            if (StringUtils.isEmpty(message.getTitle())) {
                if (message.getEntities() != null) {
                    // Without a group title, the member names are listed instead.
                    StringBuilder members = new StringBuilder();
                    for (int i = 0; i < message.getEntities().size(); i++) {
                        members.append(message.getEntities().get(i).getUserId());
                        if (i != message.getEntities().size() - 1) {
                            members.append("、");
                        }
                    }
                    AvatarLoader.setEmojiText(members, viewHolder.statusText);

                }
            } else {
                AvatarLoader.setEmojiText(message.getTitle(), viewHolder.statusText);
            }

            // An empty image URL loads the default portrait through the same circle transform, so
            // both cases render round.
            if (StringUtils.isEmpty(message.getImageUrl())) {
                GlideImageLoader.create(context).loadWithTransforms(R.drawable.ml_group_card_default_portrait, viewHolder.playImage,
                        R.drawable.ml_group_card_default_portrait,
                        new Transformation[]{new CircleTransform(context)});
            } else {
                GlideImageLoader.create(context).loadWithTransforms(message.getImageUrl(), viewHolder.playImage,
                        R.drawable.ml_group_card_default_portrait,
                        new Transformation[]{new CircleTransform(context)});
            }
        }

        // The shared binders run after either branch.
        bindHeaderViews(viewHolder.durationText, viewHolder.comeFromText);
        bindTime(viewHolder);
        bindPortrait(viewHolder);
        bindStatus(viewHolder);
    }


}
