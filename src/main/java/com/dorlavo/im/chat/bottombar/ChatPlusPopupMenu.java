/*
 * Reveals and hides a popup's container with a circular clip animation centred on a point taken
 * from a broadcast. The receiver reads the button position and radius from intent extras and
 * stores the derived centre in the menu. It sets pendingShow and starts the show animator. Each
 * show or hide step is wrapped in a zero-length animator that runs it on start. Show waits for the
 * next global layout so the container is measured, then reveals from radius 0 to the container's
 * diagonal. Hide shrinks from the diagonal to 0 and dismisses the popup when done, while the
 * animating flag keeps reveals from overlapping.
 */
package com.dorlavo.im.chat.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanvevo.android.util.ActivityUtils;
import com.dorlavo.im.chat.ChatCircleLayout;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

final class ChatPlusPopupMenu {
	
	private Context context;
	private PopupWindow popupWindow;
	private LinearLayout container;
	
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private boolean pendingShow;
	private boolean animating;
	
	private int centerX;
	private int centerY;
	private int radius;
	private int animDuration;
	
	/**
	 * On Lollipop and later this uses the platform reveal; older versions get the same centre and
	 * radii through ChatCircleLayout.RevealBuilder.
	 */
	public static Animator circularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        } else {
            return ChatCircleLayout.RevealBuilder.with(view).centerX(centerX).centerY(centerY)
                    .startRadius(startRadius).endRadius(endRadius).build();
        }
    }

    /**
     * The returned animator has zero duration and only runs the show or hide step when started.
     * Any earlier layout listener is removed first, so at most one is attached to the container.
     */
    private Animator makeRevealAnimator(final boolean show) {
        return runOnStart(new Runnable() {
            @Override
            public void run() {
                if (layoutListener != null) {
                    container.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                    layoutListener = null;
                }
                if (show) {
                    // The reveal waits for a layout pass so the measured sizes used for the radius
                    // are set. pendingShow is cleared at once, so later layout passes do nothing
                    // until another show request sets it again.
                    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (!animating && pendingShow && !isActivityGone(context)) {
                                pendingShow = false;
                                animating = true;
                                // The container is made visible before the animator starts, so the
                                // growing clip has content to show.
                                container.setVisibility(View.VISIBLE);
                                int radius = getRevealRadius();
                                int[] xy = new int[]{centerX, centerY};
                                Animator anim = circularReveal(container, xy[0], xy[1], 0, radius);
                                anim.setDuration(animDuration);
                                anim.addListener(new Animator.AnimatorListener() {

                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Clearing the flag lets a later layout pass start the
                                        // next reveal.
                                        animating = false;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }
                                });
                                anim.start();
                            }
                        }
                    };
                    container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                } else {
                    // animating is set before the activity check, so it is also set when the
                    // activity is gone.
                    animating = true;
                    int radius = getRevealRadius();
                    int[] xy = new int[]{centerX, centerY};
                    Animator anim = circularReveal(container, xy[0], xy[1], radius, 0);
                    // When the activity is gone, the shrinking animator is built but not started,
                    // so the popup is not dismissed here.
                    if (!isActivityGone(context)) {
                        anim.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animating = false;
                                popupWindow.dismiss();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }
                        });
                        anim.setDuration(animDuration);
                        anim.start();
                    }
                }
            }
        });
    }

    /**
     * A ValueAnimator with one value and zero duration still calls onAnimationStart when started.
     * The action therefore runs during start() and can be sequenced like any other animator.
     */
    public static Animator runOnStart(final Runnable action) {
        final ValueAnimator anim = new ValueAnimator();
        anim.setDuration(0);
        anim.setIntValues(1);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                action.run();
            }
        });
        return anim;
    }
	
    // diagonal of the container, enough to cover it from any center
    private int getRevealRadius() {
    	
    	// For example, a 300x400 container gives sqrt(90000+160000) = 500. Before the first
    	// measure both sizes are 0, so the radius is 0.
    	int height = container.getMeasuredHeight();
    	int width = container.getMeasuredWidth();
 
    	return (int)Math.sqrt(Math.pow((double) height,2)+Math.pow((double)width, 2));
    }
	private boolean isActivityGone(Context context) {
        // A null context counts as gone. An Activity counts as gone when ActivityUtils reports it
        // finished. Any other non-null context never counts as gone.
        return context instanceof Activity ? ActivityUtils.isFinished((Activity)context) : context == null;
    }
    
    //接收按钮发送过来的中心点和半径..
    public class ReceiveBroadCast extends BroadcastReceiver{
    	
    	/**
    	 * The menu whose radius, centre and pendingShow this receiver writes.
    	 */
    	ChatPlusPopupMenu menu;
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A missing extra defaults to 0.
			int x =  intent.getIntExtra("PLUS_BTN_POSX", 0);
			int y  =  intent.getIntExtra("PLUS_BTN_POSY", 0);
			
			menu.radius =  intent.getIntExtra("PLUS_BTN_RADIU", 0);
			
			Rect rect = ViewMediaUtils.getScreenRect(menu.container);
        	// The vertical offset is the screen height minus the container's on-screen height, and
        	// it is subtracted from the y position.
        	int statusBarHeight = SystemUtils.getScreenHeight() - rect.height();//状态条高度
			
			// The radius is added to both coordinates. For example, x=40, y=1500, radius 30 and
			// offset 60 give the centre (70, 1470).
			menu.centerX = (x -0) + menu.radius;
			menu.centerY = (y - statusBarHeight) + menu.radius;
			
			if(!menu.isActivityGone(menu.context)) {
                Animator anim = menu.makeRevealAnimator(true);
                // pendingShow must be true before start(), because start() registers the layout
                // listener that checks it on the next layout.
                menu.pendingShow = true;
                anim.start();
            }
		}
    	
    }
}
