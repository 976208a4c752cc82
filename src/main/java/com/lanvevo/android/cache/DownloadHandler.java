/*
 * Delivers a DownloadTask's progress and final outcome on the looper it is built with, notifying
 * the copies made for each bound CacheHolder before the task's own listener. Message 1 ends a
 * download with the task's stored error or result, 3 ends it as cancelled, and 2 carries a
 * received byte count. Once the task is cancelled, only message 3 still gets through.
 */
package com.lanvevo.android.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvevo.android.model.CacheHolder;
import com.lanvevo.f.a.upload.FileUploadService;

public class DownloadHandler extends Handler {
	private final DownloadTask task; // 接收发送进度的任务

	public DownloadHandler(DownloadTask task, Looper looper) {
		super(looper);
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.task.isCancelled() && msg.what != 3) {
			return;
		}
		DownloadTask.DownloadTaskListener listener = this.task.getListener();

		switch (msg.what) {
		case 1:
		case 3: {
			Exception error;

			if (msg.what == 3) {
				error = new Exception("下载取消");
			} else {
				error = this.task.getError();
			}

			if (error == null) {
				DownloadTask.DownloadResult downloadObj = (DownloadTask.DownloadResult) msg.obj;
				byte[] data = downloadObj.data;
				Object tag = downloadObj.payload;
				boolean isReceivedCached = downloadObj.stored;

				// 下载回掉
				for (CacheHolder holder : this.task.getBindings()) {
					DownloadTask copy = task.copyFor(holder);
					if (copy != null && copy.getListener() != null) {
						// A non-resumable task that holds a decoded bitmap delivers its raw bytes
						// and bitmap in place of the message's data and payload.
						if (!copy.isResumable() && this.task.getBitmap() != null) {
							copy.getListener().onComplete(copy, true, copy.getRawBytes(), copy.getBitmap(), error, isReceivedCached);
						} else {
							copy.getListener().onComplete(copy, true, data, tag, error, isReceivedCached);
						}
					}
				}
				// 上报
				FileUploadService.getInstance().onResponseCode(this.task.getUrl(), this.task.getStatusCode());
				// 下载回掉
				if (listener != null) {
					if (!this.task.isResumable() && this.task.getBitmap() != null) {
						listener.onComplete(this.task, true, this.task.getRawBytes(), this.task.getBitmap(), error, isReceivedCached);
					} else {
						listener.onComplete(this.task, true, data, tag, error, isReceivedCached);
					}
				}

			} else {
				// 下载回调
				for (CacheHolder holder : this.task.getBindings()) {
					DownloadTask copy = task.copyFor(holder);
					if (copy != null && copy.getListener() != null) {
						copy.getListener().onComplete(copy, false, null, null, error, false);
					}
				}
				// 上报
				if(error.getMessage()==null){
					error = new Exception(error.toString());
				}
				this.task.reportResult();
				if (listener != null) {
					listener.onComplete(this.task, false, null, null, error, false);
				}
			}
			break;
		}
		case 2: {
			long receivedCount = Long.parseLong(msg.obj.toString());
			if (receivedCount < 1) {
				receivedCount = 1;
			}

			long totalLength = this.task.getTotalLength();
			if (totalLength <= 0) {
				totalLength = receivedCount * 100;
			}

			// Percent done, stored via setPriority: 500 of 2000 bytes gives 25. An unknown total
			// becomes received times 100, so progress reads 1, and the count was floored at 1 so
			// that total is never zero.
			int priority = (int) (receivedCount * 100 / totalLength);
			this.task.setPriority(priority);
			
			for (CacheHolder holder : this.task.getBindings()) {
				DownloadTask copy = task.copyFor(holder);
				if (copy != null && copy.getListener() != null) {
					copy.getListener().onProgress(copy, receivedCount, totalLength);
				}
			}
			if (listener != null) {
				listener.onProgress(this.task, receivedCount, totalLength);
			}

			break;
		}
		}
	}
}
