/*
 * Renders an outgoing media-order message row. createView inflates or reuses the layout and view
 * holder. bindContent then fills the icon, title and one child view per form entry before binding
 * header, time, portrait and status, and the bubble view is tagged last.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderForm;
import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderFormContent;
import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderMessageContent;
import com.alsara.corefeatures.model.chat.mediaorder.NumberBollMediaOrderFormContent;
import com.alsara.corefeatures.model.chat.mediaorder.TextMediaOrderFormContent;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.utils.ListUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.view.mediaorder.MediaOrderItemNumberBollView;
import com.dorlavo.im.widget.view.mediaorder.MediaOrderItemTextView;

import java.util.List;

public abstract class SendMediaOrderRow extends BaseRowCell {

    /**
     * Holder of the latest view created or reused by createView.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    protected int getLayoutId() {
        return R.layout.chat_row_send_media_order;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // A new view gets a holder with its subviews looked up once and kept as the view tag. A
        // reused view takes its holder back from the tag.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.personalChatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.ivSendStatusFailed);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowShareTime);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.uploadThumbImage = (CustomRoundImage) convertView.findViewById(R.id.chatRowMediaOrderIcon);
            holder.uploadTextView = (TextView) convertView.findViewById(R.id.chatRowMediaOrderTitle);
            holder.uploadLayout = (LinearLayout) convertView.findViewById(R.id.chatRowMediaOrderFormZone);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }

        bindContent(holder);
        setTagged(holder.getMenuView());
        return convertView;
    }

    protected void bindContent(ChatMessageViewHolder holder) {

        // Emptied first because a reused view still holds form views added for an earlier message;
        // without this they would pile up.
        holder.uploadLayout.removeAllViews();
        // For any other content type, icon and title keep whatever the view showed before, but
        // header, time, portrait and status are still bound.
        if (message.getContentState() instanceof MediaOrderMessageContent) {
            MediaOrderMessageContent content = (MediaOrderMessageContent) message.getContentState();
            // An empty icon URL falls back to the bundled media-order avatar.
            if (StringUtils.isEmpty(content.getIcon())) {
                holder.uploadThumbImage.setImageResId(R.drawable.avatar_media_order);
            } else {
                holder.uploadThumbImage.loadUrl(content.getIcon());
            }

            holder.uploadTextView.setText(content.getTitle());
            List<MediaOrderForm> list = content.getMediaOrderFormList();
            if (!ListUtils.isEmpty(list)) {
                // Each form gets a new view, added in list order. Text forms use the text item
                // view and number-ball forms the number-ball view; any other form content adds
                // nothing.
                for (MediaOrderForm form : list) {
                    MediaOrderFormContent formContent = form.getContent();
                    if (formContent instanceof TextMediaOrderFormContent) {
                        MediaOrderItemTextView resultView = new MediaOrderItemTextView(context);
                        resultView.bindData(form);
                        holder.uploadLayout.addView(resultView);
                    } else if (formContent instanceof NumberBollMediaOrderFormContent) {
                        MediaOrderItemNumberBollView resultView = new MediaOrderItemNumberBollView(context);
                        resultView.bindData(form);
                        holder.uploadLayout.addView(resultView);
                    }
                }
            }
        }

        bindHeaderViews(holder.durationText, holder.comeFromText);
        bindTime(holder);
        bindPortrait(holder);
        bindStatus(holder);
    }
}
