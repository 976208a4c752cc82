/*
 * Shows the users on the permanent-invisible list, lets the user remove one (long press, then a
 * one-item menu) or all (footer, then a confirm dialog), and opens a user's detail page on tap.
 * The list is requested on creation and again on every resume, and each response passes through
 * filterVisibleUsers before showUsers puts it in the shared invisibleUsers field. The adapter
 * reads that field for every row. Removal sends an AccessRule built from the current visibility
 * setting and the chosen ids, and on success it updates the field and the layout without a new
 * fetch.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.entity.AccessRule;
import com.lanvevo.client.service.api.remote.call.response.contact.SearchResults;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.AutoResetHorizontalScrollView;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;
import com.dorlavo.im.widget.maxwin.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 永久不看列表  屏蔽状态列表界面
 */
public class PermanentInvisibleListActivity extends ShanLiaoActivityWithBack implements View.OnClickListener {

    private XListView listView;
    private InvisibleUserAdapter adapter;
    /**
     * Holds the rows the adapter reads; showUsers replaces this reference with the list it
     * receives, and single removals change that list in place.
     */
    private List<AccountInfo> invisibleUsers = new ArrayList();

    private View dividerLine;
    private TextView emptyText;
    private RelativeLayout addPersonLayout;
    private TextView addPersonText;
    private TextView blacklistPrompt;
    /**
     * Holds the "remove all" footer; it starts hidden and showUsers shows it only while the list
     * has rows.
     */
    private RemoveAllFooterView footerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permanent_invisible_list);
        initViews();
        setupListeners();
    }

    /**
     * The list is fetched again each time the screen returns, so changes made elsewhere, such as
     * on the add screen, are shown; on first start this runs after the fetch already made in
     * setupListeners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (listView != null) {
            refreshInvisibleList();
        }
    }

    @Override
    protected void onStartInit() {
        super.onStartInit();
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.invisible_user_list);
        dividerLine = findViewById(R.id.line);
        emptyText = (TextView) findViewById(R.id.empty_content_text_view);
        addPersonLayout = (RelativeLayout) findViewById(R.id.rl_add_display_person);
        addPersonText = (TextView) findViewById(R.id.tv_add_display_person);
        blacklistPrompt = (TextView) findViewById(R.id.tv_blacklist_prompt);
        // Starts hidden; showUsers shows it only when the list has rows.
        blacklistPrompt.setVisibility(View.GONE);
    }

    /**
     * Builds the adapter and footer before loading, because showUsers reads both when a response
     * arrives.
     */
    private void setupListeners() {
        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(false);
        listView.disablePullLoad();
        addPersonLayout.setOnClickListener(this);

        adapter = new InvisibleUserAdapter(this);
        listView.setAdapter(adapter);
        // When a touch starts on one row, every other visible row that can scroll sideways is
        // scrolled back to its start, so at most one row stays open. Child i maps to adapter
        // position getFirstVisiblePosition() + i; with the first visible at 3 and a touch at 5,
        // child 2 is kept and the others are reset. The footer is skipped because it is not an
        // AutoResetHorizontalScrollView.
        listView.setOnInterceptTouchEventListener(new XListView.InterceptTouchListener() {
            @Override
            public void onInterceptTouchEvent(int actionPosition, View downView) {
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (actionPosition != (listView.getFirstVisiblePosition() + i)) {
                        View view = listView.getChildAt(i);
                        if (view instanceof AutoResetHorizontalScrollView) {
                            ((AutoResetHorizontalScrollView) view).scrollToStart();
                        }
                    }
                }
            }
        });

        footerView = new RemoveAllFooterView(this);
        // Removal runs only on the positive button; the negative button just dismisses the dialog.
        footerView.setOnClickListener(v -> {
            CommonDialog dialog = new CommonDialog(PermanentInvisibleListActivity.this);
            // 去掉Dialog四个角黑点的代码如下
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setTitle(getString(R.string.dialog_title_remode_all));
            dialog.setMessage(getString(R.string.confirm_remove_all_from_permanent_invisible_list));
            dialog.setPositiveButton(getString(R.string.remove), new CommonDialog.ConfirmListener() {
                @Override
                public void onConfirm(CommonDialog dialog) {
                    removeAllUsers();
                }
            });
            dialog.setNegativeButton(getString(R.string.cancel), (CommonDialog.CancelListener) dialog1 -> dialog1.dismiss());
            dialog.show();
        });
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);

        loadInvisibleUsers();
        refreshInvisibleList();
    }

    /**
     * Returns a new list of the users whose isSelected() is false, in their original order; for [A
     * selected, B, C] it returns [B, C], and an empty input gives an empty list.
     */
    private List<AccountInfo> filterVisibleUsers(List<AccountInfo> list) {
        return Lists.newArrayList(Iterables.filter(list, new Predicate<AccountInfo>() {

            @Override
            public boolean apply(AccountInfo input) {
                return isNotSelected(input);
            }

            public boolean isNotSelected(AccountInfo user) {
                return !user.isSelected();
            }
        }).iterator());
    }

    /**
     * The list source is subscribed on the io scheduler; any list it emits is filtered and then
     * shown on the main thread, because showUsers touches views.
     */
    private void loadInvisibleUsers() {
        createListObservable()
                .flatMap(new Func1<List<AccountInfo>, Observable<List<AccountInfo>>>() {
                    @Override
                    public Observable<List<AccountInfo>> call(List<AccountInfo> list) {
                        return Observable.just(filterVisibleUsers(list));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AccountInfo>>() {
                    @Override
                    public void call(List<AccountInfo> users) {
                        showUsers(users);
                    }
                });
    }

    private void refreshInvisibleList() {
        // Registers a listener for SearchResults messages; result 0 replaces the list with the
        // filtered users, any other result shows an error toast.
        getMessageManager().buildPreviewRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                switch (message.getResult()) {
                    case 0:
                        // The cast to SearchResults holds only for a successful result; error
                        // messages go to the toast branch and are never cast.
                        showUsers(filterVisibleUsers(((SearchResults) message).getUsers()));
                        break;
                    default:
                        showToast(ResponseErrors.getErrorMessage(PermanentInvisibleListActivity.this, message));
                        break;
                }
            }
        });
    }

    /**
     * Stores the list first and then calls notifyDataSetChanged, so the adapter counts and binds
     * from the new rows. With a non-empty list the divider, footer and prompt are shown; with an
     * empty list they are hidden. emptyText is hidden in both branches.
     */
    private void showUsers(List<AccountInfo> users) {
        invisibleUsers = users;
        if (invisibleUsers.isEmpty()) {
            ViewMediaUtils.setViewsVisible(false, dividerLine);
            ViewMediaUtils.setViewsVisible(false, emptyText);
            ViewMediaUtils.setViewsVisible(false, footerView);
            ViewMediaUtils.setViewsVisible(false, blacklistPrompt);
        } else {
            ViewMediaUtils.setViewsVisible(true, dividerLine);
            ViewMediaUtils.setViewsVisible(false, emptyText);
            ViewMediaUtils.setViewsVisible(true, footerView);
            ViewMediaUtils.setViewsVisible(true, blacklistPrompt);

        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.permanent_invisible_member_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_display_person:
                //添加永久不看成员
                Intent intent = new Intent(getActivityContext(), AddPermanentInvisibleUserActivity.class);
                gotoActivity(intent);
                break;
        }
    }

    /**
     * The cast gives access to getLastActiveTimeVisibility, which both removal paths pass as the
     * first AccessRule argument.
     */
    private NotifySettings getUserManager() {
        return (NotifySettings) ChatHistoryStore.getInstance().getNotifySettings();
    }

    /**
     * subscribeOn(io) moves the OnSubscribe body off the main thread; the body as written calls
     * onCompleted.
     */
    private Observable<List<AccountInfo>> createListObservable() {
        return Observable.create(new Observable.OnSubscribe<List<AccountInfo>>() {
            @Override
            public void call(Subscriber<? super List<AccountInfo>> subscriber) {
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    private RequestDispatcher getMessageManager() {
        return RequestDispatcher.getInstance();
    }

    /**
     * Binds invisibleUsers directly, so every change to that field must be followed by
     * notifyDataSetChanged.
     */
    private class InvisibleUserAdapter extends BaseAdapter {

        private Context context;

        private InvisibleUserAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows; getItem and getView have no such guard and rely on
            // this count.
            return (invisibleUsers == null ? 0 : invisibleUsers.size());

        }

        @Override
        public Object getItem(int position) {
            return invisibleUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AutoResetHorizontalScrollView rowView;
            final ViewHolder holder;
            if (convertView == null) {
                // A new row is built only when no recycled view is given; recycled rows keep their
                // ViewHolder in the tag and reuse its views.
                rowView = (AutoResetHorizontalScrollView) LayoutInflater.from(context).inflate(R.layout.item_listview_black_list_triple_line, null);
                holder = new ViewHolder();
                holder.portrait = (FrameLayout) rowView.findViewById(R.id.flPortrait);
                holder.name = (TextView) rowView.findViewById(R.id.tvName);
                holder.unblockButton = (TextView) rowView.findViewById(R.id.tvUnblockUser);
                holder.content = (RelativeLayout) rowView.findViewById(R.id.rlContent);
                holder.age = (TextView) rowView.findViewById(R.id.tvAge);
                RelativeLayout itemLayout = holder.content;
                // The content area gets the full screen width, so it fills the visible width of
                // the sideways-scrolling row, and the remove text beside it is reached by
                // scrolling.
                LinearLayout.LayoutParams itemLayoutparam = new LinearLayout.LayoutParams(SystemUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayout.setLayoutParams(itemLayoutparam);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.name.getLayoutParams();
                holder.name.setGravity(Gravity.CENTER);
                layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                holder.name.setLayoutParams(layoutParams);
                holder.unblockButton.setText(getString(R.string.remove_from_this_list));

                final ViewHolder holderRef = holder;
                // The listener removes itself on its first layout pass.
                // removeOnGlobalLayoutListener exists only from API 16, so older releases use the
                // deprecated removeGlobalOnLayoutListener.
                holder.unblockButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                            holderRef.unblockButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        else
                            holderRef.unblockButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
                rowView.setTag(holder);
                convertView = rowView;
            } else {
                rowView = (AutoResetHorizontalScrollView) convertView;
                holder = (ViewHolder) rowView.getTag();
            }
            // Runs on every bind, new or recycled, so the portrait and age stay hidden and the
            // name is set for this position.
            ViewMediaUtils.hideViews(holder.portrait, holder.age);
            AvatarLoader.setEmojiText(invisibleUsers.get(position).getName(), holder.name);
            // Listeners are attached again on every bind, so a recycled row's handlers use the
            // position it now shows, not the one it showed before.
            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AlertListDialog alertListDialog = new AlertListDialog(PermanentInvisibleListActivity.this, true);
                    alertListDialog.addItem(SettingItemType.NORMAL, getString(R.string.remove));
                    alertListDialog.show();
                    // The menu holds one item, so any item click triggers removal; itemIndex is
                    // not checked. The row's user is read when the item is clicked, using the
                    // position from the latest bind.
                    alertListDialog.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onPopListItemClick(int itemIndex, ListItem listItem, int flag) {
                            // The request carries only this row's user id, taken from the user
                            // shown in this row; the rule pairs the current user with an empty
                            // first set and this id set.
                            final AccountInfo removedUser = invisibleUsers.get(position);
                            Set<Long> idSet = ImmutableSet.of(removedUser.getId());
                            AccessRule rule = new AccessRule(getUserManager().getLastActiveTimeVisibility(), Collections.<Long>emptySet(), idSet);
                            getMessageManager().buildAccessRequest(new MessageListener() {
                                @Override
                                public void onMessage(BaseMessage message) {
                                    switch (message.getResult()) {
                                        case 0:
                                            // Removing by object, then calling showUsers on the
                                            // same list, updates the layout; removing the last
                                            // user hides the footer, divider and prompt.
                                            invisibleUsers.remove(removedUser);
                                            notifyDataSetChanged();
                                            showUsers(invisibleUsers);
                                            ToastUtil.showToastResource(PermanentInvisibleListActivity.this, R.string.remove_success);
                                            break;
                                        case 5:
                                            ToastUtil.showToastResource(PermanentInvisibleListActivity.this, R.string.add_black_list_illegal_argument);
                                            break;
                                        default:
                                            showToast(ResponseErrors.getErrorMessage(PermanentInvisibleListActivity.this, message));
                                            break;
                                    }
                                }
                            }, rule);
                        }
                    });
                    // Returning true consumes the long press, so no click follows on release
                    // after the dialog opens.
                    return true;
                }
            });

            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap first closes a row that is scrolled open, then goes on to the detail
                    // page or the toast.
                    if (rowView.isShown()) {
                        rowView.scrollToStart();
                    }
                    AccountInfo accountInfo = invisibleUsers.get(position);
                    // A selected account gets a toast instead of the detail page; lists from
                    // filterVisibleUsers hold no selected users, so this branch is reached only
                    // for rows added by other paths.
                    if (accountInfo.isSelected()) {
                        ToastUtil.showToastResource(context, R.string.dialogist_account_closed_system_message);
                    } else {
                        Intent intent = NewPersonDetailActivity.getStartIntent(
                                getActivityContext(),
                                accountInfo.getId(),
                                accountInfo.getName(),
                                null,
                                accountInfo.getRemark()
                        );
                        intent.putExtra("isNeedSendMsg", false);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * Caches a row's child views so recycled rows skip findViewById on each bind.
     */
    static class ViewHolder {
        FrameLayout portrait;
        TextView name;
        TextView unblockButton;
        RelativeLayout content;
        TextView age;
    }

    /**
     * Sends one request that removes every user now shown and clears the screen on success. The
     * footer that calls it is hidden while the list is empty, so the id set normally has at least
     * one id.
     */
    private void removeAllUsers() {
        // Lists.transform gives a lazy view, and ImmutableSet.copyOf reads it once into a set
        // without duplicates. Users with ids 7, 9 and 7 give {7, 9}.
        Set<Long> idSet = ImmutableSet.copyOf(Lists.transform(invisibleUsers, new Function<AccountInfo, Long>() {

            @Override
            public Long apply(AccountInfo accountInfo) {
                return toUserId(accountInfo);
            }

            public Long toUserId(AccountInfo user) {
                return user.getId();
            }
        }));
        AccessRule rule = new AccessRule(getUserManager().getLastActiveTimeVisibility(), Collections.<Long>emptySet(), idSet);
        // The loading dialog is shown before the request and dismissed first in the listener, so
        // it closes on every result code.
        LoadingDialogHelper.showDialog(getActivityContext());
        getMessageManager().buildAccessRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                LoadingDialogHelper.dismissDialog();
                switch (message.getResult()) {
                    case 0:
                        //清空界面
                        showUsers(new ArrayList<AccountInfo>());
                        ToastUtil.showToast(getActivityContext(), getString(R.string.remove_success));
                        break;
                    // Result 5 shows a parameter-error toast, and the list stays as it was.
                    case 5:
                        ToastUtil.showToast(getActivityContext(), getString(R.string.response_parameter_error));
                        break;
                    default:
                        showToast(ResponseErrors.getErrorMessage(PermanentInvisibleListActivity.this, message));
                        break;
                }
            }
        }, rule);
    }
}
