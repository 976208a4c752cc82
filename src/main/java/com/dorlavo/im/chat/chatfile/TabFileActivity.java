/*
 * Hosts one chat-history category for a chat room (images, videos, files, links, a date calendar
 * or a group member view), chosen from the launch intent. onCreate reads the extras into fields
 * and calls switchCategory once, which sets the title and builds the matching fragment through
 * protected factory methods that pick a subclass by room type. Photo, file and link fragments are
 * tracked in currentFragment, which the right bar button and the back key use to enter and leave
 * choose mode; the shared chooseMode flag decides which way each press goes. Fragments report
 * their item count through onLoadComplete, which shows the right button only when there is
 * something to choose.
 */
package com.dorlavo.im.chat.chatfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.searchmessage.CalendarFragment;
import com.dorlavo.im.chat.searchmessage.GroupMemberFragment;
import com.dorlavo.im.chat.searchmessage.SearchMessageType;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.ActivityNavigator;
import com.dorlavo.im.utils.ToastUtil;

/**
 * Support Files, PHOTO, VIDEO, GROUP MEMBER balabala
 *
 */
public class TabFileActivity extends ShanLiaoActivityWithCreate implements LoadCompleteListener {

    /**
     * Protected so subclasses can pass it to their own fragment factories.
     */
    protected long roomId;
    private SearchMessageType searchCategory;
    private ChatType roomType;
    /**
     * Passed unchanged to the calendar and group member fragments; it is -1 when the launcher gave
     * none.
     */
    private long earliestCursor;
    private long userId;
    private String userRemarkName;
    /**
     * Within this class it is set only by showFragment, so the DATE and GROUP_MEMBER views, which
     * are added by showFragmentDirectly, never become current.
     */
    protected ChatFileBaseFragment currentFragment;//Now fragment
    protected boolean chooseMode;//Choose mode
    /**
     * Never reassigned in this class, so supportSlideBack always returns true here.
     */
    private boolean slideBackEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_file);
        // The right button stays hidden until a fragment reports a non-empty load through
        // onLoadComplete.
        setRightBarVisible(false);
        setRightBarText(R.string.choose);
        // Must run before switchCategory, since the factory methods read roomId, roomType and
        // searchCategory.
        loadIntentExtras();
        switchCategory(searchCategory);
    }

    public static Intent getStartIntent(Context context, long roomId, SearchMessageType searchCategory, ChatType chatType) {
        // Delegates with an earliest cursor of -1, the same value loadIntentExtras falls back to.
        return getStartIntent(context, roomId, searchCategory, chatType, -1);
    }

    public static Intent getStartIntent(Context context, long roomId, SearchMessageType searchCategory, ChatType chatType, long earliestCursor) {
        // USER_ID and USER_REMARK_NAME are not put here, so launches built from this intent read
        // -1 and null for them.
        Intent intent = new Intent(context, TabFileActivity.class);
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        intent.putExtra("SELECTED_SEARCH_CATEGORY", searchCategory.getValue());
        intent.putExtra("ROOM_TYPE", chatType.getValue());
        intent.putExtra("CHAT_LIST_EARLIEST_CURSOR", earliestCursor);
        return intent;
    }

    private void loadIntentExtras() {
        // Missing extras fall back to room id 0, category and room type value 1, cursor and user
        // id -1, and a null remark name.
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", 0);
        searchCategory = SearchMessageType.from(getIntent().getIntExtra("SELECTED_SEARCH_CATEGORY", 1));
        roomType = ChatType.from(getIntent().getIntExtra("ROOM_TYPE", 1));
        earliestCursor = getIntent().getLongExtra("CHAT_LIST_EARLIEST_CURSOR", -1);
        userId = getIntent().getLongExtra("USER_ID", -1);
        userRemarkName = getIntent().getStringExtra("USER_REMARK_NAME");
    }

    /**
     * Returns only the category chosen at launch.
     */
    protected SearchMessageType getSearchCategory() {
        return searchCategory;
    }

    /**
     * PICTURE and VIDEO share createPhotosFragment, and the fragment tells them apart by the
     * category passed to it. GROUP_MEMBER uses the remark name from the intent as its title.
     */
    private void switchCategory(SearchMessageType type) {
        switch (type) {
            case PICTURE:
                getNavigationBar().getTitleView().setText(R.string.image);
                showFragment(createPhotosFragment());
                break;
            case VIDEO:
                getNavigationBar().getTitleView().setText(R.string.video);
                showFragment(createPhotosFragment());
                break;
            case LINK:
                getNavigationBar().getTitleView().setText(R.string.link);
                ChatLinkFragment linkFragment = createLinkFragment();
                showFragment(linkFragment);
                break;
            case FILE:
                getNavigationBar().getTitleView().setText(R.string.file);
                ChatFileFragment fileFragment = createFileFragment();
                showFragment(fileFragment);
                break;
            case DATE:
                getNavigationBar().getTitleView().setText(R.string.date);
                CalendarFragment calendarFragment = createCalendarFragment();
                // Added without setting currentFragment, and onRightButtonClick has no case for
                // this category.
                showFragmentDirectly(calendarFragment);
                break;
            case GROUP_MEMBER:
                getNavigationBar().getTitleView().setText(userRemarkName);
                GroupMemberFragment groupMemberFragment = createGroupMemberFragment();
                showFragmentDirectly(groupMemberFragment);
                break;
        }
    }

    private void showFragment(ChatFileBaseFragment newFragment) {
        // Showing the fragment that is already current does nothing. When a factory returned null
        // and no fragment is current yet, the two references are equal and nothing is shown.
        if (newFragment != currentFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (currentFragment != null) {
                // The previous fragment is only hidden, not removed, so it keeps its state if it
                // is shown again.
                transaction.hide(currentFragment);
            }

            // A fragment already in the manager is shown instead of added, since adding an
            // attached fragment again throws an exception.
            if (!newFragment.isAdded()) {
                transaction.add(R.id.fl_content, newFragment).commit();
            } else {
                transaction.show(newFragment).commit();
            }
            currentFragment = newFragment;
        }

    }

    private void showFragmentDirectly(Fragment newFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (!newFragment.isAdded()) {
            transaction.add(R.id.fl_content, newFragment).commit();
        } else {
            transaction.show(newFragment).commit();
        }

    }

    protected ChatPhotosFragment createPhotosFragment() {
        ChatPhotosFragment fragment = null;
        // The fragment stays null when roomType is not one of the three chat types below, and the
        // same holds for the file and link factories.
        switch (roomType) {
            case PRIVATE_CHAT:
                fragment = PrivateChatPhotosFragment.newInstance(roomId, searchCategory);
                fragment.setChatFile(this);
                break;
            case SECURED_PRIVATE_CHAT:
                fragment = SecuredChatPhotoFragment.newInstance(roomId, searchCategory);
                fragment.setChatFile(this);
                break;
            case GROUP_CHAT:
                fragment = GroupChatPhotosFragment.newInstance(roomId, searchCategory);
                fragment.setChatFile(this);
                break;
        }
        return fragment;
    }

    protected ChatFileFragment createFileFragment() {
        ChatFileFragment fragment = null;
        switch (roomType) {
            case PRIVATE_CHAT:
                fragment = PrivateChatFileFragment.newInstance(roomId);
                fragment.setChatFile(this);
                break;
            case SECURED_PRIVATE_CHAT:
                fragment = SecuredChatFileFragment.newInstance(roomId);
                fragment.setChatFile(this);
                break;
            case GROUP_CHAT:
                fragment = GroupChatFileFragment.newInstance(roomId);
                fragment.setChatFile(this);
                break;
        }
        return fragment;
    }

    protected ChatLinkFragment createLinkFragment() {
        ChatLinkFragment fragment = null;
        switch (roomType) {
            case PRIVATE_CHAT:
                fragment = PrivateChatLinkFragment.newInstance(roomId);
                fragment.setChatFile(this);
                break;
            case SECURED_PRIVATE_CHAT:
                fragment = SecuredChatLinkFragment.newInstance(roomId);
                fragment.setChatFile(this);
                break;
            case GROUP_CHAT:
                fragment = GroupChatLinkFragment.newInstance(roomId);
                fragment.setChatFile(this);
                break;
        }
        return fragment;
    }

    protected CalendarFragment createCalendarFragment() {
        return CalendarFragment.newInstance(roomType, roomId, earliestCursor);
    }

    protected GroupMemberFragment createGroupMemberFragment() {
        return GroupMemberFragment.newInstance(roomType, roomId, earliestCursor, userId);
    }

    protected void exitChooseMode(ChatFileBaseFragment chatFile) {
        // Reverses each step of enterChooseMode: the tab bar comes back, the button reads choose
        // again, and the selection container is hidden before the list is refreshed.
        ActivityNavigator.getInstance().sendTabBarVisibility(this, true);
        chooseMode = false;
        setRightBarText(R.string.choose);
        chatFile.container.setVisibility(View.GONE);
        chatFile.refresh();
        chatFile.createAdapter().notifyDataSetChanged();

    }

    protected void enterChooseMode(ChatFileBaseFragment chatFile) {
        ActivityNavigator.getInstance().sendTabBarVisibility(this, false);
        // The selection container slides in with popup_enter as it becomes visible, and initViews
        // runs last, after the adapter has been notified of the mode change.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup_enter);
        chatFile.container.setAnimation(animation);
        animation.start();
        chatFile.container.setVisibility(View.VISIBLE);
        animation.start();
        setRightBarText(R.string.cancel);
        chooseMode = true;
        chatFile.createAdapter().notifyDataSetChanged();
        chatFile.initViews();
    }

    protected void updateRightBarVisibility(ChatFileBaseFragment chatFile) {
        if (chatFile.checkEditable()) {
            setRightBarVisible(false);
        } else {
            setRightBarVisible(true);
        }
    }

    @Override
    public boolean supportSlideBack() {
        return slideBackEnabled;
    }

    @Override
    public void onLoadComplete(int count) {
        // A count of 0 hides the button, so choose mode cannot be started on an empty list; any
        // positive count, such as 3, shows it.
        if (count > 0) {
            setRightBarVisible(true);
        } else {
            setRightBarVisible(false);
        }
    }

    @Override
    public void onBackPressed() {
        // In choose mode the back key first leaves the mode and keeps the screen open; the screen
        // closes normally only outside choose mode or when there is no current fragment.
        if (chooseMode) {
            if (currentFragment != null) {
                exitChooseMode(currentFragment);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRightButtonClick() {
        // Uses the category from launch, which matches currentFragment because switchCategory is
        // private and called only from onCreate.
        SearchMessageType searchCategory = getSearchCategory();
        switch (searchCategory) {
            case PICTURE:
            case VIDEO:
                // The empty checks stop choose mode from starting on a list with nothing to pick,
                // and show a toast for the category instead.
                ChatPhotosFragment fragment = (ChatPhotosFragment) currentFragment;
                if (fragment.photoAdapter.isEmpty()) {
                    ToastUtil.showToastResource(this, R.string.not_have_photos_or_video);
                    return;
                }
                if (chooseMode) {
                    exitChooseMode(fragment);
                } else {
                    enterChooseMode(fragment);
                }
                fragment.photoAdapter.notifyDataSetChanged();
                break;
            case FILE:
                ChatFileFragment fileFragment = (ChatFileFragment) currentFragment;
                // A file or link fragment whose adapter has not been created yet counts as empty.
                if (fileFragment.adapter == null || fileFragment.adapter.isEmpty()) {
                    ToastUtil.showToastResource(this, R.string.not_have_file_info);
                    return;
                }
                if (chooseMode) {
                    exitChooseMode(fileFragment);
                } else {
                    enterChooseMode(fileFragment);
                }
                fileFragment.adapter.notifyDataSetChanged();
                break;
            case LINK:
                ChatLinkFragment chatLinkFragment = (ChatLinkFragment) currentFragment;
                if (chatLinkFragment.adapter == null || chatLinkFragment.adapter.isEmpty()) {
                    ToastUtil.showToastResource(this, R.string.not_have_link_info);
                    return;
                }
                if (chooseMode) {
                    exitChooseMode(chatLinkFragment);
                } else {
                    enterChooseMode(chatLinkFragment);
                }
                chatLinkFragment.adapter.notifyDataSetChanged();
                break;
        }
    }

}
