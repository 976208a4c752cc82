/*
 * Shows each BillItem's title as one row of a bank-name list and reports taps by position to an
 * OnBankClickListener. The list is held by reference, so changes need notifyDataSetChanged from
 * the owner.
 */
package com.dorlavo.im.setting.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevo.wallet.response.BillListData.BillItem;
import com.dorlavo.im.R;

import java.util.List;

public class BankNameAdapter extends BaseAdapter {

	private List<BillItem> banks;
	private Context context;
	private OnBankClickListener listener;
	
	public BankNameAdapter(Context context, List<BillItem> banks) {
		this.context = context;
		this.banks = banks;
	}
	
	@Override
	public int getCount() {
		return banks.size();
	}

	@Override
	public Object getItem(int position) {
		return banks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BankNameViewHolder bankNameViewHolder;
		if (convertView == null) {
			bankNameViewHolder = new BankNameViewHolder();
			// Each row is inflated once; the BankNameViewHolder tag keeps the name view, so later
			// binds of a recycled row skip findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.bank_name_item, null);
			bankNameViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
			convertView.setTag(bankNameViewHolder);
		} else {
			bankNameViewHolder = (BankNameViewHolder) convertView.getTag();
		}
		bankNameViewHolder.nameView.setText(banks.get(position).getTitle());
		// A fresh listener on each bind keeps the captured position in step with the item the
		// recycled row now shows; with no listener set, taps do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onClick(position);
			}
		});
		return convertView;
	}
	
	public void setOnBankClickListener(OnBankClickListener listener) {
		this.listener = listener;
	}
	
	private class BankNameViewHolder {
		TextView nameView;
	}
	
	public interface OnBankClickListener {
		void onClick(int position);
	}
}
