/*
 * Shows the notice that a discussion group will disband after some time, and lets the user change
 * that expiry. The title text comes from the message's ExpireDateChangedMessage content and from
 * the group info looked up by the message's server time. Tapping the setting view opens a dialog
 * seeded with the group's current span in hours. The chosen value is sent through
 * GroupInfoFacade.updateExpireTime, with a loading dialog shown until the response arrives. The
 * group is looked up again on each bind and each tap rather than being stored in the cell.
 */
package com.dorlavo.im.chat.cells.notice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.n.group.EmptyGroup;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.sysmessage.ExpireDateChangedMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

public class CreateExpireTimeCell extends BaseChatRow {

    @Override
    public MessageType getType() {
        return MessageType.CREATE_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        CreateExpireHolder holder = null;
        View rowView = convertView;
        if (rowView == null || rowView.getTag() == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.layout_create_expire_time_hint,
                    parent, false);
            holder = new CreateExpireHolder(rowView);
            applyTextSize(holder.titleView);
            rowView.setTag(holder);
        } else {
            holder = (CreateExpireHolder) rowView.getTag();
        }
        // The content is cast to ExpireDateChangedMessage without a check, so this cell must only
        // be built for messages whose content has that type.
        MessageContent contentState = message.getContentState();
        holder.titleView.setText(expireTimeText((ExpireDateChangedMessage) contentState));
        // A new listener is set on every bind, so a recycled row acts on the message currently
        // bound to it. The casts of context to Activity inside require the row to be hosted by an
        // Activity.
        holder.settingView.setOnClickListener(v -> {
            GroupInfo groupInfo = GroupInfoFacade.getInstance()
                    .getSessionOrDefault(message.getServerTime());
            // hoursBetween of the group's start and end times gives its current span in hours,
            // which the dialog receives as its starting value.
            long currentDate = DateUtils.hoursBetween(groupInfo.getStartTime(), groupInfo.getEndTime());
            GroupUtils.showMuteDialog((Activity) context, (d) -> {
                LoadingDialog.show(context,false);
                // The loading dialog is dismissed in the callback on both success and failure. A
                // failed response also shows its mapped error message as a toast.
                GroupInfoFacade.getInstance().updateExpireTime(response -> {
                    if (!response.isSuccess()) {
                        ToastUtil.showToast(context, ResponseErrors.getErrorMessage((Activity) context, response));
                    }
                    LoadingDialog.dismiss();
                }, message.getServerTime(), d.intValue());
            }, currentDate);
        });
        return rowView;
    }

    private String expireTimeText(ExpireDateChangedMessage expireMsg) {
        GroupInfo groupInfo = GroupInfoFacade.getInstance()
                .getSessionOrDefault(message.getServerTime());
        // When the lookup yields an EmptyGroup, the expiry date carried in the message is used.
        // Otherwise the cached group's end time takes precedence.
        long endTime = groupInfo instanceof EmptyGroup ? expireMsg.getExpireDate() : groupInfo
                .getEndTime();
        // End time minus modified time: an end still ahead gives the time left.
        long remainTime = endTime - expireMsg.getModifiedTime();
        return context.getString(R.string.discuss_group_will_disband_at,
                DateUtils.formatTimeAgo(context, remainTime));
    }

    /**
     * Holds the title and the tappable setting view, both found once when the row is inflated.
     */
    static class CreateExpireHolder extends ChatMessageViewHolder {
        private final TextView titleView;
        private final TextView settingView;

        public CreateExpireHolder(View rowView) {
            titleView = (TextView) rowView.findViewById(R.id.tvTipsTitle);
            settingView = (TextView) rowView.findViewById(R.id.tv_setting_self);
        }
    }
}
