/*
 * Draws one integer, initially 5, as white anti-aliased text 28 dp high centred in the view;
 * setShowNumber stores a new value and requests a redraw.
 */
package com.dorlavo.im.chat.globalaudio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CountDownView extends View {

	/**
	 * Static, so it holds the density from the most recently constructed instance's context.
	 */
	private  static float density;

	private Paint paint;
	private int color;
	private int showNumber;

	public CountDownView(Context context) {
		this(context, null);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		density = context.getResources().getDisplayMetrics().density;
		color = Color.WHITE;
		showNumber = 5;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setTextSize(density * 28);
		paint.setColor(color);
		int stringWidth = (int) paint.measureText(Integer.toString(showNumber));
		float senterX = (canvas.getWidth() - stringWidth) / 2;
		// ascent is negative, so for height 100, ascent -26 and descent 7 the baseline is (100 +
		// 19) / 2 = 59.5.
		float senterY = (canvas.getHeight() - (paint.descent() + paint.ascent())) / 2;
		canvas.drawText(Integer.toString(showNumber), senterX, senterY, paint);
	}

	public int getShowNumber() {
		return showNumber;
	}

	public void setShowNumber(int showNumber) {
		this.showNumber = showNumber;
		invalidate();
	}
}
