/*
 * Binds a list of OrderListData.OrderItem records to rows of the recharge_item layout, one
 * withdrawal per row. Each row shows the price with a minus sign, a status chosen by the item's
 * quantity, a type label chosen by its subtitle, a time taken from its category, and a fixed
 * title. getView reuses recycled row views through a holder kept as the view's tag and refreshes
 * the fields from the item at the given position. Taps and long presses are passed by position to
 * an optional WithdrawListener set with setListener.
 */
package com.dorlavo.im.setting.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevo.wallet.response.OrderListData;
import com.dorlavo.im.R;
import com.dorlavo.im.setting.wallet.utils.DateFormatUtil;
import com.dorlavo.im.setting.wallet.utils.DecimalFormatUtil;

import java.util.List;

public class WithdrawAdapter extends BaseAdapter {
    private List<OrderListData.OrderItem> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Prefix put before each formatted amount in this adapter.
     */
    private final String sign = "-";

    /**
     * Null until setListener is called, and taps and long presses do nothing while it is null.
     */
    private WithdrawListener listener;

    public void setListener(WithdrawListener listener) {
        this.listener = listener;
    }

    public WithdrawAdapter(List<OrderListData.OrderItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as row ids.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        WithdrawViewHolder holder = null;
        // The layout is inflated and its five text views cached in a holder kept as the view's tag
        // only when no recycled view arrives; otherwise the holder is read back from the tag.
        if (view == null) {
            holder = new WithdrawViewHolder();
            view = inflater.inflate(R.layout.recharge_item, null);
            holder.amountView = (TextView) view.findViewById(R.id.tv_amount);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.statusView = (TextView) view.findViewById(R.id.tv_status);
            holder.typeView = (TextView) view.findViewById(R.id.tv_type);
            view.setTag(holder);
        } else {
            holder = (WithdrawViewHolder) view.getTag();
        }
        OrderListData.OrderItem item = items.get(i);
        // Quantities 0 to 3 each pick a status string; other values set no status text.
        switch (item.getQuantity()){
            case 0:
                holder.statusView.setText(R.string.create_putforward);
                break;
            case 1:
                holder.statusView.setText(R.string.recharge_not_confirm);
                break;
            case 2:
                holder.statusView.setText(R.string.putforward_success);
                break;
            case 3:
                holder.statusView.setText(R.string.putforward_exception);
                break;
        }
        holder.titleView.setText(R.string.put_forward);
        // Only "alipay" and "bank" set the type label; other values set nothing, and a null
        // subtitle makes the string switch throw NullPointerException.
        switch (item.getSubtitle()){
            case "alipay":
                holder.typeView.setText(R.string.alipay);
                break;
            case "bank":
                holder.typeView.setText(R.string.bank);
                break;
        }
        // The long value of getPrice is divided by 100.0 before formatting, so 5000 becomes 50.0
        // and is shown after the minus sign.
        holder.amountView.setText(sign + DecimalFormatUtil.getDecimalFormat().format(item.getPrice().longValue() / 100.0));
        String currentTime = null;
        // The time is cleared first so a recycled row keeps no earlier time. A category that is
        // null, empty or "0" leaves it empty, a category of "12" becomes 12000 milliseconds, and
        // non-numeric text makes new Long throw NumberFormatException.
        holder.timeView.setText("");
        if (item.getCategory() != null&&!"".equals(item.getCategory())&&!"0".equals(item.getCategory())){
            // the time is given in seconds; appending "000" turns it into milliseconds
            currentTime = DateFormatUtil.getDateFormat().format(new Long(item.getCategory()+"000"));
            holder.timeView.setText(currentTime);
        }

        // Listeners are set again on every bind so the captured position i matches the row now
        // shown.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickPocket(i);
            }
        });

        view.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.delete(i);
            }
            // True consumes the long press so no tap is handled after it.
            return true;
        });
        return view;
    }

    /**
     * Caches a row's child views so binding a recycled row needs no findViewById calls.
     */
    private class WithdrawViewHolder {
        TextView titleView;
        TextView timeView;
        TextView amountView;
        TextView statusView;
        TextView typeView;
    }

    /**
     * delete gets the position of a long-pressed row and onClickPocket that of a tapped one.
     */
    public interface WithdrawListener {
        void delete(int pos);

        void onClickPocket(int pos);
    }

}
