/*
 * Search popup over a set of groups supplied by setGroups. Each keyword change trims the text,
 * filters with GroupSearchFilter and hands the result to GroupAdapter, which redraws only when the
 * list instance changes. Tapping a row reports the group to the GroupSelectionListener. The
 * listener's group type also names the group kind in the not-found hint.
 */
package com.dorlavo.im.components.popmenu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;

import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.group.adapter.GroupInfo;
import com.dorlavo.im.search.GroupSearchFilter;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.groupsearch.SearchGroupItemView;

public final class SearchGroupPopup extends SearchPopup {


	private GroupAdapter adapter;
	/**
	 * The full pool. It starts empty, so a search before setGroups finds nothing.
	 */
	private ImmutableList<GroupInfo> groups = ImmutableList.of();
	private GroupSelectionListener listener;
	private String query;

	public SearchGroupPopup(final Activity activity, final GroupSelectionListener listener) {
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.activity = activity;
		this.listener = listener;
		inflater = LayoutInflater.from(activity);
		initView();
	}
	
	public void initView(){
		View view = ViewMediaUtils.inflateView(inflater, R.layout.activity_search_result);
		searchBar = view.findViewById(R.id.slSearchBar);
		resultList = view.findViewById(R.id.lvResult);
		emptyView = view.findViewById(R.id.evView);
		emptyView.setEmptyHintText(R.string.search_chat_record_no_result);
		emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
		resultList.setDivider(null);
		
		adapter = new GroupAdapter();
		resultList.setAdapter(adapter);
		
		popupWindow = new SpecialPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close();
			}
		});
		
		bindListeners();
	}

	@Override
	public void onKeywordChanged(String key) {
		query = key;
		ImmutableList<GroupInfo> filtered = ImmutableList.of();
		// A blank or whitespace-only key skips filtering and clears the list. The emptiness test
		// below uses the untrimmed key, so typing "  " shows the not-found hint while an empty
		// field hides it.
		if (!StringUtils.isEmpty(query.trim())) {
			filtered = new GroupSearchFilter().filterGroups(groups, query.trim());
		}
		adapter.setGroups(filtered);
		
		if (adapter.getCount() < 1 && !TextUtils.isEmpty(key)) {
			emptyView.setShowEmpty(true);
			// Without a listener, the hint falls back to the normal group label.
			if (listener !=null){
				emptyView.setEmptyHintText(activity.getString(R.string.Group_not_found,AppUtils.getGroupTypeLabel(listener.getGroupType())));
			}else {
				emptyView.setEmptyHintText(activity.getString(R.string.Group_not_found,AppUtils.getGroupTypeLabel(GroupType.NORMAL_GROUP)));
			}
		} else {
			emptyView.setShowEmpty(false);
		}
	}

	
	public void setGroups(ImmutableList<GroupInfo> groups) {
		this.groups = groups;
	}
	
	/**
	 * Caller hook. onGroupSelected receives the tapped group, and getGroupType picks the label in
	 * the empty-result hint.
	 */
	public static interface GroupSelectionListener {
		void onGroupSelected(GroupInfo groupInfo);

		GroupType getGroupType();
	}
	
	private class GroupAdapter extends BaseAdapter {
		private ImmutableList<GroupInfo> groups = ImmutableList.of();
		
		@Override
		public int getCount() {
			return groups.size();
		}
		
		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchGroupItemView itemView;
			if (convertView == null) {
				// Rows are SearchGroupItemView instances, reused through convertView.
				itemView = new SearchGroupItemView(activity);
			} else {
				itemView = (SearchGroupItemView) convertView;
			}
			final GroupInfo info = groups.get(position);
			// The second argument is true only for the final row, and the current query is passed
			// along to the item view.
			itemView.bind(info, position == getCount() - 1, query);
			// The listener is set on every bind, so a recycled row reports the group it now shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onGroupSelected(info);
				}
			});
			return itemView;
		}
		
		public void setGroups(ImmutableList<GroupInfo> newGroups) {
			// Reference comparison: passing the same list instance again skips
			// notifyDataSetChanged.
			if (groups != newGroups) {
				groups = newGroups;
				notifyDataSetChanged();
			}
		}

	}
}
