/*
 * Lists the user's chats, leaving out bot conversations, and asks to blacklist the user behind a
 * tapped chat. loadConversations reads the chat list on an io thread and maps each Conversation to
 * a ConversationInfo. On the main thread it filters the result into the conversations field and
 * gives that list to the adapter. A tap opens a confirm dialog. Confirming sends one blacklist
 * update carrying that row's user id: success shows a toast, opens MyBlacklistActivity and
 * finishes the host activity, and failure shows the error text. The inner adapter draws each row
 * like a chat list entry, with portrait, badges, time, send status and message preview.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.UploadManager;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.core.logic.api.data.response.policy.PolicyEnums;
import com.lanvevo.f.o.a.b.b.b.entity.UserSelection;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.corefeatures.model.chat.conversation.Conversation;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.dialog.CommonDialog;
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
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class AddConversationIntoBlacklistFragment extends Fragment {
    private View rootView;
    private ConversationAdapter conversationAdapter;
    private XListView conversationList;
    /**
     * Rows the adapter shows; collectConversations clears and refills this list, and setData
     * points the adapter at it.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();
    private EmptyView emptyView;

    public static AddConversationIntoBlacklistFragment newInstance() {
        return new AddConversationIntoBlacklistFragment();
    }

    public List<ConversationInfo> getConversations() {
        return conversations;
    }


    /**
     * Root view follows menu visibility, GONE when hidden; nothing but the super call happens
     * before a view exists.
     */
    @Override
    public void setMenuVisibility(boolean isVisible) {
        super.setMenuVisibility(isVisible);
        if (getView() != null) {
            getView().setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_black_member_session, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initViews();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadConversations();
    }

    /**
     * The loading dialog opened here is dismissed first in every response, whether it succeeds or
     * fails. On success the blacklist screen opens with a slide transition and the host activity
     * is finished.
     */
    private void addToBlacklist(Set<Long> ids) {
        // Pairs the chosen ids with the ADD_INTO_BLACKLIST policy state for the request.
        final UserSelection userSelection = new UserSelection(ids, PolicyEnums.PolicyState.ADD_INTO_BLACKLIST);
        LoadingDialogHelper.showDialog(getContext());
        MessageListener messageHandler = new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                LoadingDialogHelper.dismissDialog();
                if (message.isSuccess()) {
                    ToastUtil.showToast(getActivity(), getString(R.string.blacklist_join_success_prompt));
                    getActivity().startActivity(new Intent(getActivity(), MyBlacklistActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    getActivity().finish();
                } else {
                    ToastUtil.showToast(getActivity(), ResponseErrors.getErrorMessage(getActivity(), message));
                }
            }
        };
        RequestDispatcher.getInstance().sendBlacklistUpdate(messageHandler, userSelection);
    }


    private void bindItemClick() {
        conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // Each tap builds a one-element id set from the row's user id; nothing is sent
                // unless the dialog's confirm button is pressed.
                ConversationInfo conversationInfo = (ConversationInfo) parent.getItemAtPosition(position);
                final Set<Long> ids = ImmutableSet.of(conversationInfo.getUserId());

                CommonDialog commonDialog = new CommonDialog(getContext());
                // Colour value 0 is fully transparent, so the window adds no background of its own
                // behind the dialog content.
                commonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                commonDialog.setTitle(getString(R.string.title_add_to_blacklist));
                commonDialog.setContent(getString(R.string.content_add_to_blacklist));
                commonDialog.setConfirmButton(getString(R.string.ok), (CommonDialog.ConfirmListener) s -> {
                    addToBlacklist(ids);
                });
                commonDialog.setCancelButton(getString(R.string.cancel), (CommonDialog.CancelListener) dialog -> dialog.dismiss());
                commonDialog.show();
            }
        });
    }

    /**
     * The empty view shows while the adapter is missing or has zero rows.
     */
    private void updateEmptyView() {
        if (conversationAdapter == null || conversationAdapter.getCount() == 0) {
            emptyView.setShowEmpty(true);
        } else {
            emptyView.setShowEmpty(false);
        }
    }

    /**
     * Emits one list and completes; subscribeOn(io) moves the getChatList call off the calling
     * thread.
     */
    private Observable<List<Conversation>> createConversationObservable() {
        return Observable.create((Observable.OnSubscribe<List<Conversation>>) subscriber -> {
            subscriber.onNext(ChatTypeFacade.getInstance().getChatList());
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io());
    }

    private void loadConversations() {
        // Guava's Lists.transform returns a lazy view, so each ConversationInfo is built when it
        // is read. Here that happens on the main thread inside collectConversations, not on the io
        // thread.
        Observable<List<ConversationInfo>> dataObservable = createConversationObservable().map(new Func1<List<Conversation>, List<ConversationInfo>>() {
            @Override
            public List<ConversationInfo> call(List<Conversation> conversations) {
                return Lists.transform(conversations, new Function<Conversation, ConversationInfo>() {
                    @Override
                    public ConversationInfo apply(Conversation conversation) {
                        return toConversationInfo(conversation);
                    }

                    public ConversationInfo toConversationInfo(Conversation conversation) {
                        return new ConversationInfo(conversation);
                    }
                });
            }
        });

        // Results are observed on the main thread because the adapter, the list and the empty view
        // are touched there.
        dataObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ConversationInfo>>() {
            @Override
            public void call(List<ConversationInfo> conversationInfos) {
                collectConversations(conversationInfos);
                conversationAdapter.setData(conversations);
                conversationAdapter.notifyDataSetChanged();
                updateEmptyView();
            }
        });
    }

    /**
     * Replaces the list's rows, so a second load does not add the same conversations again.
     */
    private void collectConversations(List<ConversationInfo> conversationInfos) {
        conversations.clear();
        if (conversationInfos != null) {
            for (int i = 0; i < conversationInfos.size(); i++) {
                ConversationInfo conversationInfo = conversationInfos.get(i);
                // Bot conversations are dropped; for example, three chats where one is a bot give
                // two rows. Copying into conversations also turns the lazy view into concrete
                // objects.
                if (!conversationInfo.bot)
                    conversations.add(conversationInfo);
            }
        }
    }

    /**
     * Pull-to-load and pull-to-refresh are both turned off, so the XListView only lists rows. The
     * adapter is built over the conversations field itself.
     */
    private void initViews() {
        conversationList = (XListView) rootView.findViewById(R.id.lvSessionList);
        conversationAdapter = new ConversationAdapter(getActivity(), conversations);
        conversationList.setAdapter(conversationAdapter);
        conversationList.setDividerHeight(0);
        conversationList.setPullLoadEnable(false);
        conversationList.setPullRefreshEnable(false);
        conversationList.stopRefresh();
        emptyView = (EmptyView) rootView.findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        bindItemClick();
    }

    /**
     * Row adapter over a ConversationInfo list; getItemId returns the position, and row views are
     * reused through a ViewHolder kept in the view tag.
     */
    private class ConversationAdapter extends BaseAdapter {
        private class ViewHolder {
            RelativeLayout rootLayout;
            CustomRoundImage portrait;          //头像
            ActivityNumberTextView unreadCount; //未读消息数
            TextView title;                     //会话名称
            TextView messageOwner;
            TextView message;                   //最新消息文本
            ImageView muteIcon;                 //免打扰图标标识
            TextView time;                      //时间
            ImageView sendStatus;               //发信息的状态图标
            TextView atFlag;
            View topMargin;                     //顶部间隔
            ImageView titleLeftFlag;            //最左侧标头图标
            ImageView certification;            //认证图标
        }

        /**
         * A single off-screen EditText, made on first use and shared by all rows, used as a
         * scratch buffer for emoji spans before its text is copied into a row.
         */
        private EditText hiddenEditText;
        private Context context;
        private LayoutInflater inflater;
        private List<ConversationInfo> items;

        public ConversationAdapter(Context context, List<ConversationInfo> items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ConversationInfo item = items.get(i);
            ViewHolder holder = null;
            // A fresh row is inflated and its child views are cached in a ViewHolder tag; recycled
            // rows read the tag instead of looking the views up again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_chat, null);
                holder = new ViewHolder();
                holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
                holder.portrait = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
                holder.title = (TextView) convertView.findViewById(R.id.tvGroupTitle);
                holder.messageOwner = (TextView) convertView.findViewById(R.id.tvGroupMessageOwner);
                holder.message = (TextView) convertView.findViewById(R.id.tvGroupMessage);
                holder.unreadCount = (ActivityNumberTextView) convertView.findViewById(R.id.tvNewMessageNumber);
                holder.muteIcon = (ImageView) convertView.findViewById(R.id.ivMute);
                holder.time = (TextView) convertView.findViewById(R.id.timeText);
                holder.sendStatus = (ImageView) convertView.findViewById(R.id.my_send_message_status);
                holder.atFlag = (TextView) convertView.findViewById(R.id.atNewMessage);
                holder.topMargin = convertView.findViewById(R.id.topMargin);
                holder.titleLeftFlag = (ImageView) convertView.findViewById(R.id.ivTitleLeftFlag);
                holder.certification = (ImageView) convertView.findViewById(R.id.ivCertification);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The mute icon shows when notifications are off. INVISIBLE, rather than GONE, keeps
            // its space in the layout.
            boolean isRemind = item.enableNotification;
            holder.muteIcon.setVisibility(isRemind ? View.INVISIBLE : View.VISIBLE);
            // A last-message time of -1 hides the time text; any other value is formatted as
            // relative time.
            if (item.getLastMessageSetTime() == -1) {
                holder.time.setVisibility(View.GONE);
            } else {
                holder.time.setText(TimeFormatUtil.formatRelativeTime(context.getResources(), item.getLastMessageSetTime()));
                holder.time.setVisibility(View.VISIBLE);
            }
            bindStatusIcon(holder, item);
            bindPortrait(item, holder);
            bindGroupInfo(item, holder);
            // Only the row at position 0 shows the top spacer.
            ViewMediaUtils.setViewsVisible(i == 0, new View[]{holder.topMargin});
            // Certified users get a type-specific badge, and the title's max width drops from 180
            // dp to 110 dp to leave room for it.
            CertificationInfo certificationInfo = ConversationSyncManager.getInstance().loadConversation(item.getUserId());
            if (certificationInfo != null && certificationInfo.isCertified()) {
                holder.certification.setVisibility(View.VISIBLE);
                int res = CertificationIcons.getIconRes(certificationInfo.getCertType());
                holder.certification.setImageResource(res);
                holder.title.setMaxWidth(ViewMediaUtils.dpToPx(110.0F));
            } else {
                holder.title.setMaxWidth(ViewMediaUtils.dpToPx(180.0F));
                holder.certification.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * A null icon from getConversationIcon hides the flag image; otherwise the image is shown
         * and set.
         */
        private void bindStatusIcon(ViewHolder holder, ConversationInfo item) {
            Drawable icon = getConversationIcon(item);
            boolean visible = icon != null;
            ViewMediaUtils.setViewsVisible(visible, new View[]{holder.titleLeftFlag});
            if (visible) {
                holder.titleLeftFlag.setImageDrawable(icon);
            }
        }


        /**
         * Builds the preview: null content becomes empty, non-system messages get a leading space,
         * and text flagged as highlighted is flattened from HTML to plain text. Text without the
         * extended-emotion marker, including empty text, goes through the shared EditText so emoji
         * spans are applied. Text with the marker only has the marker removed.
         */
        public void bindMessageText(ViewHolder holder, ConversationInfo item) {
            String messageText = item.getLastMessageContent();
            if (messageText == null) {
                messageText = "";
            }
            // 如果不是系统消息
            if (item.getMessageType() != MessageContent.ContentType.SYSTEM) {
                if (holder.sendStatus.getVisibility() == View.VISIBLE) {
                    messageText = " " + messageText;
                } else {
                    messageText = " " + messageText;
                }
            }
            if (AppUtils.isHighlightFont(messageText)) {
                //如果messageText包含Html内容
                messageText = Html.fromHtml(messageText).toString();
            }
            if (StringUtils.isEmpty((CharSequence) messageText) || !messageText.contains("%EXTENDED_EMOTION%")) {
                if (hiddenEditText == null) {
                    hiddenEditText = new EditText(holder.message.getContext());
                }
                SpannableStringBuilder builder;
                // Previews containing the draft string get red colour on their first five
                // characters. Other text gets a trailing space and is kept spannable for the emoji
                // pass.
                if (messageText.contains(context.getResources().getString(R.string.draft))) {
                    //设置草稿红色
                    builder = new SpannableStringBuilder(messageText);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context,
                            R.color.follow_red));
                    builder.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    hiddenEditText.setText(builder);
                } else {
                    hiddenEditText.setText(messageText + " ", TextView.BufferType.SPANNABLE);
                }
                // This branch only ever turns the @ flag on; bindGroupInfo hides it first for
                // every row, so a recycled row does not keep an old flag.
                if (item.isNewAtMessage()) {
                    //显示@新消息标识
                    holder.atFlag.setVisibility(View.VISIBLE);
                }
                CharacterUtil.applyEmojiSpans(hiddenEditText, false);
                holder.message.setText(hiddenEditText.getEditableText());
            } else {
                holder.message.setText(messageText.replace("%EXTENDED_EMOTION%", ""));
            }
        }

        /**
         * Replaces the list reference only; the caller must call notifyDataSetChanged afterwards.
         */
        public void setData(List<ConversationInfo> items) {
            this.items = items;
        }


        /**
         * The avatar URL is built from the room logo, and the room name is passed along to the
         * portrait view; a null item leaves the portrait untouched.
         */
        private void bindPortrait(ConversationInfo item, ViewHolder holder) {
            if (item != null) {
                String portraitUrl = AvatarUrls.getAvatarUrl(item.getRoomLogo());
                holder.portrait.loadUrlWithName(portraitUrl, item.getRoomName());
            }
        }

        /**
         * Draft previews never show a send status. Otherwise the status icon shows only for
         * outgoing messages that have a status.
         */
        private void bindSendStatus(ViewHolder holder, ConversationInfo item) {
            String lastContent = item.getLastMessageContent();
            if (lastContent != null && lastContent.contains(context.getResources().getString(R.string.draft))) {
                holder.sendStatus.setVisibility(View.GONE);
            } else if (item.getLastMessageStatus() != null && ChatMessage.MessageDirection.OUT == item.getMessageDirection()) {
                ChatStatusIconHelper.setStatusIcon(item.getLastMessageStatus(), holder.sendStatus);
                holder.sendStatus.setVisibility(View.VISIBLE);
            } else {
                holder.sendStatus.setVisibility(View.GONE);
            }
        }

        /**
         * Any exception while binding the title, owner, preview or send status is caught and
         * written to the upload log with its stack trace, so the remaining binding steps for that
         * row are skipped instead of failing getView.
         */
        private void bindGroupInfo(ConversationInfo item, ViewHolder holder) {
            try {
                holder.atFlag.setVisibility(View.GONE);
                AvatarLoader.setEmojiText(item.getRoomName(), holder.title);
                AvatarLoader.setEmojiText(item.getLastMessageOwner(), holder.messageOwner);
                bindMessageText(holder, item);
                bindSendStatus(holder, item);
            } catch (Exception e) {
                UploadManager.getInstance().storeLog("MessageHomeListAdapter" + CacheUtils.ExceptionUtils.getStackTrace(e));
            }
        }
    }

    /**
     * Picks the badge left of the title: groups always get the group icon and stranger archives
     * get none. Other chats get the bot icon first, then the secure-chat icon. Everything else
     * returns null, which hides the badge.
     */
    private Drawable getConversationIcon(ConversationInfo conversationInfo) {
        boolean isSecrectChat = conversationInfo.securedChat;
        boolean isBot = conversationInfo.bot;
        boolean isStranger = (conversationInfo.getConversationType() == TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE);
        boolean isGroup = conversationInfo.getConversationType() == TimelineItem.ItemType.GROUP_CHAT;
        Drawable drawable = null;
        if (isGroup) {
            drawable = ViewMediaUtils.loadDrawable(R.drawable.ml_item_group_icon);
        } else {
            //机器人标识优先
            if (!isStranger) {
                if (isBot) {
                    drawable = ViewMediaUtils.loadDrawable(R.drawable.ml_chatting_robot);
                } else if (isSecrectChat) {
                    drawable = ViewMediaUtils.loadDrawable(R.drawable.ml_chatting_safe);
                }
            }
        }
        return drawable;
    }
}
