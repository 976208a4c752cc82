/*
 * Draws a vertical column of index letters and turns touches on it into letter selections. By
 * default it shows the fixed ↑, A–Z, # set; after setCanChangeData(true) it shows whatever list
 * setData supplies. onDraw centres the letters vertically in equal slots and highlights the
 * selected one with a filled circle. dispatchTouchEvent maps the touch height to an index and
 * tells the listener and the optional hint TextView when the index changes. It clears the
 * selection on release or any other action.
 */
package com.dorlavo.im.contact.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SideBar extends View{
	// 触摸事件
	private OnTouchingLetterChangedListener touchingLetterListener;
	// 显示的字符
	private final String[] letters = { "↑", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z", "#" };
	/**
	 * Slot height always splits the view into 28 parts to match the fixed set, even when data
	 * holds fewer entries.
	 */
	private final int letterCount = 28;
	/**
	 * Index into data of the highlighted letter, or -1 when none is highlighted.
	 */
	private int selectedIndex = -1; // 选中
	/**
	 * Both values are set by onDraw and reused by dispatchTouchEvent to map touches, so they stay
	 * 0 until the first draw.
	 */
	private int letterHeight;
	private int topOffset;
	private Paint textPaint = new Paint();
	private Paint circlePaint = new Paint();// 圆形画笔
	private TextView letterHintView;
	private Context context;

	private List<String> data;

	private boolean canChangeData = false;

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Always true here, because the field initializer runs before this body, so every instance
		// starts with the fixed letters.
		if (!canChangeData) {
			data = Arrays.asList(letters);
		}
		circlePaint.setColor(getContext().getResources().getColor(R.color.common_main_theme));
		circlePaint.setAntiAlias(true);// 抗锯齿
		circlePaint.setStyle(Paint.Style.FILL);// 圆形样式
	}

	public void setCanChangeData(boolean canChange) {
		this.canChangeData = canChange;
		if (canChange) {
			// Switching to changeable data starts from an empty list, so nothing is drawn until
			// setData supplies letters.
			data = new ArrayList<>();
		} else {
			data = Arrays.asList(letters);
		}
		invalidate();
	}

	/**
	 * Ignored unless changes were enabled first, so call setCanChangeData(true) before this.
	 */
	public void setData(List<String> data) {
		if (this.canChangeData) {
			this.data = data;
			invalidate();
		}
	}

	public void setTextView(TextView textView) {
		this.letterHintView = textView;
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context) {
		this(context, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int height = getHeight() - AppUtils.dpToPx(context, 10.0F);// 获取对应高度
		int width = getWidth(); // 获取对应宽度
		letterHeight = height / letterCount;
		// Centres data.size() slots in the view. For example, with getHeight() minus 10 dp equal
		// to 280 px and 5 dp equal to 15 px, letterHeight is 10. For 10 letters, topOffset is 140
		// − 50 + 5 + 15 = 110, which is the baseline of the first letter.
		topOffset = (int) (((double) height * 0.5) - ((double) (letterHeight * data.size()) * 0.5) + ((double) letterHeight * 0.5) + AppUtils.dpToPx(context, 5.0F));

		for (int i = 0; i < data.size(); i++) {

			// The paint settings are applied again for every letter because the reset at the end
			// of the loop clears them; that reset also drops the white bold style of a selected
			// letter.
			textPaint.setColor(context.getResources().getColor(R.color.color_333333));
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.icon_magin_left_1));
			Rect bounds = new Rect();
			textPaint.getTextBounds(data.get(i), 0, data.get(i).length(), bounds);
			float x = width / 2 - textPaint.measureText(data.get(i)) / 2;// x坐标
			float y = letterHeight * i + topOffset;// y坐标
			if (i == selectedIndex) {
				textPaint.setColor(Color.parseColor("#FFFFFF"));
				textPaint.setFakeBoldText(true);
				// The circle's diameter is the larger of the text width and the slot height, and
				// sqrt of the square leaves h unchanged, so r is h / 2. The centre sits half the
				// text height above the baseline.
				double h = textPaint.measureText(data.get(i)) > letterHeight ? textPaint.measureText(data.get(i)) : letterHeight;
				float r = (float) (Math.sqrt(Math.pow(h, 2.0))) / 2;
				canvas.drawCircle(width / 2, letterHeight * i + topOffset - bounds.height() / 2, r, circlePaint);
			}
			canvas.drawText(data.get(i), x, y, textPaint);
			textPaint.reset();// 重置画笔
		}

	}

	/**
	 * Clears the highlight and the background, then hides the hint view 500 ms later.
	 */
	private void reset() {
		ViewMediaUtils.setViewBackground(this, new ColorDrawable(Color.TRANSPARENT));
		selectedIndex = -1;
		invalidate();
		if (letterHintView != null) {
			ThreadUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					letterHintView.setVisibility(View.INVISIBLE);
				}
			}, 500L);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event != null) {
			int action = event.getAction();
			float y = event.getY();// 点击y坐标
			int oldSelectedIndex = selectedIndex;
			OnTouchingLetterChangedListener listener = touchingLetterListener;
			// Maps the touch height onto data indexes across the span between the top and bottom
			// offsets. With topOffset 110, height 300 and 10 letters, y = 150 gives (40 / 80) × 10
			// = 5. Results outside 0..size-1 are ignored below.
			int c = (int) ((y - topOffset) / (getHeight() - topOffset * 2) * data.size());
			switch (action) {
			case MotionEvent.ACTION_UP:
				reset();
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (c >= 0 && c < data.size()) {
					// The listener and hint fire only when the touched index changes, not on every
					// move event.
					if (oldSelectedIndex != c) {
						if (listener != null) {
							listener.onTouchingLetterChanged(data.get(c));
						}
						if (letterHintView != null) {
							letterHintView.setText(data.get(c));
							letterHintView.setVisibility(VISIBLE);
						}
						selectedIndex = c;
						invalidate();
					}
				}
				break;
			default:
				reset();
				break;
			}
		}
		// Consumes every event so the view keeps receiving the rest of the gesture.
		return true;
	}

	/*
	 * 回调
	 */
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.touchingLetterListener = listener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
