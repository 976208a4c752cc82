/*
 * Turns a list of HistoryListData.HistoryItem records into transfer rows. For each row it decides
 * whether the transfer is outgoing or incoming by comparing the item's two account values with the
 * value stored under "account_id" in LanguagePrefs. The direction picks the amount sign and
 * colour, the title suffix, and whose ChatCache profile supplies the avatar. A time comes from one
 * of two fields and a status text from the item's state. Row views are reused through a tagged
 * holder, and taps and long presses go by position to an optional TransferListener set with
 * setListener.
 */
package com.dorlavo.im.setting.wallet.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.cache.ChatCache;
import com.lanvevo.wallet.response.HistoryListData;
import com.dorlavo.im.R;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.wallet.utils.DateFormatUtil;
import com.dorlavo.im.setting.wallet.utils.DecimalFormatUtil;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.List;

public class TransferAdapter extends BaseAdapter {
    private List<HistoryListData.HistoryItem> items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Stays null until setListener is called; clicks are ignored until then.
     */
    private TransferListener listener;

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    public TransferAdapter(List<HistoryListData.HistoryItem> items, Context context) {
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
        // Row ids equal positions.
        return i;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        TransferViewHolder holder = null;
        // The transfer_item layout is inflated, and its views are cached in a tagged holder, only
        // when no recycled row is passed in.
        if (view == null) {
            holder = new TransferViewHolder();
            view = inflater.inflate(R.layout.transfer_item, null);
            holder.amountView = (TextView) view.findViewById(R.id.tv_amount);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.avatarView = (CustomRoundImage) view.findViewById(R.id.cri_avatar);
            holder.statusView = (TextView) view.findViewById(R.id.tv_status);
            view.setTag(holder);
        } else {
            holder = (TransferViewHolder) view.getTag();
        }
        HistoryListData.HistoryItem item = items.get(i);
        // Both account values are turned into strings by concatenation so they can be compared
        // with the stored preference string.
        String fromAccountId = item.getStartTime()+"";//出账户
        String toAccountId = item.getBalance() + "";//进账户

        // The from-account is checked first, so a row whose accounts both match is shown as
        // outgoing. Outgoing rows get black text, a minus sign and getSummary for the title and
        // avatar name, and they load the avatar of the profile found by getFee, with "" as the
        // or() fallback.
        if (fromAccountId.equals(LanguagePrefs.getPreference(context, "account_id", ""))) {
            holder.amountView.setTextColor(Color.BLACK);
            holder.amountView.setText("-" + DecimalFormatUtil.getDecimalFormat().format(item.getAmount().longValue() / 100.0));
            holder.titleView.setText(context.getString(R.string.transfer)+item.getSummary());
            holder.avatarView.loadUrlWithName(ChatCache.getInstance().getProfile(item.getFee()).getAvatarUrl().or(""), item.getSummary());
        } else if (toAccountId.equals(LanguagePrefs.getPreference(context, "account_id", ""))) {
            holder.amountView.setTextColor(Color.parseColor("#f9b84d"));
            holder.amountView.setText("+" + DecimalFormatUtil.getDecimalFormat().format(item.getAmount().longValue() / 100.0));
            holder.titleView.setText(context.getString(R.string.transfer)+item.getNote());
            holder.avatarView.loadUrlWithName(ChatCache.getInstance().getProfile(item.getEndTime()).getAvatarUrl().or(""), item.getNote());
        }
        // The channel value is preferred and the reason value is the fallback; a value that is
        // null, empty or "0" is skipped. A channel of "12" gives 12000 milliseconds, and a
        // non-numeric string makes new Long throw NumberFormatException.
        String currentTime = null;
        // times are given in seconds; appending "000" turns them into milliseconds
        if (item.getChannel() != null&&!"".equals(item.getChannel())&&!"0".equals(item.getChannel())){
            currentTime = DateFormatUtil.getDateFormat().format(new Long(item.getChannel()+"000"));
        }else if (item.getReason() != null&&!"".equals(item.getReason())&&!"0".equals(item.getReason())){
            currentTime = DateFormatUtil.getDateFormat().format(new Long(item.getReason()+"000"));
        }
        // When neither field qualifies, currentTime is still null, and TextView shows empty text,
        // which also clears any time left on a recycled row.
        holder.timeView.setText(currentTime);


        // Both listeners are replaced on each bind so the captured position i stays current for
        // recycled rows; the long press returns true to consume the event so no tap follows it.
        view.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.delete(i);
            }
            return true;
        });
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickTransfer(i);
            }
        });

        // States 0 to 5 each map to a status string; the default branch sets nothing.
        switch (item.getState()) {
            case 0:
                holder.statusView.setText(R.string.create_transfer);
                break;
            case 1:
                holder.statusView.setText(R.string.wait_receipt);
                break;
            case 2:
                holder.statusView.setText(R.string.confirm_receipt);
                break;
            case 3:
                holder.statusView.setText(R.string.transfer_receipt);
                break;
            case 4:
                holder.statusView.setText(R.string.timeout_transfer);
                break;
            case 5:
                holder.statusView.setText(R.string.exception_transfer);
                break;
            default:
                break;
        }

        return view;
    }

    /**
     * Holds the avatar and four text views of a row, found once per inflated row.
     */
    private class TransferViewHolder {
        CustomRoundImage avatarView;
        TextView titleView;
        TextView timeView;
        TextView amountView;
        TextView statusView;
    }

    /**
     * Both callbacks get the adapter position: delete follows a long press and onClickTransfer a
     * tap.
     */
    public interface TransferListener {
        void delete(int pos);

        void onClickTransfer(int pos);
    }

}
