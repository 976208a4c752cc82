/*
 * Binds a list of ResolutionItem rows into a RecyclerView and tracks one selected row. refreshData
 * replaces the list and the selection. The framework's create and bind calls delegate to
 * inflateViewHolder and bindItem. A row click reports to the ItemClickListener, then moves the
 * selection and redraws every row.
 */
package com.jalvivo.mh.webapp_extensions.views.player.custom;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivo.mh.webapps.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ResolutionAdapter extends RecyclerView.Adapter {
  /**
   * Index of the highlighted row; each row compares its layout position against it.
   */
  int selectedPosition = 0;
  boolean showSize = false;
  ItemClickListener listener;
  int itemLayoutId;
  List<ResolutionItem> items = new ArrayList<>();

  public ResolutionAdapter(int itemLayoutId) {
    this.itemLayoutId = itemLayoutId;
  }

  public ResolutionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
    return new ResolutionViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false));
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(ItemClickListener listener) {
    this.listener = listener;
  }

  public void bindItem(ResolutionViewHolder holder, int position) {
    Logger.e("onBindViewHolder", items.toString());
    final ResolutionItem item = items.get(position);
    // With showSize on, the label appends the size divided by 1024 with truncation: a getSize() of
    // 3072 shows as name(3MB).
    holder.label.setText(showSize ? item.getName() + "(" + item.getSize() / 1024L + "MB)" : item.getName());
    // With showSize off, only items whose type is 4 keep a visible label; with it on, visibility
    // is not touched here.
    if (!showSize) {
      holder.label.setVisibility(item.getType() == 4 ? View.VISIBLE : View.GONE);
    }
    final int pos_ = holder.getLayoutPosition();
    if (selectedPosition == pos_)
      holder.label.setSelected(true);
    else
      holder.label.setSelected(false);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // isSame is computed before setSelectedPosition moves the selection, so a tap on the
        // current row reports true.
        if (listener != null)
          listener.onItemClick(selectedPosition == pos_, pos_, item);
        setSelectedPosition(pos_);
      }
    });

  }

  public void refreshData(List<ResolutionItem> newItems, int selected) {
    items.clear();
    items.addAll(newItems);
    Logger.e("refreshData", newItems.toString());
    // The selection is replaced together with the data, then every row is rebound.
    selectedPosition = selected;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((ResolutionViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return inflateViewHolder(parent, viewType);
  }

  public interface ItemClickListener {
    void onItemClick(boolean isSame, int itemPosition, ResolutionItem mediaItem);
  }


}
