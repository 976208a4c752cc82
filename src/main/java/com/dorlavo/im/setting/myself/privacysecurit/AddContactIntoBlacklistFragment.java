/*
 * Lets the user pick contacts from the recent-contacts list, which is shown sorted in a ListView
 * with an alphabet side bar, and mirrors each pick as a chip in a horizontal RecyclerView above
 * it. Every GroupMember in the shared contacts list carries its own selected flag. List taps, chip
 * removals and setItemSelected each change that flag and the chip adapter together, then
 * refreshSelectedState shows or hides the chip row and reports the chip count to the
 * SelectUpdateListener. initViews runs on every onStart and rebuilds both adapters and the contact
 * list, so the views and adapters exist only after the fragment has started.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.account.ContactAccount;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.ContactSorter;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.group.adapter.ChooseMemberAdapter;
import com.dorlavo.im.group.adapter.CreateGroupChatSelectedUserAdapter;
import com.dorlavo.im.group.chipsedit.ChipItem;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class AddContactIntoBlacklistFragment extends Fragment {

    private RecyclerView selectedMembersView;

    private View rootView;

    private CreateGroupChatSelectedUserAdapter selectedAdapter;

    private ListView contactListView;

    private ChooseMemberAdapter contactAdapter;

    private SideBar sideBar;

    private TextView dialogText;

    /**
     * Backing list handed to ChooseMemberAdapter and returned by getContacts; initViews clears and
     * refills this same list object rather than replacing it.
     */
    private List<GroupMember> contacts = new ArrayList<>();

    private EmptyView emptyView;

    private SelectUpdateListener selectUpdateListener;

    /**
     * Target set by the side bar and read by scrollRunnable: -1 means no jump, -2 jumps to row 0,
     * and any other value is an adapter section position.
     */
    private int pendingPosition;
    /**
     * Posted with a delay so that several quick letter changes end in a single scroll. Because -2
     * goes straight to row 0, header rows are skipped only for real section positions.
     */
    private Runnable scrollRunnable = () -> {
        if (pendingPosition != -1) {
            if (pendingPosition != -2) {
                // 因添加了header, 此处添加绑定，setSelection定位从头部开始
                contactListView.setSelection(pendingPosition + contactListView.getHeaderViewsCount());
            } else {
                contactListView.setSelection(0);
            }
        }
    };

    public static AddContactIntoBlacklistFragment newInstance() {
        return new AddContactIntoBlacklistFragment();
    }

    public void setSelectUpdateListener(SelectUpdateListener selectUpdateListener) {
        this.selectUpdateListener = selectUpdateListener;
    }


    public List<GroupMember> getContacts() {
        return contacts;
    }

    /**
     * Ties the root view to menu visibility: false gives GONE and true gives VISIBLE. Before
     * onCreateView there is no view, so only the super call runs.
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
        rootView = inflater.inflate(R.layout.fragment_select_contact, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        initViews();
    }


    /**
     * Builds a new list of members whose selected flag is set, keeping contacts order; the result
     * is empty when nothing is selected.
     */
    public List<GroupMember> getSelectedContacts() {
        List<GroupMember> contacts = new ArrayList<>();
        for (GroupMember contact : this.contacts) {
            if (contact.isSelected()) {
                contacts.add(contact);
            }
        }

        return contacts;
    }

    /**
     * Returns the chip adapter's data, which may differ from getSelectedContacts until
     * updateSelection resyncs the two; it needs initViews to have built selectedAdapter.
     */
    public List<ChipItem> getSelectedItems() {
        return selectedAdapter.getData();
    }


    /**
     * Does nothing until initViews has created contactAdapter; otherwise it marks the row and
     * rebuilds the chips from the selected flags.
     */
    public void setItemSelected(GroupMember contact, boolean select) {
        if (contactAdapter != null) {
            contactAdapter.setChecked(contact, select);
            updateSelection();
        }
    }


    private void bindListeners() {

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupMember contact = (GroupMember) parent.getItemAtPosition(position);
                ImageView icon = (ImageView) view.findViewById(R.id.ivChoose);

                // The row icon's selected state drives the toggle: a selected icon is unchecked
                // and its chip removed, otherwise it is checked and a chip added. The member's
                // flag is then copied from the icon.
                if (icon.isSelected()) {
                    icon.setImageResource(R.drawable.icon_choose_no);
                    icon.setSelected(false);
                    selectedAdapter.removeMember(contacts.get(position));
                } else {
                    icon.setImageResource(R.drawable.icon_choose_yes);
                    icon.setSelected(true);
                    selectedAdapter.insertMember(contacts.get(position));
                }

                contact.setSelected(icon.isSelected());
                refreshSelectedState();
            }
        });

        // Removing a chip clears the member's flag and unchecks its row, so the list and the chips
        // stay in step; chips whose contact is not a GroupMember are ignored.
        selectedAdapter.setUnSelectListener(new CreateGroupChatSelectedUserAdapter.OnUnSelectUserListener() {
            @Override
            public void onUnSelectUser(ChipItem item) {
                if (item.getContact() instanceof GroupMember) {
                    selectedAdapter.removeSelectedUser(item);
                    selectedAdapter.notifyDataSetChanged();
                    ((GroupMember) item.getContact()).setSelected(false);
                    contactAdapter.deselectMember((GroupMember) item.getContact());
                    refreshSelectedState();
                }
            }
        });

    }

    private void setupSideBar(TextView dialog) {
        // Only the first character of the touched letter is mapped to a section. The pending
        // scroll is cancelled before a new one is posted 50 ms later, so only the last letter
        // touched within that window scrolls.
        sideBar.setOnTouchingLetterChangedListener(s -> {
            pendingPosition = contactAdapter.getPositionForSection(s.charAt(0));
            ThreadUtils.removeCallbacks(scrollRunnable);
            ThreadUtils.postDelayed(scrollRunnable, 50L);
        });
        sideBar.setTextView(dialog);
    }


    /**
     * refreshSelectedState needs selectedAdapter and selectedMembersView, and bindListeners needs
     * contactListView, so both run only after those are set. The empty view is forced on until the
     * contacts are counted.
     */
    private void initViews() {
        selectedMembersView = (RecyclerView) rootView.findViewById(R.id.rvMemberName);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedMembersView.setLayoutManager(linearLayoutManager);
        selectedAdapter = new CreateGroupChatSelectedUserAdapter(R.layout.layout_item_create_group_chat_selected_user, new ArrayList<>());
        selectedMembersView.setAdapter(selectedAdapter);
        contactListView = (ListView) rootView.findViewById(R.id.lvContact);
        dialogText = (TextView) rootView.findViewById(R.id.tv_dialog);
        sideBar = (SideBar) rootView.findViewById(R.id.sidebar_contacts);
        sideBar.setCanChangeData(true);
        emptyView = (EmptyView) rootView.findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.search_chat_record_no_result));
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);

        refreshSelectedState();
        bindListeners();

        showEmptyState();


        contactAdapter = new ChooseMemberAdapter(getActivity(), contacts);
        contactListView.setAdapter(contactAdapter);
        contactAdapter.setSectionListener(data -> sideBar.setData(data));

        ImmutableList<ContactAccount> accountList = DataFacade.getInstance().getRecentItems();

        setupSideBar(dialogText);

        // Refills from the recent items on each start, wrapping every account in a new
        // GroupMember.
        contacts.clear();
        for (ContactAccount account : accountList) {
            contacts.add(new GroupMember(account));
        }


        ContactSorter contactSorter = new ContactSorter();
        contactSorter.sortContacts(contacts);
        // For example, zero recent accounts gives setShowEmpty(true), and one or more hides the
        // empty view.
        if(contacts.size() > 0){
            emptyView.setShowEmpty(false);
        }else {
            emptyView.setShowEmpty(true);
        }

        contactAdapter.reload(contacts);

    }

    @Override
    public void onResume() {
        super.onResume();
        updateSelection();
    }


    private void showEmptyState() {
        emptyView.setShowEmpty(true);
    }


    /**
     * Rebuilds the chip row from scratch out of the selected flags, so chips neither outlive nor
     * duplicate a selection, then refreshes visibility and the count.
     */
    protected void updateSelection() {
        List<GroupMember> selectedGroupMemberList = getSelectedContacts();
        selectedAdapter.clearSelection();
        if (!selectedGroupMemberList.isEmpty()) {
            for (int i = 0; i < selectedGroupMemberList.size(); i++) {
                selectedAdapter.insertMember(selectedGroupMemberList.get(i));
            }
        }
        refreshSelectedState();
    }


    /**
     * The visibility checks skip redundant setVisibility calls. The listener receives the chip
     * count, not the number of set flags.
     */
    private void refreshSelectedState() {
        if (getSelectedItems().size() == 0) {
            //不包含
            if (selectedMembersView.getVisibility() != View.GONE) {
                selectedMembersView.setVisibility(View.GONE);
            }
        } else {
            //包含
            if (selectedMembersView.getVisibility() != View.VISIBLE) {
                selectedMembersView.setVisibility(View.VISIBLE);
            }
        }
        if (selectUpdateListener != null) {
            selectUpdateListener.onSelectUpdate(getSelectedItems().size());
        }
    }


    /**
     * Receives the number of chips after each change; for example, 0 after the last chip is
     * removed.
     */
    public interface SelectUpdateListener {
        void onSelectUpdate(int totalSelected);
    }

}
