/*
 * Shows recent contacts in a letter-indexed list where the user can pick several of them, and
 * mirrors the picks as chips in a horizontal strip above the list. Contacts are read on a
 * ChatCacheManager task and then, on the UI thread, filtered against the FavoriteIds id list,
 * sorted and handed to the list adapter. selectedList and the chip adapter change together on each
 * row tap, each chip removal and each outside selection change. After each such change the chip
 * count goes to the registered OnSelectUpdateListener. Views are built in onStart, while loading
 * starts from onActivityCreated.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.FavoriteIds;
import com.lanvevo.account.ContactAccount;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.popmenu.InvisibleContactSearchPopup;
import com.dorlavo.im.contact.ContactSorter;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.group.adapter.ChooseMemberAdapter;
import com.dorlavo.im.group.adapter.CreateGroupChatSelectedUserAdapter;
import com.dorlavo.im.group.chipsedit.ChipItem;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class PermanentInvisibleContactListFragment extends Fragment {
    public static PermanentInvisibleContactListFragment newInstance() {
        return new PermanentInvisibleContactListFragment();
    }

    /**
     * Returns the field itself rather than a copy, so callers see later changes to the selection.
     */
    public List<GroupMember> getSelectedContacts() {
        return selectedList;
    }

    private View rootView;
    private ListView contactListView;
    private ChooseMemberAdapter contactAdapter;
    private RecyclerView memberRecyclerView;
    private CreateGroupChatSelectedUserAdapter selectedUserAdapter;
    /**
     * Holds the same GroupMember instances as contactList: in tap order after taps, or in
     * contactList order once updateSelection rebuilds it.
     */
    private List<GroupMember> selectedList = new ArrayList<>();
    /**
     * loadContacts clears and refills this object instead of replacing it, so the list the search
     * popup receives in showPopMenu stays the same instance.
     */
    private List<GroupMember> contactList = new ArrayList<>();
    private SideBar sideBar;
    private TextView dialogText;
    /**
     * Section start index waiting for scrollRunnable; -1 means there is nothing to scroll to and
     * -2 means the very top row.
     */
    private int pendingPosition;

    /**
     * ListView positions count header rows, so a section index is shifted by getHeaderViewsCount;
     * for example, index 3 with one header selects row 4, while -2 selects row 0.
     */
    private Runnable scrollRunnable = () -> {
        if (pendingPosition != -1) {
            int position = (pendingPosition == -2 ? 0 : pendingPosition + contactListView.getHeaderViewsCount());
            contactListView.setSelection(position);
        }
    };

    private InvisibleContactSearchPopup popMenu;

    /**
     * The popup is created once and reused, but the current contact and selection lists are pushed
     * to it on every show.
     */
    public void showPopMenu(View popTargetView, RelativeLayout popBgView) {
        if (popMenu == null) {
            popMenu = new InvisibleContactSearchPopup(this);
        }
        popMenu.setContacts(contactList, selectedList);
        popMenu.show(popTargetView, popBgView);
    }

    public void setListener(OnSelectUpdateListener listener) {
        this.listener = listener;
    }

    private EmptyView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_contact, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // initMemberList must run first because it looks up contactListView and sideBar, which
        // initContactList and initListeners then use; each onStart builds new adapters over the
        // same lists.
        initMemberList();
        initContactList();
        initListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The UI-thread half of the load uses contactAdapter and emptyView, which are created in
        // onStart.
        loadContacts();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initMemberList() {
        memberRecyclerView = rootView.findViewById(R.id.rvMemberName);

        LinearLayoutManager memberLl = new LinearLayoutManager(getContext());
        memberLl.setOrientation(LinearLayoutManager.HORIZONTAL);
        memberRecyclerView.setLayoutManager(memberLl);

        selectedUserAdapter = new CreateGroupChatSelectedUserAdapter(R.layout.layout_item_create_group_chat_selected_user, new ArrayList<>());
        memberRecyclerView.setAdapter(selectedUserAdapter);
        updateMemberVisibility();
        contactListView = rootView.findViewById(R.id.lvContact);
        sideBar = rootView.findViewById(R.id.sidebar_contacts);
        sideBar.setCanChangeData(true);
        dialogText = rootView.findViewById(R.id.tv_dialog);
        initSideBar(dialogText);
        emptyView = rootView.findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
    }

    private void initContactList() {
        contactAdapter = new ChooseMemberAdapter(getActivity(), contactList);
        contactListView.setAdapter(contactAdapter);
        // The adapter passes its section data to sideBar.setData through this callback.
        contactAdapter.setSectionListener(this.sideBar::setData);
    }

    private void initSideBar(TextView dialogText) {
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // The first character of the touched letter is mapped to a section start, and any
            // pending scroll is removed before a new one is posted, so a quick drag across letters
            // scrolls only once, 50 ms after the last change.
            pendingPosition = contactAdapter.getPositionForSection(s.charAt(0));
            ThreadUtils.removeCallbacks(scrollRunnable);
            ThreadUtils.postDelayed(scrollRunnable, 50L);
        });
        sideBar.setTextView(dialogText);
    }

    private void loadContacts() {
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                // This local contactList shadows the field, which is why the UI runnable qualifies
                // the field with the fragment's this.
                final List<ContactAccount> contactList = DataFacade.getInstance().getRecentItems();
                final List<Long> blackList = FavoriteIds.getInstance().getIdList();

                // dry up contact list
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermanentInvisibleContactListFragment.this.contactList.clear();
                        for (ContactAccount account : contactList) {
                            // Contacts whose time() value appears in the FavoriteIds list are left
                            // out.
                            if (!blackList.contains(account.time())) {
                                PermanentInvisibleContactListFragment.this.contactList.add(new GroupMember(account));
                            }
                        }
                        new ContactSorter().sortContacts(PermanentInvisibleContactListFragment.this.contactList);
                        // An empty result after filtering shows the no-result hint instead of the
                        // list content.
                        if (PermanentInvisibleContactListFragment.this.contactList.isEmpty()) {
                            emptyView.setShowEmpty(true);
                        } else {
                            emptyView.setShowEmpty(false);
                        }
                        contactAdapter.reload(PermanentInvisibleContactListFragment.this.contactList);
                    }
                });
            }
        });
    }

    private void initListeners() {
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selected state of the row's ivChoose image decides the toggle direction, and
                // selectedList and the chip strip are changed in the same step.
                GroupMember item = (GroupMember) parent.getItemAtPosition(position);
                ImageView iv = view.findViewById(R.id.ivChoose);
                if (iv.isSelected()) {
                    iv.setImageResource(R.drawable.icon_choose_no);
                    iv.setSelected(false);
                    selectedList.remove(contactList.get(position));
                    selectedUserAdapter.removeMember(contactList.get(position));
                } else {
                    iv.setImageResource(R.drawable.icon_choose_yes);
                    iv.setSelected(true);
                    selectedList.add(contactList.get(position));
                    selectedUserAdapter.insertMember(contactList.get(position));
                }
                // The flag is also stored on the model, because updateSelection and the list
                // adapter rebuild their state from contactList flags.
                item.setSelected(iv.isSelected());
                updateMemberVisibility();
            }
        });

        selectedUserAdapter.setUnSelectListener(new CreateGroupChatSelectedUserAdapter.OnUnSelectUserListener() {
            @Override
            public void onUnSelectUser(ChipItem item) {
                // Only chips backed by a GroupMember are handled; the member is cleared both in
                // the model and in the list adapter, then updateSelection rebuilds the selection
                // from contactList.
                if (item.getContact() instanceof GroupMember) {
                    selectedUserAdapter.removeSelectedUser(item);
                    selectedUserAdapter.notifyDataSetChanged();
                    ((GroupMember) item.getContact()).setSelected(false);
                    contactAdapter.deselectMember((GroupMember) item.getContact());
                    updateMemberVisibility();
                    updateSelection();
                }
            }
        });

    }

    /**
     * The member argument is not used: the whole selection is recomputed from the flags in
     * contactList, and the list is redrawn.
     */
    public void onSelectionChanged(GroupMember member) {
        updateSelection();
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds selectedList and the chips from scratch in contactList order; when no member is
     * selected, both end up empty and the strip is hidden.
     */
    protected void updateSelection() {
        selectedUserAdapter.clearSelection();
        selectedList.clear();
        for (GroupMember member : contactList) {
            if (member.isSelected()) {
                selectedList.add(member);
                selectedUserAdapter.insertMember(member);
            }
        }
        updateMemberVisibility();
    }

    private void updateMemberVisibility() {
        // Changes visibility only when it differs from the current one, then reports the chip
        // adapter's size rather than selectedList's size.
        if (selectedUserAdapter.getData().size() == 0) {
            if (memberRecyclerView.getVisibility() != View.GONE)
                memberRecyclerView.setVisibility(View.GONE);
        } else {
            if (memberRecyclerView.getVisibility() != View.VISIBLE)
                memberRecyclerView.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onSelectUpdate(selectedUserAdapter.getData().size());
        }
    }

    public interface OnSelectUpdateListener {
        void onSelectUpdate(int selectCount);
    }

    /**
     * Optional; while it is null, selection changes are not reported.
     */
    private OnSelectUpdateListener listener;

}
