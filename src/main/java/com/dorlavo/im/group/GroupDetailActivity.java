/*
 * Shows a normal group's detail page and keeps its member preview current. loadData fetches
 * members on ChatCacheManager's worker, writes them into loadedMembers under membersLock, then
 * copies them into displayMembers on the main thread and hands that list to the NormalGroupHolder.
 * The MemberEventListener reloads or re-renders on group events and, when a matching record
 * arrives, sends the user to the main tab and closes this screen.
 */
package com.dorlavo.im.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.c.c.model.chat.ChatEventRecord;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.alsara.corefeatures.messages.ChatEvent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.group.holder.NormalGroupHolder;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.mainview.MainTabActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivity extends BaseGroupDetailActivity {
    /**
     * Read and written on the main thread only; this is what the holder renders.
     */
    private List<ChatMember> displayMembers = new ArrayList<>();
    /**
     * Filled on the worker thread; guarded by membersLock because the main thread copies from it.
     */
    private List<ChatMember> loadedMembers = new ArrayList<>();
    private Object membersLock = new Object();

    public static Intent newIntent(Activity activity, long groupId, float iconX, float iconY) {
        Intent i = new Intent(activity, GroupDetailActivity.class);
        i.putExtra("INTENT_KEY_GROUPID", groupId);
        // The icon position extras are left out when both coordinates are 0, so the receiver sees
        // no extras rather than zeros.
        if (iconX != 0 || iconY != 0) {
            i.putExtra("INTENT_ICON_X", iconX);
            i.putExtra("INTENT_ICON_Y", iconY);
        }
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShanliaoTitle(getString(R.string.group_info));
        loadData();
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
    }

    @Override
    protected void initContentView(View v) {
        groupDetailHolder = new NormalGroupHolder(v,this, groupId, earliestCursor);
    }

    @Override
    protected boolean supportsShareKey() {
        // The share key is offered only when the holder has a non-empty invite link hash.
        return !TextUtils.isEmpty(groupDetailHolder.getInviteLinkHash());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads members on every return to this screen, so changes made elsewhere appear.
        loadData();
    }

    protected GroupType getGroupType() {
        return GroupType.NORMAL_GROUP;
    }

    public void loadData() {
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            // Runs off the main thread inside the cache manager task; the list is converted before
            // any UI is touched.
            List<MemberProfile> items = GroupFacade.getInstance().getGroupMembersPage(groupId, 5);
            fillMembers(items);
            ThreadUtils.runOnMainThread(() -> {
                displayMembers.clear();
                // This reads loadedMembers under membersLock, so another fillMembers cannot change
                // it during the copy.
                synchronized (membersLock) {
                    displayMembers.addAll(loadedMembers);
                }
                // displayMembers is cleared before the copy, so the holder gets exactly the latest
                // loaded members, never two loads merged.
                groupDetailHolder.onMembersRefreshed(displayMembers);
            });
        });
    }

    private void fillMembers(List<MemberProfile> items) {
        synchronized (membersLock) {
            loadedMembers.clear();
            for (MemberProfile item : items) {
                loadedMembers.add(new ChatMember(item));
            }
        }
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new MemberEventListener();
    }

    private class MemberEventListener extends AbstractSessionHandler {
        @Override
        public void onChatEvent(ChatEvent e) {
            // Only the member-load-finished event triggers a reload; other events are ignored
            // here.
            if (e.getType() == ChatEvent.EventType.GROUP_MEMBER_LOAD_FINISH) {
                ThreadUtils.runOnMainThread(() -> {
                    loadData();
                });
            }
        }

        @Override
        public void onUpdate(UpdateSnapshot updateEntry) {
            ThreadUtils.runOnMainThread(() -> {
                GroupChatResolver.GroupChangeType changeType = GroupChatResolver.getInstance().getChangeType(updateEntry, groupId);
                switch (changeType) {
                    case FETCH_MODLE:
                    case INFO_CHANGE:
                        // Info-only changes re-render the current members without a new fetch.
                        groupDetailHolder.onMembersRefreshed(displayMembers);
                        break;
                    case MEMBER_CHANGE: // 群成员发生变化，需要从本地加载。
                        loadData();
                        break;
                    default:
                        break;
                }
            });
        }

        @Override
        public void onChatEventRecord(ChatEventRecord record) {
            super.onChatEventRecord(record);
            // The record's getTime value is compared with groupId to decide whether it concerns
            // this group.
            if (record.getTime() == groupId) {
                // The owner or a discussion group leaves straight away; other members leave only
                // when isExitGroup is false, and isFinishing stops a second launch if the screen
                // is already closing.
                if (isOwner || getGroupType() == GroupType.DISCUSS_GROUP) {
                    if (!isFinishing()) {
                        Intent intent = new Intent(GroupDetailActivity.this, MainTabActivity.class);
                        intent.putExtra("IS_FROM_CHAT", true);
                        gotoActivity(intent);
                        finish();
                    }
                } else {
                    if (!isExitGroup() && !isFinishing()) {
                        Intent intent = new Intent(GroupDetailActivity.this, MainTabActivity.class);
                        intent.putExtra("IS_FROM_CHAT", true);
                        gotoActivity(intent);
                        finish();
                    }
                }
            }
        }
    }
}
