/*
 * Shows that someone changed a discussion group's expiry. createView styles the hint for the
 * selected or normal state, then sets HTML text from modifyText. That text names the operator and
 * inserts the span between the modified time and the new expiry date. The content must be an
 * ExpireDateChangedMessage, because it is cast without a check.
 */
package com.dorlavo.im.chat.cells.notice;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.sysmessage.ExpireDateChangedMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.BaseChatRow;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AlignTextView;

public class ModifyExpireCell extends BaseChatRow {
    @Override
    public MessageType getType() {
        return MessageType.MODIFY_DISCUSS_GROUP_EXPIRE_TIME_NOTIFY;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ModifyExpireHolder holder = null;
        View rowView = convertView;
        if (rowView == null || rowView.getTag() == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.layout_modify_expire_hint,
                    parent, false);
            holder = new ModifyExpireHolder(rowView);

            rowView.setTag(holder);
        } else {
            holder = (ModifyExpireHolder) rowView.getTag();
        }

        // The hint stays hidden while it is styled and filled, and is shown again by
        // ViewMediaUtils.showViews at the end.
        holder.hintView.setVisibility(View.GONE);
        // Line count is read before the new text is set. A multi-line result fixes the height to
        // the dimension resource, and nothing here resets it.
        if (holder.hintView.getLineCount() > 1) {
            Float height_float = context.getResources()
                    .getDimension(R.dimen.activity_personalchat_activity_height);
            holder.hintView.setHeight(height_float.intValue());
        }
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // selected look.
        if (selected) {
            holder.hintView.setBackgroundResource(R.drawable.bg_chat_list_item_hint);
            holder.hintView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.hintView.setBackgroundColor(context.getResources().getColor(R.color.common_transparent_color));
            holder.hintView.setTextColor(context.getResources().getColor(R.color.common_black_40));
        }
        ExpireDateChangedMessage contentState = (ExpireDateChangedMessage) message.getContentState();
        holder.hintView.setMText(Html.fromHtml(modifyText(contentState)));
        ViewMediaUtils.showViews(holder.hintView);
        return rowView;
    }

    private String modifyText(ExpireDateChangedMessage expireMsg) {
        long operatorId = message.getSenderId();
        String name;
        // If someone else changed the expiry, their display name is wrapped in highlight markup.
        // If the current user changed it, the localized "you" string is used without highlight.
        if (operatorId != ChatHistoryStore.getInstance().getCurrentUserId()) {
            name = com.dorlavo.im.utils.AppUtils.wrapHighlightFont(RequestDispatcher.getInstance().getDisplayName(operatorId));
        } else {
            name = ShanliaoApplication.getSharedContext().getString(R.string.you);
        }
        // The span runs from the modified time to the new expiry date. It is formatted with the
        // shared application context, not the row's context.
        String remain = DateUtils.formatTimeSpan(ShanliaoApplication
                .getSharedContext(), expireMsg.getModifiedTime(), expireMsg.getExpireDate());
        // The name goes in as a format argument first, then a literal "#1" in the resulting string
        // is replaced by the span. This means "#1" must pass through the formatting unchanged.
        return context.getString(R.string.discuss_group_has_been_modify_by, name)
                .replace("#1", remain);
    }

    /**
     * The hint view is cast to AlignTextView, so the layout's hintText must be that widget type or
     * the cast throws.
     */
    static class ModifyExpireHolder extends ChatMessageViewHolder {
        AlignTextView hintView;

        public ModifyExpireHolder(View rowView) {
            hintView = (AlignTextView) rowView.findViewById(R.id.hintText);
        }
    }
}
