/*
 * Receive-side money transfer row for one-to-one chats, drawn in the red-packet layout. createView
 * inflates the layout once per recycled view and keeps its widgets in a holder stored as the view
 * tag and in a field. bindValues then shows the formatted amount and lets the transfer's status
 * pick the bubble background, caption and icon. Binding ends with time, avatar and the common and
 * checkbox parts.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.TransferCreateContent;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class PersonalTransferRow extends GroupMessageBaseCell {
    /**
     * Holder of the view this row last created or reused, returned by getHolder.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_RECEIVE_TRANSFER_CREATE;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            // The layout comes from getLayoutId, so a subclass can swap it. It is inflated without
            // a parent view.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            // The content frame is optional and stays unset when the layout has no such view.
            View view = convertView.findViewById(R.id.llContentFrame);
            if (view != null) {
                holder.contentFrame = (LinearLayout) view;
            }
            holder.chatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.linkTitleText = (TextView) convertView.findViewById(R.id.redPacketGreetings);
            holder.warningImage = (ImageView) convertView.findViewById(R.id.redPacketIcon);
            // Keeps the layout's original icon on the icon view itself, under the icon id as key.
            // Status 101 uses it to put the icon back after another status replaced the image on a
            // recycled view.
            holder.warningImage.setTag(R.id.redPacketIcon, holder.warningImage.getDrawable());
            holder.captionText = (TextView) convertView.findViewById(R.id.redPacketType);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.headerLayout = convertView.findViewById(R.id.flHeaderLayout);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            holder.iconTwo = (ImageView) convertView.findViewById(R.id.ivCertification);
            // This is the same bubble view as the menu view. Its background is what each status
            // changes.
            holder.dividerOne = convertView.findViewById(R.id.chatRowBubble);

            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        bindValues(holder);
        setTagged(holder.getMenuView());
        return convertView;
    }

    /**
     * Overridable layout resource, defaulting to the receive red-packet row layout.
     */
    protected int getLayoutId() {
        return R.layout.chat_row_receive_red_packet;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }

    /**
     * Expects the message's content state to be a TransferCreateContent. Any other type fails the
     * cast before anything is shown.
     */
    protected void bindValues(final ChatMessageViewHolder holder) {
        final TransferCreateContent transfer = (TransferCreateContent) message.getContentState();
        holder.linkTitleText.setText(FormatUtil.formatPrice(transfer.getAmount()));
        // Each status sets the background, caption and icon. Status 101 alone uses the transfer
        // background, shows the remark or a default caption, and restores the layout's icon.
        switch (transfer.getStatus()) {
            // Statuses 6, 103, 104 and any unlisted value all use the enter background and the
            // back-confirm icon and differ only in caption. Status 102 uses the same background
            // with the success icon.
            case 6:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_from_bg_enter));
                holder.captionText.setText(context.getResources().getText(R.string.transfer_error_back));
                holder.warningImage.setImageResource(R.drawable.ml_transfer_back_confirm);
                break;
            case 101:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_from_bg_transfer));
                holder.warningImage.setImageDrawable((Drawable) holder.warningImage.getTag(R.id.redPacketIcon));
                // A null or empty remark falls back to the default caption. A remark such as
                // "rent" is shown as it is.
                if (transfer.getRemark() == null || transfer.getRemark().isEmpty()) {
                    holder.captionText.setText(context.getResources().getText(R.string.transfer_to_you));
                } else {
                    holder.captionText.setText(transfer.getRemark());

                }
                break;
            case 102:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_from_bg_enter));
                holder.captionText.setText(context.getResources().getText(R.string.transfer_row));
                holder.warningImage.setImageResource(R.drawable.ml_transfer_succes_confirm);
                break;
            case 103:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_from_bg_enter));
                holder.captionText.setText(context.getResources().getText(R.string.transfer_been_refused));
                holder.warningImage.setImageResource(R.drawable.ml_transfer_back_confirm);
                break;
            case 104:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_from_bg_enter));
                holder.captionText.setText(context.getResources().getText(R.string.transfer_timeout));
                holder.warningImage.setImageResource(R.drawable.ml_transfer_back_confirm);
                break;
            default:
                holder.dividerOne.setBackground(context.getResources().getDrawable(R.drawable.ml_chat_from_bg_enter));
                holder.captionText.setText(context.getResources().getText(R.string.transfer_error));
                holder.warningImage.setImageResource(R.drawable.ml_transfer_back_confirm);
                break;
        }

        // These run after the switch for every status, including unknown ones.
        bindTime(holder);
        setAvatar(holder);
        bindCommonAndCheckBox(holder);
    }

}
