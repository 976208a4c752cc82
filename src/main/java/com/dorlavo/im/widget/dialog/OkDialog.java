/*
 * One-button message dialog, 270 dp wide, whose button takes the skin's primary color. An optional
 * OkCallback runs when the button is pressed.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.ViewMediaUtils;

public final class OkDialog extends BaseDialog {

	public OkDialog(Context context) {
		this(context, null);
	}

	public OkDialog(Context context, final OkCallback callback) {
		super(context);

		setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismissal; a null callback just closes the dialog.
				if (callback != null) {
					callback.onOk();
				}
				dismissDialog();
			}
		});
		TextView positiveButton = (TextView) contentView.findViewById(R.id.btnPositive);
		positiveButton.setTextColor(SkinManager.getInstance().getTheme().getPrimaryThemeColor());
		// The width is written through the window attributes once construction has set up the
		// dialog.
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = ViewMediaUtils.dpToPx(270);
		dialog.getWindow().setAttributes(layoutParams);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alertdialog_onlymessage_ok;
	}

	public interface OkCallback {
		void onOk();
	}

}
