/*
 * Drives horizontal swipe navigation between indexed tab pages held in one FrameLayout.
 * handleTouchEvent sorts raw touch events and posts numbered messages to this Handler, so finding
 * pages, dragging and animating run later in handleMessage rather than inside touch dispatch. Each
 * drag move posts 2, which lets SwipePager pick the neighbouring page (or a shared loading
 * placeholder) and lets movePages shift both pages; lifting posts 3, which starts either a restore
 * animation (4, ending in 5) or a commit animation (6, ending in 7, which switches the activity's
 * tab). downX, lastX and offsetX restart on each ACTION_DOWN, while animating makes every touch be
 * consumed until an animation finishes.
 */
package com.dorlavo.im.mainview.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class SwipeBackController extends Handler {
	private boolean swiping;
	private float downX = -1;
	private final FrameLayout container;
	private int currentIndex = -1;
	private FrameLayout contentView;
	private SwipePager pager;
	private float downY;
	private float maxVerticalMove;
	/**
	 * While true, every touch is consumed and nothing else happens.
	 */
	public boolean locked = false;
	/**
	 * Static, so every controller shares it; while set, moves are consumed without swiping, and
	 * the next ACTION_UP clears it.
	 */
	public static boolean sBackLocked = false;
	Window window;
	
	public SwipeBackController(Window w, FrameLayout rootView,
			MainTabActivity ta) {
		window = w;
		activity = ta;
		container = rootView;
		contentView = rootView;
		pager = new SwipePager();
	}

	private MainTabActivity activity;

	public boolean isSwiping() {
		return swiping;
	}
	
	private float offsetX = 0;
	private boolean animating;

	private float lastX;

	/**
	 * Returns true when the swipe consumes the event and false to let it pass to the pages;
	 * currentIndex is refreshed on every call so the pager works against the tab shown now.
	 */
	public boolean handleTouchEvent(MotionEvent ev, final int currentIndex) {
		this.currentIndex = currentIndex;
		// events are consumed while animating or locked
		if (animating || locked) {
			return true;
		}
		int action = ev.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		int actionIndex = ev.getActionIndex();
		switch (actionCode) {
		case MotionEvent.ACTION_MOVE:
			// Touches whose raw down Y lies at or below the content view's height are not treated
			// as swipes.
			if(contentView.getHeight()<=downY) {
				return false;
			}
			if (sBackLocked) {
				return true;
			}
			if (!swiping && isHorizontalSwipe(ev)) {
				swiping = true;
				sendEmptyMessage(1);
				LocalBroadcaster.getInstance().sendBroadcast(
						new Intent(
								"BASE_VIEW_MOTION_EVENT_ACTION_MOVE_RECEIVED"));
			}
			if (swiping) {
				// Only the first pointer's position drives the drag; the X travels in a Bundle
				// because the message is handled later on the Handler's looper.
				if (actionIndex == 0) {
					Message m = obtainMessage();
					Bundle data = new Bundle();
					float currentX = ev.getRawX();
					data.putFloat("currentPointX", currentX);
					m.what = 2;
					m.setData(data);
					sendMessage(m);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			int[] position = new int[2];
			contentView.getLocationOnScreen(position);
			swiping = false;
			offsetX = 0;
			// lastX holds the previous move's X so movePages can add only the change since then.
			lastX = downX = ev.getRawX();
			downY = ev.getRawY();
			maxVerticalMove = 0;
			return false;
		case MotionEvent.ACTION_UP:
			if (sBackLocked) {
				sBackLocked = false;
			}
			if (isHorizontalSwipe(ev)) {
				LocalBroadcaster
						.getInstance()
						.sendBroadcast(new Intent(
								"BASE_VIEW_MOTION_EVENT_ACTION_UP_RECEIVED"));
			}
		// ACTION_UP falls through into these cases, so a lift also ends the swipe and posts 3 to
		// settle the pages.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (swiping) {
				if (actionIndex == 0) {
					swiping = false;
					sendEmptyMessage(3);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (swiping) {
				return true;
			}
			break;
		default:
			swiping = false;
			break;
		}
		return false;
	}

	/**
	 * Horizontal once the X distance from the down point exceeds 10dp and is at least the largest
	 * Y distance seen since down; e.g. down at (100,200), now (150,220): Y 20 is within X 50, and
	 * 50 exceeds 10dp at 3x density (30px), so true. maxVerticalMove only grows, so an early
	 * vertical wobble keeps counting against the gesture.
	 */
	private boolean isHorizontalSwipe(MotionEvent e) {
		float yDistance = Math.abs(downY - e.getRawY());
		if (yDistance > maxVerticalMove) {
			maxVerticalMove = yDistance;
		}
		return maxVerticalMove <= Math.abs(downX - e.getRawX()) && Math.abs(downX - e.getRawX())>UiUtils.dp2px(10.0F);
	}

	/**
	 * Tracks the page that slides in beside the current one; pages are found by their Integer tag
	 * under tab_content_view_index_tag, and untagged children count as -1.
	 */
	class SwipePager {

		private ViewGroup adjacentPage;
		private int adjacentIndex=-1;

		/**
		 * A finger left of downX asks for currentIndex+1 and one right of it for currentIndex-1;
		 * every other non-current page except the loading view is hidden. Without a tagged
		 * neighbour the loading view stands in, but only when a previous index exists or
		 * currentIndex is below 2. Returns false when no page can be shown, so no drag happens.
		 */
		private boolean findAdjacentPage(float currentPointX) {
			/** 更新左右两页的位置 */
			int count = container.getChildCount();
			if (count == 0) {
				adjacentPage = null;
				return false;
			}
			View currentPage = getCurrentPage();
			View prePage = adjacentPage;
			boolean recreateAdjacent = true;
			for (int i = 0; i < count; i++) {
				ViewGroup cc = (ViewGroup) container.getChildAt(i);
				int childIndex = -1;
				Object tagObject = cc.getTag(R.id.tab_content_view_index_tag);
				if (tagObject instanceof Integer) {
					childIndex = (Integer) tagObject;
				}
				if (childIndex > -1
						&& (downX > currentPointX
						&& childIndex == currentIndex + 1
						&& (currentIndex + 1 < count)
						|| downX < currentPointX
						&& childIndex == currentIndex - 1
						&& (currentIndex - 1 > -1))) {
					adjacentPage = cc;
					adjacentIndex = childIndex;
					recreateAdjacent = false;
				} else if (currentPage != cc && cc != loadingView
						&& cc.getVisibility() != View.GONE) {
					cc.setVisibility(View.GONE);
				}
			}
			/** 隐藏刚开始被设置为显示的页面 */
			if (prePage != null && prePage != adjacentPage) {
				prePage.setX(0);
				prePage.setVisibility(View.GONE);
			}
			if (recreateAdjacent) {
				/** 如果左右两页的View未找到,再进行重新创建 */
				/** 向右滑动 ，显示左侧页面 */
				if (downX < currentPointX) {
					if (currentIndex <= 0) {
						return false;
					}
					adjacentPage = (ViewGroup) getLoadingView();
					adjacentIndex = currentIndex-1;
				} else {
					/** 向左滑动 ，显示右侧页面 */
					if (currentIndex >= 2) {
						return false;
					}
					adjacentPage = (ViewGroup) getLoadingView();
					adjacentIndex = currentIndex+1;
				}
			} else {
				/** 左右两页已经存在，去掉loading中间转圈页面 */
				hideLoadingView();
			}
			if (adjacentPage.getVisibility() != View.VISIBLE) {
				adjacentPage.setVisibility(View.VISIBLE);
			}
			return true;
		}

		/**
		 * Puts the current, adjacent and every other indexed non-current page back at X 0 and
		 * hides the loading view; does nothing if no adjacent page was chosen.
		 */
		private void reset() {
			if (adjacentPage != null) {
				adjacentPage.setX(0);
				View currentPage = getCurrentPage();
				if (currentPage != null) {
					currentPage.setX(0);
				}
				adjacentPage = null;
				hideLoadingView();
				int count = container.getChildCount();
				if (count == 0) {
					return;
				}
				for (int i = 0; i < count; i++) {
					ViewGroup cc = (ViewGroup) container.getChildAt(i);
					int childIndex = -1;
					Object tagObject = cc
							.getTag(R.id.tab_content_view_index_tag);
					if (tagObject instanceof Integer) {
						childIndex = (Integer) tagObject;
					}
					if (childIndex > -1 && childIndex != currentIndex) {
						cc.setX(0);
					}
				}
			}
		}

		/**
		 * restore true keeps the current page and hides the neighbour; false swaps them after a
		 * committed swipe.
		 */
		public void setPagesVisibility(boolean restore) {
			View currentPage = getCurrentPage();
			if (adjacentPage != null && currentPage != null) {
				adjacentPage.setVisibility(restore ? View.GONE : View.VISIBLE);
				currentPage.setVisibility(restore ? View.VISIBLE : View.GONE);
			}
		}

		private View getCurrentPage() {
			View v = null;
			int count = container.getChildCount();
			for (int i = 0; i < count; i++) {
				View cc = container.getChildAt(i);
				int childIndex = -1;
				Object tagObject = cc.getTag(R.id.tab_content_view_index_tag);
				if (tagObject instanceof Integer) {
					childIndex = (Integer) tagObject;
				}
				if (childIndex > -1 && childIndex == currentIndex) {
					v = container.getChildAt(i);
					break;
				}
			}
			return v;
		}

		public int getAdjacentIndex() {
			return adjacentIndex;
		}
	}

	public Context getContext() {
		return window.getContext();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			Bundle b = msg.getData();
			float currentX = b.getFloat("currentPointX");
			boolean startScroll = pager.findAdjacentPage(currentX);
			if (startScroll) {
				movePages(currentX);
			}
			break;
		case 3:
			int maxWidth = getContext().getResources().getDisplayMetrics().widthPixels;
			// A lift with no drag only needs cleanup, done when at least three children exist.
			if (offsetX == 0) {
				int childCount = container.getChildCount();
				if (childCount >= 3) {
					pager.reset();
				}
				break;
			}
			// Commits once the drag passes a quarter of the screen: with width 1080, an offset of
			// 300 exceeds 270 and posts 6, while 200 posts 4 to slide back.
			if (Math.abs(offsetX) > maxWidth / 4) {
				sendEmptyMessage(6);
			} else {
				sendEmptyMessage(4);
			}
			break;
		case 4:
			animatePages(true);
			break;
		case 5:
			offsetX = 0;
			swiping = false;
			pager.setPagesVisibility(true);
			pager.reset();
			break;
		case 6:
			animatePages(false);
			break;
		case 7:
			pager.setPagesVisibility(false);
			pager.reset();
			animating = false;
			// reset has already cleared adjacentPage, but adjacentIndex survives it, so the
			// neighbour's index becomes the activity's tab.
			activity.setCurrentTab(pager.getAdjacentIndex());
			hideLoadingView();
			break;
		}
	}

	private View loadingView;


	private void hideLoadingView() {
		if(loadingView!=null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * offsetX sums the changes between moves; the current page sits at offsetX and the neighbour
	 * one screen width beyond, on the side it enters from. E.g. width 1080, downX 500, a move to
	 * 700 from lastX 500 gives offsetX 200, current at 200, neighbour at -880.
	 */
	private synchronized void movePages(final float currentX) {
		int screenWidth = getContext().getResources()
				.getDisplayMetrics().widthPixels;
		final View adjacentPage = pager.adjacentPage;
		final View currentPage = pager.getCurrentPage();
		if(adjacentPage==null || currentPage==null) {
			// If either page is missing, the drag is abandoned through message 5.
			sendEmptyMessage(5);
			return;
		}
		float offsetDelta = currentX - lastX;
		lastX = currentX;
		offsetX += offsetDelta;
		adjacentPage
				.setX(currentX > downX ? (offsetX - screenWidth)
						: (offsetX + screenWidth));
		currentPage.setX(offsetX);
	}
	
	/**
	 * Both pages slide together from their drag positions: restore (150 ms) sends the current page
	 * back to 0 and the neighbour off-screen, while commit (300 ms) moves the neighbour to 0 and
	 * the current page off-screen in the swipe direction.
	 */
	private void animatePages(final boolean restore) {
		int screenWidth = getContext().getResources()
				.getDisplayMetrics().widthPixels;
		DecelerateInterpolator di = new DecelerateInterpolator(2);
		final View adjacentPage = pager.adjacentPage;
		final View currentPage = pager.getCurrentPage();
		if(adjacentPage==null || currentPage==null) {
			return;
		}
		ObjectAnimator enter = new ObjectAnimator();
		enter.setInterpolator(di);
		enter.setProperty(View.TRANSLATION_X);
		enter.setFloatValues(offsetX > 0 ? (offsetX - screenWidth)
				: (offsetX + screenWidth),
				restore ? (offsetX > 0 ? -screenWidth
						: screenWidth) : 0);
		enter.setTarget(adjacentPage);
		ObjectAnimator exit = new ObjectAnimator();
		exit.setInterpolator(di);
		exit.setProperty(View.TRANSLATION_X);
		exit.setFloatValues(offsetX, restore ? 0
				: (offsetX > 0 ? screenWidth : -screenWidth));
		exit.setTarget(currentPage);

		AnimatorSet as = new AnimatorSet();
		as.setDuration(restore ? 150 : 300);
		as.playTogether(enter, exit);
		as.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (restore) {
					animating = false;
					adjacentPage.setVisibility(View.GONE);
					adjacentPage.setX(0);
					currentPage.setX(0);
					hideLoadingView();
					sendEmptyMessage(5);
				} else {
					sendEmptyMessage(7);
				}
			}
		});
		as.start();
		// Set right after start so touches are consumed until the end listener or message 7 clears
		// it.
		animating = true;
	}

	/**
	 * Inflated once on first need and added to the container, then reused and only shown or
	 * hidden.
	 */
	private View getLoadingView() {
		if (loadingView == null) {
			loadingView = ViewMediaUtils.inflateView(LayoutInflater.from(activity),
					R.layout.main_tab_view_loading);
			container.addView(loadingView);
		}
		return loadingView;
	}
}
