/*
 * Draws one 72dp-high row of the document picker: an icon on the left, a one-line name and
 * subtitle beside it, and a check mark over the icon's lower corner. The constructor builds and
 * positions all child views in code, then bind fills them for each row and chooses between a fixed
 * drawable, an icon for the file extension or a thumbnail loaded from the file path. An optional
 * divider is painted along the bottom edge.
 */
package com.dorlavo.im.chat.file;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ThumbnailLoader;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class DocumentCellView extends FrameLayout {

	/**
	 * Shared by every cell and created once, by the first constructor call.
	 */
	private static Paint linePaint;
	private ImageView iconView;
	private TextView nameView;
	private TextView subtitleView;
	private ImageView checkView;
	private boolean showBottomLine = false;
	private int imageTag;
	private String filePath;

	// 控件的容器
	public DocumentCellView(Context context) {
		this(context, null);
	}

	public DocumentCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (linePaint == null) {
			linePaint = new Paint();
			linePaint.setColor(0xffdcdcdc);
			linePaint.setAntiAlias(true);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeJoin(Paint.Join.ROUND);
			linePaint.setStrokeWidth(1);
		}
		// Each cell gets its own thumbnail id, which is stored on the icon view and passed with
		// every thumbnail load for this cell.
		imageTag = ThumbnailLoader.getInstance().nextThumbId();
		iconView = new ImageView(context);
		addView(iconView);
		LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
		layoutParams.width = ViewMediaUtils.dpToPx(42);
		layoutParams.height = ViewMediaUtils.dpToPx(42);
		layoutParams.leftMargin = ViewMediaUtils.dpToPx(16);
		layoutParams.rightMargin = 0;
		layoutParams.topMargin = ViewMediaUtils.dpToPx(16);
		layoutParams.gravity = Gravity.LEFT;
		iconView.setLayoutParams(layoutParams);
		iconView.setTag(267386881, imageTag);
		iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		nameView = new TextView(context);
		nameView.setTextColor(ViewMediaUtils
				.getColorValue(R.color.black_gray));
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		nameView.setLines(1);
		nameView.setMaxLines(1);
		nameView.setSingleLine(true);
		// Long names are cut in the middle, so both their start and their end stay visible.
		nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		addView(nameView);
		layoutParams = (LayoutParams) nameView.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.topMargin = ViewMediaUtils.dpToPx(15);
		layoutParams.leftMargin = ViewMediaUtils.dpToPx(72);
		layoutParams.rightMargin = ViewMediaUtils.dpToPx(8);
		layoutParams.gravity = Gravity.LEFT;
		nameView.setLayoutParams(layoutParams);

		subtitleView = new TextView(context);
		subtitleView.setTextColor(ViewMediaUtils
				.getColorValue(R.color.font_color_content));
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		subtitleView.setLines(1);
		subtitleView.setMaxLines(1);
		subtitleView.setSingleLine(true);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		subtitleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		addView(subtitleView);
		layoutParams = (LayoutParams) subtitleView.getLayoutParams();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.topMargin = ViewMediaUtils.dpToPx(41);
		layoutParams.leftMargin = ViewMediaUtils.dpToPx(72);
		layoutParams.rightMargin = ViewMediaUtils.dpToPx(8);
		layoutParams.gravity = Gravity.LEFT;
		subtitleView.setLayoutParams(layoutParams);

		checkView = new ImageView(context);
		checkView.setVisibility(INVISIBLE);
		addView(checkView);
		layoutParams = (LayoutParams) checkView.getLayoutParams();
		layoutParams.width = ViewMediaUtils.dpToPx(18);
		layoutParams.height = ViewMediaUtils.dpToPx(18);
		layoutParams.topMargin = ViewMediaUtils.dpToPx(41);
		// The icon spans 16 to 58dp from the left and from the top, so an 18dp check at left 42dp
		// and top 41dp overlaps its lower right corner.
		layoutParams.leftMargin = ViewMediaUtils.dpToPx(42);
		layoutParams.rightMargin = 0;
		layoutParams.gravity = Gravity.LEFT;
		checkView.setLayoutParams(layoutParams);
		checkView.setImageResource(R.drawable.ml_selected_true);
	}

	/**
	 * 设置当前控件是否显示底部分割线
	 */
	public void setShowBottomLine(boolean needDivider) {
		showBottomLine = needDivider;
	}

	public void bind(String name, String subtitle, String ext, String path,
                     int iconRes) {
		nameView.setText(name);
		subtitleView.setText(subtitle);
		filePath = path;
		// Only the back icon changes the icon layout, to wrap-content size with 25dp margins.
		if (iconRes == R.drawable.ml_file_select_back_icon) {
			LayoutParams layoutParams = (LayoutParams) iconView
					.getLayoutParams();
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			layoutParams.leftMargin = ViewMediaUtils.dpToPx(25);
			layoutParams.rightMargin = 0;
			layoutParams.topMargin = ViewMediaUtils.dpToPx(25);
			layoutParams.gravity = Gravity.LEFT;
			iconView.setLayoutParams(layoutParams);
		}
		showIcon(ext, iconRes);
	}

	private void showIcon(String ext, int iconRes) {
		iconView.setVisibility(View.VISIBLE);
		// Order of choice: a nonzero iconRes wins; otherwise an empty path falls back to the icon
		// for the lower-cased extension, or to the unknown icon when the extension is empty or
		// unmapped (-1); otherwise a thumbnail is loaded from the path.
		if (iconRes == 0) {
			if (StringUtils.isEmpty((CharSequence) filePath)) {
				// 文件路径为空，如果文件后缀不为空，则使用文件后缀 显示对应的图片
				if (!StringUtils.isEmpty((CharSequence) ext)) {
					int fileIconRes = FileUtils.getIconResByExtension(ext
							.toLowerCase());
					if (fileIconRes != -1) {
						iconView.setImageResource(fileIconRes);
					} else {
						//未知的文件后缀，使用默认图片
						iconView.setImageResource(R.drawable.ml_file_icon_unknown);
					}
				} else {
					iconView.setImageResource(R.drawable.ml_file_icon_unknown);
				}
			} else {
				loadThumbnail(ext);
			}
		} else {
			iconView.setImageResource(iconRes);
		}
	}

	private void loadThumbnail(String ext) {
		// Clearing first keeps a recycled cell from showing the previous row's image until the
		// loader sets a new one.
		iconView.setImageBitmap(null);
		ThumbnailLoader.getInstance().loadThumbnail(iconView, filePath,
				ViewMediaUtils.dpToPx(35), ViewMediaUtils.dpToPx(35), imageTag);
	}

	public void setChecked(boolean checked) {
		checkView.setVisibility(checked ? VISIBLE : INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is replaced, so every cell is exactly 72dp tall whatever the
		// list offers; the width spec passes through unchanged.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				ViewMediaUtils.dpToPx(72), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBottomLine) {
			// The 1px line runs across the full width at the last pixel row.
			canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight(),
					linePaint);
		}
	}

}
