/*
 * Holds per-item cache state: a position, dirty and enabled flags (enabled starts true), a
 * strongly held data object, and a weakly held object and download callback that the collector may
 * clear at any time.
 */
package com.lanvevo.android.model;

import java.lang.ref.WeakReference;

import com.lanvevo.android.cache.DownloadTask.DownloadTaskListener;
import com.lanvevo.android.cache.CacheUtils.ReferenceUtil;

public final class CacheHolder {

    public int position;
    public boolean dirty;
    private boolean enabled = true;
    private Object data;
    /**
     * Public, so code can assign it without going through setObject; getObject still checks it
     * through ReferenceUtil.
     */
    public WeakReference<Object> objectRef;
    private WeakReference<DownloadTaskListener> callbackRef;

    /**
     * Returns null when no callback was set or when ReferenceUtil.isValid rejects the reference,
     * so callers must handle null.
     */
    public DownloadTaskListener getCallback() {
        return ReferenceUtil.isValid(this.callbackRef) ? this.callbackRef.get() : null;
    }

    public void setCallback(DownloadTaskListener callback) {
        this.callbackRef = new WeakReference<DownloadTaskListener>(callback);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getObject() {
        return ReferenceUtil.isValid(this.objectRef) ? this.objectRef.get() : null;
    }

    public void setObject(Object object) {
        this.objectRef = new WeakReference<Object>(object);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
