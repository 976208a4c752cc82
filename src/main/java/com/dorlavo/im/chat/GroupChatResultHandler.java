/*
 * Handles one activity result for the group chat screen. It is built with the activity and the
 * request code, result code and data, and then handleResult is called. Request 10 is handled first
 * by result code, then request 8 locations and cancelled photo picks. A switch on the request code
 * then sends files, photos, videos, camera captures, contact cards or bot messages. Photos and
 * videos pass through a traffic check, and videos are prepared on a background task before the
 * send is posted back. PhotoSelector, TimedCache and RectCache singletons carry the selection
 * between this class and the pickers.
 */
package com.dorlavo.im.chat;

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
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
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
import java.util.Set;
import java.util.UUID;

public class GroupChatResultHandler {
    private final GroupChatActivity activity;
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public GroupChatResultHandler(GroupChatActivity activity, int requestCode, int resultCode, Intent data) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * Handle result activity result.
     */
    public void handleResult() {
        // After request 10 is handled, control continues into the checks below. Only result 264
        // without data returns early.
        if (requestCode == 10) {
            switch (resultCode) {
                case 265:
                    activity.clearMessage();
                    break;
                case 258:
                    activity.searchMessage();
                    break;
                case 262:
                    activity.finish();
                    break;
                case 264:
                    if (data != null)
                        activity.setTitleName(data.getStringExtra("INTENT_KEY_STRING"));
                    else
                        return;
                    break;
                case 514:
                    if (data == null)
                        break;
                    activity.showInviteUnregisterRow = data.getBooleanExtra("SHOW_INVITE_BAR", false);
                    activity.unregisterNumberStr = data.getStringExtra("USER_REGISTERED_NAME_KEY");
                    activity.showInviteUnregister();
                    break;
            }
        }
        // Request 8 with result 64 sends a location read from the extras and stops there.
        if (requestCode == 8 && resultCode == 64){
            sendLocationFromIntent();
            return;
        }

        // A cancelled photo pick only refreshes the album state; nothing is sent.
        if (resultCode == 0 && (requestCode == 2021 || requestCode == 144)) {
            activity.chatWidget.getAlbumPresenter().refreshState();
            return;
        }
        boolean handleNextInfo = false;

        // Defaults to false when there is no data or the extra is missing.
        if (data != null) {
            handleNextInfo = data.getBooleanExtra("INTENT_KEY_PASSPHOTOISORIGINAL", false);
        }

        switch (requestCode) {
            // Updates the invite bar from extras in the same way as result 514 under request 10.
            case 514:
                if (data == null) {
                    break;
                }
                activity.showInviteUnregisterRow = data.getBooleanExtra("SHOW_INVITE_BAR", false);
                activity.unregisterNumberStr = data.getStringExtra("USER_REGISTERED_NAME_KEY");
                activity.showInviteUnregister();
                break;
            // A result of 0 sends no bot message, but the method still returns here.
            case 7:
                if (resultCode != 0) {
                    activity.sendBotMessage();
                }
                return;
            // Files are always sent. The album refresh, delayed 800 ms, runs only when the result
            // reports that an image was sent.
            case 6:
                sendSelectedFiles();
                if (data != null && data.getBooleanExtra("HAS_SEND_IMAGE", false)) {
                    ThreadUtils.postDelayed(() -> {
                        PhotoSelector.reset();
                        if (activity != null) {
                            activity.chatWidget.getAlbumPresenter().refreshState();
                        }
                    }, 800);
                }
                return;
            // A non-empty URL list goes through the traffic-checked batch send. Otherwise the
            // single data URI passes the gallery filter and is sent directly only when the filter
            // returns false. In every case the selection is reset and the album refreshed 800 ms
            // later, and the rect cache is cleared and the album refreshed right away.
            case 144:
            case 222:
            case 2021:
                if (data != null) {
                    ArrayList<String> photoUrls = data.getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
                    if (photoUrls != null && !photoUrls.isEmpty()) {
                        sendPickedPhotos(photoUrls);
                    } else {
                        Uri photoUri = data.getData();
                        boolean continueUpload = TakePhotoPreviewActivity.doPickPhotFromGalleyWithFilter(activity, data, photoUri);
                        if (!continueUpload)
                            ChatImageUtils.sendImage(ChatImageUtils.getRealPathFromUri(activity, photoUri), activity, null);
                    }
                }
                ThreadUtils.postDelayed(() -> {
                    PhotoSelector.reset();
                    if (activity != null) {
                        activity.chatWidget.getAlbumPresenter().refreshState();
                    }
                }, 800);
                RectCache.getInstance().clearItems();
                activity.chatWidget.getAlbumPresenter().refreshState();
                return;
            // 3023 and 3025 share the camera handler, but 3025 breaks into the trailing check
            // instead of returning.
            case 3023:
                handleCameraResult();
                return;
            case 4097:
                activity.chatWidget.getPluginViewPresenter().setVisible(true);
                return;
            case 3025:
                handleCameraResult();
                break;
            case 1919:
                sendContactCard();
                return;
            default:
                break;
        }
        if (!StringUtils.isEmpty("")) {
            activity.sendImage("", handleNextInfo, null);
        }
    }

    private void handleCameraResult() {
        // Result 2 carries a recorded video as a "video_uri" extra. Results -1 and 1 use the photo
        // URI kept by PhotoPickerLauncher. Any other result is ignored.
        switch (resultCode) {
            case 2:
                sendVideoFromUri((Uri) data.getParcelableExtra("video_uri"));
                break;
            case -1:
            case 1:
                Uri photoUri = PhotoPickerLauncher.obtain(activity).getPhotoUri();
                // The captured photo is sent directly only when the preview step reports it will
                // not continue the upload itself.
                boolean continueUpload = TakePhotoPreviewActivity.doTakeProTypePhoto(activity, data, photoUri);
                if (!continueUpload)
                    ChatImageUtils.sendImage(ChatImageUtils.getRealPathFromUri(activity, photoUri), activity, null);
                break;
            default:
                break;
        }
    }

    /**
     * Columns 0 and 4 are read by position, so they depend on the order of
     * ImageThumbnailAdapter.mediaProjection. An empty cursor sends nothing.
     */
    private void sendVideoFromUri(Uri uri) {
        if (uri == null) return;
        Cursor cursor = activity.getContentResolver().query(uri, ImageThumbnailAdapter.mediaProjection, null, null, null);
        if (cursor == null) return;
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        // The media id becomes the key for the thumbnail and for the PhotoSelector entry.
        int id = cursor.getInt(0);
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
        long fileSize = cursor.getLong(4);
        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));//视频的时长,以毫秒为单位
        String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));//获取视频的路径
        cursor.close();

        // Several UploadInfo fields are reused for video data: priority holds seconds, token holds
        // the path, and width and height hold the video size. For example, a duration of
        // 12500 ms is stored as priority 12.
        UploadInfo mediaItem = new UploadInfo(id);
        AppUtils.loadVideoThumbnail(activity, mediaItem, id);
        mediaItem.setPriority(duration / 1000);//代表视频时长
        mediaItem.setFileSize(fileSize);
        mediaItem.setToken(videoPath);//代表videoPath

        //先保存给宽和高
        mediaItem.setWidth(width);
        mediaItem.setHeight(height);

        // Rotation is fixed at 90 and is not read from the cursor.
        mediaItem.setRotation(90);
        mediaItem.setDone(false);
        // The item is registered under its id before sending, so sendPhotoEntries can find the
        // path and take the video branch.
        PhotoSelector.getInstance().putMediaItem(id, mediaItem);
        ArrayList<String> photoUrls = new ArrayList<>();
        photoUrls.add(videoPath);
        sendPickedPhotos(photoUrls);
    }

    /**
     * Missing coordinate extras default to 0. Longitude comes before latitude in the constructor
     * call.
     */
    private void sendLocationFromIntent() {
        activity.sendLocation(new PickedLocation(
                data.getDoubleExtra("Longitude", 0),
                data.getDoubleExtra("Latitude", 0),
                data.getStringExtra("title"),
                data.getStringExtra("address"),
                data.getStringExtra("thumbnail")));
    }

    /**
     * Builds an outgoing card message from the extras and hands it to updateMessage. It gets a
     * fresh UUID, SENDING status, the current room, the self-destruct setting and the current user
     * as sender. The card's name is the account's display name, falling back to the intent's name
     * when empty. Bots get an id, avatar, name and username card. App contacts get an id, avatar
     * and name, plus a remark and settings for GENERAL accounts. Phone contacts get only a name
     * and number. Without data nothing is sent.
     */
    private void sendContactCard() {
        if (data != null) {
            boolean isAppContacts = data.getBooleanExtra("IS_APP_CONTACTS", true);
            // Defaults to -1 when the extra is absent, and that id is still used for the status
            // lookup below.
            long chatId = data.getLongExtra("CARD_ID", -1);
            String avatar = data.getStringExtra("CARD_HEAD_URL");
            String name = data.getStringExtra("CARD_NAME");
            String phone = data.getStringExtra("LOCAL_PHONE");
            String username = data.getStringExtra("USER_NAME");
            boolean isBot = data.getBooleanExtra("IS_BOT", false);
            String messageId = UUID.randomUUID().toString();
            ChatMessage chatMessageItem = new ChatMessage(messageId).setItemType(ChatItemType.MESSAGE_GROUP_TO)
                    .setStatus(MessageStatus.SENDING)
                    .setRoomId(activity.getRoomId());
            chatMessageItem.setSelfDestruct(activity.isMessageSelfDestructModeEnabled());
            chatMessageItem.setSenderName(ChatHistoryStore.getInstance().getUserName());
            chatMessageItem.setSenderId(ChatHistoryStore.getInstance().getUserId());
            // One server time value is used for both creation and server time, so the two always
            // match.
            long serverTime = NetUtils.getServerTime();
            chatMessageItem.setCreateTime(serverTime);
            chatMessageItem.setServerTime(serverTime);
            String displayName = RequestDispatcher.getInstance().getStatus(chatId).getDisplayName();
            if (StringUtils.isEmpty(displayName)) {
                displayName = name;
            }
            if (!isBot) {
                if (isAppContacts) {
                    chatMessageItem.setCardUserId(chatId);
                    chatMessageItem.setCardAvatar(avatar);
                    chatMessageItem.setCardName(displayName);
                    AccountInfo accountInfo1 = (AccountInfo) RequestDispatcher.getInstance().getStatus(chatId);
                    if (accountInfo1.getType() == AccountProfile.AccountType.GENERAL) {
                        // For your own card the remark is your nickname; for anyone else it is the
                        // local remark stored in their ChatProfile.
                        String remark = chatId == ChatHistoryStore.getInstance().getUserId() ? ChatHistoryStore.getInstance().getSelfNickname()
                                : ((ChatProfile) accountInfo1).getLocalRemark();
                        chatMessageItem.setRemark(remark);
                        // The count the card's codec writes, as the secured chat's handler sets it.
                        chatMessageItem.setChatRoom(chatId == ChatHistoryStore.getInstance().getUserId() ? ChatHistoryStore.getInstance().getSettings()
                                : ((ChatProfile) accountInfo1).getSettings());
                    }
                    chatMessageItem.setContactSource(ChatMessage.ContactSource.FRIENDS);
                } else {
                    chatMessageItem.setCardName(displayName);
                    chatMessageItem.setCardPhone(phone);
                    chatMessageItem.setContactSource(ChatMessage.ContactSource.CONTACT);
                }
                chatMessageItem.setContentType(MessageContent.ContentType.PERSONAL_CARD);
            } else {
                chatMessageItem.setCardUserId(chatId);
                chatMessageItem.setCardAvatar(avatar);
                chatMessageItem.setCardName(displayName);
                chatMessageItem.setCardUsername(username);
                chatMessageItem.setContentType(MessageContent.ContentType.BOT_USER_CARD);
            }
            activity.updateMessage(chatMessageItem);
        }
    }

    @SuppressWarnings("unchecked")
    private void sendSelectedFiles() {
        // Only a HashMap value is used; anything else, or nothing, sends no files.
        Object object = TimedCache.getInstance().take("SEND_FILES_PATH");
        HashMap<String, DocumentItem> paths;
        if (object != null && object instanceof HashMap)
            paths = (HashMap<String, DocumentItem>) object;
        else
            paths = null;

        if (paths != null) {
            Set<Map.Entry<String, DocumentItem>> set = paths.entrySet();
            // Entries with no item or no file are skipped. Send order follows HashMap iteration,
            // not the order of selection.
            for (Map.Entry<String, DocumentItem> entrys : set) {
                if (entrys.getValue() == null) {
                    continue;
                }
                if (entrys.getValue().file == null) {
                    continue;
                }
                sendFileByType(entrys.getValue().file);
            }
        }
    }

    private void sendFileByType(File file) {
        // An MP3 whose metadata can be read is sent as audio. An unreadable MP3, or any other
        // type, is sent as a plain file.
        String extension = FileUtils.getFileExtension(file.getName());
        boolean isMp3 = FileUtils.isMp3File(extension);
        if (isMp3) {
            Optional<AttachmentInfo> attachmentInfo = AudioMetadataReader.readAudioInfo(file);
            if (attachmentInfo.isPresent()) {
                activity.sendAudioFile(file, attachmentInfo.get());
            } else {
                activity.sendFile(file);
            }
        } else {
            activity.sendFile(file);
        }
    }

    private void sendPickedPhotos(ArrayList<String> photoUrls) {
        // Sending is deferred to checkTrafficAndRun, which receives the batch as a callback.
        AppUtils.checkTrafficAndRun(activity, photoUrls, () -> sendPhotoEntries(photoUrls));
    }

    private void sendPhotoEntries(ArrayList<String> photoUrls) {
        for (String imgPath : photoUrls) {
            int index = PhotoSelector.getInstance().indexOfPath(imgPath);
            // Only an index above 0 counts as a video; anything else, including 0, is sent as an
            // image.
            if (index > 0) {
                sendVideoFile(imgPath);
            } else {
                ChatImageUtils.sendImage(imgPath, activity, null);
            }
        }
    }

    private void sendVideoFile(final String path) {
        // Runs on the chat cache task runner. It looks up the registered UploadInfo, reads the
        // video metadata and builds a thumbnail keyed by MD5, and then posts the send back through
        // TaskDispatcher. When no item is found, nothing is sent.
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                int index = PhotoSelector.getInstance().indexOfPath(path);
                UploadInfo info = PhotoSelector.getInstance().getMediaItem(index);
                if (info != null) {
                    ViewMediaUtils.readVideoMetadata(info);
                    final String md5 = info.getMd5();
                    if (!StringUtils.isEmpty(md5)) {
                        // The thumbnail is decoded at about 160 by 160, orientation-corrected and
                        // cached under the MD5 key.
                        Bitmap thumbnail = CacheUtils.BitmapHelper.decodeSampled(md5, 160, 160);
                        thumbnail = ChatImageUtils.correctBitmapOrientation(thumbnail, md5);
                        if (thumbnail != null) {
                            ImageCache.getInstance().addBitmapToCache(AvatarUrls.toCacheKey(md5), thumbnail);
                            // With an unknown width the size is estimated from the thumbnail. For
                            // example, a 160 by 90 thumbnail gives 480 by 270.
                            if (info.getWidth() <= 0) {
                                info.setWidth(thumbnail.getWidth() * 3);
                                info.setHeight(thumbnail.getHeight() * 3);
                            }
                        }
                    }
                    // Token and path are both set to the file path before sending.
                    info.setToken(path);
                    info.setPath(path);
                    TaskDispatcher.runOrPost(new Runnable() {
                        @Override
                        public void run() {
                            activity.sendVideo(path, md5, info.getWidth(), info.getHeight(), info.getRotation());
                        }
                    });
                }
            }
        });
    }

}
