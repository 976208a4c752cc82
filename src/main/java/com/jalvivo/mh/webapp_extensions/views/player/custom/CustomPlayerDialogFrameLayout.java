/*
 * Hosts one BaseDialog at a time inside an inflated container and slides it in and out.
 * replaceContent releases the previous dialog if one is attached or showing, then setContent
 * centers the new dialog's view in the half container and sizes the right strip. show() makes the
 * layout visible with the enter animation. hide() clears the showing flag and releases the dialog,
 * either at once or after the exit animation. An optional touch listener turns a finger lift into
 * an animated hide plus a DismissCallback notification.
 */
package com.jalvivo.mh.webapp_extensions.views.player.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivo.mh.webapp_extensions.R;
import com.jalvivo.mh.webapp_extensions.utils.SlideAnimationUtils;
import com.jalvivo.mh.webapp_extensions.utils.DensityUtils;
import com.jalvivo.mh.webapp_extensions.views.player.BaseDialog;

public class CustomPlayerDialogFrameLayout extends FrameLayout {
  /**
   * Picks the right strip width in updateRightWidth: 214dp when true, 120dp when false.
   */
  boolean wide;
  //controls
  private TextView titleView;
  private View titleLine;
  private LinearLayout halfContainer;
  private View halfLeft;
  private LinearLayout halfRight;

  private BaseDialog contentView;
  private View container;
  private DismissCallback callback;
  /**
   * Passed to both the enter and the exit slide animations.
   */
  private int animationDuration = 500;
  /**
   * True only between show() and the next hide() or setContent(); replaceContent checks it before
   * releasing the old dialog.
   */
  private boolean showing;
  private int dialogType = 0;
  public boolean flag;

  public CustomPlayerDialogFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // With a null parent the layout's root params are not applied, so addView gives the container
    // the FrameLayout defaults.
    container = LayoutInflater.from(context).inflate(R.layout.custom_view_base_player_dialog_container, null);
    addView(container);
    bindViews();
  }

  /**
   * A null dialog is ignored. Nothing is shown here: showing stays false, so callers must call
   * show() after replacing content.
   */
  private CustomPlayerDialogFrameLayout setContent(BaseDialog dialog) {
    if (dialog != null) {
      this.contentView = dialog;
      centerContent();
      setFlag(false);
      showHalfLayout();
      halfContainer.addView(contentView.getView());
      showing = false;
    }
    return this;
  }

  private void bindViews() {
    titleView = (TextView) container.findViewById(R.id.tv_player_dialog_title);
    titleLine = container.findViewById(R.id.view_player_dialog_title_line);
    halfContainer = (LinearLayout) container.findViewById(R.id.ll_player_dialog_half_container);
    halfLeft = container.findViewById(R.id.view_player_dialog_half_left);
    halfRight = (LinearLayout) container.findViewById(R.id.view_player_dialog_half_right);
  }

  private void updateRightWidth() {
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) halfRight.getLayoutParams();
    // dp values are converted to pixels because LayoutParams widths are in pixels.
    lp.width = (int) DensityUtils.dp2px(getContext(), wide ? 214 : 120);
    halfRight.setLayoutParams(lp);
  }

  public CustomPlayerDialogFrameLayout hideTitle() {
    titleView.setVisibility(View.GONE);
    titleLine.setVisibility(View.GONE);
    return this;
  }

  /**
   * Old content is released and removed while it is still attached. Once hide() has cleared it,
   * releasing it again is avoided.
   */
  public CustomPlayerDialogFrameLayout replaceContent(BaseDialog dialog) {
    if (dialog != null) {
      if (showing || halfContainer.getChildCount() > 0) {
        contentView.release();
        halfContainer.removeAllViewsInLayout();
      }
      setContent(dialog);
      dialogType = 0;
    }
    return this;
  }


  public void hide(boolean isAnimated) {
    showing = false;
    if (contentView != null) {
      setVisibility(View.GONE);
      if (isAnimated) {
        // Captured so the end callback can tell whether replaceContent swapped in a new dialog
        // during the animation; the dialog is released only if it is still the current one, so a
        // replacement is left alone.
        final BaseDialog hidden = contentView;
        TranslateAnimation createExitAnimation = createExitAnimation();
        createExitAnimation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {
          }

          @Override
          public void onAnimationEnd(Animation animation) {
            if (contentView == hidden) {
              contentView.release();
              halfContainer.removeAllViewsInLayout();
            }
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
        setAnimation(createExitAnimation);
      } else {
        // Without animation the dialog is released and its views are removed at once.
        contentView.release();
        halfContainer.removeAllViewsInLayout();
      }
      dialogType = 0;
    }
  }

  public interface DismissCallback {
    void onDismissed();
  }

  public CustomPlayerDialogFrameLayout centerContent() {
    halfContainer.setGravity(Gravity.CENTER);
    return this;
  }

  public CustomPlayerDialogFrameLayout enableTouchDismiss(boolean allow) {
    // A false argument leaves any earlier listener in place rather than removing it.
    if (allow) {
      setOnTouchListener(new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Only ACTION_UP dismisses. Returning true consumes every event, so the gesture is not
          // passed on.
          switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
              // Hides first, then notifies the callback if one is set.
              hideAnimated();
              if (callback != null)
                callback.onDismissed();
              break;
          }
          return true;
        }
      });
    }
    return this;
  }

  public CustomPlayerDialogFrameLayout showHalfLayout() {
    halfLeft.setVisibility(VISIBLE);
    updateRightWidth();
    return this;
  }

  public CustomPlayerDialogFrameLayout setFlag(boolean flag) {
    this.flag = flag;
    return this;
  }

  public void show() {
    showing = true;
    setVisibility(VISIBLE);
    applyEnterAnimation();
  }

  public void applyEnterAnimation() {
    setAnimation(SlideAnimationUtils.enterAnimation(animationDuration));
  }

  public TranslateAnimation createExitAnimation() {
    return SlideAnimationUtils.exitAnimation(animationDuration);
  }

  public void hideAnimated() {
    hide(true);
  }

  public BaseDialog getContentView() {
    return contentView;
  }


  public int getDialogType() {
    return dialogType;
  }

  public void setCallback(DismissCallback callback) {
    this.callback = callback;
  }
}
