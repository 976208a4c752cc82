/*
 * Offers Call and Copy for the phone number in a chat message, through an AlertListDialog. show
 * builds the list and its click handler, and showList displays it.
 */
package com.dorlavo.im.components.popmenu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.utils.ClipboardUtils;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

public class MessageCallPopup {
    private Context context;
    private AlertListDialog listPopup;

    public MessageCallPopup(Context context) {
        this.context = context;
    }

    /**
     * Builds a new dialog on every call and does not display it. Item values 1 and 2 are the cases
     * the click switch handles.
     */
    public void show(ChatMessage message) {
        listPopup = new AlertListDialog(context);
        listPopup.clear();
        listPopup.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.call), 1);
        listPopup.addItemWithValue(SettingItemType.NORMAL, context.getString(R.string.copy), 2);

        listPopup.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onPopListItemClick(int which, ListItem item, int index) {
                // The number is built at click time. For a FRIENDS source with country code 44 and
                // phone 12345 it is "+44 12345". A country code of 0 or below gives just the phone
                // number. Other sources use the message content as the number.
                String phoneNumberStr = "";
                if (message.getContactSource() == ChatMessage.ContactSource.FRIENDS) {
                    StringBuilder builder = new StringBuilder();
                    if (message.getRoom().getCountryCode() > 0) {
                        builder.append("+").append(message.getRoom().getCountryCode()).append(" ");
                    }
                    builder.append(message.getRoom().getPhoneNumber());
                    phoneNumberStr = builder.toString();
                } else {
                    phoneNumberStr = message.getContent();
                }
                switch (which) {
                    case 1:
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumberStr));
                        context.startActivity(intent);
                        break;
                    case 2:
                        ClipboardUtils.copyText(context, phoneNumberStr);
                        break;

                }
            }
        });
    }

    /**
     * Shows the list. Calling it before show(message) throws,
     * because listPopup is still null.
     */
    public void showList() {
        listPopup.show();
    }
}
