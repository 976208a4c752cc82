/*
 * Feeds DocumentItem rows to a list and renders each with a DocumentCellView, asking the owning
 * DocumentSelectActivity whether selection mode is on and which file paths are selected.
 */
package com.dorlavo.im.chat.file;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class DocumentAdapter extends BaseAdapter {

	private ArrayList<DocumentItem> items = new ArrayList<>();
	private DocumentSelectActivity activity;

	public DocumentAdapter(DocumentSelectActivity activity) {
		this.activity = activity;
	}

	public void setItems(ArrayList<DocumentItem> arrayList) {
		// Keeps the caller's list reference rather than a copy, then refreshes the list.
		items = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int i) {
		// Rows with a subtitle use view type 0 and rows without one use type 1; subtitle must be
		// non-null, which the empty default in DocumentItem provides.
		return items.get(i).subtitle.length() > 0 ? 0 : 1;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = new DocumentCellView(activity);
		}
		DocumentItem item = items.get(i);
		// 渲染文件夹或者文件列表项
		if (item.iconRes != 0) {
			((DocumentCellView) view).bind(item.title, item.subtitle, null,
					null, item.iconRes);
		} else {
			String ext = item.extension.toUpperCase();
			((DocumentCellView) view).bind(item.title, item.subtitle, ext,
					item.path, 0);
		}
		// The check mark shows only for rows that have a file while the activity is in selection
		// mode; every other case clears it, because a recycled cell keeps its earlier state.
		if (item.file != null && activity.isSelectedMode()) {
			((DocumentCellView) view).setChecked(activity.isSelected(item.file
					.toString()));
		} else {
			((DocumentCellView) view).setChecked(false);
		}
		return view;
	}
}
