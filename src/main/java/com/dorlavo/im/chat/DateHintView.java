/*
 * Shows a small date pill in a parent layout beside a chat list, sliding it in and hiding it again
 * after a pause. showForMessage turns a message's time value into a month/day string and passes it
 * to showText. showText builds the pill on first use, keeps it right after the ChatListView child,
 * slides it in and reschedules HideRunnable. HideRunnable slides the pill out 1.3 s after the last
 * showText, while hide and release remove it at once without animation.
 */
package com.dorlavo.im.chat;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.ChatListView;

import java.util.Calendar;
import java.util.Date;

public class DateHintView {

    /**
     * These hold the last month (1-12), day and time value. All start at 0, so the first message
     * is shown unless its value is 0.
     */
    private int lastMonth;
    private int lastDay;
    private long lastTimestamp;

    private final ViewGroup parent;
    private final Context context;
    /**
     * Cached text, rebuilt only when the month or day changes.
     */
    private String dateText;

    /**
     * A single shared instance, so removeCallbacks can cancel the pending hide before a new one is
     * posted.
     */
    private Runnable hideTask = new HideRunnable();

    private FrameLayout hintLayout;
    private TextView hintText;

    public DateHintView(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    /**
     * Builds the views only once, and a non-null hintText means the pill is already in parent. The
     * wrapper spans the parent's width so the pill can be centered horizontally inside it.
     */
    private void ensureHintView() {
        if (hintText == null) {
            hintLayout = new FrameLayout(context);
            this.parent.addView(hintLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            hintText = new TextView(context);
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            hintText.setBackgroundResource(R.drawable.chat_row_hint_background);
            hintText.setTextColor(context.getResources().getColor(R.color.white));

            // Adds 10 dp of padding at the sides and 2 dp at top and bottom around the 12 dp text.
            int leftPadding = ViewMediaUtils.dpToPx(10.0F);
            int topPadding = ViewMediaUtils.dpToPx(2.0F);
            hintText.setPadding(leftPadding, topPadding, leftPadding, topPadding);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            hintLayout.addView(hintText, layoutParams);
        }
    }

    private void showText(String dateText) {

        ensureHintView();

        int childCount = parent.getChildCount();
        int chatViewIndex = 0;
        int hintLayoutIndex = 0;
        int topMargin = ViewMediaUtils.dpToPx(8.0F);

        // Finds where the pill and the list sit now. If there is no ChatListView, chatViewIndex
        // stays 0 and the pill goes to index 1.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child == hintLayout) {
                hintLayoutIndex = i;
            } else if (child instanceof ChatListView) {
                chatViewIndex = i;
            }
        }

        // keep the hint directly after the chat list
        if (chatViewIndex + 1 != hintLayoutIndex) {
            // Example: children [list, input, pill] give indexes 0 and 2, so the pill is removed
            // and re-added at index 1.
            parent.removeView(hintLayout);
            parent.addView(hintLayout, chatViewIndex + 1);
        }

        // The cast requires the parent to give its children margin-capable layout params. The 8 dp
        // top margin is reapplied on every call.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hintLayout.getLayoutParams();
        params.topMargin = topMargin;

        hintText.setText(dateText);
        slideIn();
        // Cancelling before reposting means rapid calls keep the pill up until 1300 ms after the
        // last one.
        ThreadUtils.removeCallbacks(hideTask);
        ThreadUtils.postDelayed(hideTask, 1300L);
    }

    private void slideIn() {
        // Skips when the pill is already visible, so repeated shows don't restart the animation.
        // The slide starts two pill heights above its place and reaches it in 300 ms.
        if (hintLayout != null && hintLayout.getVisibility() != View.VISIBLE) {
            hintLayout.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,
                    0f, TranslateAnimation.RELATIVE_TO_SELF, -2f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            translateAnimation.setDuration(300);
            animationSet.addAnimation(translateAnimation);
            hintLayout.startAnimation(animationSet);
        }
    }

    private void slideOut() {
        // Mirrors slideIn by moving up two heights in 300 ms. It sets GONE only when the animation
        // ends, so the pill stays laid out during the slide.
        if (hintLayout != null && hintLayout.getVisibility() != View.GONE) {
            AnimationSet animationSet = new AnimationSet(true);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -2f);
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hintLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationSet.addAnimation(translateAnimation);
            hintLayout.startAnimation(animationSet);
        }
    }

    protected void onHidden() {
    }

    /** Drops the pending hide and hides the hint; the screen is going away. */
    public void release() {
        ThreadUtils.removeCallbacks(hideTask);
        hide();
    }

    public void hide() {
        // Hides the pill at once without animation. A hide already posted can still run slideOut
        // later, which then finds the pill GONE and does nothing.
        if (hintLayout != null && hintLayout.getVisibility() != View.GONE) {
            hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing for a null message or for a time value equal to the previous one. The
     * getRetryCount value is read as epoch milliseconds in the default time zone. The year is
     * ignored, so the same month and day in different years reuse the cached text. Example: a
     * value on 5 March gives month 3 (Calendar.MONTH is zero-based) and day 5 for
     * R.string.date_month_day.
     */
    public void showForMessage(ChatMessage msg) {
        if (msg != null) {
            long timestamp = msg.getRetryCount();
            if (timestamp != lastTimestamp) {
                lastTimestamp = timestamp;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(timestamp));
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                if (month != lastMonth || day != lastDay) {
                    dateText = context.getString(R.string.date_month_day, month, day);
                    lastMonth = month;
                    lastDay = day;
                }
                // Runs whenever the time value changed, even if the date text did not, which
                // restarts the hide timer.
                showText(dateText);
            }
        }
    }

    /**
     * Posted by showText through ThreadUtils. It runs the slide-out once the delay passes without
     * a newer show.
     */
    class HideRunnable implements Runnable {

        @Override
        public void run() {
            slideOut();
        }
    }
}
