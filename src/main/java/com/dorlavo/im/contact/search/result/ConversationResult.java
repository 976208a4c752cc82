/*
 * Presents a conversation as a search result row, used both for conversation-name matches and for
 * chat-record matches that carry the matched message. getView inflates the conversation row layout
 * or reuses the holder stored in the view's tag. It then binds the mute icon, time, title flag,
 * avatar, title and preview text, keyword highlighting and the certification badge. bindContent
 * runs the title, preview and send-status steps inside one try block. getMessagePreview decides
 * whether the preview shows the matched message's text or the conversation's stored last message.
 */
package com.dorlavo.im.contact.search.result;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.UploadManager;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.TextContent;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.contact.search.BaseSearchActivity;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.CharacterUtil;
import com.dorlavo.im.utils.ChatStatusIconHelper;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.ActivityNumberTextView;
import com.dorlavo.im.widget.TypingLoadingText;
import com.dorlavo.im.widget.image.CustomRoundImage;

/**
 * 会话搜索结果
 */

public class ConversationResult extends SearchResult {
    /**
     * 会话
     */
    private ConversationInfo conversationInfo;

    @Override
    public Object getItem() {
        return getConversationInfo();
    }

    /**
     * Matched chat message; non-null only for chat-record results, and then it supplies the
     * preview when its content is text.
     */
    private ChatMessage lastMessage;

    /**
     * Without a last message the match type keeps its default null here.
     */
    public ConversationResult(ConversationInfo conversationInfo, ChatMessage lastMessage) {
        this.conversationInfo = conversationInfo;
        this.lastMessage = lastMessage;
        if (lastMessage != null) {
            //会话和聊天记录都使用同一个结果类，有lastMessage时为聊天记录匹配
            setMatchType(ContactSearchManager.MatchType.ROOM_HISTORY);
        }
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.CONVERSATION;
    }

    public String getMessagePreview() {
        // With no conversation the preview is ""; otherwise the result can still be null when the
        // conversation has no stored last content, which bindMessagePreview turns into "".
        if (null == conversationInfo) {
            return "";
        }
        String content = null;
        if (lastMessage == null){
            content = conversationInfo.getLastMessageContent();
        }else {
            if (lastMessage.getContent() == null){
                content = conversationInfo.getLastMessageContent();
            }else {
                // Only text content replaces the preview; a matched image or other non-text
                // message falls back to the conversation's stored last content.
                if(lastMessage.getContent() instanceof  TextContent ){
                    content = ((TextContent)lastMessage.getContent()).getText();
                }else {
                    content = conversationInfo.getLastMessageContent();
                }
            }
        }
        return  content;
    }

    public ConversationViewHolder getView(Context mContext, View convertView, int position,String keyword) {
        ConversationViewHolder holder = null;
        // A new row inflates the layout and caches its views in the tag; a recycled row reuses
        // that holder, so each view below has to be reset on every bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_chat_conversation, null);
            holder = new ConversationViewHolder();
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            holder.groupTitleView = (TextView) convertView.findViewById(R.id.tvGroupTitle);
            holder.groupMessageOwnerView = (TextView) convertView.findViewById(R.id.tvGroupMessageOwner);
            holder.groupMessageView = (TypingLoadingText) convertView.findViewById(R.id.tvGroupMessage);
            holder.newMessageNumberView = (ActivityNumberTextView) convertView.findViewById(R.id.tvNewMessageNumber);
            holder.muteIconView = (ImageView) convertView.findViewById(R.id.ivMute);
            holder.timeView = (TextView) convertView.findViewById(R.id.timeText);
            holder.sendStatusView = (ImageView) convertView.findViewById(R.id.my_send_message_status);
            holder.atNewMessageView = (TextView) convertView.findViewById(R.id.atNewMessage);
            holder.topMarginView = convertView.findViewById(R.id.topMargin);
            holder.titleLeftFlagView = (ImageView) convertView.findViewById(R.id.ivTitleLeftFlag);
            holder.certificationIconView = (ImageView) convertView.findViewById(R.id.ivCertification);
            holder.kindTitleView = (TextView) convertView.findViewById(R.id.tvSearchKindTitle);
            holder.kindMoreView = (TextView) convertView.findViewById(R.id.tvSearchKindMore);
            holder.kindLayout = convertView.findViewById(R.id.rlSearchKind);
            convertView.setTag(holder);
        } else {
            holder = (ConversationViewHolder) convertView.getTag();
        }

        // Callers get the holder back rather than the view, so the root view is stored on it.
        holder.rootView = convertView;

        ConversationInfo conv = conversationInfo;
        boolean enableNotification = conv.enableNotification;

        // INVISIBLE rather than GONE keeps the mute icon's space when notifications are on.
        holder.muteIconView.setVisibility(enableNotification ? View.INVISIBLE : View.VISIBLE);

        // 会话时间，在时间撮为-1时，不显示
        long timestampInMillis = conv.getLastMessageSetTime();
        // A set time of -1 means none, so the time view is hidden instead of formatting -1.
        if (timestampInMillis == -1) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setText(TimeFormatUtil.formatRelativeTime(mContext.getResources(), conv.getLastMessageSetTime()));
            holder.timeView.setVisibility(View.VISIBLE);
        }

        bindTitleFlag(holder, conv);

        bindAvatar(conv, holder);

        bindContent(mContext, holder);

        // Only the first row shows the top margin spacer.
        ViewMediaUtils.setViewsVisible(position == 0, holder.topMarginView);

        AppUtils.highlightKeyword(holder.groupTitleView, keyword);

        // A system message in a conversation-name match keeps its preview unhighlighted; with a
        // matched message, or any other message type, the keyword is highlighted in the preview
        // too.
        if (conv.getMessageType() != MessageContent.ContentType.SYSTEM || lastMessage != null) {
            AppUtils.highlightKeyword(holder.groupMessageView, keyword);
        }

        CertificationInfo certificationInfo = ConversationSyncManager.getInstance().loadConversation(conv.getUserId());
        // With a certification badge the title is capped at 110 dp instead of 180 dp, leaving room
        // for the icon beside it.
        if (certificationInfo != null && certificationInfo.hasCertType()) {
            holder.certificationIconView.setVisibility(View.VISIBLE);
            int icon = CertificationIcons.getCertificateIcon(certificationInfo.getDetail().getIcon());
            holder.certificationIconView.setImageResource(icon);
            holder.groupTitleView.setMaxWidth(ViewMediaUtils.dpToPx(110.0F));
        } else {
            holder.groupTitleView.setMaxWidth(ViewMediaUtils.dpToPx(180.0F));
            holder.certificationIconView.setVisibility(View.GONE);
        }

        return holder;
    }

    private void bindTitleFlag(ConversationViewHolder holder, ConversationInfo conv) {
        Drawable drawable = getTitleFlagDrawable(conv);
        boolean hasImg = drawable != null;
        // The flag view is hidden whenever there is no drawable, so a recycled row does not keep
        // an earlier flag.
        ViewMediaUtils.setViewsVisible(hasImg, holder.titleLeftFlagView);
        if (hasImg) {
            holder.titleLeftFlagView.setImageDrawable(drawable);
        }
    }

    /**
     * Scratch EditText created once per result from the message view's context and reused to build
     * emoji spans for the preview.
     */
    private EditText editText;

    public void bindMessagePreview(Context mContext, ConversationViewHolder viewHolder, ConversationInfo conv) {
        // 消息内容
        String messageContent = getMessagePreview();
        if (messageContent == null)
            messageContent = "";

        // Non-system messages get a single leading space before their preview text.
        if (conv.getMessageType() != MessageContent.ContentType.SYSTEM) {
            int viewVisible = viewHolder.sendStatusView.getVisibility();
            String prefix;
            if (viewVisible == View.VISIBLE) {
                prefix = " ";
            } else {
                prefix = " ";
            }
            messageContent = prefix + messageContent;
        }
        // Text containing the extended-emotion placeholder is shown with the placeholder removed,
        // skipping HTML parsing and emoji spans.
        if (!StringUtils.isEmpty((CharSequence) messageContent) && messageContent.contains("%EXTENDED_EMOTION%")){
            String replaceStr = messageContent.replace("%EXTENDED_EMOTION%","");
            viewHolder.groupMessageView.setText(replaceStr);
            return;
        }
        if (editText == null){
            editText = new EditText(viewHolder.groupMessageView.getContext());
        }
        // HTML is parsed only when AppUtils.isHighlightFont accepts the text; a trailing space is
        // added either way, emoji spans are applied through the scratch EditText, and its editable
        // is set on the message view.
        CharSequence text  = AppUtils.isHighlightFont(messageContent) ? Html.fromHtml(messageContent + " ") : messageContent + " ";
        editText.setText(text, TextView.BufferType.SPANNABLE);
        CharacterUtil.applyEmojiSpans(editText, false);
        viewHolder.groupMessageView.setText(editText.getEditableText());
    }

    private void bindAvatar(ConversationInfo conv, ConversationViewHolder viewHolder) {
        if (conv == null) {
            return;
        }
        // 会话头像
        if (ChatHistoryStore.getInstance().getCurrentUserId() == conv.getUserId()) {
            // The current user's own conversation shows the cloud disk icon instead of a room
            // logo.
            viewHolder.avatarView.setImageResId(R.drawable.icon_contact_cloud_disk);
        } else {
            // Other conversations build the logo URL from the room logo and pass the room name
            // along with it.
            String roomLogoUrl = AvatarUrls.buildUrl(conv.getRoomLogo());
            viewHolder.avatarView.loadUrlWithName(roomLogoUrl, conv.getRoomName());
        }
    }

    private void bindSendStatus(Context mContext, ConversationViewHolder viewHolder, ConversationInfo conv) {
        //不是自己的消息不会显示
        String messageContent = conv.getLastMessageContent();
        // A last message containing the localized draft word hides the status icon.
        if (messageContent != null && messageContent.contains(mContext.getResources().getString(R.string.draft))) {
            viewHolder.sendStatusView.setVisibility(View.GONE);
        } else if (conv.getLastMessageStatus() != null && ChatMessage.MessageDirection.OUT == conv.getMessageDirection()) {
            // Only outgoing messages with a known status show a status icon; every other case sets
            // GONE so recycled rows are reset.
            ChatStatusIconHelper.setStatusIcon(conv.getLastMessageStatus(), viewHolder.sendStatusView);
            viewHolder.sendStatusView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sendStatusView.setVisibility(View.GONE);
        }
    }

    private void bindContent(Context mContext, ConversationViewHolder viewHolder) {
        // Any exception while binding title, preview or send status is logged through
        // UploadManager and swallowed, so getView still returns the holder.
        try {
            ConversationInfo conv = conversationInfo;
            // The mention marker is never shown in search results.
            viewHolder.atNewMessageView.setVisibility(View.GONE);

            // 会话名称
            if (ChatHistoryStore.getInstance().getCurrentUserId() == conv.getUserId()) {
                // The current user's own conversation is titled with the cloud disk string instead
                // of its room name.
                viewHolder.groupTitleView.setText(mContext.getString(R.string.cloud_disk));
            } else {
                AvatarLoader.setEmojiText(conv.getRoomName(), viewHolder.groupTitleView);
            }

            bindMessagePreview(mContext, viewHolder, conv);

            // 发消息状态
            bindSendStatus(mContext, viewHolder, conv);


        } catch (Exception e) {
            UploadManager.getInstance().storeLog("MessageHomeListAdapter" + CacheUtils.ExceptionUtils.getStackTraceString(e));
        }
    }

    private Drawable getTitleFlagDrawable(ConversationInfo conv) {
        boolean markedSecured = conv.securedChat;
        boolean isBot = conv.bot;
        boolean isStrangerArchive = conv.getConversationType() == TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE;
        boolean isGroup = conv.getConversationType() == TimelineItem.ItemType.GROUP_CHAT;
        // Group chats get an icon from the group's type and public flag; other chats get a flag
        // only when they are not a stranger archive.
        if (isGroup) {

            GroupInfo group = GroupInfoFacade.getInstance().getSessionOrDefault(conv.getRoomId());
            return ContactUtils.getGroupIcon(group.getGroupType(),group.isPublicFlag());
        } else {

            if (!isStrangerArchive) {
                // The bot flag wins over the secured flag: a chat that is both shows the robot
                // icon.
                if (isBot) {
                    return ViewMediaUtils.loadDrawable(R.drawable.ml_chatting_robot);
                } else if (markedSecured) {
                    return ViewMediaUtils.loadDrawable(R.drawable.ml_chatting_safe);
                }
            }

            // Stranger archives, and chats that are neither bot nor secured, get no flag.
            return null;
        }
    }

    /**
     * Holds the row's views, found once at inflation and kept in the view's tag; the search-kind
     * header views it fills come from the base holder.
     */
    public static class ConversationViewHolder extends BaseSearchActivity.ViewHolder {
        RelativeLayout contentLayout;
        CustomRoundImage avatarView;
        ActivityNumberTextView newMessageNumberView;
        TextView groupTitleView;
        TextView groupMessageOwnerView;
        TypingLoadingText groupMessageView;
        ImageView muteIconView;
        TextView timeView;
        ImageView sendStatusView;
        TextView atNewMessageView;
        View topMarginView;
        ImageView titleLeftFlagView;
        ImageView certificationIconView;
    }

}
