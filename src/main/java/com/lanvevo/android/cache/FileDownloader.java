/*
 * Downloads one inclusive byte range of a URL into a temp file that is kept between attempts, so a
 * later run continues from where the file ends. run() records the worker thread, checks
 * connectivity and the cancel flag, calls download(), then reports onComplete with the file path
 * and any error. download() sizes the existing temp file, asks the server only for the missing
 * bytes, and appends them while reporting progress. On a short or failed response it calls itself
 * again, and retryCount caps the number of attempts. cancel() may be called from another thread to
 * abort the call and interrupt the worker.
 */
package com.lanvevo.android.cache;

import android.os.Build;

import com.lanvevo.android.util.DelegateHolder;
import com.lanvevo.android.util.HttpClientFactory;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.datamodel.UsageRecord;
import com.alsara.lib.behind.client.datamodel.enums.RequestCategory;
import com.alsara.lib.behind.client.api.message.types.NetworkKinds;
import com.alsara.lib.behind.client.report.DataSyncManager;
import com.alsara.lib.behind.client.util.Logger;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;

/**
 * 按字节区间下载文件的任务。
 */
public final class FileDownloader implements CancelableTask {

	/**
	 * Held weakly so the downloader does not keep the given object alive.
	 */
	private WeakReference<Object> ownerRef;
	private Object tag;

	/** HTTP请求方法。 */
	public enum HttpMethod {
		POST, GET, GET_URL_CONNECTION;
	}

	private HttpMethod method = HttpMethod.GET;

	public interface FileDownloadListener {
		public void onProgress(FileDownloader downloader, long downloadedBytes, long totalBytes);

		public void onComplete(FileDownloader downloader, String filePath, Exception error);
	}

	private FileDownloadListener listener;
	private String url;
	/**
	 * Inclusive, like rangeStart, so both ends of the range are downloaded.
	 */
	private long rangeEnd;
	private long rangeStart;
	/**
	 * Bytes of the range already in the temp file; starts at the file length and grows by each
	 * chunk written.
	 */
	private long downloadedBytes;
	private Exception error;
	/**
	 * Kept so cancel() can abort a blocking execute or read from another thread.
	 */
	private Call call;
	private boolean cancelled;
	private String filePath;
	private Thread thread;

	/**
	 * Modes 1107 and 1108 select a different cache path, and 1106, 1107 and 1108 skip the
	 * in-memory copy of the body.
	 */
	private int mode;
	private static String noSpaceKeyword = "no space";
	/**
	 * Static, so the ten-second toast throttle is shared by every downloader.
	 */
	private static long lastSpaceWarningTime = 0;

	/** 已尝试下载的次数。 */
	private int retryCount = 0;
	/**
	 * Stays -1 until a response has been received.
	 */
	private int responseCode = -1;

	/** 开始下载时间，用于统计下载耗时 */
	private long startTime = 0;

	private boolean finished = false;

	public int getResponseCode() {
		return responseCode;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setRangeStart(long rangeStart) {
		this.rangeStart = rangeStart;
	}

	public void setRangeEnd(long rangeEnd) {
		this.rangeEnd = rangeEnd;
	}

	public long getRangeStart() {
		return rangeStart;
	}

	public long getRangeEnd() {
		return rangeEnd;
	}

	/**
	 * The range is inclusive: start 0 and end 1023 give 1024 bytes.
	 */
	public long getRangeLength() {
		return this.getRangeEnd() - this.getRangeStart() + 1;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void cancel() {
		cancelled = true;
		if (call != null) {
			try {
				call.cancel();
			} catch (Exception e) {
				Logger.log2(e.getMessage());
			}
		}
		retryCount = 0;
		if (thread != null) {
			thread.interrupt();
		}
	}

	@Override
	public void run() {
		thread = Thread.currentThread();
		prepareDownload();
		notifyCompleted();
	}

	public String getCacheKey() {
		return (url == null) ? null : CacheManager.getInstance().getCachePath(url, getMode() == 1107 || getMode() == 1108);
	}

	public FileDownloadListener getListener() {
		return listener;
	}

	public void setListener(FileDownloadListener listener) {
		this.listener = listener;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setContext(Object context) {
		this.ownerRef = new WeakReference<Object>(context);
	}

	private void notifyLowStorage(final Exception ex) {
		// Callers pass only exceptions with a non-null message, which toLowerCase needs; a toast
		// is shown at most once every ten seconds.
		if (System.currentTimeMillis() - lastSpaceWarningTime > 10 * 1000 && ex.getMessage().toLowerCase().contains(noSpaceKeyword)) {
			lastSpaceWarningTime = System.currentTimeMillis();
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CacheUtils.ActivityTracker.showToast(ContextUtils.getSharedContext(), "手机存储空间不足");
				}
			});
		}
	}

	private String resolveFilePath() {
		String cachePath = getCacheKey();
		if (cachePath == null) {
			cachePath = CacheManager.getInstance().createTempPath();
		} else {
			// Per-range file name: key K with range 0-1023 gives K_0_1023.tmp, so each range
			// resumes its own file.
			cachePath += "_" + getRangeStart() + "_" + getRangeEnd() + ".tmp";
		}
		return cachePath;
	}

	/** 这个方法同步,不会启动新线程。 */
	private void prepareDownload() {
		// Reset so each run allows four attempts: download raises the count to 1, 2 and 3 and
		// still retries, then stops at 4.
		retryCount = 0;
		if (!com.lanvevo.android.util.NetworkUtils.isNetworkConnected()) {
			error = new Exception("网络未连接");
		} else if (!cancelled) {
			this.download();
		}
	}

	private void notifyCompleted() {
		// The listener must be set before run(), because it is called here without a null check.
		FileDownloadListener listener = getListener();
		listener.onComplete(this, this.filePath, this.error);
	}

	private void reportStats(final int status, final int byteSize, final String url) {
		if (startTime != 0) {
			// The duration is measured now, before the record is posted to run later.
			final long duration = System.currentTimeMillis() - startTime;
			DelegateHolder.getInstance().post(new Runnable() {
				@Override
				public void run() {
					if (startTime > 0) {
						String ip = NetworkUtils.getInstance().resolveHostAddress(url);
						NetworkKinds.NetworkType networkType = NetworkUtils.getInstance().getNetworkType();
						DataSyncManager.cacheRecord(UsageRecord.createRecord(duration, status, RequestCategory.DOWNLOAD, byteSize, url, ip, networkType, NetworkUtils.getInstance()
								.getDnsServers(), System.currentTimeMillis()));
					}
				}
			});
		}
	}

	/**
	 * 确定临时文件路径，发起区间下载请求。
	 */
	private void download() {
		if (this.url == null) {
			this.error = new Exception("Url is NULL");
			return;
		}
		// Counted on every attempt, including the recursive ones from retryDownload and the
		// HTTP-error branch.
		retryCount++;
		String downAddress = this.url;
		try {
			this.filePath = resolveFilePath();

			File tmpFile = new File(this.filePath);
			downloadedBytes = tmpFile.length();

			// An existing temp file of exactly the range length counts as already downloaded.
			// run() then reports completion once with a null error.
			if (downloadedBytes == getRangeLength()) {
				finished = true;
				return;
			}
			// A file longer than the range cannot be resumed, so it is deleted and fetched again
			// from byte zero.
			if (downloadedBytes > getRangeLength()) {
				retryDownload();
				return;
			}

			startTime = System.currentTimeMillis();
			Logger.log2("[http " + this.hashCode() + " download]->: " + downAddress + " Range bytes " + (downloadedBytes + getRangeStart()) + "-" + getRangeEnd());
			OkHttpClient client = HttpClientFactory.getInstance().getClient();

			// Resumes past the bytes already on disk: start 1000, end 1999 and 500 bytes present
			// give Range bytes=1500-1999.
			Request request = this.buildRangeRequest(getRangeStart(), getRangeEnd()).url(downAddress).build();

			call = client.newCall(request);
			Response response = call.execute();
			responseCode = response.code();

			Logger.log2("[http " + this.hashCode() + " download responseStatus]->: " + responseCode);

			// Codes 200 through 300 inclusive count as success.
			if ((responseCode >= 200) && (responseCode <= 300)) {
				InputStream is = response.body().byteStream();
				RandomAccessFile raf = null;
				try {

				byte[] buffer = new byte[1024 * 32];
				int readSize = 0;

				getListener().onProgress(this, downloadedBytes, getRangeLength());

				raf = new RandomAccessFile(filePath, "rwd");
				// "rwd" writes the content straight to storage, and seeking to downloadedBytes
				// appends after the part saved earlier.
				raf.seek(downloadedBytes);

				 ByteArrayOutputStream bos = new ByteArrayOutputStream();

				while ((readSize = is.read(buffer)) > 0) {
					try {
						raf.write(buffer, 0, readSize);
					} catch (IOException ioe) {
						// 存储空间不足时只提示用户，继续读取；其它写入错误则结束下载。
						if (ioe.getMessage() != null && ioe.getMessage().toLowerCase().contains(noSpaceKeyword)) {
							notifyLowStorage(ioe);
							continue;
						} else {
							// Uses the same fallback messages as the outer catch when the
							// exception has no text.
							if (ioe.getMessage() == null) {
								if (UserSession.isAutoLogin()) {
									error = new Exception(ioe.toString());
									return;
								}
								error = new Exception("加载文件出错");
								return;
							}
							error = ioe;
							return;
						}
					}
					 if (getMode() != 1107
					 && getMode() != 1108
					 && getMode() != 1106) {
					 bos.write(buffer, 0, readSize);
					 }
					downloadedBytes += readSize;

					getListener().onProgress(this, downloadedBytes, getRangeLength());
				}

				} finally {
					try {
						is.close();
					} finally {
						if (raf != null) {
							raf.close();
						}
					}
				}

				// The byte count includes bytes saved by earlier runs and is cut to int; only the
				// host is passed as the URL.
				reportStats(responseCode, Long.valueOf(downloadedBytes).intValue(), request.url().host());

				// A range length of zero or less (end before start) accepts whatever arrived;
				// otherwise for 0-1023 all 1024 bytes must be present.
				boolean downComplete = (getRangeLength() <= 0) || (getRangeLength() == downloadedBytes);
				
				if (downComplete) {
					finished = true;
				} else if (!this.retryDownload()) {
					this.error = new Exception("加载文件出错: " + this.url);
					CacheUtils.FileCopier.deleteFile(this.filePath);
				}
			} else {
				// Keeps the temp file, waits one second and tries again; after the fourth attempt
				// the status code becomes the error.
				if (retryCount <= 3) {
					Thread.sleep(1000);
					this.download();
				} else {
					this.error = new Exception("HTTP:" + responseCode);
				}
			}

		} catch (Exception e) {
			// An exception without a message gets its toString() text only when auto-login is on,
			// otherwise a generic message.
			if (e.getMessage() == null) {
				if (UserSession.isAutoLogin()) {
					error = new Exception(e.toString());
				} else {
					error = new Exception("加载文件出错");
				}
			} else {
				notifyLowStorage(e);
				error = e;
			}
		}
	}

	private Request.Builder buildRangeRequest(long start, long end) {
		// Connection: close stops the socket from being reused after each range request.
		Request.Builder builder = (new Request.Builder()).addHeader("phoneModel", Build.MODEL).addHeader("systemVersion", Build.VERSION.RELEASE).addHeader("Charset", "UTF-8")
				.addHeader("Content-Type", "application/octet-stream").addHeader("Connection", "close")
				.addHeader("Range", "bytes=" + (downloadedBytes + start) + "-" + end);
		return builder;
	}

	/**
	 * Returns true once the nested attempt has run, whatever its result; that attempt sets error
	 * or finished itself.
	 */
	private boolean retryDownload() {
		try {
			if (retryCount <= 3) {
				CacheUtils.FileCopier.deleteFile(filePath);
				downloadedBytes = 0;
				Thread.sleep(1000);
				this.download();
				return true;
			}
		} catch (InterruptedException e) {
			Logger.logError(e);
		}
		return false;
	}
}
