/*
 * Wraps one chat row so it can be dragged left to reveal a reply icon, and reports taps, double
 * taps, presses and drags to a ShareViewListener. onInterceptTouchEvent takes over the gesture
 * once the finger moves sideways. ScrollGestureListener then moves the content and arms a reply
 * past one fifth of the screen width. On release, onTouchEvent calls resetScroll, which tells the
 * listener if a reply was armed and animates back to zero through the Scroller and computeScroll.
 * The XML content must be child 0, because the icon is inserted at index 1 after inflation.
 */
package com.dorlavo.im.chat.cells;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class LeftScrollShareView extends ViewGroup {

    /**
     * Drives the animated return to scroll 0; computeScroll reads it on each frame while it runs.
     */
    private final Scroller scroller;
    private int measuredHeight;
    private int measuredWidth;
    private float interceptDownX = 0;
    private float interceptDownY = 0;

    private float lastTouchX;
    private float lastTouchY;
    private boolean isScrolling = false;
    /**
     * Set on each ACTION_DOWN so that the first scroll callback of a gesture snaps the content
     * back to 0 before any dragging starts.
     */
    private boolean shouldResetScroll = false;
    private GestureDetector gestureDetector;

    private ShareViewListener listener;

    public LeftScrollShareView(Context context) {
        this(context, null);
    }

    public LeftScrollShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftScrollShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        ensureGestureDetector();
    }

    private void ensureGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new ScrollGestureListener());
        }
    }

    /**
     * Creates the reply icon at index 1, so the inflated content stays at index 0, where onMeasure
     * and onLayout expect it. It starts fully transparent and is shown only by animateReplyHint or
     * by dragging.
     */
    private void ensureReplyIcon() {
        if (isInEditMode()) return;
        if (replyIcon == null) {
            replyIcon = new ImageView(getContext());
            int s = ViewMediaUtils.dpToPx((float) iconSizeDp);
            LayoutParams lp = new LayoutParams(s, s);
            replyIcon.setLayoutParams(lp);
            replyIcon.setBackgroundResource(R.drawable.replyicon);
            replyIcon.setAlpha(0f);
            addView(replyIcon, 1);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // gestureEnabled is static, so turning it off stops scroll and tap detection in every
        // instance at once.
        if (gestureEnabled) {
            gestureDetector.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps the latest pointer position for onDrag, which receives no coordinates of
                // its own from the GestureDetector.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrolling) {
                    resetScroll();
                }
                if (listener != null && touchOnTarget) {
                    listener.onPressRelease();
                }
                break;
        }

        super.onTouchEvent(event);

        // Returning true keeps this view receiving the rest of the gesture, whatever the
        // superclass returns.
        return true;
    }

    private void resetScroll() {
        replyAnimating = false;
        isScrolling = false;
        replyAnimating = false;
        replyIcon.setAlpha(0f);
        // The listener hears about the reset only when the drag ended with the reply armed, and it
        // hears before the content starts sliding back.
        if (replyArmed && listener != null) {
            listener.onScrollReset();
        }
        // Scrolls from the current offset by its negative, ending at 0; invalidate starts the
        // computeScroll frames.
        scroller.startScroll(getScrollX(), 0, 0 - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only child 0 is measured, and this view takes its exact size. The reply icon is not
        // measured; onLayout places it with a fixed size.
        View child0 = getChildAt(0);
        child0.measure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = child0.getMeasuredHeight();
        measuredWidth = child0.getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onFinishInflate() {
        ensureReplyIcon();
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child0 = getChildAt(0);
        child0.layout(0, 0, measuredWidth, measuredHeight);
        // The icon sits outside the content's right edge, centred in a strip one fifth of the
        // screen wide and shifted 5dp down. On a 1080px screen at density 3, scrollEnd is 216 and
        // iconSize is 75, so its left edge is measuredWidth + 108 - 37. It becomes visible as
        // scrollX grows positive.
        int scrollEnd = UiUtils.getScreenWith(getContext()) / 5;
        int iconSize = UiUtils.dp2px(iconSizeDp);
        replyIcon.layout(measuredWidth + scrollEnd / 2 - iconSize / 2, measuredHeight / 2 - iconSize / 2 + UiUtils.dp2px(5),
                measuredWidth + scrollEnd / 2 + iconSize / 2, measuredHeight / 2 + iconSize / 2 +UiUtils.dp2px(5));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                replyArmed = false;
                isScrolling = false;
                replyAnimating = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - interceptDownX;
                // The 2dp horizontal slop decides when the gesture is stolen from the children.
                // After isScrolling turns true, this method returns true and later events go to
                // onTouchEvent.
                if (Math.abs(dx) > UiUtils.dp2px(2)) {
                    isScrolling = true;
                }
                break;

            case MotionEvent.ACTION_DOWN:
                replyIcon.setAlpha(0f);
                replyAnimating = false;
                interceptDownX = ev.getX();
                interceptDownY = ev.getY();
                shouldResetScroll = true;
                isScrolling = false;
                if (listener != null) {
                    // The listener's answer decides whether this gesture drags the target through
                    // onDrag or scrolls the row.
                    touchOnTarget = listener.onPressStart(interceptDownX, interceptDownY);
                }
                break;
        }
        return isScrolling;
    }

    private boolean touchOnTarget = false;
    private ImageView replyIcon;

    /**
     * The reply icon size in dp, used both when the icon is created and in onLayout.
     */
    private int iconSizeDp = 25;

    private void animateReplyHint() {
        replyAnimating = true;
        ObjectAnimator alphaAnima = ObjectAnimator.ofFloat(replyIcon, "alpha", 0f, 1f);
        alphaAnima.setDuration(2000);
        ObjectAnimator heightAnima = ObjectAnimator.ofFloat(replyIcon, "scaleY", 0f, 1f);
        ObjectAnimator widthAnima = ObjectAnimator.ofFloat(replyIcon, "scaleX", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AnticipateOvershootInterpolator());
        set.playTogether(alphaAnima, widthAnima, heightAnima);
        // The set's duration applies to all three animators, so the 2000 ms set on the alpha
        // animator is replaced by 200 ms.
        set.setDuration(200);
        set.start();
        AppUtils.vibrate(getContext(), 50);
    }

    public void setOnSendMessageListener(ShareViewListener listener){
        this.listener = listener;
    }
    private boolean replyAnimating = false;
    private boolean replyArmed = false;

    /**
     * Shared by every instance of the class.
     */
    public static boolean gestureEnabled = true;

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Stops parents such as a list from taking over the gesture once a scroll is detected.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (touchOnTarget) {
                // A lastTouchX of 0 is treated as no recorded position, so no drag is reported
                // until onTouchEvent has stored one.
                if (listener != null && lastTouchX != 0) {
                    listener.onDrag(lastTouchX, lastTouchY);
                }
            } else if (shouldResetScroll) {
                scrollTo(0, 0);
                shouldResetScroll = false;
                replyArmed = false;
            } else if (getScrollX() == 0 && distanceX <= 0) {
                scrollTo(0, 0);
                replyArmed = false;
            } else if (getScrollX() > UiUtils.getScreenWith(getContext()) / 5) {
                scrollTo(getScrollX() - 1, 0);
                //if scroll to arm and animation not played
                if (!replyAnimating) {
                    animateReplyHint();
                }
                //if scroll to arm and animation is playing
                if (replyAnimating) {
                    replyArmed = true;
                } else {
                    replyArmed = false;
                }

            } else {
                replyArmed = false;
                //if origin scroll position, attention ondown will ensure scroll position
                if (getScrollX() >= 0) {
                    isScrolling = true;
                    // Adding 0.5 before the int cast rounds positive distances, so 3.6 becomes 4.
                    // A negative distance of -3.6 gives -3.1, which truncates to -3.
                    scrollBy((int) (distanceX + 0.5), getScrollY());
                } else if (distanceX >= 0) {
                    isScrolling = true;
                    scrollBy((int) (distanceX + 0.5), getScrollY());
                }
                //arm and finger still
                if (Math.abs(UiUtils.getScreenWith(getContext()) / 5 - getScrollX()) < UiUtils.dp2px(5) && replyAnimating) {
                    replyArmed = true;
                }
                int base = UiUtils.getScreenWith(getContext()) / 5;
                if (replyAnimating) {
                    // The alpha is about scrollX / base. With base 216 and scrollX 108, it is 108
                    // * 0.5 / 108 = 0.5.
                    float alphaValue = Math.abs(getScrollX() * 0.5f / (float) (base / 2));
                    replyIcon.setAlpha(alphaValue);
                }
            }

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            listener.onDoubleTap();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            listener.onSingleTap();
            return true;
        }
    }

    /**
     * The values 0,1,0,1,0 over 1200 ms pass 0.5 four times, so the row shows the highlight colour
     * in two windows and is transparent otherwise. incoming picks the grey or the yellow tint.
     */
    public void flashBackground(boolean incoming) {

        ThreadUtils.postDelayed(()->{
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f, 0f, 1f, 0f);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(1200);
            valueAnimator.addUpdateListener(valueAnimator1 -> {
                Float value = (Float) valueAnimator1.getAnimatedValue();
                Logger.log("ValueAnimator value = "+value);
                if (value < 0.5f) {
                    setBackgroundResource(R.color.common_transparent_color);
                } else {
                    setBackgroundResource(incoming?R.color.color_e6e6e6: R.color.color_fff3d6);
                }

            });
            valueAnimator.start();
        }, 0);



    }


    public interface ShareViewListener {
        /**
         * Returns whether the press landed on a target; true routes later scrolls to onDrag
         * instead of moving the row.
         */
        boolean onPressStart(float x, float y);

        void onPressRelease();

        void onSingleTap();

        void onDoubleTap();

        void onDrag(float xOffset, float yOffset);

        void onScrollReset();
    }
}
