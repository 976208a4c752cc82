/*
 * Shares a group invite card into a conversation picked from a list. readShareExtras takes the
 * invite hash, room id and group avatar from the intent. initListView then has prepareDataSource
 * and initDataSource fill a single ChatMessage, sessionAdapter, as a group card before building
 * the conversation list. Picking a user, group or secured chat shows a confirm dialog; confirming
 * writes the recipient into that same ChatMessage, stores it in TimedCache, opens the matching
 * chat screen, sends a local finish broadcast and closes this screen. A local broadcast can also
 * close this screen while it exists.
 */
package com.dorlavo.im.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.common.collect.ImmutableList;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.chat.card.GroupCardContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.datamodel.entity.Details;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.ShareData;
import com.dorlavo.im.chat.forward.CloudDiskForwardHeader;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.message.ConversationListAdapter;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoResetHorizontalScrollView;
import com.dorlavo.im.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * This class is responsible to share group invite link
 *
 */
public final class ShareGroupLinkToOthers extends BaseShareMessageToOther {
    /**
     * Defaults to -1 when the extra is missing, and initDataSource attaches group details only
     * when it is above 0.
     */
    private long roomId;
    /**
     * Attached to the card only when it is non-empty.
     */
    private String inviteLinkHash;
    
    /**
     * Applied to the card only inside the roomId > 0 branch of initDataSource.
     */
    private String groupAvatar;
    @Override
    protected String getNavigationTitle() {
        return getString(R.string.share_group_card);
    }

    @Override
    protected void readShareExtras() {
        inviteLinkHash = getIntent().getStringExtra("GROUP_INVITE_LINK_HASH_STR");
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1L);
        groupAvatar = getIntent().getStringExtra("GROUP_AVATAR");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is a field initialized at construction, so it exists here; it is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,  new IntentFilter("FINISH_SHARE_GROUP_LINK_TO_OTHERS_ACTIVITY"));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void createShareData() {
        // ShareData is built around whatever sessionAdapter references when this runs.
        shareDataSource = new ShareData(sessionAdapter);
    }
    
    @Override
    protected void initFriendsView() {
        super.initFriendsView();
    }

    private void prepareDataSource() {
        // This bare ChatMessage is immediately replaced, because initDataSource assigns a new one
        // with its own id.
        sessionAdapter = new ChatMessage();

        initDataSource();
    }

    @Override
    protected void initListView() {
        // The card is prepared before the list view, so sessionAdapter is filled by the time any
        // row can be picked.
        prepareDataSource();

        messageListView = new XListView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The 44dp bottom margin keeps the bottom strip of the frame uncovered by the list.
        params.bottomMargin = ViewMediaUtils.dpToPx(44.0F);
        messageListView.setLayoutParams(params);
        messageListView.setDividerHeight(0);
        messageListView.setDivider(null);
        ConversationListAdapter adapter = new ConversationListAdapter(this, true);
        messageListView.setAdapter(adapter);
        messageListView.setPullRefreshEnable(false);
        messageListView.disableLoadMore();
        // When a touch is intercepted, every other visible horizontally scrolling row is scrolled
        // back to its start. Child index i maps to list position getFirstVisiblePosition() + i;
        // for example, with first visible 10 and a touch at 12, child 2 is left alone and the rest
        // are reset.
        messageListView.setOnInterceptTouchEventListener(new XListView.InterceptTouchListener() {
            @Override
            public void onInterceptTouchEvent(int position, View rawView) {
                // Reset every other visible row that can scroll horizontally
                for (int i = 0; i < messageListView.getChildCount(); i++) {
                    if (position != messageListView.getFirstVisiblePosition() + i) {
                        View v = messageListView.getChildAt(i);
                        if (v instanceof AutoResetHorizontalScrollView) {
                            AutoResetHorizontalScrollView s = (AutoResetHorizontalScrollView) v;
                            s.scrollToStart();
                        }
                    }
                }
            }
        });

        CloudDiskForwardHeader.addCloudDiskHeader(messageListView, this, this);
        // The conversation rows come from ChatTypeFacade's unread history.
        adapter.loadSessions(ChatTypeFacade.getInstance().getUnreadHistory());
    }

    @Override
    protected void initDataSource() {
        // Each share gets a fresh random UUID as its message id, and the message is marked SENDING
        // with group-card content.
        sessionAdapter = new ChatMessage(UUID.randomUUID().toString());
        sessionAdapter.setStatus(com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus.SENDING);
        sessionAdapter.setContentType(GroupCardContent.ContentType.GROUP_CARD);
        
        if(!StringUtils.isEmpty(inviteLinkHash)){
        	sessionAdapter.setInviteLink(inviteLinkHash);
        }
        
        // Group details are attached only for a positive room id: room id, remark when present,
        // group type, member avatars and the avatar from the intent.
        if(roomId > 0) {
        	sessionAdapter.setRoomId(roomId);
        	GroupInfo info = GroupInfoFacade.getInstance().getSessionOrDefault(roomId);
        	ImmutableList<Details> membersList = GroupInfoFacade.getInstance().getChatItems(roomId);
        	
        	if(info.getRemark().isPresent()){
        		sessionAdapter.setRemark(info.getRemark().get());
        	}
        	
        	sessionAdapter.setGroupKind(info.getGroupType());

        	// toMemberAvatars returns null only for a null member list, so the entities are either
        	// the mapped members or null.
        	sessionAdapter.setEntities(toMemberAvatars(membersList) != null ? toMemberAvatars(membersList) : null);
        	sessionAdapter.setAvatarUrl(groupAvatar);
        }
        
        sessionAdapter.setShareable(true);
    }

    /**
     * Maps each member Details to a card member built from its URL and description, and an empty
     * description becomes a null name. For example, members (u1, "a") and (u2, "") become (u1,
     * "a") and (u2, null). A null input returns null rather than an empty list.
     */
    private ImmutableList<GroupCardContent.GroupMember> toMemberAvatars(ImmutableList<Details> membersList) {
        ImmutableList<GroupCardContent.GroupMember> members = null;
        if(membersList != null){
        	List<GroupCardContent.GroupMember> memberList = new ArrayList<>();
        	for(Details m : membersList){
        		if(!StringUtils.isEmpty(m.getDescription())){
        			memberList.add(new GroupCardContent.GroupMember(m.getUrl(), m.getDescription())); 
        		} else {
        			memberList.add(new GroupCardContent.GroupMember(m.getUrl(), null)); 
        		}
        	}
        	members = ImmutableList.copyOf(memberList);
        }
        
        return members;
    }

    @Override
    protected void sendToUser(final boolean sendDirect, final long userId, final String userName) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(getString(R.string.dialog_title_line_other));
        dialog.setMessage(getString(R.string.share_group_invite_link_to_personal) + userName);
        dialog.setConfirmButton(getString(R.string.share), confirmDialog -> {
            sessionAdapter.setToUserId(userId);
            sessionAdapter.setSecured(sendDirect);

            saveForwardMessage(sessionAdapter);

            Intent intent = new Intent(ShareGroupLinkToOthers.this, PersonalChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", userId);
            intent.putExtra("INTENT_KEY_USER_NAME", userName);
            gotoActivity(intent);
            // Sends the FINISH_NEW_GROUP_DETAIL_ACTIVITY local broadcast before this screen
            // finishes itself.
            LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(new Intent("FINISH_NEW_GROUP_DETAIL_ACTIVITY"));
            finish();
        });
        dialog.setCancelButton(getString(R.string.cancel), cancelDialog -> cancelDialog.dismiss());
        dialog.show();
    }

    @Override
    protected void sendToGroup(final boolean sendDirect, final long groupId, final String groupName) {
        // When GroupUtils.canForwardMessage refuses, no dialog appears and nothing is sent.
        if (GroupUtils.canForwardMessage(this, groupId)) {
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setMessage(getString(R.string.share_group_invite_link_to_group) + "\"" + groupName + "\"?");
            dialog.setTitle(getString(R.string.dialog_title_line_other));
            dialog.setConfirmButton(getString(R.string.share), confirmDialog -> {
                sessionAdapter.setGroupId(groupId);
                sessionAdapter.setSecured(sendDirect);

                // Only group shares stamp the current user's id and nickname from ChatHistoryStore
                // as the sender.
                sessionAdapter.setSenderId(ChatHistoryStore.getInstance().getSelfUserId());
                sessionAdapter.setSenderName(ChatHistoryStore.getInstance().getSelfNickname());

                saveForwardMessage(sessionAdapter);

                Intent intent = new Intent(ShareGroupLinkToOthers.this, GroupChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", groupId);
                gotoActivity(intent);
                LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(new Intent("FINISH_NEW_GROUP_DETAIL_ACTIVITY"));
                finish();
            });
            dialog.setCancelButton(getString(R.string.cancel), cancelDialog -> cancelDialog.dismiss());
            dialog.show();
        }
    }

    /**
     * Stores the card as a one-element list under "FORWARD_MESSAGES" before the chat screen
     * starts; a null message stores nothing.
     */
    private void saveForwardMessage(ChatMessage adapter) {
        if (adapter != null) {
            List<ChatMessage> messageList = new ArrayList<ChatMessage>();
            messageList.add(adapter);
            TimedCache.getInstance().put("FORWARD_MESSAGES", messageList);
        }
    }

    @Override
    protected void sendToSecured(final boolean sendDirect, final long userId, final long roomId, final String displayName) {
        final CommonDialog dialog = new CommonDialog(ShareGroupLinkToOthers.this);
        dialog.setMessage(getString(R.string.share_group_invite_link_to_personal) + displayName);
        dialog.setTitle(getString(R.string.dialog_title_line_other));
        dialog.setConfirmButton(getString(R.string.share), confirmDialog -> {
            sessionAdapter.setToUserId(userId);
            sessionAdapter.setSecured(sendDirect);
            sessionAdapter.setGroupId(roomId);
            saveForwardMessage(sessionAdapter);

            Intent intent = new Intent(ShareGroupLinkToOthers.this, SecuredChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", userId);
            intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
            intent.putExtra("INTENT_KEY_USER_NAME", displayName);
            gotoActivity(intent);
            LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(new Intent("FINISH_NEW_GROUP_DETAIL_ACTIVITY"));
            finish();
        });
        dialog.setCancelButton(getString(R.string.cancel), cancelDialog -> cancelDialog.dismiss());
        dialog.show();
    }
    
    /**
     * Ignores null intents and any action other than its own, and finishes this screen on a match.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("FINISH_SHARE_GROUP_LINK_TO_OTHERS_ACTIVITY".equals(intent.getAction())) {
                finish();
            } 
        }
        
    };
}
