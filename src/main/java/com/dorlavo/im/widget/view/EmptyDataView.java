/*
 * An icon-and-message panel inflated from a fixed layout. Callers fill in the text and image after
 * construction and show or hide the whole panel with setShowEmpty.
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

public class EmptyDataView extends RelativeLayout {

    /**
     * ButterKnife.bind in initView fills this field. The constructor calls initView, so the
     * setters below can use it once construction finishes.
     */
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;

    public EmptyDataView(Context context) {
        this(context, null);
    }

    public EmptyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // Passing this with attachToRoot true makes the inflated layout a child of this
        // RelativeLayout and returns this view, which bind then searches for the ids.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_empty_data_view, this, true);
        ButterKnife.bind(this, rootView);
    }

    public void setEmptyInfo(String emptyInfo) {
        mTvEmpty.setText(emptyInfo);
    }

    public void setEmptyIcon(int emptyeIconResId) {
        mIvEmpty.setImageResource(emptyeIconResId);
    }

    public void setShowEmpty(boolean showEmpty) {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        this.setVisibility(showEmpty ? VISIBLE : View.GONE);
    }
}
