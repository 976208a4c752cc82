/*
 * Base screen for picking where to forward or share content. A ViewPager holds two pages: a list
 * of recent conversations and a contacts list with a letter side bar. Subclasses read their
 * extras, build the share data and carry out the send, through the abstract read, init, create and
 * sendTo methods. Choices from either page, from the cloud-disk header, or from the group picker
 * started for CHOOSE_GROUP_REQUEST all end in sendToUser, sendToGroup or sendToSecured. The search
 * bar opens a conversation search or a contact search, depending on which page is showing.
 */
package com.dorlavo.im.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.PrivateRecord;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.account.GeneralAccount;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.ContactInfo;
import com.alsara.corefeatures.model.settings.OnlineState;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.GroupContactAdapter;
import com.dorlavo.im.chat.ShareData;
import com.dorlavo.im.chat.chatfile.FileTabLayout;
import com.dorlavo.im.chat.forward.CloudDiskForwardHeader;
import com.dorlavo.im.chat.forward.ForwardSelectListener;
import com.dorlavo.im.components.popmenu.ShareContactPopup;
import com.dorlavo.im.components.popmenu.ShareMessagePopup;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.group.share.MyGroupForwardMessageActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.message.ConversationListAdapter;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoResetHorizontalScrollView;
import com.dorlavo.im.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareMessageToOther extends ShanLiaoActivityWithBack implements FileTabLayout.TabChangeListener, ForwardSelectListener {
    /**
     * Request code for MyGroupForwardMessageActivity. onActivityResult reads a RESULT_OK reply to
     * it through readPickedGroup.
     */
    public static final int CHOOSE_GROUP_REQUEST = 2222;
    /**
     * Extra keys that readPickedGroup reads from the group picker's result Intent.
     */
    public static final String PARAMS_MODE = "params_mode";
    public static final String PARAMS_GROUP_ID = "params_group_id";
    public static final String PARAMS_NAME = "params_name";
    public static final String PARAMS_ICON_URL = "params_icon_url";
    /**
     * Current pager page: 0 is conversations and 1 is contacts. Only onPageSelected changes it,
     * and startSearch uses it to choose a popup.
     */
    public int index;
    protected XListView messageListView;
    protected ConversationListAdapter contactAdapter;
    protected ChatMessage sessionAdapter;
    private FileTabLayout tabLayout;
    private TextView sessionTab;
    private TextView contactsTab;
    private ViewPager viewPager;

    private List<String> tabTitles = new ArrayList<>();
    private List<View> tabViews = new ArrayList<>();
    /**
     * Feeds supportSlideBack. Both onPageSelected and onTabChanged update it.
     */
    private boolean isSessionTab = true;

    private ContactAccount selfSession;
    private ShareMessagePopup searchMenu;

    protected ShareData shareDataSource;

    private View friendsView;
    protected ListView friendsListView;
    private SideBar sideBar;
    private TextView letterDialog;
    protected GroupContactAdapter friendsAdapter;

    /**
     * Both lists are handed to the contact search popup. shareGroups is rebuilt in loadSessionData
     * with the user's own account first.
     */
    protected final List<GroupMember> shareGroups = new ArrayList<>();
    protected final List<ContactGroup> shareUsers = new ArrayList<>();
    private ShareContactPopup groupSearchMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_other);
        tabLayout = findViewById(R.id.ftl_tabs);
        viewPager = findViewById(R.id.vp);
        sessionTab = findViewById(R.id.tv_tab1);
        contactsTab = findViewById(R.id.tv_tab2);
        TextView mVirtualSearchText = findViewById(R.id.tvSearch);
        mVirtualSearchText.setHint(R.string.search);
        findViewById(R.id.rlVirtualSearchRoot).setOnClickListener(v -> startSearch());
        // The order here matters. The session list view must exist before initPagers places it in
        // the pager. initDataSource runs before initFriendsView, which hands shareDataSource
        // to the contacts adapter. loadContacts needs the contactAdapter that initPagers creates.
        initTitles();
        readShareExtras();
        initListView();
        initDataSource();
        // The share data is built right after initDataSource.
        createShareData();
        initFriendsView();
        initPagers();
        loadContacts();
    }

    protected abstract void readShareExtras();

    protected abstract void initDataSource();

    protected abstract void createShareData();

    /**
     * Each selection callback drops the icon URL and passes the rest to the matching abstract send
     * method.
     */
    @Override
    public void onSelectedUser(boolean isFromSecuredTab, long userId, String displayName, String iconUrl) {
        sendToUser(isFromSecuredTab, userId, displayName);
    }

    @Override
    public void onSelectedGroup(boolean isFromSecuredTab, long groupId, String displayName, String iconUrl) {
        sendToGroup(isFromSecuredTab, groupId, displayName);
    }

    @Override
    public void onSelectedSecured(boolean isFromSecuredTab, long privateId, long groupId, String displayName, String iconUrl) {
        sendToSecured(isFromSecuredTab, privateId, groupId, displayName);
    }

    protected abstract void sendToSecured(boolean isFromSecuredTab, long privateId, long groupId, String displayName);

    protected abstract void sendToUser(boolean isFromSecuredTab, long userId, String displayName);

    protected abstract void sendToGroup(boolean isFromSecuredTab, long groupId, String displayName);

    /**
     * Builds the contacts page. Its adapter takes shareDataSource, which must already be set when
     * this runs.
     */
    protected void initFriendsView() {
        friendsView = LayoutInflater.from(this).inflate(R.layout.layout_forward_friends, null);
        friendsListView = friendsView.findViewById(R.id.lv_friends);
        friendsListView.setDivider(null);
        sideBar = friendsView.findViewById(R.id.sidebar_contacts);
        sideBar.setCanChangeData(true);
        letterDialog = friendsView.findViewById(R.id.tv_dialog);
        bindSideBar(letterDialog);
        friendsAdapter = new GroupContactAdapter(this, true, shareDataSource);
        // The contacts page lists the recent items from DataFacade.
        ImmutableList<ContactAccount> data = DataFacade.getInstance().getRecentItems();
        friendsAdapter.setCallback(new GroupContactAdapter.ClickCallback() {
            @Override
            public void onMyGroupClick() {
                // Both group entries open the same picker for a result and differ only in the
                // group type extra: normal groups here, channel groups below.
                Intent intent = new Intent(BaseShareMessageToOther.this, MyGroupForwardMessageActivity.class);
                intent.putExtra("INTENT_KEY_GROUPTYPE", GroupType.NORMAL_GROUP.getValue());
                gotoActivityForResult(intent, CHOOSE_GROUP_REQUEST);
            }

            @Override
            public void onMyChannelClick() {
                Intent intent = new Intent(BaseShareMessageToOther.this, MyGroupForwardMessageActivity.class);
                intent.putExtra("INTENT_KEY_GROUPTYPE", GroupType.CHANNEL_GROUP.getValue());
                gotoActivityForResult(intent, CHOOSE_GROUP_REQUEST);
            }
        });

        // The adapter reports its section letters to the side bar, so the side bar only shows
        // letters present in the data.
        friendsAdapter.setListener(sections -> sideBar.setData(sections));
        friendsAdapter.setData(data);
        friendsListView.setAdapter(friendsAdapter);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Leaves 42dp at the bottom of the contacts page.
        lp.bottomMargin = ViewMediaUtils.dpToPx(42);
        friendsView.setLayoutParams(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results are ignored.
        if (requestCode == CHOOSE_GROUP_REQUEST && resultCode == RESULT_OK) {
            readPickedGroup(data);
        }
    }

    public void readPickedGroup(Intent data) {
        // A null Intent does nothing. Missing extras fall back to false and 0 before the values
        // reach onSelectedGroup, and from there sendToGroup.
        if (data != null) {
            boolean isFromSecuredTab = data.getBooleanExtra(PARAMS_MODE, false);
            long groupId = data.getLongExtra(PARAMS_GROUP_ID, 0L);
            String displayName = data.getStringExtra(PARAMS_NAME);
            String iconUrl = data.getStringExtra(PARAMS_ICON_URL);
            onSelectedGroup(isFromSecuredTab, groupId, displayName, iconUrl);
        }
    }

    private void bindSideBar(final TextView letterDialog) {
        sideBar.setOnTouchingLetterChangedListener(letter -> {
            // The scroll is debounced: each letter change removes the pending runnable and posts
            // it again 50 ms later, so a fast drag across the side bar scrolls only once.
            selectedLetterPosition = friendsAdapter.getPositionForSection(letter.charAt(0));
            ThreadUtils.remove(scrollRunnable);
            ThreadUtils.postDelayed(scrollRunnable, 50);
        });
        sideBar.setTextView(letterDialog);
    }

    /**
     * Adapter position for the touched letter. The runnable treats -1 as "do not scroll" and -2 as
     * "go to the top".
     */
    private int selectedLetterPosition;

    private Runnable scrollRunnable = () -> {
        if (friendsListView != null && friendsAdapter != null && selectedLetterPosition != -1) {
            if (selectedLetterPosition != -2) {
                // The header count is added because the list's positions include header rows. For
                // example, position 5 with 1 header selects row 6.
                friendsListView.setSelection(selectedLetterPosition + friendsListView.getHeaderViewsCount());
            } else {
                // 滚动到最顶部
                friendsListView.setSelection(0);
            }
        }
    };

    /**
     * Builds the conversations page as an XListView with pull-to-refresh turned off and 44dp left
     * at the bottom.
     */
    protected void initListView() {
        messageListView = new XListView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.bottomMargin = ViewMediaUtils.dpToPx(44);
        messageListView.setLayoutParams(lp);
        messageListView.setDividerHeight(0);
        messageListView.setDivider(null);
        ConversationListAdapter listAdapter = new ConversationListAdapter(this, true);
        messageListView.setAdapter(listAdapter);
        messageListView.setPullRefreshEnable(false);
        messageListView.stopRefresh();

        messageListView.setOnInterceptTouchEventListener(new XListView.InterceptTouchListener() {
            @Override
            public void onInterceptTouchEvent(int touchPosition, View view) {
                // Resets every visible swipeable row except the touched one. For example, with
                // rows 10 to 14 on screen and row 12 touched, the children at indexes 0, 1, 3 and
                // 4 scroll back to their start.
                int count = messageListView.getChildCount();
                int first = messageListView.getFirstVisiblePosition();
                for (int i = 0; i < count; i++) {
                    int position = first + i;
                    if (touchPosition != position) {
                        if (messageListView.getChildAt(i) instanceof AutoResetHorizontalScrollView) {
                            ((AutoResetHorizontalScrollView) messageListView.getChildAt(i)).scrollToStart();
                        }
                    }
                }
            }
        });

        // Adds the cloud-disk header, with this activity as both the context and the selection
        // listener.
        CloudDiskForwardHeader.addCloudDiskHeader(messageListView, this, this);
    }

    protected void loadContacts() {
        // Needs contactAdapter, which loadSessionData creates during initPagers.
        List<TimelineItem> sessionList = ChatTypeFacade.getInstance().getHistory();
        sessionList = filterShareTargets(sessionList);
        contactAdapter.loadSessions(sessionList);
    }

    /**
     * Builds a new list and leaves the input unchanged. With isSecuredOnly returning false, the
     * else branch runs for every item and drops only the items that isEncryptedPrivateChat
     * matches.
     */
    protected List<TimelineItem> filterShareTargets(List<TimelineItem> list) {
        boolean isSecuredShareTarget = isSecuredOnly();
        List<TimelineItem> newList = new ArrayList<>();
        for (TimelineItem ci : list) {
            if (isSecuredShareTarget) {
                if (ci.getType() != TimelineItem.ItemType.SECURED_PRIVATE_CHAT && !isEncryptedPrivateChat(ci)) {
                    newList.add(ci);
                }
            } else {
                if (!isEncryptedPrivateChat(ci)) {
                    newList.add(ci);
                }
            }
        }
        return newList;
    }

    private boolean isEncryptedPrivateChat(TimelineItem ci) {
        // Only PRIVATE_CHAT items can match: for them the result is AppUtils.isUserValid on the
        // record's kind time. Every other type gives false.
        if (ci.getType() == TimelineItem.ItemType.PRIVATE_CHAT) {
            return AppUtils.isUserValid(((PrivateRecord) ci).getKind().time());
        }
        return false;
    }

    private boolean isSecuredOnly() {
        return false;
    }

    private void initTitles() {
        tabTitles.add(getString(R.string.session));
        tabTitles.add(getString(R.string.contacts));
    }

    private void initPagers() {
        setupViewPager();
        loadSessionData();
    }

    protected void loadSessionData() {
        // Replaces contactAdapter each time this runs.
        contactAdapter = new ConversationListAdapter(this, true);
        List<ContactAccount> groups = DataFacade.getInstance().getAllItems();
        // The list is cleared first so repeated calls do not leave duplicate entries.
        shareGroups.clear();
        for (ContactAccount item : groups) {
            GroupMember member = new GroupMember(item);
            shareGroups.add(member);
        }
        // initSelfSession must run before this insert, or selfSession would still be null.
        // Inserting at index 0 puts the user's own account first in the contact search.
        initSelfSession();
        shareGroups.add(0, new GroupMember(selfSession));
    }

    public void startSearch() {
        if (index == 0) {
            // Each popup is created on first use and reused afterwards. Only its data is refreshed
            // on each search.
            if (searchMenu == null) {
                searchMenu = new ShareMessagePopup(this);
            }
            searchMenu.setMessages(contactAdapter.getConversations());
            searchMenu.show(rootLayout, navigationBarLayout);
        } else {
            if (groupSearchMenu == null) {
                groupSearchMenu = new ShareContactPopup(this);
            }
            groupSearchMenu.setContacts(shareGroups, shareUsers);
            groupSearchMenu.show(rootLayout, navigationBarLayout);
        }
    }

    private void initSelfSession() {
        // Builds an account for the current user from ChatHistoryStore values, so the user can
        // pick themselves as a target.
        selfSession = new GeneralAccount(
                ChatHistoryStore.getInstance().getMyUserId(),
                ChatHistoryStore.getInstance().getNickname(),
                new ContactInfo(
                        ChatHistoryStore.getInstance().getSelfNickname(),
                        "", ""
                ),
                ChatHistoryStore.getInstance().getPortraitUrl(),
                -1,
                OnlineState.UNKNOWN,
                ChatHistoryStore.getInstance().getSettings(),
                true,
                ((NotifySettings) ChatHistoryStore.getInstance().getNotifySettings()).isNotifyEnabled());
    }

    private void setupViewPager() {
        // The order added here fixes the pages: the conversation list is page 0 and the friends
        // view is page 1.
        tabViews.add(messageListView);
        tabViews.add(friendsView);
        View.OnClickListener clickListener = view -> {
            switch (view.getId()) {
                case R.id.tv_tab1:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.tv_tab2:
                    viewPager.setCurrentItem(1);
                    break;
            }
        };
        sessionTab.setOnClickListener(clickListener);
        contactsTab.setOnClickListener(clickListener);
        BaseShareMessageToOther.MyAdapter myPagerAdapter = new BaseShareMessageToOther.MyAdapter(tabViews, tabTitles);
        sessionTab.setText(myPagerAdapter.getPageTitle(0));
        contactsTab.setText(myPagerAdapter.getPageTitle(1));
        // The pager starts on page 0, so the conversations tab is marked selected before any page
        // change.
        sessionTab.setSelected(true);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index, isSessionTab and the tab highlights in step with the page shown.
                index = position;
                isSessionTab = (position == 0);
                updateTabSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateTabSelection(int position) {
        sessionTab.setSelected(false);
        contactsTab.setSelected(false);
        // Any position other than 1 highlights the conversations tab.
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

    @Override
    public void onTabChanged(int index) {
        isSessionTab = index == 0;
    }

    @Override
    public boolean supportSlideBack() {
        return isSessionTab;
    }

    /**
     * Pager adapter over views that already exist. The pages are not created by the adapter; it
     * adds them to and removes them from the container.
     */
    public class MyAdapter extends PagerAdapter {
        private List<View> tabViews;
        private List<String> tabTitles;

        public MyAdapter(List<View> tabViews, List<String> tabTitles) {
            this.tabViews = tabViews;
            this.tabTitles = tabTitles;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is what isViewFromObject compares by
            // identity.
            container.addView(tabViews.get(position));
            return tabViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(tabViews.get(position));
        }

        @Override
        public int getCount() {
            return tabViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
