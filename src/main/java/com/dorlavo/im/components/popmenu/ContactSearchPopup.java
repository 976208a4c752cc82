/*
 * Filters a contact list by keyword in a full-screen search popup and shows the matches in a
 * FriendListAdapter. The SearchPopup base debounces typing and calls onKeywordChanged, which
 * matches each contact through ContactSearchManager, marks how it matched and hands the matches
 * and keyword to the adapter. Clicks on secured items go to the listener given to the constructor.
 */
package com.dorlavo.im.components.popmenu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.lanvevo.android.util.NetworkUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.ContactSearchManager;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.SearchBar;
import com.dorlavo.im.widget.adapter.FriendListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchPopup extends SearchPopup {
    private FriendListAdapter adapter;

    /**
     * Starts as an empty list, so a search before setContacts finds nothing. setContacts(null)
     * makes keyword changes do nothing.
     */
    private List<GroupMember> contacts = new ArrayList<>();

    private FriendListAdapter.OnSecuredItemClickListener shareListener;

    /**
     * The listener is stored before initView, which passes it to the adapter.
     */
    public ContactSearchPopup(Activity activity, FriendListAdapter.OnSecuredItemClickListener shareListener) {

        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        this.shareListener = shareListener;
        inflater = LayoutInflater.from(activity);
        initView();
    }

    public void initView() {
        View view = ViewMediaUtils.inflateView(inflater, R.layout.activity_search_result);
        searchBar = (SearchBar) view.findViewById(R.id.slSearchBar);
        // No UiUtils.setMargin call here, unlike the chat session search.
        searchBar.getEditTextView().setHint(R.string.search_for_contacts);

        resultList = (ListView) view.findViewById(R.id.lvResult);
        emptyView = (EmptyView) view.findViewById(R.id.evView);
        emptyView.setEmptyHintText(R.string.search_chat_record_no_result);
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);

        resultList.setDivider(null);

        // The adapter both renders rows and routes secured-item clicks to shareListener.
        adapter = new FriendListAdapter(activity);
        adapter.setOnSecuredItemClickListener(shareListener);

        resultList.setAdapter(adapter);


        popupWindow = new SpecialPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        bindListeners();
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // With no list the adapter is left untouched, so the previous results and empty state stay
        // on screen.
        if (contacts == null) {
            return;
        }

        List<GroupMember> temp = new ArrayList<>();

        // An empty keyword leaves temp empty, so clearing the search field clears the list.
        if (!TextUtils.isEmpty(keyword)) {
            temp.clear();
            for (GroupMember contact : contacts) {

                ContactSearchManager.MatchType match = ContactSearchManager.getInstance().matchGroupField(contact, keyword);

                // UNKNOW means no field matched, and the contact is skipped.
                if (match == ContactSearchManager.MatchType.UNKNOW) {
                    continue;
                }

                // Writes the match type onto the caller's GroupMember object, so the caller's list
                // keeps the last search's marks.
                contact.setMatchType(match);
                temp.add(contact);
            }
        }

        // The keyword is set before the items, so the adapter already holds the new keyword when
        // it receives the new rows.
        adapter.setSearchKeyword(keyword);

        adapter.setItems(temp);
        // Same rule as the chat search: the empty view shows only for a non-empty keyword with no
        // match. Its hint strings are different.
        if (temp.isEmpty() && !TextUtils.isEmpty(keyword)) {
            emptyView.setShowEmpty(true);
            if (!NetworkUtils.isNetworkConnected()) {
                emptyView.setEmptyHintText(R.string.no_network);
            } else {
                emptyView.setEmptyHintText(R.string.search_no_result);
            }
        } else {
            emptyView.setShowEmpty(false);
        }
    }

    /**
     * Stores the reference; the list on screen changes only at the next keyword change.
     */
    public void setContacts(List<GroupMember> contacts) {
        this.contacts = contacts;
    }
}
