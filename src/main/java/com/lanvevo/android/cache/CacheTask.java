/*
 * Runs doInBackground on whatever thread calls run() and hands its return value to the main
 * looper, where the callback receives it. cancel() sets a flag and interrupts the worker; the flag
 * is checked before posting and again on the main thread, so a result already queued when cancel()
 * runs is still dropped.
 */
package com.lanvevo.android.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alsara.lib.behind.client.util.Task;

import java.lang.ref.WeakReference;

public abstract class CacheTask implements Task, Runnable {
	private WeakReference<TaskCallback> listenerRef;
	private TaskCallback listener;
	private Object result;
	private boolean cancelled;
	private Thread worker;

	// 用于消息传递
	@SuppressLint("HandlerLeak")
	private Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (CacheTask.this.cancelled) {
				return;
			}

			Object result = msg.obj;

			if (listener != null) {
				listener.onResult(CacheTask.this, result);
			} else if (hasListener()) {
				listenerRef.get().onResult(CacheTask.this, result);
			}
		}
	};
	public CacheTask(TaskCallback callback) {
		this.setListenerRef(callback);
	}
	/**
	 * Held weakly, so a callback whose owner has been collected is skipped instead of being kept
	 * alive by a pending task.
	 */
	public void setListenerRef(TaskCallback callback) {
		listenerRef = new WeakReference<TaskCallback>(callback);
	}
	public Object getResult() {
		return result;
	}
	public void setResult(Object result) {
		this.result = result;
	}
	@Override
	public synchronized void cancel() {
		this.cancelled = true;
		if (worker != null) {
			try {
				worker.interrupt();
			} catch (Exception e) {
			}
		}
	}
	@Override
	public void run() {
		this.worker = Thread.currentThread();

		try {
			Object result = doInBackground(this);
			this.postResult(result);
		} finally {
			// Clearing under the lock that cancel() holds keeps cancel() from interrupting this
			// thread after it has left the task.
			synchronized (this) {
				this.worker = null;
			}
		}
	}

	/**
	 * 该函数执行 回调、 事件通讯等
	 * 
	 * @param result
	 */
	private void postResult(Object result) {
		// 拒绝线程loading操作， 起到取消操作作用
		if (this.cancelled) {
			return;
		}

		// 在该线程中定义消息的发送
		Message msg = mainHandler.obtainMessage();
		msg.obj = result;

		mainHandler.sendMessage(msg);
	}

	private boolean hasListener() {
		return listenerRef != null && listenerRef.get() != null;
	}
	public abstract Object doInBackground(CacheTask task);

	public interface TaskCallback {
		void onResult(CacheTask task, Object result);
	}
}
