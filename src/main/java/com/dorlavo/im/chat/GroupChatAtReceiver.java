/*
 * Listens on the local broadcaster for mention intents and turns them into mention items and text
 * in the chat input. registerReceiver and unregisterReceiver use the inherited enabled flag, so
 * the receiver is registered at most once at a time. Broadcasts are ignored while the activity is
 * finishing. A normal mention carries comma-separated names and user IDs: each pair becomes a
 * ChatItem and can also be inserted as "@name" text. An @all mention instead inserts a span and
 * turns on mention mode. Any exception during handling is logged and the rest of that broadcast is
 * dropped.
 */
package com.dorlavo.im.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.mention.ChatItem;

public class GroupChatAtReceiver extends ChatInputBase {

    public GroupChatAtReceiver(Activity activity) {
        super(activity);
    }

    /**
     * 注册广播
     */
    public void registerReceiver() {
        // The flag makes repeated calls harmless, so the receiver is never registered twice.
        if (!enabled) {
            enabled = true;
            IntentFilter intentFilter = new IntentFilter(
                    "ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcaster.getInstance().registerReceiver(addTextReceiver,
                    intentFilter);
        }
    }

    /**
     * 取消注册广播
     */
    public void unregisterReceiver() {
        // enabled is reset here, so a later registerReceiver call registers the receiver again.
        if (enabled) {
            enabled = false;
            LocalBroadcaster.getInstance().unregisterReceiver(addTextReceiver);
        }
    }


    private final BroadcastReceiver addTextReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!activity.isFinishing()) {
                try {
                    //"@"被点击的用户名
                    String atName = intent
                            .getStringExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY");
                    //"@"被点击的用户名对应UserId
                    String atUserId = intent.getStringExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY");
                    // The reply UUID goes into the inherited text field and replaces its previous
                    // value, which becomes null when the extra is absent.
                    text = intent.getStringExtra("GROUP_CHAT_REPLY_UUID");
                    //是否"添加到输入框"按钮？
                    boolean addAt = intent.getBooleanExtra("GROUP_CHAT_IS_ADD_AT_TO_INPUT_KEY", true);
                    //是否获取当前光标位置
                    boolean needAt = intent.getBooleanExtra("GROUP_CHAT_INPUT_ADD_NEED_AT", false);
                    //是否消息回复？
                    boolean referOtherUsers = intent.getBooleanExtra("GROUP_CHAT_MSG_REFER_OTHER_USERS", false);
                    //是否"@全体成员"？
                    boolean isAtAll = intent.getBooleanExtra("GROUP_CHAT_IS_AT_ALL", false);
                    int atSectionIndex = intent.getIntExtra("AT_SECTION_INDEX", 0);

                    if (!isAtAll) {
                        // Names and IDs are paired by index. If the ID list is shorter, for
                        // example names "a,b" with IDs "7", the second pass throws. That exception
                        // is caught below, so the first entry is kept and the rest are skipped.
                        String[] atNames = atName.split(",");
                        String[] atUserIds = atUserId.split(",");
                        for (int i = 0; i < atNames.length; i++) {
                            String name = UrlHelper.decode(atNames[i]);
                            // The ID is parsed as an int and then widened, so it must fit in int
                            // range. A non-numeric value throws and ends the loop through the
                            // catch below.
                            long userId = Integer.parseInt(atUserIds[i]);

                            // A name that fails to decode, or a missing input widget, skips only
                            // this entry.
                            if (name == null || inputWidget == null)
                                continue;

                            // The inserted text uses the name from the intent. The ChatItem label
                            // below may be replaced by the account's display name when that name
                            // is non-empty.
                            String at = "@" + name;
                            AccountInfo accountInfo = (AccountInfo) RequestDispatcher.getInstance().getStatus(userId);
                            String displayName = accountInfo.getDisplayName();
                            if (!StringUtils.isEmpty(displayName)) {
                                name = displayName;
                            }
                            // An ID of -1 gets no ChatItem, but its "@" text can still be inserted
                            // below.
                            if (userId != -1) {
                                // In reply mode only the first user becomes a primary item. For
                                // example, three IDs give one chatItems entry and two extraItems
                                // entries.
                                if (referOtherUsers) {
                                    if (i == 0) {
                                        chatItems.add(new ChatItem(userId, at, name));
                                    } else {
                                        extraItems.add(new ChatItem(userId, at, name));
                                    }
                                } else {
                                    chatItems.add(new ChatItem(userId, at, name));
                                }
                            }
                            //在消息框添加"@小章鱼"
                            if (addAt) {
                                // The at-enabled state is saved before inserting and restored
                                // afterwards, so inserting a mention leaves that state as it was.
                                boolean expanded = bottomBar.isAtEnabled();
                                //1. "@小章鱼"
                                //2. 是否获取当前光标位置
                                //3. 当前选中的"@"列表的起始点
                                //4. 当前选中的"@"列表的偏移点
                                //5. 当前光标偏移点
                                inputWidget.insertMention(at, needAt, bottomBar.getSelectionStart(),
                                        bottomBar.getSelectionEnd(), bottomBar.getCursorPosition());
                                bottomBar.setAtEnabled(expanded);
                            }
                        }
                    } else {
                        // The @all span is recorded, and mention mode turned on, only when
                        // insertAtAll returns one. atSectionIndex defaults to 0 when the extra is
                        // missing.
                        IntSpan span = inputWidget.insertAtAll(atSectionIndex, bottomBar.getCursorPosition());
                        if(span != null){
                            bottomBar.getMentions().add(span);
                            bottomBar.setAtEnabled(true);
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    };
}
