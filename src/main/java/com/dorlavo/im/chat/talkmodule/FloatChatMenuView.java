/*
 * A floating circular menu view, inflated from one layout, that changes its visual mode by hiding
 * and showing groups of child views. showTalkingMode and showMuteMode each cancel every running
 * animation before the switch. They then start that mode's own animation: an endless pulsing
 * circle for talking and a one-off pop-in for mute. animateDismiss shrinks and fades the whole
 * view, hides it, resets its scale and alpha, and reports its start and end through
 * DisappearingListener. currentMode records the last mode set and is read by the controller to
 * choose which actions to offer.
 */
package com.dorlavo.im.chat.talkmodule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.widget.CountDownView;

public class FloatChatMenuView extends FrameLayout {

    /**
     * Only TALKING and MUTE are set by the show methods; any other mode besides the initial
     * COUNT_DOWN comes only through setCurrentMode.
     */
    public enum TalkMode {
        MUTE,
        COUNT_DOWN,
        LOADING,
        LISTENING,
        TALKING,
        CLOSE_AUDIO
    }

    private final Context context;
    private FrameLayout rootLayout;
    private RelativeLayout talkPlayRoot;
    private FrameLayout voiceSizeRoot;
    private ImageView voiceSizeInner;
    private ImageView voiceSizeOuter;
    private ImageView talkCloseButton;
    private ImageView talkLoading;

    private RelativeLayout talkModeRoot;
    private ImageView talkingIcon;
    private FrameLayout talkingCircle;
    private CountDownView countDownView;
    private ImageView talkingOuterCircle;
    private ImageView talkingMiddleCircle;
    private ImageView talkingInnerCircle;

    /**
     * Each animator field holds the running animation for one effect so that its cancel method can
     * stop it; each cancel method sets its field to null afterwards.
     */
    private AnimatorSet outerAnimator;
    private AnimatorSet loadingAnimator;
    private ObjectAnimator sizeAnimator;
    private DisappearingListener disappearingListener;
    private AnimatorSet circleAnimatorSet;

    /**
     * Stays COUNT_DOWN until a show method or setCurrentMode changes it.
     */
    private TalkMode currentMode = TalkMode.COUNT_DOWN;

    private boolean enabled = true;

    public FloatChatMenuView(Context context) {
        this(context, null);
    }

    public FloatChatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the parent attaches the layout's children to this
        // FrameLayout, so the lookups below search this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_float_chat_view, this);
        rootLayout = view.findViewById(R.id.root);
        talkPlayRoot = view.findViewById(R.id.rlTalkPlayRoot);
        voiceSizeRoot = view.findViewById(R.id.flVoiceSizeRoot);
        voiceSizeInner = view.findViewById(R.id.ivVoiceSizeInner);
        voiceSizeOuter = view.findViewById(R.id.ivVoiceSizeOut);
        talkCloseButton = view.findViewById(R.id.ivTalkClose);
        talkLoading = view.findViewById(R.id.ivTalkLoading);

        talkModeRoot = view.findViewById(R.id.rlTalkModeRoot);
        talkingIcon = view.findViewById(R.id.ivTalking);
        countDownView = view.findViewById(R.id.countDown);
        talkingCircle = view.findViewById(R.id.flTalkingCircle);
        talkingOuterCircle = view.findViewById(R.id.ivTalkingOutCircle);
        talkingMiddleCircle = view.findViewById(R.id.ivTalkingMiddleCircle);
        talkingInnerCircle = view.findViewById(R.id.ivTalkingInnerCircle);
    }

    /**
     * Pop-in for one view: both axes go 0 to 1.2 to 1 over 500 ms, overshooting by 20 percent
     * before settling.
     */
    private AnimatorSet createScaleAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.0f, 1.2f, 1.0f);
        scaleXAnimator.setDuration(500);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.0f, 1.2f, 1.0f);
        scaleYAnimator.setDuration(500);

        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        return animatorSet;
    }

    /**
     * Acts only on a running animator. Listeners are removed first so end(), which jumps the
     * properties to their final values, fires no callbacks. The field is then cleared so a later
     * call does nothing.
     */
    public void cancelSizeAnimator() {
        if (sizeAnimator != null && sizeAnimator.isRunning()) {
            sizeAnimator.removeAllListeners();
            sizeAnimator.end();
            sizeAnimator.cancel();
            sizeAnimator = null;
        }
    }

    /**
     * Same stop sequence as cancelSizeAnimator, for the loading animation.
     */
    public void cancelLoadingAnimator() {
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.removeAllListeners();
            loadingAnimator.end();
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
    }

    /**
     * Same stop sequence as cancelSizeAnimator, for the outer animation.
     */
    public void cancelOuterAnimator() {
        if (outerAnimator != null && outerAnimator.isRunning()) {
            outerAnimator.removeAllListeners();
            outerAnimator.end();
            outerAnimator.cancel();
            outerAnimator = null;
        }
    }

    public void animateDismiss() {
        // Scale and alpha run together from 1 to 0 over 450 ms, so the view shrinks toward its
        // pivot while it fades.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, View.SCALE_X, 1.0f, 0.0f);
        scaleXAnimator.setDuration(450);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.0f, 0.0f);
        scaleYAnimator.setDuration(450);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(450);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (disappearingListener != null) {
                    disappearingListener.onHideStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hide, then restore the view's properties for the next time it is shown
                setVisibility(GONE);
                setAlpha(1.0f);
                setScaleX(1.0f);
                setScaleY(1.0f);
                if (disappearingListener != null) {
                    disappearingListener.onHideEnd();
                }
            }

            // A cancelled dismiss also reports onHideEnd, so a listener that set a hiding flag on
            // start gets it cleared.
            @Override
            public void onAnimationCancel(Animator animation) {
                if (disappearingListener != null) {
                    disappearingListener.onHideEnd();
                }
            }
        });
        animatorSet.start();
    }

    public TalkMode getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(TalkMode currentMode) {
        this.currentMode = currentMode;
    }

    /**
     * All four animators are stopped before anything else so no callback from an earlier mode runs
     * after the switch. The background and icon change at once.
     */
    public void showMuteMode() {
        cancelLoadingAnimator();
        cancelOuterAnimator();
        cancelSizeAnimator();
        cancelCircleAnimator();
        currentMode = TalkMode.MUTE;
        rootLayout.setBackgroundResource(R.drawable.ml_talk_mode_bg);
        talkingIcon.setBackgroundResource(R.drawable.ml_mute_mode_icon);
        // The visibility changes run in the pop-in's start callback, so they take effect as the
        // animation begins; the talking circle gets GONE because mute mode has no pulse.
        AnimatorSet scaleAnimator = createScaleAnimator(talkModeRoot);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                talkLoading.setVisibility(GONE);
                voiceSizeRoot.setVisibility(GONE);
                countDownView.setVisibility(GONE);
                talkPlayRoot.setVisibility(GONE);
                talkCloseButton.setVisibility(GONE);

                talkModeRoot.setVisibility(VISIBLE);
                talkingCircle.setVisibility(GONE);
            }
        });
        scaleAnimator.start();
    }

    public void showTalkingMode() {
        // Cancels the same four animators as showMuteMode, so switching from any mode leaves none
        // of them running.
        cancelSizeAnimator();
        cancelLoadingAnimator();
        cancelOuterAnimator();
        cancelCircleAnimator();
        currentMode = TalkMode.TALKING;
        talkModeRoot.setVisibility(VISIBLE);
        rootLayout.setBackgroundResource(R.drawable.ml_talk_mode_bg);
        countDownView.setVisibility(GONE);
        talkLoading.setVisibility(GONE);
        talkPlayRoot.setVisibility(GONE);
        talkCloseButton.setVisibility(GONE);
        // The circle and rings are INVISIBLE rather than GONE so they keep their layout space; the
        // pulse's start callback makes them visible.
        talkingCircle.setVisibility(INVISIBLE);
        talkingInnerCircle.setVisibility(INVISIBLE);
        talkingMiddleCircle.setVisibility(INVISIBLE);
        talkingOuterCircle.setVisibility(INVISIBLE);
        talkingIcon.setBackgroundResource(R.drawable.ml_talk_mode_icon);
        // A new pulse is built on each call and kept in circleAnimatorSet for
        // cancelCircleAnimator. It repeats forever, so it has to be cancelled before the mode
        // changes or the view is dismissed.
        circleAnimatorSet = getCircleAnimatorSet();
        circleAnimatorSet.start();
    }

    /**
     * Same stop sequence as cancelSizeAnimator. Because the pulse never ends on its own, isRunning
     * stays true until this is called.
     */
    public void cancelCircleAnimator() {
        if (circleAnimatorSet != null && circleAnimatorSet.isRunning()) {
            circleAnimatorSet.removeAllListeners();
            circleAnimatorSet.end();
            circleAnimatorSet.cancel();
            circleAnimatorSet = null;
        }
    }

    private AnimatorSet getCircleAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Each axis scales 0 to 1 in 1400 ms and then reverses, so one full pulse takes 2800 ms;
        // the set's linear interpolator is applied to both children.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(talkingCircle, View.SCALE_X, 0f, 1f);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleXAnimator.setDuration(1400);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(talkingCircle, View.SCALE_Y, 0f, 1f);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setDuration(1400);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                talkingCircle.setVisibility(VISIBLE);
                talkingInnerCircle.setVisibility(VISIBLE);
                talkingMiddleCircle.setVisibility(VISIBLE);
                talkingOuterCircle.setVisibility(VISIBLE);
            }
        });
        return animatorSet;
    }

    /**
     * Only the start callback does anything: it makes voiceSizeInner visible, guarded against a
     * null view.
     */
    Animator.AnimatorListener voiceInnerListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (voiceSizeInner != null) voiceSizeInner.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Same as voiceInnerListener, but for voiceSizeOuter.
     */
    Animator.AnimatorListener voiceOuterListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (voiceSizeOuter != null) voiceSizeOuter.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public void setFloatViewDisappearingListener(DisappearingListener listener) {
        disappearingListener = listener;
    }

    /**
     * Callbacks around animateDismiss: onHideStart when the shrink begins, onHideEnd when it ends
     * or is cancelled.
     */
    public interface DisappearingListener {
        void onHideStart();

        void onHideEnd();
    }
}
