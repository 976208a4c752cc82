/*
 * An icon and label pair inflated from a fixed layout. Callers set both from resource ids after
 * construction.
 */
package com.dorlavo.im.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlavo.im.R;

public class ThirdAppIconTextView extends RelativeLayout {

    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_name)
    TextView mTvName;

    public ThirdAppIconTextView(Context context) {
        this(context, null);
    }

    public ThirdAppIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflation attaches the layout to this view, and bind then fills mIvIcon and mTvName from it.
     * The setters rely on this having run in the constructor.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_third_app_icon_text_view, this, true);
        ButterKnife.bind(this, rootView);
    }


    /**
     * Takes a string resource id, not raw text.
     */
    public void setName(int resid) {
        mTvName.setText(resid);
    }

    public void setIcon(int resid) {
        mIvIcon.setImageResource(resid);
    }
}
