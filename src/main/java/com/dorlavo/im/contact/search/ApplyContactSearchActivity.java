/*
 * A search screen over friend-application entries, built on BaseSearchActivity's hooks.
 * createResultHolder draws each ApplyListResult as a row with avatar, nickname, first apply
 * message and a status button, and leaves other result types to the base class. Both the button
 * and onResultBound go through openGroupResult, which opens a profile or an application-detail
 * screen and then closes this activity. onSearchKeyword starts a fuzzy contact search whose
 * callback resets applyResults and calls updateUi. onResultsLoaded then appends applyResults to
 * the list being built.
 */
package com.dorlavo.im.contact.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList;
import com.lanvevo.f.o.a.b.b.a.d.ContactApplyListHolder;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.f.sync.ContactManager;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.result.ApplyListResult;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.contact.verify.ApplyContactDetailActivity;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.widget.CustomCheckableTextView;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class ApplyContactSearchActivity extends BaseSearchActivity {

    /**
     * Holds the running fuzzy search so that onDestroy can cancel it. It stays absent until a
     * non-empty keyword is searched.
     */
    private Optional<Task> searchTask2 = Optional.<Task>absent();
    /**
     * Stays null until the first successful callback that still matches the keyword, which is why
     * onResultsLoaded checks it for null and empty before use.
     */
    private List<ApplyListResult> applyResults;

    @Override
    protected SearchResult.ResultType getDefaultMode() {
        return SearchResult.ResultType.APPLY_LIST;
    }


    @Override
    protected int getSearchHintRes() {
        return R.string.search_ID_username;
    }

    @Override
    protected ViewHolder createResultHolder(View convertView, SearchResult result, int index) {
        ViewHolder holder;
        if (result instanceof ApplyListResult) {
            // A null convertView means there is no recycled row, so a new row is inflated and its
            // holder is stored in the tag. Otherwise the holder is read back from the tag and only
            // the data binding below runs again.
            if (convertView == null) {
                holder = new ViewHolder();
                holder.rootView = View.inflate(activity, R.layout.adapter_new_contact, null);
                holder.rootView.setTag(holder);
                holder.portraitView = (CustomRoundImage) holder.rootView.findViewById(R.id.cri_avatar);
                holder.titleView = (TextView) holder.rootView.findViewById(R.id.tv_name);
                holder.messageOwnerView = (TextView) holder.rootView.findViewById(R.id.tv_remark);
                holder.subtitleView = (TextView) holder.rootView.findViewById(R.id.tv_see_detail);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ContactApplyListHolder.ApplyAppContact contact = ((ApplyListResult) result).getApplyContact();
            // The contact is stored on the button's tag and read back inside the listener. A
            // recycled row therefore opens the contact it currently shows, not the one it was
            // first built for.
            holder.subtitleView.setTag(contact);
            holder.subtitleView.setOnClickListener(view -> {
                openGroupResult((ContactApplyListHolder.ApplyAppContact) view.getTag());
            });

            holder.portraitView.loadUrlWithName(contact.getUserAvatar(), contact.getUserNickName());
            holder.titleView.setText(contact.getUserNickName());
            holder.messageOwnerView.setText(contact.getFirstApplyMessage());
            // 1 已添加，2 已忽略，3 已拉黑
            switch (contact.getStatus()) {
                case 1:
                    holder.subtitleView.setText(R.string.added);
                    if (holder.subtitleView instanceof CustomCheckableTextView) {
                        ((CustomCheckableTextView) holder.subtitleView).setChecked(true);
                    }
                    break;
                case 2:
                    holder.subtitleView.setText(R.string.ignored);
                    if (holder.subtitleView instanceof CustomCheckableTextView) {
                        ((CustomCheckableTextView) holder.subtitleView).setChecked(true);
                    }
                    break;
                case 3:
                    holder.subtitleView.setText(R.string.blackened);
                    if (holder.subtitleView instanceof CustomCheckableTextView) {
                        ((CustomCheckableTextView) holder.subtitleView).setChecked(true);
                    }
                    break;
                default:
                    holder.subtitleView.setText(R.string.agree);
                    if (holder.subtitleView instanceof CustomCheckableTextView) {
                        ((CustomCheckableTextView) holder.subtitleView).setChecked(false);
                    }
                    break;
            }
        } else {
            // Results that are not applications use the holder built by the base class.
            holder = super.createResultHolder(convertView, result, index);
        }
        return holder;
    }


    @Override
    protected void onResultBound(SearchResult result) {
        if (result instanceof ApplyListResult) {
            ContactApplyListHolder.ApplyAppContact contact = ((ApplyListResult) result).getApplyContact();
            // A bound application is routed the same way as a tap on the row's button.
            openGroupResult(contact);
        }
    }

    private void openGroupResult(ContactApplyListHolder.ApplyAppContact contact) {
        // Status 1 opens the profile with the stranger source. For any other status, the profile
        // opens with the user-ID source only when ContactManager reports a label for the user.
        // Otherwise the application-detail screen opens with the contact, its status and 0.
        switch (contact.getStatus()) {
            case 1:
                // 你们已经加好友
                gotoActivity(NewPersonDetailActivity.getStartIntent(this, contact.getUserId(), contact.getUserNickName(),
                        FriendEnums.FriendSource.STRANGER, contact.getUserSignature()));
                break;
            default:
                boolean isContact = ContactManager.getInstance().hasLabel(contact.getUserId());
                if (isContact) {
                    gotoActivity(NewPersonDetailActivity.getStartIntent(this, contact.getUserId(), contact.getUserNickName(),
                            FriendEnums.FriendSource.USER_ID, contact.getUserSignature()));
                } else {
                    gotoActivity(ApplyContactDetailActivity.getStartIntent(getActivityContext(), contact, contact.getStatus(), 0));
                }
                break;
        }
        // The search screen is finished after whichever of the three screens is opened.
        finish();
    }

    @Override
    protected void onSearchKeyword(String text) {
        // An empty keyword starts no request and leaves the earlier results and task as they were.
        if (!TextUtils.isEmpty(text)) {
            searchTask2 = ContactSearchManager.getInstance()
                    .searchFuzzyContacts(text, response -> {
                        if (response.isSuccess()) {
                            List<ChatList.ChatListItem> results = ((ChatList) response).getChats();
                            // The response is dropped if the keyword changed after the request was
                            // sent or if the activity is finishing. This keeps a slow reply for an
                            // old keyword from overwriting newer results.
                            if (TextUtils.equals(keyword, text) && !isFinishing()) {
                                if (applyResults == null) {
                                    applyResults = new ArrayList<>();
                                }
                                // The list is cleared on each accepted response before updateUi
                                // rebuilds the screen.
                                applyResults.clear();
                                if (results != null && !results.isEmpty()) {
                                }
                                updateUi();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onResultsLoaded(List<SearchResult> results) {
        // Applications are appended after the results the base class has already collected, and
        // only when a non-empty list exists.
        if (results != null && applyResults != null && !applyResults.isEmpty()) {
            results.addAll(applyResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each search replaces searchTask2, so only the most recent task is held and cancelled
        // here.
        if (searchTask2.isPresent()) {
            searchTask2.get().cancel();
        }
    }

}
