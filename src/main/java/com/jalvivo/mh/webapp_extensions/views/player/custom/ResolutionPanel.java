/*
 * Shows a list of resolutions as a BaseDialog page. Once its view exists, onViewCreated wires a
 * vertical RecyclerView to a ResolutionAdapter. onDataBound then hands the bound list and the
 * starting index to the adapter. A tap on a different row is forwarded as its position to the
 * dialog's listener, provided that listener is a ResolutionSelectListener.
 */
package com.jalvivo.mh.webapp_extensions.views.player.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvivo.mh.webapp_extensions.R;
import com.jalvivo.mh.webapp_extensions.views.player.BaseDialog;
import com.jalvivo.mh.webapp_extensions.views.player.PlayerMarker;
import com.jalvivo.mh.webapps.utils.Logger;

import java.util.List;

public class ResolutionPanel extends BaseDialog<List> {
  private RecyclerView recyclerView;
  private ResolutionAdapter adapter;
  /**
   * Initial highlighted row passed to refreshData; it is 0 when the no-argument constructor is
   * used.
   */
  private int selectedIndex;

  public ResolutionPanel() {
  }

  public ResolutionPanel(Context context, int selectedIndex) {
    super(context);
    this.selectedIndex = selectedIndex;
  }

  private void setupRecyclerView() {
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new ResolutionAdapter(R.layout.custom_item_player_resolution);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new ResolutionAdapter.ItemClickListener() {
      @Override
      public void onItemClick(boolean isSame, int itemPosition, ResolutionItem mediaItem) {
        // Taps on the row that is already selected are dropped, so reselecting the current
        // resolution triggers nothing.
        if (!isSame) {
          if (listener != null && listener instanceof ResolutionSelectListener) {
            ((ResolutionSelectListener) listener).onResolutionSelected(itemPosition);
          }
        }
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.custom_view_video_clarity_layout;
  }

  @Override
  protected void onViewCreated() {
    super.onViewCreated();
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    setupRecyclerView();
  }

  @Override
  protected void onDataBound() {
    super.onDataBound();
    // adapter stays null until onViewCreated has run, so data bound before then is not pushed
    // here.
    if (adapter != null) {
      Logger.e(data.toString());
      adapter.refreshData(data, selectedIndex);
    }
  }

  @Override
  public void onClick(View v) {

  }

  public interface ResolutionSelectListener extends PlayerMarker {
    void onResolutionSelected(int position);
  }


}
