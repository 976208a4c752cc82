/*
 * Clickable text span that draws its text in a fixed color resource with no underline and does
 * nothing when clicked. It keeps its start and end offsets so callers can read them back.
 */
package com.dorlavo.im.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorlavo.im.R;

public class ColoredLinkSpan extends ClickableSpan {
	private String text;
	private int start;
	private int end;
	private Context context;

	public ColoredLinkSpan(Context context, String span, int start, int end) {
		text = span;
		this.start = start;
		this.end = end;
		this.context = context;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		int clr = context.getResources().getColor(R.color.color_dcb05e);
		ds.setColor(clr);
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View v) {
	}
}
