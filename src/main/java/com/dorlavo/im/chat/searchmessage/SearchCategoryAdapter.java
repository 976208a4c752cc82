/*
 * Binds each SearchCategory to a cell showing its name and icon, and forwards cell clicks to an
 * optional listener.
 */
package com.dorlavo.im.chat.searchmessage;

import android.widget.ImageView;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;

import java.util.List;

public class SearchCategoryAdapter extends BaseQuickAdapter<SearchCategory, BaseViewHolder> {
    private OnCategoryItemClickListener listener;

    public void setListener(OnCategoryItemClickListener listener) {
        this.listener = listener;
    }

    public SearchCategoryAdapter(int layoutResId, List<SearchCategory> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchCategory item) {
        helper.setText(R.id.tv_category_name, item.getName());
        ImageView imageView = helper.getView(R.id.iv_category);
        imageView.setImageResource(item.getIconResId());
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. While the field is null, clicks are ignored.
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCategoryItemClick(item);
            }
        });
    }

    public interface OnCategoryItemClickListener {
        void onCategoryItemClick(SearchCategory categoryBean);
    }
}
