/*
 * Shows a group's super managers and lets the user add, remove or demote them. onCreate reads the
 * group id and asks MemberDataManager for the members, and the result comes back through
 * updateSource. Those records become candidates, and the ones whose id matches an entry from
 * GroupInfoFacade.getPendingDrafts form superManagers, which the inner adapter renders under a
 * header row that opens AddGroupSuperManagerActivity. On each resume after the first, members
 * picked elsewhere are taken from TimedCache and appended. Replies to remove and demote requests
 * edit the same superManagers list and refresh the adapter.
 */
package com.dorlavo.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.chat.notify.LongStringPair;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.o.a.b.b.b.query.RidUidsSadnListInput;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.alsara.lib.behind.client.datamodel.entity.Record;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.MemberDataManager;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as a MemberDataManager listener from onResume until onDestroy, so member loads reach
 * updateSource only while that registration holds.
 */
@Deprecated
public class SetGroupSuperManagerActivity extends ShanLiaoActivityWithBack implements MemberDataManager.DataListener {
    /**
     * Rows the adapter shows, by position. showSuperManagers rebuilds this list from candidates,
     * loadCheckedFriends appends to it, and successful remove or demote replies drop rows by user
     * id.
     */
    private List<Record> superManagers = new ArrayList<Record>();
    /**
     * The last list delivered by updateSource; the assignment stores the caller's list reference
     * rather than a copy.
     */
    private List<Record> candidates = new ArrayList<Record>();
    /**
     * Label that is visible exactly when superManagers is empty after each rebuild, append or
     * removal.
     */
    private TextView noSuperManagerView;
    private ListView listView;
    private SuperManagerAdapter adapter;
    final int mode = 0;
    /**
     * Built in initViews, attached to the ListView once by showSuperManagers, and clicking it
     * opens the add screen.
     */
    private LinearLayout headerView;
    /**
     * Set to true at the end of onCreate so the first onResume skips cached picks; every onResume
     * clears it.
     */
    private boolean isFirstResume;
    /**
     * Read from the intent with a default of 0; it is used for the member request, the draft
     * lookup and every server call.
     */
    private long groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_super_manager);
        initViews();
        // The id is read before requestMembers so the request names the right group.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        MemberDataManager.getInstance().requestMembers(groupId);
        // This must run after initViews, because it attaches the listener to headerView, which
        // initViews creates.
        setClickListeners();
        isFirstResume = true;
    }

    /**
     * Rebuilds superManagers by keeping each candidate whose id equals some entry's getSequence().
     * The inner break adds a candidate at most once, even if several entries match, and the result
     * keeps the candidates' order. For example, candidate ids 5, 7 and 9 with entry sequences 9
     * and 5 give rows for 5 and 9, in that order. An empty draft list yields no rows and shows the
     * empty label.
     */
    private void showSuperManagers() {
        ImmutableList<LongStringPair> superIdList = GroupInfoFacade.getInstance().getPendingDrafts(groupId);
        // Clearing first makes each rebuild a full replacement, so rows appended earlier by
        // loadCheckedFriends are dropped too.
        superManagers.clear();
        for (int i = 0; i < candidates.size(); i++) {
            for (int j = 0; j < superIdList.size(); j++) {
                if (candidates.get(i).getId() == superIdList.get(j).getSequence()) {
                    Record record = candidates.get(i);
                    superManagers.add(record);
                    break;
                }
            }
        }
        if (superManagers == null || superManagers.size() == 0) {
            noSuperManagerView.setVisibility(View.VISIBLE);
        } else {
            noSuperManagerView.setVisibility(View.GONE);
        }
        // The header must be added before setAdapter and only once, so the adapter is created
        // lazily on the first rebuild. Later rebuilds reuse it and notify it of the change.
        if (adapter == null) {
            adapter = new SuperManagerAdapter(this);
            listView.addHeaderView(headerView);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before adding keeps a single registration of this activity, however many times
        // it resumes.
        registerMemberListener();
        // The first resume follows onCreate directly, so cached picks are looked for only when
        // returning to this screen, such as from AddGroupSuperManagerActivity.
        if (!isFirstResume) {
            loadCheckedFriends();
        }
        isFirstResume = false;
    }

    private void registerMemberListener() {
        MemberDataManager.getInstance().removeListener(this);
        MemberDataManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the MemberDataManager singleton so it stops calling back into a
        // destroyed activity.
        MemberDataManager.getInstance().removeListener(this);
    }

    @SuppressWarnings("unchecked")
    private void loadCheckedFriends() {
        List<GroupMember> selectedFriends = (List<GroupMember>) TimedCache.getInstance().take("CHECKED_FRIEDNDS");
        if (selectedFriends == null) {
            return;
        }
        noSuperManagerView.setVisibility(View.GONE);
        GroupMember groupMember;
        for (int i = 0; i < selectedFriends.size(); i++) {
            groupMember = selectedFriends.get(i);
            Record record = new Record(groupMember.getUserId(), groupMember.getNickname(), groupMember.getSource().getName());
            superManagers.add(record);
        }
        // The label is recomputed from the final size, so an empty cached list still leaves the
        // label showing when there are no rows.
        if (superManagers.size() == 0) {
            noSuperManagerView.setVisibility(View.VISIBLE);
        } else {
            noSuperManagerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        listView = (ListView) this.findViewById(R.id.lvSuperManager);
        noSuperManagerView = (TextView) findViewById(R.id.tvNoSuperManager);
        headerView = new LinearLayout(this);
        // The header uses AbsListView.LayoutParams because it becomes a child of the ListView; its
        // height is the title_height dimension.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.title_height));
        headerView.setBackgroundColor(0xffffffff);
        headerView.setLayoutParams(params);

        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The inflated row is inflated with no parent and then added to the white header with
        // full-width, wrap-content params; only its label text is changed.
        View view = View.inflate(this, R.layout.item_setting_group_manger, null);
        TextView addTextView = (TextView) view.findViewById(R.id.tv_add_admin);
        addTextView.setText(getString(R.string.add_super_admin));
        headerView.addView(view, vParams);
    }

    @Override
    protected String getNavigationTitle() {
        return getResources().getString(R.string.setting_super_manager);
    }

    private void setClickListeners() {
        // The whole header row is the click target, not just the inner text view.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddSuperManager();
            }
        });

    }

    private void openAddSuperManager() {
        Intent intent = new Intent();
        intent.setClass(this, AddGroupSuperManagerActivity.class);
        // Passes the group id under the same extra key that onCreate reads.
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        startActivity(intent);
    }

    @Override
    public void updateSource(List<Record> savedList) {
        this.candidates = savedList;
        showSuperManagers();
    }

    /**
     * Shows superManagers rows. The remove and demote actions drop the row by user id when the
     * server replies.
     */
    class SuperManagerAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        /**
         * Caches one inflated row's views in the view tag, so recycled rows skip findViewById. The
         * button visibility and the demote label are set only at inflation, because they are the
         * same for every row.
         */
        class ViewHolder {
            CustomRoundImage avatarView;
            TextView statusView;
            TextView nameView;
            View divider;
            ImageView certificationIcon;

            TextView cancelAdminButton;
            TextView upgradeAdminButton;
            RelativeLayout contentLayout;
        }

        public SuperManagerAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return superManagers.size();
        }

        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            int type = getItemViewType(position);
            switch (type) {
                case 0: {
                    view = createItemView(convertView, position);
                    break;
                }
                default: {
                    view = new View(SetGroupSuperManagerActivity.this);
                }
            }

            return view;
        }

        /**
         * Reuses convertView and its tagged ViewHolder when one is given, and otherwise inflates
         * item_friends2 and fills a new holder. It then binds superManagers.get(position). All
         * listeners are re-created on each bind and capture that position's record, so a recycled
         * row acts on the user it currently shows.
         */
        private View createItemView(View convertView, int position) {
            View view = null;
            ViewHolder vh = null;
            if (convertView == null) {
                vh = new ViewHolder();
                view = this.inflater.inflate(R.layout.item_friends2, null);
                vh.contentLayout = (RelativeLayout) view.findViewById(R.id.rlContent);
                vh.avatarView = (CustomRoundImage) view.findViewById(R.id.ivPortrait);
                vh.statusView = (TextView) view.findViewById(R.id.tvContactStatus);
                vh.nameView = (TextView) view.findViewById(R.id.tvContactName);
                vh.divider = view.findViewById(R.id.layoutDivider);
                vh.certificationIcon = (ImageView) view.findViewById(R.id.ivCertification);
                vh.cancelAdminButton = (TextView) view.findViewById(R.id.tv_cancel_admin);
                vh.cancelAdminButton.setVisibility(View.VISIBLE);
                vh.upgradeAdminButton = (TextView) view.findViewById(R.id.tv_upgrade_admin);
                vh.upgradeAdminButton.setText(R.string.downgrade_admin);
                vh.upgradeAdminButton.setVisibility(View.VISIBLE);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
            if (superManagers.size() > 0) {
                Record reocrd = superManagers.get(position);
                // The avatar URL is derived from the record's description, and its title supplies
                // both the name fallback and the emoji-rendered name text.
                vh.avatarView.loadUrlWithName(AvatarUrls.getAvatarUrl(reocrd.getDescription()), reocrd.getTitle());
                AvatarLoader.setEmojiText(reocrd.getTitle(), vh.nameView);
                vh.divider.setVisibility(View.GONE);
                // A long press opens a one-item dialog, and picking the item removes this row's
                // user. The listener returns false, so the long press is not reported as consumed.
                vh.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final AlertListDialog dialog = new AlertListDialog(SetGroupSuperManagerActivity.this, true);
                        dialog.addItem(SettingItemType.NORMAL, getString(R.string.cancel_admin));
                        dialog.show();
                        dialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onPopListItemClick(int clickedPosition, ListItem item, int dataPos) {
                                removeSuperManager(reocrd.getId(), position);

                            }
                        });
                        return false;
                    }
                });
                vh.cancelAdminButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated taps are throttled through AppUtils.isKeyIntervalPassed with a
                        // 1000L interval, keyed by the remove-admin string.
                        if (AppUtils.isKeyIntervalPassed(1000L, getString(R.string.remove_admin))) {
                            removeSuperManager(reocrd.getId(), position);
                        }
                    }
                });
                vh.upgradeAdminButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeat taps are filtered by ClickUtils.isFastClick before a demote
                        // request is sent.
                        if (!ClickUtils.isFastClick(v)) {
                            demoteSuperManager(reocrd.getId(), position);
                        }
                    }
                });
                // Looks up certification with the row's user id. Both branches set the name width
                // and icon visibility, so a recycled row never keeps the previous user's icon.
                // Certified names are capped at 160dp, leaving room for the icon, and other names
                // at 220dp.
                GroupCertificationInfo groupInfo = ConversationSyncManager.getInstance().loadConversation(reocrd.getId());
                if (groupInfo != null && groupInfo.isCertified()) {
                    vh.nameView.setMaxWidth(ViewMediaUtils.dpToPx(160.0F));
                    int certType = groupInfo.getCertType();
                    int iconRes = CertificationIcons.getIconRes(certType);
                    vh.certificationIcon.setVisibility(View.VISIBLE);
                    vh.certificationIcon.setImageResource(iconRes);
                } else {
                    vh.nameView.setMaxWidth(ViewMediaUtils.dpToPx(220.0F));
                    vh.certificationIcon.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Asks the server to cancel super manager status for one user. On result 0, the user's row
         * is removed and the empty label is shown if no rows remain.
         */
        private void removeSuperManager(long userId, final int position) {
            // Sends a one-element id list, with the group id and a true flag, as the cancel
            // request's input.
            List<Long> setUserIdList = new ArrayList<Long>();
            setUserIdList.add(userId);
            RidUidsSadnListInput input = new RidUidsSadnListInput(groupId, setUserIdList, true);
            GroupInfoFacade.getInstance().cancelSuperManagers(new MessageListener() {

                @Override
                public void onMessage(BaseMessage response) {
                    if (isFinishingOrDestroyed()) {
                        // Replies are dropped while isFinishingOrDestroyed() is true, so the list only
                        // changes when it returns false.
                        return;
                    }
                    // Any result other than 0 is turned into a message by ResponseErrors and shown
                    // as a toast, and no row changes.
                    final int resultCode = response.getResult();
                    switch (resultCode) {
                        case 0: {
                            ToastUtil.showToast(SetGroupSuperManagerActivity.this, getResources().getString(R.string.cancel_success));
                            // Removes the row whose id matches the user, so changes to the list
                            // before the reply arrives do not affect which row is removed.
                            for (int i = 0; i < superManagers.size(); i++) {
                                if (superManagers.get(i).getId() == userId) {
                                    superManagers.remove(i);
                                    break;
                                }
                            }
                            // The adapter is refreshed even when no row matched, such as when the
                            // user was already removed by an earlier reply.
                            adapter.notifyDataSetChanged();
                            if (superManagers.size() == 0) {
                                noSuperManagerView.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        default:
                            final String errMsg = ResponseErrors.getErrorMessage(SetGroupSuperManagerActivity.this, response);
                            showToast(errMsg);
                    }
                }
            }, input);
        }

        /**
         * Sends setSuperManagerState for this user with false. On result 0 it drops the user's row
         * by id, the same way removeSuperManager does, but with no success toast. Other results
         * show the server's error message.
         */
        private void demoteSuperManager(long userId, final int position) {

            GroupInfoFacade.getInstance().setSuperManagerState(new MessageListener() {

                @Override
                public void onMessage(BaseMessage response) {
                    if (isFinishingOrDestroyed()) {
                        return;
                    }
                    final int resultCode = response.getResult();
                    switch (resultCode) {
                        case 0: {
                            for (int i = 0; i < superManagers.size(); i++) {
                                if (superManagers.get(i).getId() == userId) {
                                    superManagers.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            if (superManagers.size() == 0) {
                                noSuperManagerView.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        default:
                            final String errMsg = ResponseErrors.getErrorMessage(SetGroupSuperManagerActivity.this, response);
                            showToast(errMsg);
                    }
                }
            }, groupId, userId, false);
        }
    }
}
