/*
 * Wraps a WebView in a RelativeLayout with a thin top progress strip, a lazily built error panel
 * and a load timeout, and it can only be hosted by a WebLoadActivity. The WebViewClient drives the
 * flow: onPageStarted resets the failure flags, starts the simulated progress runnable and
 * schedules a 20 second TimeoutTask, and onPageFinished either runs the strip to 100 or hides it
 * and shows the error panel. loadFailed and pageFinished are shared by the client, the title
 * client, the timeout handler and the progress runnable, and they decide both how the strip
 * advances and whether the error panel replaces the page. Tapping the error panel rebuilds the
 * WebView and then calls PageLoadListener.onRetry, which leaves the reload to the listener. Owners
 * call release and destroyWebViewDelayed when they are finished with the view.
 */
package com.dorlavo.im.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.context.ServiceLookup;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.myself.help.WebLoadActivity;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingWebView extends RelativeLayout {

	/**
	 * Host activity, used for titles, dialogs and launching intents.
	 */
	private WebLoadActivity activity;
	/**
	 * Set by a main-frame error, by a timeout with progress under 60, or by an error page title;
	 * it decides pageFinished and whether the error panel is shown.
	 */
	private boolean loadFailed = false;
	private WebView webView;
	private View progressBar, errorView;
	private PageLoadListener pageLoadListener;
	/**
	 * Receives the timeout message (what = 1); it is created on the constructing thread, so it
	 * handles messages on that thread's looper.
	 */
	private final Handler handler = new ProgressHandler(this);
	private Timer timer;
	private TimeoutTask timeoutTask;

	/**
	 * Simulated percentage 0..100 drawn by the strip; it is not read from WebView.getProgress.
	 */
	private int progress = 0;
	/**
	 * True only once onPageFinished runs without a failure; it lets the strip climb past 85.
	 */
	private boolean pageFinished = false;
	/**
	 * Milliseconds between progress ticks: 150 while loading and 90 after the page finishes.
	 */
	private int progressDelay = 0;

	/**
	 * The WebView's default user agent, captured before it is overridden; it stays empty if none
	 * was reported.
	 */
	private String userAgent = "";

	// 设置初始化状态
	public LoadingWebView(Context context) {
		this(context, null);
	}

	public LoadingWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Throws ClassCastException unless the context is a WebLoadActivity.
		activity = (WebLoadActivity) context;
		setBackgroundColor(Color.WHITE);

		initViews(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initViews(Context context) {
		// The WebView is added first, so the strip, added after it, draws on top.
		addWebView(context);
		initProgressBar(context);
	}

	private void initProgressBar(Context context) {

		progressBar = new View(context);
		Drawable webLoadBg = ViewMediaUtils.loadDrawable(R.color.common_main_theme);
		ViewMediaUtils.setViewBackground(progressBar, webLoadBg);

		// Starts with zero width and a 2 dp height pinned to the top; setProgress widens it.
		RelativeLayout.LayoutParams progressBarLP = new RelativeLayout.LayoutParams(ViewMediaUtils.dpToPx(0f), ViewMediaUtils.dpToPx(2f));
		progressBarLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(progressBar, progressBarLP);
		// Stays hidden until onPageStarted shows it.
		progressBar.setVisibility(View.INVISIBLE);
	}

	private void addWebView(Context context) {
		// A new instance is created only when webView is null, so the retry path nulls the field
		// first to get a fresh, fully configured WebView.
		if (webView == null) {
			createWebView(context);
		}

		// -1 is MATCH_PARENT for both width and height.
		addView(webView, -1, -1);

	}

	private void createWebView(Context context) {
		webView = new WebView(context);
		webView.setBackgroundColor(getResources().getColor(R.color.common_transparent_color));

		configureWebView();
	}

	private void updateLayerType() {

		// hardware layer, except for the WebView build 43.0.2357.121
		if (webView != null && (StringUtils.isEmpty(userAgent) || !userAgent.contains("43.0.2357.121"))) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

	}

	private void setProgress(int progress) {
		ViewGroup.LayoutParams p = progressBar.getLayoutParams();
		// The division happens first: on a 1080 px wide screen each percent is 10 px, so 50 gives
		// 540 px; widths not divisible by 100 leave the strip a little short at 100.
		p.width = SystemUtils.getScreenWidth() / 100 * progress;
		progressBar.setLayoutParams(p);
		progressBar.invalidate();

		// At 100 the strip hides and ticking stops; below 100 each call schedules the next tick,
		// so setProgress and progressRunnable together form the animation loop.
		if (progress == 100) {
			progressBar.setVisibility(View.GONE);
			ThreadUtils.removeCallbacks(progressRunnable);
		} else {
			ThreadUtils.postDelayed(progressRunnable, progressDelay);
		}
	}

	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// Ticks add 1 up to 85 whatever the page state; from 85 they add 2 only after the page
			// finished, and otherwise the value holds while setProgress keeps reposting, so it is
			// rechecked every progressDelay ms. From 85 it takes 8 ticks to reach 100 (85, 87, ...
			// 99, then 101 clamped).
			if (progress < 85)
				progress++;
			else if (pageFinished)
				progress += 2;
			else
				ThreadUtils.removeCallbacks(progressRunnable);
			if (progress > 100)
				progress = 100;
			setProgress(progress);
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView() {
		// JavaScript, DOM storage, the app cache and script-opened windows are all enabled for
		// hosted pages.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later, HTTP subresources may load inside HTTPS pages.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		// Removes these named bridge objects so they are not exposed to page scripts.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		// Reads the platform default before it is replaced below; updateLayerType checks this
		// saved value, not the custom string.
		if (webView.getSettings() != null && !StringUtils.isEmpty(webView.getSettings().getUserAgentString())) {
			userAgent = webView.getSettings().getUserAgentString();
		}

		// The custom user agent carries the Android release and the app version from local
		// settings.
		String ua = "Mozilla/5.0 (android: " + Build.VERSION.RELEASE + " metoo: " + ServiceLookup.getLocalSettings().getVersion()
				+ ") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/55.0.2883.91 Mobile Safari/537.36";
		webView.getSettings().setUserAgentString(ua);

		// do not save passwords
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.getSettings().setSavePassword(false);
		}
		// allow file access
		webView.getSettings().setAllowFileAccess(true);

		// disable access from file URLs
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A new navigation clears the failure state left by the previous page.
				loadFailed = false;
				pageFinished = false;

				progressBar.setVisibility(View.VISIBLE);
				startProgress();
				webView.setVisibility(View.VISIBLE);
				if (errorView != null)
					errorView.setVisibility(View.GONE);
				if (pageLoadListener != null) {
					pageLoadListener.onPageStarted(view, url, favicon);
				}

				// Each page start gets a fresh Timer, and any pending timeout task is cancelled,
				// so only the latest load can time out.
				if (timer != null)
					timer = null;
				timer = new Timer();

				if (timeoutTask != null) {
					timeoutTask.cancel();
					timeoutTask = null;
				}

				timeoutTask = new TimeoutTask(LoadingWebView.this);
				// After 20 000 ms, TimeoutTask fails the load only if WebView progress is still
				// under 60.
				timer.schedule(timeoutTask, 20 * 1000);

			}

			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {

				// A failed load hides the strip at once; a good one lets progressRunnable finish
				// at the faster 90 ms pace, though values under 85 still climb only 1 per tick.
				pageFinished = !loadFailed;
				if (!pageFinished) {
					progressBar.setVisibility(View.GONE);
					ThreadUtils.removeCallbacks(progressRunnable);
				} else {
					progressDelay = 90;
					ThreadUtils.post(progressRunnable);
				}
				webView.setBackgroundColor(getResources().getColor(R.color.common_transparent_color));
				updateLayerType();

				if (pageLoadListener != null) {
					pageLoadListener.onPageFinished(view, url);
				}

				// Runs after the listener; the panel appears only when loadFailed is set and the
				// content is no taller than the screen.
				showErrorIfNeeded();

				// Completion, successful or not, disarms the pending timeout.
				cancelTimeout();

				System.out.println("webview onPageFinished " + url);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

				super.onReceivedError(view, request, error);
				// Subresource failures are ignored; only the main document marks the page as
				// failed.
				if (!request.isForMainFrame()) {
					return;
				}
				if (pageLoadListener != null) {
					pageLoadListener.onReceivedError(view);
				}

				loadFailed = true;
				pageFinished = false;
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {

				// Empty URLs are dropped. http, https and file URLs load in this WebView; any
				// other scheme goes to an ACTION_VIEW intent, and a failure to start it is only
				// logged.
				if (!StringUtils.isEmpty(url)) {
					if (url.toLowerCase().startsWith("http")
							|| url.toLowerCase().startsWith("https")
							|| url.toLowerCase().startsWith("file")) {
						view.loadUrl(url);
					} else {
						try {
							Uri urlUri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, urlUri);
							activity.startActivity(intent);
						} catch (Exception e) {
							Logger.log2("Webview Error:" + e.getMessage());
						}
					}
				}

				// Always true, so the WebView never navigates on its own; every load goes through
				// loadUrl above.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// Certificate errors on the app's service hosts continue without a prompt; for
				// other hosts the user decides, with OK proceeding and Cancel cancelling.
				if(isServiceHost(error.getUrl())){
					handler.proceed();
				}else{
					final CommonDialog tipDialog = new CommonDialog(activity);
					tipDialog.setTitle(activity.getString(R.string.webview_ssl_warning_title));
					tipDialog.setMessage(activity.getString(R.string.webview_ssl_warning));
					tipDialog.setPositiveButton(activity.getString(R.string.ok), dialog -> handler.proceed());
					tipDialog.setNegativeButton(activity.getString(R.string.cancel), dialog -> handler.cancel());
					tipDialog.show();
				}

			}

		});

		webView.setWebChromeClient(new TitleChromeClient());
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not performed; the user only sees a toast.
				ToastUtil.showToast(ShanliaoApplication.getSharedContext(), ShanliaoApplication.getSharedContext().getString(R.string.webview_download_tips));
			}
		});

	}

	/**
	 * Copies page titles into the activity when it uses dynamic titles, and treats a title
	 * containing the url_not_open text as a failed load.
	 */
	class TitleChromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (activity.isDynamicTitle())
				activity.setShanliaoTitle(title);

			super.onReceivedTitle(view, title);

			if (!StringUtils.isEmpty(title) && title.toLowerCase().contains(activity.getString(R.string.url_not_open))) {
				loadFailed = true;
				pageFinished = false;
				ThreadUtils.removeCallbacks(progressRunnable);
				progressBar.setVisibility(View.GONE);
			}
			// Runs for every title, so a failure flagged here can show the panel before
			// onPageFinished.
			showErrorIfNeeded();
		}

	}

	/**
	 * True only for the service domain, any subdomain of it, or one fixed IP; a null URL or a URL
	 * with no host gives false. The host is lowercased first, so letter case does not matter.
	 */
	private static boolean isServiceHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase();
		return host.equals("im-service.example") || host.endsWith(".im-service.example") || host.equals("203.0.113.10");
	}

	/**
	 * Starts the slow 150 ms tick; at that pace the strip needs about 12.75 s (85 ticks) to reach
	 * 85.
	 */
	private void startProgress() {
		progressDelay = 150;
		ThreadUtils.post(progressRunnable);
	}

	/**
	 * Does nothing unless a timeout task is pending; otherwise it cancels both task and timer and
	 * drops them, so the next page start schedules a new pair.
	 */
	public void cancelTimeout() {
		if (timeoutTask != null) {
			timeoutTask.cancel();
			timer.cancel();
			timer = null;
			timeoutTask = null;
		}
	}

	/**
	 * Stops the timeout and the progress loop, then wipes stored web data.
	 */
	public void release() {
		cancelTimeout();
		ThreadUtils.removeCallbacks(progressRunnable);
		clearWebData();
	}

	private void clearWebData() {
		webView.resumeTimers();
		webView.stopLoading();

		// CookieManager is process-wide, so this removes cookies for every WebView in the app, not
		// only this one.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		// Also clears saved form and HTTP auth credentials from the shared WebView database.
		WebViewDatabase.getInstance(ShanliaoApplication.getSharedContext()).clearUsernamePassword();
		WebViewDatabase.getInstance(ShanliaoApplication.getSharedContext()).clearHttpAuthUsernamePassword();

		webView.clearSslPreferences();
		webView.clearFormData();
		webView.clearMatches();
		webView.clearCache(true);
		webView.clearView();
		webView.clearHistory();
		webView.clearDisappearingChildren();

		webView.freeMemory();

	}

	/**
	 * Holds the view weakly so a pending timer does not keep it reachable; run executes on the
	 * Timer's thread, so the check is posted through ThreadUtils.
	 */
	private static class TimeoutTask extends TimerTask {
		private WeakReference<LoadingWebView> viewRef;

		public TimeoutTask(LoadingWebView view) {
			viewRef = new WeakReference<LoadingWebView>(view);
		}

		@Override
		public void run() {
			ThreadUtils.post(new Runnable() {
				@Override
				public void run() {
					LoadingWebView view = viewRef.get();
					if (view == null || view.webView == null)
						return;

					// A load still under 60% after 20 s counts as failed: message 1 stops loading
					// and sets loadFailed, and the timer is shut down. At 60% or more the page is
					// left to finish.
					if (view.webView.getProgress() < 60) {
						Message msg = new Message();
						msg.what = 1;
						view.handler.sendMessage(msg);
						view.timer.cancel();
						view.timer.purge();
					}
				}
			});

		}
	}

	/**
	 * Weakly referenced so queued messages do not keep the view reachable.
	 */
	private static class ProgressHandler extends Handler {
		private WeakReference<LoadingWebView> viewRef;

		public ProgressHandler(LoadingWebView view) {
			super();
			this.viewRef = new WeakReference<LoadingWebView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingWebView view = viewRef.get();
			if (null != msg && null != view && null != view.webView) {
				int what = msg.what;
				switch (what) {
				// what = 1 is the timeout signal sent by TimeoutTask; other values are ignored.
				case 1:
					view.webView.stopLoading();
					view.loadFailed = true;
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Builds the error panel, an image above a grey timeout message, centred horizontally 60 dp
	 * below the top; showErrorIfNeeded builds it once and then reuses it.
	 */
	private View getErrorView() {
		LinearLayout container = new LinearLayout(getContext());
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		container.setOrientation(LinearLayout.VERTICAL);
		LayoutParams containerLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		containerLP.topMargin = ViewMediaUtils.dpToPx(60);
		containerLP.addRule(ALIGN_PARENT_TOP);
		containerLP.addRule(CENTER_HORIZONTAL);
		container.setLayoutParams(containerLP);

		ImageView erroImageView = new ImageView(getContext());
		erroImageView.setImageResource(R.drawable.ml_url_load_error);
		LinearLayout.LayoutParams erroImageViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		erroImageView.setLayoutParams(erroImageViewLp);

		TextView errorTv = new TextView(getContext());
		errorTv.setText(R.string.link_timed_out_please_check_the_network);
		errorTv.setTextColor(Color.parseColor("#a3a3a3"));
		errorTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		LinearLayout.LayoutParams errorTvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		errorTv.setLayoutParams(errorTvLp);

		container.addView(erroImageView);
		container.addView(errorTv);

		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Retry hides the panel, restarts the strip from 0 and shows a loading title.
				if (errorView != null) {
					errorView.setVisibility(GONE);
				}
				if (progressBar != null) {
					progressBar.setVisibility(VISIBLE);
					progress = 0;
				}
				activity.setShanliaoTitle(R.string.webload_title_loading);

				// Discards the failed WebView and builds a new one with the same settings and
				// clients.
				removeView(webView);
				webView = null;
				addWebView(getContext());

				// onRetry fires 1500 ms later; this view does not reload by itself, so the
				// listener must call loadUrl.
				ThreadUtils.postDelayed(new Runnable(){
					@Override
					public void run() {
						if(pageLoadListener!=null) {
							pageLoadListener.onRetry();
						}
					}
				},1500);
			}
		});

		return container;
	}

	private void showErrorIfNeeded() {
		// Shows the panel only for failed loads whose content fits within one screen height; a
		// failed load with taller content keeps the WebView visible.
		if (loadFailed && webView.getContentHeight() <= SystemUtils.getScreenHeight()) {
			webView.setVisibility(View.GONE);
			if (errorView == null) {
				errorView = getErrorView();
				addView(errorView);
			}
			errorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the WebView now and destroys it only after the zoom-controls timeout from
	 * ViewConfiguration.
	 */
	public void destroyWebViewDelayed() {
		if(webView != null) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(GONE);
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			ThreadUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					webView.destroy();
				}
			}, timeout);
		}
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	/**
	 * Callbacks forwarded from the WebViewClient, plus onRetry after the error panel is tapped;
	 * onReceivedError fires only for main-frame errors.
	 */
	public interface PageLoadListener {
		void onPageStarted(WebView view, String url, Bitmap favicon);

		void onPageFinished(WebView view, String url);

		void onReceivedError(WebView view);

		void onRetry();
	}

	public void pauseWebView(){
		webView.onPause();
	}

	public void resumeWebView(){
		if(null != webView)
			webView.onResume();
	}

	/**
	 * May be null; every call site checks before invoking it.
	 */
	public void setOnPageLoadListener(PageLoadListener l) {
		this.pageLoadListener = l;
	}
}
