/*
 * Holds per-message cell state for the chat list. The message and a progress string are held
 * strongly, while the adapter, view holder and upload task are held only through weak references.
 * There is also a list of transfer callbacks. Each setter wraps its object in a new weak
 * reference, and each getter reads it back through CacheUtils.ReferenceUtil, so a cell can reach
 * these objects without keeping them alive.
 */
package com.dorlavo.im.chat.cells;

import com.lanvevo.android.cache.CacheUtils;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.ChatMessageViewHolder;
import com.dorlavo.im.chat.cells.bubble.TransferCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class CellReferences {
    /**
     * Weakly held like adapter and viewHolder, so none of these three objects is kept alive by
     * this holder.
     */
    private WeakReference<com.lanvevo.android.upload.UploadTask> uploadTask;
    /**
     * Callbacks are held strongly and stay registered until clear() empties the list.
     */
    private List<TransferCallback> callbacks;
    private WeakReference<MessageListAdapter> adapter;
    private WeakReference<ChatMessageViewHolder> viewHolder;
    private String progress;
    private ChatMessage message;

    public CellReferences() {
        super();
        this.callbacks = new ArrayList<>();
    }

    public ChatMessage getMessage() {
        return this.message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    public MessageListAdapter getAdapter() {
        return CacheUtils.ReferenceUtil.get(this.adapter);
    }

    public void setAdapter(MessageListAdapter adapter) {
        this.adapter = new WeakReference<MessageListAdapter>(adapter);
    }

    public ChatMessageViewHolder getViewHolder() {
        return CacheUtils.ReferenceUtil.get(this.viewHolder);
    }

    public void setViewHolder(ChatMessageViewHolder viewHolder) {
        this.viewHolder = new WeakReference<ChatMessageViewHolder>(viewHolder);
    }

    public String getProgress() {
        return this.progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public com.lanvevo.android.upload.UploadTask getUploadTask() {
        return CacheUtils.ReferenceUtil.get(this.uploadTask);
    }

    public void setUploadTask(com.lanvevo.android.upload.UploadTask uploadTask) {
        this.uploadTask = new WeakReference<com.lanvevo.android.upload.UploadTask>(uploadTask);
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller affect this holder
     * directly.
     */
    public List<TransferCallback> getCallbacks() {
        return this.callbacks;
    }

    /**
     * Adds a callback at most once: one already in the list (by equals) or a null is ignored, so
     * binding the same cell repeatedly does not register duplicates.
     */
    public void addCallback(TransferCallback callback) {
        if(this.callbacks.contains(callback)) {
            return;
        }

        if(callback == null) {
            return;
        }

        this.callbacks.add(callback);
    }

    /**
     * Drops the screen and adapter links and the callbacks, but keeps message, progress and upload task.
     */
    public void clear() {
        this.viewHolder = null;
        this.adapter = null;
        this.callbacks.clear();
    }
}
