/*
 * Holds the index text and rounded placeholder image found in a skeleton row; unlike the row
 * holders, its fields are public and not final, and its constructor is public.
 */
package com.dorlavo.im.game.holder;

import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;

public class SkeletonContentViewHolder extends BaseViewHolder {
    public TextView catalog;//索引
    public RoundedImageView ivSkeleton;

    public SkeletonContentViewHolder(View rootView) {
        super(rootView);
        ivSkeleton = (RoundedImageView) rootView.findViewById(R.id.iv_skeleton);
        catalog = (TextView) rootView.findViewById(R.id.catalog);
    }
}
