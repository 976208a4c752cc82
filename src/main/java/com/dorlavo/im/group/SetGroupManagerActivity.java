/*
 * Lists the managers of one group and lets the user add, remove, upgrade or downgrade them.
 * onCreate reads the group id and type from the intent and asks MemberDataManager for the member
 * list. The members come back through updateSource, where showManagers keeps those whose ids match
 * a sequence in the facade's draft lists, sorts them and binds them to ManagerAdapter. A
 * membership-change session update for this group, or a resume that finds the checked-friends
 * cache entry, requests the members again. The adapter's row actions call GroupInfoFacade: a
 * removal edits the list in place, and a role change reloads the members.
 */
package com.dorlavo.im.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.query.RidUidsSadnListInput;
import com.lanvevo.f.o.a.c.c.a.updates.UpdateSnapshot;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.LongStringPair;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.alsara.lib.behind.client.datamodel.entity.Record;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.MemberDataManager;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置群管理员
 */
public class SetGroupManagerActivity extends ShanLiaoActivityWithBack implements MemberDataManager.DataListener {
    /**
     * Created on the first showManagers call, at the same moment the header is attached, so while
     * it is null the ListView has neither header nor adapter.
     */
    private ManagerAdapter managerAdapter;
    /**
     * The subset of members whose ids appear in the facade's lists, rebuilt by each showManagers
     * call; the adapter reads this list directly for count, items and binding.
     */
    private List<Record> managers = new ArrayList<Record>();
    /**
     * Replaced with a new list reference by updateSource on each delivery from MemberDataManager.
     */
    private List<Record> members = new ArrayList<Record>();
    private ListView managerListView;
    private TextView noManagerText;
    private long groupId;
    /**
     * True only until the first onResume, so that the request already made in onCreate is not
     * repeated by handleCheckedFriends.
     */
    private boolean isFirstResume;
    private LinearLayout headerLayout;
    private TextView addManagerText;
    /**
     * Taken from the intent, or -1 when the extra is missing; it picks the texts, the title and
     * whether the role-change controls are shown.
     */
    int groupType;
    final int defaultType=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_manager);
        // Both extras must be read before initViews, because initViews checks isGroupOwner with
        // groupId and chooses the description text by groupType.
        groupType = getIntent().getIntExtra("INTENT_KEY_GROUPTYPE", -1);
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0L);
        // The result arrives through updateSource, since this activity registers itself as a
        // MemberDataManager listener in onResume.
        MemberDataManager.getInstance().requestMembers(groupId);
        initViews();
        // Must follow initViews, which creates headerLayout; calling it earlier would hit a null
        // header.
        bindHeaderClick();
        isFirstResume = true;
        setDefaultDataListenerMode(false);
    }

    @Override
    protected ChatPacketHandler createLoaderConfig() {
        return new AbstractSessionHandler() {
            @Override
            public void onUpdate(UpdateSnapshot updateSnapshot) {
                // Only updates that GroupChatResolver classifies as MEMBER_CHANGE for this groupId
                // cause a reload; every other change is ignored here.
                if (GroupChatResolver.getInstance().getChangeType(updateSnapshot, groupId) == GroupChatResolver.GroupChangeType.MEMBER_CHANGE) {
                    MemberDataManager.getInstance().requestMembers(groupId);
                }
            }
        };
    }

    private void showManagers() {
        // Declared as a raw ImmutableList so it can be reassigned below to the combined list; each
        // element is cast to LongStringPair in the matching loop.
        ImmutableList receiverAdminSet = GroupInfoFacade.getInstance().getDrafts(groupId);
        ImmutableList<LongStringPair> hiddenAdminSet = GroupInfoFacade.getInstance().getPendingDrafts(groupId);
        if (GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getCurrentUserId())) {
            // When isGroupOwner holds for the current user, the pending pairs are placed ahead of
            // the regular ones; the matching below only checks membership, so this order does not
            // affect the result.
            receiverAdminSet = ImmutableList.builder()
                    .addAll(hiddenAdminSet)
                    .addAll(receiverAdminSet)
                    .build();
        }
        // Clearing first keeps repeated calls from adding the same manager twice.
        managers.clear();
        // Keeps member order, with one check per member and pair. Example: member ids [5, 7, 9]
        // and pair sequences [9, 5] give managers [5, 9]; the break stops a member whose id
        // appears in both facade lists from being added twice.
        for (int i = 0; i < members.size(); i++) {
            for (int j = 0; j < receiverAdminSet.size(); j++) {
                if (members.get(i).getId() == ((LongStringPair) receiverAdminSet.get(j)).getSequence()) {
                    managers.add(members.get(i));
                    break;
                }
            }
        }

        // managers is never null here; the size check only skips the sorter when no member
        // matched.
        if (managers != null && managers.size() != 0) {
            sortManagers();
        }
        // The header is added before setAdapter, which older Android versions require, and only
        // once; later calls only notify the existing adapter.
        if (managerAdapter == null) {
            managerAdapter = new SetGroupManagerActivity.ManagerAdapter(this);
            managerListView.addHeaderView(headerLayout);
            managerListView.setAdapter(managerAdapter);
        } else {
            managerAdapter.notifyDataSetChanged();
        }
    }

    private void sortManagers() {
        try {
            GroupMemberSorter groupMemberSorter = new GroupMemberSorter();
            // No result is read back from the sorter; if it throws, the error is logged and the
            // managers stay in member order.
            groupMemberSorter.groupMemberItems(managers, groupId);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; removing before adding keeps a single registration when onResume
        // is called repeatedly.
        registerListeners();
        if (!isFirstResume) {
            // Reached only on later resumes, such as a return from one of the add-manager screens
            // started from the header.
            handleCheckedFriends();
        }
        isFirstResume = false;
    }

    private void registerListeners() {
        MemberDataManager.getInstance().removeListener(this);
        MemberDataManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops MemberDataManager from delivering updates to a destroyed
        // activity.
        MemberDataManager.getInstance().removeListener(this);
    }

    private void handleCheckedFriends() {
        // Only the presence of a value under this key is checked; its contents are ignored, and
        // any non-null value triggers a fresh member request.
        List checkedFriedns = (List) TimedCache.getInstance().take("CHECKED_FRIEDNDS");
        if (checkedFriedns != null) {
            MemberDataManager.getInstance().requestMembers(groupId);
        }
    }

    private void initViews() {
        managerListView = findViewById(R.id.lstManager);
        noManagerText = findViewById(R.id.tvNoManager);
        // The super administrator description is added only for normal groups where isGroupOwner
        // holds for the current user; channel groups get their own text.
        if (GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getCurrentUserId()) && groupType == GroupType.NORMAL_GROUP.getValue()) {
            noManagerText.setText(String.format("%s\n%s", getString(R.string.administrator_permission_description), getString(R.string.super_administrator_permission_description)));
        } else {
            if (groupType == GroupType.NORMAL_GROUP.getValue()) {
                noManagerText.setText(R.string.administrator_permission_description);
            } else {
                noManagerText.setText(R.string.channel_group_administrator_permission_description);
            }
        }
        // The header is built in code as a white row, one title_height tall, added above the
        // manager rows; its click opens the add menu.
        headerLayout = new LinearLayout(this);
        // AbsListView.LayoutParams is used because the header becomes a child of the ListView
        // rather than of a LinearLayout.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.title_height));
        headerLayout.setBackgroundColor(Color.WHITE);
        headerLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        addManagerText = new TextView(this);
        addManagerText.setBackgroundColor(Color.WHITE);
        addManagerText.setGravity(Gravity.CENTER_VERTICAL);
        addManagerText.setText(getResources().getString(R.string.add_group_manager));
        addManagerText.setVisibility(View.VISIBLE);
        addManagerText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        // The size is converted from 16 dp to pixels and passed as COMPLEX_UNIT_PX, so it does not
        // follow the user's font scale.
        addManagerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewMediaUtils.dpToPx(16.0F));
        View view = View.inflate(this, R.layout.item_setting_group_manger, null);
        // The inflated item_setting_group_manger layout is the header's child, filling its width
        // and centred vertically.
        headerLayout.addView(view, params);
    }

    @Override
    protected String getNavigationTitle() {
        //频道群用管理员
        return groupType == GroupType.CHANNEL_GROUP.getValue() ? getResources().getString(R.string.admin) : getResources().getString(R.string.setting_manager);
    }

    private void bindHeaderClick() {
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddManagerMenu();
            }
        });
    }

    private void showAddManagerMenu() {
        // Only when isGroupOwner holds for the current user in a normal group is a choice between
        // the two add screens shown; every other case opens AddGroupManagerActivity directly.
        if (GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getCurrentUserId())
                && groupType == GroupType.NORMAL_GROUP.getValue()) {
            final AlertListDialog alertListDialog = new AlertListDialog(this, true);
            alertListDialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.super_admin), 0);
            alertListDialog.addItemWithValue(SettingItemType.NORMAL, getString(R.string.admin), 1);
            alertListDialog.show();
            alertListDialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onPopListItemClick(int index, ListItem item, int id) {
                    Intent intent = new Intent();
                    // The index follows the order the items were added: 0 is the super_admin entry
                    // and 1 the admin entry.
                    switch (index) {
                        case 0:
                            intent.setClass(getActivityContext(), AddGroupSuperManagerActivity.class);
                            break;
                        case 1:
                            intent.setClass(getActivityContext(), AddGroupManagerActivity.class);
                            break;
                    }
                    // Both target screens get the same two extras under the keys this activity
                    // reads in onCreate.
                    intent.putExtra("INTENT_KEY_GROUPID", groupId);
                    intent.putExtra("INTENT_KEY_GROUPTYPE", groupType);
                    gotoActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivityContext(), AddGroupManagerActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            intent.putExtra("INTENT_KEY_GROUPTYPE", groupType);
            gotoActivity(intent);
        }
    }

    /**
     * Reads the outer managers list directly, so a change to that list shows only after
     * notifyDataSetChanged.
     */
    class ManagerAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        class ViewHolder {
            CustomRoundImage portraitImage;
            RelativeLayout contentLayout;
            TextView nameText;
            TextView statusText;
            View dividerView;
            ImageView certificationImage;
            TextView adminLevelText;
            LinearLayout cancelAdminLayout;
            TextView cancelAdminText;
            ImageView cancelAdminIcon;
            LinearLayout upgradeAdminLayout;//升级管理员
            ImageView upgradeAdminIcon;
            TextView upgradeAdminText;
        }

        public ManagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return managers.size();
        }

        @Override
        public Object getItem(int position) {
            return managers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows cannot be told apart by item id.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position reports type 0, so getView always binds a manager row through
            // bindView.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            switch (getItemViewType(position)) {
                case 0:
                    view = bindView(convertView, position);
                    break;
                default:
                    view = new View(SetGroupManagerActivity.this);
            }
            return view;
        }

        private View bindView(View convertView, final int position) {
            View v;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.item_friends2, null);
                holder.adminLevelText = v.findViewById(R.id.tv_admin_level);
                holder.contentLayout = v.findViewById(R.id.rlContent);
                holder.portraitImage = v.findViewById(R.id.ivPortrait);
                holder.statusText = v.findViewById(R.id.tvContactStatus);

                holder.nameText = v.findViewById(R.id.tvContactName);

                holder.dividerView = v.findViewById(R.id.layoutDivider);

                holder.certificationImage = v.findViewById(R.id.ivCertification);
                //撤销管理员
                holder.cancelAdminLayout = v.findViewById(R.id.ll_cancel_admin);
                holder.cancelAdminIcon = v.findViewById(R.id.iv_cancel_admin);
                holder.cancelAdminText = v.findViewById(R.id.tv_cancel_admin);
                holder.cancelAdminText.setVisibility(View.VISIBLE);
                //升级管理员
                holder.upgradeAdminLayout = v.findViewById(R.id.ll_upgrade_admin);
                holder.upgradeAdminIcon = v.findViewById(R.id.iv_upgrade_admin);
                holder.upgradeAdminText = v.findViewById(R.id.tv_upgrade_admin);
                // Upgrade or downgrade is offered only in normal groups and only when isGroupOwner
                // holds for the current user; this is fixed when a row view is first inflated and
                // reused after that.
                if (groupType != GroupType.NORMAL_GROUP.getValue()) {
                    holder.upgradeAdminLayout.setVisibility(View.GONE);
                } else {
                    if (GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getCurrentUserId())) {
                        holder.upgradeAdminLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.upgradeAdminLayout.setVisibility(View.GONE);
                    }
                }

                // The holder is stored in the tag so a recycled view skips the findViewById
                // lookups.
                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            // With an empty list getCount is 0 and no rows are bound, so this check passes for
            // every row that is drawn.
            if (managers.size() > 0) {
                final Record record = managers.get(position);
                holder.portraitImage.loadUrlWithName(AvatarUrls.getAvatarUrl(record.getDescription()), record.getTitle());
                AvatarLoader.setEmojiText(record.getTitle(), holder.nameText);
                holder.dividerView.setVisibility(View.GONE);
                // The first row always shows a level label. A later row shows the admin label only
                // when its isBlockedBy state differs from the row above it. Example: states [true,
                // true, false, false] give super_admin, hidden, admin, hidden.
                if (position == 0) {
                    holder.adminLevelText.setVisibility(View.VISIBLE);
                    Logger.log2(record.getTitle() + ":" + GroupInfoFacade.getInstance().isBlockedBy(groupId, record.getId()));
                    if (GroupInfoFacade.getInstance().isBlockedBy(groupId, record.getId())) {
                        holder.adminLevelText.setText(R.string.super_admin);
                    } else {
                        holder.adminLevelText.setText(R.string.admin);
                    }
                } else {
                    if (!isSameLevelAsPrevious(position)) {
                        holder.adminLevelText.setVisibility(View.VISIBLE);
                        holder.adminLevelText.setText(R.string.admin);
                    } else {
                        holder.adminLevelText.setVisibility(View.GONE);
                    }
                }
                // The icon and text are set again on each bind from the current isBlockedBy state,
                // because a recycled row may show an earlier manager's state.
                if (GroupInfoFacade.getInstance().isBlockedBy(groupId, record.getId())) {
                    holder.upgradeAdminIcon.setImageResource(R.drawable.icon_demotion);
                    holder.upgradeAdminText.setText(R.string.downgrade_admin);
                } else {
                    holder.upgradeAdminIcon.setImageResource(R.drawable.icon_upgrade);
                    holder.upgradeAdminText.setText(R.string.Upgrade_admin);
                }
                // Listeners are recreated on each bind so they capture this row's record and
                // position instead of those of the row the view last showed.
                holder.cancelAdminLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removals are throttled with a 1000 ms interval keyed by the remove_admin
                        // string, and that key is the same for every row.
                        if (AppUtils.isKeyIntervalPassed(1000L, getString(R.string.remove_admin))) {
                            removeManager(record.getId(), position);
                        }
                    }
                });
                holder.upgradeAdminLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastClick(v)) {
                            return;
                        }
                        // The click reverses the current state: while isBlockedBy holds, isUpgrade
                        // is false, otherwise true.
                        if (GroupInfoFacade.getInstance().isBlockedBy(groupId, record.getId())) {
                            setManagerRole(record.getId(), position, false);
                        } else {
                            setManagerRole(record.getId(), position, true);
                        }
                    }
                });


                // A member with a cert type gets a 160 dp name limit instead of 220 dp, which
                // leaves room for the certification icon shown beside the name.
                GroupCertificationInfo peerConversationInfo = ConversationSyncManager.getInstance().loadConversation(record.getId());
                if (peerConversationInfo != null && peerConversationInfo.hasCertType()) {
                    holder.nameText.setMaxWidth(ViewMediaUtils.dpToPx(160.0F));
                    int icon = CertificationIcons.getCertificateIcon(peerConversationInfo.getDetail().getIcon());
                    holder.certificationImage.setVisibility(View.VISIBLE);
                    holder.certificationImage.setImageResource(icon);
                } else {
                    holder.nameText.setMaxWidth(ViewMediaUtils.dpToPx(220.0F));
                    holder.certificationImage.setVisibility(View.GONE);
                }
            }
            return v;
        }

        /**
         * 判断当前记录的管理员的级别和前一个的级别是否一样，如果一样则隐藏管理员级别的TextView
         */
        private boolean isSameLevelAsPrevious(int position) {
            // Starts as true, so if a lookup throws, the caller hides the label.
            boolean isSame = true;
            try {

                int isCurrentAdmin = position >= 0 && GroupInfoFacade.getInstance().isBlockedBy(groupId, managers.get(position).getId()) ? 1 : 0;
                // At position 0 there is no previous row, so its state counts as 0; the method is
                // only called for positions above 0.
                int isPreviousAdmin = position - 1 >= 0 && GroupInfoFacade.getInstance().isBlockedBy(groupId, managers.get(position - 1).getId()) ? 1 : 0;
                isSame = isCurrentAdmin == isPreviousAdmin;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isSame;
        }

        /**
         * 移除管理员
         */
        private void removeManager(final long adminId, final int index) {

            // The request always carries a single admin id.
            List<Long> adminSet = new ArrayList<>();
            adminSet.add(adminId);
            RidUidsSadnListInput rmRequest = null;
            // The third constructor argument carries this admin's isBlockedBy state at the moment
            // of the click.
            if (GroupInfoFacade.getInstance().isBlockedBy(groupId, adminId)) {
                rmRequest = new RidUidsSadnListInput(groupId, adminSet, true);
            } else {
                rmRequest = new RidUidsSadnListInput(groupId, adminSet, false);
            }
            GroupInfoFacade.getInstance().removeManagers(new MessageListener() {
                @Override
                public void onMessage(BaseMessage response) {
                    // The response can arrive after the screen is closing, so the UI is not
                    // touched in that case.
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    switch (response.getResult()) {
                        case 0:
                            ToastUtil.showToast(SetGroupManagerActivity.this, getResources().getString(R.string.remove_success));
                            // A result of 0 means success; the row is removed locally by the
                            // position captured when the row was bound, and the list is redrawn
                            // without a new member request.
                            managers.remove(index);
                            ManagerAdapter.this.notifyDataSetChanged();
                            break;
                        default:
                            // Any other result code is shown as a toast built from the response.
                            showToast(ResponseErrors.getErrorMessage(SetGroupManagerActivity.this, response));
                    }
                }
            }, rmRequest);
        }


        //设置或取消超级管理员
        private void setManagerRole(final long managerId, final int index, boolean isUpgrade) {
            GroupInfoFacade.getInstance().setSuperManager(new MessageListener() {

                @Override
                public void onMessage(BaseMessage response) {
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    switch (response.getResult()) {
                        case 0:
                            // On success the list is not edited locally; the members are requested
                            // again, so updateSource rebuilds the managers and their labels from
                            // the new isBlockedBy state.
                            MemberDataManager.getInstance().requestMembers(groupId);
                            break;
                        default:
                            showToast(ResponseErrors.getErrorMessage(SetGroupManagerActivity.this, response));
                    }
                }
            }, groupId, managerId, isUpgrade);
        }


    }

    /**
     * 更新管理员级别信息
     */
    @Override
    public void updateSource(List<Record> members) {
        //更新级别信息
        this.members = members;
        // Rebuilds the managers from the new member list on each delivery, including those from
        // the requests in onCreate, session updates, resume and role changes.
        showManagers();
    }
}
