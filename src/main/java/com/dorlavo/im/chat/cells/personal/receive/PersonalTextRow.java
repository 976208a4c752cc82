/*
 * Receive-side text row for one-to-one chats. createView inflates the personal text layout once
 * per recycled view and keeps its widgets in a holder stored as the view tag and in a field. It
 * then resets download and link state, picks the text by message status and starts link preview
 * loading with this row as callback. Last it binds header, bubble, padding, launching-app strip,
 * time, checkbox and avatar. When link metadata arrives later, onMetadataLoaded redraws the text
 * through the holder field, so it targets whichever view this row bound last.
 */
package com.dorlavo.im.chat.cells.personal.receive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils.ExceptionUtils;
import com.lanvevo.android.cache.UploadManager;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.LinkView;
import com.dorlavo.im.chat.cells.base.GroupMessageBaseCell;
import com.dorlavo.im.chat.reply.ReplyBarController;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.LinkPreviewLoader;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoLinkTextView;
import com.dorlavo.im.widget.image.CustomRoundImage;

/**
 * The type Personal receive text chat row cell.
 */
public final class PersonalTextRow extends GroupMessageBaseCell implements LinkView.LinkCallback {

    /**
     * Holder of the view this row last created or reused. getHolder, hideLinkView and
     * onMetadataLoaded read it, so createView must have set it before they run.
     */
    private ChatMessageViewHolder holder;

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // A new view is inflated only when none is passed in. A recycled view must carry the
        // holder that is set as its tag below.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_row_personal_receive_text, parent, false);
            holder.contentText = (AutoLinkTextView) convertView.findViewById(R.id.tvPersonalChatContent);
            holder.contentText.setLongClickable(false);
            ChatActivity chatActivity =
                    context instanceof ChatActivity ? (ChatActivity) context : null;
            holder.bubbleHolder = new ReplyBarController(convertView.findViewById(R.id.rlReplyRoot), chatActivity);
            holder.chatImage = (CustomRoundImage) convertView.findViewById(R.id.ivPersonalChatImage);
            holder.headerLayout = convertView.findViewById(R.id.flHeaderLayout);
            holder.setMenuView(convertView.findViewById(R.id.chatRowBubble));
            holder.titleText = (TextView) convertView.findViewById(R.id.chatRowTimeLabel);
            holder.durationText = (TextView) convertView.findViewById(R.id.tvForwardFrom);
            holder.comeFromText = (TextView) convertView.findViewById(R.id.tvComeForm);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.infoLinearLayout = (LinearLayout) convertView.findViewById(R.id.launch_app_layout);
            holder.infoImage = (ImageView) convertView.findViewById(R.id.launch_app_icon);
            holder.labelTextOne = (TextView) convertView.findViewById(R.id.launch_app_name);
            setTextColors(holder.contentText);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // A failure while binding is not rethrown. It is logged with the message key, the cached
        // private message and the stack trace, and the possibly half-bound view is still returned.
        try {
            bindViews(holder, convertView);
            setTagged(holder.getMenuView());
        } catch (Exception exception) {
            UploadManager.getInstance().storeLog("PersonalReceiveTextChatRow setValues:\nUuid:" + message.getMsgKey()
                    + "\nDB DATA:" + CacheManager.getInstance().queryPrivateMessage(message.getMsgKey())
                    + "\nException:" + ExceptionUtils.getStackTraceString(exception));
            exception.printStackTrace();
        }
        return convertView;
    }

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.FROM;
    }

    @Override
    public void onMetadataEmpty() {

    }

    @Override
    public void onMetadataLoaded() {
        // Skipped when the display text is empty or the holder has no text widget. Otherwise the
        // content is rebuilt from a new text view of the message.
        if (!StringUtils.isEmpty(message.getDisplayText()) && holder.contentText != null) {
            holder.contentText.setContent(message.createTextView(false).getEditableText(), message);
        }
    }

    /**
     * Runs on every bind so a recycled view drops the previous preview. The URL is cleared as well
     * as the view being hidden.
     */
    private void hideLinkView() {
        if (holder.linkView != null) {
            holder.linkView.setVisibility(View.GONE);
            holder.linkView.setUrl("");
        }
    }

    /**
     * Both the text and the bubble menu view are shown on each call, so every status that reaches
     * setText leaves the bubble visible.
     */
    private void setText(ChatMessageViewHolder holder, CharSequence line) {
        ViewMediaUtils.showViews(holder.contentText, holder.getMenuView());
        holder.contentText.setContent(line, message);
    }

    private void bindViews(ChatMessageViewHolder holder, View convertView) {
        // Download state and the link view are reset before any content is set, so state bound for
        // a recycled view's earlier message is cleared first.
        DownloadManager.getInstance().resetView(convertView);
        hideLinkView();
        if (holder.contentText != null) {
            holder.contentText.setLinkTextColor(SkinManager.getInstance().getLinkColor());
        }
        // Only TEXT, WALLET_NOTIFY and UNKNOWN set text here. Any other status leaves the content
        // text as it was on the reused view.
        switch (message.getStatusCode()) {
            case TEXT:
                // Example: an empty display text with remark "hi" stores "hi" as the display text
                // and shows it, and an empty remark shows "". A non-empty display text is shown
                // from the message's text view, or as "" when that view is null.
                if (StringUtils.isEmpty(message.getDisplayText())) {
                    message.setDisplayText(message.getSafeRemark());
                    String text = StringUtils.isEmpty(message.getDisplayText()) ? "" : message.getDisplayText();
                    setText(holder, text);
                } else {
                    TextView textView = message.getTextView();
                    if (textView != null) {
                        setText(holder, textView.getEditableText());
                    } else {
                        setText(holder, "");
                    }
                }
                setTagged(holder.contentText);
                // Link preview binding uses the text's parent as its container and this row as the
                // LinkCallback.
                LinkPreviewLoader.getInstance().bindLinkView(context, message, holder, (ViewGroup) holder.contentText.getParent(), this);
                break;
            case WALLET_NOTIFY:
                // When the display text is empty, the remark is stored on the message and shown.
                if (StringUtils.isEmpty(message.getDisplayText())) {
                    message.setDisplayText(message.getSafeRemark());
                    String text = StringUtils.isEmpty(message.getDisplayText()) ? "" : message.getDisplayText();
                    setText(holder, text);
                } else {
                    TextView textView = message.getTextView();
                    if (textView != null) {
                        setText(holder, textView.getEditableText());
                    }
                }
                setTagged(holder.contentText);
                break;
            // Unknown content shows the remark directly, without storing it as display text.
            case UNKNOWN:
                setText(holder, message.getSafeRemark());
                break;
        }

        bindHeaderViews(holder.durationText, holder.comeFromText);
        setBubbleStyle(holder.bubbleHolder, true);
        // Tagged messages get no top padding. Others get 7 dp above the text.
        if (message.isTagged()) {
            holder.contentText.setPadding(0, 0, 0, 0);
        } else {
            holder.contentText.setPadding(0, ViewMediaUtils.dpToPx(7.0F), 0, 0);
        }
        // Same launching-app strip rule as the image row: skipped when the layout lacks the strip,
        // hidden for a null receiver, otherwise the icon with the default-user fallback and the
        // app name.
        if (holder.infoLinearLayout != null) {
            AppInfo appInfo = message.getReceiver();
            if (appInfo != null) {
                holder.infoLinearLayout.setVisibility(View.VISIBLE);
                GlideImageLoader.create(context).loadWithFallback(appInfo.getIcon(),
                        holder.infoImage, ViewMediaUtils.loadDrawable(R.drawable.launch_default_user_icon));
                holder.labelTextOne.setText(appInfo.getAppName());
            } else {
                holder.infoLinearLayout.setVisibility(View.GONE);
            }
        }
        bindCommonAndCheckBox(holder);
        setAvatar(holder);
    }

    @Override
    public void bindCommonAndCheckBox(ChatMessageViewHolder holder) {
        // Time, common parts and checkbox are bound together or not at all. A message with no ext
        // info gets none of them from this call.
        if (message.getExtInfo() != null) {
            bindTime(holder);
            bindCommon(holder);
            bindCheckBox(holder);
        }
    }

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }
}
