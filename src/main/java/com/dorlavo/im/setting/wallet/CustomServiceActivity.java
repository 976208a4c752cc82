/*
 * Shows a list of service entries fetched from the server and, on a tap, opens a personal chat
 * using the entry's sequence number as the user id. onCreate builds the views in
 * unregisterReceivers before restoreFragmentState sends the request, because the reply callback
 * writes into the list and adapter created there. If a cached chat profile with a usable timestamp
 * exists, a tap opens the chat at once. Otherwise a fuzzy search by the entry's name runs first,
 * and the chat opens only if that search succeeds. The session handler from createLoaderConfig
 * redraws the list whenever the chat list changes.
 */
package com.dorlavo.im.setting.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.base.Optional;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.facade.MessageFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.enums.search.SearchEnums;
import com.lanvevo.f.o.a.b.b.b.value.TypedText;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList;
import com.lanvevo.wallet.response.ItemListData;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.setting.wallet.adapter.FriendListAdapter;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.view.EmptyDataView;

public class CustomServiceActivity extends ShanLiaoActivityWithBack {
    private ListView listView;
    private FriendListAdapter adapter;
    private EmptyDataView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service);
        setShanliaoTitle(R.string.custom_service);
        // Despite its name, this step finds the views, creates the adapter and sets the click
        // handler; it must run before the request below so the callback has a list to fill.
        unregisterReceivers();
        restoreFragmentState();
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new MessageRefreshCallback();
    }

    private void unregisterReceivers() {
        emptyView = findViewById(R.id.empty_data_view);
        emptyView.setEmptyInfo(getString(R.string.none_wallet_custom_service));
        listView = findViewById(R.id.lv_custom_service);
        adapter = new FriendListAdapter(this);
        listView.setAdapter(adapter);
        // The adapter item is cast to ItemEntry, and a null item is ignored, so such a tap does
        // nothing.
        listView.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, v, position, id) -> {
            ItemListData.ItemEntry item = (ItemListData.ItemEntry) parent.getAdapter().getItem(position);
            if (item != null) {
                handleServiceItem(item);
            }
        });
    }

    private void restoreFragmentState() {
        // The reply is handled through a posted UI-thread task that does all view work. The empty
        // view is attached only here, so it can appear only after a reply, whether that reply
        // succeeded or not.
        MessageFacade.getInstance().sendDefaultMessage(result -> ThreadUtils.runOnUiThread(() -> {
            listView.setEmptyView(emptyView);
            if (result.isSuccess()) {
                ItemListData response = (ItemListData) result;
                // An empty item list leaves the adapter untouched, so the attached empty view
                // shows instead.
                if (response.getItems().size() > 0) {
                    adapter.setItems(response.getItems());
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showToastResource(CustomServiceActivity.this, R.string.get_custom_service_fail);
            }
        }));
    }

    private void handleServiceItem(ItemListData.ItemEntry item) {
        long id = item.getSequence();
        Optional<ChatProfile> profile = RequestDispatcher.getInstance().findChatInfo(id);
        // A timestamp of -1 counts the same as a missing profile and sends the tap down the search
        // path.
        if (profile.isPresent() && profile.get().getTimestamp() != -1) {
            openPersonalChat(id);
        } else {
            LoadingDialog.show(this);
            String keyword = item.getName();
            // The chat opens only after this search by name succeeds; on failure the error text
            // from ResponseErrors is shown and no chat opens.
            GroupManager.getInstance().createRoleTask(new MessageListener() {
                @Override
                public void onMessage(BaseMessage result) {
                    LoadingDialog.dismiss();
                    if (result.isSuccess()) {
                        CustomServiceActivity.this.openPersonalChat(id);
                    } else {
                        CustomServiceActivity.this.showToast(ResponseErrors.getErrorMessage(CustomServiceActivity.this.getActivityContext(), result));
                    }
                }
            }, new TypedText(SearchEnums.SearchHolder.SearchMode.FUZZY_SEARCH, keyword));
        }
    }

    private void openPersonalChat(long id) {
        Intent intent = new Intent(this, PersonalChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", id);
        // The chat screen reads the id under INTENT_KEY_USERID; SINGLE_TOP reuses an existing chat
        // screen on top of the stack instead of starting another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Handed to the base class by createLoaderConfig; the null check covers updates that arrive
     * before the adapter exists.
     */
    private class MessageRefreshCallback extends AbstractSessionHandler {
        @Override
        public void onChatListUpdated(ChatList value) {
            super.onChatListUpdated(value);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
