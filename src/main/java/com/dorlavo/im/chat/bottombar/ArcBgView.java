/*
 * Paints a filled grey quarter ellipse. The arc's oval is twice the view's size, so its centre is
 * the view's bottom-right corner. The 180°–270° wedge from that centre covers the view, with the
 * curved edge toward the top-left.
 */
package com.dorlavo.im.chat.bottombar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlavo.im.R;

public class ArcBgView extends View{

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcRect;

    public ArcBgView(Context context) {
        this(context, null);
    }

    public ArcBgView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.color_aaa5a5a5));
        arcRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Doubling the size puts the oval's centre on the bottom-right corner. For example, a
        // 100x60 view gives the oval (0,0,200,120), centred at (100,60).
        arcRect.set(0, 0, getWidth() * 2, getHeight() * 2);
        canvas.drawArc(arcRect, 180, 90 ,true ,paint);
    }
}
