/*
 * Detail screen for the current user's own cloud desk chat. It reads a search cursor from its
 * intent and shows the chat-record search row only when a real cursor was supplied. It also sizes
 * four action buttons and shows only send-message. Send-message opens a private chat addressed to
 * the user's own id and closes this screen with result 9001. Clearing asks for confirmation, stops
 * the audio playlist, then runs a cache task that sets RESULT_OK and finishes the UI work on the
 * main thread.
 */
package com.dorlavo.im.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.ChatMessageFacade;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.ChatMessageCache;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ToastUtil;

/**
 * 云桌资料页
 */

public class CloudDeskDetailActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    /**
     * Sentinel for a missing cursor extra: parseIntentExtras falls back to it, and initView hides
     * the search row when it is present.
     */
    public static final long NOT_SEARCH_CURSOR = -1000L;

    private RelativeLayout resFileLayout;
    private RelativeLayout clearInfoLayout;
    private LinearLayout topIconLayout;
    private RelativeLayout sendMsgLayout;
    private RelativeLayout secureChatLayout;
    private RelativeLayout callLayout;
    private RelativeLayout addContactLayout;

    /**
     * Starts at 0, not the sentinel, so if initView ran before parseIntentExtras the search row
     * would stay visible.
     */
    private long cursor = 0L;

    /**
     * Puts the cursor under the same key parseIntentExtras reads; passing NOT_SEARCH_CURSOR makes
     * the screen hide the search row.
     */
    public static Intent newIntent(Context context, long cursor) {
        Intent intent = new Intent(context, CloudDeskDetailActivity.class);
        intent.putExtra("INTENT_KEY_CURSOR", cursor);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_desk_detail);
        setShanliaoTitle(R.string.cloud_desk_detail);
        initView();
    }

    @Override
    protected void parseIntentExtras() {
        cursor = getIntent().getLongExtra("INTENT_KEY_CURSOR", NOT_SEARCH_CURSOR);
    }

    public void initView() {
        topIconLayout = (LinearLayout) findViewById(R.id.ll_top_icon);
        topIconLayout.setVisibility(View.VISIBLE);
        resFileLayout = (RelativeLayout) findViewById(R.id.rlResFile);
        clearInfoLayout = (RelativeLayout) findViewById(R.id.rlClearInfo);
        resFileLayout.setOnClickListener(this);
        clearInfoLayout.setOnClickListener(this);
        resFileLayout.setVisibility(cursor == NOT_SEARCH_CURSOR ? View.GONE : View.VISIBLE);

        sendMsgLayout = (RelativeLayout) findViewById(R.id.ll_send_msg);
        sendMsgLayout.setOnClickListener(this);
        secureChatLayout = (RelativeLayout) findViewById(R.id.ll_initiate_secure_chat);
        callLayout = (RelativeLayout) findViewById(R.id.ll_initiate_call);
        addContactLayout = (RelativeLayout) findViewById(R.id.ll_add_contact);

        // Splits the screen width into four after removing two 8dp and two 30dp insets, using
        // integer division. For example, if dp2px(8) is 24 and dp2px(30) is 90 on a 1080px screen,
        // then (1080 - 48 - 180) / 4 = 213px.
        int w = (UiUtils.getScreenWith(getActivityContext()) - UiUtils.dp2px(8) * 2 - UiUtils.dp2px(30) * 2) / 4;
        // One LayoutParams instance is set on all four buttons, so they share the width w.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sendMsgLayout.getLayoutParams();
        params.width = w;
        sendMsgLayout.setLayoutParams(params);
        secureChatLayout.setLayoutParams(params);
        callLayout.setLayoutParams(params);
        addContactLayout.setLayoutParams(params);

        // The three hidden buttons still get the shared width, which takes effect if they are made
        // visible.
        sendMsgLayout.setVisibility(View.VISIBLE);
        secureChatLayout.setVisibility(View.GONE);
        callLayout.setVisibility(View.GONE);
        addContactLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlResFile:
                // Searches the private chat keyed by the current user's own id, starting from the
                // stored cursor.
                gotoActivity(SearchChatRecordActivity.getStartIntent(activityContext, ChatType.PRIVATE_CHAT, ChatHistoryStore.getInstance().getUserId(), cursor));
                break;
            case R.id.rlClearInfo:
                showClearConfirm();
                break;
            case R.id.ll_send_msg:
                // 去发送消息
                Intent intent = new Intent(activityContext, PersonalChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", ChatHistoryStore.getInstance().getUserId());
                intent.putExtra("INTENT_KEY_USER_NAME", ChatHistoryStore.getInstance().getUserName());
                gotoActivity(intent);
                // Result 9001 lets the launching screen tell this exit apart from the RESULT_OK
                // that clearing sets.
                setResult(9001);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Only the positive button has a listener, and it starts clearChatMessages; the other
     * callbacks are null.
     */
    private void showClearConfirm() {
        AppUtils.showConfirmDialog(CloudDeskDetailActivity.this, getString(R.string.cloud_disk_clear_msg),
                getString(R.string.confirm_delete_cloud_desk_message), getString(R.string.cancel), getString(R.string.confirm),
                null,
                dialogInterface -> clearChatMessages(),
                null);
    }

    /**
     * The audio playlist is cleared before the cache task is queued, so playback state goes first.
     * The dialog, toast, cache clear and mark-read happen only once the task's execute runs.
     */
    private void clearChatMessages() {
        LoadingDialogHelper.showDialog(getActivityContext(), false);
        AudioPlaylist.getInstance().clearAll();
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            // execute() runs as the cache task, off the main thread.
            public void execute() {
                setResult(RESULT_OK);
                // The dialog, toast and in-memory cache clear are posted back to the main thread.
                ThreadUtils.runOnMainThread(new Runnable() {
                    public void run() {
                        LoadingDialogHelper.dismissDialog();
                        ToastUtil.showToastResource(CloudDeskDetailActivity.this, R.string.chat_message_cleared);
                        ChatMessageCache.getInstance().clear();
                        // Marks the self chat read so no unread count remains for the cleared
                        // messages.
                        ChatMessageFacade.getInstance().markRead(ChatHistoryStore.getInstance().getUserId());
                    }
                });
            }
        });
    }
}
