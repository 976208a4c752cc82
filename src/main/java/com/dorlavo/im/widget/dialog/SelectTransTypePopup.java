/*
 * Bottom popup with a three-column grid of transaction-type choices, backed by
 * SelectTransTypeAdapter, which reports picks to the listener passed in. show dims the host
 * activity through setWindowAlpha(0.5f), and the dismiss listener undoes it. So every way of
 * closing (Cancel, a touch outside, or dismiss()) restores the window.
 */
package com.dorlavo.im.widget.dialog;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lanvevo.enums.bill.BillEnums.BillFilters.BillFilter;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.adapter.SelectTransTypeAdapter;

public class SelectTransTypePopup {
    private PopupWindow popupWindow;
    private Activity activity;
    private SelectTransTypeAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Shared by the grid layout manager and the spacing decoration, so both agree on the number of
     * columns.
     */
    private final int spanCount = 3;
    private SelectTransTypeAdapter.OnTransTypeSelectedListener listener;

    public SelectTransTypePopup(Activity activity, SelectTransTypeAdapter.OnTransTypeSelectedListener listener) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.listener = listener;
        initView();
    }

    private void initView() {
        // Inflated with no parent; the popup, not a layout root, gives it its size.
        View view = inflater.inflate(R.layout.dialog_select_trans_type, null);
        initPopup(view);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new SelectTransTypeAdapter(activity);
        adapter.setOnTypeSelectedListener(listener);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        recyclerView.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPx(activity, 8)));
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void initPopup(View view) {
        // Full width and wrapped height, with the true argument making the popup focusable.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        // Outside touches are consumed and close the popup; other touches pass on to the content.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resetting alpha to 1.0 already clears the dim flag, and the flag is cleared once
                // more here.
                setWindowAlpha(1.0f);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

    /**
     * A call while the popup is showing does nothing, so the dim is not applied twice.
     */
    public void show(View view) {
        if (!isShowing()) {
            setWindowAlpha(0.5f);
            popupWindow.setAnimationStyle(R.style.BottomPopupAnimation);
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            ViewMediaUtils.updatePopup(popupWindow);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return null != popupWindow && popupWindow.isShowing();
    }

    /**
     * Gaps between grid cells: each item gets spacing on its left and bottom. First-column items
     * get no left gap, and second-row items (positions 3 to 5) get no bottom gap. For example,
     * position 4 is column 1, row 1, so it gets left = spacing and bottom = 0.
     */
    class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = spacing;
            outRect.bottom = spacing;
            if (parent.getChildLayoutPosition(view) % spanCount == 0) {
                outRect.left = 0;
            }
            if (parent.getChildLayoutPosition(view) / spanCount == 1) {
                outRect.bottom = 0;
            }
        }
    }

    /**
     * Alpha 1.0 clears FLAG_DIM_BEHIND and any other value sets it; the attributes are written
     * back so the change takes effect.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Marks the given filter as selected in the adapter; it adds no listener.
     */
    public void setOnItemSelectedListener(BillFilter billFilter) {
        adapter.setSelectedType(billFilter);
    }
}
