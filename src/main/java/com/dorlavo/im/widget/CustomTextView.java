/*
 * A text view that passes its input filters, all-caps setting and transformation method through
 * EmojiTextViewHelper, so emoji handling from the support emoji library applies to its text.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.support.text.emoji.widget.EmojiTextViewHelper;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputFilter;
import android.util.AttributeSet;

public class CustomTextView extends AppCompatTextView {
	private EmojiTextViewHelper emojiTextViewHelper;
	public CustomTextView(Context context) {
		this(context, null);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		getEmojiTextViewHelper().updateTransformationMethod();
	}

	@Override
	public void setFilters(InputFilter[] filters) {
		super.setFilters(getEmojiTextViewHelper().getFilters(filters));
	}

	@Override
	public void setAllCaps(boolean allCaps) {
		super.setAllCaps(allCaps);
		getEmojiTextViewHelper().setAllCaps(allCaps);
	}

	/**
	 * Created on first use rather than in a field initializer, because the superclass constructor
	 * may call setFilters or setAllCaps before this class's constructor body runs.
	 */
	private EmojiTextViewHelper getEmojiTextViewHelper() {
		if (emojiTextViewHelper == null) {
			emojiTextViewHelper = new EmojiTextViewHelper(this);
		}
		return emojiTextViewHelper;
	}
}
