/*
 * Lists saved payment channels in a ListView, binding each TransactionItem to a recycled row and
 * passing taps and long presses, by position, to an OnCardActionListener. getView picks the title
 * from the payer kind and masks the channel string for the number. It chooses the description text
 * by whether the hosting context is MyAlipayActivity. The list is held by reference, so the owner
 * must call notifyDataSetChanged after changing it.
 */
package com.dorlavo.im.setting.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevo.wallet.response.TransactionDetailData.TransactionItem;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.setting.wallet.MyAlipayActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
	
	private List<TransactionItem> cards;
	private LayoutInflater inflater;
	private Context context;
	private OnCardActionListener listener;
	
	public BankCardAdapter(List<TransactionItem> cards, Context context) {
		this.cards = cards;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CardViewHolder cardViewHolder;
		if (convertView == null) {
			cardViewHolder = new CardViewHolder();
			// Each row is inflated once and its views cached in a CardViewHolder tag; a recycled
			// convertView reuses that holder, so every field is set again below on each bind.
			convertView = inflater.inflate(R.layout.bank_card_item, null);
			cardViewHolder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
			cardViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			cardViewHolder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
			cardViewHolder.bankIcon = (CustomRoundImage) convertView.findViewById(R.id.civ_bank);
			convertView.setTag(cardViewHolder);
		} else {
			cardViewHolder = (CardViewHolder) convertView.getTag();
		}
		TransactionItem bankCard = cards.get(position);
		// Payer "alipay" shows the payee as title and "bank" shows the channel number.
		if("alipay".equals(bankCard.getPayer())){
			cardViewHolder.titleView.setText(bankCard.getPayee());
		}else if("bank".equals(bankCard.getPayer())){
			cardViewHolder.titleView.setText(bankCard.getChannelNo());
		}
		cardViewHolder.numberView.setText(AppUtils.maskMiddleCharacters(bankCard.getChannel()));
		// Only inside MyAlipayActivity does an empty create time fall back to the alipay string;
		// other hosts show the create time as is.
		if(context instanceof MyAlipayActivity){
			if(StringUtils.isEmpty((CharSequence) bankCard.getCreateTime())){
				cardViewHolder.descView.setText(context.getResources().getString(R.string.alipay));
			}else {
				cardViewHolder.descView.setText(bankCard.getCreateTime());
			}
		}else {
			cardViewHolder.descView.setText(bankCard.getCreateTime());
		}
		cardViewHolder.bankIcon.setImageResource(R.drawable.ml_bg_avatar_dotted);
		
		// Listeners are replaced on every bind, so the captured position matches the item a
		// recycled row now shows.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(listener != null)
				listener.delete(position);
				// Returning true consumes the long press, so the click listener does not also fire
				// for it.
				return true;
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null)
				listener.check(position);
			}
		});
		
		return convertView;
	}
	
	public void setOnCardActionListener(OnCardActionListener listener) {
		this.listener = listener;
	}
	
	public interface OnCardActionListener {
		void delete(int position);
		void check(int position);
	}
	
	private class CardViewHolder {
		TextView titleView;
		TextView descView;
		TextView numberView;
		CustomRoundImage bankIcon;
	}

}
