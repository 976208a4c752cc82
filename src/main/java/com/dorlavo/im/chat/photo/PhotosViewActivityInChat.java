/*
 * Shows the media messages of one chat in a swipeable pager and lets the user fetch the full-size
 * original of an image on demand. onIntentLoaded picks the message source from the screen that
 * opened this one, fills chatItems, uuidList and photoUrls in the same order, records per-position
 * download and menu flags, and chooses the starting page. updatePageInfo reads those flags to show
 * the download button and enable the menu, and the button starts a download whose progress and
 * result come back through the DownloadListener callbacks. The long-press menu offers save,
 * forward outside secured chats and, when a QR code is decoded, an action that broadcasts the
 * decoded text.
 */
package com.dorlavo.im.chat.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.chat.content.ContentEntry;
import com.alsara.corefeatures.model.chat.content.GifContent;
import com.alsara.corefeatures.model.chat.content.ImageContent;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.VideoContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.forward.ForwardImageActivity;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.scan.QrCodeDecoder;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.popup.OnDismissListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.io.File;
import java.util.ArrayList;

public final class PhotosViewActivityInChat extends PhotosViewActivity implements ImageDownloader.DownloadListener {

    /**
     * URL of the original whose download downloadOriginal last queued, or absent when none;
     * onBackPressed uses it to drop that wait registration.
     */
    private Optional<String> pendingDownloadUrl = Optional.absent();

    private TextView originalDownloadButton;
    /**
     * Indexed like chatItems and photoUrls: true while an image's original still has to be
     * fetched, which makes updatePageInfo show the download button; onFinish clears it for the
     * downloaded position.
     */
    private boolean[] originalPending;
    /**
     * Per-position copy of entry.isVisible(); a true value makes updatePageInfo disable the
     * long-press menu on that page.
     */
    private boolean[] originalFlags;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removes the network wait registered under the pending URL in downloadOriginal; or("")
        // supplies a key when nothing is pending.
        DownloadManager.getInstance().removeNetworkListener(pendingDownloadUrl.or(""));
        pendingDownloadUrl = Optional.absent();
    }

    @Override
    public void onFinish(String url, boolean success, Object context, Object d, int flags, String filePath, byte[] bytes,
                         Object w, Exception ex, boolean h) {
        if (!success) {
            ToastUtil.showToastResource(this, R.string.download_failed_original);
        } else {
            // The URL rewrite runs only when d is a boxed Integer page position; any other value
            // still hides the button below.
            if (d != null && d instanceof Integer) {
                int pos = (Integer) d;
                // Kept before the overwrite because its cache path is needed below to move the
                // cached copy.
                String originalUrl = photoUrls.get(pos);
                photoUrls.set(pos, filePath);
                originalPending[pos] = false;

                // url carries the origin suffix added in getPhotoPath, so stripping it yields the
                // URL the preview was loaded from.
                String thumbnailUrl = SystemUtils.removeOriginSuffix(url);
                String thumbnailPath = CacheManager.getInstance().getCachePath(thumbnailUrl, false);

                String cdnThumbnail = AvatarUrls.toThumbnailUrl(filePath);
                String thumbnailCdnPath = CacheManager.getInstance().getCachePath(cdnThumbnail, false);
                String originalPath = CacheManager.getInstance().getCachePath(originalUrl, false);
                String fileDownloaded = DownloadManager.getInstance().getFilePath(filePath);
                // These steps run in order. The cached original is moved under the thumbnail key
                // first, and only then is the downloaded file copied to the thumbnail location and
                // moved to the download location.
                CacheManager.getInstance().moveFile(originalPath, thumbnailCdnPath);
                CacheUtils.FileCopier.copyFile(filePath, thumbnailPath);
                CacheManager.getInstance().moveFile(filePath, fileDownloaded);
                // The page now points at the file in the download location, replacing the
                // temporary path set a few lines above.
                photoUrls.set(pos, fileDownloaded);

                // When no bytes come back, the current placeholderBitmap is kept.
                if(bytes != null){
                    placeholderBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                // Refreshes the pages so the current one reloads from the new local path.
                viewPager.getAdapter().notifyDataSetChanged();
            }
            originalDownloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public Object postExecute(String filePath, boolean isImage, String tempPath, int flags, byte[] w, Object p) {
        // Returns null, so no post-processing result is handed back to the downloader.
        return null;

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_large_photo_pager_in_chat;
    }

    @Override
    protected void onIntentLoaded() {
        // The launching screen's class name picks the facade and chat type; any name other than
        // group or personal chat is treated as a secured private chat.
        String msFrom = getIntent().getStringExtra("INTENT_KEY_FROM");
        String messageUuid = getIntent().getStringExtra("INTENT_KEY_MESSAGE_UUID");
        if(msFrom.compareToIgnoreCase(GroupChatActivity.class.getCanonicalName()) == 0) {
            // Group and secured chats read the room id while personal chat reads the user id; both
            // default to -1 when the extra is missing.
            roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1);
            chatItems = new ArrayList<>(ChatFacade.getInstance().getMediaMessages(roomId));
            roomType = ChatType.GROUP_CHAT;
        } else if(msFrom.compareToIgnoreCase(PersonalChatActivity.class.getCanonicalName()) == 0) {
            roomId = getIntent().getLongExtra("INTENT_KEY_USERID", -1);
            chatItems = new ArrayList<>(ChatMessageFacade.getInstance().getMediaMessages(roomId));
            roomType = ChatType.PRIVATE_CHAT;
        } else {
            roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1);
            chatItems = new ArrayList<>(SecuredChatFacade.getInstance().getMediaMessages(roomId));
            roomType = ChatType.SECURED_PRIVATE_CHAT;
        }

        // Rebuilt from scratch each time so it stays index-aligned with chatItems.
        if (uuidList == null) {
            uuidList = new ArrayList<>();
        }
        uuidList.clear();
        for (int i = 0; i < chatItems.size(); i++) {
            uuidList.add(chatItems.get(i).getKey());
        }

        // Starting page defaults to the last item when no entry key matches messageUuid.
        int index = chatItems.size() - 1;
        if (chatItems.size() > 0) {
            originalPending = new boolean[chatItems.size()];
            originalFlags = new boolean[chatItems.size()];
        }
        photoUrls = new ArrayList<>();
        for (ContentEntry entry : chatItems) {
            MessageContent content = entry.getContent();
            // photoUrls gains exactly one element per entry, so its current size is the position
            // this entry will take.
            int tempIndex = photoUrls.size();

            String photo;
            if (isImageMessage(entry)) {
                photo = NetUtils.resolveUrl(((ImageContent) content).getImageUrl(),
                        ((ImageContent) content).getCaption());
            } else if (isGifMessage(entry)) {
                photo = NetUtils.resolveUrl(((GifContent) content).getDisplayUrl(),
                        ((GifContent) content).getCaption());
            } else {
                photo = NetUtils.resolveUrl(((VideoContent) content).getVideoUrl(),
                        ((VideoContent) content).getCaption());
            }

            // A key matches when it ends with the message uuid; if several match, the last one
            // wins. With three entries and only the second matching, index becomes 1.
            if (!StringUtils.isEmpty((CharSequence) entry.getKey())
                    && entry.getKey().endsWith(messageUuid)) {
                index = tempIndex;
            }
            photoUrls.add(photo);

            // Only originals of images can be pending; GIFs and videos always get false, so the
            // button never shows for them.
            if (isImageMessage(entry) && content instanceof ImageContent) {
                originalPending[tempIndex] = needsOriginalDownload(((ImageContent) content).isOriginal(), photo);
            } else if (isGifMessage(entry)) {
                originalPending[tempIndex] = false;
            } else {
                originalPending[tempIndex] = false;
            }
            originalFlags[tempIndex] = entry.isVisible();
        }
        // Tell the pager which item to open first
        getIntent().putExtra("index", index);
    }

    @Override
    protected void initViewPager() {
        super.initViewPager();

        // Each tap downloads the original of whichever page is current at tap time.
        originalDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadOriginal();

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        originalDownloadButton = (TextView) findViewById(R.id.tvOriginalDownloadButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void updatePageInfo(int position) {
        super.updatePageInfo(position);
        // Positions outside chatItems leave the button and menu state unchanged.
        if (position >= 0 && position < chatItems.size()) {
            if (originalPending[position]) {
                String size = getOriginalSizeText(position);
                originalDownloadButton.setText(getString(R.string.acitivity_photo_preview_original_download_format, size));
                originalDownloadButton.setVisibility(View.VISIBLE);
                // Lifts the button above the navigation bar by the bottom inset.
                if(hasNavigationBar(this)){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) originalDownloadButton.getLayoutParams();
                    params.setMargins(0, 0, 0, getBottomInset());
                    originalDownloadButton.setLayoutParams(params);
                }
            } else {
                originalDownloadButton.setVisibility(View.GONE);
            }
            // The menu is enabled only where the entry's isVisible flag was false.
            menuEnabled = !originalFlags[position];
        }
    }

    private void downloadOriginal() {

        // Captured at tap time so the callbacks refer to this page even if the user swipes away.
        final int position = viewPager.getCurrentItem();
        // getPhotoPath adds the origin suffix for images, so this resolves to the original's URL.
        final String url = NetUtils.resolveUrl(getPhotoPath(position));
        // The loader is created only once the network is available; the boxed position is the
        // value onFinish reads back.
        DownloadManager.getInstance().runWhenNetworkAvailable(url, new Runnable() {
            @Override
            public void run() {
                DownloadManager.getInstance().createLoaderWithDefaults(url, null, Integer.valueOf(position), 0, PhotosViewActivityInChat.this, true);
            }
        });
        pendingDownloadUrl = Optional.fromNullable(url);
        // Resets the button text: progress 0 of max 100 gives "0%".
        onProgress(url, null, position, 0, 0, 100);
    }

    private String getPhotoPath(int pos) {
        // Images and videos get the origin suffix, GIFs keep the plain display URL, and a position
        // at or beyond chatItems' size returns an empty string.
        return (chatItems != null && chatItems.size() > pos) ? (isImageMessage(chatItems.get(pos)) ? SystemUtils.addOriginSuffix(NetUtils.resolveUrl(((ImageContent) chatItems.get(pos).getContent()).getImageUrl(),
                ((ImageContent) chatItems.get(pos).getContent()).getCaption())) : (isGifMessage(chatItems.get(pos)) ? NetUtils.resolveUrl(((GifContent) chatItems.get(pos).getContent()).getDisplayUrl(),
                ((GifContent) chatItems.get(pos).getContent()).getCaption()) : SystemUtils.addOriginSuffix(NetUtils.resolveUrl(((VideoContent) chatItems.get(pos).getContent()).getVideoUrl(),
                ((VideoContent) chatItems.get(pos).getContent()).getCaption())))) : "";
    }

    private String getOriginalSizeText(int position) {
        // Casts to ImageContent, which holds because updatePageInfo calls this only when
        // originalPending is set, and only images can set it; an absent size formats as 0.
        long size = (chatItems != null && chatItems.size() > position) ? (((ImageContent) chatItems.get(position).getContent()).getSize().or(0L)) : 0L;
        return SystemUtils.formatFileSize(size);
    }

    /**
     * True only when the message is marked original, the photo is not already a local file, a
     * cache path exists for the suffixed URL and no file is there. For a remote original with
     * nothing cached the result is true.
     */
    private boolean needsOriginalDownload(boolean isOriginal, String photoUrl) {
        if (!isOriginal) {
            return false;
        }
        // File URLs are turned into local paths before the existence check; other URLs are checked
        // as given.
        String path = SystemUtils.isFileUrl(photoUrl) ? SystemUtils.toLocalPath(photoUrl) : photoUrl;
        if (FileUtils.isFileExistsChecked(path)) {
            return false;
        }
        String originalCacheUrl = SystemUtils.addOriginSuffix(photoUrl);
        String originalCachePath = CacheManager.getInstance().getCachePath(originalCacheUrl, false);
        // Without a cache path the original's presence cannot be checked, so no download is
        // offered.
        if (StringUtils.isEmpty((CharSequence) originalCachePath)) {
            return false;
        }
        File file = new File(originalCachePath);
        return !file.exists();
    }

    private boolean isGifMessage(ContentEntry entry) {
        return entry.getContent().getContentType() == MessageContent.ContentType.GIF;
    }

    private boolean isImageMessage(ContentEntry entry) {
        return entry.getContent().getContentType() == MessageContent.ContentType.IMAGE;
    }

    @Override
    public void onProgress(String url, Object context, Object d, int oldProgress, long progress, long max) {
        // Whole percent, truncated: 37 of 200 gives 18.5, shown as "18%".
        String str = (int) ((progress * 1.0f / max) * 100) + "%";
        originalDownloadButton.setText(str);
    }

    @Override
    public void onForward() {
        // After a completed original download this is the local file path rather than the remote
        // URL.
        String photoUrl = photoUrls.get(viewPager.getCurrentItem());
        ContentEntry contentEntry = chatItems.get(viewPager.getCurrentItem());

        // Only a ".mp4" suffix marks a video, and both branches pass the same one-item list.
        boolean isVideo = photoUrl.endsWith(".mp4");
        Intent intent = new Intent(this, ForwardImageActivity.class);

        intent.putExtra("IS_FROM_PHOTOVIEW", true);
        intent.putExtra("ROOM_TYPE", roomType);
        // Every known chat type passes the message key, and only group chats also pass the group
        // id.
        switch (roomType) {
            case PRIVATE_CHAT:
                intent.putExtra("INTENT_KEY_MESSAGE_UUID", contentEntry.getKey());
                break;
            case GROUP_CHAT:
                intent.putExtra("INTENT_KEY_MESSAGE_UUID", contentEntry.getKey());
                intent.putExtra("INTENT_KEY_GROUPID", roomId);
                break;
            case SECURED_PRIVATE_CHAT:
                intent.putExtra("INTENT_KEY_MESSAGE_UUID", contentEntry.getKey());
                break;
            default:
                break;
        }

        if (!isVideo) {
            ArrayList<String> photoIds = new ArrayList<>();
            photoIds.add(photoUrl);

            intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST", photoIds);
            startActivity(intent);
        } else {
            ArrayList<String> photoIds = new ArrayList<>();
            photoIds.add(photoUrl);
            intent.putStringArrayListExtra("INTENT_KEY_PASSPHOTOIDLIST", photoIds);
            startActivity(intent);
        }
    }

    @Override
    public void onOpenMenu(final boolean isGif, final boolean isVideo, final Bitmap bitmap) {
        if (menuEnabled) {
            popupMenu.clear();
            // Item values are 0 for save, 1 for forward and 2 for the QR action; a GIF page offers
            // save only when it is also a video.
            if (isGif) {
                if (isVideo) {
                    popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.save_video), 0);
                }
            } else {
                popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.save_picture), 0);
            }
            if (roomType != ChatType.SECURED_PRIVATE_CHAT) {
                popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.forward), 1);
            }
            if (!isGif) {
                // Decoding goes onto ChatCacheManager's queue at its front; when it finds a code,
                // the QR item is added 500 ms later through ThreadUtils, so it can appear after
                // the menu is already showing.
                ChatCacheManager.getInstance().postAtFront(new Runnable() {
                    @Override
                    public void run() {
                        if (isQrCodeImage(bitmap)) {
                            ThreadUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.check_image_qrcode_info), 2);
                                }
                            }, 500);
                        }
                    }
                });
            }
            popupMenu.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Paging is turned off while the menu is open and turned back on when it is
                    // dismissed.
                    setPagingEnabled(true);
                }
            });
            popupMenu.show();
            setPagingEnabled(false);
        }
    }

    @Override
    protected void onExtraAction() {
        // Uses the text stored by the last isQrCodeImage call; it is copied before finishing and
        // then broadcast locally for another screen to parse.
        if (!StringUtils.isEmpty((CharSequence) qrCodeResult)) {
            String result = qrCodeResult;
            finishWithAnimation();
            Intent intent = new Intent("ACTION_QR_CODE_RESULT_PARSE");
            intent.putExtra("QRCODE_RESULT", result);
            LocalBroadcaster.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Written by isQrCodeImage from the menu's decode task and read by onExtraAction.
     */
    private String qrCodeResult;
    public boolean isQrCodeImage(Bitmap qrCodeBitmap) {
        boolean result = false;
        if (qrCodeBitmap != null) {
            // Each non-null bitmap overwrites the stored result, with an empty one when nothing
            // decodes, while a null bitmap leaves the previous result in place.
            qrCodeResult = QrCodeDecoder.decode(qrCodeBitmap);
            if (!StringUtils.isEmpty((CharSequence) qrCodeResult)) {
                result = true;
            }
        }
        return result;
    }
}
