/*
 * A base fragment for chat-file screens: subclasses build the views, adapter and refresh logic,
 * while the base supplies shared dialogs and navigation. The two option menus are list dialogs
 * created on first use with this fragment as their click listener, so a subclass's onItemClick
 * tells their items apart by the values attached to them. openChatByType opens the group, personal
 * or secured chat screen for a chosen record, passing the id and record cursor as extras.
 */
package com.dorlavo.im.chat.chatfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.widget.dialog.OkDialog;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

public abstract class ChatFileBaseFragment extends Fragment implements OnItemClickListener {

    protected LinearLayout container;

    protected TextView title;
    protected TextView subtitle;
    protected TextView footer;
    /**
     * Stored by setChatFile; the base class itself only assigns it and leaves its use to
     * subclasses.
     */
    protected LoadCompleteListener chatFile;
    private AlertListDialog serverDeleteMenu;
    private AlertListDialog photoMenu;

    /**
     * Subclass hooks; the base class itself never calls them.
     */
    public abstract void initViews();

    public abstract void refresh();

    public abstract boolean checkEditable();

    public abstract BaseAdapter createAdapter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void hideFooter() {
        // footer is never assigned here, so a subclass must set it before this runs or it throws
        // NullPointerException.
        footer.setVisibility(View.GONE);
    }

    public void showServerDeleteMenu() {
        if (null == serverDeleteMenu) {
            serverDeleteMenu = new AlertListDialog(getActivity());
            serverDeleteMenu.setOnItemClickListener(this);
        }
        // Clearing before adding keeps repeated calls from stacking duplicate items in the reused
        // dialog.
        serverDeleteMenu.clear();
        serverDeleteMenu.addItemWithValue(SettingItemType.NORMAL,
                getString(R.string.activity_groupchat_serverdelete_cancel), 21);
        serverDeleteMenu.addItemWithValue(SettingItemType.NORMAL,
                getString(R.string.activity_groupchat_serverdelete_ok), 22);
        serverDeleteMenu.show();
    }

    public void showPhotoMenu() {
        if (null == photoMenu) {
            photoMenu = new AlertListDialog(getActivity());
            photoMenu.setOnItemClickListener(this);
        }
        photoMenu.clear();
        photoMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.chat_photo_to_activity), 23);
        photoMenu.show();
    }


    protected void setChatFile(LoadCompleteListener chatFile) {
        this.chatFile = chatFile;
    }

    /**
     * Builds a new OK dialog on each call rather than reusing one.
     */
    protected void showNotice(Activity activity, int strId) {
        OkDialog dlg = new OkDialog(activity);
        dlg.setMessageRes(strId);
        dlg.show();
    }

    protected void openChatByType(ChatType type, long id, long recordCursor) {
        switch (type) {
        case GROUP_CHAT:
                Intent intent = new Intent(getContext(), GroupChatActivity.class);

                intent.putExtra("INTENT_KEY_GROUPID", id);
                intent.putExtra("SELECTED_RECORD_CURSOR", recordCursor);
                // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the chat activity on
                // the back stack, finishing the activities above it and delivering this intent to
                // it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            break;
        case PRIVATE_CHAT:
            Intent intent1 = new Intent(getContext(), PersonalChatActivity.class);
            // Personal chats pass the id under the user key, while group and secured chats both
            // use the group key.
            intent1.putExtra("INTENT_KEY_USERID", id);
            intent1.putExtra("SELECTED_RECORD_CURSOR", recordCursor);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent1);
            break;
        case SECURED_PRIVATE_CHAT:
            Intent intent2 = new Intent(getContext(), SecuredChatActivity.class);
            intent2.putExtra("INTENT_KEY_GROUPID", id);
            intent2.putExtra("SELECTED_RECORD_CURSOR", recordCursor);
            intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent2);
            break;
        // Any other chat type opens nothing.
        default:
            break;
        }
    }


}
