/*
 * Builds a placeholder row by inflating a SkeletonLayout wrapper and adding the caller's layout
 * inside it, then passes shimmer settings to that wrapper. bind starts the animation and shows the
 * index text only at position 0.
 */
package com.dorlavo.im.game.holder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.SkeletonLayout;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;

public class SkeletonViewHolder extends BaseViewHolder {
    private SkeletonLayout mSkeletonLayout;
    private SkeletonContentViewHolder contentHolder;

    public SkeletonViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        // The wrapper is inflated unattached and becomes itemView; its root must be a
        // SkeletonLayout or the cast below throws.
        super(inflater.inflate(R.layout.layout_item_my_game_skeleton, parent, false));
        mSkeletonLayout = (SkeletonLayout) itemView;
        // With attachToRoot true, inflate returns the wrapper itself, so the content holder
        // searches the whole wrapper subtree.
        View con = inflater.inflate(layoutId, mSkeletonLayout, true);
        contentHolder = new SkeletonContentViewHolder(con);
    }

    public void setSkeletonAngle(int skeletonAngle) {
        mSkeletonLayout.setSkeletonAngle(skeletonAngle);
    }

    public void setSkeletonColor(int skeletonColor) {
        mSkeletonLayout.setSkeletonColor(skeletonColor);
    }

    public void setSkeletonMaskWidth(float skeletonMaskWidth) {
        mSkeletonLayout.setMaskWidth(skeletonMaskWidth);
    }

    public void setSkeletonViewHolderBackground(Drawable skeletonViewHolderBackground) {
        if (skeletonViewHolderBackground != null) {
            setBackground(skeletonViewHolderBackground);
        }
    }

    public void setSkeletonAnimationDuration(int skeletonAnimationDuration) {
        mSkeletonLayout.setSkeletonAnimationDuration(skeletonAnimationDuration);
    }

    public void setAnimationReversed(boolean reversed) {
        mSkeletonLayout.setAnimationReversed(reversed);
    }

    public void bind(int position) {
        mSkeletonLayout.startSkeletonAnimation();
        // only the first item shows the catalog header
        if (contentHolder != null) {
            // Both branches run because holders are recycled: one bound at 0 and later at 3 must
            // hide the index again.
            if (position != 0) {
                contentHolder.catalog.setVisibility(View.GONE);
            } else {
                contentHolder.catalog.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setBackground(Drawable drawable) {
        // Above JELLY_BEAN, setBackground is used; at or below it, setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mSkeletonLayout.setBackground(drawable);
        } else {
            mSkeletonLayout.setBackgroundDrawable(drawable);
        }
    }
}
