/*
 * Shows an ongoing call in the notification bar with a custom layout that names the peer and
 * counts the call's length. The constructor builds the notification once, reading the talk mode
 * from AudioTalkBallController and the peer ID from AudioTalkState, so the tap target and name
 * stay fixed for the instance's life. Later calls only change the two time texts. updateTalkTime
 * posts it under ID 10001, which cancelNotification removes. release nulls every field, after
 * which both do nothing, so cancel comes first.
 */
package com.dorlavo.im.chat.globalaudio.session;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.state.AudioStates;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 *
 *
 * 通知栏里显示的页面
 */
public class AudioNotification {

    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;

    public AudioNotification() {
        notificationManager = (NotificationManager) ShanliaoApplication.getSharedContext().getSystemService(Context.NOTIFICATION_SERVICE);
        buildNotification();
    }

    private void buildNotification() {
        remoteViews = new RemoteViews(ShanliaoApplication.getSharedContext().getPackageName(), R.layout.layout_notification_audio);

        // Personal calls open PersonalChatActivity with the peer as user ID and group calls open
        // GroupChatActivity with it as group ID. Any other mode opens MainTabActivity without
        // extras.
        Intent intent = new Intent(ViewMediaUtils.getTopActivity(), getTargetActivity());
        if (AudioTalkBallController.getInstance().getTalkMode() == AudioStates.TalkType.PERSONAL_TALK) {
            intent.putExtra("INTENT_KEY_USERID", AudioTalkState.getInstance().getPeerId());
        } else if (AudioTalkBallController.getInstance().getTalkMode() == AudioStates.TalkType.GROUP_TALK) {
            intent.putExtra("INTENT_KEY_GROUPID", AudioTalkState.getInstance().getPeerId());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so a
        // rebuilt notification opens the current peer's chat rather than an earlier one.
        PendingIntent pendingIntentRedirect = PendingIntent.getActivity(ViewMediaUtils.getTopActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.rlAudioNotificationRoot, pendingIntentRedirect);

        remoteViews.setTextViewText(R.id.tvUserName, getDisplayName());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ShanliaoApplication.getSharedContext());
        builder.setWhen(System.currentTimeMillis()); // 发生-时间
        builder.setSmallIcon(R.drawable.notify_white);
        builder.setLargeIcon(ViewMediaUtils.loadResourceBitmap(R.drawable.metoo_launcher));
        builder.setContent(remoteViews);
        notification = builder.build();
    }

    private Class getTargetActivity() {
        Class targetActivityClkass = MainTabActivity.class;
        switch (AudioTalkBallController.getInstance().getTalkMode()) {
            case PERSONAL_TALK:
                targetActivityClkass = PersonalChatActivity.class;
                break;
            case GROUP_TALK:
                targetActivityClkass = GroupChatActivity.class;
                break;
        }
        return targetActivityClkass;
    }

    private String getDisplayName() {
        // For a mode other than personal or group the name stays empty.
        String talkName = "";
        switch (AudioTalkBallController.getInstance().getTalkMode()) {
            case PERSONAL_TALK:
                talkName = RequestDispatcher.getInstance().getStatus(AudioTalkState.getInstance().getPeerId()).getName();
                break;
            case GROUP_TALK:
                // For a group, the text shown is the group's name.
                talkName = GroupInfoFacade.getInstance().getSessionOrDefault(AudioTalkState.getInstance().getPeerId()).getShowName();
                break;
        }
        return talkName;
    }

    /**
     * 更新时间
     */
    public AudioNotification refreshTime() {
        // Only the remote views change here; the new clock text shows the next time updateTalkTime
        // posts the notification. Returns this so calls can be chained.
        if (notification != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            remoteViews.setTextViewText(R.id.tvCreateTime, formatter.format(System.currentTimeMillis()));
        }
        return this;
    }

    /**
     * 对讲时长更新
     * @param time 对讲秒数
     */
    public void updateTalkTime(int time) {
        if (notificationManager == null || notification == null || remoteViews == null) {
            return;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("m:ss", Locale.getDefault());
        // 时长按 UTC 格式化，避免时区偏移影响分钟数
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // For example, time 75 becomes 75000 ms and prints as "1:15".
        Integer talkTimeMillisecond = time * 1000;
        remoteViews.setTextViewText(R.id.tvTalkTime, formatter.format(talkTimeMillisecond));
        notification.contentView = remoteViews;
        // FLAG_NO_CLEAR stops the user from swiping the notification away, so cancelNotification
        // is the way it is removed.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(10001, notification);
    }

    /**
     * 清除通知栏
     */
    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(10001);
        }
    }

    /**
     * 清除所有变量
     */
    public void release() {
        remoteViews = null;
        notification = null;
        notificationManager = null;
    }
}
