/*
 * Shows a short-lived banner across the top of the hosting activity's root FrameLayout when a
 * private or secured chat message arrives, and opens the matching chat when the banner is tapped.
 * Each show method first drops the user's own messages and restricted chats. It then records which
 * message is current, clearing the other kind, restarts a five-second auto-hide timer, recomputes
 * margins and makes the bar visible. When a member-list drawer is supplied, its slide events keep
 * the bar's top margin equal to the drawer bar's height. A tap reads whichever stored message is
 * set, launches that chat and finishes the current activity.
 */
package com.dorlavo.im.chat;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvevo.android.model.VibrateModel;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ToggleState;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.facade.ChatPermission;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.sysmessage.SystemMessage;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.groupchat.memberlist.MemberListDrawer;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * 隐藏/显示ChatBar
 */
public class ChatBarPresenter implements View.OnClickListener, MemberListDrawer.SlideListener {
    private ShanLiaoActivity activity;
    private ChatBarView chatBar;

    /**
     * Shared margin state: updateLayoutMargins rewrites these margins in place on every call, then
     * builds fresh layout params for the bar's root from them.
     */
    private ViewGroup.MarginLayoutParams chatBarParams;

    public ChatBarPresenter(FrameLayout flRoot, MemberListDrawer memberListDrawerView) {
        // The FrameLayout's context is cast to ShanLiaoActivity, so it must belong to that
        // activity or construction throws ClassCastException. That activity's gotoActivity and
        // finish drive all navigation in openChat.
        activity = (ShanLiaoActivity) flRoot.getContext();
        chatBar = new ChatBarView(activity);
        chatBar.setOnClickListener(this);

        // Without a drawer no slide events arrive and anchorView stays null, so
        // updateLayoutMargins always uses a zero top margin.
        if(memberListDrawerView != null) {
            memberListDrawerView.addSlideListener(this);
            anchorView = memberListDrawerView.getMemberListBar();
            anchorView.bringToFront();
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Copies the root's current width and height into margin params, so later margin updates
        // keep those sizes.
        chatBarParams = new ViewGroup.MarginLayoutParams(chatBar.getRoot().getLayoutParams());

        params.gravity = Gravity.TOP;
        flRoot.addView(chatBar, params);

        // The bar starts hidden; INVISIBLE rather than GONE keeps its place in the layout while it
        // is not drawn.
        hideChatBar();
    }

    /**
     * Each show method sets one of these two fields and clears the other, so openChat's first two
     * branches always follow the most recent shown message.
     */
    private PrivateChatMessage privateMessage;
    private SecretChatSession securedMessage;
    private VibrateModel notificationInfo;

    /**
     * Skips the message when its sender is the current user, and skips closed-account
     * notices. The restriction check applies only to non-system messages.
     */
    private boolean shouldSkipMessage(PrivateChatMessage message) {
        if (message.getSenderId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
            return true;
        } else if (message.getContent().getContentType() == MessageContent.ContentType.SYSTEM) {
            SystemMessage sysMsg = (SystemMessage) message.getContent();
            if (sysMsg.getType() == SystemMessageType.DIALOGIST_ACCOUNT_CLOSED) {
                return true;
            }
        } else {
            return isChatRestricted(message.getChatId(), ChatType.PRIVATE_CHAT);
        }
        return false;
    }

    /**
     * Returns false (not restricted) whenever the notification status is ENABLE, whatever the
     * chat. Otherwise the answer comes from ChatPermission.canAccessChat for that id and chat
     * type.
     */
    private boolean isChatRestricted(long noDisturbRoomId, ChatType roomType) {
        NotifySettings currentSettings = (NotifySettings) ChatHistoryStore.getInstance().getNotifySettings();
        if (currentSettings.getStatus() == ToggleState.ENABLE) {
            return false;
        }
        return ChatPermission.getInstance().canAccessChat(noDisturbRoomId, roomType);
    }

    /**
     * 显示私聊通知
     */
    public void showPrivateMessage(PrivateChatMessage pcm) {
        if(shouldSkipMessage(pcm)) {
            return;
        }
        privateMessage = pcm;
        securedMessage = null;

        // Removing before reposting restarts the countdown. A message at 0 s and another at 3 s
        // hide the bar at 8 s, not at 5 s.
        chatBar.removeCallbacks(hideRunnable);
        chatBar.postDelayed(hideRunnable, 5000);

        // Margins are recomputed before showing, so the bar sits below the drawer bar at its
        // current height.
        updateLayoutMargins();
        chatBar.setVisibility(View.VISIBLE);

        // Only the private path plays the pull-down slide-in; secured messages appear without
        // animation.
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_pulldown);
        chatBar.getRoot().startAnimation(anim);

        chatBar.setChatBarText(pcm);
    }

    /**
     * 显示私密聊天通知
     */
    public void showSecuredMessage(SecretChatSession pcm) {
        // Same filters as shouldSkipMessage except the closed-account check. Own messages and
        // restricted secured sessions return before any state or timer changes.
        if (pcm.getSenderId() == ChatHistoryStore.getInstance().getCurrentUserId() || isChatRestricted(pcm.getSessionId(), ChatType.SECURED_PRIVATE_CHAT)) {
            return;
        }

        securedMessage = pcm;
        privateMessage = null;

        chatBar.removeCallbacks(hideRunnable);
        chatBar.postDelayed(hideRunnable, 5000);
        updateLayoutMargins();
        chatBar.setVisibility(View.VISIBLE);

        chatBar.setChatBarText(pcm);
    }

    public void hideChatBar() {
        chatBar.setVisibility(View.INVISIBLE);
    }

    /**
     * A single instance, so the show methods' removeCallbacks can cancel the hide that is already
     * pending.
     */
    private final Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            hideChatBar();
        }
    };

    @Override
    public void onClick(View v) {
        openChat();
        hideChatBar();
    }

    /**
     * Each branch launches with FLAG_ACTIVITY_CLEAR_TOP and then finishes the current activity.
     * The private branch passes the message's chat id as the peer user id; the secured branch
     * passes the peer id plus the session id as room id.
     */
    private void openChat() {
        if (privateMessage != null) {
            final long otherPersonUserId = privateMessage.getChatId();
            Intent intent = new Intent(activity, PersonalChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", otherPersonUserId);
            intent.putExtra("INTENT_KEY_USER_HEAD_URL", privateMessage.getFormattedText());
            intent.putExtra("INTENT_KEY_FROM", activity.getClass().getCanonicalName());
            intent.putExtra("INTENT_KEY_USER_NAME", privateMessage.getSubject());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.gotoActivity(intent);
            activity.finish();
        } else if (securedMessage != null) {
            final long otherPersonUserId = securedMessage.getPeerId();
            Intent intent = new Intent(activity, SecuredChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", otherPersonUserId);
            intent.putExtra("INTENT_KEY_ROOM_ID", securedMessage.getSessionId());
            intent.putExtra("INTENT_KEY_USER_HEAD_URL", securedMessage.getAvatarPath());
            intent.putExtra("INTENT_KEY_FROM", activity.getClass().getCanonicalName());
            intent.putExtra("INTENT_KEY_USER_NAME", securedMessage.getSubject());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.gotoActivity(intent);
            activity.finish();
        } else if (notificationInfo != null) {
            ChatCacheManager.getInstance().sendFriendAgreement(notificationInfo.getUuid(), notificationInfo.getTargetId(),notificationInfo.getExpiryTime());
            openGroupChat();
        }
    }

    /**
     * The target id takes precedence: a positive target id opens a personal chat even when a room
     * id is also set, and only otherwise does a positive room id open a group chat. finish runs
     * after whichever branch is taken, and also when neither id is positive.
     */
    private void openGroupChat() {
        long chatRoomId = notificationInfo.getTargetId();
        if (chatRoomId > 0) {
            Intent intent = new Intent(activity, PersonalChatActivity.class);
            intent.putExtra("INTENT_KEY_USERID", chatRoomId);
            intent.putExtra("INTENT_KEY_USER_HEAD_URL", notificationInfo.getPortrait());
            intent.putExtra("INTENT_KEY_FROM", activity.getClass().getCanonicalName());
            intent.putExtra("INTENT_KEY_USER_NAME", notificationInfo.getTargetNickname());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.gotoActivity(intent);
        } else if (notificationInfo.getRoomId() > 0) {
            Intent intent = new Intent(activity, GroupChatActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", notificationInfo.getRoomId());
            intent.putExtra("INTENT_KEY_GROUPNAME", notificationInfo.getRoomName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.gotoActivity(intent);
        }
        activity.finish();
    }


    private View anchorView;

    /**
     * The top margin is the anchor's height unless the anchor is GONE; an INVISIBLE 120-px anchor
     * still yields a 120-px top margin. The bottom margin is always 32 dp. A new RelativeLayout
     * params object is set on the root on each call.
     */
    private void updateLayoutMargins() {
        if (anchorView == null) {
            chatBarParams.setMargins(0, 0, 0, ViewMediaUtils.dpToPx(32.0F));
        } else {
            int top = anchorView.getVisibility() == View.GONE ? 0 : anchorView.getHeight();
            chatBarParams.setMargins(0, top, 0, ViewMediaUtils.dpToPx(32.0F));
        }

        RelativeLayout.LayoutParams currentParams = new RelativeLayout.LayoutParams(chatBarParams);
        chatBar.getRoot().setLayoutParams(currentParams);
    }

    /**
     * The drawer calls this while sliding. The view it reports replaces anchorView, so margins
     * follow whichever view the drawer passes.
     */
    @Override
    public void onSlide(View anchor, float percent) {
        this.anchorView = anchor;
        updateLayoutMargins();
    }
}
