/*
 * Builds a one-line settings row in code through its Builder. build(context) hands the collected
 * title, SettingRow, RowClickListener and alignment flag to the private constructor. That
 * constructor inflates the layout, sets the title, and on each title click calls the listener with
 * the row and this view. With right alignment the title is pinned to the parent's right edge, with
 * right and bottom margins from dimension resources.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.setting.row.SettingRow;
import com.dorlavo.im.setting.row.listener.RowClickListener;

public class SettingSingleItem extends RelativeLayout {
	private TextView titleView;

	private RowClickListener itemListener;
	private SettingRow item;
	private boolean rightAligned;

	public SettingSingleItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SettingSingleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private SettingSingleItem(Context context, Builder builder) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View child = inflater.inflate(R.layout.single_setttint_text_layout,
				this);
		titleView = (TextView) child.findViewById(R.id.tvTitle);
		// A null title keeps whatever text the layout defines.
		if (builder.title != null) {
			titleView.setText(builder.title);
		}
		itemListener = builder.itemListener;
		item = builder.item;
		titleView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener, clicks on the title do nothing.
				if (itemListener!=null){
					itemListener.itemOnClick(item, SettingSingleItem.this);
				}
			}
		});
		rightAligned = builder.rightAligned;
		if (rightAligned) {
			// The cast requires the title's parent in the inflated layout to be a RelativeLayout,
			// or it throws ClassCastException.
			LayoutParams tvTitleParams = (LayoutParams) titleView.getLayoutParams();
			tvTitleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tvTitleParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.right_margin),
					getResources().getDimensionPixelSize(R.dimen.bottom_row_space));
			// Applying the modified params again makes the new rule and margins take effect on the
			// next layout.
			titleView.setLayoutParams(tvTitleParams);
		}
	}

	public void setTextView(String text) {
		titleView.setText(text);
	}
	
	public void setTextViewEnabled(boolean enable){
		titleView.setEnabled(enable);
	}

	/**
	 * Unset fields stay null or false, giving a left-aligned row with no title, row or listener.
	 */
	public static class Builder{
		private String title;
		private SettingRow item;
		private RowClickListener itemListener;
		private boolean rightAligned;
		
		public Builder(){}
		
		public Builder setTitle(String title){
			this.title = title;
			return this;
		}

		public Builder setItem(SettingRow item){
			this.item = item;
			return this;
		}

		public Builder setItemListener(RowClickListener itemListener){
			this.itemListener = itemListener;
			return this;
		}
		
		public Builder setRightAligned(boolean rightAligned){
			this.rightAligned = rightAligned;
			return this;
		}

		/**
		 * Each call creates a new view, so one builder can produce several identical rows.
		 */
		public SettingSingleItem build(Context context) {
			return new SettingSingleItem(context,this);
		}
	}
}
