package com.dorlavo.im.contact;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.adapter.ContactListAdapter;
import com.dorlavo.im.contact.component.ContactHeaderView;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.mainview.MainTabBaseActivity;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.RequestDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts tab of the main screen: the friends sorted by name with a letter side bar. The list
 * is read on the ChatCacheManager worker each time the tab resumes and shown on the UI thread; the
 * right button opens the add-contacts screen, the list header the contact requests.
 */
public class ContactsActivity extends MainTabBaseActivity {

    private ListView contactListView;
    private ContactListAdapter adapter;
    private SideBar sideBar;
    private ContactHeaderView requestsHeader;
    private final List<GroupMember> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forward_friends);
        setShanliaoTitle(R.string.tab_contacts);

        contactListView = findViewById(R.id.lv_friends);
        // The header opens the contact requests sent to the user, with their count as badge.
        requestsHeader = new ContactHeaderView(this);
        requestsHeader.setIconAndTitle(R.drawable.icon_contact_group_add, R.string.new_contacts);
        requestsHeader.setOnClickListener(v -> gotoActivity(new Intent(this, NewContactActivity.class)));
        contactListView.addHeaderView(requestsHeader);
        adapter = new ContactListAdapter(this, contacts);
        contactListView.setAdapter(adapter);

        sideBar = findViewById(R.id.sidebar_contacts);
        sideBar.setTextView((TextView) findViewById(R.id.tv_dialog));
        adapter.setCatalogListener(sideBar::setData);
        sideBar.setOnTouchingLetterChangedListener(s -> {
            // -2 is the top entry of the catalog, -1 a letter no contact starts with.
            int position = adapter.getPositionForLetter(s.charAt(0));
            if (position == -2) {
                contactListView.setSelection(0);
            } else if (position != -1) {
                contactListView.setSelection(position + contactListView.getHeaderViewsCount());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestsHeader.setUnreadCount(RequestDispatcher.getInstance().getUnreadTotal());
        loadContacts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.resetPressedState();
    }

    @Override
    protected void onRightButtonClick() {
        gotoActivity(new Intent(this, AddContactsActivity.class));
    }

    private void loadContacts() {
        ChatCacheManager.getInstance().postImmediately(() -> {
            List<GroupMember> loaded = new ArrayList<>();
            for (ContactAccount account : DataFacade.getInstance().getRecentItems()) {
                loaded.add(new GroupMember(account));
            }
            // Sorted before the adapter builds its catalog, so the side bar letters match the rows.
            new ContactSorter().sortContacts(loaded);
            ThreadUtils.runOnUiThread(() -> {
                contacts.clear();
                contacts.addAll(loaded);
                adapter.setContacts(contacts);
            });
        });
    }
}
