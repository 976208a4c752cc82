/*
 * Runs the record button overlay of the chat input. onTouch turns the finger's drag into a
 * RecordState, moving the record icon and the lock area with the finger until a threshold is
 * crossed. Dragging left by more than 255 px gives CANCEL and dragging up by more than 150 px
 * gives LOCK, and both states stay fixed, ignoring touches, until reset runs. setRecording shows
 * or hides the overlay with slide and scale animations, updateTimer refreshes the elapsed-time
 * label, and clicks on the cancel text, or on the icon while locked, call the listener after a
 * reset.
 */
package com.dorlavo.im.chat.reply;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.NewRecordPanel.RecordState;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.Locale;

/**
 * 錄音按鈕協助類別。
 * <p>
 * 這個 helper 負責控制錄音按鈕的圖示、文字提示與拖曳動畫，
 * 並透過監聽器回報使用者按下取消或在鎖定狀態下按下錄音圖示等事件。
 */
public class RecordButtonHelper implements View.OnClickListener {

    /**
     * UNKOWN means no axis has been chosen yet, and updateDirection sets and clears the other two.
     */
    public enum DragDirection {
        UNKOWN, LEFT_RIGHT, TOP_BOTTOM;
    }

    /**
     * 錄音過程中的互動回呼。
     */
    public interface RecordActionListener {
        /**
         * 使用者按下取消按鈕時呼叫。
         */
        void cancelRecord();

        /**
         * 使用者在 {@link RecordState#LOCK} 狀態下按下錄音圖示時呼叫。
         */
        void lockRecord();
    }

    /**
     * Pixel distances measured from the down point, leftward for cancel and upward for lock.
     */
    private final int cancelThreshold = 255;
    private final int lockThreshold = 150;
    /**
     * Resting layout values read from dimens in the constructor. resetLayout restores them, and
     * the move methods add the drag distance on top.
     */
    private final int rightMargin;
    private final int bottomMargin;
    private final int lockTopMargin;

    private Context context;
    private View rootView;

    private View bottomBg;
    private TextView timeText;
    private View leftHint;
    private View cancelView;
    private View lockLayout;
    private ImageView lockIcon;
    private ImageView recordIcon;

    private float downX;
    private float downY;
    private DragDirection direction = DragDirection.UNKOWN;
    private RecordState state = RecordState.NORMAL;
    /**
     * Stores the elapsed milliseconds at the last label change, not a wall-clock time, and is
     * zeroed on touch down and on reset.
     */
    private long lastUpdate;
    private RecordActionListener listener;

    /**
     * Shared by show and hide: 300 ms, with the icon scaling between half size and full size.
     */
    private int animDuration = 300;
    private float scaleFactor = 0.5f;
    /**
     * Set while a show or hide animation runs. It blocks a second show and makes a hide jump
     * straight to GONE.
     */
    private boolean animating = false;

    public RecordButtonHelper(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        rightMargin = context.getResources().getDimensionPixelSize(R.dimen.default_button_right_margin);
        bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.default_button_bottom_margin);
        lockTopMargin = context.getResources().getDimensionPixelSize(R.dimen.default_lock_top_margin);
        initViews();
    }

    public void setListener(RecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * Expects rootView to contain all of these ids, and the helper itself listens for clicks on
     * the cancel text and the record icon.
     */
    private void initViews() {
        bottomBg = rootView.findViewById(R.id.vBottomBg);
        timeText = (TextView) rootView.findViewById(R.id.tvRecordTime);
        leftHint = rootView.findViewById(R.id.tvRecordLeftHint);
        cancelView = rootView.findViewById(R.id.tvRecordCancel);
        lockLayout = rootView.findViewById(R.id.rlLock);
        lockIcon = (ImageView) rootView.findViewById(R.id.ivLockRecord);

        recordIcon = (ImageView) rootView.findViewById(R.id.ivRecordIcon);


        cancelView.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
    }

    /**
     * 依據觸控事件更新錄音狀態。
     *
     * @param event MotionEvent
     * @return 最新的 {@link RecordState}
     */
    public RecordState onTouch(View v,MotionEvent event ,View view) {
        // Once CANCEL or LOCK is reached, every touch, including a new down, is ignored until
        // reset sets the state back to NORMAL.
        if (state == RecordState.CANCEL || state == RecordState.LOCK) {
            return state;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetTouchState();
                lastUpdate = 0;
                updateViewsForState(state);
                // Raw screen coordinates are used so that moving the record icon under the finger
                // does not shift the reference point.
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger before a threshold returns the icon and the lock area to
                // rest, while the state stays as it was, normally NORMAL.
                resetTouchState();
                resetLayout();
                break;

            case MotionEvent.ACTION_MOVE:
                handleMove((int) event.getRawX(), (int) event.getRawY());
                break;

            default:
                break;
        }
        return state;
    }

    private void resetLayout() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recordIcon.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        recordIcon.setLayoutParams(layoutParams);
        lockLayout.setPadding(0, lockTopMargin, 0, lockLayout.getPaddingBottom());
        leftHint.setAlpha(1);
    }

    /**
     * With downX at 500, a move to x 400 gives a delta of 100 and only shifts the icon. A move to
     * x 240 gives 260, which is over 255, so the state becomes CANCEL and the layout snaps back.
     * The vertical branch works the same way with 150.
     */
    private void handleMove(int x, int y) {
        updateDirection(x, y);
        if (direction == DragDirection.UNKOWN) return;
        if (direction == DragDirection.LEFT_RIGHT) {
            if (downX - x > cancelThreshold) {
                state = RecordState.CANCEL;
                updateViewsForState(state);
                resetLayout();
            } else {
                moveHorizontal(x);
            }
        } else {
            if (downY - y > lockThreshold) {
                state = RecordState.LOCK;
                updateViewsForState(state);
                resetLayout();
            } else {
                moveVertical(y);
            }
        }
    }

    private void moveHorizontal(int x) {
        int delta = (int) (downX - x);
        // Drags to the right of the down point are ignored.
        if (delta < 0) return;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recordIcon.getLayoutParams();
        layoutParams.rightMargin = rightMargin + delta;
        recordIcon.setLayoutParams(layoutParams);
        // The left hint fades as the drag nears the threshold: a delta of 51 gives alpha (255 -
        // 51) / 255 = 0.8, and a delta of 255 gives 0.
        float alpha = Math.max(0, Math.min(1, (cancelThreshold - delta) / (float) cancelThreshold));
        leftHint.setAlpha(alpha);
    }


    private void moveVertical(int y) {
        int delta = (int) (downY - y);
        if (delta < 0) return;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recordIcon.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin + delta;
        recordIcon.setLayoutParams(layoutParams);
        // The lock area's top padding shrinks by the drag distance, clamped at 0, while its bottom
        // padding stays the same.
        lockLayout.setPadding(0, Math.max(0, lockTopMargin - delta), 0, lockLayout.getPaddingBottom());
    }

    /**
     * 根據最新狀態更新各子 View 的顯示與圖示。
     */
    private void updateViewsForState(RecordState state) {
        // CANCEL and NORMAL show the same views and images. Only LOCK hides the lock area and the
        // hint, shows the cancel text and swaps the record icon image.
        switch (state) {
            case CANCEL:
                lockLayout.setVisibility(View.VISIBLE);
                leftHint.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                lockIcon.setImageResource(R.drawable.toolbar_icon_security_defult_unlock);
                recordIcon.setImageResource(R.drawable.ml_btn_personalchat_record_off_press);
                break;
            case LOCK:
                lockLayout.setVisibility(View.GONE);
                leftHint.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                lockIcon.setImageResource(R.drawable.icon_security_defult_upglide);
                recordIcon.setImageResource(R.drawable.icon_more_send_chat_press);
                break;
            case NORMAL:
            default:
                lockLayout.setVisibility(View.VISIBLE);
                leftHint.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                lockIcon.setImageResource(R.drawable.toolbar_icon_security_defult_unlock);
                recordIcon.setImageResource(R.drawable.ml_btn_personalchat_record_off_press);
                break;
        }
    }

    /**
     * 判斷目前的拖曳方向。
     */
    private void updateDirection(int x, int y) {
        float deltaX = downX - x;
        float deltaY = downY - y;
        Logger.log2("initDirect move offsetX = " + deltaX
                + ", offsetY = " + deltaY
                + " , x = " + x
                + ", y = " + y);

        // The axis is picked once either offset reaches 15 px, choosing the larger one, and equal
        // offsets leave it UNKOWN. The offsets are signed, so only leftward or upward drags can
        // reach 15. For example, a down at (500, 800) and a move to (470, 805) give deltaX 30 and
        // deltaY -5, so the axis becomes LEFT_RIGHT.
        if (direction == DragDirection.UNKOWN) {
            if (deltaX < 15f && deltaY < 15f) return;

            if (deltaX > deltaY) {
                direction = DragDirection.LEFT_RIGHT;
            } else if (deltaY > deltaX) {
                direction = DragDirection.TOP_BOTTOM;
            }
        } else if (deltaY < 15 && direction == DragDirection.TOP_BOTTOM
                || deltaX < 15 && direction == DragDirection.LEFT_RIGHT) {
            direction = DragDirection.UNKOWN;
        }
    }

    public void animateShow() {
        if (animating) return;
        animating = true;
        // The hint is hidden while the background slides in from the right edge and the icon grows
        // from half size. The end listener pins the final values and shows the hint again unless
        // the state is LOCK.
        leftHint.setVisibility(View.GONE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bottomBgAnimator = ObjectAnimator.ofFloat(bottomBg, "translationX",
                SystemUtils.getScreenWidth(), 0);
        bottomBgAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(
                AppUtils.createFloatAnimator(recordIcon, "scaleX", animDuration, new float[]{scaleFactor, 1f}),
                AppUtils.createFloatAnimator(recordIcon, "scaleY", animDuration, new float[]{scaleFactor, 1f}),
                bottomBgAnimator);
        animatorSet.setDuration(animDuration);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                recordIcon.setScaleX(1);
                recordIcon.setScaleY(1);
                bottomBg.setTranslationX(0);
                if (state != RecordState.LOCK) {
                    leftHint.setVisibility(View.VISIBLE);
                }
                animating = false;
            }
        });
        animatorSet.start();
    }

    public void animateHide() {
        // A hide that arrives during a running animation hides the root at once instead of
        // starting a competing animation.
        if (animating) {
            rootView.setVisibility(View.GONE);
            return;
        }
        // A root that is already hidden is skipped, so repeated hides do nothing.
        if (rootView.getVisibility() == View.INVISIBLE || rootView.getVisibility() == View.GONE) return;
        animating = true;
        leftHint.setVisibility(View.GONE);
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator bottomBgAnimator = ObjectAnimator.ofFloat(bottomBg, "translationX",
                0, SystemUtils.getScreenWidth());
        bottomBgAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.playTogether(
                AppUtils.createFloatAnimator(recordIcon, "scaleX", animDuration, new float[]{1f, scaleFactor}),
                AppUtils.createFloatAnimator(recordIcon, "scaleY", animDuration, new float[]{1f, scaleFactor}),
                bottomBgAnimator);
        animatorSet.setDuration(animDuration);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The end state restores the hint, the scale and the translation, so the next
                // animateShow starts from the resting layout, with the root left GONE.
                leftHint.setVisibility(View.VISIBLE);
                rootView.setVisibility(View.GONE);
                recordIcon.setScaleX(1);
                recordIcon.setScaleY(1);
                bottomBg.setTranslationX(0);
                animating = false;
            }
        });

        animatorSet.start();
    }

    /**
     * 控制錄音面板的顯示或隱藏。
     */
    public void setRecording(boolean isRecording) {
        // The label resets to zero on every call, whether the overlay is being shown or hidden.
        timeText.setText(formatTime(0));
        if (isRecording) {
            if (rootView.getVisibility() != View.VISIBLE) {
                // The root is made visible before animating so that the animation can be seen, and
                // animateShow runs only when the root was not already visible.
                ViewMediaUtils.setViewsVisible(isRecording, new View[]{rootView});
                animateShow();
            }
        } else {
            if (rootView.getVisibility() != View.GONE) {
                animateHide();
            }
        }
    }

    /**
     * 重置錄音按鈕的狀態與位置，準備下一次互動。
     */
    public void reset() {
        // Returning to NORMAL lets onTouch react again after CANCEL or LOCK.
        resetTouchState();
        state = RecordState.NORMAL;
        lastUpdate = 0;
        timeText.setText(formatTime(0));
        resetLayout();
    }

    private void resetTouchState() {
        downX = 0;
        downY = 0;
        direction = DragDirection.UNKOWN;
    }

    /**
     * @param second 未使用
     * @param recordStartMillis 開始錄音的時間（毫秒）
     */
    public void updateTimer(int second, long recordStartMillis) {
        long nowMillis = System.currentTimeMillis();
        long delta = nowMillis - recordStartMillis;
        // Label updates only happen once more than 100 ms of elapsed time have passed since the
        // last one. For example, with recordStartMillis at T, now at T + 2350 and lastUpdate at
        // 2200, the gap is 150, so the label becomes formatTime(2).
        if (delta - lastUpdate > 100) {
            lastUpdate = delta;
            timeText.setText(formatTime((int) (delta / 1000)));
        }

    }

    /**
     * 將錄音秒數格式化為「分:秒」的字串。
     *
     * @param seconds 錄音秒數
     * @return 顯示於 UI 的時間字串
     */
    public String formatTime(int seconds) {
        // seconds / 60 is already integer division, so floor changes nothing. For example, 125
        // gives minute 2 and second 5, formatted as " 2:05" because %2d pads a one-digit minute
        // with a space.
        int minute = (int) Math.floor(seconds / 60);
        int second = seconds % 60;
        return String.format(Locale.getDefault(), "%2d:%02d", minute, second);
    }

    @Override
    public void onClick(View v) {
        // Both actions run only when a listener is set, and reset runs before the callback so the
        // listener sees NORMAL. A click on the icon counts only in LOCK and otherwise does
        // nothing.
        switch (v.getId()) {
            case R.id.tvRecordCancel:
                if (listener != null) {
                    reset();
                    listener.cancelRecord();
                }
                break;
            case R.id.ivRecordIcon:
                if (listener != null && state == RecordState.LOCK) {
                    reset();
                    listener.lockRecord();
                }
                break;
        }
    }
}
