/*
 * Lists recent contacts from which the user starts a secured chat. onCreate builds the views and
 * loads contacts on the ChatCacheManager task thread. It then creates a listener and registers it
 * with SyncEventDispatcher, and onDestroy removes it. A contact click reaches requestSecuredChat,
 * which opens an existing chat at once or sends a request and waits up to 15 seconds behind a
 * loading dialog. StateChangeListener passes the response to handleRequestResult, and any chat
 * that opens finishes this screen.
 */
package com.dorlavo.im.chat.securedchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.common.base.Optional;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.event.listener.adapter.MessageEventAdapter;
import com.lanvevo.f.g.chat.listener.SyncEventListener;
import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptInfo;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.popmenu.ContactSearchPopup;
import com.dorlavo.im.contact.ContactSorter;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.adapter.FriendListAdapter;
import com.dorlavo.im.widget.dialog.OkDialog;

import java.util.ArrayList;
import java.util.List;

public final class SecuredListActivity extends ShanLiaoActivityWithBack
        implements FriendListAdapter.OnSecuredItemClickListener {
    private FriendListAdapter adapter;
    private EmptyView emptyView;
    private ListView listView;
    private SyncEventListener stateListener;
    private ContactSearchPopup searchPopupMenu;

    /**
     * Filled on the task thread by loadRecentContacts and shared with the adapter and the search
     * popup.
     */
    private List<GroupMember> friendList = new ArrayList<>();

    /**
     * The popup is created once and reused; each call gives it the current contact list before
     * showing it.
     */
    public void startSearch() {
        if (searchPopupMenu == null) {
            searchPopupMenu = new ContactSearchPopup(this, this);
        }
        searchPopupMenu.setContacts(friendList);
        searchPopupMenu.show(this.rootLayout, this.navigationBarLayout);
    }

    /**
     * Finishes this screen after starting the chat, so going back does not return here.
     */
    private void openSecuredChat(long userId, long roomId) {
        Intent localIntent = new Intent(this, SecuredChatActivity.class);
        localIntent.putExtra("INTENT_KEY_USERID", userId);
        localIntent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        startActivity(localIntent);
        finish();
    }

    /**
     * Every response, matching or not, first removes the pending timeout and closes the loading
     * dialog; the rest runs through TaskDispatcher.runOrPost.
     */
    private void handleRequestResult(final ReceiptInfo receiptInfo) {
        TaskDispatcher.runOrPost(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.removeCallbacks(createTimeoutTask);
                LoadingDialogHelper.dismissDialog();
                // A missing receipt or one whose id differs from the own user id is dropped at
                // this point.
                if ((receiptInfo == null) || (receiptInfo.getId() != ChatHistoryStore.getInstance().getUserId())) {
                    return;
                }
                if (receiptInfo.isSuccess()) {
                    // On success, the receipt's time and amount are passed as the user id and room
                    // id.
                    openSecuredChat(receiptInfo.getTime(), receiptInfo.getAmount());
                    return;
                } else {
                    // Codes 2, 4, 5 and 6 show a specific toast, 7 and 8 a dialog, and any other
                    // code falls through to the generic failure toast.
                    switch (receiptInfo.getCode()) {
                        case 2:
                            ToastUtil.showToastResource(SecuredListActivity.this, R.string
                                                                                          .user_could_not_be_invited_security_chat);
                            return;
                        case 4:
                            ToastUtil.showToastResource(SecuredListActivity.this, R.string
                                                                                          .secured_request_error_had_secured_link);
                            return;
                        case 5:
                            ToastUtil.showToastResource(SecuredListActivity.this, R.string
                                                                                          .secured_request_error_can_not_chat_with_me);
                            return;
                        case 6:
                            ToastUtil.showToastResource(SecuredListActivity.this, R.string
                                                                                          .secured_request_error_can_not_chat_with_system);
                            return;
                        case 7:
                            showOkDialog(getString(R.string.dialogist_is_establishing_with_you));
                            return;
                        case 8:
                            showOkDialog(getString(R.string.you_are_establishing_with_dialogist));
                            return;
                    }
                    ToastUtil.showToastResource(SecuredListActivity.this, R.string.failed);
                }
            }
        });
    }

    /**
     * Fills friendList from recent contacts on the cache thread, sorts it
     * and sends it to the adapter.
     */
    private void loadRecentContacts() {
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                // Skips the own account and any account that is not GENERAL, then sorts the rest
                // with ContactSorter before display.
                for (com.lanvevo.account.ContactAccount account : DataFacade.getInstance().getRecentItems()) {
                    //过滤自己，过滤体系账号
                    if (account.getUserId() != ChatHistoryStore.getInstance().getUserId() &&
                                account.getAccountType() == AccountProfile.AccountType.GENERAL) {
                        GroupMember contact = new GroupMember(account);
                        friendList.add(contact);
                    }
                }
                ContactSorter sorter = new ContactSorter();
                sorter.arrangeContacts(friendList);
                // Only the adapter update is posted to the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(friendList);
                    }
                });

                // The empty view shows when no contact passed the filter.
                if (friendList != null && friendList.size() > 0) {
                    emptyView.setShowEmpty(false);
                } else {
                    emptyView.setShowEmpty(true);
                }
            }
        });
    }


    private void createStateListener() {
        this.stateListener = new StateChangeListener();
    }

    /**
     * Must run before loadRecentContacts, which uses adapter and emptyView.
     */
    private void initViews() {
        // Removes the divider and uses a transparent selector and cache colour hint for a plain
        // list.
        this.listView = ((ListView) findViewById(R.id.lv_friends));
        this.listView.setDivider(null);
        this.listView.setSelector(R.color.common_transparent_color);
        this.listView.setCacheColorHint(0);

        // This activity receives the adapter's secured item clicks through
        // OnSecuredItemClickListener.
        this.adapter = new FriendListAdapter(this);
        this.adapter.setOnSecuredItemClickListener(this);

        this.listView.setAdapter(this.adapter);

        this.emptyView = ((EmptyView) findViewById(R.id.evView));
        this.emptyView.setEmptyHintText(getString(R.string.no_phone_contact));
        this.emptyView.setEmptyIcon(R.drawable.ml_no_contacts);
    }

    private void registerListener() {
        SyncEventDispatcher.getInstance().addListener(this.stateListener);
    }

    /**
     * Without a network connection only a network toast is shown and no request is sent.
     */
    private void requestSecuredChat(long userId) {
        if (!SystemUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(SecuredListActivity.this, R.string.check_network);
        } else {
            // When findLastMessageTime has a value, the chat opens directly with that value as the
            // room id and any open search popup is hidden.
            Optional<Long> oplastMessageTime = SecuredChatFacade.getInstance().findLastMessageTime(userId);
            if (oplastMessageTime.isPresent()) {
                openSecuredChat(userId, oplastMessageTime.get());
                if (searchPopupMenu != null) {
                    searchPopupMenu.hide(false);
                }
            } else {
                // Otherwise a request is sent, the loading dialog shown and createTimeoutTask
                // scheduled for 15000 ms (15 s); handleRequestResult removes it when a response
                // arrives.
                SecuredChatFacade.getInstance().sendSecuredChatRequest(userId);
                LoadingDialogHelper.showDialog(this, getString(R.string.sending_secured_chat), false);
                ThreadUtils.postDelayed(createTimeoutTask, 15000L);
            }
        }
    }

    /**
     * Runs only if no response removed it first; it closes the loading dialog and shows the
     * timeout toast.
     */
    private Runnable createTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LoadingDialogHelper.dismissDialog();
            showToast(R.string.secured_create_time_out);
        }
    };

    private void showOkDialog(String message) {
        OkDialog okDialog = new OkDialog(this);
        okDialog.setMessage(message);
        okDialog.show();
    }

    @Override
    protected String getNavigationTitle() {
        return getResources().getString(R.string.send_secured_chat);
    }

    private void unregisterListener() {
        SyncEventDispatcher.getInstance().removeListener(this.stateListener);
    }

    @Override
    public void onSecuredItemClick(long userId) {
        requestSecuredChat(userId);
    }

    /**
     * Order matters: the listener must be created before registerListener adds it, and the views
     * must exist before contacts load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secured_list);
        initViews();
        loadRecentContacts();
        createStateListener();
        registerListener();
    }

    /**
     * Removing the listener stops responses from reaching this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterListener();
    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    /**
     * The navigation search action opens the contact popup.
     */
    @Override
    protected void onSearchClick(View view) {
        startSearch();
    }

    /**
     * Forwards only secured chat responses to handleRequestResult; every other event keeps
     * MessageEventAdapter's behaviour.
     */
    private class StateChangeListener extends MessageEventAdapter {
        private StateChangeListener() {
        }

        @Override
        public void onSecuredChatResponse(ReceiptInfo receiptInfo) {
            SecuredListActivity.this.handleRequestResult(receiptInfo);
        }
    }
}
