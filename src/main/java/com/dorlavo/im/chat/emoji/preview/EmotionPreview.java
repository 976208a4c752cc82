/*
 * Shows an emotion preview in a PopupWindow placed above an anchor view, or overlapping it when
 * too near the top, with an optional one-time tips popup beside it. Subclasses fill hooks:
 * initDefaults sets the popup size, createContentView/layoutContent supply and place the content,
 * bindContent loads an id or source, and updateBackground picks the frame. showAt builds the
 * container and popup on first use, then binds and positions on every call. dismiss closes both
 * popups and can undo the dimming the tips add.
 */
package com.dorlavo.im.chat.emoji.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvevo.android.cache.AppPreferences;
import com.alsara.lib.behind.client.datamodel.a.Size;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * This class is used to display/preview an emotion into an overlay panel.
 */

public class EmotionPreview {

	/**
	 * These are pixel sizes for the tips popup and its gap from the preview; tipsMargin also keeps
	 * the preview that far from screen edges.
	 */
	private static final int gapSize = ViewMediaUtils.dpToPx(15f);
	private static final int maxTipsWidth = ViewMediaUtils.dpToPx(110f);
	private static final int tipsHeight = ViewMediaUtils.dpToPx(35f);
	private static final int tipsMargin = ViewMediaUtils.dpToPx(5f);

	protected static EmotionPreview current = null;
	protected Context context;
	protected PopupWindow popup = null;
	protected View contentView = null;
	protected View loadingView = null;
	protected RelativeLayout container = null;
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	protected int defaultWidth = 0;
	protected int defaultHeight = 0;
	protected int offset = 0;

	private boolean tipsEnabled = false;
	private PopupWindow firstUseTips;

	/**
	 * Create a preview for an emotion
	 * 
	 * @param context
	 *            the Context to be used for the preview
	 */
	public EmotionPreview(Context context) {
		// initDefaults is overridable and runs here, before subclass field initializers, so an
		// override must not rely on subclass fields.
		this.context = context;
		initDefaults();
	}

	/**
	 * Initialize class defaults in constructor
	 */
	protected void initDefaults() {
		defaultWidth = (int) context.getResources().getDimension(R.dimen.imagepreviewer_default_width);
		defaultHeight = (int) context.getResources().getDimension(R.dimen.imagepreviewer_default_height);
		offset = ViewMediaUtils.dpToPx(10f);

		screenWidth = SystemUtils.getDisplayMetrics(context).widthPixels;
		screenHeight = SystemUtils.getDisplayMetrics(context).heightPixels;

	}

	/**
	 * Set whether the tips of the custom emotions display
	 * 
	 * @param enabled
	 * 		true: can display
	 * 		false: hide 
	 */
	public void setTipsEnabled(boolean enabled) {
		tipsEnabled = enabled;
	}

	/**
	 * Show a preview for an emotion at the location
	 * 
	 * @param id 		the id of the emotion
	 * @param anchor 	the Anchor to use for positioning
	 */
	public void showAt(String id, final View anchor, final boolean pointsLeft, final boolean pointsRight) {
		// The container and popup are built once and reused, and the popup keeps the size
		// defaultWidth x defaultHeight had at that moment.
		if (container == null || popup == null) {
			// Inflate the container and create the popup
			buildContainer();
		}

		updateBackground(pointsLeft, pointsRight);

		// Bind the emotion id to the content view
		bindContent(contentView, id);

		// Position the image preview
		int width = anchor.getWidth();
		int height = anchor.getHeight();
		// Offsets are relative to the anchor's bottom-left, as showAsDropDown uses them: y lifts
		// the popup by the anchor height plus the popup height, and x centres it. Example: anchor
		// 100x100 with popup 300x400 gives x -100, y -500.
		int y = -height - defaultHeight;
		int x = -(defaultWidth - width) / 2;

		// getLocationOnScreen overwrites both initial values, so px/py are the anchor's screen
		// position.
		int xy[] = new int[] { x, y };
		anchor.getLocationOnScreen(xy);

		int px = xy[0];
		int py = xy[1];

		boolean offsetX = false;
		if (px < 0) { // off to left

			px = 0;
			offsetX = true;

		} else if ((px + x + defaultWidth) > screenWidth) { // off to right

			// od is how far the centred popup would cross the right edge; px moves left by that
			// much, plus tipsMargin unless the preview points right.
			int od = (px + x + defaultWidth) - screenWidth;

			if (pointsRight) {
				px -= od;
			} else {
				px -= od;
				px -= tipsMargin;
			}

			offsetX = true;
		} else {
			// diff is the popup's left screen x. It is pushed to tipsMargin when it is at or left
			// of 0 or closer than that; e.g. tipsMargin 15 and diff -20 give x += 35.
			int diff = (px + x);
			if (diff <= 0) {
				diff = Math.abs(diff);
				x += (diff + tipsMargin);
			} else if (diff < tipsMargin) {
				int off = tipsMargin - diff;
				x += off;
			}
		}

		boolean offsetY = false;
		// When there is no room above (popup height plus 20 px), y becomes -height + 10, putting
		// the popup's top 10 px below the anchor's top.
		if (py < (defaultHeight + 20)) {
			// Too close to the top: show below the anchor
			offsetY = true;
		}

		// placed is the shift applied to px, so x moves by the same amount. Example: with screen
		// 1080, anchor x 900, width 100, popup 300 and tipsMargin 15, od is 20, px 865, placed 35
		// and x -135, so the popup spans 765 to 1065.
		if (offsetX) {
			xy[0] = 0;
			anchor.getLocationOnScreen(xy); // anchor location
			int placed = xy[0] - px;
			x -= placed;
		}

		if (offsetY) {
			y = -height + 10;
		}

		// The direction overrides the horizontal result: pointing left puts the popup's left edge
		// tipsMargin right of the anchor's left, and pointing right moves it tipsMargin further
		// left.
		if (pointsLeft) {
			x = tipsMargin;
		} else if (pointsRight) {
			x -= tipsMargin;
		}

		popup.showAsDropDown(anchor, x, y);

		// Tips need both the preference and setTipsEnabled(true). The window is dimmed to 0.5, and
		// showing waits for a layout pass, since the container's screen position is only known
		// once the popup is laid out.
		if (AppPreferences.isShowCustomEmotionTips(context) && tipsEnabled) {
			setWindowAlpha(0.5f);
			container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int[] xy = new int[2];
					container.getLocationOnScreen(xy);

					// The listener removes itself, using removeGlobalOnLayoutListener before API
					// 16, as soon as either coordinate is non-negative.
					if ((xy[0] >= 0 || xy[1] >= 0)) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}

						showFirstUseTips(anchor, xy, pointsLeft, pointsRight);
					}

				}
			});

		}
	}

	/**
	 * contentView is the anchor here, used only as the token for showAtLocation, and xy is the
	 * preview's screen top-left. Pointing left puts the tips right of the preview if that space
	 * exceeds maxTipsWidth + gapSize, and pointing right puts them to its left by the same rule,
	 * both at half its height; otherwise they go above, left-aligned.
	 */
	private void showFirstUseTips(View contentView, int[] xy, boolean pointsLeft, boolean pointsRight) {
		if (xy[0] < 0 || xy[1] < 0) {
			return;
		}

		int x = 0, y = 0;
		boolean render = false;
		if (pointsLeft) {
			if ((screenWidth - (xy[0] + defaultWidth)) > (maxTipsWidth + gapSize)) {
				x = xy[0] + defaultWidth + gapSize;
				y = xy[1] + defaultHeight / 2;
			} else {
				render = true;
			}

		} else if (pointsRight) {
			if (xy[0] > (maxTipsWidth + gapSize)) {
				x = xy[0] - gapSize - maxTipsWidth;
				y = xy[1] + defaultHeight / 2;
			} else {
				render = true;
			}

		} else {
			render = true;
		}

		if (render) {
			x = xy[0];
			y = xy[1] - gapSize - tipsHeight;
		}

		RelativeLayout tipsContentView = new RelativeLayout(context);
		tipsContentView.setLayoutParams(new ViewGroup.LayoutParams(maxTipsWidth, tipsHeight));

		ImageView tipsBg = new ImageView(context);
		tipsBg.setImageResource(R.drawable.ml_customs_emoji_first_use_tips);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		tipsBg.setLayoutParams(lp);

		tipsContentView.addView(tipsBg);
		firstUseTips = new PopupWindow(tipsContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		firstUseTips.setFocusable(false);
		firstUseTips.setBackgroundDrawable(new ColorDrawable());
		// Dismissing the tips clears the preference so they show only once; window alpha is not
		// restored here.
		firstUseTips.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				AppPreferences.setShowCustomEmotionTips(context, false);
				firstUseTips = null;
			}

		});

		firstUseTips.showAtLocation(contentView, Gravity.NO_GRAVITY, x, y);
		ViewMediaUtils.updatePopup(firstUseTips);
	}

	/**
	 * Build the container
	 */
	protected void buildContainer() {
		// The spinner is added after the content so it draws over it.
		View content = getContentView();
		View loading = getLoadingView();

		container = new RelativeLayout(context);

		container.addView(content);
		container.addView(loading);

		createPopup();
	}

	/**
	 * Create the popup window that holds the container
	 */
	private void createPopup() {
		if (container != null) {
			// The popup is focusable so it takes input focus, and it also receives touches outside
			// it.
			popup = new PopupWindow(container, defaultWidth, defaultHeight);
			popup.setOutsideTouchable(true);
			popup.setFocusable(true);
		}
	}

	/**
	 * Update background
	 * 
	 * @param pointsLeft boolean
	 * @param pointsRight boolean
	 */
	protected void updateBackground(boolean pointsLeft, boolean pointsRight) {
		// Requires buildContainer to have run, since it sets the frame on the container directly.
		int id = -1;

		if (pointsLeft) {
			id = R.drawable.bg_imagepreviewer_left;
		} else if (pointsRight) {
			id = R.drawable.bg_imagepreviewer_right;
		} else {
			id = R.drawable.bg_imagepreviewer;
		}

		container.setBackgroundResource(id);
	}

	/**
	 * Get the ProgressBar spinner
	 * 
	 * @return View
	 */
	protected View getLoadingView() {
		// Created once, hidden and centred; subclasses show and hide this same instance.
		if (loadingView != null) {
			return loadingView;
		} else {
			ProgressBar bar = new ProgressBar(context);
			bar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.bg_progress));
			bar.setIndeterminate(true);
			bar.setVisibility(View.GONE);
			centerInParent(bar);

			loadingView = bar;
			return loadingView;
		}
	}

	/**
	 * Place the view in the center of the RelativeLayout container
	 * 
	 * @param view
	 */
	protected void centerInParent(View view) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		view.setLayoutParams(lp);
	}

	protected void alignTop(View view) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		view.setLayoutParams(lp);
	}

	/**
	 * Get the content view
	 * 
	 * @return View
	 */
	protected View getContentView() {
		if (contentView != null) {
			return contentView;
		} else {
			contentView = createContentView();
			layoutContent(contentView);
			return contentView;
		}
	}

	protected void layoutContent(View contentView) {
		centerInParent(contentView);
	}

	/**
	 * Create a default, empty ImageView
	 * 
	 * @return View
	 */
	protected View createContentView() {
		return new ImageView(context);
	}

	/**
	 * Bind the content with an id
	 * 
	 * @param contentView view
	 * @param src string
	 */
	protected void bindContent(View contentView, String src) {

	}

	public void bindEmoji(Size size) {

	}

	/**
	 * Dismiss the preview
	 */
	public void dismiss(boolean changeAlpha) {
		// With no popup nothing happens; alpha returns to 1 only if the tips were still showing
		// and changeAlpha is true.
		if (popup != null) {
			popup.dismiss();

			if (firstUseTips != null && firstUseTips.isShowing()) {
				firstUseTips.dismiss();

				if (changeAlpha) {
					setWindowAlpha(1f);
				}
			}
		}
	}

	private void setWindowAlpha(float alpha) {
		// context must be an Activity; alpha 1 clears FLAG_DIM_BEHIND, and any other value sets
		// it.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = alpha;
		if (alpha == 1f) {
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		((Activity) context).getWindow().setAttributes(lp);
	}

}
