/*
 * Binds a list of SearchAddressInfo rows to list items that show a check mark, a title and a
 * description. The adapter keeps the caller's list object itself rather than a copy. Changes made
 * by the caller or by addSearchResults therefore appear after notifyDataSetChanged.
 */
package com.dorlavo.im.chat.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.im.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SearchAddressInfo> addressList;

    public SearchAddressAdapter(Context cxt, ArrayList<SearchAddressInfo> resultlist) {
        this.context = cxt;
        this.addressList =resultlist ;
    }


    @Override
    public int getCount() {
        return addressList==null?0:addressList.size();
    }
    /**
     * Appends to the shared list without notifying the view; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void addSearchResults(List<SearchAddressInfo> results) {
        addressList.addAll(results);
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their child views cached in a ViewHolder tag; recycled rows
        // reuse that holder instead of calling findViewById again.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_location_adapter, null);
            holder = new ViewHolder();
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.check);
            holder.titleView = (TextView) convertView.findViewById(R.id.address);
            holder.addressView = (TextView) convertView.findViewById(R.id.des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchAddressInfo info = addressList.get(position);
        if (info.checked) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether or
            // not a row is checked.
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        // Texts are set only when both strings are non-empty. Row 0 takes a fixed string resource
        // as its title instead of its address.
        if (!info.description.equals("") && !info.address.equals("") && info.description.length() > 0 && info
                .address.length() > 0) {
            if (position == 0) {
                holder.titleView.setText(R.string.location_location_desc);
            } else {
                holder.titleView.setText(info.address);
            }
            holder.addressView.setText(info.description);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView checkIcon;
        TextView titleView;
        TextView addressView;
    }
}
