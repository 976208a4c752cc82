/*
 * Builds the strip of filter thumbnails and tracks which one is selected. The constructor fills a
 * fixed list of title and icon pairs, inflates one square item per entry and selects item 0. Each
 * item is tagged with a holder that carries its position. Tapping an unselected item moves the
 * selection marker, updates the title text and reports the position to the listener.
 * resetSelection and selectFilter move the marker and the title without calling the listener.
 * selectFilter treats the index from FilterUtils.indexOf as a position in this strip.
 */
package com.dorlavo.im.setting.editimage.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.setting.editimage.transform.FilterUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterPanel {
    private Context context;
    private View rootView;
    private LinearLayout container;
    private List<FilterItem> filterItems = new ArrayList();
    /**
     * Holder whose marker is currently shown. It is null only until the first selection made
     * during construction.
     */
    private FilterViewHolder selectedHolder;
    private OnFilterSelectedListener filterListener;
    private TextView titleView;
    /**
     * Side length in pixels of every square item, 60 dp converted for the current display.
     */
    private int itemSize;

    public FilterPanel(Context context, View root) {
        this.context = context;
        this.rootView = root;
        this.container = (LinearLayout) this.rootView.findViewById(R.id.image_edit_container);
        this.titleView = (TextView) this.rootView.findViewById(R.id.tvEditCurrentTitle);
        this.itemSize = ViewMediaUtils.dpToPx(60f);
        this.addFilterItems();
        this.buildItemViews();
    }

    public void setFilterListener(OnFilterSelectedListener listener) {
        this.filterListener = listener;
    }

    public void setRootVisibility(int visibility) {
        if (this.rootView != null) {
            this.rootView.setVisibility(visibility);
        }

    }

    /**
     * The order of these 18 entries fixes the positions 0 to 17 that are reported to the listener.
     * Position 0 is the normal entry.
     */
    private void addFilterItems() {
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_normal), R.drawable.filter_normal));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_amaro), R.drawable.filter_amaro));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_rise), R.drawable.filter_rise));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_hudson), R.drawable.filter_hudson));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_xproii), R.drawable.filter_xproii));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_sierra), R.drawable.filter_sierra));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_lomofi), R.drawable.filter_lomofi));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_earlybird), R.drawable.filter_earlybird));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_sutro), R.drawable.filter_sutro));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_toaster), R.drawable.filter_toaster));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_brannan), R.drawable.filter_brannan));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_inkwell), R.drawable.filter_inkwell));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_walden), R.drawable.filter_walden));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_hefe), R.drawable.filter_hefe));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_valencia), R.drawable.filter_valencia));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_nashville), R.drawable.filter_nashville));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_1977), R.drawable.filter_1977));
        this.filterItems.add(new FilterItem(this.getStringRes(R.string.filter_lordkel), R.drawable.filter_lordkel));
    }

    private void buildItemViews() {
        container.removeAllViews();

        // All items share this one LayoutParams instance, so they all get the same size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        for (int i = 0; i < filterItems.size(); i++) {
            View filterItem = View.inflate(context, R.layout.item_image_edit, null);
            filterItem.setLayoutParams(layoutParams);
            FilterViewHolder holder = new FilterViewHolder();
            holder.imageView = filterItem.findViewById(R.id.ivEditItemFilter);
            holder.selectView = filterItem.findViewById(R.id.vEditItemSelect);
            holder.index = i;
            filterItem.setTag(holder);
            // Items start with their marker hidden; only selectItem(0) at the end shows one.
            setItemSelected(holder, false);
            holder.imageView.setImageResource(filterItems.get(i).iconRes);
            filterItem.setOnClickListener(v -> {
                FilterViewHolder checkedHolder = (FilterViewHolder) v.getTag();
                // Tapping the item that is already selected does nothing, so the listener is not
                // notified twice for the same filter.
                if (selectedHolder != checkedHolder) {
                    selectView(v);
                    if (filterListener != null) {
                        // Reports the position fixed when the item was built, captured from the
                        // loop's holder.
                        filterListener.onFilterSelected(holder.index);
                    }
                }
            });
            container.addView(filterItem);
        }
        // The first item is marked without notifying the listener, because no listener is set yet
        // during construction.
        selectItem(0);
    }

    public void resetSelection() {
        selectItem(0);
    }

    public void selectFilter(GPUImageFilter filter) {
        selectItem(FilterUtils.indexOf(filter));
    }

    /**
     * Any index outside 0 to childCount - 1, such as -1, is ignored and the current selection
     * stays.
     */
    private void selectItem(int index) {
        if (container != null) {
            if (container.getChildCount() <= 0 || container.getChildCount() <= index || index < 0) {
                // ignore
            } else {
                View selectedView = container.getChildAt(index);
                selectView(selectedView);
            }
        }
    }

    private void selectView(View selectedView) {
        if (container != null && selectedView != null) {
            Object tag = selectedView.getTag();
            if (tag != null && tag instanceof FilterViewHolder) {
                // The local holder shadows the field. The old field value is cleared before the
                // field is replaced; updating the field first would hide the marker that was just
                // shown.
                FilterViewHolder selectedHolder = (FilterViewHolder) selectedView.getTag();
                setItemSelected(this.selectedHolder, false);
                setItemSelected(selectedHolder, true);
                updateTitle(selectedHolder.index);
                this.selectedHolder = selectedHolder;
            }
        }

    }

    /**
     * An index outside the item list leaves the title unchanged.
     */
    private void updateTitle(int index) {
        if (titleView != null) {
            if (filterItems != null && filterItems.size() > index && index >= 0) {
                titleView.setText(filterItems.get(index).title);
            }
        }
    }

    private void setItemSelected(FilterViewHolder holder, boolean selected) {
        if (holder != null && holder.selectView != null) {
            holder.selectView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

    }

    private String getStringRes(int resId) {
        return context.getString(resId);
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int index);
    }

    /**
     * Per-item views and list position, stored as the item view's tag so a click handler can find
     * them.
     */
    private class FilterViewHolder {
        ImageView imageView;
        View selectView;
        int index;

        FilterViewHolder() {
        }
    }

    /**
     * Display title and icon drawable resource for one filter position.
     */
    public class FilterItem {
        private String title;
        public int iconRes;

        public FilterItem(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }
    }
}
