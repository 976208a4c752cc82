/*
 * Builds the sent group text row. createView inflates the text layout once, wires a
 * ChatMessageViewHolder with a ReplyBarController and stores it as the row's tag. On every call it
 * then binds content and portrait and tags the bubble. bindContent sets the text, alignment,
 * padding, the optional launch-app row and the status, and registers this cell with
 * LinkPreviewLoader; when link metadata arrives, onMetadataLoaded rebuilds the text in the last
 * bound holder.
 */
package com.dorlavo.im.chat.cells.group.send;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory.MessageType;
import com.dorlavo.im.chat.cells.LinkView;
import com.dorlavo.im.chat.cells.bubble.BaseRowCell;
import com.dorlavo.im.chat.reply.ReplyBarController;
import com.dorlavo.im.http.LinkPreviewLoader;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.image.CustomRoundImage;

public final class GroupSendTextCell extends BaseRowCell implements LinkView.LinkCallback {

    /**
     * Every createView call overwrites this, so getHolder and onMetadataLoaded act on the most
     * recently bound row.
     */
    private ChatMessageViewHolder holder;

    @Override
    public View createView(View rowView, ViewGroup parent) {
        if (rowView == null) {

            holder = new ChatMessageViewHolder();
            // The group row inflates the same layout as the personal send text row.
            rowView = LayoutInflater.from(context).inflate(R.layout.chat_row_personal_send_text, null);

            holder.contentText = (AutoLinkTextView) rowView.findViewById(R.id.tvPersonalChatContent);
            // The reply bar gets the ChatActivity only when the context is one; any other context
            // passes null.
            ChatActivity chatActivity = null;
            if (context instanceof ChatActivity) {
                chatActivity = (ChatActivity) context;
            }
            holder.bubbleHolder = new ReplyBarController(rowView.findViewById(R.id.rlReplyRoot), chatActivity);

            holder.chatImage = (CustomRoundImage) rowView.findViewById(R.id.ivPersonalChatImage);
            holder.setMenuView(rowView.findViewById(R.id.chatRowBubble));//聊天气泡
            holder.bottomLayout = (LinearLayout) rowView.findViewById(R.id.messageStatusLayout);

            holder.avatarImage = (ImageView) rowView.findViewById(R.id.chatRowStatusIcon);
            holder.titleText = (TextView) rowView.findViewById(R.id.chatRowTimeLabel);//发送的时间
            holder.messageText = (TextView) rowView.findViewById(R.id.chatRowReadNumberLabel);//阅读状态
            holder.durationText = (TextView) rowView.findViewById(R.id.tvForwardFrom);// 转发源
            holder.comeFromText = (TextView) rowView.findViewById(R.id.tvComeForm);// 来源
            holder.iconImage = (ImageView) rowView.findViewById(R.id.ivSendStatusFailed);//发送失败图标
            holder.selectBox = (CheckBox) rowView.findViewById(R.id.selectorCheckbox);//选择框

            holder.infoLinearLayout = (LinearLayout) rowView.findViewById(R.id.launch_app_layout);
            holder.infoImage = (ImageView) rowView.findViewById(R.id.launch_app_icon);
            holder.labelTextOne = (TextView) rowView.findViewById(R.id.launch_app_name);

            // The failure icon starts hidden only when the row is first created; recycled rows
            // skip this line.
            holder.iconImage.setVisibility(View.GONE);

            // Text size is applied once at creation, so a recycled row keeps the size it was given
            // then.
            applyTextSize(holder.contentText);

            // Storing the holder as the tag is what lets the else branch reuse a recycled row
            // without looking up its views again.
            rowView.setTag(holder);

        } else {
            holder = (ChatMessageViewHolder) rowView.getTag();
        }

        // Content binds before the portrait, and the bubble is tagged last, on both new and
        // recycled rows.
        bindContent(holder);

        bindPortrait(holder);

        setTagged(holder.getMenuView());

        return rowView;
    }

    @Override
    public MessageType getType() {
        return MessageType.TO_TEXT;
    }

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    private void bindContent(ChatMessageViewHolder holder) {

        // These views are shown again on every bind, whatever state a recycled row left them in.
        ViewMediaUtils.showViews(holder.avatarImage, holder.contentText, holder.getMenuView());

        // The text comes from the editable text of the message's text view, with the message
        // passed along.
        holder.contentText.setContent(message.getTextView().getEditableText(), message);

        if(holder.contentText!=null){
            holder.contentText.setLinkTextColor(SkinManager.getInstance().getLinkColor());
        }

        // 短文本居中显示
        if (holder.contentText.getText() != null && holder.contentText.getText().length() > 4) {
            // More than four characters align to start, e.g. "hello" with length 5; four or fewer,
            // e.g. "ok", take the centered branch.
            holder.contentText.setGravity(Gravity.START);
        } else {
            holder.contentText.setGravity(Gravity.CENTER);
        }

        bindHeaderViews(holder.durationText, holder.comeFromText);

        setBubbleStyle(holder.bubbleHolder, false);
        // Compact messages get no top padding; all others get 7 dp above the text, converted to
        // pixels by ViewMediaUtils.
        if (message.isCompact()) {
            holder.contentText.setPadding(0, 0, 0, 0);
        } else {
            holder.contentText.setPadding(0, ViewMediaUtils.dpToPx(7.0F), 0, 0);
        }

        // The launch-app row appears only when the message carries AppInfo. Its icon loads through
        // Glide, falling back to the default drawable, and its label is the app name; without
        // AppInfo the row is hidden.
        if (holder.infoLinearLayout != null) {
            AppInfo appInfo = message.getAppInfo();
            if (appInfo != null) {
                holder.infoLinearLayout.setVisibility(View.VISIBLE);
                GlideImageLoader.create(context).loadWithFallback(
                        appInfo.getIcon(),
                        holder.infoImage,
                        ViewMediaUtils.loadDrawable(R.drawable.launch_default_user_icon)
                );
                holder.labelTextOne.setText(appInfo.getAppName());
            } else {
                holder.infoLinearLayout.setVisibility(View.GONE);
            }
        }
        // Passes this cell as the LinkView callback, so link metadata results come back to
        // onMetadataLoaded or onMetadataEmpty.
        LinkPreviewLoader.getInstance().bindLinkView(context, message, holder, (ViewGroup) holder.getMenuView(), this);
        // The text view is tagged as well, alongside the bubble that createView tags.
        setTagged(holder.contentText);
        bindStatus(holder);
    }


    /**
     * Does nothing when the message text is empty; otherwise it replaces the shown content with a
     * fresh text view from createTextView(false).
     */
    @Override
    public void onMetadataLoaded() {
        if (!StringUtils.isEmpty((CharSequence) message.getMessageText())) {
            if (holder.contentText != null) {
                holder.contentText.setContent(message.createTextView(false).getEditableText(), message);
            }

        }
    }

    /**
     * Empty metadata leaves the row as it is.
     */
    @Override
    public void onMetadataEmpty() {

    }
}
