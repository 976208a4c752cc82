/*
 * Builds the sent group announcement row. On first use createView inflates the announcement
 * layout, looks up its views into a ChatMessageViewHolder and stores that holder as the row's tag;
 * on reuse it takes the holder back from the tag. Either way bindContent then fills the title and
 * body from the message and runs the shared header, time, portrait and status binders before the
 * bubble is tagged.
 */
package com.dorlavo.im.chat.cells.group.send;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.GroupAnnouncementContent;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.bubble.BaseRowCell;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class GroupSendAnnouncementCell extends BaseRowCell {

    /**
     * Holds the row most recently passed through createView; every call overwrites it, and
     * getHolder returns it.
     */
    private ChatMessageViewHolder holder;

    protected int getLayoutId() {
        return R.layout.chat_row_group_send_announcement;
    }

    /**
     * Works on its holder parameter rather than the field, so it binds whichever holder createView
     * has just resolved.
     */
    protected void bindContent(ChatMessageViewHolder holder) {

        // Title and text are set only when the content is a GroupAnnouncementContent; any other
        // content goes straight to the shared binders.
        if (message.getContentState() instanceof GroupAnnouncementContent) {
            GroupAnnouncementContent groupAnnouncementContent = (GroupAnnouncementContent) message.getContentState();
            holder.coverTextFour.setText(groupAnnouncementContent.getTitle());
            holder.coverTextFive.setText(groupAnnouncementContent.getText());
        }

        bindHeaderViews(holder.durationText, holder.comeFromText);
        bindTime(holder);
        bindPortrait(holder);
        bindStatus(holder);
    }

    @Override
    public View createView(View rowView, ViewGroup parent) {
        if (rowView == null) {

            holder = new ChatMessageViewHolder();
            rowView = LayoutInflater.from(context).inflate(getLayoutId(), null);

            // The bubble becomes the holder's menu view, which createView later passes to
            // setTagged.
            holder.setMenuView(rowView.findViewById(R.id.chatRowBubble));

            holder.chatImage = (CustomRoundImage) rowView.findViewById(R.id.ivPersonalChatImage);
            holder.selectBox = (CheckBox) rowView.findViewById(R.id.selectorCheckbox);//选择框
            holder.iconImage = (ImageView) rowView.findViewById(R.id.ivSendStatusFailed);//发送失败图标
            holder.durationText = (TextView) rowView.findViewById(R.id.tvForwardFrom);// 转发源
            holder.comeFromText = (TextView) rowView.findViewById(R.id.tvComeForm);// 来源

            holder.titleText = (TextView) rowView.findViewById(R.id.chatRowShareTime);
            holder.avatarImage = (ImageView) rowView.findViewById(R.id.chatRowStatusIcon);

            holder.coverTextFour = (TextView) rowView.findViewById(R.id.chatRowAnnouncementTitle);
            holder.coverTextFive = (TextView) rowView.findViewById(R.id.chatRowAnnouncementContent);
            holder.progressLayout = (RelativeLayout) rowView.findViewById(R.id.llChatRowAnnouncementTitle);
            // Storing the holder as the tag lets the else branch reuse a recycled row without
            // looking up its views again.
            rowView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) rowView.getTag();
        }

        bindContent(holder);

        // Tagging runs after binding on every call, so new and recycled rows both get it.
        setTagged(holder.getMenuView());

        return rowView;
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_SEND_ANNOUNCEMENT;
    }

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }


}
