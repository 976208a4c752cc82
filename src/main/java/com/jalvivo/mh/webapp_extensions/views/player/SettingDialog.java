/*
 * Lists settings in a RecyclerView whose SettingAdapter is created in initViews. Items and the
 * selection listener are handed straight to that adapter.
 */
package com.jalvivo.mh.webapp_extensions.views.player;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvivo.mh.webapp_extensions.R;
import com.jalvivo.mh.webapp_extensions.adapter.SettingAdapter;

import java.util.List;

public class SettingDialog extends BaseDialog {

    private RecyclerView settingRecycler;
    private SettingAdapter settingAdapter;

    public SettingDialog(Context c) {
        super(c);
    }

    public interface SettingListener {

        /**
         * Implemented by callers and passed to the adapter through setOnSettingSelected.
         */
        void onSettingChanged(int settingId);
    }

    /**
     * initViews must have run first, since the adapter is created there; an earlier call hits a
     * null adapter.
     */
    public void setOnSettingSelected(SettingListener listener) {
        settingAdapter.setListener(listener);
    }

    public void setSettingItems(List<SettingAdapter.SettingItem> list) {

        // Same precondition as setOnSettingSelected: the adapter must already exist.
        settingAdapter.setData(list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_sdk_video_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        settingRecycler = rootView.findViewById(R.id.rv_video_setting);

        settingRecycler.setLayoutManager(new LinearLayoutManager(context));
        settingAdapter = new SettingAdapter();
        settingRecycler.setAdapter(settingAdapter);
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
    }

    @Override
    public void onClick(View v) {

    }
}
