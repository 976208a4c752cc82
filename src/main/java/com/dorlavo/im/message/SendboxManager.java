/*
 * Tracks outgoing send-box items through their upload, download and request stages, and relays
 * each state change to UI listeners. Listeners register per item uuid together with a view
 * (viewBindings) or per task type (typeBindings), all held by weak references. saveItem picks
 * between a download task and startMessageTask. Each task callback checks the refreshState cancel
 * flag, updates the status and calls deleteItem, which pushes the state to listeners. Items are
 * read from SENDBOXTABLE, and their live state is kept in the inherited vibrateList, messageList
 * and taskList maps.
 */
package com.dorlavo.im.message;

import android.content.Intent;
import android.view.View;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.CacheTask;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.CancelableTask;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.cache.SendBoxDatabase;
import com.lanvevo.android.http.HttpCallback;
import com.lanvevo.android.sendbox.VibrateTask;
import com.lanvevo.android.sendbox.SendBoxModel;
import com.lanvevo.android.sendbox.VibrateStore;
import com.lanvevo.android.upload.UploadTask;
import com.lanvevo.android.util.LiveValue;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.util.CollectionUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendboxManager extends VibrateStore implements CacheTask.TaskCallback {

    /**
     * Created lazily by getInstance.
     */
    private static SendboxManager instance = null;
    /**
     * Static, so every instance shares it. Keys are item uuids. bindViewToMessage replaces the
     * whole list for a uuid rather than changing it in place.
     */
    public static Map<String, List<SendboxBinding>> viewBindings = new HashMap<>();
    /**
     * Keys are the task type as a decimal string; for example, type 1805 is stored under "1805".
     * Each notify method looks subscribers up with String.valueOf(msg.getTaskType()).
     */
    public static LiveValue<List<SendboxBinding>> typeBindings = new LiveValue<>();

    /**
     * First tags the view with the uuid. Notifications check that tag, so a recycled view rebound
     * to another uuid stops getting the old item's updates, even though its old binding survives
     * the liveness filter. Null uuid or view does nothing.
     */
    public void bindViewToMessage(VibrateListener callback, SendBoxModel msg, String uuid, View v, int position) {
        if (uuid != null && v != null) {
            setViewBindKey(v, uuid);

            List<SendboxBinding> bindings = viewBindings.get(uuid);
            if (bindings == null) {
                bindings = new ArrayList<>();
            }

            // keep only bindings whose view and callback are still alive
            List<SendboxBinding> valid = new ArrayList<>();
            for (SendboxBinding binding : bindings) {
                if (binding.getCallback() != null && binding.getView() != null) {
                    valid.add(binding);
                }
            }

            SendboxBinding binding = new SendboxBinding();
            binding.setPosition(position);
            binding.setView(v);
            binding.setCallback(callback);
            binding.setMessage(msg);
            // The comparator counts two bindings as equal only when they hold the same view
            // instance, or when both views are gone. Otherwise it orders them by the views'
            // hashCode, and returns 1 when hashes tie or only one view is gone.
            bindings = CollectionUtils.union(Arrays.asList(binding), valid, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByView((SendboxBinding) o1, (SendboxBinding) o2);
                }

                public int compareByView(SendboxBinding a, SendboxBinding b) {
                    int result;
                    if (a.getView() == b.getView()) {
                        result = 0;
                    } else if (a.getView() != null && b.getView() != null) {
                        if (a.getView().hashCode() < b.getView().hashCode()) {
                            result = -1;
                        } else {
                            result = 1;
                        }
                    } else {
                        result = 1;
                    }
                    return result;
                }

            });

            viewBindings.put(uuid, bindings);

            // Replays the current stored state to the new view at once. Status 101 goes out as
            // progress, and every other status goes through deleteItem.
            SendBoxModel existed = this.findByUuid(uuid);
            if (existed != null) {
                switch (existed.getStatus()) {
                    case 101:
                        this.notifyMessageProgress(existed, existed.getProgress());
                        break;
                    default:
                        this.deleteItem(existed);
                        break;
                }
            }
        }
    }

    /**
     * Only clears the tag. The binding stays in viewBindings, but the tag check in each notify
     * loop then skips it, so the view gets no more callbacks.
     */
    public void unbindView(View view) {
        if (view != null) {
            clearViewBindKey(view);
        }
    }

    /**
     * Subscribes a callback to every message of one type. Bindings made here never get a view, so
     * the liveness filter below keeps every binding whose callback is still alive.
     */
    @Override
    public void notifyListener(VibrateListener callback, int type, int position) {
        // This key is the same string that line-level lookups in deleteItem and the notify methods
        // build from the item's task type.
        String typeName = String.valueOf(type);

        List<SendboxBinding> bindings = typeBindings.get(typeName);
        if (bindings == null) {
            bindings = new ArrayList<>();
        }

        // keep only bindings whose callback is still alive
        List<SendboxBinding> valid = new ArrayList<>();
        for (SendboxBinding binding : bindings) {
            if (binding.getCallback() != null) {
                valid.add(binding);
            }
        }

        SendboxBinding binding = new SendboxBinding();
        binding.setPosition(position);
        binding.setCallback(callback);
        // Here equality means the same callback instance. Otherwise the order comes from the
        // callbacks' hashCode, and ties or a missing callback give 1.
        bindings = CollectionUtils.union(Arrays.asList(binding), valid, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByCallback((SendboxBinding) o1, (SendboxBinding) o2);
            }

            public int compareByCallback(SendboxBinding a, SendboxBinding b) {
                int result;
                if (a.getCallback() == b.getCallback()) {
                    result = 0;
                } else if (a.getCallback() != null && b.getCallback() != null) {
                    if (a.getCallback().hashCode() < b.getCallback().hashCode()) {
                        result = -1;
                    } else {
                        result = 1;
                    }
                } else {
                    result = 1;
                }
                return result;
            }

        });

        typeBindings.put(String.valueOf(type), bindings);
    }

    /**
     * Drops only bindings whose callback is this exact instance. Bindings whose callback has
     * already been collected are kept here and filtered out by the next notifyListener. A type
     * with no list is left absent.
     */
    public void removeTypeCallback(int type, VibrateListener callback) {
        if (callback != null) {
            String typeName = String.valueOf(type);

            List<SendboxBinding> bindings = typeBindings.get(typeName);
            if (bindings != null) {
                List<SendboxBinding> bindingArray = new ArrayList<>();
                for (SendboxBinding binding : bindings) {
                    if (binding.getCallback() != null && callback == binding.getCallback()) {

                    } else {
                        bindingArray.add(binding);
                    }
                }

                typeBindings.put(typeName, bindingArray);
            }
        }
    }

    /**
     * This tag is the value every notify method compares with msg.getUuid() before calling a view
     * binding.
     */
    private void setViewBindKey(View v, String key) {
        if (v != null) {
            v.setTag(R.id.sendbox_view_bind_key, key);
        }
    }

    private void clearViewBindKey(View v) {
        if (v != null) {
            v.setTag(R.id.sendbox_view_bind_key, null);
        }
    }

    private String getViewBindKey(View v) {
        return v == null ? null : (String) v.getTag(R.id.sendbox_view_bind_key);
    }

    /**
     * Overlays the live state held in vibrateList onto each freshly loaded row with the same uuid.
     * A uuid with no live entry passes null to copyStateFrom.
     */
    public void loadMessageStates(List<SendBoxModel> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                SendBoxModel msg = list.get(i);
                SendBoxModel cached = this.vibrateList.get(msg.getUuid());
                msg.copyStateFrom(cached);
            }
        }
    }

    public void loadMessageState(SendBoxModel msg) {
        if (msg != null) {
            SendBoxModel cached = this.vibrateList.get(msg.getUuid());
            msg.copyStateFrom(cached);
        }
    }

    /**
     * One listener registration. Each getter returns null once its referent is collected, so a
     * binding never keeps a view, callback or model alive. The notify loops skip a binding whose
     * view or callback is null.
     */
    private class SendboxBinding {

        private WeakReference<View> viewRef;
        private int position;
        private WeakReference<VibrateListener> callbackRef;
        private WeakReference<SendBoxModel> messageRef;

        public void setView(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        public View getView() {
            View result = null;
            if (CacheUtils.ReferenceUtil.isAlive(this.viewRef)) {
                result = this.viewRef.get();
            }
            return result;
        }

        public int getPosition() {
            return this.position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public VibrateListener getCallback() {
            VibrateListener result = null;
            if (CacheUtils.ReferenceUtil.isAlive(this.callbackRef)) {
                result = this.callbackRef.get();
            }
            return result;
        }

        public void setCallback(VibrateListener callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        public void setMessage(SendBoxModel message) {
            this.messageRef = new WeakReference<>(message);
        }

        public SendBoxModel getMessage() {
            SendBoxModel result = null;
            if (CacheUtils.ReferenceUtil.isAlive(this.messageRef)) {
                result = this.messageRef.get();
            }
            return result;
        }

    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SendboxManager getInstance() {
        if (SendboxManager.instance == null) {
            SendboxManager.instance = new SendboxManager();
        }
        return SendboxManager.instance;
    }

    /**
     * Reads the stored row, then adds its live state, as findByUuid does.
     */
    @Override
    public SendBoxModel findItem(int type, long id) {
        SendBoxModel msg = SendBoxDatabase.getInstance().findByIdAndType(type, id);
        loadMessageState(msg);
        return msg;
    }

    @Override
    public SendBoxModel findByUuid(String uuid) {
        SendBoxModel msg = SendBoxDatabase.getInstance().findByUuid(uuid);
        loadMessageState(msg);
        return msg;
    }

    /**
     * Returns rows for one type and target, newest CREATETIME first. A null query result becomes
     * an empty list, so callers can always iterate.
     */
    @Override
    public List<SendBoxModel> findItems(int type, long targetId) {
        String orderby = " order by datetime(CREATETIME) DESC";
        String sql = "select * from SENDBOXTABLE where TYPE=" + type + " and ID='" + String.valueOf(targetId) + "'" + orderby;
        List<SendBoxModel> list = SendBoxDatabase.getInstance().queryItems(sql);
        if (list == null) {
            list = new ArrayList<>();
        }
        this.loadMessageStates(list);
        return list;
    }

    /**
     * The first type opens the where clause and later ones add "or". For example, types 3 and 5
     * give "where TYPE=3 or TYPE=5". With no types there is no where clause, so every row comes
     * back, newest first.
     */
    public List<SendBoxModel> queryMessagesByTypes(int... types) {
        StringBuilder sb = new StringBuilder();
        sb.append("select * from SENDBOXTABLE");

        int i = 0;
        for (int type : types) {
            if (i == 0) {
                sb.append(" where TYPE=" + type);
            } else {
                sb.append(" or TYPE=" + type);
            }
            i++;
        }

        String orderby = " order by datetime(CREATETIME) DESC";
        sb.append(orderby);
        String sql = sb.toString();

        List<SendBoxModel> list = SendBoxDatabase.getInstance().queryItems(sql);
        if (list == null) {
            list = new ArrayList<>();
        }

        this.loadMessageStates(list);
        return list;
    }

    public List<SendBoxModel> queryMessagesByType(int type) {
        String orderby = " order by datetime(CREATETIME) DESC";
        String sql = "select * from SENDBOXTABLE where TYPE=" + type + orderby;
        List<SendBoxModel> list = SendBoxDatabase.getInstance().queryItems(sql);
        if (list == null) {
            list = new ArrayList<>();
        }
        this.loadMessageStates(list);
        return list;
    }

    /**
     * Goes through removeByUuid for each row, so running tasks are canceled and listeners get
     * onDelete, not just the row removed.
     */
    public void deleteMessagesByType(int type) {
        List<SendBoxModel> list = queryMessagesByType(type);
        for (SendBoxModel msg : list) {
            this.removeByUuid(msg.getUuid());
        }
    }

    @Override
    public void deleteItems(int type, long targetId) {
        List<SendBoxModel> list = this.findItems(type, targetId);
        for (SendBoxModel msg : list) {
            this.removeByUuid(msg.getUuid());
        }
    }

    /**
     * Reloads the item by uuid and does nothing if none is stored. The cancel flag is set before
     * any task is canceled, so a callback that fires during cancellation already sees it. Both the
     * download task and the task list entry are canceled, then the row is removed and view and
     * type listeners get onDelete.
     */
    @Override
    public void removeByUuid(String uuid) {
        SendBoxModel msg = SendBoxModel.fromUuid(uuid);
        if (msg != null) {
            // mark as canceled so pending callbacks for this message are ignored
            refreshState.put(msg.getUuid(), true);
            CancelableTask task = this.messageList.get(msg.getUuid());
            if (task != null) {
                task.cancel();
            }
            Task existedTask = this.taskList.get(msg.getUuid());
            if (existedTask != null) {
                existedTask.cancel();
            }
            msg.remove();
            this.notifyMessageDeleted(msg);
        }
    }

    /**
     * A null uuid is ignored; a key with no stored message still reaches saveItem with null,
     * which does nothing.
     */
    @Override
    public void cancelByUuid(String uuid) {
        if (uuid != null) {
            SendBoxModel oldMessage = SendBoxModel.fromUuid(uuid);
            SendBoxModel msg = oldMessage;
            if (msg != null) {
                // The reloaded item is registered as the live copy before saveItem restarts its
                // work, so later lookups and state overlays find it.
                this.vibrateList.put(new String(msg.getUuid()), msg);
            }
            saveItem(msg);
        }
    }

    @Override
    public SendBoxModel createItem(int type, long targetId, String targetName, String content, List<String> attachments, String extra) {
        SendBoxModel msg = VibrateTask.createTask(type);
        if (msg == null) {
            ToastUtil.showToast(ContextUtils.getSharedContext(), "Pls add instance type in ISendbox.java");
        } else {
            msg.setId(targetId);
            msg.setJson(content);
            msg.setArguments(attachments);
            msg.setName(targetName);
            if (extra != null) {
                msg.setExtra(extra);
            }
            msg.onPrepare(this);
            msg.save();
            msg.onReset();
        }
        return msg;
    }

    /**
     * Same setup as createItem, then registers the item as live and starts its work through
     * saveItem. Returns null after a toast for an unknown type.
     */
    public SendBoxModel createAndSaveMessage(int type, long targetId, String targetName, String content, List<String> attachments, String extra) {
        SendBoxModel msg = VibrateTask.createTask(type);
        if (msg == null) {
            ToastUtil.showToast(ContextUtils.getSharedContext(), "Pls add instance type in ISendbox.java");
        } else {
            msg.setId(targetId);
            msg.setJson(content);
            msg.setArguments(attachments);
            msg.setName(targetName);
            if (extra != null) {
                msg.setExtra(extra);
            }
            msg.onPrepare(this);
            msg.save();
            msg.onReset();
            this.vibrateList.put(new String(msg.getUuid()), msg);
            saveItem(msg);
        }
        return msg;
    }

    @Deprecated
    public SendBoxModel createMessageWithFlag(int type, long targetId, String targetName, String content, List<String> attachments, String extra, boolean isSendSmallPalm) {
        SendBoxModel msg = VibrateTask.createTask(type);
        if (msg == null) {
            ToastUtil.showToast(ContextUtils.getSharedContext(), "Pls add instance type in ISendbox.java");
        } else {
            msg.setId(targetId);
            msg.setJson(content);
            msg.setArguments(attachments);
            msg.setName(targetName);
            if (extra != null) {
                msg.setExtra(extra);
            }
            msg.onPrepare(this);
            msg.save();
            msg.onReset();
            msg.setSkipCompress(isSendSmallPalm);
            this.vibrateList.put(new String(msg.getUuid()), msg);
            saveItem(msg);
        }
        return msg;
    }

    @Override
    public void saveItem(SendBoxModel msg) {
        if (msg != null) {
            String url = msg.getDescription();
            if (url == null) {
                this.startMessageTask(msg);
            } else {
                String uuid = msg.getUuid();
                CancelableTask existedMessageTask = this.messageList.get(uuid);
                if (existedMessageTask != null) {
                    existedMessageTask.cancel();
                }
                msg.setStatus(97);
                this.deleteItem(msg);
                CancelableTask downloadTask = msg.createMessage(this, url);
                if (downloadTask != null) {
                    this.messageList.put(msg.getUuid(), downloadTask);
                    msg.getThreadPool().execute(downloadTask);
                } else {
                    msg.setStatus(99);
                    msg.saveStatus();
                    this.deleteItem(msg);
                }
            }
        }
    }

    /**
     * Null photo paths end the item with status 99. A null task from execute ends it with status
     * 100, which deleteItem then broadcasts. Otherwise the item is stored in vibrateList under the
     * task's hashCode string, which is the key onMessage rebuilds, and the task goes into taskList
     * for cancellation.
     */
    public void startMessageTask(SendBoxModel msg) {
        if (msg != null) {
            List<String> files = msg.resolvePhotoPaths();
            if (files == null) {
                msg.setStatus(99);
                msg.saveStatus();
                this.deleteItem(msg);
            } else {
                // The previous task for this uuid is canceled before the new one replaces it in
                // taskList, so no running task is left untracked.
                com.alsara.lib.behind.client.util.Task task = this.taskList.get(msg.getUuid());
                if (task != null) {
                    task.cancel();
                }
                com.alsara.lib.behind.client.util.Task uploadTask = msg.execute(this, files);
                if (uploadTask == null) {
                    msg.setStatus(100);
                    msg.saveStatus();
                    this.deleteItem(msg);
                } else {
                    if (uploadTask instanceof HttpCallback) {
                        ((HttpCallback) uploadTask).deliver(msg);
                    }
                    this.vibrateList.put(String.valueOf(uploadTask.hashCode()), msg);
                    this.taskList.put(msg.getUuid(), uploadTask);
                }
            }
        }
    }

    @Override
    public void onProgress(UploadTask task, int progress, int size) {
        SendBoxModel msg = (SendBoxModel) task.getTag();
        if (msg != null) {
            Boolean canceled = refreshState.get(msg.getUuid());
            if (canceled == null || (canceled != null && !canceled.booleanValue())) {
                msg.setStatus(101);
                msg.setProgress(progress);
                notifyMessageProgress(msg, progress);
            }
        }
    }

    @Override
    public void onFinished(UploadTask task, boolean success, DataMessage result, Exception error) {
        SendBoxModel msg = (SendBoxModel) task.getTag();
        if (msg != null) {
            Boolean canceled = refreshState.get(msg.getUuid());
            if (canceled == null || (canceled != null && !canceled.booleanValue())) {
                if (success) {
                    if (result.getData() == null) {
                        msg.setStatus(99);

                        // Type 1805 records a fixed error text and shows no toast. Every other
                        // type records getUploadErrorMessage and shows the upload_failed toast.
                        if (msg.getTaskType() != 1805) {
                            msg.setError(msg.getUploadErrorMessage());
                        } else if (msg.getTaskType() == 1805) {
                            msg.setError("上传文件失败:mesurl");
                        }

                        if (msg.getTaskType() != 1805) {
                            ToastUtil.showToastResource(ContextUtils.getSharedContext(), R.string.upload_failed);
                        }
                        msg.saveStatus();
                        deleteItem(msg);
                    } else {
                        msg.setStatus(96);
                        // The returned data is stored against this task's file path, so each
                        // attachment's result is kept separately before the item is saved.
                        msg.getPhotoUrls().put(task.getPath(), result.getData());
                        msg.save();
                        deleteItem(msg);
                        // saveItem runs again with the new result recorded, so the item moves on
                        // to whatever stage its description and photo paths now call for.
                        saveItem(msg);
                    }

                    // Local attachment files are deleted once every attachment has an uploaded
                    // result.
                    if (result.getData() != null && msg.getPhotoCount() > 0
                            && msg.getUploadedCount() == msg.getPhotoCount()) {
                        List<String> attachments = msg.getPhotoPaths();
                        if (attachments.size() > 0) {
                            for (String attachment : attachments) {
                                File file = new File(attachment);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        }
                    }
                } else {
                    // An error with exactly this message leaves the item's status as it was and
                    // tells no listener. error is dereferenced here, so a failed callback must
                    // carry a non-null exception.
                    if (!"上传取消".equals(error.getMessage())) {
                        msg.setStatus(99);

                        if (msg.getTaskType() != 1805) {
                            msg.setError(msg.getUploadErrorMessage());
                        } else if (msg.getTaskType() == 1805) {
                            // Type 1805 keeps the exception's own message as its error, not the
                            // generic upload text.
                            msg.setError(error.getMessage());
                        }

                        if (msg.getTaskType() != 1805) {
                            ToastUtil.showToastResource(ContextUtils.getSharedContext(), R.string.upload_failed);
                        }
                        msg.saveStatus();
                        deleteItem(msg);
                    }
                }
            }
        }
    }

    @Override
    public byte[] readCache(DownloadTask task) {
        byte[] data = null;
        String filePath = task.getFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            data = CacheManager.getInstance().readBytes(filePath);
        }
        return data;
    }

    @Override
    public Object decode(DownloadTask task, boolean fromCache, byte[] data) {
        return null;
    }

    @Override
    public void onProgress(DownloadTask task, long position, long length) {
        SendBoxModel msg = (SendBoxModel) task.getTag();
        if (msg != null) {
            Boolean canceled = refreshState.get(msg.getUuid());
            if (canceled == null || (canceled != null && !canceled.booleanValue())) {
                int progress = (int) (100 * position / length);
                msg.setStatus(101);
                msg.setProgress(progress);
                notifyMessageProgress(msg, progress);
            }
        }
    }

    @Override
    public void onComplete(DownloadTask task, boolean completed, byte[] data, Object result, Exception ex, boolean fromCache) {
        SendBoxModel msg = (SendBoxModel) task.getTag();
        if (msg != null) {
            Boolean canceled = refreshState.get(msg.getUuid());
            if (canceled == null || (canceled != null && !canceled.booleanValue())) {
                msg.onFinished(this, task, completed, data, result, ex, fromCache);
            }
        }
    }

    @Override
    public void deleteItem(SendBoxModel msg) {

        if (msg != null) {


            List<SendboxBinding> bindings = viewBindings.get(msg.getUuid());
            if (bindings != null) {
                View view;
                String key;
                VibrateListener callback;
                SendBoxModel dataMessage;
                for (SendboxBinding binding : bindings) {
                    if (binding != null) {
                        view = binding.getView();
                        if (view != null) {
                            key = this.getViewBindKey(view);
                            if (msg.getUuid().equals(key)) {
                                callback = binding.getCallback();
                                if (callback != null) {
                                    dataMessage = binding.getMessage();
                                    if (dataMessage != null) {
                                        dataMessage.copyStateFrom(msg);
                                    }
                                    callback.onUpdate(msg, view, binding.getPosition());
                                }
                            }
                        }
                    }
                }
            }

            List<SendboxBinding> subscribers = typeBindings.get(String.valueOf(msg.getTaskType()));
            if (subscribers != null) {
                VibrateListener callback;
                View view;
                for (SendboxBinding binding : subscribers) {
                    if (binding != null) {
                        callback = binding.getCallback();
                        if (callback != null) {
                            view = binding.getView();
                            callback.onUpdate(msg, view, binding.getPosition());
                        }
                    }
                }
            }

            // State 100 broadcasts the emotion-change action (and, for an avatar change, the
            // portrait update the profile screen waits for); state -1 shows a network-error toast.
            if (msg.getStatus() == 100) {
                broadcastEmotionChange();
                if (msg.getTaskType() == 1824) {
                    LocalBroadcaster.getInstance().send(new Intent("com.dorlavo.im.activity.update_portrait"));
                }
            } else if (msg.getStatus() == -1) {
                ToastUtil.showToastResource(ContextUtils.getSharedContext(), R.string.response_error_network);
            }
        }
    }

    /**
     * The status 100 path in deleteItem uses this method, and other callers can send the same
     * action too.
     */
    public void broadcastEmotionChange() {
        Intent intent = new Intent("com.dorlavo.im.activity.ACTION_EMOTION_CHANGE_BROADCAST");
        LocalBroadcaster.getInstance().send(intent);
    }

    /**
     * Uses the same tag check and weak-reference skips as deleteItem, but calls onDelete and
     * copies no state into bound models.
     */
    public void notifyMessageDeleted(SendBoxModel msg) {
        if (msg != null) {
            List<SendboxBinding> bindings = viewBindings.get(msg.getUuid());
            if (bindings != null) {
                View view;
                String key;
                VibrateListener callback;
                for (SendboxBinding binding : bindings) {
                    if (binding != null) {
                        view = binding.getView();
                        if (view != null) {
                            key = this.getViewBindKey(view);
                            if (msg.getUuid().equals(key)) {
                                callback = binding.getCallback();
                                if (callback != null) {
                                    callback.onDelete(msg, binding.getPosition());
                                }
                            }
                        }
                    }
                }
            }

            List<SendboxBinding> subscribers = typeBindings.get(String.valueOf(msg.getTaskType()));
            if (subscribers != null) {

                VibrateListener callback;
                for (SendboxBinding binding : subscribers) {
                    if (binding != null) {
                        callback = binding.getCallback();
                        if (callback != null) {
                            callback.onDelete(msg, binding.getPosition());
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches like deleteItem but calls onProgress and has no status side effects. Type
     * subscribers are passed an explicit null view.
     */
    public void notifyMessageProgress(SendBoxModel msg, int progress) {
        if (msg != null) {
            List<SendboxBinding> bindings = viewBindings.get(msg.getUuid());
            if (bindings != null) {
                View view;
                String key;
                VibrateListener callback;
                SendBoxModel dataMessage;
                for (SendboxBinding binding : bindings) {
                    if (binding != null) {
                        view = binding.getView();
                        if (view != null) {
                            key = this.getViewBindKey(view);
                            if (msg.getUuid().equals(key)) {
                                callback = binding.getCallback();
                                if (callback != null) {
                                    dataMessage = binding.getMessage();
                                    if (dataMessage != null) {
                                        dataMessage.copyStateFrom(msg);
                                    }
                                    callback.onProgress(msg, progress, view, binding.getPosition());
                                }
                            }
                        }
                    }
                }
            }

            List<SendboxBinding> subscribers = typeBindings.get(String.valueOf(msg.getTaskType()));
            if (subscribers != null) {

                VibrateListener callback;
                for (SendboxBinding binding : subscribers) {
                    if (binding != null) {
                        callback = binding.getCallback();
                        if (callback != null) {
                            callback.onProgress(msg, progress, null, binding.getPosition());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(BaseMessage message) {
        String uuid = null;
        SendBoxModel msg = null;
        if (message.getTask() != null) {
            uuid = String.valueOf(message.getTask().hashCode());
            msg = this.vibrateList.get(uuid);
        }
        if (msg != null) {
            Boolean canceled = this.refreshState.get(msg.getUuid());
            if (canceled == null || (canceled != null && !canceled.booleanValue())) {
                msg.onResponse(this, message);
            }
        }
    }

    @Override
    public void updateItem(final SendBoxModel msg, final BaseMessage request) {
        if (msg != null) {
            CacheTask task = new CacheTask(this) {
                @Override
                public Object doInBackground(CacheTask task) {
                    return msg.buildRequest(SendboxManager.this, request);
                }
            };
            // The item rides in the task's result slot so onResult can read it back.
            task.setResult(msg);

            msg.getThreadPool().execute(task);
            this.taskList.put(msg.getUuid(), task);
        }
    }

    @Override
    public void onResult(CacheTask task, Object response) {
        if (response != null && response instanceof RequestInfo) {
            RequestInfo request = (RequestInfo) response;
            SendBoxModel msg = (SendBoxModel) task.getResult();
            msg.onRequestCreated(this, request);
        }
    }

}
