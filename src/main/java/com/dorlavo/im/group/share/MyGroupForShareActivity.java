/*
 * Lists the user's groups of one type and hands the group the user picks to a subclass, which
 * decides what to do with it. onCreate binds the views, wraps the groups field in an adapter,
 * creates the search popup, then calls loadGroups, which reads the groups on an IO thread and
 * passes them to updateGroups on the main thread. The group type comes from the intent and drives
 * the title, the query and the popup. A pick in the popup reaches the subclass through
 * onSelectedGroup, and forwardMessage is the shared way to leave a message in TimedCache under a
 * fixed key.
 */
package com.dorlavo.im.group.share;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.lanvevo.android.util.UserManager;
import com.lanvevo.f.n.group.GroupDetail;
import com.lanvevo.facade.GroupFacade;
import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.forward.ForwardSelectListener;
import com.dorlavo.im.components.popmenu.SearchGroupPopup;
import com.dorlavo.im.group.GroupNameUtils;
import com.dorlavo.im.group.adapter.GroupInfo;
import com.dorlavo.im.group.adapter.GroupShareAdapter;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class MyGroupForShareActivity extends ShanLiaoActivityWithBack implements ForwardSelectListener {

    /**
     * Starts as an empty list so the adapter and popup have something before loading ends;
     * updateGroups replaces it with the loaded list rather than filling it.
     */
    private List<GroupInfo> groups = Lists.newArrayList();
    private EmptyView emptyView;
    private ListView listView;
    private GroupShareAdapter adapter;

    private SearchGroupPopup popMenu;
    private GroupType groupType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_groups_for_share);
        setShanliaoTitle(getTitleText());
        bindListViews();
        setupGroupsAdapter();
        initPopMenu();
        loadGroups();
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        groupType = GroupType.from(getIntent().getIntExtra("INTENT_KEY_GROUPTYPE", -1));
    }

    @Override
    protected String getTitleText() {
        // groupType must already be set when onCreate asks for the title, since a switch on a null
        // enum throws; every type but CHANNEL_GROUP gets the generic title.
        switch (groupType) {
            case CHANNEL_GROUP:
                return getString(R.string.my_channel);
            default:
                return getString(R.string.my_group_contatc);
        }
    }

    @Override
    protected boolean isSearchShown() {
        return true;
    }

    @Override
    protected void onSearchClick(View v) {
        showPopMenu();
    }

    /**
     * A null message is ignored; otherwise a one-element list replaces whatever was stored under
     * FORWARD_MESSAGES before.
     */
    protected void forwardMessage(ChatMessage message) {
        if (message != null) {
            List<ChatMessage> messages = new ArrayList<>();
            messages.add(message);
            TimedCache.getInstance().put("FORWARD_MESSAGES", messages);
        }
    }

    /**
     * Binds the list and empty views and sets the empty icon and hint; it must run before
     * setupGroupsAdapter uses listView.
     */
    protected void bindListViews() {
        listView = findViewById(R.id.lvGroups);
        emptyView = findViewById(R.id.evView);
        emptyView.setEmptyIcon(R.drawable.ml_search_chat_record_no_result);
        emptyView.setEmptyHintText(R.string.search_chat_record_no_result);
    }

    /**
     * The adapter is built over the initial empty list; loaded groups arrive later through
     * adapter.setGroups.
     */
    private void setupGroupsAdapter() {
        adapter = new GroupShareAdapter(this, groups);
        listView.setAdapter(adapter);
    }

    private void initPopMenu() {
        if (popMenu == null) {
            // Created only once; the listener reads groupType on each call, so it sees the value
            // taken from the intent.
            popMenu = new SearchGroupPopup(this, new SearchGroupPopup.GroupSelectionListener() {
                @Override
                public void onGroupSelected(GroupInfo group) {
                    popMenu.hide(false);
                    // Mute state comes from the group's session, and the group's notice is passed
                    // as the last argument.
                    boolean isMute = GroupFacade.getInstance().getSessionOrDefault(group.getGroupId()).isMuted();
                    onSelectedGroup(isMute, group.getGroupId(), group.getGroupName(), group.getNotice());
                }

                @Override
                public GroupType getGroupType() {
                    return groupType;
                }
            });
        }
    }

    /**
     * Lists.transform returns a lazy view, so toGroupItem runs again on every element read, on
     * whichever thread reads it, not on the IO thread that built the list.
     */
    static List<GroupInfo> toGroupItems(List<GroupDetail> entries) {
        return Lists.transform(entries, new Function<GroupDetail, GroupInfo>() {
            @Override
            public GroupInfo apply(GroupDetail entry) {
                return toGroupItem(entry);
            }

            public GroupInfo toGroupItem(GroupDetail entry) {
                String groupName;
                // An absent or empty name falls back to a preview built from the group id; for
                // example an absent name becomes "" through or and takes the preview path.
                if (entry.getName().or("").isEmpty()) {
                    groupName = GroupNameUtils.buildGroupNamePreview(entry.getId());
                } else {
                    groupName = entry.getName().get();
                }

                // Member names are looked up by the resolved group name, which may be the preview
                // string.
                List<String> displayNames = UserManager.getInstance().getMemberNames(groupName);

                return new GroupInfo(entry.getId(), groupName,
                        displayNames, entry.getRemark().or(""), entry.isCreatedBySelf(), entry.getDetail(), entry.getUpdateTime(), entry.getSummary(), entry.getCategory(), entry.isVerified());
            }
        });
    }

    private void showPopMenu() {
        // The popup gets a copied snapshot, so a later updateGroups that replaces the field does
        // not change the list already handed over.
        popMenu.setGroups(ImmutableList.copyOf(groups));
        popMenu.show(rootLayout, navigationBarLayout);
    }

    private void loadGroups() {
        // Emits once and completes: the type query runs on an IO thread, and the update runs on
        // the main thread because it touches views.
        Observable.create(new Observable.OnSubscribe<List<GroupInfo>>() {
            @Override
            public void call(Subscriber<? super List<GroupInfo>> subscriber) {
                List<GroupDetail> gets = GroupFacade.getInstance().getEntriesByType(groupType);
                subscriber.onNext(toGroupItems(gets));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GroupInfo>>() {
                    @Override
                    public void call(List<GroupInfo> groups) {
                        updateGroups(groups);
                    }
                });
    }

    private void updateGroups(List<GroupInfo> groups) {
        // The parameter shadows the field, hence this. An empty result shows the empty view and
        // makes the list INVISIBLE, which keeps its layout space, rather than GONE.
        this.groups = groups;
        adapter.setGroups(this.groups);
        if (this.groups.isEmpty()) {
            emptyView.setShowEmpty(true);
            listView.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setShowEmpty(false);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
