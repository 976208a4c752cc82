/*
 * A horizontal linear layout holding one full-width, centered image view that switches between a
 * has-content icon and a no-content icon. It starts in the no-content state.
 */
package com.dorlavo.im.chat.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavo.im.R;

public class EditPictureView extends LinearLayout {
    private final Context context;

    private ImageView imageView;

    public EditPictureView(Context context) {
        this(context, null);
    }

    public EditPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        setOrientation(HORIZONTAL);
        // The view sets its own layout params to full width and content height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initView();
    }

    private void initView() {
        imageView = new ImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        addView(imageView);

        // The initial state is set here, so a new view never appears without an icon.
        showNoContent();
    }

    public void showContent() {
        if(imageView != null) {
            imageView.setImageResource(R.drawable.t_icon_has_content);
        }
    }

    public void showNoContent() {
        if(imageView != null) {
            imageView.setImageResource(R.drawable.t_icon_no_content);
        }
    }
}
