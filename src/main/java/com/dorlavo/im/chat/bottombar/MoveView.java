/*
 * Draws a thin band that scrolls from right to left, one frame at a time. Each draw paints the
 * current segments, then appends a new 3-px-wide segment at the right edge, moves every segment
 * left by SPEED and drops those near the left edge. It then posts frameRunnable 30 ms later to
 * request the next draw, so the animation sustains itself once the first frame is drawn.
 * setLineWidth sets the band's thickness and starts the loop if no frame has run yet.
 */
package com.dorlavo.im.chat.bottombar;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class MoveView extends View{

    /**
     * The distance, in pixels, that each segment moves left per frame.
     */
    private static final float SPEED = ViewMediaUtils.dpToPx(3);
    private static final int MIN_WIDTH = ViewMediaUtils.dpToPx(1f);
    private int lineWidth;

    private ArrayList<MoveSegment> segments = new ArrayList<MoveSegment>();
    private boolean running = false;
    
    /**
     * Posted 30 ms after each draw; it requests another draw, which posts it again.
     */
    Runnable frameRunnable = new Runnable(){

        @Override
        public void run() {
            postNextFrame();
        }
    };

    private void postNextFrame() {
        // postInvalidateOnAnimation needs API 16, so older versions invalidate directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            invalidate();
        } else {
            postInvalidateOnAnimation();
        }
    }

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveView(Context context) {
        this(context, null);
    }
   
    public void setLineWidth(int lineWidth) {
        // Widths of 2 px or less become MIN_WIDTH (1 dp).
        if(lineWidth <= 2) {
            this.lineWidth = MIN_WIDTH;
        } else {
        	this.lineWidth = lineWidth;
        }
        // onDraw sets running and it is never cleared, so only calls made before the first frame
        // kick off the loop.
        if(!running) {
            postNextFrame();
        }
    }

    // appends a new segment at the right edge and shifts all segments left
    private void advanceSegments(){
        // The new segment spans from width to width+3 and is centred vertically. For example,
        // height 40 and line width 10 give top 15 and bottom 25.
        segments.add(new MoveSegment(getWidth(), (getHeight() - lineWidth) / 2, getWidth() + 3, (getHeight() + lineWidth) / 2));

        for (Iterator<MoveSegment> iter = segments.iterator(); iter.hasNext();){
            MoveSegment segment = iter.next();
            segment.left -= SPEED;
            segment.right -= SPEED;

            // Removing segments whose left edge passes x=10 keeps the list from growing without
            // bound.
            if (segment.left < 10) iter.remove();
        }
    }

    public void clearSegments() {
        if (segments != null){
            segments.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MoveSegment seg : segments){
            seg.draw(canvas);
        }
        // Segments move after drawing, so a new segment first appears SPEED pixels in from the
        // right edge on the next frame.
        advanceSegments();
        ThreadUtils.postDelayed(frameRunnable, 30);
        running = true;
    }
}
