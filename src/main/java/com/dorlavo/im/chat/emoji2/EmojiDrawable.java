/*
 * Draws one emoji's bitmap resource, scaled to a square and centred in the bounds its EmojiSpan
 * sets. The square's side is fixed at construction from font metrics, or from a dimension resource
 * when metrics are null.
 */
package com.dorlavo.im.chat.emoji2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.ViewMediaUtils;

public class EmojiDrawable extends Drawable {
	private EmojiInfo info = null;
	private int size = 0;
	/**
	 * Shared by every instance; only anti-aliasing and bitmap filtering are set.
	 */
	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public EmojiDrawable(EmojiInfo info, Paint.FontMetricsInt fontMetrics) {

		this.info = info;
		if (fontMetrics != null) {
			double dis = Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent);
			// Example: ascent -28 and descent 7 give 35; enlarged gives 38; minus 4dp (8px at
			// density 2) gives 30px.
			size = (int) (dis * (info.enlarged ? 1.1 : 1.0)) - ViewMediaUtils.dpToPx(4.0F);
		} else {
			// 默认大小
			size = (int) ShanliaoApplication.getSharedContext().getResources()
					.getDimension(R.dimen.emoji_input_item_size);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		Rect mRect = getBounds();
		if (!canvas.quickReject(mRect.left, mRect.top, mRect.right, mRect.bottom, Canvas.EdgeType.AA)) {
			try {
				// The resource is fetched and rescaled on each draw; nothing is kept between
				// calls.
				BitmapDrawable bd = (BitmapDrawable) ShanliaoApplication.getSharedContext().getResources()
						.getDrawable(info.resId);
				if (bd == null || bd.getBitmap() == null) {
					return;
				}

				int bitmapWidth = bd.getBitmap().getWidth();
				int bitmapHeight = bd.getBitmap().getHeight();

				Matrix matrix = new Matrix();

				float scaleWidht = ((float) size / bitmapWidth);
				float scaleHeight = ((float) size / bitmapHeight);
				matrix.postScale(scaleWidht, scaleHeight);

				Bitmap createBitmap = Bitmap.createBitmap(bd.getBitmap(), 0, 0, bitmapWidth, bitmapHeight, matrix,
						true);

				// Offsets are half the size difference, so a bitmap larger than its bounds gets
				// negative offsets and overhangs evenly.
				int y = (mRect.height() - createBitmap.getHeight()) / 2;
				int x = (mRect.width() - createBitmap.getWidth()) / 2;

				canvas.drawBitmap(createBitmap, x, y, paint);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		// 0 equals PixelFormat.UNKNOWN.
		return 0;
	}
}
