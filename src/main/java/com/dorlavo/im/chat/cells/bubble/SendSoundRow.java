/*
 * Renders an outgoing voice-message row and drives the upload of its recording. createView builds
 * or reuses a view holder kept in the view's tag, then setupView picks a display state from the
 * message's attachment info. In the UPLOADING state, bindSoundMessage stores a CellReferences
 * entry in the shared PendingMessageQueue.messageCells map, keyed by message key, and queues a
 * ChunkUploader with this row as its listener. onFinished reads that entry back and either marks
 * the message failed or records the remote URL and SENDING status. bind must supply the adapter
 * before an upload is queued, because its task queue is used.
 */
package com.dorlavo.im.chat.cells.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.UploadManager;
import com.lanvevo.android.upload.ChunkUploader;
import com.lanvevo.android.upload.UploadContract;
import com.lanvevo.android.upload.UploadTask;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.ChatScheduler;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.cells.CellReferences;
import com.dorlavo.im.chat.cells.RowBindable;
import com.dorlavo.im.chat.sending.PendingMessageQueue;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.SoundDisplayView;

import java.io.File;

/**
 * Subclasses supply only the two send callbacks; layout, touch mapping and upload handling are
 * shared here.
 */
public abstract class SendSoundRow extends BaseRowCell implements UploadContract.UploadListener, RowBindable {
    /**
     * Set by bind; onFinished falls back to it when the stored cell entry has no adapter, and
     * bindSoundMessage queues new tasks on its task queue.
     */
    private MessageListAdapter adapter;
    /**
     * Holder of the view most recently created or reused by this row; all the touch and playback
     * helpers act on it.
     */
    private ChatMessageViewHolder holder;

    /**
     * Invoked by markSendFailed after the message is set to FAILED and before the adapter is
     * refreshed.
     */
    protected abstract void onSendFailed();

    /**
     * Invoked after a successful upload has set the remote URL and status, just before the list is
     * refreshed.
     */
    protected abstract void onSendSuccess();

    public SendSoundRow() {
    }

    @Override
    public ChatMessageViewHolder getHolder() {
        return holder;
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        // A new view is inflated and its children looked up once; the avatar, title and message
        // fields come from the sound view's nested status view, not from separate layout ids.
        if (convertView == null) {
            holder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            View v = convertView.findViewById(R.id.llContentFrame);
            // The content frame is optional, so layouts returned by an overridden getLayoutId may
            // leave it out.
            if (v != null) {
                holder.contentFrame = (LinearLayout) v;
            }
            holder.iconImage = (ImageView) convertView
                    .findViewById(R.id.ivSendStatusFailed);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.selectorCheckbox);
            holder.soundView = (SoundDisplayView) convertView.findViewById(R.id.advAudioView);
            holder.personalChatImage = holder.soundView.personalChatImage;
            holder.avatarImage = holder.soundView.statusView.getStatusIcon();
            holder.titleText = holder.soundView.statusView.getChatMessageDetailedTime();
            holder.messageText = holder.soundView.statusView.getReadNumber();
            holder.soundView.setIncoming(false);
            convertView.setTag(holder);
        } else {
            holder = (ChatMessageViewHolder) convertView.getTag();
        }
        // Runs on every call, so a recycled view is fully rebound to the current message.
        setupView(holder, convertView);
        bindPortrait(holder);
        return convertView;
    }

    /**
     * True when the message priority is zero or less; setupView uses it to show the audio reader
     * image.
     */
    protected boolean isDurationZero() {
        return (message.getPriority() <= 0);
    }

    protected int getLayoutId() {
        return R.layout.chat_row_send_sound;
    }

    /**
     * Tests only the horizontal position, in screen coordinates, with both edges inclusive; with
     * left 100 and width 200, x from 100 to 300 is inside. It returns false when there is no sound
     * view or it has no layout params.
     */
    public boolean isTouchInside(float x) {
        boolean result = false;
        if (holder.soundView != null && holder.soundView.getLayoutParams() != null) {
            final int[] locationOnScreen = new int[2];
            holder.soundView.getLocationOnScreen(locationOnScreen);
            int left = locationOnScreen[0];
            int right = left + holder.soundView.getMeasuredWidth();
            result = (x >= left) && (x <= right);
        }
        return result;
    }

    /**
     * Maps a screen x onto the sound view's width, clamped to 0..1. Example: left 100, width 200,
     * x 150 gives (150-100)/200 = 0.25; x 50 gives 0 and x 400 gives 1.
     */
    public float getProgressAt(float x) {
        float result = 0f;
        if (holder.soundView != null && holder.soundView.getLayoutParams() != null) {
            final int[] locationOnScreen = new int[2];
            holder.soundView.getLocationOnScreen(locationOnScreen);
            int left = locationOnScreen[0];
            int right = left + holder.soundView.getMeasuredWidth();
            if(x < left) {
                result = 0f;
            } else if(x > right) {
                result = 1f;
            } else {
                result = (x - left) / (holder.soundView.getMeasuredWidth() * 1f);
            }
        }
        return result;
    }

    public void setProgressAt(float x) {
        holder.soundView.seekToFraction(getProgressAt(x));
    }

    /**
     * Goes through the sound view's audio click handler; does nothing when the holder has no sound
     * view.
     */
    public void stopPlayback() {
        if (holder.soundView != null) {
            holder.soundView.handleAudioClick();
        }
    }

    public boolean isPlaying() {
        return holder.soundView != null && holder.soundView.isInPlayingState();
    }

    /**
     * Upload progress is not reflected in this row.
     */
    @Override
    public void onProgress(UploadTask task, int progress, int total) {

    }

    /**
     * The cell entry supplies the holder and adapter current at upload time, which may differ from
     * this row's own fields after recycling.
     */
    @Override
    public void onFinished(UploadTask task, boolean success, DataMessage result, Exception ex) {
        CellReferences cs = getCellState();
        ChatMessageViewHolder vh = cs.getViewHolder();
        MessageListAdapter conv = cs.getAdapter();
        if (conv == null) {
            conv = adapter;
        }
        // When the sending flag for this message key is true, the upload result is ignored
        // entirely.
        Boolean sending = PendingMessageQueue.sendingFlags.get(message.getMsgKey());
        if (sending == null || !(sending.booleanValue())) {
            if (!success) {
                markSendFailed(task, conv);
            } else if (vh != null && vh.soundView.getVisibility() == View.VISIBLE && StringUtils.equalsIgnoreCaseNullSafe(message.getFilePath(), task.getPath())) {
                vh.soundView.setClickable(true);
                String url = NetUtils.resolveUrl(result.getData(), result.getToken());
                // A null resolved URL leaves the row and the message unchanged.
                if (url != null) {
                    String path = message.getFilePath();
                    // A play duration of zero or less counts as an invalid recording: the path and
                    // file size are logged, a toast is shown and the send is marked failed.
                    if (message.getPlayDuration() <= 0) {
                        try {
                            String s = "audio duration < 0" + path + "/" + (new File(path)).length();
                            UploadManager.getInstance().storeLog(s);
                        } catch (Exception ex2) {
                            Logger.logError(ex2);
                        }
                        ToastUtil.showToastResource(ContextUtils.getSharedContext(), R.string.sound_message_invalid);
                        markSendFailed(task, conv);
                    } else {
                        // The sound view now plays from the local path derived from the remote URL
                        // instead of the recorded file.
                        String localP = ImageDownloader.getLocalPath(url);
                        vh.soundView.setAudioSource(localP, message.getPlayDuration(), message.getMsgKey());
                        message.setRemoteUrl(url);
                        message.setPlayDuration(message.getPlayDuration());
                        message.setStatus(MessageStatus.SENDING);
                        message.setUploadStatus(ChatMessage.UploadStatus.SUCCESS);
                        // The status stays SENDING until the scheduled check updates it.
                        ChatScheduler.scheduleSendStatusCheck(message);
                        onSendSuccess();
                        conv.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void bind(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Looks up the cell entry for the message key, creating one when absent. The new entry is
     * stored only when a key exists; otherwise a detached, empty entry with no holder or adapter
     * is returned.
     */
    private CellReferences getCellState() {
        CellReferences result = null;
        if (message != null && message.getMsgKey() != null) {
            result = PendingMessageQueue.messageCells.get(message.getMsgKey());
        }
        if (result == null) {
            result = new CellReferences();
            if (message != null && message.getMsgKey() != null) {
                PendingMessageQueue.messageCells.put(message.getMsgKey(), result);
            }
        }
        return result;
    }

    /**
     * Does nothing unless the task, message and adapter are all non-null.
     */
    private void markSendFailed(UploadTask task, MessageListAdapter ladapter) {
        if (task != null && message != null && ladapter != null) {
            message.setStatus(MessageStatus.FAILED);
            message.setUploadStatus(ChatMessage.UploadStatus.FAILED);
            onSendFailed();
            ladapter.notifyDataSetChanged();
            // Storing null for the key makes the next bindSoundMessage for this message create a
            // new upload task.
            PendingMessageQueue.messageCells.put(message.getMsgKey(), null);
        }
    }

    private void setupView(ChatMessageViewHolder vh, View view) {
        DownloadManager.getInstance().resetView(view);
        ViewMediaUtils.showViews(vh.soundView);
        vh.soundView.setTargetMessage(message);
        vh.soundView.setAudioReaderImgVisible(isDurationZero());
        vh.soundView.setMarkBackgroundResource(SkinManager.getInstance().getOutgoingBubbleSelected());

        // A message whose ext info equals FAILED also gets a FAILED upload status before the
        // display state is chosen.
        if (message.getExtInfo() == MessageStatus.FAILED) {
            message.setUploadStatus(ChatMessage.UploadStatus.FAILED);
        }

        // UPLOADING starts or reattaches the upload. FAILED shows the recorded file. Any other
        // state shows progress with the message. The message's progress value is passed as the
        // duration, and 0 or less becomes 1.
        if (message.getAttachmentInfo() == ChatMessage.UploadStatus.UPLOADING) {
            bindSoundMessage(vh, message.getFilePath(), UploadContract.UploadType.sound, false);
            vh.soundView.setAudioSource(message.getFilePath(), message.getProgress(), message.getMsgKey());
        } else if (message.getAttachmentInfo() == ChatMessage.UploadStatus.FAILED) {
            int duration = (message.getProgress() > 0 ? message.getProgress() : 1);
            vh.soundView.setAudioSource(message.getFilePath(), duration, message.getMsgKey());
        } else {
            vh.soundView.showProgressWithMessage(message.getFilePath(), (message.getProgress() > 0 ? message.getProgress() : 1), message.getMsgKey());
        }

        this.bindHeaderViews(vh.soundView.getTvForwardFrom(), vh.comeFromText);
        setTagged(vh.soundView);
        setTagged(vh.soundView.findViewById(R.id.audioContent));
        bindStatus(vh);
    }

    /**
     * An existing entry for the message key keeps its task and only re-points it at this row and
     * holder. A missing entry gets a new ChunkUploader queued on the adapter. Nothing happens
     * without a message key.
     */
    protected void bindSoundMessage(ChatMessageViewHolder vh, String path, UploadContract.UploadType ut, boolean skipCompress) {
        if (PendingMessageQueue.messageCells != null && message != null && message.getMsgKey() != null) {
            if (PendingMessageQueue.messageCells.get(message.getMsgKey()) == null) {
                CellReferences result = new CellReferences();
                if (message != null && message.getMsgKey() != null) {
                    PendingMessageQueue.messageCells.put(message.getMsgKey(), result);
                }
                // Associate view with current cell
                result.setViewHolder(vh);
                result.setAdapter(adapter);

                // A new entry's progress starts at the string "0".
                result.setProgress("0");
                UploadTask task = new ChunkUploader();
                task.setPath(path);
                task.setCacheSuffix(message.getTitleText());
                task.setType(ut);
                // The task's message id is taken from the message's server time and is set only
                // when the task is created.
                task.setMessageId(message.getServerTime());
                task.setSkipCompress(skipCompress);
                task.setListener(this);

                result.setUploadTask(task);
                adapter.getTaskQueue().addTask(task);
            } else {
                CellReferences result = getCellState();
                result.setViewHolder(vh);
                result.setAdapter(adapter);

                UploadTask task = result.getUploadTask();
                if (task != null) {
                    task.setPath(path);
                    task.setCacheSuffix(message.getTitleText());
                    task.setType(ut);
                    task.setSkipCompress(skipCompress);
                    // Re-registering this row as listener routes onFinished to the row now showing
                    // the message.
                    task.setListener(this);
                }
            }

            bindStatus(vh);
        }
    }

    /**
     * After the base binding, the sound view gets the skin's normal outgoing bubble background.
     */
    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
        super.bindExtra(holder);
        if (holder.soundView != null) {
            holder.soundView.setBackgroundResource(SkinManager.getInstance().getOutgoingBubbleNormal());
        }
    }
}
