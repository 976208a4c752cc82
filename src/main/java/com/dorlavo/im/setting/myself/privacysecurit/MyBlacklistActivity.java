/*
 * Shows the user's blacklist as swipe-open rows and lets the user unblock an entry, open its
 * detail page or move to the add screen. Each onResume posts a reused LoadMembersTask to the chat
 * cache manager. The task's blacklist reply replaces the activity's members list, and a
 * main-thread step then hands that list to the adapter, rebuilds the count footer and redraws. The
 * activity and the adapter share the same list reference: an unblock removes the entry from it,
 * then pushes it back through setMembers before the footer and redraw steps. bindViews has to run
 * before initListView, which uses the list and the add row.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.a.state.MemberLists;
import com.lanvevo.f.o.a.b.b.b.entity.LimitedCounter;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.component.CommonFooterView;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.AutoResetHorizontalScrollView;
import com.dorlavo.im.widget.listview.MaxValueListView;
import com.dorlavo.im.widget.maxwin.XListView;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.ArrayList;
import java.util.List;

public class MyBlacklistActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    /**
     * Swipe-enabled list; initListView turns off dividers, pull-to-refresh and load-more.
     */
    private MaxValueListView listView;

    /**
     * Created on the first reload, then reused for every later resume.
     */
    private LoadMembersTask loadTask;

    private BlacklistAdapter adapter;

    /**
     * The list the adapter and footer read. A successful load reassigns this field, and the new
     * reference reaches the adapter only when setMembers runs on the main thread.
     */
    private List<AccountInfo> members = new ArrayList<>();

    /**
     * Null until the first non-empty list; refreshFooter replaces it on every call.
     */
    private CommonFooterView footerView;

    private RelativeLayout addLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);
        // The views must be bound first, because initListView reads listView and addLayout.
        bindViews();
        initListView();
    }

    /**
     * Reloads the blacklist on the chat cache executor and reuses one task instance across
     * resumes.
     */
    private void reloadBlacklist() {
        if (loadTask == null) {
            loadTask = new LoadMembersTask();
        }
        ChatCacheManager.getInstance().postImmediately(loadTask);
    }

    private void bindViews() {
        listView = (MaxValueListView) findViewById(R.id.lvMain);
        addLayout = (RelativeLayout) findViewById(R.id.llAddBlacklist);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAddBlacklist:
                // No result is awaited; returning here fires onResume, which reloads the list and
                // shows any newly added member.
                gotoActivity(new Intent(this, AddBlacklistMemberActivity.class));
                break;
            default:
                break;
        }
    }

    private void initListView() {
        // The list is filled only by the load on resume, so pull-to-refresh and paged loading are
        // turned off.
        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(false);
        listView.disableLoadMore();
        // At this point the adapter holds the same list instance as the members field.
        adapter = new BlacklistAdapter(this, members);
        listView.setAdapter(adapter);
        // Reset the swiped-open rows other than the touched one
        listView.setOnInterceptTouchEventListener(new XListView.InterceptTouchListener() {
            @Override
            public void onInterceptTouchEvent(int position, View v) {
                // Child index plus the first visible position gives that child's adapter position.
                // For example, if the first visible position is 5, child 2 is position 7; when 7
                // is the touched row it stays open and every other visible row scrolls back.
                for (int index = 0; index < listView.getChildCount(); index++) {
                    if (position != (listView.getFirstVisiblePosition() + index)) {
                        View visibleView = listView.getChildAt(index);
                        if (visibleView instanceof AutoResetHorizontalScrollView) {
                            ((AutoResetHorizontalScrollView) visibleView).scrollToStart();
                        }
                    }
                }
            }
        });
        addLayout.setOnClickListener(this);

    }

    /**
     * Binds each AccountInfo to a row showing only its name. Long press unblocks the account, and
     * a tap opens the person's detail page.
     */
    private final class BlacklistAdapter extends BaseAdapter {

        private final Context context;

        /**
         * Can differ from the activity's field until setMembers is called after a load.
         */
        private List<AccountInfo> members;

        private BlacklistAdapter(Context context, List<AccountInfo> members) {
            super();
            this.context = context;
            this.members = members;

        }

        public void setMembers(List<AccountInfo> members) {
            this.members = members;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, but getItem and getView index the list directly.
            return this.members == null ? 0 : this.members.size();
        }

        @Override
        public Object getItem(int position) {
            return this.members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final BlacklistViewHolder holder;
            final AutoResetHorizontalScrollView rowView;

            if (convertView == null) {

                // Inflated without a parent, so the row's width is set in code below rather than
                // taken from the layout's root params.
                rowView = (AutoResetHorizontalScrollView) LayoutInflater.from(this.context).inflate(R.layout.item_listview_black_list_triple_line, null);

                holder = new BlacklistViewHolder();

                holder.portraitLayout = (FrameLayout) rowView.findViewById(R.id.flPortrait);
                holder.nameView = (TextView) rowView.findViewById(R.id.tvName);
                holder.unblockView = (TextView) rowView.findViewById(R.id.tvUnblockUser);
                holder.contentLayout = (RelativeLayout) rowView.findViewById(R.id.rlContent);
                holder.ageView = (TextView) rowView.findViewById(R.id.tvAge);
                // The content block is made exactly one screen wide, so whatever follows it in the
                // horizontal row lies past the right edge until the row is swiped.
                LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(SystemUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.contentLayout.setLayoutParams(contentLayoutParams);
                // Portrait and age are hidden on every bind, so the name is stretched to full
                // height and centred.
                FrameLayout.LayoutParams tvNameParams = (FrameLayout.LayoutParams) holder.nameView.getLayoutParams();
                holder.nameView.setGravity(Gravity.CENTER);
                tvNameParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                holder.nameView.setLayoutParams(tvNameParams);
                // The swipe area is as wide as the unblock button once it has been laid out
                holder.unblockView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first callback, so each inflated row
                        // measures the button once. Older platforms only offer the
                        // removeGlobalOnLayoutListener name.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            holder.unblockView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            holder.unblockView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Tells the row how far it may scroll open: the measured width of the
                        // unblock button.
                        rowView.setButtonsWidth(holder.unblockView.getWidth());
                    }
                });

                rowView.setTag(holder);
                convertView = rowView;
            } else {
                rowView = (AutoResetHorizontalScrollView) convertView;
                holder = (BlacklistViewHolder) convertView.getTag();
            }

            // Reset on every bind, recycled rows included, because a row could come back from the
            // inflated layout with the portrait shown.
            holder.portraitLayout.setVisibility(View.GONE);
            AccountInfo contact = members.get(position);
            AvatarLoader.setEmojiText(contact.getName(), holder.nameView);
            holder.ageView.setVisibility(View.GONE);

            // Listeners are set again on every bind so they capture this bind's position.
            holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final AlertListDialog alertDialog = new AlertListDialog(MyBlacklistActivity.this, true);
                    // The dialog has a single item, so any item click starts the unblock.
                    alertDialog.addItem(SettingItemType.NORMAL, getString(R.string.popupmenu_blacklist_cancelblacklist));
                    alertDialog.show();
                    alertDialog.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onPopListItemClick(int index, ListItem item, int typeid) {
                            // The account is looked up by position when the item is clicked, and
                            // that object is kept for removal.
                            final AccountInfo removed = members.get(position);
                            long id = removed.getId();

                            // A loading dialog blocks the screen until the reply arrives; it is
                            // dismissed first thing in the callback, whatever the outcome.
                            LoadingDialogHelper.showDialog(getActivityContext());

                            getAccountService().removeFromBlacklist(id, new MessageListener() {

                                @Override
                                public void onMessage(BaseMessage message) {
                                    LoadingDialogHelper.dismissDialog();
                                    if (message.isSuccess()) {
                                        // Removes the account that was unblocked, even if the
                                        // list changed meanwhile.
                                        members.remove(removed);
                                        // Passing the same list back keeps the adapter and the
                                        // activity pointing at one instance.
                                        adapter.setMembers(members);
                                        // The footer count is rebuilt before the redraw, so it
                                        // matches the shortened list.
                                        refreshFooter();
                                        BlacklistAdapter.this.notifyDataSetChanged();

                                    } else {
                                        ToastUtil.showToast(getActivityContext(), getString(R.string.remove_from_black_list_failer));

                                    }
                                    // The choice dialog closes on both success and failure.
                                    alertDialog.dismiss();
                                }
                            });

                        }
                    });
                    // Returning true consumes the long press.
                    return true;
                }
            });
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap first closes the swipe before opening anything.
                    if (rowView.isShown()) {
                        rowView.scrollToStart();
                    }

                    AccountInfo contact = members.get(position);
                    // A closed account has no detail page
                    if (contact.isSelected()) {
                        ToastUtil.showToastResource(context, R.string.dialogist_account_closed_system_message);

                    } else {
                        Intent intent = NewPersonDetailActivity.getStartIntent(getActivityContext(), contact.getId(),
                                contact.getName(), null, contact.getRemark());

                        // The detail screen is started with isNeedSendMsg set to false.
                        intent.putExtra("isNeedSendMsg", false);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.privacy_security_my_black_list);
    }


    /**
     * Caches the row's sub-views in the row tag so recycled rows skip the findViewById calls.
     */
    static class BlacklistViewHolder {
        FrameLayout portraitLayout;
        TextView nameView;
        TextView ageView;
        TextView unblockView;
        RelativeLayout contentLayout;
    }

    private class LoadMembersTask implements Runnable {

        public LoadMembersTask() {
            super();
        }

        @Override
        public void run() {
            // Passed as the limit argument of the blacklist request.
            LimitedCounter limit = new LimitedCounter(500, -1l);
            getAccountService().sendBlacklistSync(new MessageListener() {

                @Override
                public void onMessage(final BaseMessage message) {
                    // A reply that comes after the screen is gone is dropped.
                    if (!ActivityUtils.isActivityAlive(MyBlacklistActivity.this)) {
                        return;
                    }
                    // A failed reply leaves the current list and footer unchanged, with no message
                    // to the user.
                    if (!message.isSuccess()) {
                        return;
                    }
                    MemberLists memberList = (MemberLists) message;
                    // This assignment runs on the callback's thread; the adapter is updated only
                    // in the main-thread step below.
                    members = memberList.getRooms();
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Guards the update so it is skipped while no adapter exists.
                            if (adapter != null) {
                                adapter.setMembers(members);
                                refreshFooter();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

                }
            }, limit);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start too, because onResume follows onCreate; the list starts empty until
        // this load answers.
        reloadBlacklist();
    }

    private RequestDispatcher getAccountService() {
        return RequestDispatcher.getInstance();
    }

    /**
     * Removes any current footer, then adds a new one only when the list is non-empty. For
     * example, with 3 members the footer text is "3" followed by the blacklist_count string; once
     * the last member is unblocked the footer is removed and none is added.
     */
    private void refreshFooter() {
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
        if (members.size() > 0) {
            footerView = new CommonFooterView(this);
            footerView.setCount(members.size() + getString(R.string.blacklist_count));
            listView.addFooterView(footerView);
        }
    }
}
