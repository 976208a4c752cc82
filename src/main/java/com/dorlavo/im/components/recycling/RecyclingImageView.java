/*
 * Wraps ImageView so that each of its three loading methods hands the URL and this view to the
 * DownloadManager singleton's loadImageSimple, with no listener and an unknown length. The methods
 * differ only in the placeholder resource and the mini and percent flags. The loadSuccess flag is
 * a plain field that outside code sets and reads.
 */
package com.dorlavo.im.components.recycling;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvevo.android.cache.DownloadTask;
import com.dorlavo.im.R;
import com.dorlavo.im.http.DownloadManager;

/**
 * ImageView that loads its picture through {@link DownloadManager} and remembers
 * whether the load succeeded.
 */
public class RecyclingImageView extends ImageView {
	/**
	 * Starts false and changes only through setLoadSuccess.
	 */
	protected boolean loadSuccess = false;

	public void setLoadSuccess(boolean load) {
		loadSuccess = load;
	}

	public boolean getLoadSuccess() {
		return loadSuccess;
	}

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Uses the fixed R.drawable.ml_bg_activites_150 placeholder and turns percent display off.
	 */
	public void loadImage(String url, boolean isMini) {
		DownloadManager.getInstance().loadImageSimple(url, this,
				R.drawable.ml_bg_activites_150, null, isMini, false,
				DownloadTask.unknownLength);
	}

	/**
	 * The caller picks the placeholder, and the mini and percent flags are both off.
	 */
	public void loadImageRes(String url, int resId) {
		DownloadManager.getInstance()
				.loadImageSimple(url, this, resId, null, false, false,
						DownloadTask.unknownLength);
	}

	public void loadImageWithOptions(String url, int resId, boolean isMini,
			boolean showPercent) {
		DownloadManager.getInstance().loadImageSimple(url, this, resId, null,
				isMini, showPercent, DownloadTask.unknownLength);
	}
}
