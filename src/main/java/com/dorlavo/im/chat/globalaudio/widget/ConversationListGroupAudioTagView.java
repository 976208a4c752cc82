/*
 * View that pops in, loops two fading voice-level images, and shrinks away. startAnimation builds
 * the looping pulse set but only starts it from showListener once the 500 ms scale-in ends;
 * restart tears the pulse down and runs the 450 ms shrink-and-fade, after which hideListener sets
 * GONE and resets alpha and scale for the next show. playingSet is the shared state that both
 * paths test.
 */
package com.dorlavo.im.chat.globalaudio.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class ConversationListGroupAudioTagView extends RelativeLayout {
	private final ImageView innerImage, outerImage;
	private AnimatorSet playingSet;

	public ConversationListGroupAudioTagView(Context context) {
		this(context, null);
	}

	public ConversationListGroupAudioTagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ConversationListGroupAudioTagView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View v = LayoutInflater.from(context).inflate(R.layout.simple_talk_view, this);
		innerImage = (ImageView) v.findViewById(R.id.ivVoiceSizeInner);
		outerImage = (ImageView) v.findViewById(R.id.ivVoiceSizeOut);
		ViewMediaUtils.setViewsVisible(false, this);
	}

	public void restart() {
		stopAnimation();
		hideView();
	}

	public void startAnimation() {
		if (innerImage != null && outerImage != null) {
			// Only builds a new pulse when none is running; a set that is built but still waiting
			// for the scale-in to end is not running yet, so it is torn down and rebuilt.
			if (playingSet == null || !playingSet.isRunning()) {
				stopAnimation();
				// Both images start hidden and are shown by their listeners as each animator
				// begins.
				innerImage.setVisibility(View.INVISIBLE);
				outerImage.setVisibility(View.INVISIBLE);
				playingSet = new AnimatorSet();
				ObjectAnimator alphaInner = ObjectAnimator.ofFloat(innerImage, "alpha", 0f, 1f, 0f);
				alphaInner.setDuration(1500);
				alphaInner.addListener(innerShowListener);
				alphaInner.setRepeatCount(ValueAnimator.INFINITE);
				ObjectAnimator alphaOuter = ObjectAnimator.ofFloat(outerImage, "alpha", 0f, 1f, 0f);
				alphaOuter.setDuration(1500);
				// The delay applies only before the first run; as both loops last 1500 ms, the
				// outer image stays 1000 ms behind the inner one, e.g. inner peaks at 750 ms,
				// outer at 1750 ms.
				alphaOuter.setStartDelay(1000);
				alphaOuter.addListener(outerShowListener);
				alphaOuter.setRepeatCount(ValueAnimator.INFINITE);
				playingSet.playTogether(alphaInner, alphaOuter);
				AnimatorSet showSet = createShowAnimator(this);
				showSet.addListener(showListener);
				showSet.start();
			}
		}
	}

	private void stopAnimation() {
		if (playingSet != null) {
			playingSet.removeAllListeners();
			playingSet.end();
			playingSet.cancel();
			playingSet = null;
			// Afterwards both images are left visible at full opacity.
			ViewMediaUtils.setViewsVisible(true, outerImage, innerImage);
			outerImage.setAlpha(1.0f);
			innerImage.setAlpha(1.0f);
		}
	}

	private void hideView() {
		// Skips the animation when already GONE, so calling restart on a hidden view does nothing
		// visible.
		if (getVisibility() != View.GONE) {
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, SCALE_X, 1f, 0f);
			scaleX.setDuration(450);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, SCALE_Y, 1f, 0f);
			scaleY.setDuration(450);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
			alpha.setDuration(450);
			set.playTogether(scaleX, scaleY, alpha);
			set.addListener(hideListener);
			set.start();
		}
	}

	/**
	 * The show animation scales from 0 but never touches alpha, so restoring alpha to 1 here is
	 * what lets the next show appear opaque.
	 */
	Animator.AnimatorListener hideListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			setVisibility(GONE);
			setAlpha(1.0f);
			setScaleX(1.0f);
			setScaleY(1.0f);
		}
	};
	Animator.AnimatorListener showListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationStart(Animator animation) {
			setVisibility(VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// playingSet is null when restart ran during the scale-in, so the view goes back to
			// GONE instead of pulsing.
			if (playingSet != null) {
				playingSet.start();
			} else {
				setVisibility(GONE);
			}
		}
	};
	Animator.AnimatorListener innerShowListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationStart(Animator animation) {
			if (innerImage != null)
				innerImage.setVisibility(VISIBLE);
		}
	};
	Animator.AnimatorListener outerShowListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationStart(Animator animation) {
			if (outerImage != null)
				outerImage.setVisibility(VISIBLE);
		}
	};

	private AnimatorSet createShowAnimator(View view) {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, SCALE_X, 0f, 1f);
		scaleX.setDuration(500);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, SCALE_Y, 0f, 1f);
		scaleY.setDuration(500);
		set.playTogether(scaleX, scaleY);
		return set;
	}
}
