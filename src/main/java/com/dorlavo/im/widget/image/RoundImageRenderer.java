/*
 * Paints one avatar into a rectangle on a canvas. With a bitmap, it stretches the bitmap into a
 * rounded rectangle through a BitmapShader. Without one, it paints a gradient rounded rectangle or
 * outline, topped by the first characters of a text or by one emoji icon. setRadius or setBitmap
 * creates the paint, rectangles and matrix through initPaints, and setText creates the text and
 * background paints. setBounds and setDiameter come before each draw. The gradient depends on the
 * bounds, so changing either the text or the bounds rebuilds it.
 */
package com.dorlavo.im.widget.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;

import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chat.emoji.model.EmojiItem;
import com.dorlavo.im.chat.emoji.model.EmojiRegistry;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.CharacterUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.ColorPalette.ColorPair;

/**
 * Draws a round image, or a gradient background with text, on a canvas
 */
public class RoundImageRenderer {
	private String text = "";

	private Paint bitmapPaint;
	private Paint textPaint;
	private Paint backgroundPaint;

	private Rect textBounds = new Rect();
	private boolean square = false; // if not true, round corner by default

	/**
	 * Offset of the drawing area
	 */
	private int offsetX, offsetY;

	/**
	 * The drawing bounds which used to draw border and set gradient
	 */
	private int drawWidth, drawHeight;
	/**
	 * Border width
	 */
	private int borderWidth;

	private RectF destRect;
	private RectF srcRect;

	private BitmapShader shader;
	private Matrix matrix;

	/**
	 * Corner radius (pixels)
	 */
	private int radius;
	/**
	 * Diameter
	 */
	private int diameter;

	private int maxChars = 1;
	/**
	 * 渐变初始颜色，颜色两级是相同的
	 * 当其值为-1的时候，按文字从调色板取渐变色
	 */
	private int gradientStart = -1;
	private Bitmap bitmap;
	private boolean stroke = false;

	public void setMaxChars(int maxChars) {
		this.maxChars = maxChars;
	}

	public String getText() {
		return text;
	}

	public void setStroke(boolean stroke) {
		this.stroke = stroke;
	}

	public void setText(String text, int gradient_start, int textColor) {
		this.text = text;
		// An empty text keeps the earlier paints, so draw then shows only the background.
		if (!StringUtils.isEmpty(text)) {
			this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(textColor);
			this.gradientStart = gradient_start;
			backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (gradient_start != -1) {
				applyGradient(gradient_start, gradient_start);
			} else {
				updateGradient();
			}
		}
	}

	private void applyGradient(int gradientColor1, int gradientColor2) {
		// Does nothing until bounds are known; setBoundsWithBorder calls back in once they are.
		// The gradient runs vertically down the center line.
		if (drawWidth > 0 && drawHeight > 0 && backgroundPaint != null) {
			LinearGradient gradient = new LinearGradient(drawWidth / 2, 0,
				drawWidth / 2, drawHeight, gradientColor1,
				gradientColor2, Shader.TileMode.MIRROR);
			backgroundPaint.setShader(gradient);
			if (stroke) {
				backgroundPaint.setStyle(Style.STROKE);
				// Integer division followed by doubling makes the stroke an even pixel count.
				// Example: dpToPx(1) of 3 gives 1, so the stroke is 2 pixels, matching the inset
				// used in draw.
				int borderWidth = ViewMediaUtils.dpToPx(1) / 2;
				backgroundPaint.setStrokeWidth(borderWidth * 2);
				backgroundPaint.setAntiAlias(true);
			}
		}
	}

	private void updateGradient() {
		if (drawWidth > 0 && drawHeight > 0 && backgroundPaint != null && !StringUtils.isEmpty(text)) {
			ColorPair pair = ColorPalette.getInstance().getPalette(text);
			applyGradient(pair.getFirstColor(), pair.getSecondColor());
		}
	}
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * A null bitmap drops the shader and bitmap paint, which switches draw to the text path.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		if (bitmap != null) {
			initPaints();
			updateShader(bitmap);
		} else {
			releaseShader();
		}
	}

	private void releaseShader() {
		if (bitmapPaint != null) {
			bitmapPaint = null;
		}
		if (shader != null) {
			shader = null;
		}

	}

	private void updateShader(Bitmap bitmap) {
		this.shader = new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP);
		bitmapPaint.setShader(shader);
		// The source is the bitmap minus borderWidth on each side, anchored at 0,0. Example: 100
		// by 80 with border 2 gives 96 by 76. Through setBounds the border is 0, so the whole
		// bitmap is used.
		srcRect.set(0, 0, bitmap.getWidth() - 2 * borderWidth, bitmap.getHeight()
			- 2 * borderWidth);
	}

	public boolean draw(Canvas canvas) {
		try {
			if (bitmap != null) {
				if (shader != null) {
					textBounds.set(offsetX, offsetY, offsetX + drawWidth, offsetY
						+ drawHeight);

					destRect.set(textBounds);

					matrix.reset();
					// FILL scales each axis on its own, so a bitmap whose shape differs from the
					// bounds is stretched.
					matrix.setRectToRect(srcRect, destRect, ScaleToFit.FILL);
					shader.setLocalMatrix(matrix);
					if (bitmapPaint.getShader() == null) {
						updateShader(bitmap);
					}

					canvas.drawRoundRect(destRect, radius, radius, bitmapPaint);
				}
				return true;
			} else {
				if (textPaint != null) {
					int border = 0;
					if (stroke) {
						// With a stroke, the rect is inset by half a dp so the outline stays
						// inside the bounds.
						border = ViewMediaUtils.dpToPx(1) / 2;
					}
					RectF outerRect = new RectF(offsetX + border, offsetY + border,	offsetX + drawWidth - border, offsetY + drawHeight - border);
					if (!square) {
						canvas.drawRoundRect(outerRect, radius, radius, backgroundPaint);
					} else {
						canvas.drawRect(outerRect, backgroundPaint);
					}
					if (!StringUtils.isEmpty(text)) {
						// 判断最大长度
						int length = 0;
						int pos = 0;
						// Scans at most 100 chars. pos walks the string, while length counts only
						// chars consumed as emoji and marks where the drawn text starts.
						while (length < 100 && pos < 100 && pos < text.length()) {
							int codePoint = text.codePointAt(pos);
							if (!CharacterUtil.isEmoji(codePoint) && !Character.isHighSurrogate(text.toCharArray()[pos])) {
								// Example: diameter 100 gives text size 40. Up to maxChars chars
								// are drawn, and four or more are cut to exactly four at size
								// radius * 0.7, so maxChars 1 on "alice" draws "A".
								textPaint.setTextSize((int) (diameter / 2 * 0.8));
								// 截取要显示的字符，最多4个
								int end = 0;
								if (maxChars + length > text.length()) {
									end = text.length();
								} else
									end = maxChars + length;
								if (end > length) {
									if (end - length >= 4) {
										end = length + 4;
										textPaint.setTextSize((int)(radius * 0.7));
									}
									drawText(canvas, text.substring(length, end).toUpperCase());
								}
								break;
							} else {
								// Code points that CharacterUtil counts as zero length are skipped
								// without advancing length.
								int count = CharacterUtil.getEmojiCharCount(codePoint);
								if (count <= 0) {
									pos++;
									continue;
								}
								EmojiItem ce = EmojiRegistry.findEmoji(text.substring(pos, pos + count));
								length += count;
								pos += count;
								if (ce != null) {
									Bitmap b = loadIconBitmap(ce);
									if (b != null) {
										// The icon is radius pixels square, so offsetting by
										// radius minus half its size centers it in a box 2 *
										// radius wide. The loop stops after one icon.
										canvas.drawBitmap(b, offsetX + (radius - b.getWidth() / 2), offsetY + (radius - b.getHeight() / 2), null);
										break;
									}
									// Without an icon, the letter M is drawn and scanning
									// continues.
									textPaint.setTextSize((int) (diameter / 2 * 0.8));
									drawText(canvas, "M");
								} else {
									textPaint.setTextSize((int) (diameter / 2 * 0.8));
									drawText(canvas, "M");
								}
							}
                        }
					}
				}
			}
		} catch (Exception ex) {
			// Any exception, such as a ClassCastException for an emoji drawable that is not a
			// BitmapDrawable, is only logged, and draw returns false.
			Logger.log("RoundImage Error!");
		}
		return false;
	}

	private void drawText(Canvas canvas, String text) {
		Rect targetRect = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), targetRect);

		// Centers the glyph bounds in a diameter square. Example: diameter 100, width 40, left 2
		// gives x = 30 - 1 = 29. Height 30 and bottom 8 give y = 35 + 30 - 4 = 61.
		int x = (this.diameter - targetRect.width()) / 2 - (targetRect.left / 2);
		int y = (this.diameter - targetRect.height()) / 2 + targetRect.height()
			- (targetRect.bottom / 2);

		// Text wider than 2 * radius is ellipsized to that width using a paint of the same size,
		// then drawn from x 0 without the offsets.
		if ((this.radius * 2 - targetRect.width()) < 0) {
			TextPaint paint = new TextPaint();


			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setTextSize(textPaint.getTextSize());
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setLinearText(true);

			CharSequence ellipsizedText = TextUtils
				.ellipsize(text, paint, this.radius * 2,
					TruncateAt.END);
			canvas.drawText(ellipsizedText, 0, ellipsizedText.length(), 0,
				y, textPaint);
		} else {
			canvas.drawText(text, offsetX + x, offsetY + y, textPaint);
		}
	}

	private Bitmap loadIconBitmap(EmojiItem img) {
		// Scales the emoji drawable's bitmap to radius by radius pixels. A NullPointerException
		// along the way yields null.
		final int width = radius;
		final int height = radius;
		try {
			BitmapDrawable input = (BitmapDrawable) ShanliaoApplication
				.getSharedContext().getResources()
				.getDrawable(img.drawableResId);
			if(input != null && input.getBitmap() != null){
				int w = input.getBitmap().getWidth();
				int h = input.getBitmap().getHeight();

				Matrix matrix = new Matrix();
				float scaleWidth = ((float) width) / w;
				float scaleHeight = ((float) height) / h;
				matrix.postScale(scaleWidth, scaleHeight);
				Bitmap resizedBitmap = Bitmap.createBitmap(input.getBitmap(), 0, 0,
					w, h, matrix, true);
				return resizedBitmap;
			}
		} catch (NullPointerException exg) {
			exg.printStackTrace();
		}
		return null;
	}

	public void setBounds(int left, int top, int right, int bottom) {
		// right and bottom are passed on as width and height, which agree only while left and top
		// are 0, as CustomRoundImage passes them.
		setBoundsWithBorder(left, top, right, bottom, 0);
	}

	public void setBoundsWithBorder(int left, int top, int width, int height, int border) {
		offsetX = left;
		offsetY = top;
		drawWidth = width;
		drawHeight = height;
		borderWidth = border;
		// Reapplies the gradient because its end points depend on the new size.
		if (this.gradientStart != -1) {
			applyGradient(gradientStart, gradientStart);
		} else {
			updateGradient();
		}
	}

	public void setRadius(int radius) {
		this.radius = radius;

		// A zero radius with no bitmap drops the paint, rectangles and matrix; setBitmap rebuilds
		// them through initPaints.
		if (this.radius != 0 || this.bitmap != null) {
			initPaints();
			if (this.bitmap != null) {
				updateShader(this.bitmap);
			}
		} else {
			bitmapPaint = null;
			destRect = null;
			matrix = null;
			srcRect = null;
		}
	}

	/**
	 * Checks bitmapPaint alone, so once releaseShader has nulled it, the rectangles and matrix are
	 * replaced too.
	 */
	private void initPaints() {
		if (bitmapPaint == null) {
			bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

			destRect = new RectF();
			matrix = new Matrix();
			srcRect = new RectF();
		}
	}

	public void setDiameter(int diameter) {
		this.diameter = diameter;
	}
}
