/*
 * Shows a full-screen popup that filters a group's members by keyword and lists the matches
 * through a GroupMemberSortAdapter. Each keyword change stores the keyword, cancels any pending UI
 * refresh and queues filterRunnable on ChatCacheManager. That runnable builds a new result list
 * into the shared searchResults field and posts refreshRunnable to the UI thread, which hands the
 * list to the adapter. Filtering only sees the list given through setMembers, so a search before
 * that call finds nothing.
 */
package com.dorlavo.im.group.groupinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.android.util.UserManager;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.popmenu.SearchPopup;
import com.dorlavo.im.components.popmenu.SpecialPopupWindow;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.widget.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSearchPopup extends SearchPopup {
    private GroupMemberSortAdapter adapter;
    private List<ChatMember> members = new ArrayList<>();
    private List<ChatMember> searchResults = new ArrayList<>();
    private String currentKeyword;
    private long groupId;

    /**
     * Reads currentKeyword when it runs rather than when it was queued, so a run always filters
     * with the latest keyword.
     */
    Runnable filterRunnable = new Runnable() {
        @Override
        public void run() {
            searchResults = filterMembers(currentKeyword.trim());
            ThreadUtils.postToUiThread(refreshRunnable);
        }
    };

    /**
     * Reads searchResults when it runs, so it shows whichever filter result was written last.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.setMembers(searchResults);
        }
    };

    @SuppressLint("InflateParams")
    public GroupMemberSearchPopup(Activity activity, long groupId) {
        // These fields belong to SearchPopup and are set here because initView reads inflater and
        // groupId.
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
        this.activity = activity;
        this.groupId = groupId;
        this.inflater = LayoutInflater.from(activity);
        initView();
    }

    public void initView() {
        final View popUpView = inflater.inflate(R.layout.activity_search_result, null);
        searchBar = (SearchBar) popUpView.findViewById(R.id.slSearchBar);
        resultList = (ListView) popUpView.findViewById(R.id.lvResult);
        resultList.setDivider(null);
        // The adapter is built with the application context and the group id, which it needs for
        // role badges and the row tap intents.
        adapter = new GroupMemberSortAdapter(ShanliaoApplication.getContext(), groupId);
        resultList.setAdapter(adapter);
        popupWindow = new SpecialPopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A tap anywhere on the popup's root view closes the popup.
        popUpView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
        bindListeners();
    }

    /**
     * Keeps the caller's list reference rather than a copy; filterRunnable reads it later, when it
     * runs.
     */
    public void setMembers(List<ChatMember> members) {
        this.members = members;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        this.currentKeyword = keyword;
        // Drops a refresh that is still waiting, so the list is only refreshed after the new
        // filter has run.
        ThreadUtils.removeFromUiThread(refreshRunnable);
        // The same runnable goes to both postIdle and postAtFront; every run reads the keyword
        // that is current at that moment.
        ChatCacheManager.getInstance().postIdle(filterRunnable);
        ChatCacheManager.getInstance().postAtFront(filterRunnable);
    }

    // matches the keyword against the name itself or the start of its converted spelling
    private List<ChatMember> filterMembers(String keyword) {
        // An empty keyword, including one that was only whitespace before the trim, returns an
        // empty list, which clears the results.
        List<ChatMember> newMembers = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            for (ChatMember member :
                    members) {
                // The text matched for each member is getChat().getUrl(); the match ignores case.
                String content = member.getChat().getUrl();
                if (content.toUpperCase().contains(keyword.toUpperCase()) || UserManager.getInstance().toPinyin(content).toUpperCase().startsWith(keyword.toUpperCase())) {
                    newMembers.add(member);
                }
            }
        }
        return newMembers;
    }
}
