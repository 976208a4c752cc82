/*
 * Collects incoming voice messages and keeps the bubble holders used to show and play them, behind
 * one lazily created singleton. enqueueMessage keeps only incoming sound messages and records each
 * one twice. One record is a ready holder keyed by message key, whose bubble state depends on
 * whether the file is already on disk. The other is a play holder keyed by message id, always
 * marked ReadyForPlay. playMessage later looks up a ready holder and drives its view on the UI
 * thread, while the looping, pause, mute and enabled flags and the current AudioSource are plain
 * fields shared through the singleton.
 */
package com.dorlavo.im.chat.audio;

import com.google.common.base.Strings;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.dorlavo.im.chat.ChatItemType;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.PlayViewHolder;
import com.dorlavo.im.widget.audio.AudioState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AudioPlaylist {

    private List<ChatMessage> messages;
    private Map<String, PlayViewHolder> playItemsById; // 播放的气泡容器
    private Map<String, PlayViewHolder> readyItemsById; // 准备播放的气泡容器
    private boolean looping; // 播放器是否循环状态
    private boolean paused; // 播放器是否暂停状态
    private boolean muted; // 静音状态
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private AudioSource currentSource;

    public void enqueueMessage(ChatMessage message) {
        // A null message, or any status code other than SOUND, ends here.
        boolean isNeedPlay = message != null && message.getStatusCode() == MessageContent.ContentType.SOUND;
        if (!isNeedPlay) {
            return;
        }
        // True only when the message came in from another party (direct, group or secured).
        // Anything else, such as an outgoing message, returns without queuing.
        boolean isIgnorePlay = message.getMessageFrom() == ChatItemType.MESSAGE_FROM//接收方
                || message.getMessageFrom() == ChatItemType.MESSAGE_GROUP_FROM//群接收方
                || message.getMessageFrom() == ChatItemType.MESSAGE_SECURED_FROM;//阅后即焚接收方;
        if (!isIgnorePlay) {
            return;
        }
        // Both steps run for every accepted message, but prepareMessage returns early for pinned
        // messages. A pinned message therefore gets a play holder but no ready holder and no list
        // entry.
        prepareMessage(message);
        queueForPlay(message);
    }

    private void prepareMessage(ChatMessage chatMessage) {
        if (chatMessage.isPinned()) {
            return;
        }
        PlayViewHolder vh = new PlayViewHolder();
        vh.playing = true;
        vh.message = chatMessage;
        // The bubble state depends on whether the file for this message id already exists: present
        // gives ReadyForPlay, absent gives ReadyForDownloading.
        if (AudioController.getInstance().fileExists(DownloadManager.getInstance().getFilePath(chatMessage.getMessageId()))) {
            vh.bubble = AudioState.ReadyForPlay;
        } else {
            vh.bubble = AudioState.ReadyForDownloading;
        }
        addToMessages(chatMessage);
        putReadyItem(chatMessage.getMsgKey(), vh);
    }

    private void putReadyItem(String id, PlayViewHolder vh) {
        // The first holder for a key wins. A later holder for the same key is ignored, so its
        // bubble state is not refreshed.
        if (!readyItemsById.containsKey(id)) {
            readyItemsById.put(id, vh);
        }
    }

    private void addToMessages(ChatMessage chatMessage) {
        // ChatMessage equality decides what counts as a duplicate. The list is sorted again after
        // each insert.
        if (!messages.contains(chatMessage)) {
            messages.add(chatMessage);
            sortByTime(messages);
        }
    }

    private void sortByTime(List<ChatMessage> messages) {
        Collections.sort(messages, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareMessageTime((ChatMessage) o1, (ChatMessage) o2);
            }

            public int compareMessageTime(ChatMessage o1, ChatMessage o2) {
                // A null on either side compares as equal.
                if (o1 == null || o2 == null) {
                    return 0;
                }
                long one = o1.getReceiverId();
                long two = o2.getReceiverId();
                // Orders ascending by getReceiverId. For ids 5 and 9 the difference is -4, so the
                // result is -1 and 5 sorts first.
                long result = one - two;
                if (result > 0) {
                    return 1;
                } else if (one == two) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    private void queueForPlay(ChatMessage chatMessage) {
        PlayViewHolder vh = new PlayViewHolder();
        vh.playing = true;
        vh.message = chatMessage;
        vh.bubble = AudioState.ReadyForPlay;
        // Keyed by message id, whereas ready holders are keyed by message key.
        putPlayItem(chatMessage.getMessageId(), vh);
    }

    private void putPlayItem(String id, PlayViewHolder vh) {
        if (!playItemsById.containsKey(id)) {
            playItemsById.put(id, vh);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by callers change the playlist.
     */
    public Map<String, PlayViewHolder> getPlayers() {
        return playItemsById;
    }

    public Map<String, PlayViewHolder> getReadyItems() {
        return readyItemsById;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    /**
     * Empties the list and both maps in place, so references returned earlier by getMessages,
     * getPlayers and getReadyItems see the cleared contents.
     */
    public void clearAll() {
        if (messages != null) {
            messages.clear();
        }

        if (playItemsById != null) {
            playItemsById.clear();
        }

        if (readyItemsById != null) {
            readyItemsById.clear();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean containsReadyItem(String msgKey) {
        return readyItemsById.containsKey(msgKey);
    }

    /** Whether a playing bubble is held for the message (see getPlayers). */
    public boolean contains(String msgKey) {
        return playItemsById.containsKey(msgKey);
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void playMessage(String currentId, String chatMessageId) {
        PlayViewHolder viewHolder = readyItemsById.get(chatMessageId);
        // Does nothing unless currentId is non-empty and a ready holder exists for the id, with a
        // view attached and its bubble in ReadyForPlay. A holder still in ReadyForDownloading is
        // skipped.
        if (!Strings.isNullOrEmpty(currentId) && viewHolder != null && viewHolder.playView != null && viewHolder.bubble == AudioState.ReadyForPlay) {
            // Copied into final locals so the Runnable can capture them.
            final PlayViewHolder holder = viewHolder;
            final String id = currentId;
            final String msgId = chatMessageId;
            // The view calls touch the bubble's view, so they are handed to
            // ThreadUtils.runOnUiThread.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 先提前设置VIEW对应的消息
                    holder.playView.setTargetMessage(holder.message);
                    holder.playView.showProgressWithMessage(id, holder.message.getPlayDuration(), holder.message.getMsgKey());
                    holder.playView.showMessageWithFlag(id, msgId, true);
                }
            });
        }
    }

    public AudioPlaylist() {
        messages = new ArrayList<>();
        playItemsById = new HashMap<>();
        readyItemsById = new HashMap<>();

        looping = false;
        paused = false;
        muted = false;
        enabled = true;
    }

    private static class InstanceHolder {
        /**
         * Built when getInstance first loads InstanceHolder, so creation is lazy and class
         * initialization makes it thread-safe.
         */
        private static AudioPlaylist instance = new AudioPlaylist();
    }

    public static AudioPlaylist getInstance() {
        return AudioPlaylist.InstanceHolder.instance;
    }

    public void setCurrentSource(AudioSource audioSource) {
        currentSource = audioSource;
    }

    public void clearCurrentSource() {
        currentSource = null;
    }

    /** Stops the voice message being played and drops the queue, so nothing plays on after it. */
    public void stop() {
        AudioController.getInstance().finishRecording();
        // The controller call runs first, then the queues are emptied, then the source is cleared
        // so getCurrentSourceName returns an empty string.
        clearAll();
        clearCurrentSource();
    }

    public String getCurrentSourceName() {
        // Returns an empty string rather than null when no source is set.
        return currentSource == null ? "" : currentSource.sourceName;
    }

    public String getCurrentSourceId() {
        return currentSource == null ? "" : currentSource.sourceId;
    }

    /**
     * needClear controls only the message list. The ready holder for the key is removed either
     * way, and the play holder map is left alone. Every list entry's getMsgKey must be non-null,
     * because equalsIgnoreCase is called on it.
     */
    public void removeMessage(String msgKey, boolean needClear) {
        if (needClear) {
            Iterator<ChatMessage> iterator = messages.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getMsgKey().equalsIgnoreCase(msgKey)) {
                    iterator.remove();
                }
            }
        }
        if (readyItemsById.containsKey(msgKey)) {
            readyItemsById.remove(msgKey);
        }
    }

    public void markRead(String msgKey) {
        // A null or empty key marks nothing. Otherwise every list entry whose key matches,
        // ignoring case, is marked read.
        if (!Strings.isNullOrEmpty(msgKey)) {
            for (ChatMessage item : messages) {
                if (msgKey.equalsIgnoreCase(item.getMsgKey())) {
                    item.setRead(true);
                }
            }
        }
    }
}
