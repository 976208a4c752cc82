/*
 * Shows a plain title saying that a discussion group will disband, with the remaining day count
 * from the message's NearlyExpireDateMessage content. There is no click handling and no selection
 * styling.
 */
package com.dorlavo.im.chat.cells.notice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.sysmessage.NearlyExpireDateMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;

public class ReachMaxExpireCell extends BaseChatRow {

    @Override
    public MessageType getType() {
        return MessageType.REACH_DISCUSS_GROUP_EXPIRE_MAX_TIME_NOTIFY;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ReachMaxExpireHolder holder = null;
        View rowView = convertView;
        if (rowView == null || rowView.getTag() == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.layout_reach_max_expire_time_hint,
                    parent, false);
            holder = new ReachMaxExpireHolder(rowView);
            applyTextSize(holder.titleView);
            rowView.setTag(holder);
        } else {
            holder = (ReachMaxExpireHolder) rowView.getTag();
        }
        // The content is cast to NearlyExpireDateMessage without a check, so this cell must only
        // receive messages with that content type.
        MessageContent contentState = message.getContentState();
        holder.titleView.setText(maxExpireText((NearlyExpireDateMessage) contentState));
        return rowView;
    }

    private String maxExpireText(NearlyExpireDateMessage nearlyMsg) {
        // The day count is formatted into the string resource. The result is set as plain text, so
        // no HTML markup is interpreted.
        return context.getString(R.string.discuss_group_will_disband_at_int, nearlyMsg.getRemainingDays());
    }

    /**
     * Holds the title view, found once when the row is inflated.
     */
    static class ReachMaxExpireHolder extends ChatMessageViewHolder {
        private final TextView titleView;

        public ReachMaxExpireHolder(View rowView) {
            titleView = (TextView) rowView.findViewById(R.id.tvTipsTitle);
        }
    }
}
