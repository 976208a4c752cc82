/*
 * Shows a license-acceptance dialog whose sentence has five linked, theme-colored phrases. Tapping
 * a phrase reports the matching LicenseType to a LicenseListener. The agree and disagree buttons
 * notify the same listener and then close the dialog. The listener may be unset; each use is
 * null-checked at click time, so setListener can be called before or after show().
 */
package com.dorlavo.im.login.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.widget.ScreenUtils;
import com.dorlavo.im.login.LicenseType;
import com.dorlavo.im.utils.ViewMediaUtils;

public class LicenseDialog extends AlertDialog implements View.OnClickListener {
    private static final String TAG = LicenseDialog.class.getSimpleName();
    private TextView agreeView;
    private TextView disagreeView;
    private TextView licenseView;

    public LicenseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_login_accept_license);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog is 90% of the screen width, e.g. 1080 px gives 972 px; if the result is not
        // positive it falls back to 270 dp.
        int width = (int) (ScreenUtils.getScreenWidth(getContext())* 0.9f);
        layoutParams.width = width > 0 ? width : ViewMediaUtils.dpToPx(270f);
        this.getWindow().setAttributes(layoutParams);
        // A fully transparent background replaces the window's default one, so only the layout's
        // own drawing shows.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Views exist only after setContentView, so these lookups must come after it.
        agreeView = (TextView) findViewById(R.id.tv_agree);
        disagreeView = (TextView) findViewById(R.id.tv_disagree);
        licenseView = (TextView) findViewById(R.id.tv_license);
        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);

        setupLicenseText();
    }

    /**
     * Finds each of the five phrase strings inside the full localized sentence and attaches a
     * click span and a color span to each.
     */
    private void setupLicenseText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String str = getContext().getString(R.string.login_accept_license_dialog_3);
        spannableStringBuilder.append(str);

        String licenseStr = getContext().getString(R.string.service_license);
        String privacyStr = getContext().getString(R.string.privacy_license);
        String protectionStr = getContext().getString(R.string.privacy_protection_guide);
        String usageStr = getContext().getString(R.string.account_usage_specification);
        String softLicenceStr = getContext().getString(R.string.software_license_and_service_agreement);

        // indexOf returns the first occurrence of a phrase, or -1 when the sentence does not
        // contain it.
        int index1 = str.indexOf(licenseStr);
        int index2 = str.indexOf(privacyStr);
        int index3 = str.indexOf(protectionStr);
        int index4 = str.indexOf(usageStr);
        int index5 = str.indexOf(softLicenceStr);
        // If any phrase is absent or starts at position 0, the method logs and returns before
        // setText, so the view keeps its layout text without links.
        if (index1 <= 0 || index2 <= 0 || index3 <= 0 || index4 <= 0 || index5 <= 0) {
            Logger.log2(TAG + " index位置发生错误！");
            return;
        }

        // A span ends at its start plus the phrase's code point count; e.g. a 7-character phrase
        // found at 12 covers 12 to 19.
        int index1End = index1 + licenseStr.codePointCount(0, licenseStr.length());
        int index2End = index2 + privacyStr.codePointCount(0, privacyStr.length());
        int index3End = index3 + protectionStr.codePointCount(0, protectionStr.length());
        int index4End = index4 + usageStr.codePointCount(0, usageStr.length());
        int index5End = index5 + softLicenceStr.codePointCount(0, softLicenceStr.length());

        // Each span reads listener when it is tapped, not when it is built.
        ClickableSpan serviceClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onLicenseClick(LicenseType.SERVICE_LICENSE);
                }
            }
        };
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onLicenseClick(LicenseType.PRIVACY_LICENSE);
                }
            }
        };
        ClickableSpan protectionClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onLicenseClick(LicenseType.PRIVACY_PROTECTION_GUIDE);
                }
            }
        };
        ClickableSpan usageClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onLicenseClick(LicenseType.ACCOUNT_USAGE_SPECIFICATION);
                }
            }
        };
        ClickableSpan softLicenseClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onLicenseClick(LicenseType.SOFTWARE_LICENSE_AND_SERVICE_AGREEMENT);
                }
            }
        };
        spannableStringBuilder.setSpan(serviceClickableSpan, index1, index1End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyClickableSpan, index2, index2End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(protectionClickableSpan, index3, index3End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(usageClickableSpan, index4, index4End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(softLicenseClickableSpan, index5, index5End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A separate color span is needed per phrase, because setting the same span object again
        // moves it instead of adding a second copy.
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_main_theme));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_main_theme));
        ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_main_theme));
        ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_main_theme));
        ForegroundColorSpan foregroundColorSpan5 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_main_theme));
        spannableStringBuilder.setSpan(foregroundColorSpan1, index1, index1End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan2, index2, index2End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan3, index3, index3End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan4, index4, index4End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan5, index5, index5End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the spans
        // would not react.
        licenseView.setMovementMethod(LinkMovementMethod.getInstance());
        licenseView.setText(spannableStringBuilder);
    }

    @Override
    public void onClick(View v) {
        // Both buttons notify the listener first and then dismiss, so the dialog closes even when
        // no listener is set.
        switch (v.getId()) {
            case R.id.tv_agree:
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
                break;
            case R.id.tv_disagree:
                if (listener != null) {
                    // The dialog is passed to the listener, and dismiss runs right after the call
                    // returns.
                    listener.onDisagree(this);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    private LicenseListener listener;

    public void setListener(LicenseListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to handle acceptance, refusal and a tap on any of the five document
     * links.
     */
    public interface LicenseListener {
        void onAgree();
        void onDisagree(LicenseDialog dlg);
        void onLicenseClick(LicenseType type);
    }
}
