package com.dorlavo.im.chat.bottombar;

import android.graphics.Rect;

import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * Shared layout state of the chat bottom bar.
 */
public class BottomBarLayoutState {

    /**
     * Eagerly created process-wide singleton; all bottom bars share this state.
     */
    private static BottomBarLayoutState instance = new BottomBarLayoutState();

    private Rect inputRect = new Rect();

    private Rect bottomRect = new Rect();

    private Rect touchRect = new Rect();

    private Rect clipRect = new Rect();


    private final int spacing = 20;

    private boolean expanded = false;

    /**
     * Height of 45dp in pixels.
     */
    private int heightPx = ViewMediaUtils.dpToPx(45.0F);

    private boolean animating = false;

    private final long animDuration = 150L;

    /**
     * Private, so getInstance is the only way to get the state.
     */
    private BottomBarLayoutState() {

    }

    public static BottomBarLayoutState getInstance() {
        return instance;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** True while the bar is expanded (recording) or animating; clicks wait then. */
    public boolean isBusy() {
        return expanded || animating;
    }
}
