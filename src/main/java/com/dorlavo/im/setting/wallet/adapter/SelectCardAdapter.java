/*
 * Binds TransactionItem cards into a selectable list through BaseQuickAdapter, whose convert runs
 * for each item with a SelectCardHolder. One card is marked chosen through setSelectedCard, which
 * redraws every row. Taps only report the item to OnSelectListener, so the caller decides whether
 * to call setSelectedCard.
 */
package com.dorlavo.im.setting.wallet.adapter;

import android.view.View;

import com.lanvevo.facade.MessageFacade;
import com.lanvevo.wallet.response.TransactionDetailData;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.setting.wallet.holder.SelectCardHolder;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;

import java.util.List;

public class SelectCardAdapter extends BaseQuickAdapter<TransactionDetailData.TransactionItem, SelectCardHolder> {

    private OnSelectListener listener;
    private TransactionDetailData.TransactionItem selectedCard;
    private boolean showLimit=false;

    public SelectCardAdapter(int layoutResId, List<TransactionDetailData.TransactionItem> data) {
        super(layoutResId, data);
    }
    public void setShowLimit(boolean showLimit){
        this.showLimit=showLimit;
    }

    public void setOnSelectListener(final OnSelectListener listener){
        this.listener=listener;
    }

    @Override
    protected void convert(SelectCardHolder helper, final TransactionDetailData.TransactionItem item) {
        helper.ivChoose.setVisibility(View.VISIBLE);
        // A row is marked chosen when its order number matches the selected card's; with no
        // selection every row shows the unchosen icon.
        if (selectedCard != null && selectedCard.getOrderNo() == item.getOrderNo()) {
            helper.ivChoose.setImageResource(R.drawable.icon_choose_yes);
        } else {
            helper.ivChoose.setImageResource(R.drawable.icon_choose_no);
        }
        // Takes the last four characters of the channel, e.g. "ABCDEFGH" gives "EFGH"; a channel
        // shorter than four characters throws StringIndexOutOfBoundsException.
        String lastFour = item.getChannel().substring(item.getChannel().length()-4);

        helper.tvCardName.setText(mContext.getString(R.string.recharge_default_bank_card_bank,
                item.getChannelNo(),lastFour));
        if(showLimit){
            helper.tvCardLimit.setVisibility(View.VISIBLE);
            // The pending queue's per-recharge limit divided by 100 is the default text; a
            // non-empty display title from the item replaces it.
            String limit=""+ MessageFacade.getInstance().getPendingQueue().getRechargeLimitByOnce()/100L;
            if(!StringUtils.isEmpty((CharSequence) item.getDisplayTitle())){
                limit=item.getDisplayTitle();
            }
            helper.tvCardLimit.setText(mContext.getString(R.string.recharge_default_bank_card_limit_prefix,limit));
        }else{
            helper.tvCardLimit.setVisibility(View.GONE);
        }

        helper.itemView.setOnClickListener((view)->{
            if(listener!=null){
                listener.onSelectItem(item);
            }
        });
    }

    public void setSelectedCard(TransactionDetailData.TransactionItem card) {
        selectedCard = card;
        notifyDataSetChanged();
    }

    public interface OnSelectListener {
        void onSelectItem(TransactionDetailData.TransactionItem item);
    }
}
