/*
 * Lists one-to-one conversations from the session info, and a tap sends an access rule naming that
 * conversation's user. A ChatCacheManager task reads the session list and sorts it. It keeps only
 * non-group conversations whose peer resolves to an AccountInfo and passes the id checks, and
 * wraps each as a ConversationInfo. Then, on the UI thread, the list is filtered again and given
 * to the inner adapter. A row tap shows a loading dialog and sends an AccessRule for that user,
 * and the reply decides between a toast and finishing the host activity. The inner adapter draws
 * each row with its title, last message, time, status flag, avatar and certification badge.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.primitives.Longs;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.UploadManager;
import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.FavoriteIds;
import com.lanvevo.facade.PresenceManager;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ChatListSource;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.f.o.a.b.b.b.entity.AccessRule;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.popmenu.ConversationMessageMenu;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.CharacterUtil;
import com.dorlavo.im.utils.ChatStatusIconHelper;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.ActivityNumberTextView;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class PermanentInvisibleConversationListFragment extends Fragment {
    public static PermanentInvisibleConversationListFragment newInstance() {
        return new PermanentInvisibleConversationListFragment();
    }

    private View rootView;
    private XListView listView;
    private ConversationAdapter adapter;
    /**
     * filterConversations clears this object, refills it and returns it, so this field, the
     * adapter and the popup all work on one list instance.
     */
    private List<ConversationInfo> conversationList = new ArrayList<>();
    private ConversationMessageMenu popMenu;

    /**
     * The menu is created once and reused, but it gets the current conversation list on every
     * show.
     */
    public void showPopMenu(View popTargetView, RelativeLayout popBgView) {
        if (popMenu == null) {
            popMenu = new ConversationMessageMenu(this);
        }
        popMenu.setMessages(conversationList);
        popMenu.show(popTargetView, popBgView);
    }

    private EmptyView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_black_member_session, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start rebuilds the list setup; updateList, which loadConversations later runs on
        // the UI thread, needs the adapter and emptyView created here.
        initListView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadConversations();
    }

    private void initListView() {
        listView = rootView.findViewById(R.id.lvSessionList);
        adapter = new ConversationAdapter(getActivity(), conversationList);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        // With pull-to-load and pull-to-refresh both off, the XListView works as a plain list.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.stopRefresh();
        emptyView = rootView.findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);

        initItemClick();
    }

    private NotifySettings getNotifySettings() {
        return (NotifySettings) ChatHistoryStore.getInstance().getNotifySettings();
    }

    private long getCurrentUserId() {
        return ChatHistoryStore.getInstance().getCurrentUserId();
    }

    /**
     * The peer id of a private or secured private chat comes from getKind().time(); every other
     * type yields -1.
     */
    private long getConversationId(TimelineItem t) {
        long id = -1;
        switch (t.getType()) {
            case PRIVATE_CHAT:
                id = ((PrivateRecord) t).getKind().time();
                break;
            case SECURED_PRIVATE_CHAT:
                id = ((SecuredChat) t).getKind().time();
                break;
            default:
                break;
        }
        return id;
    }

    private ImmutableList<TimelineItem> sortConversations(List<TimelineItem> conversations) {
        // Membership in this set is tested with the comparator, so an item counts as contained
        // when any set entry compares equal to it.
        final ImmutableSet<TimelineItem> sortedSet = FluentIterable.from(conversations)
                .toSortedSet(new Comparator<TimelineItem>() {
                    @Override
                    public int compare(TimelineItem o1, TimelineItem o2) {
                        return compareItems(o1, o2);
                    }

                    public int compareItems(TimelineItem t1, TimelineItem t2) {
                        TimelineItem.ItemType type1 = t1.getType();
                        TimelineItem.ItemType type2 = t2.getType();
                        // Only a private chat against a secured private chat, in either order, is
                        // compared by peer id; for example, ids 205 and 130 give a positive
                        // result. Any other pairing uses the items' own compareTo.
                        if (type1 == TimelineItem.ItemType.PRIVATE_CHAT && type2 == TimelineItem.ItemType.SECURED_PRIVATE_CHAT || type1 == TimelineItem.ItemType.SECURED_PRIVATE_CHAT && type2 == TimelineItem.ItemType.PRIVATE_CHAT) {
                            long i1 = getConversationId(t1);
                            long i2 = getConversationId(t2);
                            return Longs.compare(i1, i2);
                        }
                        return t1.compareTo(t2);
                    }
                });
        // The returned list keeps the input order, not the comparator's order, and holds each item
        // that the sorted set contains.
        return FluentIterable.from(conversations).filter(new Predicate<TimelineItem>() {
            @Override
            public boolean apply(TimelineItem o) {
                return isInSortedSet(o);
            }

            public boolean isInSortedSet(TimelineItem timelineItem) {
                return sortedSet.contains(timelineItem);
            }
        }).toList();
    }

    private void loadConversations() {
        // load conversations information
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                ChatListSource data = PresenceManager.getInstance().getSessionInfo();
                final List<Long> blackList = FavoriteIds.getInstance().getIdList();
                // An item is kept only when its type is neither UNKNOWN nor GROUP_CHAT and its
                // peer status is an AccountInfo. The peer must also not be the current user, have
                // an id of at least 100, be absent from the FavoriteIds list and not be marked
                // selected. Types other than the two private kinds get id -1, so they fail the 100
                // check.
                final ImmutableList<ConversationInfo> conversations = FluentIterable.from(sortConversations(data.getMessages()))
                        .filter(item -> {
                            boolean ret = false;
                            TimelineItem.ItemType type = item.getType();
                            // filter group chat
                            if (type != TimelineItem.ItemType.UNKNOWN && type != TimelineItem.ItemType.GROUP_CHAT) {
                                long cid = getConversationId(item);
                                AccountProfile account = RequestDispatcher.getInstance().getStatus(cid);
                                // filter blocked one
                                if (account instanceof AccountInfo) {
                                    AccountInfo accountInfo = (AccountInfo) account;
                                    ret = cid != getCurrentUserId() && cid >= 100 && !blackList.contains(cid) && !accountInfo.isSelected();
                                }
                            }
                            return ret;
                        }).transform(item -> new ConversationInfo(item)).toList();
                // The list is built off the UI thread and applied only on it, since updateList
                // touches the adapter and views.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateList(conversations);
                    }
                });
            }
        });
    }

    private void updateList(ImmutableList<ConversationInfo> conversations) {
        // The returned list is the same conversationList object, now refilled, so this assignment
        // keeps the instance that is already shared.
        this.conversationList = filterConversations(conversations);
        adapter.setData(this.conversationList);
        adapter.notifyDataSetChanged();

        if (this.conversationList.isEmpty()) {
            emptyView.setShowEmpty(true);
        } else {
            emptyView.setShowEmpty(false);
        }

    }

    private List<ConversationInfo> filterConversations(ImmutableList<ConversationInfo> conversations) {
        // dry up conversation list
        conversationList.clear();
        // The shared list has already been cleared here, so null or empty input leaves it empty
        // rather than keeping old rows.
        if (conversations == null || conversations.isEmpty())
            return conversationList;

        // The flag is reset to false for every row and only set on PRIVATE_CHAT rows.
        boolean conditionBlacked = false;
        for (int i = 0; i < conversations.size(); i++) {
            ConversationInfo info = conversations.get(i);
            conditionBlacked = false;
            if (info.getConversationType() == TimelineItem.ItemType.PRIVATE_CHAT) {
                conditionBlacked = AppUtils.isUserValid(info.getUserId());
            }
            // A row is dropped when it is a PRIVATE_CHAT for which AppUtils.isUserValid returns
            // true, or when it is a bot; every other row is kept in input order.
            if (!(conditionBlacked || info.bot)) {
                conversationList.add(info);
            }
        }
        return conversationList;
    }

    private void initItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row goes straight to addToBlacklist, with no confirmation step.
                ConversationInfo item = (ConversationInfo) parent.getItemAtPosition(position);
                addToBlacklist(item);
            }
        });
    }

    public void addToBlacklist(ConversationInfo item) {
        // The call is skipped when the fragment is not attached, since the dialog and toasts need
        // its activity.
        if (isAdded()) {
            // The rule names exactly one user id, the one from the tapped conversation.
            final Set<Long> idList = ImmutableSet.of(item.getUserId());
            LoadingDialogHelper.showDialog(getActivity());
            // The chosen user goes in the first id set with an empty second set, under the
            // visibility policy from the notify settings.
            AccessRule rule = new AccessRule(getNotifySettings().getLastActiveTimeVisibility(), idList, Collections.emptySet());
            RequestDispatcher.getInstance().buildAccessRequest(new MessageListener() {
                @Override
                public void onMessage(BaseMessage message) {
                    // The dialog is dismissed before the isAdded check, so it is closed even if
                    // the fragment was detached while waiting.
                    LoadingDialogHelper.dismissDialog();
                    if (!isAdded())
                        return;
                    // A result of 0 shows the add_success toast and finishes the host activity if
                    // it is not destroyed. A result of 5 shows the add_black_list_illegal_argument
                    // text, and any other result shows the message from ResponseErrors.
                    switch (message.getResult()) {
                        case 0: {
                            ToastUtil.showToast(getActivity(), getString(R.string.add_success));
                            Activity activity = getActivity();
                            if (activity != null && !ActivityUtils.isDestroyed(activity)) {
                                activity.finish();
                            }
                            break;
                        }
                        case 5:
                            ToastUtil.showToast(getActivity(), getString(R.string.add_black_list_illegal_argument));
                            break;
                        default:
                            ToastUtil.showToast(getActivity(), ResponseErrors.getErrorMessage(getActivity(), message));
                            break;
                    }
                }
            }, rule);
        }
    }

    /**
     * Caches a row's views so that a recycled convertView is not searched again with findViewById.
     */
    private static class ViewHolder {
        TextView titleText;
        TextView ownerText;
        TextView messageText;
        TextView timeText;
        ActivityNumberTextView newMessageNumber;
        ImageView sendStatusIcon;
        ImageView muteIcon;
        CustomRoundImage portrait;
        RelativeLayout contentLayout;
        ImageView titleFlag;
        TextView atText;
        ImageView certificationIcon;
        View topMargin;
    }

    private Drawable getStatusIcon(ConversationInfo conversation) {
        boolean isEncrypted = conversation.securedChat;
        boolean isRobot = conversation.bot;

        boolean isArchived = conversation.getConversationType() == TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE;
        boolean isGroup = conversation.getConversationType() == TimelineItem.ItemType.GROUP_CHAT;

        // The checks are ordered: the group icon comes first, archived stranger chats get none,
        // then bot, then secured. So a secured bot chat shows the robot icon, and a plain chat
        // gets null.
        if (isGroup) {
            return ViewMediaUtils.loadDrawable(R.drawable.ml_item_group_icon);
        }

        if (isArchived) {
            return null;
        }

        if (isRobot) {
            return ViewMediaUtils.loadDrawable(R.drawable.ml_chatting_robot);
        }

        if (isEncrypted) {
            return ViewMediaUtils.loadDrawable(R.drawable.ml_chatting_safe);
        }

        return null;
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, so changes must be followed by
     * notifyDataSetChanged.
     */
    private class ConversationAdapter extends BaseAdapter {
        private List<ConversationInfo> data;
        private LayoutInflater inflater;
        private Context context;

        public ConversationAdapter(Context context, List<ConversationInfo> data) {
            this.context = context;
            this.data = data;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row's id changes whenever the list does.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            ConversationInfo info = data.get(position);
            // A new row is inflated and its views cached only when there is no recycled view;
            // otherwise the holder comes from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_chat, null);
                holder = new ViewHolder();
                holder.contentLayout = convertView.findViewById(R.id.rlContent);
                holder.portrait = convertView.findViewById(R.id.ivPortrait);
                holder.titleText = convertView.findViewById(R.id.tvGroupTitle);
                holder.ownerText = convertView.findViewById(R.id.tvGroupMessageOwner);
                holder.messageText = convertView.findViewById(R.id.tvGroupMessage);
                holder.newMessageNumber = convertView.findViewById(R.id.tvNewMessageNumber);
                holder.muteIcon = convertView.findViewById(R.id.ivMute);
                holder.timeText = convertView.findViewById(R.id.timeText);
                holder.sendStatusIcon = convertView.findViewById(R.id.my_send_message_status);
                holder.atText = convertView.findViewById(R.id.atNewMessage);
                holder.topMargin = convertView.findViewById(R.id.topMargin);
                holder.titleFlag = convertView.findViewById(R.id.ivTitleLeftFlag);
                holder.certificationIcon = convertView.findViewById(R.id.ivCertification);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            boolean isMuted = info.enableNotification;
            // The mute icon is hidden when enableNotification is true and shown when it is false;
            // INVISIBLE keeps its layout space.
            holder.muteIcon.setVisibility(isMuted ? View.INVISIBLE : View.VISIBLE);
            // A last-message time of -1 hides the time text instead of formatting it.
            if (info.getLastMessageSetTime() == -1) {
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setText(TimeFormatUtil.formatRelativeTime(context.getResources(), info.getLastMessageSetTime()));
                holder.timeText.setVisibility(View.VISIBLE);
            }
            bindStatusIcon(holder, info);
            bindAvatar(info, holder);
            bindTitles(info, holder);

            // Only the first row shows the top margin view.
            ViewMediaUtils.setViewsVisible(position == 0, holder.topMargin);

            CertificationInfo certificationInfo = ConversationSyncManager.getInstance().loadConversation(info.getUserId());
            // Both branches set the badge visibility and the title's max width, 110 dp with a
            // certification type and 180 dp without, because a recycled row may carry the previous
            // row's values.
            if (certificationInfo != null && certificationInfo.hasCertType()) {
                holder.certificationIcon.setVisibility(View.VISIBLE);
                int certificationIcon = CertificationIcons.getCertificateIcon(certificationInfo.getDetail().getIcon());
                holder.certificationIcon.setImageResource(certificationIcon);
                holder.titleText.setMaxWidth(ViewMediaUtils.dpToPx(110.0F));
            } else {
                holder.titleText.setMaxWidth(ViewMediaUtils.dpToPx(180.0F));
                holder.certificationIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        private void bindStatusIcon(ViewHolder holder, ConversationInfo info) {
            Drawable drawable = getStatusIcon(info);
            boolean visible = drawable != null;
            ViewMediaUtils.setViewsVisible(visible, holder.titleFlag);
            if (visible) {
                holder.titleFlag.setImageDrawable(drawable);
            }
        }

        private void bindSendStatus(ViewHolder viewHolder, ConversationInfo info) {
            String content = info.getLastMessageContent();
            // When the last message contains the draft string, the send status is hidden;
            // otherwise the icon shows only for outgoing messages with a non-null status.
            boolean draftText = content != null && content.contains(context.getResources().getString(R.string.draft));
            if (draftText) {
                viewHolder.sendStatusIcon.setVisibility(View.GONE);
            } else if (info.getLastMessageStatus() != null && ChatMessage.MessageDirection.OUT == info.getMessageDirection()) {
                ChatStatusIconHelper.setStatusIcon(info.getLastMessageStatus(), viewHolder.sendStatusIcon);
                viewHolder.sendStatusIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sendStatusIcon.setVisibility(View.GONE);
            }
        }

        public void bindContent(ViewHolder holder, ConversationInfo info) {
            String content = info.getLastMessageContent();
            if (content == null) {
                content = "";
            }

            // Non-system messages get a single leading space, whichever way the send icon is set.
            if (info.getMessageType() != MessageContent.ContentType.SYSTEM) {
                if (holder.sendStatusIcon.getVisibility() == View.VISIBLE) {
                    content = " " + content;
                } else {
                    content = " " + content;
                }
            }
            // Highlighted content is turned from HTML into plain text before it is shown.
            if (AppUtils.isHighlightFont(content)) {
                content = Html.fromHtml(content).toString();
            }
            if (!StringUtils.isEmpty(content) && content.contains("%EXTENDED_EMOTION%")) {
                holder.messageText.setText(content.replace("%EXTENDED_EMOTION%", ""));
            }
            holder.messageText.setText(content);
            // One EditText is created lazily and reused for every row as a buffer for building
            // spanned text; it is not added to any layout here.
            if (inputText == null) {
                inputText = new EditText(holder.messageText.getContext());
            }

            // Draft content has characters 0 to 5 colored follow_red, so it must be at least five
            // characters long.
            if (content.contains(context.getResources().getString(R.string.draft))) {
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                @ColorInt int color = ContextCompat.getColor(context, R.color.follow_red);
                builder.setSpan(new ForegroundColorSpan(color), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                inputText.setText(builder);
            } else {
                // Other content gets a trailing space and a spannable buffer, so emoji spans can
                // be applied next.
                inputText.setText(content + " ", TextView.BufferType.SPANNABLE);
            }
            // This only turns the @ marker on; bindTitles hides it before calling here, which
            // resets recycled rows.
            if (info.isNewAtMessage()) {
                holder.atText.setVisibility(View.VISIBLE);
            }
            // Emoji spans are applied in the buffer, and its editable text becomes the final
            // message text, replacing the earlier setText calls.
            CharacterUtil.applyEmojiSpans(inputText, false);
            holder.messageText.setText(inputText.getEditableText());
        }

        public void setData(List<ConversationInfo> data) {
            this.data = data;
        }

        private EditText inputText;

        private void bindAvatar(ConversationInfo info, ViewHolder holder) {
            String imageUrl = null;

            if (info != null) {
                // The room logo is turned into an avatar URL and passed to the portrait together
                // with the room name; a null info leaves the portrait untouched.
                imageUrl = AvatarUrls.getAvatarUrl(info.getRoomLogo());

                holder.portrait.loadUrlWithName(imageUrl, info.getRoomName());
            }
        }

        private void bindTitles(ConversationInfo sessionListInfo, ViewHolder holder) {
            // Any exception while binding the text parts is caught and logged through
            // UploadManager with its stack trace, so getView still returns the row.
            try {
                holder.atText.setVisibility(View.GONE);
                AvatarLoader.setEmojiText(sessionListInfo.getRoomName(), holder.titleText);
                AvatarLoader.setEmojiText(sessionListInfo.getLastMessageOwner(), holder.ownerText);
                bindContent(holder, sessionListInfo);
                bindSendStatus(holder, sessionListInfo);
            } catch (Exception e) {
                UploadManager.getInstance().storeLog("MessageHomeListAdapter" + CacheUtils.ExceptionUtils.getStackTraceString(e));
            }
        }

    }

}
