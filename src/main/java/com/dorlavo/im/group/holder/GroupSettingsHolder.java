/*
 * Builds and drives the settings list of a regular group. buildItems fills the container with
 * seven rows: nickname, bulletin, search, notification, pin, share and robots. Row taps go through
 * onItemClick to the GroupSettingsCallback by type, while the pin switch reports through its own
 * listener. bind reads the user's in-group name, the notification count, pin state and join way on
 * a ChatCacheManager task, applies them on the main thread and then subscribes to the group's
 * bulletin messages, which update the bulletin row. bind sets the robot row's visibility right
 * away from the role flags.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.f.o.a.b.b.a.holder.MessageDetail;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.widget.GroupSettingItemView;
import com.dorlavo.im.widget.GroupSettingItemView.MarginType;
import com.dorlavo.im.widget.GroupSettingItemView.SettingItemType;

public class GroupSettingsHolder extends GroupSettingHolder implements GroupSettingItemView.SettingItemListener {
    private LinearLayout container;

    private GroupSettingItemView nicknameItem;
    private GroupSettingItemView bulletinItem;
    private GroupSettingItemView toppingItem;
    private GroupSettingItemView noticeItem;
    private GroupSettingItemView shareGroupItem;
    private GroupSettingItemView addRobotItem;
    /**
     * Cleared by release; every use checks it for null first.
     */
    private GroupSettingsCallback listener;
    /**
     * Handle of the current bulletin subscription, kept so a later bind can cancel it before
     * starting another.
     */
    private Task subscription = null;

    public GroupSettingsHolder(LinearLayout container, Activity activity, GroupType groupType, GroupSettingsCallback callback) {
        super(container, activity, groupType);

        this.listener = callback;
        this.container = container;

        buildItems();
    }

    /**
     * Only the activity and callback references are cleared.
     */
    @Override
    public void release() {
        activity = null;
        listener = null;
    }

    /**
     * A repeated call removes all rows first, so the list is rebuilt rather than duplicated. The
     * search row is held only in a local because nothing later updates it.
     */
    public void buildItems() {
        if (this.container != null) {
            container.removeAllViews();

            // The unset-name text is the nickname row's first hint, until bind replaces it.
            String defName = activity.getString(R.string.unset_user_name);

            nicknameItem = new GroupSettingItemView(activity, SettingItemType.NICKNAME,
                    activity.getString(R.string.personal_in_group_remark_name), defName, MarginType.LINE, false, this);
            container.addView(nicknameItem);

            bulletinItem = new GroupSettingItemView(activity, SettingItemType.BULLETIN,
                    activity.getString(R.string.group_bulletin_title), "", MarginType.LINE, false, this);
            container.addView(bulletinItem);

            GroupSettingItemView searchItem = new GroupSettingItemView(activity, SettingItemType.FIND,
                    activity.getString(R.string.search_chat_content), activity.getString(R.string.image_vedio_file_link_text_etc), MarginType.SPACE, false, this);
            container.addView(searchItem);

            noticeItem = new GroupSettingItemView(activity, SettingItemType.NOTICE,
                    activity.getString(R.string.set_msg_notification_title), "", MarginType.LINE, false, this);
            container.addView(noticeItem);

            toppingItem = new GroupSettingItemView(activity, SettingItemType.TOPPING,
                    activity.getString(R.string.person_details_top_most), "", MarginType.LINE, true, this);
            container.addView(toppingItem);
            toppingItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener != null) {
                    listener.onToppingChanged(isChecked);
                }
            });

            shareGroupItem = new GroupSettingItemView(activity, SettingItemType.SHARE_GROUP,
                    activity.getString(R.string.share_group), "", MarginType.SPACE, false, this);
            container.addView(shareGroupItem);
            // Only the share row turns on its bottom space.
            shareGroupItem.setBottomSpaceVisibility(View.VISIBLE);

            addRobotItem = new GroupSettingItemView(activity, SettingItemType.ADD_ROBOT,
                    activity.getString(R.string.group_robots),
                    activity.getString(R.string.goto_add), MarginType.LINE, false, this);
            container.addView(addRobotItem);

        }
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        if (toppingItem != null) {
            toppingItem.setSwitchCheck(checked);
        }
    }

    @Override
    public void onTextChanged(String text) {
        if (noticeItem != null) {
            noticeItem.setHintText(text);
        }
    }

    /**
     * Eleven types are routed to the callback; TOPPING and any other unrouted type do nothing, and
     * a null callback drops every tap.
     */
    @Override
    public void onItemClick(SettingItemType type, View view) {
        if (listener != null) {
            switch (type) {
                case NICKNAME:
                    listener.onNicknameClick();
                    break;
                case MANAGER:
                    listener.onManager();
                    break;
                case BULLETIN:
                    listener.onBulletin();
                    break;
                case BACKGROUD:
                    listener.onBackgroundClick();
                    break;
                case NOTICE:
                    listener.onNoticeClick();
                    break;
                case FIND:
                    listener.onSearch();
                    break;
                case CLEAR:
                    listener.onClearHistory();
                    break;
                case REPORT:
                    listener.onReport();
                    break;
                case DISBAND_GROUP:
                    listener.onDisband();
                    break;
                case ADD_ROBOT:
                    listener.onAddRobot();
                    break;
                case SHARE_GROUP:
                    listener.onShareGroup();
                    break;
            }
        }
    }

    @Override
    public void bind(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {
        // groupInfo.time() serves as the group id for the chat lookups and for the bulletin
        // subscription.
        long groupId = groupInfo.time();
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            // A missing in-group name falls back to an empty string, which the main-thread step
            // turns into the not-set hint.
            String groupName = GroupFacade.getInstance().findNameOf(groupInfo.time(), ChatHistoryStore.getInstance().getCurrentUserId()).or("");
            long muteTime = ChatFacade.getInstance().getChatCount( groupId);
            ChatFacade.getInstance().findChatOptional( groupId);
            boolean topping = ChatFacade.getInstance().isPinned( groupId);
            // The join way is read with get() on the worker thread; the main-thread step compares
            // it with 1.
            int status = groupInfo.getJoinWay().get();

            ThreadUtils.runOnMainThread(() -> {
                // The update is skipped when release ran or the screen began finishing before the
                // task completed.
                if (activity != null && !activity.isFinishing()) {
                    if (!TextUtils.isEmpty(groupName)) {
                        nicknameItem.setHintText(groupName);
                    } else {
                        nicknameItem.setHintText(activity.getString(R.string.not_setting));
                    }
                    toppingItem.setSwitchCheck(topping);
                    noticeItem.setHintText(TimeFormatUtil.formatMuteCountdown(activity.getResources(), muteTime));
                    // The bulletin is requested only after the other rows are filled, and only
                    // while the activity is still alive.
                    loadPublishedNotice(groupId);

                    // Only a join way of exactly 1 keeps the share row visible; any other value
                    // hides it.
                    if (status != 1) {
                        shareGroupItem.setVisibility(View.GONE);
                    } else {
                        shareGroupItem.setVisibility(View.VISIBLE);
                    }
                }
            });
        });

        // This runs synchronously, before the background task's results arrive. The robot row is
        // visible for owners, for managers, or when groupInfo reports admin.
        if (isOwner || isManager || groupInfo.isAdmin()) {
            addRobotItem.setVisibility(View.VISIBLE);
        } else {
            addRobotItem.setVisibility(View.GONE);
        }
    }

    /**
     * Each call first cancels the previous subscription, so repeated binds leave this holder with
     * at most one listener.
     */
    private void loadPublishedNotice(long groupId) {
        if (subscription != null) {
            subscription.cancel();
            subscription = null;
        }

        subscription = GroupFacade.getInstance().subscribeMessages(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                // Messages arriving after release are ignored because activity is then null. A
                // success is cast to MessageDetail and its content becomes the hint. Any result
                // other than success or the unpublished code leaves the hint unchanged.
                if (bulletinItem != null) {
                    if(activity != null) {
                        if (message.isSuccess()) {
                            MessageDetail detail = (MessageDetail) message;
                            bulletinItem.setHintText(detail.getContent());
                        } else if (message.getResult() == 1219) {
                            // no bulletin has been published yet
                            bulletinItem.setHintText(AppUtils.getStringRes(R.string.unpublished));
                        }
                    }
                }
            }
        }, groupId);
    }

    /**
     * Receives this holder's row actions: onToppingChanged comes from the switch listener and the
     * rest from onItemClick.
     */
    public interface GroupSettingsCallback {
        void onNicknameClick();
        void onBackgroundClick();
        void onNoticeClick();
        void onSearch();
        void onClearHistory();
        void onReport();
        void onDisband();
        void onManager();
        void onBulletin();
        void onToppingChanged(boolean isChecked);
        void onAddRobot();
        void onShareGroup();
    }
}
