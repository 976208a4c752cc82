/*
 * Draws the floating voice-call badge and switches it between visual states. Each public state
 * method routes to applyStatus, applyMuteState or applyLoadingState. Each of those calls reset
 * first, which stops running animators and the wave and sets the status to UNKNOWN, and then
 * records its own status; getCurrentAudioStatus therefore reports the last state applied. The
 * talking, listening, countdown and close states all look the same here: narrow background, a
 * running wave with its icon, and the other children hidden. Mute only swaps the background, while
 * loading shows a spinning icon.
 */
package com.dorlavo.im.chat.globalaudio.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.state.AudioStates;
import com.dorlavo.im.widget.WaveView;

public class NewAudioFloatView extends FrameLayout {

  private Context context;

  private FrameLayout rootLayout;
  private ImageView loadingIcon;
  private RelativeLayout talkModeRoot;
  private ImageView closeIcon;
  private CountDownView countDownView;

  private FrameLayout talkingCircle;
  private ImageView innerCircle;
  private ImageView middleCircle;
  private ImageView outerCircle;
  private ImageView talkingIcon;

  private WaveView waveView;
  private ImageView waveIcon;

  private AnimatorSet waveAnimatorSet;
  private AnimatorSet pulseAnimatorSet;
  private AnimatorSet circleAnimatorSet;
  private ObjectAnimator loadingAnimator;

  /**
   * Holds the last state applied. reset returns it to UNKNOWN, and each apply method then sets it
   * again.
   */
  private AudioStates.AudioStatus audioStatus = AudioStates.AudioStatus.UNKNOWN;
  private boolean enabled = true;

  public NewAudioFloatView(Context context) {
    this(context, null);
  }

  public NewAudioFloatView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NewAudioFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews();
  }

  /** 开始说话 */
  public void startTalking() {
    applyStatus(AudioStates.AudioStatus.TALKING);
  }

  public void mute() {
    applyMuteState();
  }

  /** 加载状态 */
  public void showLoading() {
    applyLoadingState();
  }

  /** 开始收听 */
  public void startListening() {
    applyStatus(AudioStates.AudioStatus.LISTENING);
  }

  /** 开启倒计时 */
  public void startCountDown() {
    applyStatus(AudioStates.AudioStatus.COUNT_DOWN);
  }

  /** 关闭语音 */
  public void closeAudio() {
    applyStatus(AudioStates.AudioStatus.CLOSE_AUDIO);
  }

  public void pauseAnimation() {
    this.pauseWaveAnimation();
  }

  public AudioStates.AudioStatus getCurrentAudioStatus() {
    return audioStatus;
  }

  /**
   * Returns without changing the status when waveView is missing. reset has to run before the
   * assignment, because reset overwrites the status with UNKNOWN.
   */
  private void applyStatus(AudioStates.AudioStatus status) {
    if (waveView == null) {
      return;
    }
    reset();
    this.audioStatus = status;
    this.rootLayout.setBackgroundResource(R.drawable.icon_call_voice_narrow);
    this.loadingIcon.setVisibility(View.GONE);
    this.talkModeRoot.setVisibility(View.GONE);
    this.closeIcon.setVisibility(View.GONE);
    this.countDownView.setVisibility(View.GONE);
    this.talkingCircle.setVisibility(View.GONE);

    // reset has just stopped the wave and hidden its icon, so both are turned back on here.
    waveView.start();
    waveIcon.setVisibility(View.VISIBLE);
  }

  private void initViews() {
    View root = LayoutInflater.from(this.context).inflate(R.layout.layout_float_chat_view, this);
    rootLayout = root.findViewById(R.id.root);
    waveView = root.findViewById(R.id.ivAnimView);
    waveIcon = root.findViewById(R.id.ivWaveIcon);
    closeIcon = root.findViewById(R.id.ivTalkClose);
    loadingIcon = root.findViewById(R.id.ivTalkLoading);
    talkModeRoot = root.findViewById(R.id.rlTalkModeRoot);
    talkingIcon = root.findViewById(R.id.ivTalking);
    countDownView = root.findViewById(R.id.countDown);
    talkingCircle = root.findViewById(R.id.flTalkingCircle);
    outerCircle = root.findViewById(R.id.ivTalkingOutCircle);
    middleCircle = root.findViewById(R.id.ivTalkingMiddleCircle);
    innerCircle = root.findViewById(R.id.ivTalkingInnerCircle);
    initWave();
  }

  /**
   * Configured once, at inflation. After that, the wave runs only between start in applyStatus and
   * stop in reset.
   */
  private void initWave() {
    waveView.setDuration(5000);
    waveView.setStyle(Paint.Style.FILL);
    waveView.setMaxRadiusRate(1.3f);
    waveView.setColor(context.getResources().getColor(R.color.color_88ffcf5c));
    waveView.setInterpolator(new LinearOutSlowInInterpolator());
  }

  /**
   * Builds a new, unstarted set on each call. Both axes scale talkingCircle from 0 to 1 over 1400
   * ms and then back, repeating forever, so one grow-and-shrink cycle takes 2800 ms. The start
   * listener makes the container and its three rings visible, because applyStatus leaves the
   * container gone.
   */
  private AnimatorSet getCircleAnimatorSet() {
    AnimatorSet circleAnimator = new AnimatorSet();
    ObjectAnimator circleScaleX =
        ObjectAnimator.ofFloat(talkingCircle, View.SCALE_X, 0, 1.0f)
            .setDuration(1400);
    circleScaleX.setRepeatCount(ObjectAnimator.INFINITE);
    circleScaleX.setRepeatMode(ObjectAnimator.REVERSE);
    ObjectAnimator circleScaleY =
        ObjectAnimator.ofFloat(talkingCircle, View.SCALE_Y, 0, 1.0f)
            .setDuration(1400);
    circleScaleY.setRepeatCount(ObjectAnimator.INFINITE);
    circleScaleY.setRepeatMode(ObjectAnimator.REVERSE);
    circleAnimator.playTogether(circleScaleX, circleScaleY);
    circleAnimator.setInterpolator(new LinearInterpolator());
    circleAnimator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animation) {
            talkingCircle.setVisibility(View.VISIBLE);
            innerCircle.setVisibility(View.VISIBLE);
            middleCircle.setVisibility(View.VISIBLE);
            outerCircle.setVisibility(View.VISIBLE);
          }
        });
    return circleAnimator;
  }

  /** 闭麦状态 */
  private void applyMuteState() {
    reset();
    audioStatus = AudioStates.AudioStatus.MUTE;
    rootLayout.setBackgroundResource(R.drawable.icon_call_voice_mute);
  }

  private void applyLoadingState() {
    if (loadingIcon == null) {
      return;
    }
    reset();
    audioStatus = AudioStates.AudioStatus.LOADING;
    loadingIcon.setVisibility(View.VISIBLE);
    // INVISIBLE keeps the icon's space in the layout, and isCloseIconHidden returns true while
    // loading.
    closeIcon.setVisibility(View.INVISIBLE);
    countDownView.setVisibility(View.GONE);
    talkModeRoot.setVisibility(View.GONE);
    talkingCircle.setVisibility(View.GONE);
    rootLayout.setBackgroundResource(R.drawable.icon_call_voice_narrow);
    // A new animator is built on each call and runs linearly, one turn per 1500 ms, until reset
    // stops it. Since 0 and 360 degrees are the same angle, ending at 359 keeps each turn from
    // showing that angle twice.
    loadingAnimator =
        ObjectAnimator.ofFloat(loadingIcon, "rotation", 0.0F, 359.0F).setDuration(1500);
    loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    loadingAnimator.setInterpolator(new LinearInterpolator());
    loadingAnimator.start();
  }

  /**
   * Calls waveView.stop without a null check, so it depends on initViews having found the wave
   * view.
   */
  public void reset() {
    stopWaveAnimatorSet();
    stopCircleAnimatorSet();
    stopLoadingAnimator();
    stopPulseAnimatorSet();
    waveView.stop();
    audioStatus = AudioStates.AudioStatus.UNKNOWN;
    this.waveIcon.setVisibility(View.GONE);
  }

  /**
   * Animator has no pause before API 19, so older devices cancel the set instead. The field is
   * left set in both cases.
   */
  private void pauseWaveAnimation() {
    if (waveAnimatorSet != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        waveAnimatorSet.pause();
      } else {
        waveAnimatorSet.cancel();
      }
    }
  }

  public boolean isCloseIconHidden() {
    return closeIcon.getVisibility() != View.VISIBLE;
  }

  /**
   * Each stop helper acts only on an animator that is running; one that is not keeps its field.
   * Listeners are removed first, so end and cancel fire no callbacks. end moves the properties to
   * their final values, and nulling the field makes the next state build a fresh animator.
   */
  private void stopWaveAnimatorSet() {
    if (waveAnimatorSet != null && waveAnimatorSet.isRunning()) {
      waveAnimatorSet.removeAllListeners();
      waveAnimatorSet.end();
      waveAnimatorSet.cancel();
      waveAnimatorSet = null;
    }
  }

  private void stopPulseAnimatorSet() {
    if (pulseAnimatorSet != null && pulseAnimatorSet.isRunning()) {
      pulseAnimatorSet.removeAllListeners();
      pulseAnimatorSet.end();
      pulseAnimatorSet.cancel();
      pulseAnimatorSet = null;
    }
  }

  private void stopCircleAnimatorSet() {
    if (circleAnimatorSet != null && circleAnimatorSet.isRunning()) {
      circleAnimatorSet.removeAllListeners();
      circleAnimatorSet.end();
      circleAnimatorSet.cancel();
      circleAnimatorSet = null;
    }
  }

  private void stopLoadingAnimator() {
    if (loadingAnimator != null && loadingAnimator.isRunning()) {
      loadingAnimator.removeAllListeners();
      loadingAnimator.end();
      // Because end ran first, loadingIcon is left at its final rotation of 359 degrees.
      loadingAnimator.cancel();
      loadingAnimator = null;
    }
  }
}
