/*
 * Two-button message dialog whose buttons take the skin's primary color. Extra views go into the
 * llMessage container through addCustomView, which remembers the view so dismissDialog takes it
 * out again. setNegativeListener wraps a click listener so the negative button always closes the
 * dialog first.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.ViewMediaUtils;

public class OkCancelDialog extends BaseDialog {

    private View customView = null;
    /**
     * Read by addCustomView; set it before adding a view if the title needs the larger margins.
     */
    public boolean hasCustomTitle = false;
    private TextView negativeButton;
    private TextView positiveButton;


    public OkCancelDialog(Context context) {
        super(context);
        negativeButton = (TextView) contentView.findViewById(R.id.btnNegative);
        positiveButton = (TextView) contentView.findViewById(R.id.btnPositive);
        // A failure to read the theme color is only logged, and the buttons keep the layout's
        // color.
        try{
            if (positiveButton != null) {
                positiveButton.setTextColor(SkinManager.getInstance().getTheme().getPrimaryThemeColor());
            }
            if (negativeButton != null) {
                negativeButton.setTextColor(SkinManager.getInstance().getTheme().getPrimaryThemeColor());
            }
        }catch (Exception e){
            Logger.logError(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alertdialog_onlymessage_okcancel;
    }

    /**
     * Passes 0, so the default height from resources is used.
     */
    public final void setCustomView(View view) {
        addCustomView(view, 0);
    }

    public final void addCustomView(View view, int height) {
        LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.llMessage);

        if (hasCustomTitle) {
            setTitleMargins();
        }

        // A zero or negative height selects the alertdlg_okcancel_exteralayout_height dimension;
        // for example, setCustomView passes 0 and gets that height.
        if (height <= 0) {
            height = layout.getResources().getDimensionPixelSize(R.dimen.alertdlg_okcancel_exteralayout_height);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        int margin_top = layout.getResources().getDimensionPixelSize(R.dimen.alertdlg_okcancel_exteralayout_topmargin);
        params.setMargins(0, margin_top, 0, 0);
        layout.addView(view, params);
        // Kept so dismissDialog can remove it, so a reused dialog does not show the old view
        // beside a new one.
        customView = view;
    }

    /**
     * Replaces the title's layout params outright: full width, wrapped height, 25 dp above and 5
     * dp below.
     */
    public void setTitleMargins() {
        TextView titleView = (TextView) contentView.findViewById(R.id.tvTitle);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = ViewMediaUtils.dpToPx(5);
        lp.topMargin = ViewMediaUtils.dpToPx(25);
        titleView.setLayoutParams(lp);
    }

    /**
     * Looked up on each call rather than cached.
     */
    public final TextView getMessageView() {
        return (TextView) contentView.findViewById(R.id.tvMessage);
    }

    public final TextView getNegativeButton() {
        return negativeButton;
    }

    public final TextView getPositiveButton() {
        return positiveButton;
    }

    @Override
    public final void dismissDialog() {
        super.dismissDialog();

        // Runs after the base dismissal, removing the added view and forgetting it.
        if (customView != null) {
            LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.llMessage);
            layout.removeView(customView);
            customView = null;
        }
    }

    /**
     * The listener runs after the dialog is dismissed; a null listener just closes the dialog.
     */
    public final void setNegativeListener(final View.OnClickListener listener) {
        TextView btnNegative = (TextView) contentView.findViewById(R.id.btnNegative);
        if (btnNegative != null) {
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismissDialog();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }

}
