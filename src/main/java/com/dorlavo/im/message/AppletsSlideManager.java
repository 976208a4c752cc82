/*
 * Drives a vertical slide between a chat panel and an applets panel above it, through one eagerly
 * created instance shared by the whole process. attach must run first: it stores the views, sets a
 * commit threshold of one third of the real screen height, and installs this object as the chat
 * layout's touch listener, the list's scroll listener and the applets panel's slide listener.
 * Downward drags on the chat layout are taken only while the list sits at its top; they move the
 * chat at 0.6 of the finger distance and grow a pull indicator. On release the gesture either
 * animates to the applets or back to chat. Upward drags on the applets panel move it the same way
 * and settle through the same two animations, and release clears the views and turns off the touch
 * and animation paths.
 */
package com.dorlavo.im.message;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.lanvevo.facade.FeatureFacade;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.widget.AppletsFrameLayout;
import com.dorlavo.im.widget.TouchRelativeLayout;
import com.dorlavo.im.widget.pulltorefresh.ExpendPoint;

public class AppletsSlideManager implements View.OnTouchListener, AbsListView.OnScrollListener, AppletsFrameLayout.SlideListener {

    /**
     * Created when the class loads, so getInstance never returns null, but the instance stays
     * inert until attach sets isEnabled.
     */
    private static AppletsSlideManager instance = new AppletsSlideManager();

    public static AppletsSlideManager getInstance() {
        return instance;
    }

    private TouchRelativeLayout chatLayout;
    private ListView chatListView;

    private View headerView;
    private AppletsFrameLayout appletsLayout;

    /**
     * Raw pixel distance a drag must exceed to commit to the applets; attach sets it to
     * screenHeight / 3, so a 2400 px screen gives 800.
     */
    private int swipeThreshold;

    private int screenHeight;

    /**
     * True while a slide animation runs; onTouch does not track new gestures on the chat layout
     * during that time.
     */
    private boolean isAnimating = false;
    /**
     * Used both as the animator's duration in ms and as its animated range 0..300, so dividing the
     * animated value by it yields progress from 0 to 1.
     */
    private float animDuration = 300f;
    /**
     * Ratio of view travel to finger travel: a 100 px drag moves the chat layout 60 px.
     */
    private float dragFactor = 0.6f;

    /**
     * Kept current by onScroll; downward drags on the chat are only treated as slide gestures
     * while this is true.
     */
    private boolean isListAtTop = true;
    private boolean isAppletsShown = false;
    /**
     * Raw screen Y where the gesture started. 0 means no start is recorded, and onTouchMove and
     * onTouchRelease then take the current event's Y instead.
     */
    private int touchStartY;
    private boolean isEnabled = false;

    private SlideCallback slideCallback;
    /**
     * Set on the first recorded move of a gesture and cleared on ACTION_UP in the tracked branch
     * of onTouch.
     */
    private boolean isDragging = false;

    private ExpendPoint expendPoint;

    /**
     * Reports false after release even if the applets were open, because release clears isEnabled.
     */
    public boolean isAppletsShowing() {
        return isAppletsShown && isEnabled;
    }

    public boolean isDragging() {
        return isDragging;
    }

    /**
     * Must run before any gesture or animation call, because the other methods use the views
     * stored here without null checks. The real display metrics include the system bars, and their
     * height sets the threshold. The views are wired to this object only after that, and the
     * manager is enabled last.
     */
    public void attach(TouchRelativeLayout chatLayout, ListView chatListView, View headerView, AppletsFrameLayout appletsLayout, ExpendPoint expendPoint) {
        this.chatLayout = chatLayout;
        this.chatListView = chatListView;
        this.headerView = headerView;
        this.appletsLayout = appletsLayout;
        this.expendPoint = expendPoint;

        WindowManager wm = (WindowManager) ShanliaoApplication.getSharedContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);

        screenHeight = dm.heightPixels;

        swipeThreshold = screenHeight / 3;

        chatLayout.setListView(chatListView);
        chatLayout.setTouchListener(this);
        chatListView.setOnScrollListener(this);
        appletsLayout.setSlideListener(this);
        isEnabled = true;
    }

    public void setSlideCallback(SlideCallback slideCallback) {
        this.slideCallback = slideCallback;
    }

    /**
     * Always consumes the event. A gesture is tracked only when the manager is enabled, the applet
     * feature is on, the list is at its top, no animation runs, and the callback, if set, allows
     * sliding. Otherwise, lifting a finger while the chat layout is still pushed down (Y > 0)
     * settles it through onTouchRelease, and the start point is cleared so the next tracked
     * gesture sets a fresh anchor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent me) {
        if (isEnabled && FeatureFacade.getInstance().isAppletEnabled()) {
            if (isListAtTop && !isAnimating && (slideCallback == null || slideCallback.isSlideEnabled())) {
                switch (me.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = (int) me.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onTouchMove(me);
                        break;
                    case MotionEvent.ACTION_UP:
                        onTouchRelease(me);
                        // Cleared after release so isDragging reports false once the finger is up.
                        isDragging = false;
                        break;
                }
            } else {
                if (me.getAction() == MotionEvent.ACTION_UP && chatLayout.getY() > 0) {
                    onTouchRelease(me);
                }

                touchStartY = 0;
            }
        }

        return true;
    }

    /**
     * Decides from the raw finger distance, not the scaled view offset. With a threshold of 800, a
     * release 900 px below the start opens the applets and one 500 px below returns to chat. With
     * no recorded start the offset is 0 and chat is chosen. The indicator is reset in either case.
     */
    private void onTouchRelease(MotionEvent me) {
        if (touchStartY == 0) {
            touchStartY = (int) me.getRawY();
        }

        int offset = (int) me.getRawY() - touchStartY;

        if (offset > swipeThreshold) {
            animateToApplets();
        } else {
            animateToChat();
        }

        touchStartY = 0;
        resetContainer();
    }

    /**
     * Undoes updateDragProgress, putting the indicator back to full opacity, unit scale, no offset
     * and zero progress.
     */
    private void resetContainer() {
        expendPoint.setAlpha(1);
        expendPoint.setScaleX(1);
        expendPoint.setScaleY(1);
        expendPoint.setTranslationY(0);
        expendPoint.setPercent(0);
    }

    /**
     * The first move anchors the gesture, so its own offset is 0. Only positive offsets move the
     * view; moving back above the start leaves the layout where the previous move put it.
     */
    private void onTouchMove(MotionEvent me) {
        if (touchStartY == 0) {
            touchStartY = (int) me.getRawY();
            isDragging = true;
        }

        int offset = (int) me.getRawY() - touchStartY;

        // Only allow dragging down
        if (offset > 0) {
            com.nineoldandroids.view.ViewHelper.setTranslationY(chatLayout, offset * dragFactor);
            updateDragProgress(offset);
        }
    }

    /**
     * Maps the raw drag onto the indicator in two phases of the threshold T. percent = 2 * offset
     * / T, so it reaches 1 at half of T, and up to there it is the indicator's progress. Past that
     * point, progress stays at 1, scale becomes 1 + r/2 and alpha becomes 1 - r, where r = percent
     * - 1 is capped at 1. For example, with T = 800 and offset 600: percent is 1.5, r is 0.5,
     * scale is 1.25 and alpha is 0.5.
     */
    private void updateDragProgress(int offset) {
        float totalHeight = swipeThreshold;
        float full = 1f;
        float threshold = full;
        float percent = threshold * 2 * (Math.abs(offset) / totalHeight);
        // The indicator follows half the drag, offset by half its own height and scaled by
        // dragFactor; integer halves are taken first. For offset 400 and height 40: (200 - 20) *
        // 0.6 = 108.
        int tranY = (int) (((Math.abs(offset) / 2) - (expendPoint.getHeight() / 2)) * dragFactor);
        // Cap on that offset, equal to the value when the drag reaches the threshold: with T = 800
        // and height 40, (760 / 2) * 0.6 = 228.
        int maxTran = (int) (((totalHeight - expendPoint.getHeight()) / 2) * dragFactor);
        int clampedTranY = Math.min(maxTran, tranY);

        Logger.log2("setPercent percent = " + percent + ", tranY = " + tranY + ", offset = " + offset + ", containerHeight = " + totalHeight + "\n");

        if (percent <= full) {
            expendPoint.setPercent(percent);
            expendPoint.setTranslationY(clampedTranY);
        } else {
            float remaining = Math.min(full, percent - threshold);
            expendPoint.setTranslationY(clampedTranY);
            expendPoint.setPercent(full);
            expendPoint.setScaleX(full + (remaining / 2));
            expendPoint.setScaleY(full + (remaining / 2));
            expendPoint.setAlpha(Math.max(full - remaining, 0));
        }
    }

    /**
     * Notifies the callback first. Over 300 ms it then moves the chat layout linearly from its
     * current Y to 0, and moves the applets panel from its current Y up by its own height (from s
     * to s - h). Each frame and the end handler do nothing once release has disabled the manager.
     * At the end, the chat is pinned at 0, the header is made opaque and the applets are marked
     * hidden.
     */
    public void animateToChat() {
        if (isEnabled) {
            if (slideCallback != null) {
                slideCallback.onSlideToggle(false);
            }

            isAnimating = true;
            int oldY = (int) chatLayout.getY();
            final float appletHeight = appletsLayout.getHeight();
            final float appletStartY = appletsLayout.getY();
            ValueAnimator valueAnimator = ValueAnimator
                    .ofFloat(new float[]{0f, animDuration});
            valueAnimator.setDuration((long) animDuration);
            valueAnimator.start();
            valueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                float value2 = value / animDuration;
                if (!isEnabled) {
                    return;
                }
                float appletY = -appletHeight + appletStartY - (value2 - 1) * appletHeight;
                float chatY = oldY * (1f - value2);
                Logger.log2("showChatView Value:" + value2 + ", oldY = " + oldY + ", appletY = " + appletHeight + ", appletNowY = " + chatY + ", appletNowY = " + appletY);
                chatLayout.setY(chatY);
                appletsLayout.setY(appletY);

                if (value2 >= 1) {
                    isAnimating = false;
                }
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                    if (!isEnabled) {
                        return;
                    }
                    headerView.setAlpha(1f);
                    chatLayout.setY(0);
                    isAnimating = false;
                    isAppletsShown = false;
                }
            });
        }
    }

    /**
     * Measures the chat's on-screen top once, then over 300 ms moves the chat down by the distance
     * from that top to the screen bottom, while the applets panel moves linearly from its current
     * Y to 0. For example, a chat at Y 200 with an on-screen top of 260 on a 2400 px screen ends
     * at 200 + 2140 = 2340. At the end the header is hidden, the panel is pinned at 0 and the
     * applets are marked shown.
     */
    public void animateToApplets() {
        if (isEnabled) {
            if (slideCallback != null) {
                slideCallback.onSlideToggle(true);
            }

            isAnimating = true;
            int[] location = new int[2];
            chatLayout.getLocationOnScreen(location);
            final float appletStartY = appletsLayout.getY();
            int oldY = (int) chatLayout.getY();
            float alpha = headerView.getAlpha();
            ValueAnimator valueAnimator = ValueAnimator
                    .ofFloat(new float[]{0f, animDuration});
            valueAnimator.setDuration((long) animDuration);
            valueAnimator.start();
            valueAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                float progress = (value / animDuration);
                if (!isEnabled) {
                    return;
                }
                float chatY = oldY + (screenHeight - location[1]) * progress;
                float appletY = appletStartY * (1 - progress);
                Logger.log2("showApplets Value:" + progress + ", oldY = " + oldY + ", chatNowY = " + chatY + ", appletNowY = " + appletY + ", appletOldY = " + appletStartY + ", alpha = " + alpha);
                chatLayout.setY(chatY);
                appletsLayout.setY(appletY);
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                    if (!isEnabled) {
                        return;
                    }
                    headerView.setAlpha(0);
                    appletsLayout.setY(0f);
                    isAnimating = false;
                    isAppletsShown = true;
                }
            });
        }
    }

    /**
     * Drops the view references and disables the manager; a later attach enables the same instance
     * again.
     */
    public void release() {
        chatLayout = null;

        chatListView = null;

        expendPoint = null;

        headerView = null;

        appletsLayout = null;

        isEnabled = false;
        isAppletsShown = false;
        isAnimating = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The list counts as at its top when the first item is visible. It also counts when the second
     * item is first and the top child has scrolled no more than 5 px above the list's edge. Any
     * later first item counts as scrolled away.
     */
    @Override
    public void onScroll(AbsListView l_View, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // when the first visible item is the first one
        if (firstVisibleItem == 0) {
            isListAtTop = true;
        } else
            // first visible item is the second one
            if (firstVisibleItem == 1) {
                // Get the view that is on the top
                View v_top_list = l_View.getChildAt(0);

                if (v_top_list != null) {
                    // still at the top unless the child has scrolled more than 5 px off
                    isListAtTop = v_top_list.getTop() < -5 ? false : true;
                } else {
                    isListAtTop = true;
                }
            }
            // any item further down
            else {
                isListAtTop = false;
            }
    }

    /**
     * dragY is the applets panel's offset, 0 or negative when dragged up. With a threshold of 800,
     * -500 keeps the applets, while -800 or further closes to chat.
     */
    @Override
    public void onSlideRelease(float dragY) {
        if (dragY > -swipeThreshold) {
            animateToApplets();
        } else {
            animateToChat();
        }
    }

    /**
     * Only upward drags move the panel, scaled by dragFactor, so a dragY of -100 places it at -60.
     */
    @Override
    public void onSlideMove(float dragY) {
        if (isEnabled && dragY <= 0) {
            appletsLayout.setY(dragY * dragFactor);
        }
    }

    /**
     * Acts only while a drag is in progress, and replays the animation that matches the current
     * shown state.
     */
    public void toggle() {
        if (isDragging()) {
           if( isAppletsShowing()) {
               animateToApplets();
           } else {
               animateToChat();
           }
        }
    }

    /**
     * Optional hook. isSlideEnabled is asked on every touch event before tracking, and
     * onSlideToggle receives the target state (true for applets) when each animation starts.
     */
    public interface SlideCallback {
        boolean isSlideEnabled();

        void onSlideToggle(boolean opened);
    }
}
