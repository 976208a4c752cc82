/*
 * Frame layout that inflates its layout resource into itself and keeps references to its
 * backgrounds, voice-level lines, close, loading and talking images, the countdown and the
 * three-ring circle. It records an audio status, starting at UNKNOWN, that callers read through
 * getCurrentAudioStatus. Two listeners reveal the voice-level lines as their animators start, and
 * getCircleAnimatorSet builds an unstarted looping pulse for the circle group.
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
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.state.AudioStates;

public class AudioFloatView extends FrameLayout {
    // 通话背景
    private FrameLayout root;
    // "按住通话"背景
    private RelativeLayout talkPlayRoot;
    // 声音波动背景
    private FrameLayout voiceSizeRoot;
    // 声音波动线条-内下
    private ImageView voiceSizeInner;
    // 声音波动线条-外上
    private ImageView voiceSizeOuter;
    // "点击关闭"背景
    private ImageView talkClose;
    // "加载"
    private ImageView talkLoading;
    // 通话级别按钮默认背景
    private RelativeLayout talkModeRoot;
    // "对讲中"
    private ImageView talking;
    // "倒计时"
    private CountDownView countDown;
    // 椭圆风格对讲按钮动画
    private FrameLayout talkingCircle;
    // 椭圆风格对讲按钮-外圆
    private ImageView talkingOuterCircle;
    // 椭圆风格对讲按钮-中圆
    private ImageView talkingMiddleCircle;
    // 椭圆风格对讲按钮-内圆
    private ImageView talkingInnerCircle;

    private AudioStates.AudioStatus currentStatus = AudioStates.AudioStatus.UNKNOWN;
    private boolean shown = true;

    public AudioFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Set in the three-argument constructor before initViews runs, because initViews builds its
     * inflater from it.
     */
    private Context context;

    public AudioFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public AudioStates.AudioStatus getCurrentAudioStatus() {
        return currentStatus;
    }

    private void initViews() {
        // With a non-null root, this inflate overload attaches the layout to this view and returns
        // this view, so the lookups below search the inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.activity_float_chat_view, this);
        root = v.findViewById(R.id.root);
        talkPlayRoot = v.findViewById(R.id.rlTalkPlayRoot);
        voiceSizeRoot = v.findViewById(R.id.flVoiceSizeRoot);
        voiceSizeInner = v.findViewById(R.id.ivVoiceSizeInner);
        voiceSizeOuter = v.findViewById(R.id.ivVoiceSizeOut);
        talkClose = v.findViewById(R.id.ivTalkClose);
        talkLoading = v.findViewById(R.id.ivTalkLoading);
        talkModeRoot = v.findViewById(R.id.rlTalkModeRoot);
        talking = v.findViewById(R.id.ivTalking);
        countDown = v.findViewById(R.id.countDown);
        talkingCircle = v.findViewById(R.id.flTalkingCircle);
        talkingOuterCircle = v.findViewById(R.id.ivTalkingOutCircle);
        talkingMiddleCircle = v.findViewById(R.id.ivTalkingMiddleCircle);
        talkingInnerCircle = v.findViewById(R.id.ivTalkingInnerCircle);
    }

    /**
     * Shows the inner line at the moment its animator begins rather than when the animator is set
     * up; the null check covers a layout lacking that id.
     */
    Animator.AnimatorListener innerShowListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (voiceSizeInner != null)
                voiceSizeInner.setVisibility(View.VISIBLE);
        }
    };
    Animator.AnimatorListener outerShowListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (voiceSizeOuter != null)
                voiceSizeOuter.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Returns the set unstarted. Both axes scale the circle group from 0 to 1 over 1400 ms and
     * then back, so one grow-and-shrink cycle takes 2800 ms at a linear rate.
     */
    private AnimatorSet getCircleAnimatorSet() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(talkingCircle, SCALE_X, 0, 1f);
        // With infinite repeats the set never ends by itself; whoever starts it has to end or
        // cancel it.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setDuration(1400);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(talkingCircle, SCALE_Y, 0, 1f);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setDuration(1400);

        set.playTogether(scaleX, scaleY);
        set.setInterpolator(new LinearInterpolator());
        // The group and all three rings are made visible as the pulse begins, so they can stay
        // hidden until then.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                talkingCircle.setVisibility(VISIBLE);
                talkingInnerCircle.setVisibility(VISIBLE);
                talkingMiddleCircle.setVisibility(VISIBLE);
                talkingOuterCircle.setVisibility(VISIBLE);
            }
        });
        return set;
    }
}
