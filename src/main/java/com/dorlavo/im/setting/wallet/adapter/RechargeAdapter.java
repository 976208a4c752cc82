/*
 * Adapts a list of DetailListData.DetailItem entries into list rows, one recharge entry per row.
 * Each row shows a plus-signed amount, a status text chosen by the item's level, a time taken from
 * its remark, and a fixed title. getView reuses recycled row views through a holder stored as the
 * view's tag, then refreshes every shown field from the item at the given position. Taps and long
 * presses are passed by position to an optional RechargeListener set through setListener. The
 * adapter keeps and reads the caller's list itself rather than a copy.
 */
package com.dorlavo.im.setting.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevo.wallet.response.DetailListData;
import com.dorlavo.im.R;
import com.dorlavo.im.setting.wallet.utils.DateFormatUtil;
import com.dorlavo.im.setting.wallet.utils.DecimalFormatUtil;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {
    private List<DetailListData.DetailItem> items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Prefix put before each formatted amount in this adapter.
     */
    private final String sign = "+";

    /**
     * Stays null until setListener is called; while it is null, taps and long presses do nothing.
     */
    private RechargeListener listener;

    public void setListener(RechargeListener listener) {
        this.listener = listener;
    }

    public RechargeAdapter(List<DetailListData.DetailItem> items, Context context) {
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
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        RechargeViewHolder holder = null;
        // A null view means no recycled row is available, so the layout is inflated and its text
        // views are looked up once and cached in a holder kept as the view's tag; recycled rows
        // take the holder back from the tag and skip the lookups.
        if (view == null) {
            holder = new RechargeViewHolder();
            view = inflater.inflate(R.layout.recharge_item, null);
            holder.amountView = (TextView) view.findViewById(R.id.tv_amount);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.statusView = (TextView) view.findViewById(R.id.tv_status);
            holder.typeView = (TextView) view.findViewById(R.id.tv_type);
            view.setTag(holder);
        } else {
            holder = (RechargeViewHolder) view.getTag();
        }
        DetailListData.DetailItem item = items.get(i);
        // Levels 0 to 4 each pick a status string; any other level sets no status text.
        switch (item.getLevel()){
            case 0:
                holder.statusView.setText(R.string.create_recharge);
                break;
            case 1:
                holder.statusView.setText(R.string.recharge_not_confirm);
                break;
            case 2:
                holder.statusView.setText(R.string.confirm_recharge);
                break;
            case 3:
                holder.statusView.setText(R.string.recharge_success);
                break;
            case 4:
                holder.statusView.setText(R.string.recharge_exception);
                break;
        }
        // The amount's long value is divided by 100.0 before formatting, so 1234 becomes 12.34 and
        // is shown after the plus sign in the shared decimal format.
        holder.amountView.setText(sign + DecimalFormatUtil.getDecimalFormat().format(item.getAmount().longValue() / 100.0));
        String currentTime = null;
        // Clearing the time first keeps a recycled row from showing an earlier item's time when
        // this item's remark is null or empty.
        holder.timeView.setText("");
        // A remark of "12" becomes 12000 milliseconds; a remark that is not a number makes the
        // Long constructor throw NumberFormatException.
        if (item.getRemark() != null&&!"".equals(item.getRemark())){
            // the time is given in seconds; appending "000" turns it into milliseconds
            currentTime = DateFormatUtil.getDateFormat().format(new Long(item.getRemark()+"000"));
            holder.timeView.setText(currentTime);
        }
        holder.titleView.setText(R.string.recharge);

        // Listeners are set again on every bind because rows are recycled; each lambda captures
        // the current position i, so callbacks report the index of the item now shown.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickPocket(i);
            }
        });

        view.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.delete(i);
            }
            // Returning true marks the long press as consumed, so it is not also handled as a tap.
            return true;
        });
        return view;
    }

    /**
     * Caches a row's child views so binding a recycled row needs no findViewById calls.
     */
    private class RechargeViewHolder {
        TextView titleView;
        TextView timeView;
        TextView amountView;
        TextView statusView;
        TextView typeView;
    }

    /**
     * Both callbacks receive the adapter position of the touched row: delete follows a long press
     * and onClickPocket a tap.
     */
    public interface RechargeListener {
        void delete(int pos);

        void onClickPocket(int pos);
    }

}
