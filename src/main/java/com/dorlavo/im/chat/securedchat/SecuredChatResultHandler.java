/*
 * Routes one activity result for a personal or secured chat screen into the matching action:
 * searching, sending a location, contact card, files, photos or video, opening a group chat, or
 * resetting the album and plugin panels. The handler is built with the result values, and
 * handleActivityResult is its single entry point. The private helpers all read the same data
 * intent. Photo and video paths go through handlePhotoPaths, and video messages are prepared on
 * the ChatCacheManager task thread before the activity sends them.
 */
package com.dorlavo.im.chat.securedchat;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.AbstractPersonalChatActivity;
import com.dorlavo.im.chat.AttachmentInfo;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.file.DocumentItem;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.mention.PickedLocation;
import com.dorlavo.im.chat.photo.ImageThumbnailAdapter;
import com.dorlavo.im.chat.photo.PhotoSelector;
import com.dorlavo.im.chat.photo.TakePhotoPreviewActivity;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.AudioMetadataReader;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.PhotoPickerLauncher;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.bitmapfun.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Handles one onActivityResult call for the secured and the private chat screens; every value is
 * fixed when the handler is built.
 */
public class SecuredChatResultHandler {

    /**
     * activity对象
     */
    private final AbstractPersonalChatActivity activity;

    /**
     * 请求码
     */
    private final int requestCode;

    /**
     * 返回码
     */
    private final int resultCode;

    /**
     * 数据返回
     */
    private final Intent data;

    /**
     * Stores the values unchanged; data may be null, which handleActivityResult checks before most
     * reads, but the location path and the camera-video path read it directly and so expect a
     * non-null intent.
     */
    public SecuredChatResultHandler(final AbstractPersonalChatActivity activity, final int requestCode, final int resultCode, final Intent data) {
        super();

        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * Checks run in a fixed order: resultCode 4 wins over any requestCode, then request 8 with
     * result 64, then a cancelled result, and only then the requestCode switch. So a cancelled
     * request 8 does nothing, and request 4097 refreshes plugins whether or not it was cancelled.
     */
    public void handleActivityResult() {
        if (this.resultCode == 4) {
            activity.searchMessage();
        } else if (this.requestCode == 8 && this.resultCode == 64) {
            handleLocationResult();
        } else if (this.resultCode == Activity.RESULT_CANCELED) {
            // On cancel only photo requests 144 and 2021 reset the album panel; 222 does not.
            if (this.requestCode == 2021 || this.requestCode == 144) {
                activity.chatWidget.getAlbumPresenter().reset();
            }
            if (requestCode == 4097) {
                activity.chatWidget.getPluginViewPresenter().refreshPlugins(true);
            }
        } else {
            // Stays false when no intent came back.
            boolean isOriginal = false;
            if (data != null) {
                isOriginal = data.getBooleanExtra("INTENT_KEY_PASSPHOTOISORIGINAL", false);
            }
            switch (requestCode) {
                case 1:
                    activity.removeStrangeMessage();
                    break;
                case 2:
                    activity.clearMessage();
                    break;
                // Opens the chosen group chat and closes this screen; a missing group id arrives
                // as 0, and without data nothing happens.
                case 3:
                    if (data != null) {
                        Intent startGroup = new Intent(activity, GroupChatActivity.class);
                        startGroup.putExtra("INTENT_KEY_GROUPID", data.getLongExtra("INTENT_KEY_GROUPID", 0L));
                        startGroup.putExtra("INTENT_KEY_GROUPNAME", data.getStringExtra("INTENT_KEY_GROUPNAME"));
                        activity.gotoActivity(startGroup);
                        activity.finish();
                    }
                    break;
                // Files are sent first; only when the intent also reports HAS_SEND_IMAGE are the
                // photo selection and album reset, 800 ms later.
                case 6:
                    sendSelectedFiles();
                    if (data != null && data.getBooleanExtra("HAS_SEND_IMAGE", false)) {
                        ThreadUtils.postDelayed(() -> {
                                    PhotoSelector.reset();
                                    if (activity != null) {
                                        activity.chatWidget.getAlbumPresenter().reset();
                                    }
                                }, 800L
                        );
                    }
                    break;
                case 7:
                    // Only the secured screen sends a bot message; for any other activity this
                    // request does nothing.
                    if (activity instanceof SecuredChatActivity) {
                        ((SecuredChatActivity) activity).sendBotMessage();
                    }
                    break;
                case 144:
                case 222:
                // A path list under INTENT_KEY_PASSPHOTOURLLIST is preferred; otherwise the single
                // data URI is used, and it is sent directly as an image only when
                // doPickPhotFromGalleyWithFilter returns false.
                case 2021:
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
                        if (paths != null && !paths.isEmpty()) {
                            handlePhotoPaths(paths);
                        } else {
                            Uri uri = data.getData();
                            if (!TakePhotoPreviewActivity.doPickPhotFromGalleyWithFilter(activity, data, uri)) {
                                String path = ChatImageUtils.getRealPathFromUri(activity, uri);
                                ChatImageUtils.sendImage(path, activity, null);
                            }
                        }
                    }
                    // Runs even without data: RectCache is cleared and the album reset at once,
                    // and PhotoSelector plus the album are reset again after 800 ms.
                    ThreadUtils.postDelayed(() -> {
                                PhotoSelector.reset();
                                if (activity != null) {
                                    activity.chatWidget.getAlbumPresenter().reset();
                                }
                            }, 800L
                    );
                    RectCache.getInstance().clearItems();
                    activity.chatWidget.getAlbumPresenter().reset();
                    break;
                case 1919:
                    handleContactCardResult();
                    break;
                // Both camera request codes share one handler that branches on resultCode.
                case 3023:
                    handleCameraResult();
                    break;
                case 3025:
                    handleCameraResult();
                    break;
                case 4097:
                    activity.chatWidget.getPluginViewPresenter().refreshPlugins(true);
                    break;
                default:
                    break;
            }
            String imagePath = "";
            if (!StringUtils.isEmpty(imagePath)) {
                activity.sendImage(imagePath, isOriginal, null);
            }
        }
    }

    /**
     * Branches on resultCode, not requestCode: 2 is a recorded video whose URI is in the
     * "video_uri" extra, while RESULT_OK (-1) or 1 is a photo whose URI the PhotoPickerLauncher
     * holds. Other codes are ignored.
     */
    private void handleCameraResult() {
        switch (resultCode) {
            case 2:
                Uri videoUri = data.getParcelableExtra("video_uri");
                handleVideoUri(videoUri);
                break;
            case Activity.RESULT_OK:
            case 1:
                PhotoPickerLauncher launcher = PhotoPickerLauncher.obtain(activity);
                Uri uri = launcher.getPhotoUri();
                // The photo is sent straight away only when doTakeProTypePhoto returns false.
                if (!TakePhotoPreviewActivity.doTakeProTypePhoto(activity, data, uri)) {
                    String path = ChatImageUtils.getRealPathFromUri(activity, uri);
                    ChatImageUtils.sendImage(path, activity, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks the video up through the content resolver, registers an UploadInfo for it in
     * PhotoSelector under its media id, then sends its path through handlePhotoPaths. A null URI,
     * null cursor or empty result sends nothing.
     */
    private void handleVideoUri(Uri videoUri) {
        if (videoUri != null) {
            ContentResolver cr = activity.getContentResolver();
            Cursor cursor = cr.query(videoUri, ImageThumbnailAdapter.mediaProjection, null, null, null);
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return;
                }
                // Columns 0 and 4 are read by position from ImageThumbnailAdapter.mediaProjection,
                // so they depend on that array's order; the others are looked up by name.
                int id = cursor.getInt(0);
                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.HEIGHT));
                long size = cursor.getLong(4);
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DURATION));
                String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                // The cursor is closed before further work, on this path as on the empty-result
                // one.
                cursor.close();
                UploadInfo item = new UploadInfo(id);
                AppUtils.loadVideoThumbnail(activity, item, id);
                // UploadInfo fields hold video data: priority is seconds (e.g. 12500 ms gives 12),
                // width and height the video size.
                item.setPriority(duration / 1000);
                item.setFileSize(size);
                item.setToken(videoPath);
                item.setWidth(width);
                item.setHeight(height);
                item.setDone(false);
                // Registration must come before handlePhotoPaths, because sendPhotos and
                // sendVideoMessage find the video through PhotoSelector.indexOfPath.
                PhotoSelector.getInstance().putMediaItem(id, item);
                ArrayList<String> paths = new ArrayList<>();
                paths.add(videoPath);
                handlePhotoPaths(paths);
            }
        }
    }

    /**
     * Missing coordinates become 0.0 and missing texts null.
     */
    private void handleLocationResult() {
        double longitude = data.getDoubleExtra("Longitude", 0.0);
        double latitude = data.getDoubleExtra("Latitude", 0.0);
        String title = data.getStringExtra("title");
        String address = data.getStringExtra("address");
        String thumbnail = data.getStringExtra("thumbnail");
        PickedLocation pickedLocation = new PickedLocation(longitude, latitude,
                title, address, thumbnail);

        activity.sendLocation(pickedLocation);
    }

    /**
     * Builds a card message and hands it to activity.updateMessage; missing extras default to a
     * non-bot app contact with card id -1.
     */
    private void handleContactCardResult() {
        if (data != null) {
            boolean isAppContacts = data.getBooleanExtra("IS_APP_CONTACTS", true);
            long cardId = data.getLongExtra("CARD_ID", -1L);
            String cardHeadUrl = data.getStringExtra("CARD_HEAD_URL");
            String cardName = data.getStringExtra("CARD_NAME");
            String localPhone = data.getStringExtra("LOCAL_PHONE");
            String userName = data.getStringExtra("USER_NAME");
            boolean isBot = data.getBooleanExtra("IS_BOT", false);

            // Each card gets a fresh random id, SENDING status, the current peer and the screen's
            // self-destruct setting, and both create and send time take the server time.
            ChatMessage message = new ChatMessage(UUID.randomUUID().toString());
            message.setStatus(MessageStatus.SENDING);
            message.setPeerId(activity.getPeerUserId());
            message.setSelfDestruct(activity.isMessageSelfDestructModeEnabled());
            long timeNow = NetUtils.getServerTime();
            message.setCreateTime(timeNow);
            message.setSendTime(timeNow);
            // There are three cases: a bot gets a BOT_USER_CARD with its user name, an app contact
            // a PERSONAL_CARD with FRIENDS source, and a phone contact a PERSONAL_CARD with name,
            // phone and CONTACT source.
            if (!isBot) {
                if (isAppContacts) {
                    message.setCardUserId(cardId);
                    message.setCardAvatar(cardHeadUrl);
                    message.setCardName(cardName);
                    AccountInfo accountInfo = (AccountInfo) RequestDispatcher.getInstance().getStatus(cardId);
                    // Only GENERAL accounts get chat room settings; the own account's come from
                    // ChatHistoryStore and any other's from its ChatProfile.
                    if (AccountProfile.AccountType.GENERAL == accountInfo.getAccountType()) {
                        if (cardId == ChatHistoryStore.getInstance().getUserId()) {
                            message.setChatRoom(ChatHistoryStore.getInstance().getSettings());
                        } else {
                            ChatProfile profile = (ChatProfile) accountInfo;
                            message.setChatRoom(profile.getSettings());
                        }
                    }
                    message.setContactSource(ChatMessage.ContactSource.FRIENDS);
                } else {
                    message.setCardName(cardName);
                    message.setCardPhone(localPhone);
                    message.setContactSource(ChatMessage.ContactSource.CONTACT);
                }
                message.setContentType(ContentType.PERSONAL_CARD);
            } else {
                message.setCardUserId(cardId);
                message.setCardAvatar(cardHeadUrl);
                message.setCardName(cardName);
                message.setCardUsername(userName);
                message.setContentType(ContentType.BOT_USER_CARD);
            }
            activity.updateMessage(message);
        }
    }

    /**
     * Sends each file stored under "SEND_FILES_PATH" in TimedCache; a missing or non-HashMap value
     * sends nothing, and entries without a file are skipped.
     */
    private void sendSelectedFiles() {
        Object obj = TimedCache.getInstance().take("SEND_FILES_PATH");
        HashMap<String, DocumentItem> results = null;
        if (obj != null && obj instanceof HashMap) {
            results = (HashMap<String, DocumentItem>) obj;
        }
        if (results != null) {
            for (Map.Entry<String, DocumentItem> entry : results.entrySet()) {
                if (entry.getValue() == null || entry.getValue().file == null) {
                    continue;
                }
                String fileName = entry.getValue().file.getName();
                String fileSuffix = FileUtils.getFileExtension(fileName);
                File file = entry.getValue().file;
                // MP3 files go as audio only when their metadata can be read; otherwise they are
                // sent as plain files.
                if (FileUtils.isMp3File(fileSuffix)) {
                    Optional<AttachmentInfo> optionalAttachmentInfo = AudioMetadataReader.readAudioInfo(file);
                    if (optionalAttachmentInfo.isPresent()) {
                        activity.sendAudioFile(file, optionalAttachmentInfo.get());
                    } else {
                        activity.sendFile(file);
                    }
                } else {
                    // 不是MP3文件
                    activity.sendFile(file);
                }
            }
        }
    }

    /**
     * The send is wrapped in AppUtils.checkTrafficAndRun together with the paths.
     */
    private void handlePhotoPaths(final ArrayList<String> paths) {
        AppUtils.checkTrafficAndRun(activity, paths, () -> sendPhotos(paths));
    }

    private void sendPhotos(ArrayList<String> paths) {
        for (String path : paths) {
            // Only an index above zero routes a path to sendVideoMessage; any other result,
            // including index 0, sends it as an image.
            if (PhotoSelector.getInstance().indexOfPath(path) > 0) {
                //发送视频消息
                sendVideoMessage(path);
            } else {
                ChatImageUtils.sendImage(path, activity, null);
            }
        }
    }

    /**
     * 发送视频消息
     */
    private void sendVideoMessage(final String videoPath) {
        // Metadata and thumbnail work runs on the ChatCacheManager task thread; when no UploadInfo
        // is found for the path, nothing is sent.
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                String md5 = null;
                Bitmap thumb = null;
                int index = PhotoSelector.getInstance().indexOfPath(videoPath);
                final UploadInfo info = PhotoSelector.getInstance().getMediaItem(index);
                if (info != null) {
                    ViewMediaUtils.readVideoMetadata(info);
                    md5 = info.getMd5();
                    if (!StringUtils.isEmpty(md5)) {
                        // The thumbnail is decoded at 160×160 from the md5 key,
                        // orientation-corrected and cached under AvatarUrls.getCacheKey(md5).
                        thumb = CacheUtils.BitmapHelper.decodeSampled(md5, 160, 160);
                        thumb = ChatImageUtils.correctBitmapOrientation(thumb, md5);
                        if (thumb != null) {
                            String thumbKey = AvatarUrls.getCacheKey(md5);
                            ImageCache.getInstance().addBitmapToCache(thumbKey, thumb);
                            // An unknown size is estimated as three times the thumbnail; for
                            // example, a 160×90 thumbnail gives 480×270.
                            if (info.getWidth() <= 0) {
                                info.setWidth(thumb.getWidth() * 3);
                                info.setHeight(thumb.getHeight() * 3);
                            }
                        }
                    }
                    // Token and path are set even when no md5 or thumbnail was found, in which
                    // case the send passes a null md5.
                    info.setToken(videoPath);
                    info.setPath(videoPath);
                    final String finalMd5 = md5;
                    // The send itself is handed to TaskDispatcher.runOrPost.
                    TaskDispatcher.runOrPost(new Runnable() {
                        @Override
                        public void run() {
                            // Width and height carry the video size here, matching
                            // handleVideoUri.
                            activity.sendVideo(videoPath, finalMd5, info.getWidth(), info.getHeight(), info.getRotation());
                        }
                    });
                }
            }
        });
    }
}
