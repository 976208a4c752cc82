/*
 * Shows the available resolutions in a RecyclerView and tracks the chosen one in static fields
 * shared by all instances. The adapter is built in initViews, so setResolutionItems and
 * setOnResolutionSelected only work after that.
 */
package com.jalvivo.mh.webapp_extensions.views.player;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalvivo.mh.webapp_extensions.R;
import com.jalvivo.mh.webapp_extensions.adapter.ResolutionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResolutionDialog extends BaseDialog {

    /**
     * Index into resolutionList, read by getSelectedTitle.
     */
    public static int selectedIndex = 0;
    ResolutionAdapter resolutionAdapter;
    RecyclerView resolutionRecycler;
    static List<Map> resolutionList = new ArrayList<>();

    public ResolutionDialog(Context c) {
        super(c);
    }

    public static void setResolutionList(List<Map> list) {
        resolutionList = list;
    }

    public static String getSelectedTitle() {
        // Throws IndexOutOfBoundsException while the list is empty, which it is until
        // setResolutionList runs, or when selectedIndex is past its end. A title that is not a
        // String throws ClassCastException.
        return (String) resolutionList.get(selectedIndex).get("title");
    }

    public void setOnResolutionSelected(ResolutionAdapter.ResolutionListener listener) {
        resolutionAdapter.setListener(listener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_web_sdk_resolution;
    }

    @Override
    protected void initViews() {
        super.initViews();
        resolutionRecycler = rootView.findViewById(R.id.rv_recycler_resolution);
        resolutionRecycler.setLayoutManager(new LinearLayoutManager(context));
        resolutionAdapter = new ResolutionAdapter();
        resolutionRecycler.setAdapter(resolutionAdapter);
    }

    public void setResolutionItems(List<Map> list) {

        resolutionAdapter.setData(list);
    }

    @Override
    public void onClick(View v) {

    }
}
