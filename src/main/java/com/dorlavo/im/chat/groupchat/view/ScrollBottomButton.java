/*
 * Shows a jump-to-bottom view while the user scrolls a chat list far from its end, and hides it
 * near the end. As the list's OnScrollListener it tracks the scroll state, and during a touch
 * scroll or fling onScroll counts the items below the visible window to fade the view in or out. A
 * click scrolls the activity's list to the bottom after a short delay. release drops the view and
 * activity, so later calls return early.
 */
package com.dorlavo.im.chat.groupchat.view;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.chat.ChatActivity;

public class ScrollBottomButton implements AbsListView.OnScrollListener {

    /**
     * Set by onScrollStateChanged; onScroll calls that arrive while idle are ignored.
     */
    private boolean isScrolling = false; //滑动标志
    private int lastFirstVisibleItem;
    private ChatActivity chatActivity;
    private View bottomView;
    private ScrollDirection scrollDirection;
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;
    /**
     * release removes any pending post of this runnable.
     */
    Runnable hideRunnable = () -> hideBottomView();

    public ScrollBottomButton(View bottomView, ChatActivity chatActivity) {
        this.bottomView = bottomView;
        this.chatActivity = chatActivity;
        bindClickListener();
    }

    private void bindClickListener() {
        if (bottomView == null || chatActivity == null)
            return;
        bottomView.setOnClickListener((v) -> {
            // Runs 100 ms later; the synthetic ACTION_CANCEL ends any touch gesture the list is
            // still tracking so it does not fight the jump.
            ThreadUtils.postDelayed(() -> {
                chatActivity.scrollToBottom();
                chatActivity.getChatListView().dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0, 0));// 分发取消触摸事件
            }, 100);
        });
    }

    public void release() {
        bottomView = null;
        chatActivity = null;
        ThreadUtils.removeCallbacks(hideRunnable);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case SCROLL_STATE_IDLE: {
                isScrolling = false;
                break;
            }
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING: {
                isScrolling = true;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int first, int visible, int total) {
        if (!isScrolling)
            return;
        if (first > lastFirstVisibleItem) {
            scrollDirection = ScrollDirection.UP;
        } else if (first < lastFirstVisibleItem) {
            scrollDirection = ScrollDirection.DOWN;
        }

        // Items below the window: total 30, first 20 and visible 6 give 4, below the threshold of
        // 5, so the view fades out; first 10 gives 14 and it fades in.
        int bottomCount = total - (first + visible);
        Logger.log2("onScroll: -------->bottomCount = " + bottomCount);
        if (bottomCount >= 5)
            showBottomView();
        else
            hideBottomView();

        lastFirstVisibleItem = first;
    }

    /**
     * Counts everything outside the visible items as remaining, so total 20 and visible 8 give 12;
     * it can only show the view, never hide it.
     */
    public void update(int visible, int total) {
        int bottomCount = total - visible;
        if (bottomCount >= 5)
            showBottomView();
    }

    public synchronized void showBottomView() {
        if (bottomView == null)
            return;
        // Skips restarting the fade while the view is already visible.
        if (bottomView.getVisibility() != View.VISIBLE) {
            fadeIn(bottomView, 500);
        }
    }

    public void hideBottomView() {
        if (bottomView == null)
            return;
        if (bottomView.getVisibility() == View.VISIBLE) {
            fadeOut(bottomView, 500);
        }
    }

    private void fadeIn(View view, int duration) {
        if (view == null || duration < 0)
            return;
        // Cancels the earlier fade-in so two do not overlap; fill-after keeps full opacity at the
        // end.
        if (showAnimation != null) {
            showAnimation.cancel();
        }
        showAnimation = new AlphaAnimation(0.0f, 1.0f);
        showAnimation.setDuration(duration);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility turns on when the animation starts so the fade itself is drawn.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        view.startAnimation(showAnimation);
    }

    private void fadeOut(View view, int duration) {
        if (view == null || duration < 0)
            return;
        if (hideAnimation != null) {
            hideAnimation.cancel();
        }
        hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideAnimation.setDuration(duration);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE is set only when the fade ends, so until then hideBottomView still sees
                // VISIBLE.
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(hideAnimation);
    }

    enum ScrollDirection {
        UP, DOWN;
    }
}
