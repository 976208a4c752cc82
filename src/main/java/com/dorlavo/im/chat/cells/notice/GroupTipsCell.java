/*
 * Renders a group tip row from the message's remark, parsed as HTML. The status codes RED_PACKET,
 * SHARE_INNER_GAME, WALLET_NOTIFY and TRANSFER_CREATE replace the remark with AppUtils'
 * alternative message. The hint is hidden while its text and style are set, then shown again, and
 * the time is bound last.
 */
package com.dorlavo.im.chat.cells.notice;

import android.annotation.SuppressLint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AlignTextView;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class GroupTipsCell extends BaseChatRow {
    /**
     * Holder for the single hint text view, stored in the row's tag for reuse.
     */
    public static class GroupTipsHolder extends ChatMessageViewHolder {
        TextView hintView;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public View createView(View convertView, ViewGroup parent) {
        GroupTipsHolder holder = null;
        View rowView = convertView;
        if (rowView == null || rowView.getTag() == null) {
            holder = new GroupTipsHolder();
            rowView = LayoutInflater.from(context).inflate(
                    R.layout.chat_row_hint, null);
            holder.hintView = rowView
                    .findViewById(R.id.hintText);
            applyTextSize(holder.hintView);
            rowView.setTag(holder);
        } else {
            holder = (GroupTipsHolder) rowView.getTag();
        }
        // The hint stays hidden during the update and is made visible only by
        // ViewMediaUtils.showViews near the end.
        holder.hintView.setVisibility(View.GONE);
        String remark = message.getSafeRemark();
        // For example, a message with status RED_PACKET shows the alternative message, whatever
        // its remark says.
        if (isRedPacketTips(message)) {
            remark = AppUtils.getAlternativeMessage();
        }

        // Only the AlignTextView branch sets the selection colours and background. A plain
        // TextView keeps whatever styling it already has.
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
        // When the view reports more than one line, its height is fixed to the dimension resource.
        // Nothing here resets the height for text that fits on one line.
        if (holder.hintView.getLineCount() > 1) {
            Float height_float = context.getResources()
                    .getDimension(R.dimen.activity_personalchat_activity_height);
            holder.hintView.setHeight(height_float.intValue());
        }
        ViewMediaUtils.showViews(holder.hintView);

        // For any known system message type, the row's click listener is cleared. UNKNOWN leaves
        // the current listener in place.
        if (message.getRenderInfo() != SystemMessageType.UNKNOWN) {
            rowView.setOnClickListener(null);
        }
        bindTime(holder);
        return rowView;
    }

    private boolean isRedPacketTips(ChatMessage message) {
        // A null message or a null status code counts as not a red-packet tip, so the remark is
        // kept.
        if (message == null || message.getStatusCode() == null) {
            return false;
        }
        switch (message.getStatusCode()) {
            case RED_PACKET:
            case SHARE_INNER_GAME:
            case WALLET_NOTIFY:
            case TRANSFER_CREATE:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {

    }

    @Override
    public MessageType getType() {
        return MessageType.GROUP_TIPS;
    }

}
