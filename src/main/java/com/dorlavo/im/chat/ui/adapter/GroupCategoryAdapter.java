/*
 * Binds each category's label and selected state to its row and turns row taps into a
 * single-choice toggle. The selection is kept as a flag on the items themselves and read back by
 * scanning the data.
 */
package com.dorlavo.im.chat.ui.adapter;

import android.view.View;

import com.lanvevo.f.o.a.b.b.a.holder.ItemListState;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;

import java.util.List;

/**
 * Group categories offered when naming a new group; a tap selects one category at a time.
 */
public class GroupCategoryAdapter extends BaseQuickAdapter<ItemListState.Item, BaseViewHolder> {

    public GroupCategoryAdapter(int layoutResId, List<ItemListState.Item> data) {
        super(layoutResId, data);
    }

    public void setItems(List<ItemListState.Item> items) {
        setNewData(items);
    }

    /**
     * The id of the selected category, or 0 when none is selected.
     */
    public int getSelectedCategoryId() {
        for (ItemListState.Item item : getData()) {
            if (item.isSelected()) {
                return item.getId();
            }
        }
        return 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ItemListState.Item item) {
        helper.setText(R.id.tv_category_name, item.getLabel());
        helper.itemView.setSelected(item.isSelected());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Computed before the loop clears every flag. Tapping the selected item gives
                // false, so nothing stays selected; tapping another item gives true and moves the
                // selection there.
                boolean select = !item.isSelected();
                for (ItemListState.Item other : getData()) {
                    other.setSelected(false);
                }
                item.setSelected(select);
                // Rebinds all rows, so the row that lost its flag redraws too.
                notifyDataSetChanged();
            }
        });
    }
}
