/*
 * Shows animated GIF content in one of three modes: a platform Movie advanced by elapsed uptime, a
 * GifDecoder that draws its own frames and reports progress back through onFrameUpdate, or a plain
 * Bitmap scaled to fit. Each content setter calls reset first, so only one of movie, decoder and
 * bitmap is held at a time, then requests layout so onMeasure can size the view through
 * updateScale and onLayout can center the content. onDraw keeps the animation going by asking for
 * another draw after each frame. Every redraw request goes through invalidateIfVisible, which
 * checks this view's visibility and the static playing switch shared by all instances.
 */
package com.dorlavo.im.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.UploadManager;
import com.dorlavo.im.R;
import com.dorlavo.im.components.animation.LoadingIcon;
import com.dorlavo.im.utils.LogUtils;
import com.dorlavo.im.widget.gif.GifDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GifMovieView 动画视图(可选择使用GifDecoder分帧线程,也可使用代码直接操作)
 */
@SuppressLint({ "DefaultLocale" })
public class GifMovieView extends View implements GifDecoder.Listener {
	/**
	 * 控制所有Gif动画的开关
	 */
	public static boolean playing = true;
	/**
	 * 内容资源
	 */
	private int movieResId;

	/**
	 * 内容(根据内容实现动画表情)
	 */
	private Movie movie;

	/**
	 * 内容(根据解码器实现动画表情)
	 */
	private GifDecoder decoder;

	/**
	 * 非已解析的图片信息,直接拿去绘制使用
	 */
	private Bitmap bitmap;

	/**
	 * 内容解码标识
	 */
	private int decodeFlag = 768;
	/**
	 * 动画开始时间
	 */
	private long movieStartTime;

	/**
	 * 帧时间
	 */
	private int frameTime = 0;

	/**
	 * 暂停后是否已重绘
	 */
	private boolean pausedRedrawn = false;

	/**
	 * 是否暂停
	 */
	private volatile boolean paused = false;

	/**
	 * 视图可见
	 */
	private boolean visible = true;

	/**
	 * 缩放参数
	 */
	private float scale;
	// Set by updateScale and onLayout: scale maps the content's own width to the target width,
	// scaledWidth/scaledHeight are the measured size, and offsetX/offsetY center that size inside
	// the real view bounds.
	private int scaledWidth;
	private int scaledHeight;
	private float offsetX;
	private float offsetY;

	/**
	 * Gif播放监听器
	 */
	private MovieListener listener;

	/**
	 * 加载Animation
	 */
	private LoadingIcon animation;

	/**
	 * 指定流缓存key
	 */
	private String streamKey;
	/*
	 * 请求URL
	 */
	private String downloadUrl;

	/**
	 * 最大GIF尺寸
	 */
	private int maxGifSize = -1;

	/**
	 * Gif尺寸
	 */
	private int gifSize = 0;

	/**
	 * View Width
	 */
	private int defaultWidth = -1;

	/**
	 * View Height
	 */
	private int defaultHeight = -1;

	private long lastImageTime = 0;



	public void setDownLoadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownLoadUrl() {
		return downloadUrl;
	}

	public int getMaxGifSize() {
		return maxGifSize;
	}

	// Used by applyMeasuredSize only while neither movie nor decoder is set; a null rect keeps the
	// earlier values, which start at -1 and so disable the fallback until this is called.
	public void setDefaultSize(Rect rect) {
		if (rect != null) {
			this.defaultWidth = rect.width();
			this.defaultHeight = rect.height();
		}
	}

	public void setMaxGifSize(int maxGifSize) {
		this.maxGifSize = maxGifSize;
	}

	public int getGifSize() {
		return gifSize;
	}

	// updateScale overwrites this whenever maxGifSize is not -1, so a value set here only lasts
	// when no maximum is set.
	public void setGifSize(int gifSize) {
		this.gifSize = gifSize;
	}

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifMovieView(Context context, AttributeSet attrs,
			int defaultStyle) {
		super(context, attrs, defaultStyle);
		initLayerType(context, attrs, defaultStyle);
	}

	/**
	 * 初始化(关闭GIF的硬件加速)
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性
	 * @param defStyle
	 *            样式定义
	 */
	@SuppressLint("NewApi")
	private void initLayerType(Context context, AttributeSet attrs,
			int defStyle) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// 禁用硬件加速(不优先启用GPU)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * 设置暂停与否
	 * 
	 * @param paused
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!this.paused) {
			// Resuming moves the start time back by the last frame position so playback continues
			// where it stopped; e.g. frameTime 300 at uptime 10,000 gives movieStartTime 9,700,
			// and updateFrame then resumes from 300.
			movieStartTime = SystemClock.uptimeMillis() - frameTime;
		}
	}

	/**
	 * 设置内容资源(动画资源)
	 * 
	 * @param movieResId
	 *            内容资源ID
	 */
	public void setMovieResource(int movieResId) {
		reset();
		this.movieResId = movieResId;
		this.movie = Movie.decodeStream(getResources().openRawResource(
				this.movieResId));
		requestLayout();
	}

	/**
	 * 设置直接绘制的Bitmap对象
	 * 
	 * @param bitmap
	 */
	public void setImageBitmap(Bitmap bitmap) {
		reset();
		this.bitmap = bitmap;
		System.out.println("setImageBitmap: " + (bitmap != null ? String.valueOf(bitmap.getHeight()) : "null") + "  |  " + (System.currentTimeMillis() - lastImageTime));
		requestLayout();
		invalidateIfVisible();
		lastImageTime = System.currentTimeMillis();
	}

	/**
	 * 设置内容
	 * 
	 * @param movie
	 */
	public void setMovie(Movie movie) {
		reset();
		this.movie = movie;
		requestLayout();
	}

	/**
	 * 重置数据
	 */
	private void reset() {
		// A start time of 0 makes the next updateFrame treat the movie as newly started and call
		// notifyStart; the listener is dropped too, so callers must supply it again after reset.
		movieStartTime = 0;
		decoder = null;
		movie = null;
		listener = null;
		streamKey = null;
		paused = false;
		pausedRedrawn = false;
		frameTime = 0;
		bitmap = null;
	}

	/**
	 * 数据清空
	 */
	public void clear() {
		reset();
		requestLayout();
		invalidateIfVisible();
	}

	/**
	 * GIF数据流加载
	 * 
	 * @param is
	 *            数据流
	 * @param listener
	 *            Gif播放监听器
	 */
	public void loadMovie(InputStream is, MovieListener listener) {
		// 数据有效校验
		if (is == null) {
			// A null stream returns before reset, so the current content and listener stay as they
			// are.
			return;
		}

		// reset runs before the listener is stored because reset clears the listener.
		reset();
		this.listener = listener;

		// Decoding with Movie first both checks the data and gives the duration used to choose a
		// renderer; if it returns null nothing is shown, and the earlier content is already
		// cleared.
		Movie nativeMovie = Movie.decodeStream(is);
		// 解码成功
		if (nativeMovie != null) {
			// 三星设备直接使用Movie
			if (needsSamsungWorkaround()) {
				// On devices matched by needsSamsungWorkaround the native Movie is used whatever
				// its duration.
				decoder = null;
				movie = nativeMovie;
				requestLayout();
				invalidateIfVisible();
			} else {
				// 时长>500ms且解码标识为768, 或解码标识为512
				if (nativeMovie != null
						&& (nativeMovie.duration() > 500 && decodeFlag == 768
						|| decodeFlag == 512)
						&& decodeFlag != 256
						&& CacheUtils.ActivityTracker.isActive()) {
					// With decodeFlag 768 (its initial value) the native Movie is kept only for
					// animations longer than 500 ms while ActivityTracker reports active; flag 512
					// keeps it at any duration under the same activity check, and 256 always picks
					// the decoder. E.g. a 400 ms GIF with flag 768 goes to the decoder.
					decoder = null;
					movie = nativeMovie;
				} else {
					// 否则使用分帧线程渲染绘制
					movie = null;
					try {
						// Movie.decodeStream consumed the stream, so it is rewound before hashing
						// and again before the decoder reads it; this needs a stream that supports
						// reset, such as the ByteArrayInputStream from loadMovieBytes, and a
						// failure is only logged.
						is.reset();
					} catch (IOException e) {
						LogUtils.warn(Log.getStackTraceString(e));
					}

					// The hash becomes streamKey, which onFrameUpdate compares with the decoder's
					// key to ignore callbacks that don't belong to the current content.
					streamKey = CacheUtils.HashHelper.hash(is);
					try {
						is.reset();
					} catch (Exception e) {
						LogUtils.warn(Log.getStackTraceString(e));
					}

					// The view registers itself as the decoder's listener, so frame progress comes
					// back through onFrameUpdate.
					decoder = GifDecoder.create(is, streamKey, this);
				}

				requestLayout();
				invalidateIfVisible();
			}

		}
	}

	public void loadMovieBytes(byte[] data, MovieListener listener) {
		if (data != null) {
			// The array is cloned so later changes the caller makes to data don't reach the stream
			// being decoded.
			loadMovie(new ByteArrayInputStream(data.clone()), listener);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The loading icon is drawn first, sized to the whole view, so any content drawn after it
		// appears on top.
		if (animation != null) {
			animation.setWidth(getWidth());
			animation.setHeight(getHeight());
			animation.draw(canvas);
		}

		// Only one content branch runs, checked in the order decoder, movie, bitmap; exceptions
		// while drawing are handed to UploadManager's log store instead of leaving onDraw.
		try {
			if (decoder != null) {
				drawDecoder(canvas);

				// The decoder path asks for another frame only while the decoder reports playing;
				// after it stops, redraws come from onFrameUpdate.
				if (!paused) {
					if (decoder.isPlaying()) {
						invalidateIfVisible();
					}
				}
			} else if (movie != null) {
				// While running, the frame time is advanced before drawing and a new draw is
				// requested, which forms the animation loop; when paused, the frozen frameTime is
				// drawn and no further draw is requested.
				if (!paused) {
					updateFrame();
					drawMovie(canvas);
					invalidateIfVisible();
				} else {
					drawMovie(canvas);
				}
			} else if (bitmap != null) {
				Bitmap bitmap = this.bitmap;

				int viewWidth = getWidth();
				int viewHeight = getHeight();
				// The bitmap is scaled evenly to fit and then centered: a 200x100 bitmap in a
				// 100x100 view gets scale min(0.5, 1.0) = 0.5 and is drawn 100x50 at offset (0,
				// 25).
				float scalex = (float) viewWidth / (float) bitmap.getWidth();
				float scaley = (float) viewHeight / (float) bitmap.getHeight();

				Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				float scale = Math.min(scalex, scaley);
				int scaledWidth = (int) (bitmap.getWidth() * scale);
				int scaledHeight = (int) (bitmap.getHeight() * scale);
				int offsetX = (viewWidth - scaledWidth) >> 1;
				int offsetY = (viewHeight - scaledHeight) >> 1;
				Rect dst = new Rect(offsetX, offsetY,
						offsetX + scaledWidth, offsetY + scaledHeight);
				canvas.drawBitmap(bitmap, src, dst, null);
			} else if (animation != null) {
				// With no content but a loading icon, the view keeps invalidating so the icon
				// animates.
				invalidateIfVisible();
			}
		} catch (Exception e) {
			UploadManager
					.getInstance()
					.storeLog(
							CacheUtils.ExceptionUtils.getStackTrace(e));
		}
	}

	private void updateScale() {
		// 考虑密度
		float density = getContext().getResources().getDisplayMetrics().densityDpi / 320f;
		// Both sizes stay 0 when there is no movie and the decoder has not yet reported a nonzero
		// size, which selects the square fallback below.
		int normalWidth = 0;
		int normalHeight = 0;
		if (movie != null) {
			normalWidth = movie.width();
			normalHeight = movie.height();
		} else if (decoder != null && decoder.getWidth() != 0
				&& decoder.getHeight() != 0) {
			normalWidth = decoder.getWidth();
			normalHeight = decoder.getHeight();
		}
		// When a maximum is set, gifSize becomes the density-scaled width capped at maxGifSize;
		// e.g. density 1.5, width 100 and maximum 120 give 120.
		if (maxGifSize != -1) {
			if (normalWidth * density < maxGifSize) {
				gifSize = (int) (normalWidth * density);
			} else {
				gifSize = maxGifSize;
			}
		}

		// 获得目标宽度
		int targetWidth = gifSize > getResources().getDimensionPixelSize(
				R.dimen.chat_emotion_gif_size) ? gifSize : getResources()
				.getDimensionPixelSize(R.dimen.chat_emotion_gif_size);

		// The target width is the larger of gifSize and the chat_emotion_gif_size dimension, and
		// the height follows the same scale to keep the aspect ratio; e.g. a target of 200 for a
		// 100x80 GIF gives scale 2 and a size of 200x160.
		if (normalWidth > 0) {
			// 计算缩放
			// 计算目标显示的实际大小
			scale = ((float) targetWidth) / normalWidth;
			scaledWidth = (int) (normalWidth * scale);
			scaledHeight = (int) (normalHeight * scale);
		} else {
			// 未加载到内容时(统一缩放系数)
			scale = 1f;
			scaledWidth = targetWidth;
			scaledHeight = targetWidth;

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the size comes only from the content or the
		// default size.
		applyMeasuredSize();
	}

	public void applyMeasuredSize() {
		// The default size applies only while no movie or decoder is set and both of its
		// dimensions are positive; a view holding only a bitmap also uses it.
		if (movie == null && decoder == null && defaultWidth > 0
				&& defaultHeight > 0) {
			setMeasuredDimension(defaultWidth, defaultHeight);
		} else {
			updateScale();
			setMeasuredDimension(scaledWidth, scaledHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// The offsets center the scaled content in the final bounds and can be negative if the
		// view was laid out smaller; drawMovie divides them by scale because it draws in scaled
		// coordinates.
		offsetX = (getWidth() - scaledWidth) / 2f;
		offsetY = (getHeight() - scaledHeight) / 2f;
		visible = (getVisibility() == View.VISIBLE);
	}

	/**
	 * 开启动画
	 */
	public void startLoading() {
		if (animation == null)
			animation = new LoadingIcon();
		animation.start();
	}

	/**
	 * 关闭动画
	 */
	public void stopLoading() {
		if (animation != null)
			animation.stop();
	}

	/**
	 * Redraws once the static playing switch is on again, e.g. when the chat list stops
	 * scrolling.
	 */
	public void resumeAnimation() {
		invalidateIfVisible();
	}

	/**
	 * View可见时重绘
	 */
	@SuppressLint("NewApi")
	public void invalidateIfVisible() {
		// Both the per-view visible flag, set by the visibility callbacks and onLayout, and the
		// static playing switch must be true; if either is false, onDraw stops scheduling frames
		// and the animation halts until something invalidates again.
		if (visible && playing) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				postInvalidateOnAnimation();
			else
				invalidate();
		}
	}

	/**
	 * 通知开始
	 */
	private void notifyStart() {
		if (listener != null) {
			listener.onMovieStart(this);
		}
	}

	/**
	 * 通知结束
	 */
	private void notifyEnd() {
		if (listener != null) {
			listener.onMovieEnd(this);
		}
	}

	/**
	 * 更新帧
	 */
	private void updateFrame() {
		// 获得当前时间
		long now = SystemClock.uptimeMillis();
		// A start time of 0 marks a fresh start after reset, so the listener hears about the first
		// frame.
		if (movieStartTime == 0) { // 初次开始
			movieStartTime = now;
			notifyStart();
		}

		int relTime = 0;
		int dur = movie.duration();
		// A zero duration is replaced by 1000 ms so the modulo below never divides by zero.
		if (dur == 0) {
			dur = 1000; // 防止除零
		}
		// 上一帧时间
		Integer T = Integer.valueOf(frameTime);
		if (null != T) {
			relTime = T.intValue();
		}
		// 计算当前帧时间
		frameTime = (int) ((now - movieStartTime) % dur);
		// The loop position is elapsed time modulo duration; when it falls below the previous
		// position the loop has wrapped, e.g. duration 1000, previous 950, now 30, so end then
		// start are reported. relTime > 0 skips the very first frame.
		if ((relTime > 0) && (frameTime < relTime)) {
			notifyEnd();
			notifyStart();
		}
	}

	/**
	 * 使用解码器绘制
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawDecoder(Canvas canvas) {
		// 保存画布
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// The decoder draws into the full view bounds itself, so scale and offsets are not used on
		// this path.
		decoder.draw(canvas, getWidth(), getHeight());

		// 动画开始和结束
		if (decoder.isFirstFrame()) {
			notifyStart();
		} else if (decoder.isLastFrame()) {
			notifyEnd();
		}
	}

	/**
	 * 使用内容绘制
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawMovie(Canvas canvas) {
		if (movie != null) {
			// Movie draws the frame at the time last set, so the frameTime from updateFrame
			// selects the frame.
			movie.setTime(frameTime);

			// 平移和缩放
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			// The canvas is scaled and the offsets divided by the same factor so the content lands
			// at offsetX, offsetY in view pixels; e.g. scale 2 with offsetX 40 draws at 20 scaled
			// units.
			canvas.scale(scale, scale);
			movie.draw(canvas, offsetX / scale, offsetY / scale);
			canvas.restore();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Turning the screen off marks the view invisible, which stops further frame requests.
		visible = (screenState == SCREEN_STATE_ON);

		invalidateIfVisible();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// This callback, onWindowVisibilityChanged and onLayout all write the same flag, so the
		// latest one decides.
		visible = (visibility == View.VISIBLE);

		invalidateIfVisible();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = (visibility == View.VISIBLE);

		invalidateIfVisible();
	}

	private boolean needsSamsungWorkaround() {
		// The manufacturer check applies only while ActivityTracker reports active; the lowercased
		// name is searched anywhere for the pattern.
		if (CacheUtils.ActivityTracker.isActive()) {
			String manufacturer = Build.MANUFACTURER.toLowerCase();
			Pattern p = Pattern.compile("samsung");
			Matcher m = p.matcher(manufacturer);
			return m.find();
		}

		return false;
	}

	@Override
	public void onFrameUpdate(GifDecoder decoder, int frameIndex) {
		// Callbacks count only from a decoder whose key equals the current streamKey; reset clears
		// streamKey, so a decoder from earlier content is ignored.
		if (decoder != null && decoder.getKey() != null
				&& decoder.getKey().equals(streamKey)) {
			if (decoder.isPlaying()) {
				// Playing
				setPaused(false);
				invalidateIfVisible();
			} else {
				setPaused(true);
				// 暂停后只重绘一次
				if (!pausedRedrawn) {
					pausedRedrawn = true;
					invalidateIfVisible();
				}
			}
		}
	}

	// Both callbacks are made only from within onDraw, through updateFrame or drawDecoder.
	public interface MovieListener {
		/**
		 * 播放开始
		 * 
		 * @param view
		 *            当前播放视图
		 */
		void onMovieStart(GifMovieView view);

		/**
		 * 播放结束
		 * 
		 * @param view
		 *            当前播放视图
		 */
		void onMovieEnd(GifMovieView view);
	}
}
