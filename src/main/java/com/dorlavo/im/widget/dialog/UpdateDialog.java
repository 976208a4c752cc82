/*
 * Version-update dialog, 300dp wide, that the back key or a tap outside cannot close. initViews
 * runs after BaseDialog has inflated the layout and caches the buttons, the cancel icon and the
 * divider. setContent then fills in the title, the button mode and the size text.
 * setCancelListener and showCancelIcon choose between a cancel button and a cancel icon; both
 * close the dialog and then call the listener.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.utils.ViewMediaUtils;

public class UpdateDialog extends BaseDialog {

    TextView negativeButton;
    TextView positiveButton;
    ImageView cancelIcon;
    View divider;


    public UpdateDialog(Context context) {
        super(context);
        this.setWidth(ViewMediaUtils.dpToPx(300.0F));
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * title must be a string resource id. The log text is first set on refTextView, which belongs
     * to the caller, and then passed with that view to AvatarLoader.setEmojiText.
     */
    public void setContent(int title, boolean isUpdate, String sizeInfo, final TextView refTextView, final String logCdn) {
        this.setTitleRes(title);
        this.setUpdateMode(isUpdate);
        this.setVersionMessage(sizeInfo);
        refTextView.setText(logCdn);
        AvatarLoader.setEmojiText(logCdn, refTextView);
    }

    private void initViews(){
        negativeButton = (TextView)contentView.findViewById(R.id.btnNegative);
        positiveButton = (TextView)contentView.findViewById(R.id.btnPositive);
        cancelIcon = (ImageView)contentView.findViewById(R.id.iv_cancel);
        divider  = contentView.findViewById(R.id.mid_divide);
        // Any failure here, such as a missing view or theme, is logged and the remaining styling
        // steps are skipped, so construction still completes.
        try {
            positiveButton.setTextColor(SkinManager.getInstance().getTheme().getPrimaryThemeColor());
            negativeButton.setTextColor(0xFF888888);
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setVisibility(View.VISIBLE);
            cancelIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    protected int getLayoutId() {
       return R.layout.alertdialog_update_version;
    }


    public final void setTitleRes(int resId) {
        this.setTitle(this.context.getString(resId));
    }

    public void setTitle(String title) {
        ((TextView)this.contentView.findViewById(R.id.tvTitle)).setText(title);
    }

    @Override
    protected int getStyle() {
        return R.style.MDStyleDialogRoundBg;
    }

    public void setVersionMessage(String msg) {
        ((TextView)this.contentView.findViewById(R.id.tvVersionMessage)).setText(msg);
    }

    public TextView getMessageView() {
        return (TextView)contentView.findViewById(R.id.tvMessage);
    }

    public void setUpdateMode(boolean updateMode){
        // Update mode keeps both buttons and gives them the update texts. Otherwise, the negative
        // button and divider are hidden, and the positive button gets a bottom-rounded background
        // and the update-now text, which leaves it as the only button.
        if(updateMode){
            positiveButton.setText(R.string.alertdialog_update_okcancel_btnPositive);
            negativeButton.setText(R.string.alertdialog_update_okcancel_btnNegative);
        }else{
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            positiveButton.setBackgroundResource(R.drawable.selector_item_background_bottomround);
            positiveButton.setText(R.string.dialog_newversion_update_now);
        }
    }

    public void showCancelIcon(){
        // The null checks let this run even if initViews did not find one of the views.
        if(negativeButton!=null){
            negativeButton.setVisibility(View.GONE);
        }
        if(divider!=null){
            divider.setVisibility(View.GONE);
        }
        if(cancelIcon!=null){
            cancelIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelListener(View.OnClickListener listener){
        if(negativeButton!=null){
            // Unlike BaseDialog.setPositiveListener, this handler closes the dialog before calling
            // the listener. It also replaces the default close handler that BaseDialog placed on
            // btnNegative.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    if(listener!=null){
                        listener.onClick(v);
                    }
                }
            });
        }
        if(cancelIcon!=null){
            cancelIcon.setOnClickListener(v -> {
                dismissDialog();
                if(listener!=null){
                    listener.onClick(v);
                }
            });
        }
    }
}
