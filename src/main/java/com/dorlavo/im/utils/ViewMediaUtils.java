/*
 * Static helpers for chat views and media: visibility toggles, drawable loading through a memory
 * cache, masking a bitmap into a nine-patch shape, dp conversion, avatar loading and other view
 * utilities. Video messages follow one path: handleVideoClickAt decides whether a video can play
 * from a local or cached file, opens the player through gotoVideoPage, and otherwise calls
 * downloadVideo. downloadVideo asks for confirmation on metered networks, and startDownload hands
 * the transfer to DownloadManager. readVideoMetadata fills the width, height and rotation of an
 * UploadInfo whose token holds a file path; MediaUtils calls it.
 */
package com.dorlavo.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.DownloadTask;
import com.lanvevo.android.cache.CacheUtils.BitmapHelper;
import com.lanvevo.android.upload.UploadInfo;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.f.a.upload.FileUploadService;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.animation.RoundProgressBar;
import com.dorlavo.im.autodownload.AutoDownloadManager;
import com.dorlavo.im.dialog.DialogHelper;
import com.dorlavo.im.dialog.RoundCancelDialog;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.player.VideoPlayActivity;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.File;

public class ViewMediaUtils {

	/**
	 * toggle each non-null view between visible and gone
	 */
	public static void toggleVisibility(View... views) {
		for (View v : views) {
			if (v != null) {
				// Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
				v.setVisibility(v.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		}
	}

	public static void showViews(View... views) {
		for (View v : views) {
			if (v != null) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	public static void hideViews(View... views) {
		for (View v : views) {
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Aliases such as show, hide, setVisible and getDrawable forward unchanged to the fuller
	 * methods below.
	 */
	public static void show(View... views) {
		showViews(views);
	}

	public static void hide(View... views) {
		hideViews(views);
	}

	public static void setVisible(boolean visible, View... views) {
		setViewsVisible(visible, views);
	}

	public static Drawable getDrawable(int resourceId) {
		return loadDrawable(resourceId);
	}

	public static void makeViewsInvisible(View... views) {
		for (View v : views) {
			if (v != null) {
				v.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * set all non-null {@code views} visible when {@code visible}, otherwise gone
	 */
	public static void setViewsVisible(boolean visible, View... views) {
		for (View v : views) {
			if (v != null) {
				v.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * look for drawable with {@code resourceId} in memory cache<br/>
	 * if not found then load from resource, and cache the drawable from resource<br/>
	 */
	public static Drawable loadDrawable(int resourceId){
		MemoryCache cache = MemoryCache.getInstance();
		Drawable d = cache.getResourceDrawable(resourceId);
		if(d == null){
			d = ContextCompat.getDrawable(ShanliaoApplication.getSharedContext(), resourceId);
			// Only BitmapDrawables are put in the cache; other types, such as vector or
			// nine-patch, are loaded fresh on every call.
			if(d instanceof BitmapDrawable){
				cache.putResourceDrawable(resourceId, (BitmapDrawable)d);
			}
		}
		return d;
	}
	
	
	/**
	 * set view background<br/>
	 * note: {@code Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN}, use {@code setBackgroundDrawable}
	 */
	public static void setViewBackground(View view, Drawable d) {
		if (view != null) {
			// setBackground exists only from API 16, so older devices use the older setter.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(d);
			} else {
				view.setBackground(d);
			}
		}
    }

	public static Bitmap cropWithDrawable(final Bitmap bitmap, final Drawable masker, final LayoutOffsets customOffset) {
		// Every call first clears the chat media caches, before the full-size ARGB_8888 bitmaps
		// below are allocated.
		ChatCacheManager.getInstance().clearMediaCaches();
		int maskWidth = bitmap.getWidth();
		int maskHeight = bitmap.getHeight();

		if (customOffset != null) {
			// The offsets are reused as two sizes: left and top give the design size, right and
			// bottom the origin size the bitmap is fitted into.
			int designWidth = customOffset.getLeft();
			int designHeight = customOffset.getTop();

			int originWidth = customOffset.getRight();
			int originHeight = customOffset.getBottom();
			float wChange = (float) bitmap.getWidth() / originWidth;
			float hChange = (float) bitmap.getHeight() / originHeight;
			// The bitmap is scaled down by the larger ratio so it fits the origin size. The scaled
			// length sets one side, and the other side is at least the design length. Example:
			// 400x300 with origin 200x200 and design 120x120 gives ratios 2 and 1.5, so it scales
			// to 200x150; 150 exceeds 120, so the mask becomes 200x150.
			if (wChange > hChange) {
				maskWidth = (int) (maskWidth / wChange);
				maskHeight = (int) (maskHeight / wChange);
				if (maskHeight > designHeight) {
					designHeight = maskHeight;
				}
				designWidth = maskWidth;
			} else {
				maskWidth = (int) (maskWidth / hChange);
				maskHeight = (int) (maskHeight / hChange);
				if (maskWidth > designWidth) {
					designWidth = maskWidth;
				}
				designHeight = maskHeight;
			}
			maskWidth = designWidth;
			maskHeight = designHeight;

		}

		Bitmap mask = null;
		// Only a nine-patch masker produces a mask. For any other drawable, mask stays null and
		// the original bitmap is returned unscaled.
		if (masker instanceof NinePatchDrawable) {
			NinePatchDrawable patch = (NinePatchDrawable) masker;
			patch.setBounds(new Rect(0, 0, maskWidth, maskHeight));
			mask = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mask);
			patch.draw(canvas);
		}

		Bitmap bRet = bitmap;
		if (mask != null) {
			// The source is first stretched onto a bitmap of exactly mask size, so the masking
			// step works on bitmaps of matching dimensions.
			Drawable bitmapDrawable = new BitmapDrawable(bitmap);
			bitmapDrawable.setBounds(new Rect(0, 0, maskWidth, maskHeight));
			Bitmap maskImage = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(maskImage);
			bitmapDrawable.draw(canvas);
			Drawable maskDrawable = new BitmapDrawable(maskImage);
			bRet = maskBitmap(maskDrawable, mask, maskWidth, maskHeight);
		}

		return bRet;
	}

	/**
	 * draw the bitmap of {@code srcDrawable}, then keep only the parts covered by {@code bitmap} (DST_IN)<br/>
	 */
	private static Bitmap maskBitmap(final Drawable srcDrawable, Bitmap bitmap, int maskWidth, int maskHeight){
		// The result is a new bitmap; neither input is modified.
		Bitmap maskImage = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(maskImage);
		
		drawScaledDrawable(canvas, srcDrawable, maskWidth, maskHeight);
		
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// DST_IN keeps the drawn image only where the mask has alpha, scaled by it, so the area
		// outside the bubble shape becomes transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setXfermode(null);
		return maskImage;
	}
	
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		return BitmapHelper.scaleBitmap(bitmap, newWidth, newHeight);
	}
	
	
	private static void drawScaledDrawable(Canvas canvas, Drawable srcDrawable, int maskWidth, int maskHeight) {
		// The cast assumes a BitmapDrawable; cropWithDrawable always passes one whose bitmap is
		// already maskWidth by maskHeight, so drawing it at 0,0 fills the canvas.
		BitmapDrawable bitmapDrawable = (BitmapDrawable)srcDrawable;
		Bitmap b = bitmapDrawable.getBitmap();
		if (b != null) {
			Matrix matrix = new Matrix();
			matrix.postScale((float) maskWidth / b.getWidth(), (float) maskHeight / b.getHeight());
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			canvas.drawBitmap(b, 0, 0, paint);
		}
	}


	/**
	 * Read once when the class loads, from the application context; setDensity replaces it for all
	 * later conversions.
	 */
	public static float density = ShanliaoApplication.getSharedContext().getResources().getDisplayMetrics().density;
	
	public static void setDensity(float dens) {
		density = dens;
	}
	
	public static int dpToPx(float dpReal) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
		// density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
		return (int) (dpReal * density + 0.5f);
	}


	public static void playVideo(Context context, String videoPath, View contentView, View progressView, ChatMessage message, boolean isPlayEvent) {
		gotoVideoPage(context, videoPath, contentView, progressView, message, isPlayEvent, 0);
	}
	
	public static void gotoVideoPage(Context context, String videoPath, View contentView, View progressView, ChatMessage message, boolean isPlay, int from) {
		// An empty path opens nothing.
		if(!StringUtils.isEmpty(videoPath)) {
			VideoPlayActivity.gotoVideoPage(context, videoPath, contentView, progressView, message, isPlay,from);
		}
	}


	public static void cancelDownload(String url) {
		DownloadManager.getInstance().removeNetworkListener(url);
	}


	public static boolean handleVideoClick(Context context, String videoUrl, View contentView, View progressView, ChatMessage message) {
		return handleVideoClickAt(context,videoUrl,contentView,progressView,message,0);
	}
	public static boolean handleVideoClickAt(Context context, String videoUrl, View contentView, View progressView, ChatMessage message,int index) {
		// Returns false only when the message is null or a download was started; every other path,
		// including a missing cached file with a null contentView, returns true.
		boolean bRet = true;
		if ( !StringUtils.isEmpty(videoUrl)) {
			if (message == null) {
				bRet = false;
			} else {
				// Without title text, the URL is handed to the player as is, with isPlay false.
				if(StringUtils.isEmpty(message.getTitleText())) {
					gotoVideoPage(context, videoUrl, contentView, progressView, message, false,index);
					bRet = true;
				} else {
					String cacheUrl = videoUrl;
					// Paths containing "storage/", and messages still sending or failed, are
					// treated as local paths. All other messages map the URL resolved with the
					// title text to its cache file path.
					if (!cacheUrl.contains("storage/") && message.getExtInfo() != MessageStatus.SENDING_ATTACHMENT && message.getExtInfo() != MessageStatus.FAILED) {
						cacheUrl = CacheManager.getInstance().getCachePath(NetUtils.resolveUrl(cacheUrl, message.getTitleText()), false);
					}

					// A failed message with a thumb URL uses that value as the local file to play.
					if (message.getExtInfo() == MessageStatus.FAILED && !StringUtils.isEmpty(message.getThumbUrl())) {
						cacheUrl = message.getThumbUrl();
					}

					String playUrl = cacheUrl;
					// Only the player gets the file-scheme form; the existence check below uses
					// the plain path.
					if (SystemUtils.isFileUrl(cacheUrl)) { // local file path, add file scheme
						playUrl = SystemUtils.addFileScheme(cacheUrl);
					}

					if ( !StringUtils.isEmpty(cacheUrl)) {
						// has been cached
						File file = new File(cacheUrl);
						if (file.exists()) {
							Logger.log2("message.LocalVideo");
							gotoVideoPage(context, playUrl, contentView, progressView, message, true,index);
							// After local playback, a message that is not ignored is passed to the
							// facade that matches its origin: direct, secured or group. Other
							// origins match no case and skip this step.
							if (!message.isIgnored()) {
								switch (message.getMessageFrom()) {
									case MESSAGE_FROM:
										ChatMessageFacade.getInstance().updateKeyed(message.getMsgTime(), message.getMsgKey(), message.getReceiverId());
										break;
									case MESSAGE_SECURED_FROM:
										SecuredChatFacade.getInstance().removeMessage(message.getServerTime(), message.getMsgKey(),message.getReceiverId(),message.getMsgTime());
										break;
									case MESSAGE_GROUP_FROM:
										ChatFacade.getInstance().deleteAndSyncRemoval(message.getServerTime(), message.getMsgKey(), message.getReceiverId(), message.getMsgTime());
										break;
								}

							}
							bRet = true;
						} else {
							if (contentView != null) {// has not been cached
								bRet = false;
								Logger.log2("message downloading video");
								// Not cached yet: the download starts and false tells the caller
								// that nothing is playing.
								downloadVideo(context, videoUrl, contentView, progressView, message);
							}
						}
					}

				}
			}
		}
		return bRet;
	}

	public static void downloadVideo(final Context context, final String videoUrl, final View contentView, final View progressView, final ChatMessage message) {
		if (!NetworkUtils.isNetworkConnected()) {
			ToastUtil.showToastResource(context, R.string.check_network);
		} else {
			// message must be non-null here, since its title text is read to resolve the URL.
			final String url = NetUtils.resolveUrl(videoUrl, message.getTitleText());
			final Optional<DownloadManager.MultimediaMessageInfo> downloadInfo = DownloadInfoUtils.getDownloadInfo(message);
			// A positive task status means a transfer for this URL is already active, so a second
			// tap cancels it.
			if (ImageDownloader.getTaskStatus(url) > 0) {
				DownloadManager.getInstance().cancelDownload(url);
			} else {
				// On a non-Wi-Fi network without auto-download, progressView must be a
				// RoundProgressBar, or the cast throws. A running bar is reset and cancelled
				// instead of prompting again.
				if (!NetworkUtils.isWifi() && !AutoDownloadManager.getInstance().isAutoDownload()) {
						RoundProgressBar rbar = ((RoundProgressBar) progressView);
						if (rbar.isRunning()) {
							cancelDownload(url);
							rbar.reset();
							rbar.setStartProgress(false);
							return;
						}
						// The download starts only if the user confirms the traffic warning;
						// cancelling does nothing.
						DialogHelper.getInstance().showDialog(new DialogHelper.SimpleResultCallback() {

							@Override
							public void onPositive(Object paramObject) {
								startDownload(url, contentView, progressView, downloadInfo);
							}
						}, context, context.getString(R.string.traffic_alert_message), context.getString(R.string.ok), context.getString(R.string.cancel), null);
	
				} else {
					startDownload(url, contentView, progressView, downloadInfo);
				}
	
			}
		}
	}

	private static void startDownload(final String videoUrl, final View contentView, final View progressView, final Optional<DownloadManager.MultimediaMessageInfo> downloadInfo) {
		// The URL is resolved again, this time without the title text.
		final String url = NetUtils.resolveUrl(videoUrl);
		if (progressView != null && (progressView instanceof RoundProgressBar)) {
			// With a progress bar present, an active task for this URL is cancelled and its
			// network listener removed; in both cases the bar is reset before anything else
			// happens.
			if (ImageDownloader.getTaskStatus(url) > 0) {
				((RoundProgressBar) progressView).reset();
				((RoundProgressBar) progressView).setStartProgress(false);
				DownloadManager.getInstance().cancelDownload(url);
				DownloadManager.getInstance().removeNetworkListener(url);
				return;
			} else {
				((RoundProgressBar) progressView).reset();
				((RoundProgressBar) progressView).setStartProgress(false);
			}
		}

		// DownloadManager runs the load once the network is available, with the total length
		// unknown.
		DownloadManager.getInstance().runWhenNetworkAvailable(url, new Runnable() {

			@Override
			public void run() {
				DownloadManager.getInstance().loadFile(url, contentView, progressView, DownloadTask.unknownLength, downloadInfo);
			}
		});

	}

	public static void readVideoMetadata(UploadInfo uploadInfo) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		if (uploadInfo != null && !StringUtils.isEmpty(uploadInfo.getToken())) {
			try {
				// The token is read as a local file path, which is where buildVideoInfo stores the
				// video path.
				retriever.setDataSource(uploadInfo.getToken());
				String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

				String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
				if (!StringUtils.isEmpty(rotation)){
					// Rotation has its own try, so a bad rotation value does not stop the width
					// and height from being read.
					try{
						uploadInfo.setRotation(Integer.parseInt(rotation));
					}catch (Exception e){
						Logger.log2("The error from get video rotation.");
					}
				}

				// Width and height are stored as read. A missing value makes
				// parseInt throw, which leaves both unchanged once the width has failed.
				uploadInfo.setWidth(Integer.parseInt(width));
				uploadInfo.setHeight(Integer.parseInt(height));
			} catch (Exception e) {
				Logger.log("The error from get video size !");
			}
			// The retriever is released after both success and failure; errors while releasing are
			// swallowed.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
	
	public static Bitmap loadResourceBitmap(int bitmapId) {
		// Decodes a new bitmap on each call, with no cache, unlike loadDrawable.
		return BitmapFactory.decodeResource(ContextUtils.getSharedContext().getResources(), bitmapId);
	}
	
	public static void showAudioPermissionDialog(final Context context) {
		final RoundCancelDialog rcDialog = new RoundCancelDialog(context);
		rcDialog.setTitle(context.getString(R.string.audio_no_permission_tips_title));
		rcDialog.setMessage(context.getString(R.string.show_permission_audio_tips));
		// The dialog has a single button, which only dismisses it.
		rcDialog.setCancelButton(context.getString(R.string.i_know), (d) -> { d.dismiss(); });
		rcDialog.show();
	}
	
	public static void loadAvatar(CustomRoundImage imageView, String iconUrl, String userName) {
		loadAvatarWithPlaceholder(imageView, iconUrl, userName, R.drawable.ml_bg_avatar_dotted);
	}
	
	public static void loadAvatarWithPlaceholder(CustomRoundImage imageView, String iconUrl, String userName, int placeholder) {
		// An empty URL becomes "". A URL that already starts with the download host base is only
		// normalized; any other URL has the base put in front of its normalized form.
		iconUrl = StringUtils.isEmpty(iconUrl) ? "" : (iconUrl.startsWith(FileUploadService.getDownloadHosts().getDownloadUrl("")) ? AvatarUrls.normalize(iconUrl) : FileUploadService.getDownloadHosts().getDownloadUrl("") + AvatarUrls.normalize(iconUrl));
		imageView.loadUrlWithName(iconUrl, userName);
	}


	public static Bitmap roundCorners(Bitmap source, int pixels) {
		if (source == null)
			return null;

		// The output is a new ARGB_8888 bitmap the same size as the source; the source is left
		// untouched.
		final Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// Only the alpha of this colour matters. The rounded rect marks where, under SRC_IN, the
		// source is kept, so the corners outside the radius stay transparent. The radius is in
		// pixels, not dp.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);
		return result;
	}


	public static Drawable toDrawable(Resources res, Bitmap bitmap) {
		return new BitmapDrawable(res, bitmap);
	}

	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null)
			return null;

		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap rather than a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			// A nine-patch is rendered at its intrinsic size, using RGB_565 only when it is
			// opaque. Any other drawable type returns null.
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
					drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
							: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
			return bitmap;
		} else {
			return null;
		}
	}
	
	public static void showKeyboard(View view) {
		if (view != null) {
			try {
				InputMethodManager mgr = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_IMPLICIT asks for the keyboard as a non-explicit request; failures are only
				// printed.
				mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static Rect getScreenRect(View view) {
		Rect result = new Rect();
		int[] pivots = new int[2];
		view.getLocationOnScreen(pivots);
		
		// Builds the view's bounds in screen coordinates: a view at 100,200 that is 50x30 gives
		// the Rect 100,200,150,230.
		result.left = pivots[0];
		result.top = pivots[1];
		
		int width = view.getWidth();
		int height = view.getHeight();
		
		result.right = width + result.left;
		result.bottom = height + result.top;
		return result;
	}

	public static View inflateView(LayoutInflater inflater, int layoutId) {
		return inflateViewInGroup(inflater, layoutId, null);
	}

	public static View inflateViewInGroup(LayoutInflater inflater, int layoutId, ViewGroup group) {
		View addView = null;
		// Ids of 0 or below return null. When group is non-null, the inflated layout is attached
		// to it and the group is returned, not the new child.
		if (inflater != null && layoutId > 0) {
			addView = inflater.inflate(layoutId, group);
		}

		return addView;
	}

	public static int getColorValue(int colorResourceId) {
		// Colours come from the application context, not an activity theme.
		return ShanliaoApplication.getSharedContext().getResources().getColor(colorResourceId);
	}

	public static void updatePopup(PopupWindow popupWindow) {
		// Refreshes the popup only on API 23 and lower; newer versions skip it.
		if (popupWindow != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			popupWindow.update();
		}
	}
	
	
	public static Activity getTopActivity() {
		// Assumes the shared context is the ShanliaoApplication instance; it returns whatever
		// activity its lifecycle helper currently tracks.
		return ((ShanliaoApplication) ShanliaoApplication.getSharedContext()).getActivityLifecycleHelper().getCurrentActivity();
	}
	
}
