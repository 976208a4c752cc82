/*
 * Search popup for picking bots that combines a local match over a preloaded bot list with a
 * remote member search. Each keyword change filters robots by name or alias and pushes the matches
 * to BotSelectAdapter. Keywords of four or more characters also start a ConversationFacade query,
 * whose members are added as network items. Selection events from the adapter are forwarded to the
 * caller's listener, and selecting or clicking closes the popup.
 */
package com.dorlavo.im.components.popmenu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.lanvevo.facade.ConversationFacade;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.group.adapter.BotSelectAdapter;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public final class SearchRobotPopup extends SearchPopup {
	private BotSelectAdapter.ContactSelectListener listener;
	private BotSelectAdapter adapter;
	private ImmutableList<BotInfo> robots = ImmutableList.of();
	/**
	 * Starts as an empty immutable list and is replaced by a new ArrayList on each keyword change.
	 */
	private List<BotInfo> filteredRobots = ImmutableList.of();
	private List<GroupMemberList.GroupMember> searchResults = new ArrayList<>();
	private boolean multiSelect = false;
	private String query;
	/**
	 * Ids already chosen, passed straight to the adapter to mark rows.
	 */
	private List<Long> selectedIds;
	/**
	 * Scope id sent with every remote search. It is 0 unless setContextId is called.
	 */
	private long contextId = 0;
	
	public SearchRobotPopup(final Activity activity, boolean multiSelect, List<Long> selectedIds) {
		inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.activity = activity;
		this.multiSelect = multiSelect;
		this.selectedIds = selectedIds;
		inflater = LayoutInflater.from(activity);
		initView();
	}
	
	public void setListener(BotSelectAdapter.ContactSelectListener listener) {
		this.listener = listener;
	}
	
	public void initView(){
		View view = ViewMediaUtils.inflateView(inflater, R.layout.activity_search_result);
		searchBar = view.findViewById(R.id.slSearchBar);
		searchBar.getEditTextView().setHint(R.string.search_robot);
		resultList = view.findViewById(R.id.lvResult);
		emptyView = view.findViewById(R.id.evView);
		emptyView.setEmptyHintText(R.string.search_chat_record_no_result);
		emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
		resultList.setDivider(null);
		
		adapter = new BotSelectAdapter(activity, filteredRobots, selectedIds);
		resultList.setAdapter(adapter);

		popupWindow = new SpecialPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		view.setOnClickListener(view1 -> close());
		
		bindListeners();
		
		// Single or multi-select mode is fixed at construction.
		adapter.setMultiSelect(multiSelect);
		adapter.setItemSelectListener(new BotSelectAdapter.ContactSelectListener() {
			@Override
			public void onSelectedChange(List<Long> selectedIds) {
				// Selection changes and row clicks close the popup after forwarding. Network
				// selection changes only forward and leave it open.
				if (listener != null) {
					listener.onSelectedChange(selectedIds);
				}
				hide(false);

			}

			@Override
			public void onClick(View v, long userId) {
				if (listener != null){
					listener.onClick(v, userId);
				}
				hide(false);

			}

			@Override
			public void onNetworkSelectedChange(GroupMemberList.GroupMember contact, boolean isSelected) {
				if (listener != null) {
					listener.onNetworkSelectedChange(contact, isSelected);
				}
			}
		});
	}
	
	/**
	 * The window exists once the constructor has run initView, so this can be called any time
	 * after construction.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener){
		popupWindow.setOnDismissListener(listener);
	}
	
	public void setContextId(long contextId) {
		this.contextId = contextId;
	}

	@Override
	public void onKeywordChanged(String key) {
		query = key;
		filteredRobots = filterRobots(robots, query.trim());
		adapter.updateContacts(filteredRobots, query.trim());

		// The untrimmed length decides. "abc" (3) cancels any pending remote search and clears its
		// results, while "abcd" or " abc" (4) search remotely with the trimmed text.
		if (query.length() < 4) {
			if (searchTask != null) {
				searchTask.cancel();
				searchTask = null;
			}
			searchResults.clear();
			showSearchResults();
		} else {
			searchRemote(query.trim());
		}

		// Refreshes the empty view right away. The remote callback refreshes it again when results
		// arrive.
		updateEmptyView();
	}

	public void setRobots(ImmutableList<BotInfo> robots) {
		this.robots = robots;
	}

	/**
	 * The name match is case-sensitive. The alias is checked, case-insensitively, only when the
	 * name misses, so a bot is added at most once. Example: "Ai" matches name "Aide", while "ai"
	 * misses that name but matches alias "AI-Helper" through lowercasing. An empty query returns
	 * no bots.
	 */
	private List<BotInfo> filterRobots(List<BotInfo> robots, String query) {
		List<BotInfo> result = new ArrayList<>();
		if (!TextUtils.isEmpty(query)) {
			for (int i = 0; i < robots.size(); i++) {
				BotInfo bot = robots.get(i);
				if (bot.getName().contains(query)) {
					result.add(bot);
				} else {
					if (!TextUtils.isEmpty(bot.getAlias())) {
						if (bot.getAlias().toLowerCase().contains(query.toLowerCase())) {
							result.add(bot);
						}
					}
				}
			}
		}
		return result;
	}

	Task searchTask;

	private void searchRemote(String keyword) {
		// Any pending request is cancelled before a new one starts, so a newer query replaces
		// the older search.
		if (searchTask != null) {
			searchTask.cancel();
		}
		searchTask = ConversationFacade.getInstance().loadConversation(result -> {
			// Results are rebuilt from scratch on each response. A failed response or an empty
			// member list leaves the network items empty.
			searchResults.clear();
			if (result.isSuccess()) {
				ImmutableList<GroupMemberList.GroupMember> list = ((GroupMemberList) result).getMembers();
				if (!list.isEmpty()) {
					searchResults.addAll(list);
				}
			}
			showSearchResults();
			// Cleared so the next short keyword has no finished task to cancel.
			searchTask = null;
		}, keyword, contextId);

	}

	private void showSearchResults() {
		adapter.setNetworkItems(searchResults);
		updateEmptyView();
	}

	private void updateEmptyView() {
		// The empty view shows only for a non-empty query while the adapter reports no rows.
		if (adapter.getCount() < 1 && !TextUtils.isEmpty(query)) {
			emptyView.setShowEmpty(true);
			emptyView.setEmptyHintText(R.string.hint_no_search_robots);
		} else {
			emptyView.setShowEmpty(false);
		}
	}
}
