/*
 * Represents one row of a cache list, built from a title and a byte size. The three-argument
 * constructor shows the size formatted by FileUtils.formatFileSize and pre-checks the box only
 * when the size is positive. Later the row can be toggled and read back through getCheckSize,
 * whose sign carries the checked state.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.FileUtils;

public class SettingCacheItem extends RelativeLayout {
	private CheckBox checkBox;
	private LinearLayout rootLayout;
	private TextView titleView;
	private TextView sizeView;
	private long size;

	public SettingCacheItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SettingCacheItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor inflates and binds the views that the methods below read.
	 */
	public SettingCacheItem(Context conetxt, String text, long size) {
		super(conetxt);
		LayoutInflater inflater = (LayoutInflater) conetxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View child = inflater.inflate(R.layout.setting_cache_item, this);
		rootLayout = (LinearLayout) child.findViewById(R.id.rootLayout);
		checkBox = (CheckBox) child.findViewById(R.id.check);
		titleView = (TextView) child.findViewById(R.id.tvTitle);
		sizeView = (TextView) child.findViewById(R.id.tvSize);

		titleView.setText(text);
		this.size = size;
		sizeView.setText(FileUtils.formatFileSize(this.size));

		// A size of 0 leaves the row unchecked.
		if (this.size > 0) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
	}

	public LinearLayout getRootLayout() {
		return rootLayout;
	}
	
	public void toggleChecked(){
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
		} else {
			checkBox.setChecked(true);
		}
	}
	
	/** 
	 * The size when checked, its negative when not checked. */
	public long getCheckSize() {
		// For size 2048 this gives 2048 when checked and -2048 when not; size 0 gives 0 either
		// way.
		if (checkBox.isChecked()) {
			return size;
		}
		return -size;
	}
	
	public String getName(){
		return titleView.getText().toString();
	}
	
	/**
	 * Shows the number as plain text, unformatted, and leaves the size field that getCheckSize
	 * reads unchanged.
	 */
	public void setSize(long size){
		sizeView.setText(String.valueOf(size));
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}
	
}
