/*
 * Full-screen search popup for picking contacts on the permanent-invisible list. Callers supply
 * the contact pool and the shared selection with setContacts. Each keyword change filters the pool
 * through ContactSearchManager into filteredResults. ResultAdapter renders those with alphabetic
 * section headers, selection ticks and certification icons. Tapping a row flips its selected
 * state, updates the selection list, tells the fragment through onSelectionChanged and closes the
 * popup.
 */
package com.dorlavo.im.components.popmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.setting.myself.privacysecurit.PermanentInvisibleContactListFragment;
import com.dorlavo.im.setting.myself.privacysecurit.holder.ChooseMemberHolder;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public

class InvisibleContactSearchPopup extends SearchPopup {
	/**
	 * The pool searched by keyword. setContacts replaces this reference rather than copying into
	 * it.
	 */
	private List<GroupMember> contacts = new ArrayList<>();
	private ResultAdapter adapter;
	private List<GroupMember> filteredResults = new ArrayList<>();
	/**
	 * After setContacts this is the caller's own list, so toggling rows here changes the
	 * fragment's selection directly.
	 */
	private List<GroupMember> selected = new ArrayList<>();
	private PermanentInvisibleContactListFragment fragment;
	
	
	/**
	 * Fills the SearchPopup fields (activity, input method manager, inflater) before initView,
	 * which needs activity to inflate the layout.
	 */
	public InvisibleContactSearchPopup(PermanentInvisibleContactListFragment fragment) {
		this.fragment = fragment;
		activity = fragment.getActivity();
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inflater = LayoutInflater.from(activity);
		initView();
	}
	
	public void initView(){
		View view = ViewMediaUtils.inflateView(LayoutInflater.from(activity), R.layout.activity_search_result);
		searchBar = view.findViewById(R.id.slSearchBar);
		searchBar.getEditTextView().setHint(R.string.search_for_contacts);
		resultList = view.findViewById(R.id.lvResult);
		emptyView = view.findViewById(R.id.evView);
		emptyView.setEmptyHintText(R.string.search_chat_record_no_result);
		emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
		resultList.setDivider(null);
		
		adapter = new ResultAdapter();
		resultList.setAdapter(adapter);
		
		// Focusable window filling the screen. SOFT_INPUT_ADJUST_PAN pans the content instead of
		// resizing it when the keyboard opens.
		popupWindow = new SpecialPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		
		// A tap on the root view outside the list closes the popup.
		view.setOnClickListener(view1 -> close());
		
		bindListeners();
		
		resultList.setOnItemClickListener((parent, view1, position, id) -> {
			// position indexes filteredResults, the same list the adapter counts, so rows and data
			// stay aligned. The member's flag and its membership in selected flip together: a
			// member already in selected is removed, otherwise it is added.
			GroupMember g = filteredResults.get(position);
			g.setSelected(!g.isSelected());
			if (selected.contains(g)) {
				selected.remove(g);
			}else{
				selected.add(g);
			}
			fragment.onSelectionChanged(g);
			adapter.notifyDataSetChanged();
			hide(false);
		});
	}
	
	/**
	 * Call this before the user types, since each keyword change filters whatever contacts holds
	 * at that moment.
	 */
	public void setContacts(List<GroupMember> contacts, List<GroupMember> selected) {
		this.contacts = contacts;
		this.selected = selected;
	}

	@Override
	public void onKeywordChanged(String key) {
		keyword = key;
		filterContacts(keyword);
		// The empty view shows only when a non-empty keyword has no matches. Offline, the hint
		// reports a network error. Online, it says no session was found if the pool itself is
		// empty, or no contact was found if the pool has entries but none matched.
		if (adapter != null) {
			adapter.notifyDataSetChanged();

			if (adapter.getCount() < 1 && !TextUtils.isEmpty(key)) {
				if (contacts.isEmpty()) {
					if (!NetworkUtils.isNetworkConnected()) {
						emptyView.setEmptyHintText(R.string.response_error_network);
					} else {
						emptyView.setEmptyHintText(R.string.Session_not_found);
					}
				} else {
					if (!NetworkUtils.isNetworkConnected()) {
						emptyView.setEmptyHintText(R.string.response_error_network);
					} else {
						emptyView.setEmptyHintText(R.string.Contact_not_found);
					}
				}
				emptyView.setShowEmpty(true);
			} else {
				emptyView.setShowEmpty(false);
			}
		}
	}
	
	private void filterContacts(String query) {
		// Clearing first makes an empty query yield no rows. A non-empty query replaces the field
		// with the manager's result list.
		filteredResults.clear();
		if (!TextUtils.isEmpty(query)) {
			filteredResults = ContactSearchManager.getInstance().filterGroups(query, contacts);
		}
	}
	
	/**
	 * The section key is the char code of the first index letter of the row's sort key, so a name
	 * indexed under "B" maps to 66.
	 */
	private int sectionOf(int i) {
		Character c = ContactUtils.getIndexLetter(filteredResults.get(i).getSource().getIdentity().sortKey()).charAt(0);
		return c.charValue();
	}
	
	/**
	 * Linear scan that returns the first row whose index letter matches, or -1. Example: rows
	 * indexed A, A, B give 0 for 'A' and 2 for 'B', so only rows 0 and 2 show a header.
	 */
	public int positionForSection(int sectionIndex) {
		for (int i = 0; i < filteredResults.size(); i++) {
			Character c = ContactUtils.getIndexLetter(filteredResults.get(i).getSource().getIdentity().sortKey()).charAt(0);
			if (c.charValue() == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	
	private class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return filteredResults.size();
		}
		
		@Override
		public Object getItem(int position) {
			return filteredResults.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return bindView(convertView, position);
		}
		
		private View bindView(View view, int i) {
			// The guard keeps an empty list from being indexed. In that case the recycled or null
			// view is returned unbound.
			if (filteredResults.size() > 0) {
				final GroupMember group = filteredResults.get(i);
				ChooseMemberHolder holder;
				// The holder is cached in the view tag, so recycled rows skip the findViewById
				// lookups.
				if (view == null) {
					holder = new ChooseMemberHolder();
					view = ViewMediaUtils.inflateView(LayoutInflater.from(activity), R.layout.item_choose_member);
					holder.nameView = (TextView) view.findViewById(R.id.tvContactName);
					holder.catalogView = view.findViewById(R.id.catalog);
					holder.statusView = view.findViewById(R.id.tvContactStatus);

					holder.dividerView = view.findViewById(R.id.layoutDivider);
					holder.portraitView = view.findViewById(R.id.ivPortrait);
					holder.certificationView = view.findViewById(R.id.ivCertification);
					holder.chooseView = view.findViewById(R.id.ivChoose);
					view.setTag(holder);
				} else {
					holder = (ChooseMemberHolder) view.getTag();
				}
				int section = sectionOf(i);
				// Shows the header letter only on the first row of each section.
				if (i == positionForSection(section)) {
					holder.catalogView.setVisibility(View.VISIBLE);
					holder.catalogView.setText(ContactUtils.getIndexLetter(group.getSource().getIdentity().sortKey()));
				} else {
					holder.catalogView.setVisibility(View.GONE);
				}
				
				holder.nameView.setText(filteredResults.get(i).getSource().getIdentity().displayName());
				
				String headId = filteredResults.get(i).getSource().getFormattedText();
				holder.portraitView.loadUrlWithName(headId,  filteredResults.get(i).getSource().getIdentity().displayName());
				
				// The status text is bound with the keyword before highlighting, so the highlight
				// runs over the final text.
				ContactUtils.bindUserStatusWithHint(holder.statusView, group, keyword);
				highlightKeyword(holder.statusView);
				
				highlightKeyword(holder.nameView);
				// Passes true only for the last row.
				ViewMediaUtils.setViewsVisible(filteredResults.size() == i + 1, holder.dividerView);
				
				if (!group.isSelected()) {
					holder.chooseView.setImageResource(R.drawable.icon_choose_no);
					holder.chooseView.setSelected(false);
				}else {
					holder.chooseView.setImageResource(R.drawable.icon_choose_yes);
					holder.chooseView.setSelected(true);
				}
				
				
				//图标显示认证类型
				CertificationInfo conversationInfo = ConversationSyncManager.getInstance().loadConversation(filteredResults.get(i).getUserId());
				
				// When a certification icon shows, the name is capped at 110 dp to leave room for
				// it. Otherwise the name may take 180 dp.
				if (conversationInfo != null && conversationInfo.hasCertType()) {
					holder.certificationView.setVisibility(View.VISIBLE);
					int icon = CertificationIcons.getIconRes(conversationInfo.getCertType());
					holder.certificationView.setImageResource(icon);
					holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(110.0F));
				}else{
					holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(180.0F));
					holder.certificationView.setVisibility(View.GONE);
				}
				
				
			}
			return view;
		}
	}
}
