/*
 * Binds SearchAddressInfo rows into a list whose rows show a check mark, an address line and a
 * description line, and tracks one tapped row at a time. Each bind sets the check mark from the
 * item's checked flag. Each tap clears the flag and hides the check mark of the previously tapped
 * row, remembers the new row's holder, and reports the item and its position to the registered
 * listener.
 */
package com.dorlavo.im.chat.location;

import android.view.View;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;

import java.util.List;

public class GoogleMapAdapter extends BaseQuickAdapter<SearchAddressInfo, BaseViewHolder> {

    /**
     * Holder of the most recently tapped row; null until the first tap.
     */
    private  BaseViewHolder selectedHolder;

    public interface OnItemCheckListener {
        void onItemCheck(SearchAddressInfo searchAddressInfo, int postion);
    }
    private OnItemCheckListener itemCheckListener;


    public void setOnItemCheckListener(OnItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }
    public GoogleMapAdapter(int layoutResId, List<SearchAddressInfo> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, SearchAddressInfo item) {
        if(item.checked) {
            helper.getView(R.id.check).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.check).setVisibility(View.INVISIBLE);
        }
        // When both texts are non-empty, the row at position 0 shows a fixed string resource
        // instead of its address; for example, position 0 with address "A" and description "B"
        // shows that resource and "B".
        if (!item.description.equals("") && !item.address.equals("") && item.description.length()>0  && item.address.length()>0) {
            if(helper.getAdapterPosition() == 0) {
                helper.setText(R.id.address,R.string.location_location_desc);
            } else {
                helper.setText(R.id.address, item.address);
            }
            helper.setText(R.id.des, item.description);
        } else {
            helper.setText(R.id.address, item.address);
            helper.setText(R.id.des, item.description);
        }
        helper.itemView.setOnClickListener(view -> {
            if(this.selectedHolder != null) {
                int selectedPosition = this.selectedHolder.getAdapterPosition();
                // A holder whose position is -1 (recycled or removed) is left alone.
                if(selectedPosition > -1 && selectedPosition< getData().size() ) {
                    getData().get(selectedPosition).setChecked(false);
                    this.selectedHolder.getView(R.id.check).setVisibility(View.INVISIBLE);
                }
            }
            this.selectedHolder = helper;
            if(itemCheckListener != null) {
                itemCheckListener.onItemCheck(item, helper.getAdapterPosition());
            }
        });
    }
}
