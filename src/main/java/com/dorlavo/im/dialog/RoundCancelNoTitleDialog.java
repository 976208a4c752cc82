/*
 * Shows a 270dp-wide dialog with a message and a single cancel button. Its setters only store
 * values, and onCreate copies them to the views during the first show(), so they must be set
 * beforehand.
 */
package com.dorlavo.im.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class RoundCancelNoTitleDialog extends AlertDialog implements View.OnClickListener {

	private TextView messageView;
	private TextView cancelView;

	private String message;
	private String cancelText;
	private OnCancelClickListener cancelListener;

	/**
	 * Has no effect on a dialog that has already been created.
	 */
	public void setMessageText(String message) {
		this.message = message;
	}

	public void setCancelButton(String cancelText, OnCancelClickListener listener) {
		this.cancelText = cancelText;
		this.cancelListener = listener;
	}

	public RoundCancelNoTitleDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_round_cancel_notitle);

		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		int widthDp = 270;
		wmlp.width = ViewMediaUtils.dpToPx(widthDp);
		getWindow().setAttributes(wmlp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		messageView = (TextView) findViewById(R.id.tvMessage);
		cancelView = (TextView) findViewById(R.id.btnCancel);

		// Null or empty text keeps the layout's default.
		if(!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}

		if(!TextUtils.isEmpty(cancelText)) {
			cancelView.setText(cancelText);
		}

		cancelView.setOnClickListener(this);
	}

	/**
	 * The cancel listener, if set, runs before the dialog closes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCancel:
				if (cancelListener != null) {
					cancelListener.onCancel(this);
				}
				dismiss();
				break;
			default:
				break;
		}
	}

	public interface OnCancelClickListener {
		void onCancel(RoundCancelNoTitleDialog dialog);
	}
}
