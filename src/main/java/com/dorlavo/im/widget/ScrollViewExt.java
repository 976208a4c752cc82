/*
 * Decides, for each touch event, whether this scroll view takes over the gesture or leaves it to
 * its children. When the ScrollLock read through lockRef is present and locked, it never
 * intercepts. Otherwise it adds up absolute horizontal and vertical travel from each ACTION_DOWN.
 * Once horizontal travel is larger, the move goes to gestureDetector, and a false result leaves
 * the event with the children. Every other case falls through to ScrollView's own interception.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.lanvevo.android.cache.CacheUtils;

import java.lang.ref.WeakReference;

/**
 * A ScrollView that stops intercepting touches while its ScrollLock is locked
 * and leaves mostly horizontal drags to its children.
 */
public class ScrollViewExt extends ScrollView {

	/**
	 * Receives only the moves that reach the horizontal-dominant branch below; its onTouchEvent
	 * result, which carries onScroll's answer when that fires, decides interception there.
	 */
	private GestureDetector gestureDetector = new GestureDetector(
			new ScrollGestureListener());

	public interface ScrollLock {
		public boolean isLocked();
	}

	private WeakReference<ScrollLock> lockRef;

	private float lastX;
	private float lastY;
	/**
	 * Sums of absolute per-move deltas since the last DOWN, so back-and-forth motion counts fully:
	 * (0,0) to (10,2) to (0,4) gives totalDx 20 and totalDy 4.
	 */
	private float totalDx;
	private float totalDy;

	private boolean scrollEnabled = true;

	class ScrollGestureListener extends
			android.view.GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

			if (scrollEnabled) {
				// True when this step is at least as vertical as horizontal: distanceX 8 and
				// distanceY 3 give false.
				return Math.abs(distanceY) >= Math.abs(distanceX);
			}
			return scrollEnabled;
		}
	}

	public ScrollViewExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The lock is read again on every event, so locking or unlocking takes effect on the next
		// touch.
		ScrollLock lock = CacheUtils.ReferenceUtil.get(lockRef);
		if (lock != null && lock.isLocked()) {
			return false;
		} else {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				scrollEnabled = true;
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				totalDx = totalDy = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float curX = ev.getX();
				float curY = ev.getY();
				totalDx += Math.abs(curX - lastX);
				totalDy += Math.abs(curY - lastY);
				lastX = curX;
				lastY = curY;
				// With totalDx 20 and totalDy 4 the detector is consulted; equal totals skip it.
				if (totalDx > totalDy) {
					if (!gestureDetector.onTouchEvent(ev))
						return false;
				}
				break;
			}
			return super.onInterceptTouchEvent(ev);
		}
	}
}
