/*
 * Shows a settings row with a title and a value text, inflated from the same layout in both
 * constructors. Only the value view is exposed, through setContent and getContentTextView.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;

public class SettingDoubleItem extends RelativeLayout {
	private TextView titleView;
	private TextView valueView;
	private RelativeLayout contentLayout;

	public SettingDoubleItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View child = inflater.inflate(R.layout.double_setting_text_layout, this);
		// Inflating with this as root attaches the layout and returns this view, so child and this
		// search the same tree.
		contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
		titleView = (TextView) child.findViewById(R.id.tvTitle);
		valueView = (TextView) child.findViewById(R.id.tvValue);
	}

	public SettingDoubleItem(Context context, AttributeSet attrs) {
		// Passes 0 as the default style and repeats the inflation instead of delegating to the
		// three-argument constructor.
		super(context, attrs, 0);
		LayoutInflater inflater = (LayoutInflater) context	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View child = inflater.inflate(R.layout.double_setting_text_layout, this);
		contentLayout = (RelativeLayout) findViewById(R.id.rlContent);		
		titleView = (TextView) child.findViewById(R.id.tvTitle);
		valueView = (TextView) child.findViewById(R.id.tvValue);
	}

	public void setContent(String content) {
		valueView.setText(content);
	}

	public TextView getContentTextView() {
		return valueView;
	}
}
