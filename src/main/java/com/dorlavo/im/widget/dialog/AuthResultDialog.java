/*
 * Shows a brief success-or-failure result as an icon plus text, and closes itself about 1.5
 * seconds after it is constructed. BaseDialog builds the window and inflates the layout, and the
 * constructor then finds the two views that setState fills in.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;

public class AuthResultDialog extends BaseDialog {

    private ImageView stateIcon;
    private TextView stateText;

    public AuthResultDialog(Context context) {
        super(context);
        stateIcon = (ImageView) this.contentView.findViewById(R.id.auth_state_icon);
        stateText = (TextView) this.contentView.findViewById(R.id.auth_state_text);
        // The 1500 ms countdown starts here in the constructor, not in show(), so a late call to
        // show() leaves the dialog visible for less time.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        },1500L);
    }


    public void setState(AuthState state){
        // Any value other than suc, including null, falls through to the failure icon and text.
        if (state == AuthState.suc){
            stateIcon.setBackgroundResource(R.drawable.auth_suc);
            stateText.setText(context.getString(R.string.auth_suc));
        }else {
            stateIcon.setBackgroundResource(R.drawable.auth_fail);
            stateText.setText(context.getString(R.string.auth_fail));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alertdialog_auth_result;
    }

    public enum AuthState{
        suc,fail
    }
}
