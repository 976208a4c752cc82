/*
 * Shows the user's groups of one type, taken from the intent, with an empty view when there are
 * none. onCreate builds the list and an empty adapter, then loads the rows through
 * updateGroupListFromDatabase, which can be called again to reload them. groupType is shared by
 * the title, the adapter and the database query.
 */
package com.dorlavo.im.group.share;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.R;
import com.dorlavo.im.group.adapter.GroupInfo;
import com.dorlavo.im.group.adapter.GroupListAdapter;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.widget.EmptyView;
import com.google.common.collect.Lists;
import com.lanvevo.facade.GroupFacade;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lists the user's groups of one GroupType (from the intent); the adapter's rows open or exit a
 * group, and after an exit the list is read again from the database.
 */
public class MyGroupsActivity extends ShanLiaoActivityWithBack {

    private ListView listView;
    private EmptyView emptyView;
    private GroupListAdapter adapter;
    private GroupType groupType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_groups_for_share);
        setShanliaoTitle(getTitleText());
        listView = findViewById(R.id.lvGroups);
        emptyView = findViewById(R.id.evView);
        // The adapter starts empty and is filled when the database read returns; getTitleText and
        // this line read groupType, so parseIntentExtras must have run before them.
        adapter = new GroupListAdapter(this, Lists.<GroupInfo>newArrayList(), groupType);
        listView.setAdapter(adapter);
        updateGroupListFromDatabase();
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        // A missing extra passes -1 to GroupType.from.
        groupType = GroupType.from(getIntent().getIntExtra("INTENT_KEY_GROUPTYPE", -1));
    }

    @Override
    protected String getTitleText() {
        // Every type other than CHANNEL_GROUP, null included, gets the group title.
        return groupType == GroupType.CHANNEL_GROUP ? getString(R.string.my_channel) : getString(R.string.my_group_contatc);
    }

    public void updateGroupListFromDatabase() {
        // The query and the conversion to rows run on the io scheduler; the adapter and the views
        // are touched only on the main thread.
        Observable.fromCallable(() -> MyGroupForShareActivity.toGroupItems(GroupFacade.getInstance().getEntriesByType(groupType)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groups -> {
                    // The adapter gets its own new list rather than the one the query returned.
                    adapter.setGroups(Lists.newArrayList(groups));
                    if (groups.isEmpty()) {
                        // The list is made INVISIBLE rather than GONE, so it keeps its place in
                        // the layout.
                        showEmptyView();
                    } else {
                        emptyView.setShowEmpty(false);
                        listView.setVisibility(View.VISIBLE);
                    }
                });
    }

    public void showEmptyView() {
        emptyView.setShowEmpty(true);
        listView.setVisibility(View.INVISIBLE);
    }
}
