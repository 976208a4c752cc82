/*
 * Binds LanguageBean rows to a list item layout with a label and a check icon, and tracks one
 * selected position. getView reuses rows through a ViewHolder stored as the view tag. Each bind
 * installs a click handler for that position, which records the selection and notifies the
 * registered listener. The listener is expected to call notifyDataSetChanged so the icon moves.
 */
package com.dorlavo.im.setting.myself.languagepackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsara.lib.behind.client.datamodel.enums.Language;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.adapter.base.BaseListAdapter;

/**
 * 语言Adapter
 */
public class LanguageAdapter extends BaseListAdapter<LanguageBean> {
    /**
     * Starts at 0, so the first item counts as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    /**
     * 设置选中的位置
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    private OnLanguageCheckedListener listener;

    /**
     * 获取当前选中的语言
     */
    public Language getSelectedLanguage() {
        // Reads the item at the stored position, so the position must lie inside the current item
        // list.
        return getItem(selectedPosition).getLanguageType();
    }

    public LanguageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_language, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv_language);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_language_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final LanguageBean languageBean = getItem(position);
        holder.label.setText(languageBean.getDisplayText());
        // Only the row whose position equals selectedPosition shows the icon; all other rows hide
        // it with GONE.
        holder.checkedIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

        // The handler is replaced on every bind, so a recycled row always reports its current
        // position.
        convertView.setOnClickListener(v -> {
            // Without a registered listener, a tap does not even change the selection.
            if (listener != null) {
                setSelectedPosition(position);
                listener.onLanguageChecked(languageBean.getLanguageType(), position);
            }
        });
        return convertView;
    }

    public void setOnLanguageCheckedListener(OnLanguageCheckedListener onLanguageCheckedListener) {
        this.listener = onLanguageCheckedListener;
    }

    public interface OnLanguageCheckedListener {
        void onLanguageChecked(Language language, int position);
    }
    
    /**
     * 列表项的ViewHolder
     */
    static class ViewHolder {
        TextView label;
        ImageView checkedIcon;
    }
}
