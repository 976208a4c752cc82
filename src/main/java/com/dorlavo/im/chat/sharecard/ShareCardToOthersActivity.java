/*
 * Lets the user pick a chat to send a contact card to. It builds one outgoing card message from
 * the launching intent's extras and lists recent conversations as targets. readShareExtras fills
 * the card fields, buildCardMessage (called from initListView) creates a fresh ChatMessage in
 * sessionAdapter, and initDataSource fills it; createShareData wraps that same object in a
 * ShareData. Each send method shows a confirmation dialog. On confirm it stamps the target onto
 * sessionAdapter, stores it under the TimedCache key FORWARD_MESSAGES, opens the matching chat
 * screen and finishes MainTabActivity.
 */
package com.dorlavo.im.chat.sharecard;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.card.CardContent;
import com.alsara.lib.behind.client.datamodel.TimedCountImpl;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.ShareData;
import com.dorlavo.im.chat.forward.CloudDiskForwardHeader;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.group.BaseShareMessageToOther;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.message.ConversationListAdapter;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoResetHorizontalScrollView;
import com.dorlavo.im.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ShareCardToOthersActivity extends BaseShareMessageToOther {
    /**
     * Card fields copied from the intent in readShareExtras; the string ones are null when an
     * extra is absent, and initDataSource checks each before use.
     */
    private String cardId;
    private String cardHeadUrl;
    private String cardName;
    private String cardMobileNumber;
    private String cardUserName;
    private int cardCountryCode;
    /**
     * Chooses between a bot card and a personal card in initDataSource.
     */
    private boolean isBot;

    @Override
    protected String getNavigationTitle() {
        return this.getString(R.string.share_card);
    }

    /**
     * Reads every card field straight from the launching intent; missing strings stay null and a
     * missing country code becomes 86. initDataSource only reads these fields, so they have to be
     * set before it runs.
     */
    @Override
    protected void readShareExtras() {
        this.cardId = this.getIntent().getStringExtra("CARD_ID");
        this.cardHeadUrl = this.getIntent().getStringExtra("CARD_HEAD_URL");
        this.cardName = this.getIntent().getStringExtra("CARD_NAME");
        this.cardMobileNumber = this.getIntent().getStringExtra("CARD_MOBILENUMBER");
        this.cardCountryCode = this.getIntent().getIntExtra("CARD_COUNTRY_CODE", 86);
        this.cardUserName = this.getIntent().getStringExtra("CARD_USER_NAME");
        this.isBot = this.getIntent().getBooleanExtra("IS_BOT", false);
    }

    /**
     * A bot card carries only its content type and an optional username. A personal card also gets
     * a fresh random UUID, SENDING status, the friends contact source and a chat room built from
     * country code and mobile number. For both kinds, id, avatar and name are applied only when
     * non-empty, and the message is always marked outgoing.
     */
    @Override
    protected void initDataSource() {
        if (this.isBot) {
            this.sessionAdapter.setContentType(CardContent.ContentType.BOT_USER_CARD);
            if (!StringUtils.isEmpty((CharSequence) this.cardUserName)) {
                this.sessionAdapter.setCardUsername(this.cardUserName);
            }
        } else {
            this.sessionAdapter.setContactSource(ChatMessage.ContactSource.FRIENDS);
            this.sessionAdapter.setUuid(UUID.randomUUID().toString());
            this.sessionAdapter.setStatus(com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus.SENDING);
            this.sessionAdapter.setContentType(CardContent.ContentType.PERSONAL_CARD);
            // An empty or null number becomes "-1" so Long.parseLong below gets a numeric value;
            // for example, country 86 with no number yields TimedCountImpl(86, -1). A non-numeric
            // number still makes parseLong throw NumberFormatException.
            if (StringUtils.isEmpty((CharSequence) this.cardMobileNumber)) {
                this.cardMobileNumber = "-1";
            }

            this.sessionAdapter.setChatRoom(new TimedCountImpl(this.cardCountryCode, Long.parseLong(this.cardMobileNumber)));
        }

        // Same parse rule as the number: a non-empty id must be all digits for Long.parseLong to
        // succeed.
        if (!StringUtils.isEmpty((CharSequence) this.cardId)) {
            this.sessionAdapter.setCardUserId(Long.parseLong(this.cardId));
        }

        if (!StringUtils.isEmpty((CharSequence) this.cardHeadUrl)) {
            this.sessionAdapter.setCardAvatar(this.cardHeadUrl);
        }

        if (!StringUtils.isEmpty((CharSequence) this.cardName)) {
            this.sessionAdapter.setCardName(this.cardName);
        }

        this.sessionAdapter.setOutgoing(true);
    }

    /**
     * Asks for confirmation before sending the card to a plain personal chat; nothing changes
     * until the positive button is pressed, and cancel only dismisses the dialog.
     */
    @Override
    protected void sendToUser(final boolean secured, final long userId, final String userName) {
        CommonDialog dialog = new CommonDialog(this);
        // ColorDrawable(0) is fully transparent, removing the default window background behind the
        // dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setMessage(this.getString(R.string.share_card_to_personal) + userName);
        dialog.setTitle(this.getString(R.string.share_card));
        dialog.setPositiveButton(this.getString(R.string.share), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                // The target is written onto the shared card message only here, after
                // confirmation, so a cancelled dialog leaves it untouched.
                ShareCardToOthersActivity.this.sessionAdapter.setToUserId(userId);
                ShareCardToOthersActivity.this.sessionAdapter.setSecured(secured);
                // Stores the card in TimedCache under FORWARD_MESSAGES before starting the chat
                // screen, whose intent carries only the user id and name.
                ShareCardToOthersActivity.this.forwardMessage(ShareCardToOthersActivity.this.sessionAdapter);
                Intent intent = new Intent(ShareCardToOthersActivity.this, PersonalChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", userId);
                intent.putExtra("INTENT_KEY_USER_NAME", userName);
                ShareCardToOthersActivity.this.gotoActivity(intent);
                AppUtils.finishActivityByClass(MainTabActivity.class);
            }
        });
        dialog.setNegativeButton(this.getString(R.string.cancel), (CommonDialog.CancelListener) dialog2 -> dialog2.dismiss());
        dialog.show();
    }

    /**
     * Wraps a single message in a list and caches it under FORWARD_MESSAGES; a null item leaves
     * the cache as it was.
     */
    private void forwardMessage(ChatMessage item) {
        if (item != null) {
            List<ChatMessage> messages = new ArrayList();
            messages.add(item);
            TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
        }
    }

    /**
     * When GroupUtils.canForwardMessage rejects the group, no dialog appears and nothing happens.
     * On confirm, it also stamps the sender name and portrait URL from ChatHistoryStore onto the
     * card, which the personal and secured paths do not.
     */
    @Override
    protected void sendToGroup(final boolean secured, final long groupId, final String groupName) {
        if (GroupUtils.canForwardMessage(this, groupId)) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setMessage(this.getString(R.string.share_card_to_group) + groupName);
            dialog.setTitle(this.getString(R.string.dialog_title_share_to_other));
            dialog.setPositiveButton(this.getString(R.string.share), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog dialog) {
                    ShareCardToOthersActivity.this.sessionAdapter.setRoomId(groupId);
                    ShareCardToOthersActivity.this.sessionAdapter.setSecured(secured);
                    ShareCardToOthersActivity.this.sessionAdapter.setSenderName(ChatHistoryStore.getInstance().getSenderName());
                    ShareCardToOthersActivity.this.sessionAdapter.setAvatarUrl(ChatHistoryStore.getInstance().getPortraitUrl());
                    ShareCardToOthersActivity.this.forwardMessage(ShareCardToOthersActivity.this.sessionAdapter);
                    Intent intent = new Intent(ShareCardToOthersActivity.this, GroupChatActivity.class);
                    intent.putExtra("INTENT_KEY_GROUPID", groupId);
                    ShareCardToOthersActivity.this.gotoActivity(intent);
                    AppUtils.finishActivityByClass(MainTabActivity.class);
                }
            });
            dialog.setNegativeButton(this.getString(R.string.cancel), (CommonDialog.CancelListener) dialog2 -> dialog2.dismiss());
            dialog.show();
        }
    }

    /**
     * Sets both the peer user id and the secured room id, then passes both plus the name to
     * SecuredChatActivity.
     */
    @Override
    protected void sendToSecured(final boolean secure, final long userId, final long roomId, final String userName) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setMessage(this.getString(R.string.share_card_to_personal) + userName);
        dialog.setTitle(this.getString(R.string.dialog_title_share_secued));
        dialog.setPositiveButton(this.getString(R.string.share), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                ShareCardToOthersActivity.this.sessionAdapter.setToUserId(userId);
                ShareCardToOthersActivity.this.sessionAdapter.setSecured(secure);
                ShareCardToOthersActivity.this.sessionAdapter.setRoomId(roomId);
                ShareCardToOthersActivity.this.forwardMessage(ShareCardToOthersActivity.this.sessionAdapter);
                Intent intent = new Intent(ShareCardToOthersActivity.this, SecuredChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", userId);
                intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
                intent.putExtra("INTENT_KEY_USER_NAME", userName);
                ShareCardToOthersActivity.this.gotoActivity(intent);
                AppUtils.finishActivityByClass(MainTabActivity.class);
            }
        });
        dialog.setNegativeButton(this.getString(R.string.cancel), (CommonDialog.CancelListener) dialog2 -> dialog2.dismiss());
        dialog.show();
    }

    @Override
    protected void createShareData() {
        // Wraps whatever sessionAdapter holds at call time, so the card built by buildCardMessage
        // is included only when that has already run.
        this.shareDataSource = new ShareData(this.sessionAdapter);
    }

    @Override
    protected void initFriendsView() {
        super.initFriendsView();
    }

    /**
     * Builds the card first. It then creates a full-size XListView with a 44dp bottom margin, no
     * dividers and pull-to-refresh off, fed by a ConversationListAdapter.
     */
    @Override
    protected void initListView() {
        this.buildCardMessage();
        this.messageListView = new XListView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = ViewMediaUtils.dpToPx(44.0F);
        this.messageListView.setLayoutParams(params);
        this.messageListView.setDividerHeight(0);
        this.messageListView.setDivider(null);
        ConversationListAdapter adapter = new ConversationListAdapter(this, true);
        this.messageListView.setAdapter(adapter);
        this.messageListView.setPullRefreshEnable(false);
        this.messageListView.stopRefresh();
        // When a row is touched, every other visible row that is an AutoResetHorizontalScrollView
        // is scrolled back to its start. Child index i maps to adapter position firstVisible + i:
        // with first visible position 5 and a touch at position 7, child 2 is skipped and children
        // 0, 1, 3 and onward are reset.
        this.messageListView.setOnInterceptTouchEventListener(new XListView.InterceptTouchListener() {
            @Override
            public void onInterceptTouchEvent(int position, View v) {
                int i = 0;

                while(true) {
                    if (i >= ShareCardToOthersActivity.this.messageListView.getChildCount()) {
                        return;
                    }

                    if (position != ShareCardToOthersActivity.this.messageListView.getFirstVisiblePosition() + i) {
                        View child = ShareCardToOthersActivity.this.messageListView.getChildAt(i);
                        if (child instanceof AutoResetHorizontalScrollView) {
                            ((AutoResetHorizontalScrollView)child).scrollToStart();
                        }
                    }

                    ++i;
                }
            }
        });
        CloudDiskForwardHeader.addCloudDiskHeader(this.messageListView, this, this);
        // Sessions from the unread history pass through filterShareTargets, so only the
        // conversations that filter keeps are offered as targets.
        adapter.loadSessions(this.filterShareTargets(ChatTypeFacade.getInstance().getUnreadHistory()));
    }

    /**
     * Replaces sessionAdapter with a new ChatMessage on every call and refills it via
     * initDataSource, so each list build starts from a clean card.
     */
    private void buildCardMessage() {
        this.sessionAdapter = new ChatMessage();
        this.initDataSource();
    }
}
