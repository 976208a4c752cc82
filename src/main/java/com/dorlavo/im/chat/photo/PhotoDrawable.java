/*
 * Draws a square crop of its bitmap, scaled into the drawable's bounds. It reports the shorter
 * bitmap side as both intrinsic width and height, so layouts size it as a square. A long tag lets
 * callers match the drawable to the item it was made for, and setBitmap swaps the image and
 * requests a redraw.
 */
package com.dorlavo.im.chat.photo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.lanvevo.android.cache.CacheUtils;

public class PhotoDrawable extends Drawable {
	private boolean bitmapChanged;

	private Bitmap bitmap;
	private Drawable drawable = null;
	private boolean overlayFlag;
	private int gravity;
	private boolean needsGravity;
	private long tag;

	private final Rect drawRect = new Rect();

	Paint overlayEnabled = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PhotoDrawable(Bitmap bitmap, boolean varOverlayFlag) {
		this.bitmap = bitmap;
		this.drawable = null;
		this.overlayFlag = varOverlayFlag;
	}

	public long getTag() {
		return tag;
	}

	public void setTag(long tag) {
		this.tag = tag;
	}

	@Override
	public void draw(Canvas canvas) {
		copyBounds(drawRect);
		if (drawable != null) {

			if (needsGravity) {
				Gravity.apply(gravity, super.getIntrinsicWidth(), super.getIntrinsicHeight(), getBounds(), drawRect);
				needsGravity = false;
			}
			drawable.draw(canvas);
			drawOverlay(canvas);
		} else {
			// A null or recycled bitmap draws nothing, which avoids drawing from freed pixel
			// memory.
			if (bitmap != null && !bitmap.isRecycled()) {

				if (needsGravity) {
					Gravity.apply(gravity, super.getIntrinsicWidth(), super.getIntrinsicHeight(), getBounds(), drawRect);
					needsGravity = false;
				}

				// The bitmap is cropped to a square on every draw and stretched into the bounds
				// copied into drawRect.
				canvas.drawBitmap(CacheUtils.BitmapHelper.cropSquare(bitmap), null, drawRect, null);
			}
			drawOverlay(canvas);
		}

	}

	private void drawOverlay(Canvas canvas) {
		if (this.overlayFlag) {
		}

	}

	@Override
	public int getOpacity() {
		// In Android, -1 is PixelFormat.OPAQUE, which tells the framework that nothing behind this
		// drawable shows through.
		return -1;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getIntrinsicWidth() {
		// Both sizes use the shorter bitmap side, so a 400x300 bitmap reports 300 by 300, matching
		// the square crop. Without a bitmap it falls back to the inner drawable, and otherwise
		// returns 0.
		return bitmap != null ? bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth()
				: (drawable != null ? drawable.getIntrinsicWidth() : 0);
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap != null ? bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth()
				: (drawable != null ? drawable.getIntrinsicHeight() : 0);
	}

	@Override
	public int getMinimumWidth() {
		return 0;
	}

	@Override
	public int getMinimumHeight() {
		return 0;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Clears any inner drawable so that draw takes the bitmap branch, then invalidateSelf asks the
	 * host view to redraw.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.drawable = null;
		this.bitmapChanged = true;
		this.bitmap = bitmap;
		invalidateSelf();
	}

}
