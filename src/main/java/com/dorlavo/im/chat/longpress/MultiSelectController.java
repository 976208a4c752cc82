/*
 * Drives the multi-select mode of the chat screen. showBottomBar switches every adapter row into
 * selection display and attaches a bottom bar once, updateCheckStatus sets the bar's buttons from
 * the current picks, and resetMode restores normal display and hides the bar. A message counts as
 * picked when its isEditable() returns true, and the delete and forward actions each rescan the
 * adapter for such messages. Delete either confirms through a dialog or offers a local versus
 * supervisor choice, whose answer arrives in onPopListItemClick and uses the list that
 * deleteSelected stored. Forward checks every picked message before handing the list on through
 * TimedCache.
 */
package com.dorlavo.im.chat.longpress;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActivity;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMoreBottomBar;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.MessageLoadType;
import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理聊天畫面中「多選」相關邏輯。
 *
 * <p>進入多選模式後顯示底部面板，
 * 這裡負責處理刪除、轉發與狀態重置。</p>
 */
public final class MultiSelectController implements MultiSelectActions, OnItemClickListener {
    private ChatActivity activity;
    private MessageListAdapter adapter;

    private ChatMoreBottomBar bottomBar;

    /**
     * The popup is created once and reused, and this controller is its click listener.
     */
    private AlertListDialog popupMenu;

    /**
     * Holds the picks captured by deleteSelected, which onPopListItemClick reads later when a
     * server-delete choice is made.
     */
    List<ChatMessage> selectedMessages;

    public MultiSelectController(ChatActivity activity, MessageListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void deleteSelected() {
        // A fresh list is made on each call, so a later popup click acts on this scan and not on
        // an earlier one.
        this.selectedMessages = new ArrayList();

        for(int i = 0; i < this.adapter.getCount(); ++i) {
            ChatMessage cm = this.adapter.getCell(i).getMessage();
            if(cm.isEditable()) {
                this.selectedMessages.add(cm);
            }
        }

        if(this.selectedMessages.size() > 0) {
            // When the activity allows network delete for group messages, the decision is handed
            // to a popup and finishes in onPopListItemClick. Otherwise a confirm dialog runs the
            // same deleteMessage(0, ...) call as the popup's local option and then leaves check
            // mode. When no message is picked, nothing happens.
            if(activity.showDeleteDialogWithGroupMsgNetworkDelete()) {
                this.showServerDeleteMenu();
            } else {
                CommonDialog dialog = new CommonDialog(activity);
                dialog.setMessage(activity.getString(R.string.confirm_to_delete_message));
                dialog.setTitle(activity.getString(R.string.dialog_title_msg_operation_delete_msg));
                dialog.setPositiveButton(activity.getString(R.string.delete), (CommonDialog.ConfirmListener) confirmDialog -> {
                    for (ChatMessage cm : selectedMessages) {
                        activity.deleteMessage(0, cm);
                    }
                    activity.setCancelCheckMode();
                });
                dialog.setNegativeButton(activity.getString(R.string.cancel), (CommonDialog.CancelListener) cancelDialog -> cancelDialog.dismiss());
                dialog.show();
            }
        }
    }

    /**
     * Requires deleteSelected to have filled selectedMessages first, because the click handler
     * iterates that list.
     */
    public void showServerDeleteMenu() {
        if(this.popupMenu == null) {
            this.popupMenu = new AlertListDialog(this.activity);
            this.popupMenu.setOnItemClickListener(this);
        }

        this.popupMenu.clear();
        // Each entry carries an action constant as its value, and onPopListItemClick branches on
        // that value.
        this.popupMenu.addItemWithValue(SettingItemType.NORMAL, this.activity.getString(R.string.activity_groupchat_serverdelete_cancel), ChatActivity.DELETE_LOCAL);
        this.popupMenu.addItemWithValue(SettingItemType.NORMAL, this.activity.getString(R.string.activity_groupchat_serverdelete_ok), ChatActivity.DELETE_BY_SUPERVISOR);
        this.popupMenu.show();
    }

    @Override
    public void forwardSelected() {
        if(this.adapter != null) {
            // This is a local list, kept apart from the selectedMessages field, so forwarding does
            // not disturb a pending delete choice.
            List selectedMessages = new ArrayList();

            for(int i = 0; i < this.adapter.getCount(); ++i) {
                ChatMessage cm = this.adapter.getCell(i).getMessage();
                if(cm.isEditable()) {
                    selectedMessages.add(cm);
                }
            }

            if(!selectedMessages.isEmpty()) {
                // Each picked message goes through the checks below in order, and the first check
                // that fails shows its toast and aborts the whole forward. A media-order message
                // ends the loop and shows its own toast. Only when the iterator runs out with
                // every check passed does the hasNext branch cache the list, open ForwardActivity
                // and leave check mode. For example, picks of a text and a failed text pass the
                // first message, hit FAILED on the second, and forward nothing.
                Iterator iterator = selectedMessages.iterator();

                ChatMessage cm;

                do {
                    if(!iterator.hasNext()) {
                        Intent intent = new Intent(this.activity, ForwardActivity.class);
                        // The list is passed through the cache under this key, not through the
                        // Intent.
                        TimedCache.getInstance().put("FORWARD_MESSAGES", selectedMessages);
                        this.activity.startActivity(intent);
                        this.activity.setCancelCheckMode();
                        return;
                    }

                    cm = (ChatMessage)iterator.next();
                    if(cm.getExtInfo() == MessageStatus.SENDING || cm.getExtInfo() == MessageStatus.SENDING_ATTACHMENT) {
                        ToastUtil.showToastResource(this.activity, R.string.sending_message_dont_forward);
                        return;
                    }

                    if(cm.isHidden()) {
                        ToastUtil.showToastResource(this.activity, R.string.cannot_forward_destruct_message);
                        return;
                    }

                    if(!TextUtils.isEmpty(cm.getHintText())) {
                        ToastUtil.showToastResource(this.activity, R.string.anms_message_is_not_forward);
                        return;
                    }

                    if(cm.getExtInfo() == MessageStatus.FAILED) {
                        ToastUtil.showToastResource(this.activity, R.string.dont_forward_send_faild);
                        return;
                    }

                    if(cm.getContentState() != null && cm.getContentState().getContentType() == ContentType.SYSTEM) {
                        ToastUtil.showToastResource(this.activity, R.string.dont_forward_system_message);
                        return;
                    }

                    if(cm.getContentState() != null && cm.getContentState().getContentType() == ContentType.AUDIO_CHAT) {
                        ToastUtil.showToastResource(this.activity, R.string.dont_forward_audio_chat_message);
                        return;
                    }

                    if(this.isSpecialMessage(cm)) {
                        ToastUtil.showToastResource(this.activity, R.string.dont_forward_system_message);
                        return;
                    }
                } while(!this.isMediaOrder(cm));

                ToastUtil.showToastResource(this.activity, R.string.dont_forward_media_order_message);
            }
        }
    }

    /**
     * Vibration, red packet and transfer-create messages, judged by getStatusCode, are refused by
     * forwardSelected, and showBottomBar turns off forward for them.
     */
    private boolean isSpecialMessage(ChatMessage cm) {
        return cm.getStatusCode() == ContentType.VIBRATION || cm.getStatusCode() == ContentType.RED_PACKET || cm.getStatusCode() == ContentType.TRANSFER_CREATE;
    }

    /**
     * Returns false for null.
     */
    private boolean isMediaOrder(ChatMessage message) {
        return message != null && ContentType.MEDIA_ORDER == message.getStatusCode();
    }

    @Override
    public void clearAll() {
        // Acts only while an adapter is attached, and the clearing itself is done by the activity.
        if(this.adapter != null) {
            this.activity.clearAllMessage();
        }

    }

    public MessageLoadType getDisplayMode() {
        // Falls back to DEFAULT once release has cleared the adapter.
        return this.adapter != null?this.adapter.getMessageMode():MessageLoadType.DEFAULT;
    }

    /**
     * Undoes showBottomBar by putting the adapter and every row back to DEFAULT, clearing each
     * row's selected flag, refreshing the list, and hiding the bar if it was ever created.
     */
    public void resetMode() {
        if(this.adapter != null) {
            this.adapter.setMessageMode(MessageLoadType.DEFAULT);

            for(int i = 0; i < this.adapter.getCount(); ++i) {
                ChatMessage message = this.adapter.getCell(i).getMessage();
                message.setVisibility(MessageLoadType.DEFAULT);
                message.setSelected(false);
            }

            this.adapter.notifyDataSetChanged();
        }

        if(this.bottomBar != null) {
            ViewMediaUtils.hideViews(new View[]{this.bottomBar});
        }

    }

    public void showBottomBar(ChatMessage message) {
        if(this.adapter != null) {
            // Both the adapter mode and each message's visibility are set, and then a single
            // notifyDataSetChanged redraws all rows.
            this.adapter.setMessageMode(MessageLoadType.MORE_MESSAGES);

            for(int i = 0; i < this.adapter.getCount(); ++i) {
                this.adapter.getCell(i).getMessage().setVisibility(MessageLoadType.MORE_MESSAGES);
            }

            this.adapter.notifyDataSetChanged();
        }

        // The bar is created and attached to the root once, then reused; the params are
        // match-parent wide and wrap-content high with rule 12, which is RelativeLayout.ALIGN_PARENT_BOTTOM.
        if(this.bottomBar == null) {
            this.bottomBar = new ChatMoreBottomBar(this.activity, this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            this.bottomBar.setLayoutParams(params);
            ((ViewGroup) this.activity.getRoot()).addView(this.bottomBar);
        }

        // The first button states come from the long-pressed message alone. Delete is on for any
        // non-null message, and forward also needs the message to be neither special nor media
        // order. A red packet message gives delete on and forward off, and null turns both off.
        boolean delete = message != null;
        boolean forward = message != null && !this.isSpecialMessage(message) && !this.isMediaOrder(message);
        this.bottomBar.updateButtonStates(delete, forward);
        ViewMediaUtils.showViews(new View[]{this.bottomBar});
    }

    /**
     * Recomputes both buttons from all picked rows and expects showBottomBar to have created the
     * bar already. For example, three picks that include one media order give canDelete true and
     * canForward false, while zero picks turn both off.
     */
    public void updateCheckStatus() {
        boolean canForward = true;
        if(this.adapter != null) {
            boolean hasMediaOrder = false;
            int count = 0;

            for(int i = 0; i < this.adapter.getCount(); ++i) {
                ChatMessage message = this.adapter.getCell(i).getMessage();
                if(message.isEditable()) {
                    ++count;
                    if(this.isMediaOrder(message)) {
                        hasMediaOrder = true;
                    }
                }
            }

            boolean canDelete = count != 0;
            canForward = canDelete && !hasMediaOrder;
            Logger.log2("setCheckSelectStatus canDelete = " + canDelete + " canForward = " + canForward);
            this.bottomBar.updateButtonStates(canDelete, canForward);
        }

    }

    @Override
    public void onPopListItemClick(int value, ListItem item, int position) {
        // DELETE_LOCAL and DELETE_BY_SUPERVISOR each apply their delete call to every message in
        // the list stored by deleteSelected and then leave check mode. Any other value does
        // nothing.
        if(value == ChatActivity.DELETE_LOCAL) {
            Iterator iterator = this.selectedMessages.iterator();

            while(iterator.hasNext()) {
                ChatMessage cm = (ChatMessage)iterator.next();
                this.activity.deleteMessage(0, cm);
            }

            this.activity.setCancelCheckMode();
        } else if(value == ChatActivity.DELETE_BY_SUPERVISOR) {
            Iterator iterator = this.selectedMessages.iterator();

            while(iterator.hasNext()) {
                ChatMessage cm = (ChatMessage)iterator.next();
                this.activity.deleteMessageBySupervisor(0, cm);
            }

            this.activity.setCancelCheckMode();
        }

    }

    /**
     * After this call, the methods that check the adapter skip their adapter work.
     */
    public void release() {
        this.adapter = null;
        this.activity = null;
    }
}
