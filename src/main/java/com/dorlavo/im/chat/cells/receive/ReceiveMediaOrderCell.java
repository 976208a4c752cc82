/*
 * Renders an incoming media-order card: an icon, a title, and one row view per form entry in the
 * message's MediaOrderMessageContent. createView inflates or reuses a row whose views are cached
 * in a ChatMessageViewHolder tag, and bindData rebuilds the form rows from scratch each time.
 * Subclasses decide through shouldShowStatus whether the read icon, read count and sender name are
 * shown, and bindData reads that decision once and applies it to all three.
 */
package com.dorlavo.im.chat.cells.receive;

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
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.utils.ListUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.view.mediaorder.MediaOrderItemNumberBollView;
import com.dorlavo.im.widget.view.mediaorder.MediaOrderItemTextView;

import java.util.List;

public abstract class ReceiveMediaOrderCell extends GroupMessageBaseCell {
    /**
     * Reassigned on every createView call. setStatusVisible reads this field rather than a
     * parameter, which works because createView assigns it before calling bindData.
     */
    private ChatMessageViewHolder holder;

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            holder.senderNameLayout = (LinearLayout) convertView.findViewById(R.id.llSenderName);
            holder.ownerText = (TextView) convertView.findViewById(R.id.tvIsOwer);
            holder.senderNameText = (TextView) convertView.findViewById(R.id.senderName);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.dividerThree = convertView.findViewById(R.id.rlPersonalChatImageRoot);
            holder.personalImage = (CustomRoundImage)convertView.findViewById(R.id.ivPersonalChatImage);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.chatRowStatusIcon);
            holder.messageText = (TextView) convertView.findViewById(R.id.chatRowReadNumberLabel);
            holder.uploadThumbImage = (CustomRoundImage) convertView.findViewById(R.id.chatRowMediaOrderIcon);
            holder.uploadTextView = (TextView) convertView.findViewById(R.id.chatRowMediaOrderTitle);
            holder.uploadLayout = (LinearLayout) convertView.findViewById(R.id.chatRowMediaOrderFormZone);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder)convertView.getTag();
        }
        bindData(holder);
        final View menuView = holder.getMenuView();
        setTagged(menuView);
        return convertView;
    }

    protected int getLayoutId() {
        return R.layout.chat_row_receive_media_order;
    }
    protected void bindData(ChatMessageViewHolder holder){
        // Read once per bind, so the status views and the sender name always follow the same
        // decision.
        boolean shouldShow = shouldShowStatus();
        setStatusVisible(shouldShow);
        // Clearing first is required because form rows are created anew, not reused; without it a
        // recycled row would keep the previous message's rows and append the new ones after them.
        holder.uploadLayout.removeAllViews();
        // Any other content type skips the icon, title and form rows; the form area stays empty
        // from the clear above.
        if(message.getContentState() instanceof MediaOrderMessageContent){
            MediaOrderMessageContent content = (MediaOrderMessageContent) message.getContentState();
            // An empty icon URL falls back to the avatar_media_order drawable.
            if(StringUtils.isEmpty((CharSequence) content.getIcon())) holder.uploadThumbImage.setImageResId(R.drawable.avatar_media_order);
            else holder.uploadThumbImage.loadUrl(content.getIcon());
            holder.uploadTextView.setText(content.getTitle());
            List<MediaOrderForm> formList = content.getMediaOrderFormList();
            // An empty form list leaves the form zone with no rows.
            if(!ListUtils.isEmpty(formList)){
                for(MediaOrderForm form : formList){
                    MediaOrderFormContent formContent = form.getContent();
                    // Each form gets a fresh view chosen by its content type. Text forms get
                    // MediaOrderItemTextView, NumberBoll forms get MediaOrderItemNumberBollView,
                    // and any other form content type adds no view.
                    if(formContent instanceof TextMediaOrderFormContent){
                        MediaOrderItemTextView formView = new MediaOrderItemTextView(context);
                        formView.bindData(form);
                        holder.uploadLayout.addView(formView);

                    } else if(formContent instanceof NumberBollMediaOrderFormContent){
                        MediaOrderItemNumberBollView formView = new MediaOrderItemNumberBollView(context);
                        formView.bindData(form);
                        holder.uploadLayout.addView(formView);
                    }
                }
            }
        }
        bindHeaderViews(holder.durationText, holder.comeFromText);
        bindTime(holder);
        // setSenderInfo runs here unconditionally and again below when shouldShow is true. When
        // shouldShow is false, the hide below runs last, so the name views end up hidden.
        setSenderInfo(holder);
        bindCommonAndCheckBox(holder);
        setAvatar(holder);
        // Skipped entirely when the layout has no sender name view.
        if (holder.senderNameText != null) {
            if (shouldShow) {
                ViewMediaUtils.showViews(holder.senderNameLayout,
                        holder.senderNameText);
                setSenderInfo(holder);
            } else {
                ViewMediaUtils.hideViews(holder.senderNameLayout,
                        holder.senderNameText);
            }
        }

    }

    /**
     * Works on the holder field. Both views are used without null checks, so the layout must
     * contain them.
     */
    private void setStatusVisible(boolean shouldShow) {
        if (shouldShow) {
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.messageText.setVisibility(View.VISIBLE);
        } else {
            holder.avatarImage.setVisibility(View.GONE);
            holder.messageText.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示状态图标、已读数和发送者名字，由子类决定
     */
    public abstract boolean shouldShowStatus();

}
