/*
 * Binds one message search hit per row: the message text or a summary, a time, a sender name, an
 * avatar and a divider, with the keyword highlighted in the text. The keyword and the click
 * handling both come from one SearchAdapterCallback set by the owner. Without a listener, clicks
 * do nothing and no keyword is highlighted.
 */
package com.dorlavo.im.chat.searchmessage;

import android.view.View;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.message.MessageSummary;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<ChatMessage, BaseViewHolder> {
    public SearchResultAdapter(int layoutResId, List<ChatMessage> data) {
        super(layoutResId, data);
    }

    private SearchAdapterCallback listener;

    public void setListener(SearchAdapterCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessage item) {
        // Text messages show their raw text; every other content type shows the summary from
        // MessageSummary.
        if (item.getContent() instanceof TextContent) {
            helper.setText(R.id.tv_message_search_result, ((TextContent) item.getContent()).getText());
        } else {
            helper.setText(R.id.tv_message_search_result, MessageSummary.getDisplayText(item));
        }
        // Dated by the message's cursor: a group message's is its server id.
        helper.setText(R.id.tv_time_stamp, DateUtils.formatDateMinute(ChatType.GROUP_CHAT == item.getChatType() ? item.getServerId() : item.getLocalId()));
        if (item.getTimestamp() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            helper.setText(R.id.tv_name_search_result, R.string.to_you_respect);
        } else
            helper.setText(R.id.tv_name_search_result, item.getSubject());
        CustomRoundImage ivPortrait = helper.getView(R.id.ivPortrait);
        ivPortrait.loadUrlWithName(AvatarUrls.buildAvatarUrl(item.getFormattedText()), item.getSubject());
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResultClick(item);
            }
        });

        // The divider is hidden only on the last row, so no line shows under the final result.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            helper.getView(R.id.divider).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.divider).setVisibility(View.VISIBLE);
        }

        // Highlighting is applied last, after the text is set, and uses the listener's current
        // keyword, or "" when there is no listener.
        AppUtils.highlightKeyword((TextView) helper.getView(R.id.tv_message_search_result), getKeyword());
    }

    private String getKeyword() {
        return listener != null ? listener.getKeyword() : "";
    }

    /**
     * Implemented by the fragment that owns the list. It opens a clicked result and supplies the
     * keyword to highlight.
     */
    public interface SearchAdapterCallback {
        void onResultClick(ChatMessage item);
        String getKeyword();
    }
}
