package com.dorlavo.im.chat.globalaudio.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.floatingview.ViewClickListener;

/**
 * Remove area shown at the bottom of the screen while a floating view is dragged; a view released
 * over it is handed to the event listener, which removes it.
 */
public class FloatRemoveView extends FrameLayout {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private final Rect areaRect = new Rect();
    private ViewClickListener event;
    private boolean showing;
    private boolean over;

    public FloatRemoveView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int size = ViewMediaUtils.dpToPx(64);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0x99000000);
        setBackground(background);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.icon_delete);
        addView(icon, new LayoutParams(size / 2, size / 2, Gravity.CENTER));

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.width = size;
        layoutParams.height = size;
        // Same window types as DraggableFloatView, so the area sits with the floating views.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
    }

    public void setEvent(ViewClickListener event) {
        this.event = event;
    }

    public boolean isShowing() {
        return showing;
    }

    /** A new touch on a floating view starts outside the area. */
    public void onTimeChanged(long time) {
        over = false;
    }

    /** The dragged view moved: the area is shown, and highlighted while the view overlaps it. */
    public void onRectChanged(Rect rect, View view) {
        if (!showing) {
            show();
        }
        over = Rect.intersects(areaRect, rect);
        setAlpha(over ? 1f : 0.6f);
    }

    /** The view was released: over the area it is handed to the listener; the area then hides. */
    public void onViewChanged(View view) {
        if (over && event != null) {
            event.onViewClick(view);
        }
        over = false;
        dismiss();
    }

    private void show() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        layoutParams.x = (metrics.widthPixels - layoutParams.width) / 2;
        layoutParams.y = metrics.heightPixels - layoutParams.height - ViewMediaUtils.dpToPx(48);
        areaRect.set(layoutParams.x, layoutParams.y, layoutParams.x + layoutParams.width, layoutParams.y + layoutParams.height);
        // The dragged floating view already holds the overlay permission this window needs.
        windowManager.addView(this, layoutParams);
        showing = true;
    }

    public void dismiss() {
        if (showing) {
            showing = false;
            windowManager.removeViewImmediate(this);
        }
    }
}
