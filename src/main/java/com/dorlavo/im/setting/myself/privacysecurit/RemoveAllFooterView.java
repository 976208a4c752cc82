package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

/**
 * List footer offering to remove every entry of the list; the host sets the click listener.
 */
public class RemoveAllFooterView extends FrameLayout {

    public RemoveAllFooterView(Context context) {
        super(context);
        TextView textView = new TextView(context);
        textView.setText(R.string.dialog_title_remode_all);
        textView.setTextColor(Color.RED);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, ViewMediaUtils.dpToPx(50)));
    }
}
