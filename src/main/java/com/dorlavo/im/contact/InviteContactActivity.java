package com.dorlavo.im.contact;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ContactListEntry;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.f.o.a.b.b.a.d.ContactMapHolder;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.contact.sortlistview.ContactSortAdapter;
import com.dorlavo.im.contact.sortlistview.SideBar;
import com.dorlavo.im.contact.verify.SendApplyAppContactActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.SystemUtils;

import java.util.List;

/**
 * The phone's address book sorted by index letter, with a letter side bar. App users who are not
 * friends can be added; people without the app are invited by SMS.
 */
public class InviteContactActivity extends ShanLiaoActivityWithBack implements ContactSortAdapter.ContactActionListener {

    private ListView contactListView;
    private SideBar sideBar;
    private ContactSortAdapter adapter;

    @Override
    protected String getTitleText() {
        return getString(R.string.search_phone_contacts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_contact);
        contactListView = (ListView) findViewById(R.id.lvContacts);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setTextView((TextView) findViewById(R.id.tv_dialog));
        adapter = new ContactSortAdapter(this);
        adapter.setActionListener(this);
        adapter.setSectionListener(sections -> sideBar.setData(sections));
        contactListView.setAdapter(adapter);
        // "↑" scrolls to the top; a letter with no contact leaves the list where it is.
        sideBar.setOnTouchingLetterChangedListener(letter -> {
            int position = "↑".equals(letter) ? 0 : adapter.findPositionForSection(letter.charAt(0));
            if (position != -1) {
                contactListView.setSelection(position);
            }
        });
        loadContacts();
    }

    /** The address book is matched against app users by the server before it is shown. */
    private void loadContacts() {
        final List<ContactSummary> bookUsers = ContactUtils.loadPhoneContacts();
        ContactSearchManager.getInstance().prefetchRooms(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    final List<ContactListEntry> contacts = ContactListEntry.buildContactList(bookUsers, (ContactMapHolder) message);
                    ThreadUtils.runOnUiThread(() -> adapter.setItems(contacts));
                }
            }
        }, bookUsers);
    }

    @Override
    public void onInviteClick(ContactListEntry entry) {
        SystemUtils.sendSms(getActivityContext(), entry.getAccount(), getString(R.string.sms_send_invite, ChatHistoryStore.getInstance().getUserName(), ServerConfig.getBaseUrl()));
    }

    @Override
    public void onAddFriendClick(ContactListEntry entry) {
        // Result code 1001 tags the friend request screen's reply, as in the phone contact search.
        gotoActivityForResult(SendApplyAppContactActivity.getStartIntent(this, entry.getUserId(), entry.getName(), FriendEnums.FriendSource.ADDRESS_BOOK), 1001);
    }
}
