/*
 * Base RecyclerView holder that runs ButterKnife binding on the item view in its constructor, so
 * subclass bound fields are ready before use.
 */
package com.dorlavo.im.widget.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
