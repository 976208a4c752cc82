/*
 * Shows the warning that a discussion group is close to disbanding, with the remaining days and a
 * highlighted suffix. Tapping the hint opens the expiry dialog. The tap looks up the group by the
 * message's server time and seeds the dialog with the hours between the group's start and end. The
 * chosen value is sent through updateExpireTime, with a loading dialog shown until the callback
 * runs.
 */
package com.dorlavo.im.chat.cells.notice;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.chat.sysmessage.NearlyExpireDateMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AlignTextView;

public class ReachExpireCell extends BaseChatRow {

    @Override
    public MessageType getType() {
        return MessageType.REACH_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ReachExpireHolder holder = null;
        View rowView = convertView;
        if (rowView == null || rowView.getTag() == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.layout_reach_expire_time_hint,
                    parent, false);
            holder = new ReachExpireHolder(rowView);

            rowView.setTag(holder);
        } else {
            holder = (ReachExpireHolder) rowView.getTag();
        }

        // The hint is hidden during the update and shown again by ViewMediaUtils.showViews before
        // returning.
        holder.hintView.setVisibility(View.GONE);
        // Line count is read before the new text is set. A multi-line result fixes the height to
        // the dimension resource.
        if (holder.hintView.getLineCount() > 1) {
            Float height_float = context.getResources()
                    .getDimension(R.dimen.activity_personalchat_activity_height);
            holder.hintView.setHeight(height_float.intValue());
        }
        // Both branches set the background and the text colour, so recycled rows do not carry the
        // selected style over.
        if (selected) {
            holder.hintView.setBackgroundResource(R.drawable.bg_chat_list_item_hint);
            holder.hintView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.hintView.setBackgroundColor(context.getResources().getColor(R.color.common_transparent_color));
            holder.hintView.setTextColor(context.getResources().getColor(R.color.common_black_40));
        }
        // The content is cast to NearlyExpireDateMessage without a check, so only messages of that
        // content type may reach this cell.
        NearlyExpireDateMessage contentState = (NearlyExpireDateMessage) message.getContentState();
        holder.hintView.setMText(Html.fromHtml(reachText(contentState)));
        // A new listener is set on each bind, so the tap acts on the currently bound message. The
        // context must be an Activity for the casts inside.
        holder.hintView.setOnClickListener(v -> {
            GroupInfo groupInfo = GroupInfoFacade.getInstance()
                    .getSessionOrDefault(message.getServerTime());
            // The group's current span, in hours between start and end, is the dialog's starting
            // value.
            long currentDate = DateUtils.hoursBetween(groupInfo.getStartTime(), groupInfo.getEndTime());
            GroupUtils.showMuteDialog((Activity) context, (d) -> {
                LoadingDialog.show(context,false);

                // The chosen value is narrowed with intValue. The loading dialog is dismissed
                // whether or not the request succeeds, and a failure also shows the mapped error
                // as a toast.
                GroupInfoFacade.getInstance().updateExpireTime(response -> {
                    if (!response.isSuccess()) {
                        ToastUtil.showToast(context, ResponseErrors.getErrorMessage((Activity) context, response));
                    }
                    LoadingDialog.dismiss();
                }, message.getServerTime(), d.intValue());
            }, currentDate);
        });
        ViewMediaUtils.showViews(holder.hintView);
        return rowView;
    }

    /**
     * The remaining days fill the first string, and the suffix string is wrapped in highlight
     * markup and appended. The caller parses the result as HTML, so the highlight takes effect.
     */
    private String reachText(NearlyExpireDateMessage nearlyMsg) {
        return context.getString(R.string.discuss_group_will_disband_at_minutes_later,
                nearlyMsg.getRemainingDays()).concat(AppUtils.wrapHighlightFont(context.getString(R.string.discuss_group_will_disband_at_minutes_later_suffix)));
    }

    /**
     * The hint view is cast to AlignTextView so that setMText can be called on it.
     */
    static class ReachExpireHolder extends ChatMessageViewHolder {
        AlignTextView hintView;

        public ReachExpireHolder(View rowView) {
            hintView = (AlignTextView) rowView.findViewById(R.id.hintText);
        }
    }
}
