/*
 * Custom view that shows a round avatar and leaves all painting to one RoundImageRenderer it owns.
 * Bitmaps reach the renderer from a loader, a resource, a Uri or a Drawable. While no bitmap is
 * set, a given name is painted instead as text on a gradient. The url field is shared between the
 * load calls and the asynchronous callback: each load overwrites it, and a result is shown only if
 * its path still matches. Radius and requested size come from styled attributes, measuring, or the
 * laid-out width.
 */
package com.dorlavo.im.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.lanvevo.app.Marker2;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.Glide.ImageSize;
import com.dorlavo.im.utils.Glide.ImageTarget;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.ImageTransitionDrawable;

public class CustomRoundImage extends View implements Marker2 {

	private String url;
	private Marker2 listener;
	private int resId = -1;
	private float radius = -1;
	private int measuredHeight;
	private int measuredWidth;
	private int defaultResId = 0;
	private RoundImageRenderer drawer = new RoundImageRenderer();
	private boolean loaded = false;

	public void setListener(Marker2 listener) {
		this.listener = listener;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getURL() {
		return this.url;
	}

	public CustomRoundImage(final Context context) {
		super(context);
	}

	public CustomRoundImage(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomRoundImage(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * Measures with unspecified specs, so the result is only the view's minimum size. Falls back
	 * to 48 by 48 pixels when either side comes out 0.
	 */
	private void measureImageSize() {
		measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		measuredHeight = getMeasuredHeight();
		measuredWidth = getMeasuredWidth();

		if (measuredHeight == 0 || measuredWidth == 0) {
			measuredHeight = 48;
			measuredWidth = 48;
		}
	}

	protected void readAttributes(final Context context, final AttributeSet attrs) {
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.CustomRoundImage, 0, 0);

		// The dimension at styleable index 1 serves as the radius, and twice that value as the
		// requested image size. Example: 24px gives radius 24 and a 48 by 48 request.
		CustomRoundImage.this.setRadius(typedArray.getDimensionPixelSize(1, 0));

		measuredHeight = typedArray.getDimensionPixelSize(1, 0) * 2;
		measuredWidth = typedArray.getDimensionPixelSize(1, 0) * 2;

		// defaultResId is still 0 here, so this only clears the renderer's bitmap.
		loadResourceBitmap();

		typedArray.recycle();
	}

	public void applyDefaultRadius() {
		CustomRoundImage.this.setRadius(measuredWidth / 2);
	}

	public void setRadius(final float radius) {
		this.radius = radius;
		drawer.setRadius((int)radius);
	}

	/**
	 * Decodes defaultResId as a task on ChatCacheManager, then posts the bitmap to the renderer on
	 * the UI thread. No invalidate follows, so the bitmap appears on the next redraw.
	 */
	public void loadResourceBitmap() {
		if (defaultResId != 0) {
			ChatCacheManager.getInstance().runTask(new Cancelable() {
				@Override
				public void execute() {
					Bitmap bitmap = BitmapFactory
							.decodeResource(CustomRoundImage.this.getResources(), defaultResId);
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							drawer.setBitmap(bitmap);
						}
					});
				}
			});
		} else drawer.setBitmap(null);
	}

	public void setImageBitmap(Bitmap bm) {
		Logger.log2("setImageBitmap bm:" + bm + "  this.url:" +this.url);
		// A bitmap is kept only when the view has a source: a non-empty url or a positive resId.
		// loadImage sets resId to -1 and setImageResource sets url to "", so each path passes
		// through its own field. Anything else clears the bitmap and falls back to the name.
		if (bm != null && !(StringUtils.isEmpty(this.url) && resId <= 0)) {
			setIsLoaded(true);
			// Skips rebuilding the shader when the same bitmap arrives again.
			if (drawer.getBitmap() != bm) {
				drawer.setBitmap(bm);
			}
		}else{
			drawer.setBitmap(null);
		}
		invalidate();
	}

	public void setImageResource(int resId) {
		this.setResId(resId);
		// Any pending callback from loadImage now compares its path against an empty url.
		this.setURL("");
		Bitmap resBm = ViewMediaUtils.loadResourceBitmap(resId);
		if (resBm != null) {
			this.setImageBitmap(resBm);
		}
	}

	public Bitmap getImageBitmap() {
		return drawer.getBitmap();
	}


	/**
	 * Only bitmaps are used. For an ImageTransitionDrawable, the current layer is taken if it is a
	 * BitmapDrawable. Any other drawable is ignored, and what is shown is not cleared.
	 */
	public void setImageDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			drawer.setBitmap((((BitmapDrawable) drawable).getBitmap()));
			invalidate();
		} else if (drawable instanceof ImageTransitionDrawable) {
			if (((ImageTransitionDrawable) drawable).getCurrent() instanceof BitmapDrawable) {
				drawer.setBitmap((((BitmapDrawable) ((ImageTransitionDrawable)drawable).getCurrent()).getBitmap()));
				invalidate();
			}
		}
	}

	/**
	 * 设置名称或TextDrawer绘制参数@CustomRoundImage.java
	 *
	 * @param name      头像的名称或备注
	 * @param maxLength TextDrawer绘制的最大字符数
	 */
	public void setNameWithColor(String name, int maxLength) {
		setNameWithColorAndSize(name, maxLength, -1);
	}
	/**
	 * 设置名称或TextDrawer绘制参数@CustomRoundImage.java
	 *
	 * @param name      头像的名称或备注
	 * @param maxLength TextDrawer绘制的最大字符数
	 * @param color 梯度背景的起始色
	 */
	public void setNameWithColorAndSize(String name, int maxLength, int color) {
		setNameStyled(name, maxLength, color, -1);
	}

	/**
	 * 设置名称或TextDrawer绘制参数@CustomRoundImage.java
	 *
	 * @param name      头像的名称或备注
	 * @param maxLength TextDrawer绘制的最大字符数
	 */
	public void setNameStyled(String name, int maxLength, int color, int textColor) {
		// 避免重复调用
		if (!StringUtils.isEmpty(name)) {
			// A name equal to the current text, ignoring case, changes nothing, so paints and
			// gradient are not rebuilt on every bind.
			if (!StringUtils.equalsIgnoreCaseNullSafe(name, drawer.getText())) {
				drawer.setMaxChars(maxLength);
				drawer.setText(name, color, textColor);
				invalidate();

			}
		} else {
			// Reenters with the literal "Default", maxLength 1, and color and textColor -1, so the
			// palette picks the gradient.
			setName("Default");
		}
	}

	public String getName() {
		if (drawer != null) {
			return drawer.getText();
		}
		return "";
	}

	public void setStyleStroke(boolean stroke) {
		if (drawer != null) {
				drawer.setStroke(stroke);
		}
	}

	/**
	 * 设置名称或TextDrawer绘制参数@CustomRoundImage.java
	 *
	 * @param name      头像的名称或备注
	 */
	public void setName(String name) {
		setNameWithColor(name, 1);
	}

	/**
	 * 设置圆形头像图片@CustomRoundImage.java
	 *
	 * @param url       图片的加载路径
	 * @param name      头像的名称或备注，用于图片加载到错误或加载过程中的Drawable参数
	 */
	/** The name the personal chat screens use for loadUrlWithName. */
	public void loadAvatar(final String url, String name) {
		loadUrlWithName(url, name);
	}

	public void loadUrlWithName(final String url, String name) {
		loadImage(url, name, null);
	}

	/**
	 * 设置圆形头像图片@CustomRoundImage.java
	 *
	 * @param url       图片的加载路径
	 * @param name      头像的名称或备注，用于图片加载到错误或加载过程中的Drawable参数
	 */
	public void loadUrlWithNameAndKey(final String url, String name, String key) {
		loadImage(url, name, key);
	}

	/**
	 * The uri path becomes the url so that setImageBitmap accepts the decoded bitmap. Decoding
	 * runs on the calling thread.
	 */
	public void loadFromUri(Context context,final Uri uri) {
		if (uri != null) {
			setURL(uri.getPath());
			Bitmap bitmap = ChatImageUtils.decodeBitmapFromUri(context, uri);
			setImageBitmap(bitmap);
		}
	}

	/**
	 * Unlike setImageResource, this leaves url and resId unchanged and bypasses the source check
	 * in setImageBitmap.
	 */
	public void setImageResId(int imgResId) {
		drawer.setBitmap( ViewMediaUtils.loadResourceBitmap(imgResId));
		invalidate();
	}

	/**
	 * 设置圆形头像图片@CustomRoundImage.java
	 *
	 * @param url       图片的加载路径
	 */
	public void loadUrl(final String url) {
		loadImage(url, null, null);
	}

	public void loadImage(final String url, String name, String cacheKey) {

		// The url is set first so that callbacks from earlier loads on this view no longer match.
		// A resId of -1 makes setImageBitmap depend on this url alone.
		setURL(url);
		setResId(-1);
		drawer.setBitmap(null);
		if (!StringUtils.isEmpty(url)) {
			if (measuredWidth == 0 || measuredHeight == 0) {
				measureImageSize();
			}
			ImageTarget imageTarget = new ImageTarget(url, new ImageSize(measuredWidth, measuredHeight)) {
				@Override
				public void saveBitmapToPath(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, String path) {
					// 仅当控件仍对应该地址时才显示结果
					if (path.equalsIgnoreCase(CustomRoundImage.this.getURL())) {
						CustomRoundImage.this.setImageBitmap(bitmap);
					}
				}
			};
			// Draws the name as a placeholder while loading. A null or empty name becomes
			// "Default".
			setName(name);
			// A cache key selects loadWithCacheKey instead of loadWithPlaceholders. Both request
			// the same size.
			if (TextUtils.isEmpty(cacheKey)) {
				GlideImageLoader.create(getContext().getApplicationContext()).loadWithPlaceholders(url,
						measuredWidth, measuredHeight, null, null, imageTarget);
			} else {
				GlideImageLoader.create(getContext().getApplicationContext()).loadWithCacheKey(url, measuredWidth, measuredHeight, null, null, imageTarget, cacheKey);

			}
		} else {
			drawer.setBitmap(null);
			invalidate();
			setName(name);
		}
	}

	public void setIsLoaded(boolean isLoaded) {
		loaded = isLoaded;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
				View.MeasureSpec.getSize(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Before layout, getWidth is 0, so the radius may stay 0 here and get set in onDraw
		// instead.
		ensureRadius();
	}

	/**
	 * Takes half the laid-out width only while no positive radius is set. Example: width 96 gives
	 * radius 48.
	 */
	private void ensureRadius() {
		if (this.radius <= 0) {
			setRadius(getWidth() / 2);
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		ensureRadius();

		// Refreshed on each draw so the gradient and text centering follow the current size.
		drawer.setBounds(0, 0, getWidth(), getHeight());
		drawer.setDiameter(getWidth());
		drawer.draw(canvas);
	}

}
