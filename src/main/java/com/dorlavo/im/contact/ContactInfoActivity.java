/*
 * Builds the phone number list for one address-book contact, either from a single number passed in
 * or from the contact whose rank matches the given id. It then shows the numbers and offers an SMS
 * invite to the first one.
 */
package com.dorlavo.im.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.KeyValuePair;
import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.facade.DataFacade;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an address-book contact who is not an app user: the name and phone numbers, with an
 * invite by SMS. Opened with INTENT_CONTACT_NAME and either INTENT_PHONE_NUMBER (after adding a
 * number) or INTENT_CONTACT_ID (the rank of the address-book contact).
 */
public class ContactInfoActivity extends ShanLiaoActivityWithBack {

    private final List<String> phoneNumbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        String contactName = getIntent().getStringExtra("INTENT_CONTACT_NAME");
        String phoneNumber = getIntent().getStringExtra("INTENT_PHONE_NUMBER");
        // A non-empty number passed in wins; the address-book lookup runs only when it is missing
        // or empty.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumbers.add(phoneNumber);
        } else {
            // With no id passed, -1 is used; if no contact has a matching rank, the list stays
            // empty.
            int contactId = getIntent().getIntExtra("INTENT_CONTACT_ID", -1);
            for (ContactGroup contact : DataFacade.getInstance().getAllContacts()) {
                if (contact.getRank() == contactId) {
                    for (KeyValuePair member : contact.getMembers()) {
                        phoneNumbers.add(member.getValue());
                    }
                    // Stops at the first contact with that rank, so numbers from later matches are
                    // not added.
                    break;
                }
            }
        }
        ((TextView) findViewById(R.id.tvContactName)).setText(contactName);
        ((TextView) findViewById(R.id.tvContactPhone)).setText(TextUtils.join("\n", phoneNumbers));
        View inviteButton = findViewById(R.id.btnInvite);
        // Hiding the button on an empty list keeps phoneNumbers.get(0) in the click handler from
        // running with nothing in it.
        inviteButton.setVisibility(phoneNumbers.isEmpty() ? View.GONE : View.VISIBLE);
        inviteButton.setOnClickListener(v -> SystemUtils.sendSms(getActivityContext(), phoneNumbers.get(0),
                getString(R.string.sms_send_invite, ChatHistoryStore.getInstance().getUserName(), ServerConfig.getBaseUrl())));
    }
}
