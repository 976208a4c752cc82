/*
 * Builds and binds the sent text bubble in a private chat. createView inflates the row only when
 * no recycled view is given and caches its children in a ChatMessageViewHolder stored as the
 * view's tag. bindContent then fills text, link preview, status, header, reply bubble, padding,
 * launch-app strip and portrait from the current message. The holder is also kept in a field so
 * that getHolder and onMetadataLoaded reach the row last bound; when link metadata arrives, the
 * text is rebuilt through createTextView(false).
 */
package com.dorlavo.im.chat.cells.personalsend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.ChatCellFactory;
import com.dorlavo.im.chat.cells.LinkView;
import com.dorlavo.im.chat.cells.bubble.BaseRowCell;
import com.dorlavo.im.chat.reply.ReplyBarController;
import com.dorlavo.im.http.LinkPreviewLoader;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * TextCell
 */

public final class PersonalSendTextCell extends BaseRowCell implements LinkView.LinkCallback {
    /**
     * Reassigned on every createView call, in both the new and the recycled branch, so it points
     * at the row this cell bound last.
     */
    private ChatMessageViewHolder viewHolder;

    @Override
    public View createView(View view, ViewGroup parent) {

        // A null view means there is no recycled row: inflate, look up the children and attach the
        // holder as the tag. Otherwise the tag is reused, which expects the recycled view to come
        // from this same layout.
        if (view == null) {
            viewHolder = new ChatMessageViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.chat_row_personal_send_text, parent, false);

            viewHolder.contentText = view.findViewById(R.id.tvPersonalChatContent);

            ChatActivity chatActivity = null;
            if (context instanceof ChatActivity) {
                chatActivity = (ChatActivity)context;
            }
            // The reply bar gets a null activity when the context is not a ChatActivity.
            viewHolder.bubbleHolder = new ReplyBarController(view.findViewById(R.id.rlReplyRoot), chatActivity);
            viewHolder.setMenuView(view.findViewById(R.id.chatRowBubble));
            viewHolder.portraitImage = view.findViewById(R.id.ivPersonalChatImage);
            viewHolder.bottomLayout = view.findViewById(R.id.messageStatusLayout);
            viewHolder.avatarImage = view.findViewById(R.id.chatRowStatusIcon);
            viewHolder.titleText = view.findViewById(R.id.chatRowTimeLabel);
            viewHolder.durationText = view.findViewById(R.id.tvForwardFrom);
            viewHolder.comeFromText = view.findViewById(R.id.tvComeForm);
            viewHolder.iconImage = view.findViewById(R.id.ivSendStatusFailed);
            viewHolder.selectBox = view.findViewById(R.id.selectorCheckbox);
            viewHolder.infoLinearLayout = view.findViewById(R.id.launch_app_layout);
            viewHolder.infoImage = view.findViewById(R.id.launch_app_icon);
            viewHolder.labelTextOne = view.findViewById(R.id.launch_app_name);

            viewHolder.iconImage.setVisibility(View.GONE);

            applyTextSize(viewHolder.contentText);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ChatMessageViewHolder) view.getTag();
        }

        // Binding runs for both new and recycled rows, so each view must be set from the current
        // message here rather than left over from an earlier one.
        bindContent(viewHolder);
        setTagged(viewHolder.getMenuView());

        return view;
    }

    @Override
    public ChatCellFactory.MessageType getType() {
        return ChatCellFactory.MessageType.PERSONAL_SEND_TEXT;
    }

    @Override
    public void onMetadataLoaded() {
        // Refreshes only when the message has text and the text view exists; the rebuilt text
        // replaces what bindContent set.
        if (!StringUtils.isEmpty((CharSequence) message.getMessageText())) {
            if (viewHolder.contentText != null) {
                viewHolder.contentText.setContent(message.createTextView(false).getEditableText(), message);
            }
        }
    }

    @Override
    public void onMetadataEmpty() {

    }


    /**
     * Rows with the time label visible get no top margin, while the others use
     * chat_item_background_top_margin. This step is skipped when the holder has no top layout,
     * which createView here does not assign. The link color always comes from SkinManager.
     */
    private void applyTopMarginAndLinkColor(final ChatMessageViewHolder holder) {

        if (holder.topLayout != null) {
            if (message.isTimeVisible()) {
                ((LinearLayout.LayoutParams)holder.topLayout.getLayoutParams()).topMargin = 0;
            } else {
                ((LinearLayout.LayoutParams)holder.topLayout.getLayoutParams()).topMargin = (int) context.getResources()
                        .getDimension(R.dimen.chat_item_background_top_margin);
            }
        }

        if (holder.contentText != null) {
            holder.contentText.setLinkTextColor(SkinManager.getInstance().getLinkColor());
        }
    }

    /**
     * Sets and tags the text first, then applies margin and link color before LinkPreviewLoader
     * binds into the bubble view with this cell as callback.
     */
    private void bindContent(final ChatMessageViewHolder holder) {
        holder.contentText.setContent(message.getTextView().getEditableText(), message);
        setTagged(holder.contentText);
        applyTopMarginAndLinkColor(holder);
        LinkPreviewLoader.getInstance().bindLinkView(context, message, holder, (ViewGroup)holder.getMenuView(), this);
        bindStatus(holder);
        bindHeaderViews(holder.durationText, holder.comeFromText);
        setBubbleStyle(holder.bubbleHolder, false);

        // Compact messages drop all text padding; the others get 7 dp on top, converted for the
        // screen density by dpToPx.
        if (message.isCompact()) {
            holder.contentText.setPadding(0, 0, 0, 0);
        } else {
            holder.contentText.setPadding(0, ViewMediaUtils.dpToPx(7.0F), 0, 0);
        }

        // The launch-app strip shows the app icon (falling back to launch_default_user_icon) and
        // the app name only when the message carries AppInfo. Otherwise the strip is hidden so
        // that a recycled row does not keep a previous app.
        if (null != holder.infoLinearLayout) {
            AppInfo appInfo = message.getAppInfo();
            if (appInfo != null) {
                holder.infoLinearLayout.setVisibility(View.VISIBLE);
                GlideImageLoader
                        .create(context)
                        .loadWithFallback(
                                appInfo.getIcon(),
                                holder.infoImage,
                                ViewMediaUtils.loadDrawable(R.drawable.launch_default_user_icon));
                holder.labelTextOne.setText(appInfo.getAppName());
            } else {
                holder.infoLinearLayout.setVisibility(View.GONE);
            }
        }

        bindPortrait(holder);
    }

    @Override
    public ChatMessageViewHolder getHolder() {
        return viewHolder;
    }
}
