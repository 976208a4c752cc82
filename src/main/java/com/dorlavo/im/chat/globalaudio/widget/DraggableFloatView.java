/*
 * Floating overlay window holding one child view that the user can drag or tap. The constructor
 * builds parameters for a non-focusable overlay anchored top-left, using the phone window type up
 * to API 25 and the application overlay type after that. addToWindow and removeFromWindow attach
 * and detach the view through the application's WindowManager. Touches are taken from the child:
 * moves beyond the touch slop keep the view centred under the finger, and a release within the
 * slop counts as a click. hideWindowSize shrinks the window to 1×1 and restoreWindowSize brings
 * back the saved size and position.
 */
package com.dorlavo.im.chat.globalaudio.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dorlavo.im.utils.SystemUtils;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.widget.floatingview.FloatPositionListener;
import com.dorlavo.im.widget.floatingview.FloatingViewManager;

public class DraggableFloatView extends LinearLayout {
    private WindowManager windowManager ;
    private WindowManager.LayoutParams layoutParams ;



    /**
     * Touch position at ACTION_DOWN, converted to window coordinates by getRawCenterX/Y; later
     * points are compared to it to tell a drag from a tap.
     */
    private float downX ;
    private float downY ;
    private int statusBarHeight ;

    private FloatPositionListener moveListener;
    /**
     * Set once a drag passes the slop and cleared in removeFromWindow.
     */
    private boolean moved ;

    /**
     * When true, every touch is intercepted and handled by onTouchEvent; when false, the child
     * receives it.
     */
    private boolean allowTouch = true;
    /**
     * A value of -1 means nothing is saved. hideWindowSize fills these only while empty, so
     * repeated hides keep the first values.
     */
    private int savedWidth = -1;
    private int savedHeight = -1;
    private int savedX = -1;
    private int savedY = -1;


    public void setMoveEvent(FloatPositionListener listener){
        moveListener = listener;
    }
    public DraggableFloatView(Context context, int itemWidth, int itemHeight, View view) {
        super(context);
        // itemWidth and itemHeight become the window's initial x and y, not its size, which stays
        // wrap-content.
        init(view,itemWidth,itemHeight);
    }

    private void init(View view, int itemWidth, int itemHeight) {
        statusBarHeight = SystemUtils.getStatusBarHeight();
        windowManager = (WindowManager) ShanliaoApplication.getApplication().getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        layoutParams.x = itemWidth;
        layoutParams.y = itemHeight;

        if(view != null){
            this.addView(view);
        }

    }

    /**
     * Only updates the parameters; the new position appears on the next addView or
     * updateViewLayout.
     */
    public void setPosition(int x ,int y){
        layoutParams.x = x;
        layoutParams.y = y;
    }

    public interface ClickListener{
        void onClick();
    }
    private ClickListener clickListener;

    public void setFloatViewClickListener(ClickListener listener){
        this.clickListener = listener;
    }

    /**
     * On API 19+, returns true only if this call added the view. Below 19, it also returns true
     * when the view is already attached, and false if addView throws.
     */
    public synchronized boolean addToWindow(){
        if(windowManager != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(!isAttachedToWindow()){
                    windowManager.addView(this, layoutParams);
                    Logger.logWithTag("-----------addView 19+");
                    return true;
                }else {
                    Logger.logWithTag("-----------addView 19+ faild "+System.currentTimeMillis());
                    return false;
                }
            }else {
                try {
                    if (this.getParent() == null){
                        windowManager.addView(this, layoutParams);
                    }
                    return true;
                }catch (Exception e){
                    return false;
                }
            }
        }
        return false;
    }

    public void setIsAllowTouch(boolean isAllow){
        allowTouch = isAllow;
    }

    /**
     * After detaching, also hides the shared floating view when no activities are open. Below API
     * 19, returns true even if the view was not attached.
     */
    public synchronized boolean removeFromWindow(){
        if(windowManager != null){
            moved = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(isAttachedToWindow()) {
                    windowManager.removeView(this);
                    Logger.logWithTag("-----------removeView 19+ "+System.currentTimeMillis());
                    dismissFloatWindow();
                    return true;
                }else {
                    Logger.logWithTag("-----------removeView 19+ faild");
                    return false;
                }
            }else {
                try {
                    if (this.getParent() != null){
                        windowManager.removeViewImmediate(this);
                        dismissFloatWindow();
                    }
                    return true;
                }catch (Exception e){
                    return false;
                }
            }
        }
        return false;
    }

    public void dismissFloatWindow(){
        if (!AppUtils.hasOpenActivities() && FloatingViewManager.getInstance().isShown()) {
            FloatingViewManager.getInstance().dismissFloatView();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float dx, dy;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Records the start point and reports the touch time to the listener.
                downX = getRawCenterX(event);
                downY = getRawCenterY(event);
                if(moveListener != null){
                    moveListener.onTimeChanged(System.currentTimeMillis());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float rawCenterX = getRawCenterX(event);
                float rawCenterY = getRawCenterY(event);
                dx = rawCenterX - downX;
                dy = rawCenterY - downY;
                // Offsets are measured from the down point, not the last move, so the whole
                // gesture must pass the slop before the window moves.
                if(isDragged(dy, dx)){
                    moved = true;
                    // The rectangle sent to the listener is built before x and y change, so it
                    // holds the previous position.
                    updateVisibleRect();
                    // Example: raw touch (500, 800), view 200×100, status bar 60 gives window
                    // position (400, 690).
                    layoutParams.x = (int)rawCenterX;
                    layoutParams.y = (int)rawCenterY;
                    windowManager.updateViewLayout(this, layoutParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
                rawCenterX = getRawCenterX(event);
                rawCenterY = getRawCenterY(event);
                dx = rawCenterX - downX;
                dy = rawCenterY - downY;
                if(moveListener != null){
                    // The listener sees every release, whether drag or tap.
                    moveListener.onViewChanged(this);
                }
                if(isDragged(dy, dx)){
                    windowManager.updateViewLayout(this,layoutParams);
                }else {
                    if(clickListener != null)
                        clickListener.onClick();
                }
                return true;
        }
        return false;
    }

    Rect visibleRect = new Rect();

    /**
     * Rectangle spans the window's current position plus its laid-out width and height.
     */
    private void updateVisibleRect(){
        visibleRect.set(layoutParams.x, layoutParams.y, getWidth() + layoutParams.x, getHeight() + layoutParams.y);
        if(moveListener != null){
            moveListener.onRectChanged(visibleRect,this);
        }
    }

    /**
     * Reads the saved values from the view's own layout params and casts them to window params, so
     * the view must already be attached by addToWindow. The window stays attached at 1×1 px.
     */
    public void hideWindowSize(){
        if (layoutParams == null) {return;}
        WindowManager.LayoutParams vLayout = (WindowManager.LayoutParams)getLayoutParams();
        if (savedHeight == -1 && savedWidth == -1) {
            savedHeight = vLayout.height;
            savedWidth = vLayout.width;
            savedX = vLayout.x;
            savedY = vLayout.y;
        }
        if(windowManager != null ){
            layoutParams.width = 1;
            layoutParams.height = 1;
            windowManager.updateViewLayout(this,layoutParams);
        }
    }

    /**
     * Does nothing unless a size was saved. The saved values are cleared even when windowManager
     * is null, so the next hide saves afresh.
     */
    public void restoreWindowSize(){
        if (layoutParams == null || savedWidth == -1 || savedHeight == -1) {return;}
        if(windowManager != null){
            layoutParams.width = savedWidth;
            layoutParams.height = savedHeight;
            layoutParams.x = savedX;
            layoutParams.y = savedY;
            windowManager.updateViewLayout(this,layoutParams);
        }
        savedHeight = -1;
        savedWidth = -1;
        savedX = -1;
        savedY = -1;
    }

    /**
     * Moves a raw touch point to the window's top-left so the view sits centred under the finger;
     * the raw coordinate is truncated to int first. The Y form also subtracts the status bar
     * height.
     */
    private float getRawCenterX(MotionEvent event){
        return event == null ? 0.0f : ((int)event.getRawX() - this.getMeasuredWidth() / 2);
    }
    private float getRawCenterY(MotionEvent event) {
        return event == null ? 0.0f : ((int)event.getRawY() - this.getMeasuredHeight() / 2 - statusBarHeight);
    }

    /**
     * A move counts as a drag when either axis exceeds the system touch slop.
     */
    private boolean isDragged(float y, float x){
        int touchSlop = ViewConfiguration.getTouchSlop();
        if(Math.abs(y) > touchSlop || Math.abs(x) > touchSlop) return true;
        return false;
    }
}
