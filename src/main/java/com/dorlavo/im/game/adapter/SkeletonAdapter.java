/*
 * Feeds a RecyclerView a fixed number of placeholder rows built from one layout. Colour, angle,
 * mask width, background, duration and direction are stored by the setters and copied into each
 * holder when it is created; binding only passes the position to the holder.
 */
package com.dorlavo.im.game.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorlavo.im.game.holder.SkeletonViewHolder;

public class SkeletonAdapter extends RecyclerView.Adapter {

  //Adapter Specific
  private int layoutId;
  /**
   * Number of rows reported to the RecyclerView; defaults to 0, which shows nothing.
   */
  private int itemCount;

  //ViewHolder Specific
  private int skeletonColor;
  private int skeletonAngle;
  private float maskWidth;
  private Drawable background;
  private int animationDuration;
  private boolean animationReversed;

  /**
   * The cast holds because every holder comes from createSkeletonViewHolder.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindViewHolder((SkeletonViewHolder) holder, position);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createSkeletonViewHolder(parent, viewType);
  }

  /**
   * Set layoutId and the look before holders are created: values are read here, so holders already
   * made keep the old settings.
   */
  public SkeletonViewHolder createSkeletonViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

    final SkeletonViewHolder viewHolder = new SkeletonViewHolder(layoutInflater, parent, layoutId);

    viewHolder.setSkeletonColor(skeletonColor);
    viewHolder.setSkeletonAngle(skeletonAngle);
    viewHolder.setSkeletonMaskWidth(maskWidth);
    viewHolder.setSkeletonViewHolderBackground(background);
    viewHolder.setSkeletonAnimationDuration(animationDuration);
    viewHolder.setAnimationReversed(animationReversed);

    return viewHolder;
  }

  public void bindViewHolder(SkeletonViewHolder viewHolder, int position) {
    viewHolder.bind(position);
  }

  @Override public int getItemCount() {
    return itemCount;
  }

  /**
   * No notify call is made, so a new count reaches the list only once the adapter is notified or
   * reattached.
   */
  public void setItemCount(int itemCount) {
    this.itemCount = itemCount;
  }

  public void setSkeletonAngle(int skeletonAngle) {
    this.skeletonAngle = skeletonAngle;
  }

  public void setSkeletonColor(int skeletonColor) {
    this.skeletonColor = skeletonColor;
  }

  public void setMaskWidth(float maskWidth) {
    this.maskWidth = maskWidth;
  }

  public void setBackground(Drawable background) {
    this.background = background;
  }

  public void setAnimationDuration(int animationDuration) {
    this.animationDuration = animationDuration;
  }

  public void setLayoutId(int layoutId) {
    this.layoutId = layoutId;
  }

  public void setAnimationReversed(boolean animationReversed) {
    this.animationReversed = animationReversed;
  }
}
