/*
 * Builds and drives the settings list of a discussion group. The constructor stores the callback
 * and container, then buildItems fills the container with five rows in order: valid time, search,
 * notification, pin and robots. Row taps arrive through onItemClick and are forwarded by type to
 * the DiscussSettingsCallback, while the pin switch reports through its own checked-change
 * listener. bind reads pin state, the notification count and the remaining valid time on a
 * ChatCacheManager task, then applies them to the rows on the main thread. After release, taps are
 * dropped and pending bind results are ignored.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.widget.GroupSettingItemView;
import com.dorlavo.im.widget.GroupSettingItemView.MarginType;
import com.dorlavo.im.widget.GroupSettingItemView.SettingItemType;

public class DiscussSettingsHolder extends GroupSettingHolder implements GroupSettingItemView.SettingItemListener {
    /**
     * buildItems clears and refills this layout. Rows are created only when it is non-null, so a
     * null container leaves every row field null.
     */
    private LinearLayout container;

    private GroupSettingItemView validTimeItem;
    private GroupSettingItemView toppingItem;
    private GroupSettingItemView noticeItem;
    private GroupSettingItemView addRobotItem;
    private DiscussSettingsCallback listener;
    private GroupSettingItemView searchItem;

    public DiscussSettingsHolder(LinearLayout container, Activity activity, GroupType groupType, DiscussSettingsCallback callback) {
        super(container, activity, groupType);

        this.listener = callback;
        this.container = container;

        buildItems();
    }

    /**
     * Only the references are cleared; the row views stay attached to the container.
     */
    @Override
    public void release() {
        activity = null;
        listener = null;
    }

    /**
     * Copies an outside change into the pin switch; it does nothing before the rows exist.
     */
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
     * A repeated call removes all existing rows first, so the list is rebuilt rather than
     * duplicated. Each row gets this holder as its SettingItemListener.
     */
    public void buildItems() {
        if (this.container != null) {
            container.removeAllViews();

            validTimeItem = new GroupSettingItemView(activity, SettingItemType.VALIDE_TIME,
                    activity.getString(R.string.talking_set_valide_time), "", MarginType.SPACE, false, this);
            container.addView(validTimeItem);

            searchItem = new GroupSettingItemView(activity, SettingItemType.FIND,
                    activity.getString(R.string.search_chat_content), activity.getString(R.string.image_vedio_file_link_text_etc), MarginType.SPACE, false, this);
            container.addView(searchItem);

            noticeItem = new GroupSettingItemView(activity, SettingItemType.NOTICE,
                    activity.getString(R.string.set_msg_notification_title), "", MarginType.LINE, false, this);
            container.addView(noticeItem);

            // This is the only row built with true, and the only one that then gets a
            // checked-change listener.
            toppingItem = new GroupSettingItemView(activity, SettingItemType.TOPPING,
                    activity.getString(R.string.person_details_top_most), "", MarginType.LINE, true, this);
            container.addView(toppingItem);
            // Switch flips go straight to onToppingChanged rather than through onItemClick, and
            // are dropped once release has cleared the callback.
            toppingItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (listener != null) {
                    listener.onToppingChanged(isChecked);
                }
            });

            addRobotItem = new GroupSettingItemView(activity, SettingItemType.ADD_ROBOT,
                    activity.getString(R.string.talking_group_robots),
                    activity.getString(R.string.goto_add), MarginType.SPACE, false, this);
            container.addView(addRobotItem);

        }
    }

    /**
     * Six types are routed to the callback; any other, such as TOPPING, falls through the switch
     * with no effect. A null callback drops every tap.
     */
    @Override
    public void onItemClick(SettingItemType type, View v) {
        if (listener != null) {
            switch (type) {
                case VALIDE_TIME:
                    listener.onValidTimeClick();
                    break;
                case ADD_ROBOT:
                    listener.onAddRobot();
                    break;
                case BACKGROUD:
                    listener.onBackgroundClick();
                    break;
                case FIND:
                    listener.onSearch();
                    break;
                case NOTICE:
                    listener.onNoticeClick();
                    break;
                case REPORT:
                    listener.onReport();
                    break;
            }
        }
    }

    @Override
    public void bind(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {
        // The lookups run on the cache manager's task, and the captured values reach the views
        // only inside runOnMainThread.
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            // groupInfo.time() is used as the group id for both ChatFacade lookups.
            long groupId = groupInfo.time();
            boolean topping = ChatFacade.getInstance().isPinned(groupId);
            // The getChatCount result is the input of formatMuteCountdown for the notification
            // row's hint.
            long muteTime = ChatFacade.getInstance().getChatCount(groupId);
            // The remaining time is formatted from the group's end time against NetUtils' server
            // time, not the device clock.
            String validTime = DateUtils.formatTimeSpan(ShanliaoApplication.getSharedContext(), groupInfo.getEndTime(), NetUtils.getServerTime());

            ThreadUtils.runOnMainThread(() -> {
                // The update is skipped if release ran or the screen began finishing while the
                // task was pending.
                if (activity != null && !activity.isFinishing()) {
                    toppingItem.setSwitchCheck(topping);
                    noticeItem.setHintText(TimeFormatUtil.formatMuteCountdown(activity.getResources(), muteTime));
                    validTimeItem.setHintText(activity.getString(R.string.remaining_effective_time) + validTime);
                }
            });
        });
    }

    /**
     * Receives this holder's row actions: onToppingChanged comes from the switch listener and the
     * rest from onItemClick.
     */
    public interface DiscussSettingsCallback {
        void onValidTimeClick();

        void onAddRobot();

        void onBackgroundClick();

        void onNoticeClick();

        void onToppingChanged(boolean isChecked);

        void onSearch();

        void onReport();
    }

}
