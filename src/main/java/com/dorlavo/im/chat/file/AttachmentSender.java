/*
 * Uploads image and location chat attachments on a shared thread pool and turns the upload
 * callbacks into message-state changes and cell updates. send checks the message, skips it if an
 * entry already exists under its message key in PendingMessageQueue.messageCells, builds a
 * ChunkUploader keyed by that message key, registers a CellReferences entry and only then queues
 * the task. This class is the listener for those tasks: onProgress relays progress to the entry's
 * callbacks, and onFinished either hands the message back to the pending queue or records the
 * result, notifies callbacks and drops the entry. messageCells and sendingFlags are static state
 * shared with PendingMessageQueue. uploadPhoto runs a separate upload that is never registered.
 */
package com.dorlavo.im.chat.file;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ThreadPoolManager;
import com.lanvevo.android.upload.ChunkUploader;
import com.lanvevo.android.upload.UploadContract;
import com.lanvevo.android.upload.UploadTask;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatScheduler;
import com.dorlavo.im.chat.cells.CellReferences;
import com.dorlavo.im.chat.cells.bubble.TransferCallback;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.bitmapfun.ImageCache;

import java.io.File;
import java.util.UUID;

public class AttachmentSender implements UploadContract.UploadListener {
    /**
     * Single pool that runs every task created by send and uploadPhoto.
     */
    private final ThreadPoolManager taskQueue = new ThreadPoolManager();

    /**
     * Holder idiom: the JVM creates the instance once, when getInstance first touches this class.
     */
    private static class SingletonHolder {
        private static final AttachmentSender instance = new AttachmentSender();
    }

    public static AttachmentSender getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 发送附件（只允许图片和地理位置）
     */
    public void send(ChatMessage message) {
        // Only image and location messages are accepted; every other type returns without any
        // effect.
        if (message == null) return;
        if (message.getStatusCode() != MessageContent.ContentType.IMAGE
                && message.getStatusCode() != MessageContent.ContentType.LOCATION) {
            return;
        }

        // A message is uploaded only while its ext info is SENDING_ATTACHMENT.
        if (message.getExtInfo() != MessageStatus.SENDING_ATTACHMENT) {
            return;
        }

        // An entry under the same message key means a task is already registered for this message,
        // so a second upload is not started.
        if (findTaskFor(message) != null) {
            return;
        }

        // The local file the chat's sendImage/sendLocation stored with setFilePath.
        String path = message.getFilePath();

        UploadTask task = new ChunkUploader();
        // The source key below is the message key, and it is what onProgress and onFinished use to
        // find the registered CellReferences.
        task.setMessageId(message.getServerTime());
        task.setPath(path);
        task.setCacheSuffix(message.getTitleText());
        task.setSourceKey(message.getMsgKey());

        task.setType(UploadContract.UploadType.chatphoto);
        // Compression is skipped when the message is starred.
        task.setSkipCompress(message.isStarred());

        task.setListener(this);

        // The entry is registered before the task is queued, so that a callback arriving quickly
        // from the pool thread already finds it under the source key.
        registerTask(message, task);
        taskQueue.execute(task);
    }

    /**
     * 上传照片相关
     */
    public void uploadPhoto(String path, UploadContract.UploadListener listener) {
        // The task is not put in messageCells and gets a random UUID as its source key, so the
        // caller's listener receives every callback and this class's handlers are not involved.
        // Compression is always skipped.
        UploadTask task = new ChunkUploader();
        task.setPath(path);
        task.setSourceKey(UUID.randomUUID().toString());
        task.setType(UploadContract.UploadType.photocenter);
        task.setSkipCompress(true);
        task.setListener(listener);
        taskQueue.execute(task);
    }

    /**
     * 上传的最终结果
     */
    @Override
    public void onFinished(UploadTask task, boolean success, DataMessage msg, Exception e) {
        // A null task is ignored. The listener is cleared first so that the task calls nothing
        // here after this result.
        if (task != null) {
            // clear
            task.setListener(null);

            CellReferences ref = findTask(task.getSourceKey());
            if (ref != null) {

                ChatMessage message = ref.getMessage();

                // The sending flag shares the source key. A missing flag counts as false.
                Boolean sendingFlag = PendingMessageQueue.sendingFlags.get(task.getSourceKey());
                if (sendingFlag != null && sendingFlag) {
                    // In this branch the message goes straight back to the pending queue. The
                    // callbacks are not notified and the entry stays in messageCells.
                    PendingMessageQueue.getInstance().removeAndFlush(message);

                } else {
                    // Failure is checked first. A successful task that is not a photo type changes
                    // no message state and only reaches the callback loop below.
                    if (!success) {
                        handleUploadFailure(task, message);

                    } else if (task.isPhotoType()) {

                        // Progress 100 is reported only here, because onProgress caps its values
                        // at 99.
                        ref.setProgress(String.valueOf(100));

                        String data = msg.getData();
                        // The status code is set to 5 on both the success path and the failure
                        // path.
                        message.setStatusCode(5);
                        message.setRemark(data);

                        // The thumbnail URL is resolved from the returned data together with the
                        // message's title text, which send also used as the task's cache suffix.
                        String refUrl = NetUtils.resolveUrl(data, message.getTitleText());
                        message.setThumbnailUrl(refUrl);
                        message.setFileName(msg.getName());
                        // The attachment has been uploaded, but the message itself is still
                        // SENDING until the pending queue delivers it. The scheduled check follows
                        // the message's send status.
                        message.setStatus(MessageStatus.SENDING);
                        message.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);

                        saveMessage(message);

                        ChatScheduler.scheduleSendStatusCheck(message);
                    }

                    // trigger cell state changed
                    for (TransferCallback item : ref.getCallbacks()) {
                        item.onResult(task, success, msg, e);
                    }

                    // Removing the entry ends tracking, so a later send for the same key can start
                    // a new task.
                    PendingMessageQueue.messageCells.remove(message.getMsgKey());
                }
            }
        }
    }

    /**
     * Runs only when the task has a non-empty source key; otherwise the message keeps its state.
     * The message leaves the pending queue, is marked FAILED, and, when a local path exists, two
     * decodes of that file go into ImageCache: a sampled decode bounded by 1920 by 1080 with
     * orientation corrected, under the path, and an area-limited decode under the avatar-key form
     * of the path. The message is then passed to dispatchMessage.
     */
    private void handleUploadFailure(UploadTask task, ChatMessage message) {
        if (task != null && !StringUtils.isEmpty(task.getSourceKey())) {
            PendingMessageQueue.getInstance().removeMessage(message);

            message.setStatus(MessageStatus.FAILED);
            message.setUploadStatus(ChatMessage.UploadStatus.FAILED);
            message.setStatusCode(5);

            if (!StringUtils.isEmpty(task.getPath())) {
                Bitmap bitmap = CacheUtils.BitmapHelper.decodeSampled(task.getPath(), 1920, 1080);
                bitmap = ChatImageUtils.correctBitmapOrientation(bitmap, task.getPath());

                ImageCache.getInstance().addBitmapToCache(task.getPath(), bitmap);

                bitmap = ChatImageUtils.decodeBitmapLimitedArea(ShanliaoApplication.getSharedContext(),
                        Uri.fromFile(new File(task.getPath())));
                ImageCache.getInstance().addBitmapToCache(AvatarUrls.toAvatarKey(task.getPath()), bitmap);
            }

            dispatchMessage(message);
        }
    }

    @Override
    public void onProgress(UploadTask task, int progress, int max) {
        if (task != null) {
            // A reported 100 is lowered to 99, so callbacks never see completion before
            // onFinished. For example, progress 100 of max 100 reaches them as 99.
            if (progress == 100) {
                progress = 99;
            }
            CellReferences ref = findTask(task.getSourceKey());
            if (ref != null) {

                // trigger cell state changed
                for (TransferCallback cb : ref.getCallbacks()) {
                    cb.onProgress(task, progress, max);
                }
            }
        }
    }

    /**
     * Calls clear on the CellReferences of every registered image message. The entries stay in
     * messageCells, so send still finds them and will not start a new task for those keys.
     */
    public void retryImageUploads() {
        if (!PendingMessageQueue.messageCells.isEmpty()) {
            for (String key : PendingMessageQueue.messageCells.keySet()) {
                CellReferences ref = PendingMessageQueue.messageCells.get(key);
                if (ref != null) {
                    ChatMessage message = ref.getMessage();
                    if (message != null && message.getStatusCode() == MessageContent.ContentType.IMAGE) {
                        ref.clear();
                    }
                }
            }
        }
    }

    private void saveMessage(ChatMessage message) {
        PendingMessageQueue.getInstance().addOrDispatch(message);
    }

    /**
     * Picks the facade by message direction. Private messages pass getMsgTime, while group and
     * secured messages pass getServerTime. Any other direction does nothing.
     */
    private void dispatchMessage(ChatMessage message) {
        switch (message.getMessageFrom()) {
            case MESSAGE_TO: {
                ChatMessageFacade.getInstance().hasKey(message.getMsgTime(), message.getMsgKey());
                break;
            }
            case MESSAGE_GROUP_TO: {
                ChatFacade.getInstance().hasMessageKey(message.getServerTime(), message.getMsgKey());
                break;
            }
            case MESSAGE_SECURED_TO: {
                SecuredChatFacade.getInstance().hasMessage(message.getServerTime(), message.getMsgKey());
                break;
            }
        }
    }

    private CellReferences findTaskFor(ChatMessage message) {
        // A null message or a null key gives null without touching the map.
        return (message == null || message.getMsgKey() == null) ? null : findTask(message.getMsgKey());
    }

    private CellReferences findTask(String sourceKey) {
        // An empty or null key gives null rather than a map lookup.
        return (StringUtils.isEmpty(sourceKey)) ? null : PendingMessageQueue.messageCells.get(sourceKey);
    }

    private void registerTask(ChatMessage message, UploadTask task) {
        // Messages without a key are not registered. send still queues their task, but its
        // callbacks then find no entry and are ignored.
        if (message == null || message.getMsgKey() == null) {
            return;
        }
        CellReferences ref = new CellReferences();
        ref.setProgress(String.valueOf(0));
        ref.setUploadTask(task);
        ref.setMessage(message);

        // put replaces any earlier entry under the same key. The new entry starts at progress "0".
        PendingMessageQueue.messageCells.put(message.getMsgKey(), ref);
    }
}
