/*
 * A button-like view that shows either its label or an animated progress image, not both.
 * setProgress swaps the two and disables the view while progress shows. setEnabled passes the flag
 * on to the inner root zone, which holds the background set in applyDefaultStyle. The progress
 * image starts hidden, so a new button shows only its label.
 */
package com.dorlavo.im.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;

public class ProgressTextButton extends RelativeLayout {

    @BindView(R.id.root_zone)
    ViewGroup mRootZone;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.iv_progress)
    ImageView mIvProgress;

    public ProgressTextButton(Context context) {
        this(context, null);
    }

    public ProgressTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_progress_text_button, this, true);
        ButterKnife.bind(this, rootView);
        GlideImageLoader.create(context).loadAsGif(R.drawable.ic_loading, mIvProgress, ViewMediaUtils.loadDrawable(R.drawable.ic_loading), ViewMediaUtils.loadDrawable(R.drawable.ic_loading));
        // Hidden after the GIF load starts, so the button first appears with just its label.
        mIvProgress.setVisibility(GONE);

    }

    public void applyDefaultStyle() {
        // Sets the background and label colour from this view's resources. Call it after
        // construction to give the button its default look.
        mRootZone.setBackgroundResource(R.drawable.signin_btn_pagejump);
        mTvName.setTextColor(getResources().getColor(R.color.common_black_40));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Without this, the inner zone keeps its own enabled state, and any state-dependent
        // background on it would not change with the outer view.
        mRootZone.setEnabled(enabled);
    }

    public void setText(int resid) {
        mTvName.setText(resid);
    }

    public void setText(CharSequence charSequence) {
        mTvName.setText(charSequence);
    }

    public void setProgress(boolean progress) {
        mIvProgress.setVisibility(progress ? View.VISIBLE : GONE);
        mTvName.setVisibility(progress ? GONE : View.VISIBLE);
        // A disabled view gets no clicks, so repeat taps are blocked until setProgress(false)
        // re-enables it. For example, setProgress(true) gives image VISIBLE, text GONE and enabled
        // false.
        setEnabled(!progress);
    }
}
