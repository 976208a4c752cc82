/*
 * Draws a centred row of page-indicator dots, using one bitmap for the dot at position % count and
 * another for the rest. The XML constructors load both bitmaps, the dot spacing and the on-screen
 * dot widths from styled attributes. The context-only constructor loads nothing, so bitmaps stay
 * null and nothing is drawn. setPosition triggers a redraw, while the other setters take effect on
 * the next draw.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;

public class PageControlView extends View {

    private int radius=10;
    private int count=5;
    private int position=2;	
    private Bitmap on,off;
    private int onDotWidth,offDotWidth;
    private boolean end=false;
    private boolean needDraw=true;
    private int padding;  //小圆点之间的间隔
    public PageControlView(Context context) {
        super(context);
    }

    public PageControlView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public void setEnd(boolean end){
        this.end=end;
    }

    public void setCount(int count){
        this.count=count;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    private void loadAttributes(AttributeSet set) {
        TypedArray a = getContext().obtainStyledAttributes(set, AppAttrs.SearchBarStyleable.PageControlView, 0, 0);
        int onDraw = a.getResourceId(0,R.drawable.ml_dot_on);
        int offDraw = a.getResourceId(1, R.drawable.ml_dot_off);
        // The gap between dots falls back to the dialog_item_margin_left dimension when the
        // attribute is not set.
        padding=a.getDimensionPixelOffset(2, getResources().getDimensionPixelOffset(R.dimen.dialog_item_margin_left));
        a.recycle();
        BitmapFactory.Options options;
        int metric = getResources().getDisplayMetrics().densityDpi;
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), onDraw, options);
        // Bounds-only decoding reports the raw resource width; scaling by densityDpi / inDensity
        // gives the width decodeResource will produce, e.g. 20 px from a 320 dpi folder on a 480
        // dpi screen gives 20 * 480 / 320 = 30.
        onDotWidth = metric * options.outWidth / options.inDensity;
        options.inJustDecodeBounds = false;
        on = BitmapFactory.decodeResource(getResources(), onDraw, options);
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), offDraw, options);
        offDotWidth = metric * options.outWidth / options.inDensity;
        options.inJustDecodeBounds = false;
        off = BitmapFactory.decodeResource(getResources(), offDraw, options);

    }
    public void setPosition(int position){
        this.position=position;
        // postInvalidate queues the redraw, so this can be called off the UI thread.
        postInvalidate();
    }

    public int getPosition(){
        return position;
    }
    public void setNeedDraw(boolean needDraw){
        this.needDraw=needDraw;
    }
    boolean drawingCurrentDot=false;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!needDraw) return;
        // This local is the x coordinate of the dot being drawn; this.position is the page index.
        int position=0;
        drawingCurrentDot=false;	
        // h is the full row width, e.g. count 5, offDotWidth 10, padding 6 gives 50 + 24 = 74; on
        // a 200 px view, off dots start at 63 + 16 * i.
        int h=count*offDotWidth + padding*(count-1);
        Bitmap bitmap;
        for(int i=0; i<count;i++){
            if(this.position % count == i){
                bitmap = on;
                drawingCurrentDot=true;
            }else{
                bitmap = off;
                drawingCurrentDot=false;
            }
            if(drawingCurrentDot){
                // Simplifies to the off-dot x plus (offDotWidth - onDotWidth) / 2, centring the
                // current dot in its slot: with onDotWidth 14 and the numbers above it sits 2 px
                // left of the off position.
                position=(this.getWidth() / 2 - h / 2 + i * (offDotWidth + padding)-padding)+(2*padding+offDotWidth-onDotWidth)/2;
                if(bitmap!=null){
                    // Vertical centring uses the dot width as its height.
                    canvas.drawBitmap(bitmap,position, (getHeight()-onDotWidth)/2 , null);
                }
            }
            else{
                position=this.getWidth() / 2 - h / 2 + i * (offDotWidth + padding);
                if(bitmap!=null){
                    canvas.drawBitmap(bitmap,position, (getHeight()-offDotWidth)/2 , null);
                }
            }

            // When end is set, this pass stops after the current dot, so later dots are not drawn,
            // and end is cleared for the next pass.
            if(end && drawingCurrentDot){
                end=false;
                return;
            }
        }		
    }

}
