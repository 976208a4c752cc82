/*
 * Drives a drag of a floating copy of one applet as a single shared instance that keeps its drag
 * state in fields between calls. A host sets the callback, moving view, selected applet and target
 * rect, calls layoutMoveView to place the copy over the pressed item, calls showMoveView, turns on
 * move mode, and then passes touch events to handleTouch. Each move event centres the copy on the
 * finger by setting its margins and sorts the position into a drop zone, reporting zone changes.
 * Up or cancel calls release, which reports onDrop, animates the copy back, into the target or out
 * of view, then hides it and clears the state.
 */
package com.dorlavo.im.setting.myself;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lanvevo.f.n.applet.AppletInfo;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppCacheHelper;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.widget.AppletsCateItem;

public class AppletDragHelper {

    /**
     * Built eagerly, and the constructor reads a dimension through the application context, so
     * that context must exist before first use.
     */
    private static AppletDragHelper INSTANCE = new AppletDragHelper();
    /**
     * Last zone computed from a move event. resetState puts it back to NORMAL.
     */
    private DropTarget dropTarget = DropTarget.NORMAL;
    private final int animDuration = 300;//300ms
    /**
     * Scale the copy grows from in showMoveView and shrinks to at the end of a non-remove release.
     */
    private final float scaleRatio = 0.71428573F;
    private final int tabHeight;
    /**
     * topOffset and leftOffset turn raw screen coordinates into margins in the moving view's
     * layout; layoutMoveView sets both.
     */
    private int topOffset;
    private int leftOffset;
    /**
     * Zero means no move has been seen since the last reset, so the next move only records the
     * position.
     */
    private int lastMoveX;
    private int lastMoveY;
    /**
     * Screen top of the remove area: once the copy's lower edge reaches it, the zone is REMOVE.
     */
    private int removeThreshold;
    private boolean moveMode;
    /**
     * Set while a show or release animation runs, so another show does not start and a release
     * during it ends the drag at once.
     */
    private boolean animating;
    private View moveView;
    /**
     * Screen rect of the pressed item, used as the return point when a drag is released outside
     * the add zone.
     */
    private Rect anchorRect = new Rect();
    private Rect moveViewRect = new Rect();
    /**
     * Screen rect of the add zone; its top splits ADDMYSELF from NORMAL.
     */
    private Rect targetRect = new Rect();
    private AppletInfo selectedApplet;
    private DragCallback callback;

    public enum DropTarget {NORMAL, ADDMYSELF, REMOVE}

    private AppletDragHelper() {
        tabHeight = ShanliaoApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.main_tab_height);
    }

    public static AppletDragHelper getInstance() {
        return INSTANCE;
    }

    public void setCallback(DragCallback callback) {
        this.callback = callback;
    }

    public void setMoveView(View moveView) {
        this.moveView = moveView;
    }

    /**
     * Calls the callback without a null check, so setCallback must run before passing true.
     */
    public void setMoveMode(boolean moveMode) {
        this.moveMode = moveMode;
        if (moveMode) {
            callback.onMoveModeEntered();
        }
    }

    public void setSelectedApplet(AppletInfo selectedApplet) {
        this.selectedApplet = selectedApplet;
    }

    /**
     * Must run before move events, since resolveDropTarget reads targetRect.top.
     */
    public void updateTargetRect(View targetView) {
        targetView.getGlobalVisibleRect(targetRect);
    }

    /**
     * Uses raw screen coordinates and ignores every event unless move mode is on and a moving view
     * is set.
     */
    public void handleTouch(View targetView, MotionEvent event, AppletsCateItem.Category category) {
        if (moveMode && moveView != null) {
            int moveX = (int) event.getRawX();
            int moveY = (int) event.getRawY();

            Logger.logWithTag("lastMoveX = " + lastMoveX + ", lastMoveY = " + lastMoveY + ", x = " + moveX + ", y = " + moveY + ", Action = " + event.getAction());

            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                release(targetView, category);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                DropTarget nowDropTarget = resolveDropTarget(moveX, moveY);
                // The callback hears only real zone changes, not every move.
                if (nowDropTarget != dropTarget) {
                    notifyTargetChanged(nowDropTarget);
                }
                dropTarget = nowDropTarget;
                trackMove(moveX, moveY);
            }
        } else {
            Logger.logWithTag("isMoveMode = " + moveMode + ", moveView = " + moveView + ", Action = " + event.getAction());
        }
    }

    private void trackMove(int moveX, int moveY) {
        // The first move after a reset only stores the position, so the copy does not jump before
        // a second point exists.
        if (lastMoveX == 0) {
            lastMoveX = moveX;
            lastMoveY = moveY;
        } else {
            placeMoveView(moveX, moveY);
            lastMoveX = moveX;
            lastMoveY = moveY;
        }
    }

    /**
     * With a navigation top of 200 and tabHeight 50, topOffset is 150; an anchor top of 400 then
     * gives a topMargin of 250, laying the copy exactly over the pressed item.
     */
    public void layoutMoveView(View targetView, View navigationView, View removeView) {
        if (moveView == null) {
            return;
        }

        Rect removeRect = new Rect();
        removeView.getGlobalVisibleRect(removeRect);
        removeThreshold = removeRect.top;

        Rect navigationRect = new Rect();
        navigationView.getGlobalVisibleRect(navigationRect);
        topOffset = navigationRect.top - tabHeight;
        leftOffset = navigationRect.left;

        moveView.getGlobalVisibleRect(moveViewRect);
        targetView.getGlobalVisibleRect(anchorRect);
        int topMargin = anchorRect.top - topOffset;
        int leftMargin = anchorRect.left - leftOffset;

        ViewGroup.MarginLayoutParams moveViewLayoutParams = (ViewGroup.MarginLayoutParams) moveView.getLayoutParams();

        moveViewLayoutParams.topMargin = topMargin;
        moveViewLayoutParams.leftMargin = leftMargin;
        moveView.setLayoutParams(moveViewLayoutParams);
    }

    /**
     * Margins come from toLayoutX and toLayoutY, so the copy stays centred on the finger.
     */
    private void placeMoveView(int moveX, int moveY) {
        ViewGroup.MarginLayoutParams moveViewLayoutParams = (ViewGroup.MarginLayoutParams) moveView.getLayoutParams();
        int topMargin = toLayoutY(moveY);
        int leftMargin = toLayoutX(moveX);
        moveViewLayoutParams.topMargin = topMargin;
        moveViewLayoutParams.leftMargin = leftMargin;
        moveView.setLayoutParams(moveViewLayoutParams);
    }

    /**
     * moveY is the copy's centre, so adding half its height gives its lower edge. With moveY 900
     * and height 100 the edge is 950. If removeThreshold is 1000 and targetRect.top is 800, the
     * result is ADDMYSELF. The REMOVE check comes first, so it wins when both apply.
     */
    private DropTarget resolveDropTarget(int moveX, int moveY) {
        int bottom = moveY + moveView.getHeight() / 2;

        if (bottom >= removeThreshold) {
            return DropTarget.REMOVE;
        } else if (bottom >= targetRect.top) {
            return DropTarget.ADDMYSELF;
        } else {
            return DropTarget.NORMAL;
        }
    }

    /**
     * With x 300, width 100 and leftOffset 20 this returns 230, the left margin that centres the
     * copy on x.
     */
    private int toLayoutX(int x) {
        return x - moveView.getWidth() / 2 - leftOffset;
    }

    private int toLayoutY(int y) {
        return y - moveView.getHeight() / 2 - topOffset;
    }

    /**
     * Reports the drop and resets at once, with no animation.
     */
    private void finishDrag(View targetView, AppletsCateItem.Category category) {
        if (callback != null) {
            callback.onDrop(targetView, dropTarget, selectedApplet, category);
        }
        resetMoveView();
    }

    private void dispatchDrop(View targetView, AppletsCateItem.Category category) {
        if (callback != null) {
            callback.onDrop(targetView, dropTarget, selectedApplet, category);
        }
    }

    /**
     * Restores full scale and alpha before hiding, so the next showMoveView starts from a clean
     * view.
     */
    private void resetMoveView() {
        if (moveView != null) {
            moveView.setScaleX(1);
            moveView.setScaleY(1);
            moveView.setAlpha(1);
            moveView.setVisibility(View.INVISIBLE);
        }
        resetState();
    }

    private void notifyTargetChanged(DropTarget target) {
        if (callback != null) {
            callback.onTargetChanged(target, selectedApplet);
        }
    }

    /**
     * The view is shown even when an animation is already running; only the scale-up is skipped.
     */
    public void showMoveView() {
        if (moveView != null) {
            moveView.setVisibility(View.VISIBLE);
            if (!animating) {
                animating = true;
                AnimatorSet animatorSet = new AnimatorSet();

                Animator animatorX = AppUtils.createFloatAnimator(moveView, "scaleX", animDuration, scaleRatio, 1F);
                Animator animatorY = AppUtils.createFloatAnimator(moveView, "scaleY", animDuration, scaleRatio, 1F);

                animatorSet.playTogether(animatorX, animatorY);
                animatorSet.setDuration(animDuration);
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                    }
                });
                animatorSet.start();
            }
        }
    }

    /**
     * With no moving view or with an animation running, the drop is reported and state cleared at
     * once. REMOVE fades the copy out; every other zone slides it and then shrinks it.
     */
    public void release(View targetView, AppletsCateItem.Category category) {
        if (moveView == null) {
            finishDrag(targetView, category);
        } else if (animating) {
            finishDrag(targetView, category);
        } else {
            animating = true;

            // A remove reports its drop inside animateRemove.
            if (dropTarget == DropTarget.REMOVE) {
                animateRemove(targetView, category);
            } else {
                AnimatorSet animatorSet = new AnimatorSet();

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) moveView.getLayoutParams();
                int startX = params.leftMargin;
                int endX;
                int startY = params.topMargin;
                int endY;

                // NORMAL, or an applet that is already collected, goes back to the centre of the
                // pressed item; otherwise it goes to the add zone.
                if ((dropTarget == DropTarget.NORMAL) || AppCacheHelper.isCollectedApp(selectedApplet)) {
                    endX = toLayoutX(anchorRect.left + anchorRect.width() / 2);
                    endY = toLayoutY(anchorRect.top + anchorRect.height() / 2);
                } else {
                    // Adding half the width here cancels the half-width that toLayoutX subtracts,
                    // so the copy's left and top edges line up with the add zone's left and top.
                    endX = toLayoutX(targetRect.left + moveView.getWidth() / 2);
                    endY = toLayoutY(targetRect.top + moveView.getHeight() / 2);
                }

                // Reported before the animation starts, while dropTarget still holds the final
                // zone; resetMoveView at the end clears it.
                dispatchDrop(targetView, category);

                // Only the margin field changes here. The Y updater runs in the same set and calls
                // setLayoutParams, which applies both margins.
                ValueAnimator animatorXMargin = AppUtils.createIntAnimator(animation -> {
                    if (moveView != null) {
                        int xMargin = (int) animation.getAnimatedValue();
                        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) moveView.getLayoutParams();
                        params1.leftMargin = xMargin;
                    }
                }, animDuration, startX, endX);

                ValueAnimator animatorYMargin = AppUtils.createIntAnimator(animation -> {
                    if (moveView != null) {
                        int yMargin = (int) animation.getAnimatedValue();
                        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) moveView.getLayoutParams();
                        params1.topMargin = yMargin;
                        moveView.setLayoutParams(params1);
                    }
                }, animDuration, startY, endY);

                AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(animatorXMargin, animatorYMargin);
                animatorSet2.setDuration(animDuration);
                animatorSet2.setInterpolator(new AccelerateDecelerateInterpolator());

                Animator animatorX = AppUtils.createFloatAnimator(moveView, "scaleX", animDuration, 1F, scaleRatio);
                Animator animatorY = AppUtils.createFloatAnimator(moveView, "scaleY", animDuration, 1F, scaleRatio);
                AnimatorSet animatorSet3 = new AnimatorSet();
                animatorSet3.playTogether(animatorX, animatorY);
                animatorSet3.setDuration(animDuration);
                animatorSet3.setInterpolator(new AccelerateDecelerateInterpolator());

                // Slides to the end point first, then shrinks; the end listener clears animating
                // and hides the copy.
                animatorSet.playSequentially(animatorSet2, animatorSet3);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        resetMoveView();
                    }
                });
                animatorSet.start();
            }
        }
    }

    /**
     * The value runs from 0 to 500 over 500 ms and fraction is 1 minus value/500, so at 250 both
     * alpha and scale are 0.5, reaching 0 at the end before the view is reset.
     */
    private void animateRemove(View targetView, AppletsCateItem.Category category) {
        dispatchDrop(targetView, category);

        com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofFloat(new float[]{0F, 500F});
        animator.setDuration(500);
        animator.start();
        animator.addUpdateListener(animation -> {
            float fraction = 1 - (Float) animation.getAnimatedValue() / 500;
            if (moveView != null) {
                moveView.setAlpha(fraction);
                moveView.setScaleX(fraction);
                moveView.setScaleY(fraction);
            }
        });

        animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                animating = false;
                resetMoveView();
            }
        });
    }


    /**
     * Drops the view, callback and applet references so the shared instance keeps none of them,
     * then clears the drag flags.
     */
    public void reset() {
        moveView = null;
        callback = null;
        selectedApplet = null;
        resetState();
    }

    /**
     * Clears only flags, positions and the zone; the view, callback and applet stay set for the
     * next drag.
     */
    private void resetState() {
        animating = false;
        moveMode = false;
        lastMoveX = 0;
        lastMoveY = 0;
        dropTarget = DropTarget.NORMAL;
    }

    /**
     * onDrop may be called before the release animation finishes, and onTargetChanged fires only
     * on move events that change the zone.
     */
    public interface DragCallback {
        void onMoveModeEntered();

        void onDrop(View targetView, DropTarget dropTarget, AppletInfo selectedApplet, AppletsCateItem.Category category);

        void onTargetChanged(DropTarget dropTarget, AppletInfo selectedApplet);
    }
}
