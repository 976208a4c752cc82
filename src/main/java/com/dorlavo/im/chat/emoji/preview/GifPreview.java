/*
 * Plays a GIF emotion from bytes obtained through DownloadManager, starting a download when none
 * are returned. loadStream stores the view in gifView and returns a stream at once if bytes exist.
 * Otherwise it shows the spinner, and the callback later caches the bytes and loads them into
 * gifView on the UI thread.
 */
package com.dorlavo.im.chat.emoji.preview;

import android.content.Context;
import android.view.View;

import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.widget.GifMovieView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class GifPreview extends GifPreviewer {

	private GifMovieView gifView;

	public GifPreview(Context context) {
		super(context);
	}

	@Override
	protected InputStream loadStream(GifMovieView imageView, String src) {
		InputStream inputStream = null;

		if (imageView != null) {
			gifView = imageView;
			byte[] bytes = DownloadManager.getInstance().loadBytes(src);
			if (bytes != null) {
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}

				inputStream = decodeBytes(bytes);
			} else {
				if (loadingView != null) {
					loadingView.setVisibility(View.VISIBLE);
				}

				imageView.clear();

				// This branch returns null, so bindContent loads nothing until onFinish delivers
				// the bytes.
				DownloadManager.getInstance().createLoader(src, imageView, null, 15, downloadCallback, true, DownloadTask.unknownLength);

			}
		}

		return inputStream;
	}

	/**
	 * Wraps a copy of the array, so later changes to the caller's bytes do not reach the stream;
	 * null input gives null.
	 */
	protected InputStream decodeBytes(byte[] bytes) {
		InputStream result = null;

		if (bytes != null) {
			result = new ByteArrayInputStream(bytes.clone());
		}

		return result;
	}

	/**
	 * postExecute stores downloaded bytes in MemoryCache under their key and returns null.
	 */
	ImageDownloader.DownloadListener downloadCallback = new ImageDownloader.DownloadListener() {

		@Override
		public Object postExecute(final String url, final boolean noError, final String key, final int type, byte[] value, Object stub) {
			if (key != null) {
				if ((value != null)) {
					MemoryCache.getInstance().putBytes(key, value);
				}
			}

			return null;
		}

		@Override
		public void onProgress(String url, Object stub, Object progressObserver, int type, long current, long total) {

		}

		@Override
		public void onFinish(final String url, final boolean noError, final Object viewWeakRef, final Object stub, final int type, final String key, final byte[] bytes, final Object progressObserver, final Exception exception, final boolean needsTransition) {
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}

			// Loads only on success with bytes, and only when the reported view is the same object
			// as gifView; the spinner is hidden either way.
			if (noError && bytes != null) {
				if (gifView != null && viewWeakRef == gifView) {
					final InputStream input = decodeBytes(bytes);
					ThreadUtils.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							gifView.loadMovie(input, null);
						}

					});
				}
			}
		}
	};
}
