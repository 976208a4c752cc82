/*
 * Manages a drawer of group members inside GroupChatActivity's drawer layout. It inflates the
 * drawer from a ViewStub on construction, receives members through SessionView callbacks, sizes a
 * horizontal RecyclerView to fit them and passes them to MemberListAdapter. A DrawerLayout
 * listener is installed in setupDrawer and onResume and removed in onPause and onDestroy. That
 * listener relays slide offsets to registered SlideListeners, shows or hides the
 * RoomUserListPresenter and records the open or closed state, which onDestroy saves per group
 * through GroupChatPrefs. Member taps open a bot or personal detail screen, and long presses
 * broadcast the member's name and id.
 */
package com.dorlavo.im.chat.groupchat.memberlist;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.call.CallInfo;
import com.lanvevo.chat.view.list.SessionView;
import com.lanvevo.g.chatroom.RoomUserListPresenter;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MemberListDrawer implements SessionView, MemberActionListener {
    public interface SlideListener {
        void onSlide(View view, float slideOffset);
    }

    private GroupChatActivity activity;
    private FrameLayout contentFrame;
    private ProgressBar loadingBar;
    private RecyclerView memberRecycler;
    private RoomUserListPresenter swipeHandler;
    private RelativeLayout drawerView;
    private MemberListAdapter adapter;
    /**
     * Set between onPause and onResume. While it is set, updateMembers skips its posted close/open
     * step and the slide notification.
     */
    private boolean detached = false;
    /**
     * Created by the first addSlideListener call and stays null if none is added, which
     * notifySlide checks.
     */
    private List<SlideListener> slideListeners = null;
    private boolean readOnly;
    /**
     * Decides whether the drawer closes or opens after members arrive, and whether refreshDrawer
     * may open it.
     */
    private boolean openOnShow;
    private long groupId;
    private boolean membersLoaded = false;
    /**
     * Records whether this object's drawer listener is installed, so onResume reinstalls it only
     * after onPause or onDestroy has removed it.
     */
    private boolean listenerAttached = false;

    /**
     * Stays UNKNOWN until the drawer first finishes opening or closing; onDestroy saves only OPEN
     * or CLOSE.
     */
    private enum DrawerState {UNKNOWN, OPEN, CLOSE};
    private DrawerState drawerState = DrawerState.UNKNOWN;

    /**
     * Looks up views at once, so the activity's content must already contain shanliaoContent and
     * the member list stub.
     */
    public MemberListDrawer(GroupChatActivity activity, long groupId) {
        this.activity = activity;
        this.groupId = groupId;
        initViews();
    }

    /**
     * Listeners are called in the order they were added, and one added twice is called twice.
     */
    public void addSlideListener(SlideListener listener) {
        if (slideListeners == null) {
            slideListeners = new ArrayList<>();
        }
        slideListeners.add(listener);
    }

    /**
     * Resizes the list first, then creates the adapter on the first load or swaps the new list
     * into the existing adapter. It always sends a full data change before hiding the spinner.
     */
    private void updateMembers(List<CallInfo> List) {
        resizeList(List);
        if (adapter == null) {
            adapter = new MemberListAdapter(List, this);
            memberRecycler.swapAdapter(adapter, false);
            memberRecycler.setHasFixedSize(true);
            memberRecycler.setItemAnimator(new DefaultItemAnimator());
        } else {
            // A fixed size is kept only when the item count is unchanged, because otherwise
            // resizeList has just changed the list's width.
            memberRecycler.setHasFixedSize(adapter.getItemCount() == List.size());
            adapter.setMembers(List);
        }
        adapter.notifyDataSetChanged();
        hideProgress();
        if (!detached) {
            // Posted so the visibility check runs after pending layout. If the drawer is still not
            // visible by then, it is closed, or opened when openOnShow is set.
            contentFrame.post(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.getDrawerLayout().isViewVisible(drawerView)) {
                        if (!openOnShow) {
                            closeDrawer();
                        } else {
                            openMemberList();
                        }
                    }
                }
            });
            // Reports a fully shown drawer (offset 1.0) to slide listeners on every load while
            // attached, whatever the drawer's real position.
            notifySlide(drawerView, 1.0f);
            if (!shouldSkipOpeningList()) {
                openMemberList();
            }
        }
    }

    /**
     * The width is 50dp per member plus 16dp, capped at the screen width; for example, 4 members
     * give 216dp, and on a narrower screen the list takes the full screen width. The resize runs
     * only on the first load or when the count changes, and the layout params are set only when
     * the width differs.
     */
    private void resizeList(List<CallInfo> List) {
        if (List != null && (adapter == null || adapter.getItemCount() != List.size())) {
            ViewGroup.LayoutParams params = memberRecycler.getLayoutParams();
            int width = List.size() * ViewMediaUtils.dpToPx(50.0F) + ViewMediaUtils.dpToPx(16.0F);
            if (SystemUtils.getScreenWidth() <= width) {
                width = SystemUtils.getScreenWidth();
            }
            if (width != params.width) {
                params.width = width;
                memberRecycler.setLayoutParams(params);
            }
        }
    }

    public boolean isMemberListOpen() {
        // Each link is checked because this can run after onDestroy has set activity to null.
        return activity != null && activity.getDrawerLayout() != null && drawerView != null && activity.getDrawerLayout().isViewVisible(drawerView);
    }

    @Override
    public void onMemberClick(CallInfo member, View view) {
        // Members that BotListHelper reports as bots in this group open the bot detail screen, and
        // all others open the personal detail screen, both keyed by call id.
        if (member != null){
            if (BotListHelper.getInstance().isBotInGroup(member.getCallId(), groupId)) {
                activity.gotoBotDetailActivity(member.getCallId());
            } else {
                activity.gotoPersonalDetailActivity(member.getCallId());
            }
        }
    }

    @Override
    public void onMemberLongClick(CallInfo member) {
        // Long presses do nothing in read-only mode. Otherwise the URL-encoded name and the call
        // id as a string are sent by local broadcast with action ACTION_GROUP_CHAT_INPUT_ADD_TEXT.
        if (!readOnly) {
            Intent intent = new Intent();
            intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", UrlHelper.encode(member.getPeerName()));
            intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(member.getCallId()));
            intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
            LocalBroadcaster.getInstance().send(intent);
        }
    }

    /**
     * The drawer listener is removed before activity is cleared, so its callbacks cannot reach a
     * null activity. After this, the methods that check activity for null do nothing.
     */
    public void onDestroy() {
        if (activity != null && activity.getDrawerLayout() != null) {
            activity.getDrawerLayout().setDrawerListener(null);
            listenerAttached = false;
        }
        activity = null;
        if (drawerState!=DrawerState.UNKNOWN) {
            GroupChatPrefs.getInstance().setGroupFlag(groupId, drawerState==DrawerState.OPEN);
        }
    }

    public void onResume() {
        // Reinstalls the listener that onPause removed and clears detached, so later member loads
        // may again close or open the drawer.
        if (activity != null && activity.getDrawerLayout() != null && !listenerAttached) {
            installDrawerListener();
        }
        detached = false;
    }

    public void onPause() {
        // While paused, no listener is installed, so drawer movement during the pause does not
        // change drawerState or reach slide listeners.
        if (activity != null && activity.getDrawerLayout() != null) {
            activity.getDrawerLayout().setDrawerListener(null);
            listenerAttached = false;
        }
        detached = true;
    }

    @Override
    public void onItemsLoaded(List<CallInfo> items) {
        // Empty results are ignored, so the current list is kept rather than cleared. Results that
        // arrive while activity is null or finishing are dropped.
        if (!items.isEmpty()) {
            if (activity != null && !activity.isFinishing()) {
                updateMembers(items);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Hands the reload of members to the activity, but only while it is set and not finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.updateMemberUsers();
        }
    }

    @Override
    public void onReadReceiptsUpdated(Map<Long, Long> cursorMap, long readStateVersion) {
        // Read cursors are forwarded only while ActivityUtils reports the activity as valid.
        if (!ActivityUtils.isActivityInvalid(activity)) {
            activity.updateGroupMembersReadCursorMap(cursorMap, readStateVersion);
        }
    }

    public void setSwipeHandler(RoomUserListPresenter swipeHandler) {
        this.swipeHandler = swipeHandler;
    }

    public void setOpenOnShow(boolean whether) {
        openOnShow = whether;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void refreshBackground() {
        if (drawerView != null) {
            drawerView.setBackgroundDrawable(SkinManager.getInstance().getTheme().getBackgroundDrawable());
        }
    }

    /**
     * With openOnShow set, this works as a toggle: a visible drawer closes, and a hidden one opens
     * if the network is connected or the adapter already has members. Without openOnShow it only
     * closes the drawer.
     */
    public void refreshDrawer() {
        if (activity != null && drawerView != null && activity.getDrawerLayout() != null) {
            if (!openOnShow) {
                closeDrawer();
            } else if (activity.getDrawerLayout().isViewVisible(drawerView)) {
                closeDrawer();
            } else if (NetworkUtils.isNetworkConnected() || (adapter!=null&&adapter.getItemCount()>0) ) {
                openMemberList();
            }
        }
    }

    private void closeDrawer() {
        if (activity != null) {
            // closeDrawer is called only when the drawer view is visible, so an already closed
            // drawer is left alone.
            if (activity.getDrawerLayout() != null && activity.getDrawerLayout().isViewVisible(drawerView)) {
                activity.getDrawerLayout().closeDrawer(drawerView);
            }
        }
    }

    private void hideProgress() {
        // Relies on setupDrawer having taken loadingBar from the inflated drawer.
        loadingBar.setVisibility(View.GONE);
    }

    private void setupDrawer() {
        // Runs once: the stub is inflated only while drawerView is null, so later calls do
        // nothing.
        if (drawerView == null) {
            ViewStub stub = (ViewStub) activity.findViewById(R.id.memberListBarStub);
            if (stub != null) {
                drawerView = (RelativeLayout) stub.inflate().findViewById(R.id.groupChatMemberListBar);
            }
            loadingBar = (ProgressBar) drawerView.findViewById(R.id.loadingIcon);
            // Registers the drawer with the drawer layout before installing the listener, setting
            // the horizontal layout manager, applying the skin background and starting closed.
            activity.getDrawerLayout().setDrawerViewWithoutIntercepting(drawerView);
            installDrawerListener();
            memberRecycler = (RecyclerView) drawerView.findViewById(R.id.list);
            memberRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            refreshBackground();
            closeDrawer();
        }
    }

    private void initViews() {
        contentFrame = (FrameLayout) activity.findViewById(R.id.shanliaoContent);
        setupDrawer();
    }

    /**
     * Returns true when the list is open or members are not loaded;
     * updateMembers opens the list only when this is false.
     */
    private boolean shouldSkipOpeningList() {
        return isMemberListOpen() || !isMembersLoaded();
    }

    private boolean isMembersLoaded() {
        return membersLoaded;
    }

    private void notifySlide(View drawerView, float slideOffset) {
        if (slideListeners != null) {
            for (SlideListener listener : slideListeners) {
                listener.onSlide(drawerView, slideOffset);
            }
        }
    }

    private void openMemberList() {
        // Currently does nothing.
    }

    /**
     * setDrawerListener replaces any earlier listener on the drawer layout. On open, the listener
     * marks the activity, shows and refreshes the presenter and records OPEN. On close, it hides
     * the presenter, cancels its hidden load and records CLOSE.
     */
    private void installDrawerListener() {
        if (activity != null && activity.getDrawerLayout() != null) {
            activity.getDrawerLayout().setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    MemberListDrawer.this.notifySlide(drawerView, slideOffset);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    MemberListDrawer.this.activity.setMemberListSwiped();
                    if (MemberListDrawer.this.swipeHandler != null) {
                        MemberListDrawer.this.swipeHandler.setVisible(true);
                        MemberListDrawer.this.swipeHandler.refresh();
                    }
                    MemberListDrawer.this.drawerState = DrawerState.OPEN;
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    MemberListDrawer.this.activity.setMemberListSwiped();
                    if (MemberListDrawer.this.swipeHandler != null) {
                        MemberListDrawer.this.swipeHandler.setVisible(false);
                        MemberListDrawer.this.swipeHandler.cancelLoadIfHidden();
                    }
                    MemberListDrawer.this.drawerState = DrawerState.CLOSE;
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
            listenerAttached = true;
        }
    }

    public View getMemberListBar() {
        return drawerView;
    }

    /**
     * Returns 0 when the drawer is GONE and the laid-out height once it has one. Before layout,
     * when the height is still 0, measure(1, 1) passes specs whose mode bits are zero
     * (UNSPECIFIED), so the view reports its natural measured height.
     */
    public int getListHeight() {
        int height;
        if (drawerView.getVisibility() == View.GONE) {
            height = 0;
        } else if (drawerView.getHeight() == 0) {
            drawerView.measure(1, 1);
            height = drawerView.getMeasuredHeight();
        } else {
            height = drawerView.getHeight();
        }
        return height;
    }
}
