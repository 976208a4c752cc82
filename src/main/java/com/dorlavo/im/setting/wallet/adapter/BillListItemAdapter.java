/*
 * Feeds a RecyclerView of wallet records from one flat list of WalletFinancialDetail entries,
 * where getItemViewType sets the row kind per entry: a null entry is the bottom row, an entry with
 * a remark is a header whose remark is shown as a year and month, and the rest are normal records.
 * onBindViewHolder sends headers to bindHeader and records to the bind helpers, and wires clicks
 * to a BillItemListener. The current BillFilter picks which summary strings a header shows, and
 * headers are indexed by remark in billsById as they are bound. setBills replaces the list and
 * appendBills adds to it.
 */
package com.dorlavo.im.setting.wallet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.lanvevo.enums.bill.BillEnums;
import com.lanvevo.enums.bill.BillEnums.BillFilters.BillFilter;
import com.lanvevo.f.o.a.b.b.a.o.walletfinancial.WalletFinancialDetail;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<WalletFinancialDetail> bills;
    /**
     * View type for the bottom row; 999 stays apart from the ItemType ordinals 0 and 1 that
     * onCreateViewHolder and getItemViewType also use.
     */
    private final int bottomViewType = 999;
    private LayoutInflater inflater;
    /**
     * Read only when headers are bound, so a change affects headers bound afterwards; setFilter
     * itself does not refresh the list.
     */
    private BillFilter filter = BillFilter.ALL;

    public enum ItemType {
        HEADER,
        NORMAL
    }

    private Context context;
    private BillItemListener listener;
    /**
     * Filled only as header rows are bound, so getBillById finds a header only after it has been
     * bound once; entries are never removed, even when setBills replaces the list.
     */
    private Map<String, WalletFinancialDetail> billsById;

    public BillListItemAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        bills = new ArrayList<>();
        billsById = new HashMap<>();
    }

    public void setFilter(BillFilter filter) {
        this.filter = filter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header ordinal is tested first, then 999 for the bottom row; any other type, NORMAL
        // included, gets an ItemViewHolder.
        return ItemType.HEADER.ordinal() == viewType ?
                new HeaderViewHolder(inflater.inflate(R.layout.adapter_bill_list_item_header, parent, false)) :
                viewType == bottomViewType ?
                        new BottomViewHolder(inflater.inflate(R.layout.recycle_bottom, parent, false)) :
                        new ItemViewHolder(inflater.inflate(R.layout.adapter_bill_list_item_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final WalletFinancialDetail bill = bills.get(position);
        // Null entries are the bottom rows, which have nothing to bind.
        if (null == bill) return;

        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder, bill, filter);
            ((HeaderViewHolder) holder).dateView.setOnClickListener(v -> {
                if (null != listener)
                    listener.onHeaderClick(bill.getRemark());
            });
            ((HeaderViewHolder) holder).redPacketDetail.setOnClickListener(v -> {
                if (null != listener)
                    listener.onMoreClick();
            });
            billsById.put(bill.getRemark(), bill);
        } else if (holder instanceof ItemViewHolder) {
            loadIcon(((ItemViewHolder) holder).iconView, bill);
            bindDesc((ItemViewHolder) holder, bill);
            bindDate((ItemViewHolder) holder, bill);
            bindAmount((ItemViewHolder) holder, bill);
            bindRefund((ItemViewHolder) holder, bill);
            holder.itemView.setOnClickListener((v) -> {
                if (null != listener)
                    listener.onItemClick(bill);
            });
        }
    }

    public void setBills(List<WalletFinancialDetail> bills) {
        // Clearing before the null check means a null or empty argument empties the adapter
        // instead of keeping the old rows.
        this.bills.clear();
        if (null != bills && bills.size() > 0)
            this.bills.addAll(bills);
        notifyDataSetChanged();
    }

    public void appendBills(List<WalletFinancialDetail> bills) {
        // Unlike setBills, null or empty input is ignored and no refresh is issued.
        if (null != bills && bills.size() > 0) {
            this.bills.addAll(bills);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list; changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<WalletFinancialDetail> getBills() {
        return bills;
    }

    public WalletFinancialDetail getBill(int position) {
        // Positions at or past the end give null, e.g. with 3 bills getBill(3) is null, which is
        // also what a bottom-row entry returns.
        return position < getItemCount() ? bills.get(position) : null;
    }

    // A null entry is the bottom row; an entry with a remark is a section header.
    @Override
    public int getItemViewType(int position) {
        return bills.get(position) != null ?
                Strings.isNullOrEmpty(bills.get(position).getRemark()) ?
                        ItemType.NORMAL.ordinal() :
                        ItemType.HEADER.ordinal() :
                bottomViewType;
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    public void setOnItemClickListener(BillItemListener listener) {
        this.listener = listener;
    }

    /**
     * Holder for a normal record row, with its icon, description, amount, date and refund remark
     * views looked up once at creation.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final CustomRoundImage iconView;
        private final TextView descView;
        private final TextView moneyView;
        private final TextView dateView;
        private final TextView remarkView;

        ItemViewHolder(View view) {
            super(view);
            iconView = (CustomRoundImage) view.findViewById(R.id.iv_icon);
            descView = (TextView) view.findViewById(R.id.tv_desc);
            moneyView = (TextView) view.findViewById(R.id.tv_money);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            remarkView = (TextView) view.findViewById(R.id.tv_remark);
        }
    }

    /**
     * Holder for a header row; redPacketDetail is the group whose tap goes to onMoreClick.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateView;
        private final TextView outboundView;
        private final TextView inboundView;
        private final ViewGroup redPacketDetail;

        HeaderViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            outboundView = (TextView) view.findViewById(R.id.tv_outbound);
            inboundView = (TextView) view.findViewById(R.id.tv_inbound);
            redPacketDetail = (ViewGroup) view.findViewById(R.id.ll_red_packet_detail);
        }
    }

    /**
     * The bottom row has no views to bind, and onBindViewHolder returns before reaching it.
     */
    static class BottomViewHolder extends RecyclerView.ViewHolder {
        BottomViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Fills a header from one entry, with getFee and getTax as its two totals. In every branch fee
     * goes to outboundView and tax to inboundView, except REFUND, which shows tax alone in
     * outboundView and clears inboundView. A null filter takes the same strings as the default
     * branch.
     */
    private void bindHeader(HeaderViewHolder holder, WalletFinancialDetail bill, BillFilter filter) {
        holder.dateView.setText(AppUtils.formatYearMonth(context, bill.getRemark()));
        // Hidden up front because header holders are recycled; only the RED_PACKET branch shows it
        // again.
        holder.redPacketDetail.setVisibility(View.GONE);
        long fee = bill.getFee();
        long tax = bill.getTax();
        if (null != filter)
            switch (filter) {
                case RECHARGE_WITHDRAWAL:
                    holder.outboundView.setText(context.getString(R.string.format_recharge_withdrawal_income, AppUtils.formatMoney(fee)));
                    holder.inboundView.setText(context.getString(R.string.format_recharge_withdrawal_outcome, AppUtils.formatMoney(tax)));
                    break;
                case TRANS:
                    holder.outboundView.setText(
                            context.getString(R.string.format_trans_outcome, AppUtils.formatMoney(fee)));
                    holder.inboundView.setText(
                            context.getString(R.string.format_trans_income, AppUtils.formatMoney(tax)));
                    break;
                case RED_PACKET:
                    holder.outboundView.setText(
                            context.getString(R.string.format_redpacket_outcome, AppUtils.formatMoney(fee)));
                    holder.inboundView.setText(
                            context.getString(R.string.format_redpacket_income, AppUtils.formatMoney(tax)));
                    holder.redPacketDetail.setVisibility(View.VISIBLE);
                    break;
                case GAME:
                    holder.outboundView.setText(
                            context.getString(R.string.format_game_outcome, AppUtils.formatMoney(fee)));
                    holder.inboundView.setText(
                            context.getString(R.string.format_game_income, AppUtils.formatMoney(tax)));
                    break;
                case REFUND:
                    holder.outboundView.setText(
                            context.getString(R.string.format_refund_total, AppUtils.formatMoney(tax)));
                    holder.inboundView.setText("");
                    break;
                default:
                    holder.outboundView.setText(
                            context.getString(R.string.format_all_outcome, AppUtils.formatMoney(fee)));
                    holder.inboundView.setText(
                            context.getString(R.string.format_all_income, AppUtils.formatMoney(tax)));
                    break;
            }
        else {
            holder.outboundView.setText(
                    context.getString(R.string.format_all_outcome, AppUtils.formatMoney(fee)));
            holder.inboundView.setText(
                    context.getString(R.string.format_all_income, AppUtils.formatMoney(tax)));
        }
    }

    /**
     * The three red-packet statuses get the red-packet drawable. Recharge, cash-out, pending
     * recharge and virtual-number purchase get the balance drawable. Any other status loads an
     * image from the counterparty name resolved through NetUtils.resolveUrl, with the bank name
     * passed alongside.
     */
    private void loadIcon(CustomRoundImage iconView, WalletFinancialDetail financial) {
        int status = financial.getStatus();
        if (BillEnums.BillHolder.BillType.RED_PACKET_OUT.getValue() == status ||
                BillEnums.BillHolder.BillType.RED_PACKET_RECEIVE_IN.getValue() == status ||
                BillEnums.BillHolder.BillType.RED_PACKET_TIMEOUT_IN.getValue() == status)
            iconView.setImageResource(R.drawable.wallet_icon_redpacket);
        else if (BillEnums.BillHolder.BillType.RECHARGE_IN.getValue() == status ||
                BillEnums.BillHolder.BillType.CASH_OUT.getValue() == status ||
                BillEnums.BillHolder.BillType.RECHARGE_WAIT.getValue() == status ||
                BillEnums.BillHolder.BillType.BUY_VIRTUAL_NUMBER_OUT.getValue() == status) {
            iconView.setImageResource(R.drawable.wallet_icon_bigbalance);
        } else
            iconView.loadUrlWithName(NetUtils.resolveUrl(financial.getCounterpartyName()),
                    financial.getBankName());
    }

    private void bindDesc(ItemViewHolder holder, WalletFinancialDetail bill) {
        holder.descView.setText(AppUtils.getRecordTypeTitle(context, bill));
    }

    private void bindDate(ItemViewHolder holder, WalletFinancialDetail bill) {
        // The value from getBalance is what is formatted as the row time, with a month-day
        // hour:minute pattern.
        holder.dateView.setText(DateUtils.formatMillis(bill.getBalance(), "MM月dd日 HH:mm"));
    }

    private void bindAmount(ItemViewHolder holder, WalletFinancialDetail bill) {
        // Only strictly positive amounts get the highlight color and a "+" prefix; an amount of 0
        // takes the plain branch with no sign added.
        if (bill.getAmount() > 0) {
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.color_f7982f));
            holder.moneyView.setText("+" + AppUtils.formatMoney(bill.getAmount()));
        } else {
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.common_black_80));
            holder.moneyView.setText(AppUtils.formatMoney(bill.getAmount()));
        }
    }

    /**
     * The refund remark shows only when a pay number is present. getFinishTime is compared as the
     * refunded amount: when it equals the absolute amount, e.g. amount -500 and 500, the
     * full-refund text is shown; otherwise that value is formatted into the partial-refund text.
     */
    private void bindRefund(ItemViewHolder holder, WalletFinancialDetail bill) {
        if (Strings.isNullOrEmpty(bill.getPayNo()))
            holder.remarkView.setVisibility(View.GONE);
        else {
            holder.remarkView.setVisibility(View.VISIBLE);
            if (Math.abs(bill.getAmount()) == bill.getFinishTime())
                holder.remarkView.setText(context.getString(R.string.have_full_refund));
            else
                holder.remarkView.setText(
                        context.getString(R.string.format_record_refund_money, AppUtils.formatMoney(bill.getFinishTime())));
        }
    }

    /**
     * Looks up a header entry by its remark, returning null for remarks of headers not yet bound.
     */
    public WalletFinancialDetail getBillById(String date) {
        return null != billsById ? billsById.get(date) : null;
    }

    /**
     * Header date taps pass that header's remark, item taps pass the bound record, and the
     * red-packet detail group triggers onMoreClick.
     */
    public interface BillItemListener {
        void onHeaderClick(String statistics);

        void onItemClick(WalletFinancialDetail billById);

        void onMoreClick();
    }
}
