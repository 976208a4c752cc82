/*
 * Shows the notice that the current user revoked a message. If the revoke is active and under two
 * minutes old, the text adds a highlighted re-edit link. In that case a runnable is posted to
 * switch back to the plain notice once the two minutes are up. The age is server time minus the
 * message's retry count. The cell stores the last bound holder in a field, which the runnable,
 * getHolder and getRevokeHolder all read.
 */
package com.dorlavo.im.chat.cells.notice;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.corefeatures.model.chat.sysmessage.RevokeMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AlignTextView;

public class RevokeByMyselfCell extends BaseChatRow {

    /**
     * Overwritten on each createView call. The runnable and the getters always see the most
     * recently bound holder, and see null before the first bind.
     */
    private RevokeHolder holder;
    /**
     * Reads the holder field when it runs, not when it is posted. It casts the hint view to
     * AlignTextView without a check.
     */
    private Runnable revokeRunnable = new Runnable() {
        @Override
        public void run() {
            ((AlignTextView)holder.hintView).setMText(Html.fromHtml(getStringById(R.string.myself_revoke_system_message)));
        }
    };

    @Override
    public ChatMessageViewHolder getHolder() {
        return getRevokeHolder();
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null || convertView.getTag() == null) {
            holder = new RevokeHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.chat_row_hint, null);
            holder.hintView = convertView
                    .findViewById(R.id.hintText);
            applyTextSize(holder.hintView);
            convertView.setTag(holder);
        } else {
            holder = (RevokeHolder) convertView.getTag();
        }
        holder.hintView.setVisibility(View.GONE);
        String remark;
        RevokeMessage revokeMessage = (RevokeMessage) message.getContentState();
        if (revokeMessage.isActive()) {
            // The age is in milliseconds. For example, a server time of 1,000,000 and a retry
            // count of 940,000 give an age of 60,000. That is under 120,000, so the link is shown
            // and the reset is posted for 60,000 ms.
            long ago = NetUtils.getServerTime() - message.getRetryCount();
            // 撤回后两分钟内可重新编辑
            if (ago < 120000L) {
                remark = getStringById(R.string.myself_revoke_system_message) + ","
                        + AppUtils.wrapHighlightFont(getStringById(R.string.re_edit));
                // Removing the pending callback before posting keeps at most one reset queued for
                // this cell. A rebind restarts the countdown from the new age.
                ThreadUtils.removeCallbacks(revokeRunnable);
                ThreadUtils.postDelayed(revokeRunnable, 120000L - ago);
            } else {
                remark = getStringById(R.string.myself_revoke_system_message);
            }
        } else {
            // An inactive revoke never offers re-editing, whatever its age.
            remark = getStringById(R.string.myself_revoke_system_message);
        }

        // Only the AlignTextView branch sets the selection colours and background. A plain
        // TextView receives just the text.
        if (holder.hintView instanceof AlignTextView) {
            ((AlignTextView)holder.hintView).setMText(Html.fromHtml(remark));
            if (selected) {
                holder.hintView.setBackgroundResource(R.drawable.bg_chat_list_item_hint);
                holder.hintView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.hintView.setBackgroundColor(context.getResources().getColor(R.color.common_transparent_color));
                holder.hintView.setTextColor(context.getResources().getColor(R.color.common_black_40));
            }
        } else {
            holder.hintView.setText(Html.fromHtml(remark));
        }
        // The height is fixed only when the view reports more than one line.
        if (holder.hintView.getLineCount() > 1) {
            Float height_float = context.getResources()
                    .getDimension(R.dimen.activity_personalchat_activity_height);
            holder.hintView.setHeight(height_float.intValue());
        }
        ViewMediaUtils.showViews(holder.hintView);
        bindTime(holder);
        return convertView;
    }

    @Override
    public MessageType getType() {
        return MessageType.REVOKE_BY_MYSELF;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }

    /**
     * Public holder so that callers can reach the hint view through getRevokeHolder.
     */
    public static class RevokeHolder extends ChatMessageViewHolder {
        public TextView hintView;
    }

    public RevokeHolder getRevokeHolder() {
        return holder;
    }

}
