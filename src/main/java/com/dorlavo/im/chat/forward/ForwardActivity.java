/*
 * Lets the user pick where to forward one or more chat messages (a recent conversation, a contact,
 * a group or a secured chat), confirms the choice in a dialog, then opens the target chat screen.
 * setForwardMessage reads the intent and loads the payload: a single source message looked up by
 * its key on a ChatCacheManager task, or a batch list taken from TimedCache. Each onSelected*
 * callback uses one of four paths: link mode or file mode (MessageForwarder prepares the payload),
 * a batch list, or a single message it builds itself. Every path except the two MessageForwarder
 * modes leaves its result in TimedCache under "FORWARD_MESSAGES" before finishing this screen. Two
 * pages share a ViewPager: a conversation list filtered by content type and a contact list with a
 * letter side bar.
 */
package com.dorlavo.im.chat.forward;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.account.GeneralAccount;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem.ItemType;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.ReferenceMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.GroupContactAdapter;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.ShareData;
import com.dorlavo.im.chat.chatfile.FileTabLayout;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.popmenu.ForwardContactPopup;
import com.dorlavo.im.components.popmenu.ForwardMessagePopup;
import com.dorlavo.im.contact.ContactSorter;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.group.share.MyGroupForwardMessageActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.message.ConversationListAdapter;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.MessageForwarder;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.widget.AutoResetHorizontalScrollView;
import com.dorlavo.im.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ForwardActivity extends ShanLiaoActivityWithBack implements FileTabLayout.TabChangeListener, ForwardSelectListener {

    /**
     * Recent contacts wrapped as GroupMember and sorted by ContactSorter; rebuilt by loadContacts
     * and handed to the contact search popup.
     */
    protected final List<GroupMember> recentItems = new ArrayList<>();
    protected final List<ContactGroup> contactItems = new ArrayList<>();

    protected ConversationListAdapter messageAdapter;
    private GroupContactAdapter contactsAdapter;
    protected ChatType roomType;
    /**
     * Built from the forwarded message key, user id and group id, and passed to
     * GroupContactAdapter when the contacts page is built.
     */
    protected ShareData forwardData;
    /**
     * Source message for a single forward from a private chat; filled by the background task in
     * setForwardMessage when a user id was supplied.
     */
    private PrivateChatMessage friendInfo;
    /**
     * Source message for a single forward from a group; filled when no user id was supplied, so at
     * most one of this and friendInfo is set.
     */
    private GroupChatSession groupInfo;

    /**
     * Request code for MyGroupForwardMessageActivity; onActivityResult handles only results
     * carrying this code.
     */
    public static final int CHOOSE_GROUP_REQUEST = 2222;

    /**
     * Extra keys read back from the group chooser's result intent in getResult.
     */
    public static final String PARAMS_NAME = "params_name";
    public static final String PARAMS_ICON_URL = "params_icon_url";
    public static final String PARAMS_GROUP_ID = "params_group_id";
    public static final String PARAMS_MODE = "params_mode";

    /**
     * Both default to -1 when the intent lacks them; userId == -1 is what routes the source lookup
     * to the group query.
     */
    private long userId;
    private long groupId;
    private ContactAccount selfContact;

    private SideBar sideBar;
    private TextView dialogTextView, sessionTab, contactsTab;
    private ForwardMessagePopup popMenu;
    private ForwardContactPopup contactPopMenu;
    /**
     * Adapter position for the letter last touched on the side bar; scrollToSelection treats -1 as
     * nothing to scroll to and -2 as the top of the list.
     */
    private int selectedPosition;
    /**
     * When either link or file mode is set, no source message is loaded and the confirm handlers
     * delegate to MessageForwarder before any other branch.
     */
    private boolean showChatLink = false;
    private boolean showChatFile = false;
    /**
     * Batch payload from TimedCache; when non-empty it takes priority over the single-message path
     * in every confirm handler.
     */
    private List<ChatMessage> forwardMessages = new ArrayList<>();
    /**
     * Intent flag that on its own marks the forward as sound-only, which hides secured chats from
     * the conversation list.
     */
    private boolean containsSound = false;
    private XListView listView;
    private View contactsView;
    private List<String> tabTitles = new ArrayList<>();
    private List<View> tabPages = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Current ViewPager page; startSearch uses 0 for the conversation popup and any other value
     * for the contact popup.
     */
    public int index;
    private ListView friendsListView;
    /**
     * Cleared while the contacts page is shown, so supportSlideBack only allows the back swipe on
     * the first page.
     */
    private boolean slideBackEnabled = true;

    @Override
    protected boolean isSearchShown() {
        return false;
    }

    @Override
    protected void onSearchClick(View view) {
        startSearch();
    }

    /**
     * Reads every forward option from the launching intent. The single source message is looked up
     * asynchronously, so friendInfo or groupInfo are filled some time after onCreate returns; the
     * confirm handlers read them only when the user confirms. An empty message key skips the
     * lookup and leaves both null.
     */
    public void setForwardMessage() {
        String forwardUuid = getIntent().getStringExtra("INTENT_KEY_FORWARD_MESSAGE_UUID");
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1);
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1);
        showChatLink = getIntent().getBooleanExtra("CHAT_LINK_SHOW", false);
        showChatFile = getIntent().getBooleanExtra("CHAT_FILE_SHOW", false);
        forwardData = new ShareData(forwardUuid, userId, groupId);
        roomType = (ChatType) getIntent().getSerializableExtra("ROOM_TYPE");
        containsSound = getIntent().getBooleanExtra("INTENT_KEY_FORWARD_CONTAINS_SOUND_MESSAGE", false);
        if (!showChatLink && !showChatFile) {
            ChatCacheManager.getInstance().runTask(new Cancelable() {
                @Override
                public void execute() {
                    if (!StringUtils.isEmpty(forwardUuid)) {
                        if (userId != -1) {
                            friendInfo = ChatMessageFacade.getInstance().findByKey(forwardUuid).orNull();
                        } else {
                            groupInfo = ChatFacade.getInstance().findChatByName(groupId, forwardUuid).orNull();
                        }
                    }
                }
            });
        }
        // A value that is not a List is ignored; the element type is not checked, so the caller
        // must store ChatMessage items under this key.
        Object object = TimedCache.getInstance().take("FORWARD_MESSAGES");
        if (object != null && object instanceof List<?>) {
            forwardMessages.addAll((List<ChatMessage>) object);
        }
    }

    /**
     * Both popups are created on first use and reused afterwards; each call reloads them with the
     * current conversations or contacts before showing them.
     */
    public void startSearch() {
        if (index == 0) {
            if (popMenu == null) {
                popMenu = new ForwardMessagePopup(this);
            }
            popMenu.setMessages(messageAdapter.getConversations());
            popMenu.show(rootLayout, navigationBarLayout);
        } else {
            if (contactPopMenu == null) {
                contactPopMenu = new ForwardContactPopup(this);
            }
            contactPopMenu.setContacts(recentItems, contactItems);
            contactPopMenu.show(rootLayout, navigationBarLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        viewPager = (ViewPager) findViewById(R.id.vp);
        sessionTab = (TextView) findViewById(R.id.tv_tab1);
        contactsTab = (TextView) findViewById(R.id.tv_tab2);
        TextView tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvSearch.setHint(R.string.search);
        findViewById(R.id.rlVirtualSearchRoot).setOnClickListener((v) -> startSearch());
        initTabTitles();
        // Order matters: setForwardMessage must run before initListView, whose filtering reads
        // containsSound and forwardMessages, and before initFriendsTab, whose adapter takes
        // forwardData. initViewPager comes last because its pages are built by initListView and
        // initFriendsTab.
        loadContacts();
        setForwardMessage();
        initListView();
        initFriendsTab();
        initViewPager();
    }

    private void initTabTitles() {
        tabTitles.add(getString(R.string.session));
        tabTitles.add(getString(R.string.contacts));
    }

    /**
     * A touched letter is mapped to its first adapter position, and any pending scroll is
     * cancelled before a new one is posted 50 ms later, so dragging across several letters scrolls
     * only for the last letter.
     */
    private void bindSideBar(TextView dialogTextView) {
        sideBar.setOnTouchingLetterChangedListener(s -> {
            selectedPosition = contactsAdapter.getPositionForSection(s.charAt(0));
            ThreadUtils.removeCallbacks(scrollToSelection);
            ThreadUtils.postDelayed(scrollToSelection, 50);

        });
        sideBar.setTextView(dialogTextView);
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.forward);
    }

    /**
     * Confirms forwarding to a one-to-one chat. For the MessageForwarder modes the second argument
     * is true here and false in onSelectedGroup. The batch path writes the cache on a background
     * task and posts navigation back to the main thread; the loading dialog it shows is closed in
     * onDestroy.
     */
    @Override
    public void onSelectedUser(final boolean isSecured, final long id, final String name, final String iconUrl) {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commonDialog.setTitle(getString(R.string.dialog_title_send_group));
        commonDialog.setMessage(getString(R.string.forward_confirm_label) + name);
        commonDialog.setPositiveButton(getString(R.string.forward), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                if (showChatLink) {
                    MessageForwarder.forwardPendingTexts(isSecured, true, id);
                    forwardToPersonalChat(id, name);
                } else if (showChatFile) {
                    MessageForwarder.forwardPendingItems(isSecured, true, id);
                    forwardToPersonalChat(id, name);
                } else if (!forwardMessages.isEmpty()) {
                    commonDialog.dismiss();
                    LoadingDialogHelper.showDialog(ForwardActivity.this);
                    ChatCacheManager.getInstance().runTask(new Cancelable() {
                        @Override
                        public void execute() {
                            TimedCache.getInstance().put("FORWARD_MESSAGES", forwardMessages);
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    forwardToPersonalChat(id, name);
                                }
                            });
                        }
                    });
                } else {
                    // Single forward: friendInfo is checked before groupInfo. An existing quote on
                    // the source is kept; otherwise a ReferenceMessage pointing at the source
                    // chat, subject and sender is attached. In this handler the third field is the
                    // GroupManager display name of the source chat.
                    ChatMessage chatMessage = null;
                    Optional<ReferenceMessage> optional = null;
                    if (friendInfo != null) {
                        chatMessage = MessageConverter.buildLocalFromChatMessage(friendInfo, id);
                        if (friendInfo.getQuote().isPresent())
                            optional = friendInfo.getQuote();
                        else {
                            ReferenceMessage reference = new ReferenceMessage(friendInfo.getChatId(), friendInfo.getSenderName(), GroupManager.getInstance().getDisplayName(friendInfo.getChatId()), friendInfo.getSubject(), friendInfo.getSender(), "", false);
                            optional = Optional.of(reference);
                        }
                    } else if (groupInfo != null) {
                        chatMessage = MessageConverter.buildLocalMessage(groupInfo);
                        if (groupInfo.getQuote().isPresent())
                            optional = groupInfo.getQuote();
                        else {
                            String groupName = RequestDispatcher.getInstance().getDisplayName(groupInfo.getChatId());
                            String nickName = groupInfo.getNickname().or("");
                            // isSet is true only for a non-empty nickname; a missing nickname
                            // becomes "" and gives false.
                            boolean isSet = !StringUtils.isEmpty(nickName);
                            ReferenceMessage message = new ReferenceMessage(groupInfo.getChatId(), groupName, groupName, groupInfo.getSubject(), groupInfo.getSender(), nickName, isSet);
                            optional = Optional.of(message);
                        }
                    }
                    // If neither source message has loaded yet, chatMessage stays null and
                    // confirming does nothing beyond the dialog's own behaviour.
                    if (chatMessage != null) {
                        chatMessage.setSecured(isSecured);
                        chatMessage.setDisplayText(NetUtils.stripHost(chatMessage.getAvatarPath(), chatMessage.getTitleText()));
                        chatMessage.setReference(optional);
                        List<ChatMessage> messages = new ArrayList<>();
                        messages.add(chatMessage);
                        // The one-element list goes into the same cache slot as a batch, so the
                        // target chat handles both alike.
                        TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
                        forwardToPersonalChat(id, name);
                    }
                }
            }
        });
        commonDialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) dialog -> dialog.dismiss());
        commonDialog.show();
    }

    /**
     * Forwarding to a group is allowed only when GroupUtils.canForwardMessage approves it;
     * otherwise no dialog appears. The groupId parameter shadows the field of the same name, so
     * every use below refers to the chosen target.
     */
    @Override
    public void onSelectedGroup(final boolean isSecured, final long groupId, final String name, final String iconUrl) {
        if (GroupUtils.canForwardMessage(this, groupId)) {
            final CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            commonDialog.setMessage(getString(R.string.forward_confirm_label) + name);
            commonDialog.setTitle(getString(R.string.dialog_title_send_group));
            commonDialog.setPositiveButton(getString(R.string.forward), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog dialog) {
                    if (showChatLink) {
                        MessageForwarder.forwardPendingTexts(isSecured, false, groupId);
                        forwardToGroupChat(groupId);
                    } else if (showChatFile) {
                        MessageForwarder.forwardPendingItems(isSecured, false, groupId);
                        forwardToGroupChat(groupId);
                    } else if (!forwardMessages.isEmpty()) {
                        commonDialog.dismiss();
                        LoadingDialogHelper.showDialog(ForwardActivity.this);
                        ChatCacheManager.getInstance().runTask(new Cancelable() {
                            @Override
                            public void execute() {
                                TimedCache.getInstance().put("FORWARD_MESSAGES", forwardMessages);
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        forwardToGroupChat(groupId);
                                    }
                                });
                            }
                        });
                    } else {
                        ChatMessage chatMessage = null;
                        Optional<ReferenceMessage> optional = null;
                        if (friendInfo != null) {
                            // Built with target -1, then turned into an outgoing group message
                            // below: item type, target group, the current user as sender, and a
                            // new random msgKey so each forward gets its own key.
                            chatMessage = MessageConverter.buildLocalFromChatMessage(friendInfo, -1);
                            if (friendInfo.getQuote().isPresent())
                                optional = friendInfo.getQuote();
                            else {
                                ReferenceMessage reference = new ReferenceMessage(friendInfo.getChatId(), friendInfo.getSenderName(), friendInfo.getSenderName(), friendInfo.getSubject(), friendInfo.getSender(), "", false);
                                optional = Optional.of(reference);
                            }
                        } else if (groupInfo != null) {
                            chatMessage = MessageConverter.buildLocalMessage(groupInfo);
                            if (groupInfo.getQuote().isPresent())
                                optional = groupInfo.getQuote();
                            else {
                                String groupName = RequestDispatcher.getInstance().getDisplayName(groupInfo.getChatId());
                                String nickName = groupInfo.getNickname().or("");
                                boolean isSet = !StringUtils.isEmpty(nickName);
                                ReferenceMessage message = new ReferenceMessage(groupInfo.getChatId(), groupName, groupName, groupInfo.getSubject(), groupInfo.getSender(), nickName, isSet);
                                optional = Optional.of(message);
                            }
                        }
                        if (chatMessage != null) {
                            chatMessage.setItemType(ChatItemType.MESSAGE_GROUP_TO);
                            chatMessage.setTargetId(groupId);
                            chatMessage.setSenderId(ChatHistoryStore.getInstance().getUserId());
                            chatMessage.setSenderId(ChatHistoryStore.getInstance().getUserId());
                            chatMessage.setSenderName(ChatHistoryStore.getInstance().getSelfNickname());
                            chatMessage.setReference(optional);
                            chatMessage.setSecured(isSecured);
                            chatMessage.setDisplayText(NetUtils.stripHost(chatMessage.getAvatarPath(), chatMessage.getTitleText()));
                            chatMessage.setMsgKey(UUID.randomUUID().toString());
                            List<ChatMessage> messages = new ArrayList<>();
                            messages.add(chatMessage);
                            TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
                            forwardToGroupChat(groupId);
                        }
                    }
                }
            });
            commonDialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) dialog -> dialog.dismiss());
            commonDialog.show();
        }
    }

    /**
     * Confirms forwarding to a secured chat identified by both a user id and a room id; the room
     * id becomes the message target, while navigation needs both.
     */
    @Override
    public void onSelectedSecured(final boolean isSecured, final long id, final long roomId, final String name, final String iconUrl) {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        commonDialog.setMessage(getString(R.string.forward_confirm_label) + name);
        commonDialog.setTitle(getString(R.string.dialog_title_send_group));
        commonDialog.setPositiveButton(getString(R.string.forward), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                if (showChatLink) {
                    MessageForwarder.forwardPendingTexts(isSecured, true, id);
                    forwardToSecuredChat(id, roomId, name);
                } else if (showChatFile) {
                    MessageForwarder.forwardPendingItems(isSecured, true, id);
                    forwardToSecuredChat(id, roomId, name);
                } else if (!forwardMessages.isEmpty()) {
                    commonDialog.dismiss();
                    // Sound messages are removed before caching, so a batch sent to a secured chat
                    // carries no SOUND items. If every item was sound, an empty list is cached and
                    // navigation still happens.
                    forwardMessages = removeSoundMessages(forwardMessages);
                    LoadingDialogHelper.showDialog(ForwardActivity.this);
                    ChatCacheManager.getInstance().runTask(new Cancelable() {
                        @Override
                        public void execute() {
                            TimedCache.getInstance().put("FORWARD_MESSAGES", forwardMessages);
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    forwardToSecuredChat(id, roomId, name);
                                }
                            });
                        }
                    });
                } else {
                    ChatMessage chatMessage = null;
                    Optional<ReferenceMessage> optional = null;
                    if (friendInfo != null) {
                        chatMessage = MessageConverter.buildLocalFromChatMessage(friendInfo, id);
                        if (friendInfo.getQuote().isPresent())
                            optional = friendInfo.getQuote();
                        else {
                            ReferenceMessage reference = new ReferenceMessage(friendInfo.getChatId(), friendInfo.getSenderName(), friendInfo.getSenderName(), friendInfo.getSubject(), friendInfo.getSender(), "", false);
                            optional = Optional.of(reference);
                        }
                    } else if (groupInfo != null) {
                        chatMessage = MessageConverter.buildLocalMessage(groupInfo);
                        if (groupInfo.getQuote().isPresent())
                            optional = groupInfo.getQuote();
                        else {
                            String groupName = RequestDispatcher.getInstance().getDisplayName(groupInfo.getChatId());
                            String nickName = groupInfo.getNickname().or("");
                            boolean isSet = !StringUtils.isEmpty(nickName);
                            ReferenceMessage message = new ReferenceMessage(groupInfo.getChatId(), groupName, groupName, groupInfo.getSubject(), groupInfo.getSender(), nickName, isSet);
                            optional = Optional.of(message);
                        }
                    }
                    if (chatMessage != null) {
                        chatMessage.setTargetId(roomId);
                        chatMessage.setSecured(isSecured);
                        chatMessage.setDisplayText(NetUtils.stripHost(chatMessage.getAvatarPath(), chatMessage.getTitleText()));
                        chatMessage.setReference(optional);
                        List<ChatMessage> messages = new ArrayList<>();
                        messages.add(chatMessage);
                        TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
                        forwardToSecuredChat(id, roomId, name);
                    }
                }
            }
        });
        commonDialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) dialog -> dialog.dismiss());
        commonDialog.show();
    }

    /**
     * Returns true when the intent flag says so, or when every batch item is SOUND. For example
     * [SOUND, TEXT] returns false at TEXT, and [SOUND, SOUND] returns true. An empty batch without
     * the flag returns false.
     */
    private boolean isSoundOnlyForward() {
        if (containsSound) {
            return true;
        }
        if (!forwardMessages.isEmpty()) {
            for (ChatMessage message : forwardMessages) {
                if (message.getStatusCode() != MessageContent.ContentType.SOUND) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns a new list and leaves the input as it is. Private chats matched by
     * isEncryptedPrivateChat are always dropped, and SECURED_PRIVATE_CHAT entries are also dropped
     * when the forward is sound-only, matching the sound filtering in onSelectedSecured.
     */
    private List<TimelineItem> filterChatList(List<TimelineItem> list) {
        List<TimelineItem> chatList = new ArrayList<>();
        boolean ignoreSecuredChat = isSoundOnlyForward();
        for (TimelineItem chat : list) {
            if (ignoreSecuredChat) {
                if (chat.getType() != ItemType.SECURED_PRIVATE_CHAT && !isEncryptedPrivateChat(chat)) {
                    chatList.add(chat);
                }
            } else {
                if (!isEncryptedPrivateChat(chat)) {
                    chatList.add(chat);
                }
            }
        }
        return chatList;
    }

    /**
     * The && short-circuits, so the PrivateRecord cast is reached only for PRIVATE_CHAT items.
     */
    private boolean isEncryptedPrivateChat(TimelineItem chat) {
        return chat.getType() == ItemType.PRIVATE_CHAT && AppUtils.isUserValid(((PrivateRecord) chat).getKind().time());
    }

    /**
     * Reads the conversation history and shows only the entries filterChatList keeps.
     */
    protected void loadSessionList() {
        List<TimelineItem> list = ChatTypeFacade.getInstance().getHistory();
        List<TimelineItem> chatList = filterChatList(list);
        messageAdapter.loadSessions(chatList);
    }

    /**
     * Keeps every item whose status code is not SOUND, in its original order, in a new list.
     */
    private List<ChatMessage> removeSoundMessages(List<ChatMessage> messages) {
        List<ChatMessage> filteredMessages = new ArrayList<>();
        for (ChatMessage message : messages) {
            if (message.getStatusCode() != MessageContent.ContentType.SOUND) {
                filteredMessages.add(message);
            }
        }
        return filteredMessages;
    }

    /**
     * Each navigation helper finishes this screen, closes any open instance of the target
     * activity, then starts a new one with FLAG_ACTIVITY_CLEAR_TOP. The payload must already be in
     * TimedCache before this call.
     */
    protected void forwardToSecuredChat(long userId, long roomId, String name) {
        finish();
        AppUtils.finishActivityByClass(SecuredChatActivity.class);
        Intent intent = new Intent(this, SecuredChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        intent.putExtra("INTENT_KEY_USER_NAME", name);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void forwardToGroupChat(long groupId) {
        finish();
        AppUtils.finishActivityByClass(GroupChatActivity.class);
        Intent intent = new Intent(this, GroupChatActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void forwardToPersonalChat(long userId, String name) {
        finish();
        AppUtils.finishActivityByClass(PersonalChatActivity.class);
        Intent intent = new Intent(this, PersonalChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_USER_NAME", name);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The intercept listener maps child index i to adapter position firstVisible + i and resets
     * every swiped row other than the touched one. Example: first visible 10, touched 12, so
     * children 0, 1, 3 and so on are scrolled back to the start. The cloud disk header is added
     * before the sessions load.
     */
    private void initListView() {
        listView = new XListView(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        messageAdapter = new ConversationListAdapter(this, true);
        listView.setAdapter(messageAdapter);
        listView.setPullRefreshEnable(false);
        listView.hideFooter();
        listView.setOnInterceptTouchEventListener(new XListView.InterceptTouchListener() {
            @Override
            public void onInterceptTouchEvent(int pos, View interceptView) {
                for (int index = 0; index < listView.getChildCount(); index++) {
                    if (pos != listView.getFirstVisiblePosition() + index) {
                        View childAt = listView.getChildAt(index);
                        if (childAt instanceof AutoResetHorizontalScrollView) {
                            ((AutoResetHorizontalScrollView) childAt).scrollToStart();
                        }
                    }
                }
            }
        });
        CloudDiskForwardHeader.addCloudDiskHeader(listView, this, this);
        loadSessionList();
    }

    /**
     * The page view and side bar are inflated only once, but the adapter is recreated on each
     * call. The adapter's section list feeds the side bar letters through setListener.
     */
    private void initFriendsTab() {
        if (contactsView == null) {
            contactsView = LayoutInflater.from(this).inflate(R.layout.layout_forward_friends, null);
            friendsListView = (ListView) contactsView.findViewById(R.id.lv_friends);
            friendsListView.setDivider(null);
            sideBar = (SideBar) contactsView.findViewById(R.id.sidebar_contacts);
            sideBar.setCanChangeData(true);
            dialogTextView = (TextView) contactsView.findViewById(R.id.tv_dialog);
            bindSideBar(dialogTextView);
        }
        contactsAdapter = new GroupContactAdapter(this, true, forwardData);
        contactsAdapter.setCallback(new GroupContactAdapter.ClickCallback() {
            @Override
            public void onMyGroupClick() {
                Intent intent = new Intent(ForwardActivity.this, MyGroupForwardMessageActivity.class);
                intent.putExtra("INTENT_KEY_GROUPTYPE", GroupType.NORMAL_GROUP.getValue());
                // Both buttons open the same chooser with a different GroupType; the pick comes
                // back through onActivityResult with CHOOSE_GROUP_REQUEST.
                gotoActivityForResult(intent, CHOOSE_GROUP_REQUEST);
            }

            @Override
            public void onMyChannelClick() {
                Intent intent = new Intent(ForwardActivity.this, MyGroupForwardMessageActivity.class);
                intent.putExtra("INTENT_KEY_GROUPTYPE", GroupType.CHANNEL_GROUP.getValue());
                gotoActivityForResult(intent, CHOOSE_GROUP_REQUEST);
            }
        });
        contactsAdapter.setListener((list) -> sideBar.setData(list));
        List<ContactAccount> listData = new ArrayList<>();
        listData.addAll(DataFacade.getInstance().getRecentItems());
        initSelfContact();
        contactsAdapter.setData(listData);
        friendsListView.setAdapter(contactsAdapter);
    }

    /**
     * Scheduled by bindSideBar. The header count is added because ListView positions include
     * header rows. Example: position 5 with one header selects row 6.
     */
    private Runnable scrollToSelection = () -> {
        if (friendsListView == null ||
                contactsAdapter == null ||
                selectedPosition == -1) {
            return;
        }

        if (selectedPosition != -2) {
            friendsListView.setSelection(selectedPosition + friendsListView.getHeaderViewsCount());
        } else {
            friendsListView.setSelection(0);
        }
    };

    /**
     * Builds a GeneralAccount for the current user from ChatHistoryStore, with the online state
     * fixed to UNKNOWN. The notify settings must be a NotifySettings instance or the cast throws.
     */
    private void initSelfContact() {
        selfContact = new GeneralAccount(
                ChatHistoryStore.getInstance().getUserId(),
                ChatHistoryStore.getInstance().getNickname(),
                new ContactInfo(
                        ChatHistoryStore.getInstance().getSelfNickname(), "", ""),
                ChatHistoryStore.getInstance().getSelfText(),
                -1,
                OnlineState.UNKNOWN,
                ChatHistoryStore.getInstance().getSettings(),
                true,
                ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isNotifyEnabled()
        );
    }

    /**
     * Clears and rebuilds recentItems in sorted order. It runs at creation and again on every
     * session update from ContactChangeListener.
     */
    protected void loadContacts() {
        List<ContactAccount> list = DataFacade.getInstance().getRecentItems();
        recentItems.clear();
        for (ContactAccount contact : list) {
            GroupMember member = new GroupMember(contact);
            recentItems.add(member);
        }
        new ContactSorter().sortContacts(recentItems);
        initSelfContact();
    }

    /**
     * Page order in tabPages must match the tab ids (tv_tab1 is page 0 and tv_tab2 is page 1) and
     * the order of tabTitles, since the tab labels come from the same adapter positions.
     */
    private void initViewPager() {
        tabPages.add(listView);
        tabPages.add(contactsView);
        View.OnClickListener listner = (view) -> {
            switch (view.getId()) {
                case R.id.tv_tab1:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.tv_tab2:
                    viewPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        };
        sessionTab.setOnClickListener(listner);
        contactsTab.setOnClickListener(listner);
        MyAdapter adapter = new MyAdapter(tabPages, tabTitles);
        sessionTab.setText(adapter.getPageTitle(0));
        contactsTab.setText(adapter.getPageTitle(1));
        sessionTab.setSelected(true);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // index redirects startSearch to the matching popup, and the back swipe is allowed
                // only on the conversation page.
                index = position;
                slideBackEnabled = position == 0;
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Both tabs are cleared first so exactly one stays selected; any position other than 1 falls
     * to the default case and selects the session tab.
     */
    private void updateTabSelection(int position) {
        sessionTab.setSelected(false);
        contactsTab.setSelected(false);
        switch (position) {
            case 0:
            default:
                sessionTab.setSelected(true);
                break;

            case 1:
                contactsTab.setSelected(true);
                break;
        }
    }

    /**
     * Closes the loading dialog shown by the batch paths, because those paths finish this activity
     * while it is still visible.
     */
    @Override
    protected void onDestroy() {
        LoadingDialogHelper.dismissDialog();
        super.onDestroy();
    }

    /**
     * Pages are fixed, already-built views. instantiateItem returns the view itself as the page
     * key, which is why isViewFromObject compares by identity.
     */
    public static class MyAdapter extends PagerAdapter {
        private List<View> pageViews;
        private List<String> pageTitles;

        public MyAdapter(List<View> pageViews, List<String> pageTitles) {
            this.pageViews = pageViews;
            this.pageTitles = pageTitles;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }

    @Override
    public void onTabChanged(int index) {
    }

    @Override
    public boolean supportSlideBack() {
        return slideBackEnabled;
    }

    //选择群组转发
    @Override
    protected void onActivityResult(final int request, final int result, final Intent data) {
        if (request == CHOOSE_GROUP_REQUEST && result == RESULT_OK) {
            getResult(data);
        }
    }

    /**
     * The mode extra becomes isSecured, and a missing group id falls back to 0. Re-entering
     * onSelectedGroup means a group picked in the chooser still goes through the permission check
     * and the confirm dialog.
     */
    public void getResult(Intent data) {
        if (data != null) {
            onSelectedGroup(data.getBooleanExtra(PARAMS_MODE, false), data.getLongExtra(PARAMS_GROUP_ID, 0L), data.getStringExtra(PARAMS_NAME), data.getStringExtra(PARAMS_ICON_URL));
        }
    }


    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new ContactChangeListener();
    }

    /**
     * Session updates may arrive off the main thread, so the rebuild is posted to the main thread.
     * An open contact popup is refreshed with the new recentItems.
     */
    private class ContactChangeListener extends AbstractSessionHandler {
        @Override
        public void onSessionUpdate(SyncCursor cursor) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    loadContacts();
                    if (contactPopMenu != null) {
                        contactPopMenu.setContacts(recentItems, contactItems);
                    }
                }
            });
        }
    }

}
