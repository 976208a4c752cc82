/*
 * Full-screen payment-success dialog that shows the registered number and a code. The caller can
 * hook up the login tap and a long press on the save button, and the content area can be saved to
 * the gallery as an image. The constructor finds the views and sets a width of 1, so that
 * BaseDialog.show() takes its fixed-width branch. There, because isFullScreen() returns true, the
 * window is switched to match-parent in both directions.
 */
package com.dorlavo.im.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

public class PaySuccessDialog extends BaseDialog {
    private TextView codeView, numberView;
    private View contentLayout, loginView, saveButton, closeView;

    /**
     * Null listeners are ignored here, as they are in setSaveLongListener.
     */
    public void setLoginListener(View.OnClickListener listener) {
        if (loginView != null && listener != null) {
            loginView.setOnClickListener(listener);
        }
    }

    public void setSaveLongListener(View.OnLongClickListener listener) {
        if (saveButton != null && listener != null) {
            saveButton.setOnLongClickListener(listener);
        }
    }

    /**
     * Constructor.
     *
     * @param context The parent context.
     */
    public PaySuccessDialog(Context context) {
        super(context);
        contentLayout = contentView.findViewById(R.id.llPayChooseContent);
        closeView = contentView.findViewById(R.id.ivSuccessClose);
        saveButton = contentView.findViewById(R.id.btnSave);
        loginView = contentView.findViewById(R.id.tvSuccessLogin);
        codeView = (TextView) contentView.findViewById(R.id.tvSuccessCode);
        numberView = (TextView) contentView.findViewById(R.id.tvSuccessNumber);
        closeView.setOnClickListener(v -> dismissDialog());
        // Any value other than MATCH_PARENT would reach the same branch; the 1 itself only becomes
        // the content view's minimum width of 1 pixel.
        setWidth(1);
    }

    public void saveImage(Activity activity) {
        // Only the llPayChooseContent area is drawn into the bitmap, not the whole dialog, before
        // AppUtils saves it to the gallery.
        Bitmap bitmap = AppUtils.viewToBitmap(contentLayout);
        AppUtils.saveImageToGallery(activity, bitmap);
    }

    public void setSuccessInfo(String countryCode, String number, String code) {
        if (numberView != null) {
            // Example: countryCode 1 and number 555 give the label followed by " +1  555". The
            // code line is its own label, a space, and then the code.
            numberView.setText(context.getString(R.string.register_success_number) + " +" + countryCode + "  " + number);
        }
        if (codeView != null) {
            codeView.setText(context.getString(R.string.register_success_code) + " " + code);
        }
    }

    public void setSuccessInfoExtra(String countryCode, String number, String code, String password) {
        if (numberView != null) {
            numberView.setText(context.getString(R.string.register_success_number) + " +" + countryCode + "  " + number);
        }
        if (codeView != null) {
            codeView.setText(context.getString(R.string.register_success_code) + " " + code);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_num_pay_success;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
