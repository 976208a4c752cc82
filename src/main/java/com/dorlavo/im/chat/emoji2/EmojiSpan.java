/*
 * Image span that sizes an emoji to the surrounding font. The constructor derives a side length
 * from the font metrics it is given. getSize reports that length as the span's width, copies those
 * metrics into the line's metrics and sets the drawable's bounds to match.
 */
package com.dorlavo.im.chat.emoji2;

import android.graphics.Paint;
import android.text.style.ImageSpan;

import com.dorlavo.im.utils.ViewMediaUtils;

public class EmojiSpan extends ImageSpan {
	private Paint.FontMetricsInt fontMetrics = null;

	/**
	 * Stays 15dp when no font metrics are given.
	 */
	private int height = ViewMediaUtils.dpToPx(15.0F);
	
	private boolean alignTop = true;

	public EmojiSpan(EmojiDrawable d, int verticalAlignment, int defaultHeight, Paint.FontMetricsInt fontMetrics, final boolean alignTop,final boolean ajust) {
		super(d, verticalAlignment);
		this.fontMetrics = fontMetrics;
		this.alignTop = alignTop;
		if (this.fontMetrics != null) {
			double dis = Math.abs(this.fontMetrics.descent) + Math.abs(this.fontMetrics.ascent);
			this.height = (int) (dis * (ajust ? 1.1 : 1.0)) - ViewMediaUtils.dpToPx(4.0F);
			// defaultHeight is used only when the derived value is exactly 0, as when ascent plus
			// descent, after the 1.1 factor, equals 4dp.
			if (this.height == 0) {
				this.height = defaultHeight;
			}
		}
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		int size = 0;

		Paint.FontMetricsInt fmPaint;
		if (fm == null) {
			fmPaint = new Paint.FontMetricsInt();
		} else {
			fmPaint = fm;
		}

		if (this.fontMetrics == null) {
			// Without metrics the line gets fixed values: top and ascent -16dp, bottom and descent
			// 0.
			size = super.getSize(paint, text, start, end, fmPaint);

			int offset = ViewMediaUtils.dpToPx(8.0F);
			int offsetDegree = ViewMediaUtils.dpToPx(8.0F);
			fmPaint.top = -offsetDegree - offset;
			fmPaint.ascent = -offsetDegree - offset;
			fmPaint.bottom = offsetDegree - offset;
			fmPaint.descent = offsetDegree - offset;
			fmPaint.leading = 0;

			fmPaint.top = -offsetDegree - offset;
			fmPaint.ascent = -offsetDegree - offset;
			fmPaint.bottom = offsetDegree - offset;
			fmPaint.descent = offsetDegree - offset;
			fmPaint.leading = 0;
		} else {
			fmPaint.ascent = this.fontMetrics.ascent;
			fmPaint.descent = this.fontMetrics.descent;
			if (alignTop) {
				// When alignTop is false, fm keeps whatever top it already had.
				fmPaint.top = this.fontMetrics.top;
			}
			fmPaint.bottom = this.fontMetrics.bottom;

			if (getDrawable() != null) {
				int right = height;
				int top = Math.abs(this.fontMetrics.leading);
				// Bounds start at the absolute leading and end at height+4dp (height+3dp without
				// alignTop); EmojiDrawable centres its bitmap in this box.
				int  bottom = alignTop ? height + ViewMediaUtils.dpToPx(4.0F) : height + ViewMediaUtils.dpToPx(3.0F);
				getDrawable().setBounds(0, top, right, bottom);

			}

			size = height;
		}

		return size;
	}

}
