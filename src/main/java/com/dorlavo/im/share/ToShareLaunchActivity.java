/*
 * Handles content another app asked to share: it reads the payload from the launching intent, lets
 * the user pick a personal, group or secured chat, confirms in a dialog, and then opens that chat
 * with the payload. setForwardMessage fixes shareType, shareContent and singleImageUri, and the
 * three onSelected callbacks and three shareTo methods read those fields later, so they depend on
 * it having run first. Each shareTo method re-reads the intent extras for its case. It either
 * caches a prebuilt ChatMessage under FORWARD_MESSAGES or collects image and file paths, then
 * finishes this screen and starts the chat screen with those values as extras. Text and
 * single-image shares, and a back press on any share except an in-game one, also report a result
 * through AppLauncher.launch.
 */
package com.dorlavo.im.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.common.base.Preconditions;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.model.UserInfo;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatHistoryModel;
import com.lanvevo.model.profile.ProfileInfo;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.alsara.corefeatures.chat.audio.message.ShareCardCodec;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.ShareGameContent;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.launch3.AppLauncher;
import com.dorlavo.im.launch3.ImageShareParams;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.ShareData;
import com.dorlavo.im.chat.forward.ForwardActivity;
import com.dorlavo.im.chat.forward.ForwardSelectListener;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.game.share.ShareInfo;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.myself.aboutme.Md5Util;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public final class ToShareLaunchActivity extends ForwardActivity implements ForwardSelectListener {
    private static final String TAG = ToShareLaunchActivity.class.getSimpleName();
    /**
     * parseShareType compares only against these three strings; mixLinkType matches neither
     * textType nor imageType, so it maps to LINK_MESSAGE.
     */
    private final String mixLinkType = "mix_link", textType = "text", imageType = "image";
    /**
     * Resolved in setForwardMessage. If it is null, the switch in every shareTo method is skipped
     * and the chat opens with empty path extras.
     */
    private ShareType shareType;
    /**
     * Used only for the confirm-dialog preview of IMAGE shares; the shareTo methods read the image
     * from the intent again.
     */
    private Uri singleImageUri;
    /**
     * Conversation-tab popup, created on the first search with index 0 and reused afterwards;
     * onPause hides it.
     */
    private ShareTargetPopMenu shareDialog;
    /**
     * Contacts-tab popup, created lazily; onSyncCursor refreshes its lists only once it exists.
     */
    private SharePopupMenu sharePopupMenu;
    /**
     * Text shown in the confirm dialog for every share type except IMAGE: either the link label
     * plus the title, or the shared text itself.
     */
    private String shareContent;
    /**
     * imageUris, videoUris, videoUri, imageUri, fileUri and fileUris are filled only by the
     * shareTo cases that read them, just before the chat intent is built.
     */
    private ArrayList<Uri> imageUris;
    private ArrayList<Uri> videoUris;
    private Uri videoUri;
    private Uri imageUri;
    private Uri fileUri;
    private ArrayList<Uri> fileUris;
    /**
     * Game payload read from SHARE_DATA only when the inner-game flag is set; if it is null, every
     * shareTo method returns without finishing or opening a chat.
     */
    private ShareInfo innerGameData;
    /**
     * Last text read from INTENT_OUT_INTENT_TEXT by a TEXT share.
     */
    private String sharedText;

    @Override
    public void setForwardMessage() {
        Uri image = this.getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
        String text = this.getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
        String title = this.getIntent().getStringExtra("INTENT_OUT_INTENT_TITLE");
        boolean shareInnerGame = this.getIntent().getBooleanExtra("INTENT_OUT_INTENT_SHARE_INNER_GAME", false);
        // Branch order sets the type. With neither image nor text it is a link share, whose
        // content is the share_link_label string, a space and the title. Text beats image: text
        // "hi" plus an image gives TEXT with content "hi". Only an image gives IMAGE.
        if (image == null && text == null) {
            shareType = parseShareType(mixLinkType);
            shareContent = getString(R.string.share_link_label) + " " + title;
        } else if (text != null) {
            shareType = parseShareType(textType);
            shareContent = text;
        } else {
            shareType = parseShareType(imageType);
            singleImageUri = image;
        }
        // The inner-game flag overrides whichever type was chosen above, but shareContent keeps
        // the value set above, and that text is what the dialog shows.
        if (shareInnerGame) {
            shareType = ShareType.SHARE_INNER_GAME;
            innerGameData = (ShareInfo) this.getIntent().getSerializableExtra("SHARE_DATA");
        }
        // Passes the raw extras together with the resolved type into forwardData, a field the base
        // activity holds.
        ShareData.ShareContent forward = new ShareData.ShareContent(image, text, title, shareInnerGame, shareType);
        forwardData = new ShareData(forward);
    }

    @Override
    public void startSearch() {
        // Index 0 selects the conversation popup and any other index the contacts popup. Both
        // popups are built once, but each call gives them fresh data.
        if (index == 0) {
            if (shareDialog == null) {
                shareDialog = new ShareTargetPopMenu(this);
            }
            shareDialog.setMessages(messageAdapter.getConversations());
            shareDialog.show(rootLayout, navigationBarLayout);
        } else {
            if (sharePopupMenu == null) {
                sharePopupMenu = new SharePopupMenu(this);
            }
            sharePopupMenu.setContacts(recentItems, contactItems);
            sharePopupMenu.show(rootLayout, navigationBarLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The log-mode task below is queued only when the notification preference is on.
        if (AppPreferences.isNotificationEnabled(ToShareLaunchActivity.this)) {
            unregisterReceivers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shareDialog != null) {
            // Hides the conversation popup when the screen pauses; the contacts popup is not
            // hidden here.
            shareDialog.hide(false);
        }
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    private void unregisterReceivers() {
        // postAtFront queues this task ahead of other cache-manager work. It chooses STOP only
        // when the user id is non-negative, its decimal string fails Md5Util.containsHash, and
        // restoreFragmentState returns false. Every other case, such as a user id of -1, ends in
        // PERMANENT.
        ChatCacheManager.getInstance().postAtFront(new Runnable() {
            @Override
            public void run() {
                // Appending "" turns the long user id into its decimal string for the containsHash
                // check.
                boolean rightAppSessionId = Md5Util.containsHash(ChatHistoryStore.getInstance().getUserId() + "");
                if (ChatHistoryStore.getInstance().getUserId() >= 0 && !rightAppSessionId) {
                    if (!restoreFragmentState()) {
                        ChatCacheManager.getInstance().setLogMode(AppPreferences.LogMode.STOP, 0);
                        return;
                    }
                }
                ChatCacheManager.getInstance().setLogMode(AppPreferences.LogMode.PERMANENT, 0);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array goes straight to super, without showing or dismissing the
        // loading dialog.
        if (grantResults.length <= 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // Only request code 1, the contacts request, gets handling here; every other code
            // falls through to the super call below.
            switch (requestCode) {
                // contacts permission request
                case 1:
                    // The dialog is dismissed here only on denial with no pending contact update.
                    // The other paths rely on a later dismiss, such as the one in
                    // onUpdateSnapshot.
                    LoadingDialog.show(ToShareLaunchActivity.this);
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        updateData(true);
                    } else {
                        // On denial with the contact-update flag set, an empty contact list is
                        // saved and the flag is cleared, so a later denial only dismisses the
                        // dialog.
                        if (AppPreferences.isContactUpdate(ToShareLaunchActivity.this, ChatHistoryStore.getInstance().getUserId())) {
                            DataFacade.getInstance().saveItems(new ArrayList<ContactSummary>());
                            AppPreferences.setContactUpdate(ToShareLaunchActivity.this, false, ChatHistoryStore.getInstance().getUserId());
                        } else {
                            LoadingDialog.dismiss();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Every non-empty result still reaches super after the local handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void updateData(final boolean force) {
        // Runs on the cache manager. With force true, even an empty phone contact list is saved,
        // replacing the stored contacts with nothing. With force false, an empty read leaves the
        // stored contacts untouched. Any exception is logged and swallowed, so a failed read saves
        // nothing.
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {

                try {
                    List<ContactSummary> contactSummaries = ContactUtils.loadPhoneContacts();
                    if (force || !contactSummaries.isEmpty()) {
                        DataFacade.getInstance().saveItems(contactSummaries);
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }

            }
        });
    }

    private boolean restoreFragmentState() {
        // Returns true only when a cached check result exists, its user key equals the current
        // user id, and its test-user flag is set; any other case returns false.
        UserInfo userInfo = AppPreferences.getCheckVersionResult();
        if (userInfo == null) {
            return false;
        } else {
            if (userInfo.getUserKey() != ChatHistoryStore.getInstance().getUserId()) {
                return false;
            }
            if (!userInfo.isTestUserFlag()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.send_to);
    }

    private void cacheForwardMessage(ChatMessage message) {
        if (message != null) {
            // temp is the same object as message, so the caller's message is also marked
            // forwarded. The cache stores a one-element list under FORWARD_MESSAGES; a null
            // message stores nothing.
            ChatMessage temp = message;
            temp.setForwarded(true);
            List<ChatMessage> data = new ArrayList<ChatMessage>();
            data.add(temp);
            TimedCache.getInstance().put("FORWARD_MESSAGES", data);
        }
    }

    @Override
    public void onSelectedUser(boolean isSecrted, final long userId, final String userName, String url) {

        // Nothing is sent until the positive button is pressed. IMAGE shares preview
        // singleImageUri, and every other type shows shareContent as text.
        ShareDialog dialog = new ShareDialog(this, url, userName);
        if (shareType == ShareType.IMAGE) {
            dialog.loadShareImage(singleImageUri);
        } else {
            dialog.setMessage(shareContent);
        }

        dialog.getPositiveButton().setText(R.string.send);
        dialog.setTitle(getString(R.string.share_title_label));
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToPersonal(userId, userName);
            }
        });
        // When logging is on, records the current activity stack under this class's tag before the
        // dialog shows.
        if (Logger.isEnabled()) {
            ((ShanliaoApplication) ShanliaoApplication.getSharedContext()).getActivityLifecycleHelper().logActivityStack(ToShareLaunchActivity.TAG);
        }
        dialog.show();
    }

    @Override
    public void onSelectedGroup(boolean isSecrted, final long groupId, final String groupName, String url) {
        // The confirm dialog appears only if GroupUtils allows forwarding into this group;
        // otherwise selecting the group does nothing here.
        if (GroupUtils.canForwardMessage(ToShareLaunchActivity.this, groupId)) {
            ShareDialog dialog = new ShareDialog(this, url, groupName);
            if (shareType == ShareType.IMAGE) {
                dialog.loadShareImage(singleImageUri);
            } else {
                dialog.setMessage(shareContent);
            }

            dialog.setTitle(getString(R.string.share_title_label));
            dialog.getPositiveButton().setText(R.string.send);
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareToGroup(groupId, groupName);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onSelectedSecured(boolean isSecrted, final long userId, final long roomId, final String userName, String url) {
        // Follows the same dialog pattern as a personal chat, but keeps both the user id and the
        // room id for shareToSecured.
        ShareDialog dialog = new ShareDialog(this, url, userName);
        if (shareType == ShareType.IMAGE) {
            dialog.loadShareImage(singleImageUri);
        } else {
            dialog.setMessage(shareContent);
        }

        dialog.setTitle(getString(R.string.share_title_label));
        dialog.getPositiveButton().setText(R.string.send);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToSecured(userId, roomId, userName);
            }
        });
        dialog.show();
    }

    @Override
    protected void loadSessionList() {
        // Fills the conversation list from ChatTypeFacade's unread history; ShareCallback calls
        // this again after history and snapshot responses.
        messageAdapter.loadSessions(ChatTypeFacade.getInstance().getUnreadHistory());
    }

    private ShareType parseShareType(String typeName) {
        // A null name throws before any comparison. The mapping is "text" to TEXT, "image" to
        // IMAGE, and anything else, "mix_link" included, to LINK_MESSAGE.
        Preconditions.checkNotNull(typeName);
        if (typeName.equals(textType)) {
            return ShareType.TEXT;
        } else {
            if (typeName.equals(imageType)) {
                return ShareType.IMAGE;
            } else {
                return ShareType.LINK_MESSAGE;
            }

        }
    }

    private void shareToPersonal(long toUserId, String userName) {
        // These locals start empty, so a type that fills none of them still sends empty lists and
        // an empty file path to the chat.
        ArrayList<String> imagePaths = new ArrayList<>();
        String filePath = "";
        ArrayList<String> filePaths = new ArrayList<>();
        Intent chat = new Intent(this, PersonalChatActivity.class);
        if (shareType != null) {
            // Only TEXT, IMAGE, LINK_MESSAGE and SHARE_INNER_GAME have cases here; other types
            // keep the empty extras.
            switch (shareType) {
                case TEXT:
                    ChatMessage message = new ChatMessage();
                    // Re-read from the intent rather than taken from shareContent; for a TEXT
                    // share the two hold the same text.
                    sharedText = this.getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                    message.setText(sharedText);
                    message.setToUserId(toUserId);
                    message.setContentType(MessageContent.ContentType.TEXT);
                    ProfileInfo userInfo = AppLauncher.getInstance().getAppInfo();
                    // The sender info combines AppLauncher's app id with its current profile's
                    // nickname, phone, update time and token.
                    AppInfo appInfo = new AppInfo(AppLauncher.getInstance().getAppId(),
                            userInfo.getNickname(),
                            userInfo.getPhone(),
                            userInfo.getUpdateTime(),
                            userInfo.getToken());
                    message.setAppInfo(appInfo);
                    cacheForwardMessage(message);
                    // Reports result code 0, carrying the shared text, before the chat opens.
                    sendShareApiMessage(0, null, sharedText);
                    break;
                case IMAGE:
                    imageUri = this.getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    // The image reaches the chat only as a real file path in the image-paths
                    // extra; no ChatMessage is cached for it. Result code 0 is reported with the
                    // URI and an empty message.
                    imagePaths.add(ChatImageUtils.getRealPathFromUri(this, imageUri));
                    sendShareApiMessage(0, imageUri, "");
                    break;
                // Link title, description, URL and thumbnail come only from intent extras. The
                // message is cached but no result is reported.
                case LINK_MESSAGE:
                    String linkTitle = this.getIntent().getStringExtra("INTENT_OUT_INTENT_TITLE");
                    String linkDesc = this.getIntent().getStringExtra("INTENT_OUT_INTENT_DESC");
                    String targetUrl = this.getIntent().getStringExtra("INTENT_OUT_INTENT_LINK_URL");
                    String thumbUrl = this.getIntent().getStringExtra("INTENT_OUT_INTENT_THUMBNAIL_URL");
                    ChatMessage linkMsg = new ChatMessage();
                    linkMsg.setToUserId(toUserId);
                    linkMsg.setContentType(MessageContent.ContentType.LINK);
                    linkMsg.setLinkTitle(linkTitle);
                    linkMsg.setLinkDescription(linkDesc);
                    linkMsg.setThumbnailUrl(thumbUrl);
                    linkMsg.setLinkUrl(targetUrl);
                    ProfileInfo profileInfo = AppLauncher.getInstance().getAppInfo();
                    AppInfo linkAppInfo = new AppInfo(AppLauncher.getInstance().getAppId(),
                            profileInfo.getNickname(),
                            profileInfo.getPhone(),
                            profileInfo.getUpdateTime(),
                            profileInfo.getToken());
                    linkMsg.setAppInfo(linkAppInfo);
                    cacheForwardMessage(linkMsg);
                    break;
                case SHARE_INNER_GAME:
                    if (innerGameData != null) {
                        ChatMessage innerGame = new ChatMessage();
                        // The card content is ShareCardCodec's encoding of the game's time, image
                        // URL and title, stored as a string. The AppInfo below uses the
                        // six-argument form, with the game's time in first place and the game's
                        // own profile.
                        innerGame.setGameContent(ShareCardCodec.encode(new ShareGameContent(innerGameData.getTime(), innerGameData.getImageUrl(), innerGameData.getTitle())).toString());
                        innerGame.setToUserId(toUserId);
                        innerGame.setContentType(MessageContent.ContentType.SHARE_INNER_GAME);
                        ProfileInfo uInfo = innerGameData.getGame();
                        AppInfo info = new AppInfo(innerGameData.getTime(),
                                uInfo.getNickname(),
                                uInfo.getPhone(),
                                uInfo.getUpdateTime(),
                                uInfo.getToken(),
                                innerGameData.getImageUrl());
                        innerGame.setAppInfo(info);
                        cacheForwardMessage(innerGame);
                        chat.putExtra("EXTRA_APP_NAME", uInfo.getNickname());
                    } else {
                        // With no game data the method returns before finish, so this screen stays
                        // open and no chat starts.
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        // finish() does not end this method, so the chat intent below is still built and started
        // while this screen closes.
        this.finish();
        chat.putExtra("IS_FROM_LAUNAPP", true);
        chat.putExtra("INTENT_KEY_USERID", toUserId);
        chat.putExtra("INTENT_KEY_USER_NAME", userName);
        chat.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imagePaths);
        chat.putStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS", filePaths);
        chat.putExtra("INTENT_OUT_INTENT_FILE_PATH", filePath);
        // videoUri and videoUris are assigned only in shareToGroup, so here they are null unless
        // set earlier on this instance.
        chat.putExtra("INTENT_OUT_INTENT_VIDEO_PATH", videoUri);
        chat.putParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_PATHS", videoUris);
        // The enum goes into the intent as a Serializable extra.
        chat.putExtra("INTENT_OUT_INTENT_TYPE", shareType);
        if (!AppLauncher.getInstance().isReady()) {

        }
        startActivity(chat);
    }

    // 分享到群聊
    private void shareToGroup(long groupId, String groupName) {
        // Follows the same flow as shareToPersonal, but messages are addressed with
        // setRoomId(groupId), and the IMAGE_MUL, FILE, MULTI_FILE, VIDEO and MULTI_VIDEO cases are
        // handled as well.
        ArrayList<String> imagePaths = new ArrayList<>();
        String filePath = "";
        ArrayList<String> filePaths = new ArrayList<>();
        Intent groupIntent = new Intent(this, GroupChatActivity.class);
        if (shareType != null) {
            switch (shareType) {
                case TEXT:
                    sharedText = this.getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                    // setRoomId and setContentType return the message, which lets the calls chain.
                    ChatMessage message = new ChatMessage().setRoomId(groupId).setContentType(MessageContent.ContentType.TEXT);
                    message.setText(sharedText);
                    ProfileInfo userInfo = AppLauncher.getInstance().getAppInfo();
                    AppInfo appInfo = new AppInfo(AppLauncher.getInstance().getAppId(),
                            userInfo.getNickname(),
                            userInfo.getPhone(),
                            userInfo.getUpdateTime(),
                            userInfo.getToken());
                    message.setAppInfo(appInfo);
                    cacheForwardMessage(message);
                    sendShareApiMessage(0, null, sharedText);
                    break;
                case IMAGE:
                    imageUri = this.getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    imagePaths.add(ChatImageUtils.getRealPathFromUri(this, imageUri));
                    sendShareApiMessage(0, imageUri, "");
                    break;
                case LINK_MESSAGE:
                    String linkTitle = this.getIntent().getStringExtra("INTENT_OUT_INTENT_TITLE");
                    String linkDesc = this.getIntent().getStringExtra("INTENT_OUT_INTENT_DESC");
                    String targetUrl = this.getIntent().getStringExtra("INTENT_OUT_INTENT_LINK_URL");
                    String thumbUrl = this.getIntent().getStringExtra("INTENT_OUT_INTENT_THUMBNAIL_URL");
                    ChatMessage linkMsg = new ChatMessage();
                    linkMsg.setContentType(MessageContent.ContentType.LINK);
                    linkMsg.setLinkTitle(linkTitle);
                    linkMsg.setLinkDescription(linkDesc);
                    linkMsg.setThumbnailUrl(thumbUrl);
                    linkMsg.setLinkUrl(targetUrl);
                    ProfileInfo temp = AppLauncher.getInstance().getAppInfo();
                    AppInfo linkAppInfo = new AppInfo(AppLauncher.getInstance().getAppId(),
                            temp.getNickname(),
                            temp.getPhone(),
                            temp.getUpdateTime(),
                            temp.getToken());
                    linkMsg.setAppInfo(linkAppInfo);
                    cacheForwardMessage(linkMsg);
                    break;
                case SHARE_INNER_GAME:
                    if (innerGameData != null) {
                        ChatMessage innerGame = new ChatMessage().setRoomId(groupId).setContentType(MessageContent.ContentType.SHARE_INNER_GAME);
                        innerGame.setGameContent(ShareCardCodec.encode(new ShareGameContent(innerGameData.getTime(), innerGameData.getImageUrl(), innerGameData.getTitle())).toString());
                        ProfileInfo uInfo = innerGameData.getGame();
                        AppInfo info = new AppInfo(innerGameData.getTime(),
                                uInfo.getNickname(),
                                uInfo.getPhone(),
                                uInfo.getUpdateTime(),
                                uInfo.getToken(),
                                innerGameData.getImageUrl());
                        innerGame.setAppInfo(info);
                        cacheForwardMessage(innerGame);
                        groupIntent.putExtra("EXTRA_APP_NAME", uInfo.getNickname());
                    } else {
                        return;
                    }
                    break;
                case IMAGE_MUL:
                    // Each image URI is turned into a real path, keeping list order.
                    imageUris = (ArrayList<Uri>) this.getIntent().getSerializableExtra("INTENT_OUT_INTENT_IMAGE_MUL");
                    for (Uri uri : imageUris) {
                        imagePaths.add(ChatImageUtils.getRealPathFromUri(this, uri));
                    }
                    break;
                case FILE:
                    fileUri = this.getIntent().getParcelableExtra("INTENT_OUT_INTENT_FILE");
                    if (fileUri != null) {
                        // FILE uses Uri.getPath directly rather than getRealPathFromUri; a missing
                        // file URI leaves the path as "".
                        filePath = fileUri.getPath();
                    }
                    break;
                case MULTI_FILE:
                    // A missing list leaves filePaths empty; otherwise each URI's getPath is added
                    // in order.
                    fileUris = this.getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_FILE_LIST");
                    if (fileUris != null) {
                        for (Uri uri : fileUris) {
                            filePaths.add(uri.getPath());
                        }
                    }
                    break;
                case VIDEO:
                    // Both video cases only store the URIs in fields; they reach the chat through
                    // the two video extras below.
                    videoUri = this.getIntent().getParcelableExtra("INTENT_OUT_INTENT_VIDEO");
                    break;
                case MULTI_VIDEO:
                    videoUris = this.getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_LIST");
                    break;
                default:
                    break;
            }
        }
        this.finish();
        // The group chat is keyed by group id and group name, which are different keys from the
        // personal user extras.
        groupIntent.putExtra("INTENT_KEY_GROUPID", groupId);
        groupIntent.putExtra("IS_FROM_LAUNAPP", true);
        groupIntent.putExtra("INTENT_KEY_GROUPNAME", groupName);
        groupIntent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imagePaths);
        groupIntent.putStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS", filePaths);
        groupIntent.putExtra("INTENT_OUT_INTENT_FILE_PATH", filePath);
        groupIntent.putExtra("INTENT_OUT_INTENT_VIDEO_PATH", videoUri);
        groupIntent.putParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_PATHS", videoUris);
        groupIntent.putExtra("INTENT_OUT_INTENT_TYPE", shareType);
        if (!AppLauncher.getInstance().isReady()) {

        }
        startActivity(groupIntent);
    }

    private void shareToSecured(long userId, long roomId, String roomName) {
        // Covers the same cases as shareToGroup except the two video ones, and sends no video
        // extras.
        ArrayList<String> imagePaths = new ArrayList<>();
        String filePath = "";
        ArrayList<String> filePaths = new ArrayList<>();
        Intent secured = new Intent(this, SecuredChatActivity.class);
        if (shareType != null) {
            switch (shareType) {
                case TEXT:
                    ChatMessage message = new ChatMessage();
                    sharedText = this.getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                    message.setText(sharedText);
                    message.setToUserId(userId);
                    message.setContentType(MessageContent.ContentType.TEXT);
                    // A secured text message carries both the peer user id and the room id.
                    message.setRoomId(roomId);
                    ProfileInfo userInfo = AppLauncher.getInstance().getAppInfo();
                    AppInfo appInfo = new AppInfo(AppLauncher.getInstance().getAppId(),
                            userInfo.getNickname(),
                            userInfo.getPhone(),
                            userInfo.getUpdateTime(),
                            userInfo.getToken());
                    message.setAppInfo(appInfo);
                    cacheForwardMessage(message);
                    sendShareApiMessage(0, null, sharedText);
                    break;
                case IMAGE:
                    imageUri = this.getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    imagePaths.add(ChatImageUtils.getRealPathFromUri(this, imageUri));
                    sendShareApiMessage(0, imageUri, "");
                    break;
                case LINK_MESSAGE:
                    String linkTitle = this.getIntent().getStringExtra("INTENT_OUT_INTENT_TITLE");
                    String linkDesc = this.getIntent().getStringExtra("INTENT_OUT_INTENT_DESC");
                    String targetUrl = this.getIntent().getStringExtra("INTENT_OUT_INTENT_LINK_URL");
                    String thumbUrl = this.getIntent().getStringExtra("INTENT_OUT_INTENT_THUMBNAIL_URL");
                    ChatMessage linkMsg = new ChatMessage();
                    linkMsg.setContentType(MessageContent.ContentType.LINK);
                    linkMsg.setLinkTitle(linkTitle);
                    linkMsg.setLinkDescription(linkDesc);
                    linkMsg.setThumbnailUrl(thumbUrl);
                    linkMsg.setLinkUrl(targetUrl);
                    ProfileInfo profileInfo = AppLauncher.getInstance().getAppInfo();
                    AppInfo linkAppInfo = new AppInfo(AppLauncher.getInstance().getAppId(),
                            profileInfo.getNickname(),
                            profileInfo.getPhone(),
                            profileInfo.getUpdateTime(),
                            profileInfo.getToken());
                    linkMsg.setAppInfo(linkAppInfo);
                    cacheForwardMessage(linkMsg);
                    break;
                case SHARE_INNER_GAME:
                    if (innerGameData != null) {
                        ChatMessage innerGame = new ChatMessage();
                        innerGame.setGameContent(ShareCardCodec.encode(new ShareGameContent(innerGameData.getTime(), innerGameData.getImageUrl(), innerGameData.getTitle())).toString());
                        innerGame.setToUserId(userId);
                        innerGame.setContentType(MessageContent.ContentType.SHARE_INNER_GAME);
                        innerGame.setToUserId(userId);
                        ProfileInfo tempInfo = innerGameData.getGame();
                        // Uses the same six-argument AppInfo form as the other game shares, built
                        // from the game's profile.
                        AppInfo info = new AppInfo(innerGameData.getTime(), tempInfo.getNickname(), tempInfo.getPhone(), tempInfo.getUpdateTime(), tempInfo.getToken(), innerGameData.getImageUrl());
                        innerGame.setAppInfo(info);
                        cacheForwardMessage(innerGame);
                        secured.putExtra("EXTRA_APP_NAME", tempInfo.getNickname());
                    } else {
                        return;
                    }
                    break;
                case IMAGE_MUL:
                    imageUris = (ArrayList<Uri>) this.getIntent().getSerializableExtra("INTENT_OUT_INTENT_IMAGE_MUL");
                    for (Uri uri : imageUris) {
                        imagePaths.add(ChatImageUtils.getRealPathFromUri(this, uri));
                    }
                    break;
                case FILE:
                    fileUri = this.getIntent().getParcelableExtra("INTENT_OUT_INTENT_FILE");
                    if (fileUri != null) {
                        filePath = fileUri.getPath();
                    }
                    break;
                case MULTI_FILE:
                    fileUris = this.getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_FILE_LIST");
                    if (fileUris != null) {
                        for (Uri uri : fileUris) {
                            filePaths.add(uri.getPath());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        this.finish();
        secured.putExtra("INTENT_KEY_USERID", userId);
        secured.putExtra("IS_FROM_LAUNAPP", true);
        // The name argument travels under the user-name key, and the room id goes under its own
        // key.
        secured.putExtra("INTENT_KEY_USER_NAME", roomName);
        secured.putExtra("INTENT_KEY_ROOM_ID", roomId);
        secured.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imagePaths);
        secured.putStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS", filePaths);
        secured.putExtra("INTENT_OUT_INTENT_FILE_PATH", filePath);
        secured.putExtra("INTENT_OUT_INTENT_TYPE", shareType);
        if (!AppLauncher.getInstance().isReady()) {

        }
        startActivity(secured);
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        // ShareCallback receives the session and contact updates that refresh this screen's lists.
        return new ShareCallback();
    }

    private class ShareCallback extends AbstractSessionHandler {

        @Override
        public void onChatHistoryResponse(ChatHistoryModel response) {
            // A successful history response reloads the session list; a failed one shows the
            // share_failure toast.
            if (response.isSuccess()) {
                loadSessionList();
            } else {
                ToastUtil.showToast(ToShareLaunchActivity.this, getString(R.string.share_failure));
            }
        }

        @Override
        public void onUpdateSnapshot(UpdateSnapshot response) {
            // Dismisses the loading dialog, including one opened by the permission flow, and then
            // reloads sessions.
            LoadingDialog.dismiss();
            loadSessionList();
        }

        @Override
        public void onSyncCursor(SyncCursor response) {
            // Moves to the UI thread before reloading contacts and pushing the new lists into the
            // contacts popup, if that popup exists.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadContacts();
                    if (sharePopupMenu != null) {
                        sharePopupMenu.setContacts(recentItems, contactItems);
                    }
                }
            });
        }

    }

    private void sendShareApiMessage(int resultCode, Uri data, String errorMessage) {
        // Callers pass code 0 and put the shared text, or "" for images, in the third argument.
        // Launch code 1 is the same one the back-press report uses.
        ImageShareParams params = new ImageShareParams(resultCode, data, errorMessage);
        AppLauncher.getInstance().launch(1, params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, every share type except an in-game one reports a cancel,
        // carrying the original text and image extras.
        if (shareType != ShareType.SHARE_INNER_GAME) {
            String text = this.getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
            Uri image = this.getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
            // result code reported when the share is cancelled
            ImageShareParams params = new ImageShareParams(40099, image, text);
            AppLauncher.getInstance().launch(1, params);
        }
    }
}
