/*
 * Builds and drives the settings list of a channel-detail screen. The constructor fills the
 * container with six GroupSettingItemView rows. bind then shows or hides rows by role and link
 * editability. It also loads the pinned state and mute countdown on a background task and writes
 * them on the UI thread. Row taps arrive in onItemClick and the pin switch in its change listener,
 * and both are forwarded to a ChannelSettingsListener. release clears activity and listener so
 * late callbacks are dropped.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.widget.GroupSettingItemView;

public class ChannelSettingsHolder extends GroupSettingHolder implements GroupSettingItemView.SettingItemListener {
    /**
     * Set only in bind, from groupInfo.time(). The ownership check for the link row in onItemClick
     * reads it, so bind must run before that check refers to this group.
     */
    protected long groupId;

    /**
     * The same LinearLayout as rootView, kept with its concrete type so rows can be added and
     * removed.
     */
    private LinearLayout container;

    private GroupSettingItemView noticeItem;
    private GroupSettingItemView toppingItem;
    private GroupSettingItemView linkItem;
    private GroupSettingItemView shareFileItem;
    private GroupSettingItemView shareGroupItem;
    private GroupSettingItemView addRobotItem;

    /**
     * Receives all forwarded row and switch events. Every forwarding path checks it for null, so
     * after release those events are ignored.
     */
    private ChannelSettingsListener listener;

    public ChannelSettingsHolder(LinearLayout rootView, Activity activity, GroupType groupType, ChannelSettingsListener listener) {
        super(rootView, activity, groupType);
        this.listener = listener;
        this.container = rootView;
        buildItems();
    }

    @Override
    public void release() {
        // Clearing activity makes the pending UI-thread update from bind return early. Clearing
        // listener stops row and switch events from being forwarded.
        activity = null;
        listener = null;
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        // toppingItem is null only if buildItems found no container.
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
     * Clears the container first, so a repeated call replaces the rows instead of duplicating
     * them. Rows appear in this order: link, shared files, notifications, pin chat, share group,
     * robots. bind's choice of which row ends with a gap or a line depends on this order. With a
     * null container nothing is built.
     */
    public void buildItems() {
        if (container != null) {
            container.removeAllViews();

            // 群链接、链接编辑
            linkItem = new GroupSettingItemView(activity, GroupSettingItemView.SettingItemType.CHANNEL_LINK, activity.getString(R.string.channel_set_link), "", GroupSettingItemView.MarginType.SPACE, false, this);
            container.addView(linkItem);

            // 共享文件
            shareFileItem = new GroupSettingItemView(activity, GroupSettingItemView.SettingItemType.SHARE_FILE, activity.getString(R.string.channel_share_file), activity.getString(R.string.image_vedio_file_link_text_etc), GroupSettingItemView.MarginType.SPACE, false, this);
            container.addView(shareFileItem);

            // 消息通知
            noticeItem = new GroupSettingItemView(activity, GroupSettingItemView.SettingItemType.NOTICE, activity.getString(R.string.set_msg_notification_title), "", GroupSettingItemView.MarginType.LINE, false, this);
            container.addView(noticeItem);

            // 置顶聊天
            toppingItem = new GroupSettingItemView(activity, GroupSettingItemView.SettingItemType.TOPPING, activity.getString(R.string.person_details_top_most), "", GroupSettingItemView.MarginType.LINE, true, this);
            container.addView(toppingItem);
            // The switch change is forwarded as onToppingChanged. The listener is read at change
            // time, so a released holder forwards nothing.
            toppingItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener != null) {
                    listener.onToppingChanged(isChecked);
                }
            });

            // 分享群组
            shareGroupItem = new GroupSettingItemView(activity, GroupSettingItemView.SettingItemType.SHARE_GROUP, activity.getString(R.string.share_channel_group), "", GroupSettingItemView.MarginType.SPACE, false, this);
            container.addView(shareGroupItem);
            // The share-group row starts with a bottom gap; bind switches it to a line for
            // ordinary members with an editable link.
            shareGroupItem.setBottomSpaceVisibility(View.VISIBLE);

            // 群管理机器人
            addRobotItem = new GroupSettingItemView(activity, GroupSettingItemView.SettingItemType.ADD_ROBOT, activity.getString(R.string.channel_group_robots), activity.getString(R.string.goto_add), GroupSettingItemView.MarginType.LINE, false, this);
            container.addView(addRobotItem);
        }
    }

    @Override
    public void onItemClick(GroupSettingItemView.SettingItemType type, View view) {
        if (listener != null) {
            switch (type) {
                case CHANNEL_LINK:
                    // Link editing is forwarded only when GroupInfoFacade confirms the current
                    // user owns groupId. Admins and members tapping this row trigger nothing.
                    if (GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getCurrentUserId())) {
                        listener.onChangeLink();
                    }
                    break;
                // Every other type maps straight to its callback. Types without a matching case
                // fall to default and are ignored.
                case SUBSCRIBER:
                    listener.onSubscribers();
                    break;
                case MANAGER:
                    listener.onManager();
                    break;
                case SHARE_FILE:
                    listener.onShareFile();
                    break;
                case SHARE_GROUP:
                    listener.onShareGroup();
                    break;
                case DISBAND_GROUP:
                    listener.onDisband();
                    break;
                case REPORT:
                    listener.onReport();
                    break;
                case NOTICE:
                    listener.onNoticeClick();
                    break;
                case BACKGROUD:
                    listener.onBackgroundClick();
                    break;
                case ADD_ROBOT:
                    listener.onAddRobot();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void bind(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {
        // Rows are adjusted by role in the priority owner, then admin, then everyone else, and
        // each role is split by isLinkEditable. Example: an ordinary member with an editable link
        // sees the share-group and link rows. The link hint is blank and not selectable, robots
        // are hidden, and share group is closed by a line instead of a gap.
        groupId = groupInfo.time();
        if (isOwner) {
            // 群主、频道主
            if (groupInfo.isLinkEditable()) {
                shareGroupItem.setVisibility(View.VISIBLE);
                linkItem.setHintText(groupInfo.getInviteHash().or(""));
                linkItem.setVisibility(View.VISIBLE);
                addRobotItem.setVisibility(View.VISIBLE);
                shareGroupItem.setBottomSpaceVisibility(View.VISIBLE);
                shareGroupItem.setBottomLineVisibility(View.GONE);
                linkItem.setItemSelectable(true);
            } else {
                shareGroupItem.setVisibility(View.GONE);
                linkItem.setVisibility(View.GONE);
                addRobotItem.setVisibility(View.VISIBLE);
                // With the link and share-group rows hidden, the robot row is switched to a SPACE
                // margin.
                addRobotItem.setMarginType(GroupSettingItemView.MarginType.SPACE);
            }
        } else if (isAdmin) {
            // 管理者
            if (groupInfo.isLinkEditable()) {
                shareGroupItem.setVisibility(View.VISIBLE);
                linkItem.setHintText(groupInfo.getInviteHash().or(""));
                linkItem.setVisibility(View.VISIBLE);
                addRobotItem.setVisibility(View.GONE);
                shareGroupItem.setBottomSpaceVisibility(View.VISIBLE);
                shareGroupItem.setBottomLineVisibility(View.GONE);
                // The hint set from the invite hash a few steps earlier is cleared here, so admins
                // see the link row with no hint and cannot select it.
                linkItem.setHintText("");
                linkItem.setItemSelectable(false);
            } else {
                shareGroupItem.setVisibility(View.GONE);
                linkItem.setVisibility(View.GONE);
                addRobotItem.setVisibility(View.GONE);
                // With share group, link and robots hidden, the pin row is the last visible row,
                // so it takes the closing gap instead of a line.
                toppingItem.setBottomSpaceVisibility(View.VISIBLE);
                toppingItem.setBottomLineVisibility(View.GONE);
            }
        } else {
            // 普通用户
            if (groupInfo.isLinkEditable()) {
                shareGroupItem.setVisibility(View.VISIBLE);
                linkItem.setHintText(groupInfo.getInviteHash().or(""));
                linkItem.setVisibility(View.VISIBLE);
                addRobotItem.setVisibility(View.GONE);
                shareGroupItem.setBottomSpaceVisibility(View.GONE);
                shareGroupItem.setBottomLineVisibility(View.VISIBLE);
                linkItem.setHintText("");
                linkItem.setItemSelectable(false);
            } else {
                shareGroupItem.setVisibility(View.GONE);
                linkItem.setVisibility(View.GONE);
                addRobotItem.setVisibility(View.GONE);
                // Ordinary members get a line under the pin row rather than a gap, matching the
                // share-group styling in their editable-link branch.
                toppingItem.setBottomSpaceVisibility(View.GONE);
                toppingItem.setBottomLineVisibility(View.VISIBLE);
            }
        }

        // 获取置顶状态和静音信息
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            // Reads the pinned state, and the getChatCount value used as the mute duration, off
            // the UI thread through ChatCacheManager. Both are keyed by groupInfo.time() from this
            // bind call.
            long chatId = groupInfo.time();
            boolean pinned = ChatFacade.getInstance().isPinned(chatId);
            long muteDuration = ChatFacade.getInstance().getChatCount(chatId);
            ThreadUtils.runOnUiThread(() -> {
                // The holder may have been released, or the screen closed, while the task ran. In
                // either case the result is discarded instead of written to views.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // 置顶聊天
                toppingItem.setSwitchCheck(pinned);

                // 消息通知
                noticeItem.setHintText(TimeFormatUtil.formatMuteCountdown(activity.getResources(), muteDuration));
            });
        });
    }

    /**
     * Implemented by ChannelGroupHolder.ChannelGroupActions. onItemClick calls every method except
     * onToppingChanged, which only the pin switch calls.
     */
    public interface ChannelSettingsListener {
        /**
         * 切换-置顶聊天
         *
         * @param check 是否勾选
         */
        void onToppingChanged(boolean check);

        /**
         * 消息通知
         */
        void onNoticeClick();

        /**
         * 聊天背景
         */
        void onBackgroundClick();

        /**
         * 订阅者
         */
        void onSubscribers();

        /**
         * 设为管理员
         */
        void onManager();

        /**
         * 群链接
         */
        void onChangeLink();

        /**
         * 共享文件
         */
        void onShareFile();

        /**
         * 添加机器人
         */
        void onAddRobot();

        /**
         * 分享群组
         */
        void onShareGroup();

        /**
         * 解散频道
         */
        void onDisband();

        /**
         * 举报
         */
        void onReport();
    }
}
