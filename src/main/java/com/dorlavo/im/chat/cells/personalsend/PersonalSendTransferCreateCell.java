/*
 * Renders the sent money-transfer row in a private chat. createView inflates the layout once per
 * recycled view and caches the children, plus the layout's original icon, in a
 * ChatMessageViewHolder tag. bindContent then reads the message's TransferCreateContent: it shows
 * the amount as a formatted price, and a status switch picks the bubble background, caption and
 * icon. Time, portrait and send status are bound last by the base-class helpers.
 */
package com.dorlavo.im.chat.cells.personalsend;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.content.TransferCreateContent;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.bubble.BaseRowCell;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class PersonalSendTransferCreateCell  extends BaseRowCell {
    /**
     * Holds the row last created or recycled, and is returned by getHolder.
     */
    private ChatMessageViewHolder viewHolder;
    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
    }

    @Override

    public ChatMessageViewHolder getHolder() {
        return viewHolder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {

        if (convertView == null) {
            viewHolder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            viewHolder.linkTitleText = (TextView) convertView.findViewById(R.id.redPacketGreetings);
            viewHolder.warningImage = (ImageView) convertView.findViewById(R.id.redPacketIcon);
            // Keep the icon from the layout so each bind can start from it.
            viewHolder.warningImage.setTag(R.id.redPacketIcon, viewHolder.warningImage.getDrawable());
            viewHolder.captionText = (TextView) convertView.findViewById(R.id.redPacketType);
            viewHolder.portraitImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            viewHolder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.messageStatusLayout);
            viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
            // dividerOne and the menu view point at the same chatRowBubble view, so the status
            // backgrounds below are set on the bubble itself.
            viewHolder.dividerOne = convertView.findViewById(R.id.chatRowBubble);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatMessageViewHolder) convertView.getTag();
        }

        bindContent(viewHolder);
        setTagged(viewHolder.getMenuView());

        return convertView;
    }


    private void bindContent(final ChatMessageViewHolder holder) {
        // Any other content type makes this cast throw ClassCastException.
        TransferCreateContent content = (TransferCreateContent) message.getContentState();
        holder.linkTitleText.setText(FormatUtil.formatPrice(content.getAmount()));
        // The caption starts as review_detail and stays that way unless a status branch replaces
        // it.
        holder.captionText.setText(R.string.review_detail);
        // Default icon, kept when the status sets none below.
        holder.warningImage.setImageDrawable((Drawable) holder.warningImage.getTag(R.id.redPacketIcon));
        // Status codes that are not listed keep the defaults: the review_detail caption, the
        // layout's icon and an unchanged bubble background. Codes 6 and 105 use the
        // ml_chat_from_bg_enter background, and the other listed codes use to-side backgrounds.
        switch (content.getStatus()) {
            case 6:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_from_bg_enter));
                holder.captionText.setText(context.getResources().getText(R.string.transfer_error_back));
                holder.warningImage.setImageResource(R.drawable.ml_transfer_back_confirm);
                break;
            case 101:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_to_bg_transfer));
                // A non-empty remark wins. Otherwise a PersonalChatActivity context formats
                // transfer_to_user_name with its userName, and any other context leaves
                // review_detail. For example, remark "rent" shows "rent".
                if (content.getRemark() != null && !content.getRemark().isEmpty()) {
                    holder.captionText.setText(content.getRemark());
                } else {
                    if (context instanceof PersonalChatActivity) {
                        String name = ((PersonalChatActivity) context).userName;
                        String text = String.format(context.getResources().getString(R.string.transfer_to_user_name), name);
                        holder.captionText.setText(text);
                    }
                }

                break;
            case 102:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_to_bg_enter));
                // A user id of 0, or one equal to the current user, gets transfer_successed and
                // the success icon. Any other id gets transfer_been_reveived with the default
                // icon.
                if (content.getUserId() == 0 || content.getUserId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
                    holder.captionText.setText(context.getResources().getText(R.string.transfer_successed));
                    holder.warningImage.setImageResource(R.drawable.ml_transfer_succes_confirm);
                } else {
                    holder.captionText.setText(context.getResources().getString(R.string.transfer_been_reveived));
                }
                break;
            case 103:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_to_bg_enter));
                holder.warningImage.setImageResource(R.drawable.ml_transfer_back_confirm);
                holder.captionText.setText(context.getResources().getText(R.string.transfer_been_refused));
                break;
            case 104:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_to_bg_enter));
                holder.warningImage.setImageResource(R.drawable.ml_transfer_back_confirm);
                holder.captionText.setText(context.getResources().getText(R.string.transfer_timeout));
                break;
            case 105:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_from_bg_enter));
                holder.captionText.setText(context.getResources().getText(R.string.transfer_error));
                holder.warningImage.setImageResource(R.drawable.ml_transfer_back_confirm);
                break;
        }

        bindTime(holder);
        bindPortrait(holder);
        bindStatus(holder);

    }
    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_TRANSFER_CREATE;
    }
    /**
     * Layout of this row.
     *
     * @return layout id
     */
    protected int getLayoutId() {
        // A subclass overriding this must keep every id looked up in createView; otherwise
        // findViewById returns null and the first setTag or setText call on that view throws.
        return R.layout.chat_row_send_transfer_create;
    }
}
