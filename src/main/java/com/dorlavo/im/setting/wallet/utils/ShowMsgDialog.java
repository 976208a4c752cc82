/*
 * Centered message dialog, 80 percent of the screen width, with a title and a content text that
 * also works as its only button. A title or content that is null or empty leaves the layout's text
 * in place. Tapping the content dismisses the dialog and then calls the OK listener if one is set.
 */
package com.dorlavo.im.setting.wallet.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class ShowMsgDialog extends Dialog {

    private Context context;
    private String title;
    private String content;
    private TextView contentView;
    private TextView titleView;

    private OnOkClickListener okListener;

    public interface OnOkClickListener {
        void onOk();
    }

    public ShowMsgDialog(Context context) {
        super(context, R.style.ActivityDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_msg_dialog);
        // The context passed to the constructor must be an Activity, because the display is read
        // from its window manager; any other context fails this cast.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // For example, a 1080-pixel-wide display gives an 864-pixel dialog; the cast drops any
        // fraction.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);

        initViews();
    }

    private void initViews() {
        contentView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        if (title != null && !title.equals("")) {
            titleView.setText(title);
        }
        // A given content text is also colored with the main theme color, which marks it as the
        // tappable element.
        if (content != null && !content.equals("")) {
            contentView.setText(content);
            contentView.setTextColor(ViewMediaUtils.getColorValue(R.color.common_main_theme));
        }
        contentView.setOnClickListener((View v) -> {
            // Dismissing first means the OK callback runs after the dialog has closed.
            dismiss();
            if (okListener != null) {
                okListener.onOk();
            }

        });
    }
}
