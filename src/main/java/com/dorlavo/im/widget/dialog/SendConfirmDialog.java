/*
 * Confirmation dialog built on OkCancelDialog with a title above the message, 265dp wide, closed
 * by a tap outside it, and drawn with the MDStyleDialogRoundBg style.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class SendConfirmDialog extends OkCancelDialog {

    public SendConfirmDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        setWidth(ViewMediaUtils.dpToPx(265.0F));

    }

    /**
     * Resolves a string resource id and shows the text as the title.
     */
    public final void setTitleRes(int textId) {
        setTitle(context.getString(textId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alertdialog_onlymessage_okcancel_withtitle;
    }

    public void setTitle(String title) {
        // Looks up tvTitle in contentView on each call instead of keeping a reference;
        // getTitleView does the same lookup.
        TextView tvTitle = (TextView)contentView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
    }

    public TextView getTitleView() {
        return (TextView) contentView.findViewById(R.id.tvTitle);
    }

    @Override
    protected int getStyle() {
        return R.style.MDStyleDialogRoundBg;
    }
}
