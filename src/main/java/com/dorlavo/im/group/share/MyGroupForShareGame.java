/*
 * Shares content handed in by an external launch into a group picked from the list. At creation
 * setForwardMessage reads intent extras to fix shareType and the preview text or image. Picking a
 * group opens a ShareDialog with that preview; Send calls sendShare, which for some types builds a
 * ChatMessage and leaves it in TimedCache, for some calls AppLauncher.launch with
 * ImageShareParams, and then finishes this screen and opens the group chat with the collected
 * paths and the share type as extras.
 */
package com.dorlavo.im.group.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.common.base.Preconditions;
import com.lanvevo.model.profile.ProfileInfo;
import com.alsara.corefeatures.chat.audio.message.ShareCardCodec;
import com.alsara.corefeatures.model.chat.message2.AppInfo;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.ShareGameContent;
import com.dorlavo.im.R;
import com.dorlavo.im.launch3.AppLauncher;
import com.dorlavo.im.launch3.ImageShareParams;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.share.ShareType;
import com.dorlavo.im.share.ToShareLaunchActivity;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.widget.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class MyGroupForShareGame extends MyGroupForShareActivity {

    /**
     * These URI fields are filled only inside sendShare, by the branch for their type, and copied
     * into the chat intent; videoUri and videoUris stay null otherwise.
     */
    private Uri imageUri;
    private ArrayList<Uri> imageUris;
    private Uri fileUri;
    private ArrayList<Uri> fileUris;
    private Uri videoUri;
    private ArrayList<Uri> videoUris;
    private Uri localImageUri;
    private String textContent;
    private String shareText;
    private ShareType shareType;

    /**
     * Keys for toShareType; mixLinkType is not compared there, so it maps to LINK_MESSAGE through
     * the fallback.
     */
    private final String mixLinkType = "mix_link";
    private final String textType = "text";
    private final String imageType = "image";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setForwardMessage();
    }

    /**
     * "text" maps to TEXT, "image" to IMAGE and any other string to LINK_MESSAGE; a null argument
     * throws NullPointerException from checkNotNull.
     */
    private ShareType toShareType(String contentType) {
        Preconditions.checkNotNull(contentType);

        return contentType.equals(textType) ? ShareType.TEXT :
                contentType.equals(imageType) ? ShareType.IMAGE : ShareType.LINK_MESSAGE;
    }

    /**
     * shareType is assigned only in this method, so it ends as TEXT, IMAGE, LINK_MESSAGE or
     * SHARE_INNER_GAME; the other cases in sendShare are not reached through it.
     */
    public void setForwardMessage() {
        Uri imageExtra = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
        String textExtra = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
        String mixLinkTitle = getIntent().getStringExtra("INTENT_OUT_INTENT_TITLE");
        boolean shareInnerGame = getIntent().getBooleanExtra("INTENT_OUT_INTENT_SHARE_INNER_GAME", false);
        // Text wins when both text and image extras are present; with neither, the preview text is
        // the link label plus the title.
        if (imageExtra != null || textExtra != null) {
            if (textExtra != null) {
                shareType = toShareType(textType);
                shareText = textExtra;
            } else {
                shareType = toShareType(imageType);
                localImageUri = imageExtra;
            }
        } else {
            shareType = toShareType(mixLinkType);
            shareText = getString(R.string.share_link_label) + " " + mixLinkTitle;
        }
        // The inner-game flag overrides the type but leaves shareText or localImageUri as set
        // above, so the dialog still shows that preview.
        if (shareInnerGame) {
            shareType = ShareType.SHARE_INNER_GAME;
        }
    }

    @Override
    public void onSelectedUser(boolean isMute, long userId, String userName, String signature) { }

    @Override
    public void onSelectedGroup(boolean isMute, long actualGroupId, String groupName, String groupIconUrl) {
        ShareDialog dlg = new ShareDialog(MyGroupForShareGame.this, groupIconUrl, groupName);
        // Only IMAGE shows an image preview; every other type, including SHARE_INNER_GAME, shows
        // shareText.
        if (shareType == ShareType.IMAGE) {
            dlg.loadShareImage(localImageUri);
        } else {
            dlg.setMessage(shareText);
        }

        dlg.setTitle(getString(R.string.share_title_label));
        dlg.getPositiveButton().setText(R.string.send);
        // Send does not dismiss the dialog itself; sendShare finishes the whole activity.
        dlg.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendShare(actualGroupId, groupName);
            }
        });
        dlg.show();
    }

    private void sendShare(long actualGroupId, String groupName) {
        // The two path lists start empty so the chat intent carries non-null lists, and filePath
        // stays "" unless the FILE branch finds a URI.
        ArrayList<String> imgPaths = new ArrayList<>();
        ArrayList<String> filePaths = new ArrayList<>();
        String filePath = "";

        if (shareType != null) {
            switch (shareType) {
                case TEXT:
                    // TEXT re-reads the text extra rather than using shareText, builds a text
                    // message for the target room carrying the launcher's app identity, caches it,
                    // then launches with code 0, no file and the same text.
                    this.textContent = getIntent().getStringExtra("INTENT_OUT_INTENT_TEXT");
                    ChatMessage chatMessage = new ChatMessage().setRoomId(actualGroupId)
                            .setContentType(MessageContent.ContentType.TEXT);
                    chatMessage.setGameContent(this.textContent);
                    ProfileInfo profile = AppLauncher.getInstance().getAppInfo();
                    chatMessage.setAppInfo(
                            new AppInfo(AppLauncher.getInstance().getAppId(), profile.getNickname(),
                                    profile.getPhone(), profile.getUpdateTime(), profile.getToken())
                    );
                    forwardSharedMessage(chatMessage);
                    sendMediaTask(0, null, this.textContent);
                    break;
                case IMAGE:
                    // The image is both resolved to a file path for the chat screen and passed as
                    // a URI to the launcher.
                    imageUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    imgPaths.add(ChatImageUtils.getRealPathFromUri(this, imageUri));
                    sendMediaTask(0, imageUri, "");
                    break;
                case IMAGE_MUL:
                    // Read as a serializable extra and cast to a URI list, then each URI is turned
                    // into a file path.
                    imageUris = (ArrayList<Uri>) getIntent().getSerializableExtra("INTENT_OUT_INTENT_IMAGE_MUL");
                    for (Uri imageUri : imageUris) {
                        imgPaths.add(ChatImageUtils.getRealPathFromUri(this, imageUri));
                    }
                    break;
                case FILE:
                    fileUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_FILE");
                    // A missing file URI leaves filePath as ""; a missing list leaves filePaths
                    // empty.
                    if (fileUri != null) {
                        filePath = fileUri.getPath();
                    }
                    break;
                case MULTI_FILE:
                    fileUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_FILE_LIST");
                    if (fileUris != null) {
                        for (Uri fileUri : fileUris) {
                            filePaths.add(fileUri.getPath());
                        }
                    }
                    break;
                case VIDEO:
                    videoUri = getIntent().getParcelableExtra("INTENT_OUT_INTENT_VIDEO");
                    break;
                case MULTI_VIDEO:
                    videoUris = getIntent().getParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_LIST");
                    break;
                case LINK_MESSAGE:
                    // The link message copies title, description, thumbnail URL and link URL
                    // straight from the extras, adds the launcher's app identity, and is only
                    // cached, with no launcher call.
                    String linkTitle = getIntent().getStringExtra("INTENT_OUT_INTENT_TITLE");
                    String linkDesc = getIntent().getStringExtra("INTENT_OUT_INTENT_DESC");
                    String linkUrl = getIntent().getStringExtra("INTENT_OUT_INTENT_LINK_URL");
                    String linkThumbnailImgUrl = getIntent().getStringExtra("INTENT_OUT_INTENT_THUMBNAIL_URL");
                    ChatMessage linkChatMessage = new ChatMessage();
                    linkChatMessage.setContentType(MessageContent.ContentType.LINK);
                    linkChatMessage.setLinkTitle(linkTitle);
                    linkChatMessage.setLinkDescription(linkDesc);
                    linkChatMessage.setLinkIcon(linkThumbnailImgUrl);
                    linkChatMessage.setLinkUrl(linkUrl);
                    ProfileInfo profile2 = AppLauncher.getInstance().getAppInfo();
                    linkChatMessage.setAppInfo(
                            new AppInfo(AppLauncher.getInstance().getAppId(), profile2.getNickname(),
                                    profile2.getPhone(), profile2.getUpdateTime(), profile2.getToken())
                    );
                    forwardSharedMessage(linkChatMessage);
                    break;
                case SHARE_INNER_GAME:
                    ChatMessage shareInnerGameMessage = new ChatMessage().setRoomId(actualGroupId).setContentType(MessageContent.ContentType.SHARE_INNER_GAME);
                    // The inner-game content is encoded from the launcher's description, thumbnail
                    // and summary, and the AppInfo here also carries the thumbnail URL.
                    shareInnerGameMessage.setGameContent(ShareCardCodec.encode(new ShareGameContent(AppLauncher.getInstance().getDescription(), AppLauncher.getInstance().getThumbUrl(), AppLauncher.getInstance().getSummary())).toString());
                    ProfileInfo profile3 = AppLauncher.getInstance().getAppInfo();
                    shareInnerGameMessage.setAppInfo(new AppInfo(AppLauncher.getInstance().getAppId(), profile3.getNickname(), profile3.getPhone(), profile3.getUpdateTime(), profile3.getToken(), AppLauncher.getInstance().getThumbUrl()));
                    forwardSharedMessage(shareInnerGameMessage);
                    // textContent is assigned only in the TEXT branch, so here it holds whatever
                    // that field already held; afterwards the application's lifecycle helper is
                    // asked to finish ToShareLaunchActivity screens.
                    sendMediaTask(0, null, this.textContent);
                    ((ShanliaoApplication) ShanliaoApplication.getSharedContext()).getActivityLifecycleHelper().finishActivitiesOf(ToShareLaunchActivity.class);
                    break;
            }
        }
        // This screen finishes before the chat starts; the chat intent carries every collected
        // value, so extras for types whose branch did not run hold empty lists, "" or null.
        finish();
        Intent intent = new Intent(MyGroupForShareGame.this, GroupChatActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", actualGroupId);
        intent.putExtra("IS_FROM_LAUNAPP", true);
        intent.putExtra("INTENT_KEY_GROUPNAME", groupName);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_IMAGE_PATHS", imgPaths);
        intent.putStringArrayListExtra("INTENT_OUT_INTENT_FILE_PATHS", filePaths);
        intent.putExtra("INTENT_OUT_INTENT_FILE_PATH", filePath);
        intent.putExtra("INTENT_OUT_INTENT_VIDEO_PATH", videoUri);
        intent.putParcelableArrayListExtra("INTENT_OUT_INTENT_VIDEO_PATHS", videoUris);
        intent.putExtra("INTENT_OUT_INTENT_TYPE", shareType);
        // setFlags replaces any earlier flags; CLEAR_TASK is set only while launching is not
        // disabled.
        if (!AppLauncher.getInstance().isLaunchDisabled()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    /**
     * Wraps code, file and text into ImageShareParams and passes them to AppLauncher.launch with
     * the fixed first argument 1.
     */
    private void sendMediaTask(int code, Uri file, String text) {
        ImageShareParams p = new ImageShareParams(code, file, text);
        AppLauncher.getInstance().launch(1, p);
    }

    /**
     * Unlike the base forwardMessage, it marks the message as forwarded first; it also replaces
     * any list stored under FORWARD_MESSAGES.
     */
    private void forwardSharedMessage(ChatMessage message) {
        if (message != null) {
            message.setForwarded(true);
            List<ChatMessage> messages = new ArrayList<>();
            messages.add(message);
            TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
        }
    }

    @Override
    public void onSelectedSecured(boolean isMute, long userId, long groupId, String userName, String userSignature) {

    }
}
