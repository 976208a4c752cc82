package com.dorlavo.im.chat.cells.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.GroupAnnouncementContent;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class GroupAnnouncementCell extends GroupMessageBaseCell {

    private ChatMessageViewHolder viewHolder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return viewHolder;
    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_RECEIVE_ANNOUNCEMENT;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ChatMessageViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(getLayoutId(), null);

            viewHolder.senderNameText = (TextView) convertView.findViewById(R.id.senderName);
            viewHolder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            viewHolder.dividerThree = convertView.findViewById(R.id.rlPersonalChatImageRoot);
            viewHolder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            viewHolder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            viewHolder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            viewHolder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.chatRowShareTime);
            viewHolder.coverTextFour = (TextView) convertView.findViewById(R.id.chatRowAnnouncementTitle);
            viewHolder.coverTextFive = (TextView) convertView.findViewById(R.id.chatRowAnnouncementContent);
            viewHolder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.llChatRowAnnouncementTitle);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChatMessageViewHolder) convertView.getTag();
        }

        bindView(viewHolder);
        setTagged(viewHolder.getMenuView());

        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.chat_row_group_receive_announcement;
    }

    protected void bindView(ChatMessageViewHolder holder) {
        holder.dividerThree.setVisibility(View.VISIBLE);

        //头像
        setAvatar(holder);

        //发送者名称
        ViewMediaUtils.showViews(holder.senderNameLayout, holder.senderNameText);
        setSenderInfo(holder);

        if (message.getContentState() instanceof GroupAnnouncementContent) {
            GroupAnnouncementContent groupAnnouncementContent = (GroupAnnouncementContent) message.getContentState();

            //标题
            holder.coverTextFour.setText(groupAnnouncementContent.getTitle());
            //内容
            holder.coverTextFive.setText(groupAnnouncementContent.getText());
        }

        // 转发部分
        bindHeaderViews(holder.durationText, holder.comeFromText);

        //时间
        bindTime(holder);

        //发送者名称
        setSenderInfo(holder);

        bindCommonAndCheckBox(holder);
    }

}
