/*
 * Lists wallet records in a ListView, deriving each row's signed amount from the difference of two
 * ids on RecordItem, a title from its numeric type and a time from its remark. Taps and long
 * presses go by position to an OnPocketListener.
 */
package com.dorlavo.im.setting.wallet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevo.wallet.response.RecordListData.RecordItem;
import com.dorlavo.im.R;
import com.dorlavo.im.setting.wallet.utils.DateFormatUtil;
import com.dorlavo.im.setting.wallet.utils.DecimalFormatUtil;

import java.text.DateFormat;
import java.util.List;

public class FinancialItemAdapter extends BaseAdapter {
	
	private List<RecordItem> records;
	private LayoutInflater inflater;
	private Context context;
	private OnPocketListener listener;
	
	public FinancialItemAdapter(List<RecordItem> records, Context context) {
		this.records = records;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PocketViewHolder pocketViewHolder;
		if (convertView == null) {
			pocketViewHolder = new PocketViewHolder();
			// Each row is inflated once and its three text views cached in the tag for recycled
			// rows.
			convertView = inflater.inflate(R.layout.financial_item, null);
			pocketViewHolder.amountView = (TextView) convertView.findViewById(R.id.tv_amount);
			pocketViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			pocketViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(pocketViewHolder);
		} else {
			pocketViewHolder = (PocketViewHolder) convertView.getTag();
		}
		RecordItem pocket = records.get(position);

		// Target minus source, divided by 100, is the shown amount: target 1500 and source 1000
		// give 5.0, and compareTo gives 1, so the positive branch adds "+"; reversed values give
		// -5.0 and the black branch. Both ids are unboxed, so a null id throws
		// NullPointerException.
		Long before = pocket.getTargetId();
		Long after = pocket.getSourceId();

		Double money = (before - after) / 100.00;
		int type = before.compareTo(after);

		switch (type) {
		case 1:
			pocketViewHolder.amountView.setTextColor(Color.parseColor("#f9b84d"));
			pocketViewHolder.amountView.setText("+" + DecimalFormatUtil.getDecimalFormat().format(money));// 收入
			break;
		case -1:
			pocketViewHolder.amountView.setTextColor(Color.BLACK);
			pocketViewHolder.amountView
					.setText(DecimalFormatUtil.getDecimalFormat().format(money));// 支出
		}

		// Types 1 to 6 each select one title string.
		switch (pocket.getType()) {
		case 1:
			pocketViewHolder.titleView.setText(R.string.recharge);
			break;
		case 2:
			pocketViewHolder.titleView.setText(R.string.put_forward);
			break;
		case 3:
			pocketViewHolder.titleView.setText(R.string.activity_transfer);
			break;
		case 4:
			pocketViewHolder.titleView.setText(R.string.consume);
			break;
		case 5:
			pocketViewHolder.titleView.setText(R.string.receipt);
			break;
		case 6:
			pocketViewHolder.titleView.setText(R.string.transfer_cancel);
			break;
		}
		
		// Null, empty and "0" remarks are skipped, and the time view is then cleared.
		if(pocket.getRemark() != null && !"".equals(pocket.getRemark()) && !"0".equals(pocket.getRemark()) ){
			DateFormat df = DateFormatUtil.getDateFormat();
			// remark holds a timestamp in seconds; append "000" to get milliseconds
			String timetemp = pocket.getRemark()+"000";
			// Parsing throws NumberFormatException for a non-numeric remark; e.g. remark "12"
			// becomes "12000" and is formatted as 12000 ms.
			String date = df.format(new Long(timetemp));
			pocketViewHolder.timeView.setText(date);
		} else {
			pocketViewHolder.timeView.setText("");
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onClickPocket(position);
			}
		});
		
		// Returning true consumes the long press, so the tap listener does not also fire.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(listener != null)
					listener.deletePocket(position);
				return true;
			}
		});
		
		return convertView;
	}
	
	public void setOnPocketListener(OnPocketListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Both callbacks take the row position, which indexes the records list given to the
	 * constructor.
	 */
	public interface OnPocketListener {
		void onClickPocket(int position);
		void deletePocket(int position);
	}
	
	private class PocketViewHolder {
		TextView titleView;
		TextView timeView;
		TextView amountView;
	}

}
