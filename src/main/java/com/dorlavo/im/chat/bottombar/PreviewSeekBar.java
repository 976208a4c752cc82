/*
 * A seek bar that tracks a sound's playback position and reports the user's seek.
 * setCurrentPlayProgress maps elapsed milliseconds to progress units, skipping updates while the
 * thumb is held. Releasing the thumb passes the chosen progress to SeekCallback. The bar is its
 * own change listener.
 */
package com.dorlavo.im.chat.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class PreviewSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	private long soundDuration;
	private SeekCallback seekCallback;

	boolean tracking = false;
	
	public PreviewSeekBar(Context context) {
		super(context);
	}

	public PreviewSeekBar(Context context,AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public PreviewSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnSeekBarChangeListener(this);
	}

	public void setSoundDuration(long duration) {
		this.soundDuration = duration;
	}

	public void setCurrentPlayProgress(long ms) {
		// Skipped while the thumb is held so playback does not move it mid-drag, and also when no
		// duration is set, which avoids dividing by zero.
		if (tracking || soundDuration <= 0) {
			return;
		}
		// The duration is in seconds. For example, 1500 ms into a 6 s sound gives
		// ceil(1500/6000*10000) = 2500; setProgress clamps this to the bar's max.
		int percent = (int) Math.ceil(((double) ms) / (soundDuration * 1000) * 10000);
		setProgress(percent);
	}

	public int getCurrentPlayProgress() {
		return getProgress();
	}

	public void resetProgress() {
		setProgress(0);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		tracking = false;
		if (seekCallback != null) {
			// The callback gets raw progress, in the same 10000-per-duration units that
			// setCurrentPlayProgress produces.
			seekCallback.setSeekTo(getProgress());
		}
	}


	public void setSeekBarTouchCallback(SeekCallback seekCallback) {
		this.seekCallback = seekCallback;
	}

	public interface SeekCallback {
		void setSeekTo(int progress);
	}
}
