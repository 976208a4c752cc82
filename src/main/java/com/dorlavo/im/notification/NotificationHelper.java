/*
 * Builds and posts the app's chat message notifications and updates the launcher badge.
 * buildNotification turns a NotificationRecord into a Notification, taking light, vibration, sound
 * and channel from the NotificationPolicy switches, and leaves the resolved BaseNotification in
 * pendingNotification. postNotification reads that field for the group summary, so a build must
 * come right before its post. Posting creates the matching channel on O+, updates the badge and
 * shows the notification. On devices passing isSupportedDevice it also refreshes a group summary
 * under id 100 counted from notifyIds; other devices reuse id 100 for every message. The cancel
 * methods and removeStaleIds keep notifyIds in step with the status bar.
 */
package com.dorlavo.im.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.corefeatures.events3.SimpleEventBus;
import com.alsara.lib.app.status.AppStatus;
import com.alsara.lib.app.status.AppStatusHolder;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.permission.RomUtils;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.notification.factory.NotificationFactory;
import com.dorlavo.im.notification.factory.base.BaseNotification;
import com.dorlavo.im.notification.record.NotificationRecord;
import com.dorlavo.im.utils.AudioController;
import com.dorlavo.im.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationHelper {

    private NotificationManager notificationManager;
    /**
     * Shared application context, used for system services, intents and string lookups.
     */
    private Context context = ContextUtils.getSharedContext();
    /**
     * Runnable that goes through ThreadUtils. cancelPendingTask removes it before each post and
     * clears the field.
     */
    private Runnable delayedTask = null;
    /**
     * Time in ms of the last accepted post. A value of 0 never throttles, so the first post after
     * start or after returning to the foreground goes through.
     */
    private long lastNotifyTime = 0;
    /**
     * Ids of the message notifications shown on supported devices, with no duplicates. Its size is
     * the summary's number and decides whether the summary uses InboxStyle.
     */
    private ArrayList<Integer> notifyIds = new ArrayList<>();
    /**
     * Set by fillNotificationContent on each build and read by postNotification for the summary,
     * so it reflects the most recent build.
     */
    private BaseNotification pendingNotification;

    private NotificationHelper() {
        // Resetting on FOREGROUND lets the next post pass the 100 ms throttle at once.
        AppStatusHolder.addListener(AppStatus.FOREGROUND, () -> lastNotifyTime = 0);
    }

    private static class InstanceHolder {
        /**
         * Created once, on the first getInstance, when this holder class is initialized.
         */
        public static final NotificationHelper INSTANCE = new NotificationHelper();
    }

    public static NotificationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns null when the record is null or its resolved title is empty; otherwise returns the
     * finished Notification.
     */
    public Notification buildNotification(NotificationRecord notificationRecord) {
        Notification notification = null;
        if (notificationRecord != null) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ShanliaoApplication.getSharedContext());
            // The channel id is set only on O+ supported devices, the same case in which
            // postNotification creates the channel.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O &&
                this.isSupportedDevice()) {
                mBuilder.setChannelId(this.getChannelType().getChannelId());
            }
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && !RomUtils.getInstance().isHuawei()) {
                    mBuilder.setSmallIcon(R.drawable.notify_white);
                } else {
                    mBuilder.setSmallIcon(R.drawable.notify_white);
                }
            } catch (Exception e) {
                // If setting the drawable throws, the app's launcher icon is used instead.
                mBuilder.setSmallIcon(context.getApplicationInfo().icon);
            }
            // Each NotificationPolicy switch adds one effect: any notice adds the light, group
            // notice adds vibration and private notice adds sound. getChannelType reads the same
            // two switches for O+.
            if (NotificationPolicy.isAnyNoticeEnabled()) {
                setLight(mBuilder);
            }
            if (NotificationPolicy.isGroupNoticeEnabled()) {
                setVibration(mBuilder);
            }
            if (NotificationPolicy.isPrivateNoticeEnabled()) {
                setSound(mBuilder);
            }
            // Only a builder that got content is built; otherwise the null result makes
            // postNotification return at once.
            if (fillNotificationContent(mBuilder, notificationRecord)) {
                notification = mBuilder.build();
            }
        }
        return notification;
    }

    private boolean fillNotificationContent(NotificationCompat.Builder mBuilder, NotificationRecord notificationRecord) {
        boolean filled = false;
        pendingNotification = null;

        // Private, secured and group messages look up their source in MemoryCache by conversation
        // id, and group messages also by sender id. ONLY_STRING uses the record's own text.
        switch (notificationRecord.getType()) {
            case MSG_PRIVATE:
                pendingNotification = NotificationFactory.create(MemoryCache.getInstance().getChatItem(String.valueOf(notificationRecord.getConversationId())),
                                                                 notificationRecord.getTimestamp(),
                                                                 notificationRecord.getMessageId());
                break;
            case MSG_SECURED:
                pendingNotification = NotificationFactory.create(MemoryCache.getInstance().getChatRecord(String.valueOf(notificationRecord.getConversationId())),
                                                                 notificationRecord.getTimestamp(),
                                                                 notificationRecord.getMessageId());
                break;
            case MSG_GROUP:
                pendingNotification = NotificationFactory.create(MemoryCache.getInstance().getChatMessage(notificationRecord.getSenderId(),
                                                                                                           String.valueOf(notificationRecord.getConversationId())),
                                                                 notificationRecord.getTimestamp(),
                                                                 notificationRecord.getMessageId());
                break;
            case ONLY_STRING:
                pendingNotification = NotificationFactory.create(notificationRecord.getText(),
                                                                 notificationRecord.getTimestamp(),
                                                                 notificationRecord.getMessageId());
                break;
        }
        // fill statusbar notification intent
        if (!StringUtils.isEmpty((CharSequence) pendingNotification.getTitle())) {
            applyContent(mBuilder, pendingNotification, notificationRecord);
            filled = true;
        }
        return filled;
    }

    private void applyContent(NotificationCompat.Builder mBuilder, BaseNotification data, NotificationRecord notificationRecord) {
        // Request code for the PendingIntent: the sender id for known types, the conversation id
        // when the sender id is -1, and 0 for unknown types. With FLAG_UPDATE_CURRENT, a later
        // notification with the same code, such as sender 42 twice, replaces the extras of the
        // earlier PendingIntent, so both open with the newest data.
        int reqCode = 0;
        if (!data.isUnknownType()) {
            reqCode = (int) (notificationRecord.getSenderId());
        }
        if (reqCode == -1) {
            reqCode = (int) (notificationRecord.getConversationId());
        }

        // Clicks reach NotificationClickReceiver as a broadcast. The activity to open travels in
        // PENDING_INTENT_CLASS, and is MainTabActivity for unknown types.
        Intent intent = new Intent();
        intent.setClass(context, NotificationClickReceiver.class);
        intent.setAction("metoo_notification_clicked");
        intent.putExtra("PENDING_INTENT_CLASS",
                        data.isUnknownType() ? MainTabActivity.class : data.getTargetActivity());
        intent.putExtra("INTENT_KEY_FROM_GROUPMESSAGELIST", true);
        intent.putExtra("PENDING_INTENT_ENTER_ROOM", true);
        // USERID carries the conversation id, while ROOM_ID and GROUPID both carry the sender id.
        intent.putExtra("INTENT_KEY_USERID", notificationRecord.getConversationId());
        intent.putExtra("INTENT_KEY_ROOM_ID", notificationRecord.getSenderId());
        intent.putExtra("INTENT_KEY_GROUPID", notificationRecord.getSenderId());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        );
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setContentTitle((CharSequence) data.getDisplayTitle());
        mBuilder.setContentText((CharSequence) data.getTitle());
        // Supported devices put the child in MESSAGE_NOTIFICATION_GROUP_KEY under the summary from
        // showGroupSummary. Other devices show the content in the content info area instead.
        if (isSupportedDevice()) {
            mBuilder.setSubText((CharSequence) data.getCountText());
            // Long.MAX_VALUE minus the current time stays 19 digits, so string order matches
            // numeric order and a newer post gets a smaller key.
            mBuilder.setSortKey((Long.MAX_VALUE - System.currentTimeMillis()) + "");
            mBuilder.setCategory("msg");
            mBuilder.setGroup("MESSAGE_NOTIFICATION_GROUP_KEY");
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        } else {
            mBuilder.setContentInfo((CharSequence) data.getContent());
        }
        // The ticker falls back to the title when the ticker text is empty.
        mBuilder.setTicker(StringUtils.isEmpty((CharSequence) data.getTickerText()) ? data.getTitle() : data.getTickerText());
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Drops a null notification, and any post within 100 ms of the last accepted one.
     * lastNotifyTime is updated only at the end, once a post goes through.
     */
    public void postNotification(final Notification notification, final int count, final int notifyId) {
        if (notification == null) {
            return;
        }
        long currTime = System.currentTimeMillis();
        if (currTime - lastNotifyTime < 100) {
            return;
        }
        cancelPendingTask();

        ensureManager();
        // On O+ the channel has to exist before notify, so it is created here on each post from
        // the current settings. Android keeps the sound and vibration of an existing channel, so
        // each combination has its own ChannelType id rather than one channel that changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            isSupportedDevice()) {
            NotificationChannel channelNotice;
            // Pattern {0, 200} means start at once and vibrate for 200 ms, the same pattern
            // setVibration uses.
            long[] vibrate = new long[]{0, 200};
            String channelName = getChannelName();
            channelNotice = new NotificationChannel(getChannelType().getChannelId(),
                                                    channelName,
                                                    NotificationManager.IMPORTANCE_DEFAULT);
            channelNotice.setShowBadge(true);
            switch (getChannelType()) {
                case CHANNEL_ID_NORMAL:
                    channelNotice.enableVibration(true);
                    channelNotice.setVibrationPattern(vibrate);
                    channelNotice.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    break;
                case CHANNEL_ID_NO_SOUND:
                    channelNotice.enableVibration(true);
                    channelNotice.setVibrationPattern(vibrate);
                    channelNotice.setSound(null, null);
                    break;
                case CHANNEL_ID_NO_VIBRATION:
                    channelNotice.enableVibration(false);
                    channelNotice.setVibrationPattern(null);
                    channelNotice.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    break;
                case CHANNEL_ID_MUTE:
                    channelNotice.enableVibration(false);
                    channelNotice.setVibrationPattern(null);
                    channelNotice.setSound(null, null);
                default:
                    break;
            }
            notificationManager.createNotificationChannel(channelNotice);
        }
        // Sony launchers get their badge broadcast directly; every other manufacturer goes through
        // TaskDispatcher.runOrPost.
        if (Build.MANUFACTURER.toLowerCase().contains("sony")) {
            updateSonyBadge(count);
        } else {
            TaskDispatcher.runOrPost(() -> updateBadge(count));
        }
        int targetNotifyId = notifyId;
        // Unsupported devices use id 100 for every message, so each post replaces the one before.
        // On supported devices, 100 is the summary's id instead.
        if (!isSupportedDevice()) {
            targetNotifyId = 100;
        }
        notificationManager.notify(targetNotifyId, notification);
        SystemUtils.lightUpScreen(context);

        // The summary is built before the new id is added to notifyIds, so its number and the
        // check for two or more use the count from before this post.
        if (isSupportedDevice()) {
            if (pendingNotification != null) {
                showGroupSummary(pendingNotification.getContent(),
                                 pendingNotification.getTickerText());
            }
            if (!notifyIds.contains(targetNotifyId)) {
                notifyIds.add(targetNotifyId);
            }
        }
        lastNotifyTime = currTime;
        // SimpleEventBus listeners are told after each accepted post.
        SimpleEventBus.getInstance().notifyListeners();
    }

    /**
     * title becomes the sub text and, with two or more ids, the inbox big title; content becomes
     * the content text and the inbox summary. postNotification passes the pending content as title
     * and the ticker text as content.
     */
    private void showGroupSummary(String title, String content) {
        if (!isSupportedDevice()) {
            return;
        }
        ensureManager();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,getChannelType().getChannelId())
                .setSmallIcon(R.drawable.notify_white)
                .setContentTitle((CharSequence) context.getString(R.string.shanliao_message))
                .setContentText((CharSequence) content)
                .setNumber(notifyIds.size())
                .setSubText((CharSequence) title)
                .setPriority(-1)
                .setCategory("msg")
                .setGroup("MESSAGE_NOTIFICATION_GROUP_KEY")
                .setGroupSummary(true)
                .setShowWhen(true);
        if (notifyIds.size() >= 2) {
            NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
            style.setBigContentTitle(title);
            style.setSummaryText(content);
            builder.setStyle(style);
        }

        Notification notification = builder.build();
        // The fixed id 100 means each call replaces the previous summary.
        notificationManager.notify(100, notification);
    }

    /**
     * True only on Android N or later when the model name lacks "MI MAX" and does not contain both
     * "MI" and "MAX". For example, "MI MAX 2" fails, while "Pixel 3" on N passes.
     */
    public boolean isSupportedDevice() {
        String deviceModel = Build.MODEL;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !deviceModel.contains("MI MAX") && (!deviceModel.contains("MI") || !deviceModel.contains("MAX"));
    }

    /**
     * 取消指定的通知
     */
    public void cancelNotification(int messageNotificationId) {
        // Unsupported devices only ever hold id 100, so that id is cancelled; removeStaleIds then
        // prunes the tracked list.
        ensureManager();
        if (isSupportedDevice()) {
            notificationManager.cancel(messageNotificationId);
        } else {
            notificationManager.cancel(100);
        }
        removeStaleIds(messageNotificationId);
    }

    /**
     * 取消所有通知
     */
    public void cancelAll() {
        ensureManager();
        if (isSupportedDevice()) {
            notificationManager.cancelAll();
        } else {
            notificationManager.cancel(100);
        }
        // notifyIds is cleared on both paths, which restarts the summary count.
        notifyIds.clear();
    }

    private ChannelType getChannelType() {
        // The private notice switch controls sound and the group notice switch controls vibration.
        // Both on gives NORMAL, sound only gives NO_VIBRATION, vibration only gives NO_SOUND and
        // neither gives MUTE.
        boolean normal = NotificationPolicy.isPrivateNoticeEnabled();//声音
        boolean isVibrate = NotificationPolicy.isGroupNoticeEnabled();
        return normal ? (isVibrate ? ChannelType.CHANNEL_ID_NORMAL : ChannelType.CHANNEL_ID_NO_VIBRATION) : (isVibrate ? ChannelType.CHANNEL_ID_NO_SOUND : ChannelType.CHANNEL_ID_MUTE);
    }

    private String getChannelName() {
        // Localized, user-visible name for the current ChannelType. It stays "" only if no case
        // matches.
        String channelName = "";
        switch (getChannelType()) {
            case CHANNEL_ID_NORMAL:
                channelName = context.getString(R.string.message_notification_normal);
                break;
            case CHANNEL_ID_NO_SOUND:
                channelName = context.getString(R.string.message_notification_no_sound);
                break;
            case CHANNEL_ID_NO_VIBRATION:
                channelName = context.getString(R.string.message_notification_no_viration);
                break;
            case CHANNEL_ID_MUTE:
                channelName = context.getString(R.string.message_notification_mute);
            default:
                break;
        }
        return channelName;
    }

    /**
     * Fetches the NotificationManager on first use and keeps it in the field.
     */
    private void ensureManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * With a zero count, Sony hides the badge through SHOW_MESSAGE false and other launchers
     * remove it.
     */
    public void resetBadge() {
        if (Build.MANUFACTURER.toLowerCase().contains("sony")) {
            updateSonyBadge(0L);
        } else {
            TaskDispatcher.runOrPost(() -> updateBadge(0));
        }
    }

    /**
     * Acts only on supported devices. It drops the given id, then removes each tracked id no
     * longer among the manager's active notifications. When none remain, the summary at id 100 is
     * cancelled too.
     */
    public void removeStaleIds(Integer notificationId) {
        if (isSupportedDevice()) {
            if (notifyIds.contains(notificationId)) {
                // The index comes from indexOf on the Integer object, so remove(int) takes out
                // that element rather than treating the id itself as a position.
                int idx = notifyIds.indexOf(notificationId);
                if (idx > -1) {
                    notifyIds.remove(idx);
                }
            }

            if (notifyIds.size() > 0 && isSupportedDevice()) {
                StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                if (notifications == null) {
                    notifyIds.clear();
                    return;
                } else {
                    // Walks backward so that removing index i does not shift entries not yet
                    // checked.
                    for (int i = notifyIds.size() - 1; i >= 0; i--) {
                        boolean shouldRemove = true;
                        for (StatusBarNotification notification : notifications) {
                            // The Integer from the list unboxes against the int id, so this is a
                            // numeric comparison.
                            if (notifyIds.get(i) == notification.getId()) {
                                shouldRemove = false;
                                break;
                            }
                        }
                        if (shouldRemove) {
                            notifyIds.remove(i);
                        }
                    }
                }
            }

            if (notifyIds.size() == 0) {
                ensureManager();
                notificationManager.cancel(100);
            }
        }
    }

    private void setLight(NotificationCompat.Builder nbuilder) {
        if (nbuilder != null) {
            // The first argument is an ARGB color; the LED is on for 300 ms and off for 1000 ms.
            nbuilder.setLights(-16731656, 300, 1000);
        }
    }

    private void setSound(NotificationCompat.Builder nbuilder) {
        if (nbuilder != null) {
            // No notification sound is set while AudioController reports playback.
            if (!AudioController.getInstance().isPlaying()) {
                nbuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            }
        }
    }

    private void setVibration(NotificationCompat.Builder nbuilder) {
        if (nbuilder != null) {
            nbuilder.setVibrate(new long[]{0, 200});
        }
    }

    private void updateBadge(int mNotificationNum) {
        // O+ sends a BADGE_COUNT_UPDATE broadcast carrying the package and launcher class. Older
        // versions go through ShortcutBadger, where 0 removes the badge.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            // Counts above 999 are capped, so 1500 shows as 999.
            intent.putExtra("badge_count", Integer.parseInt(String.valueOf(mNotificationNum > 999 ? 999 : mNotificationNum)));
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", getLauncherActivityName(context));
            context.sendBroadcast(intent);
        } else {
            if (mNotificationNum == 0) {
                ShortcutBadger.removeCount(context);
            } else {
                ShortcutBadger.applyCount(context, mNotificationNum);
            }
        }
    }

    private void updateSonyBadge(long mNotificationNum) {
        Intent intent = new Intent();
        // SHOW_MESSAGE is true only for a positive count, and the message text is capped at "999".
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", 0L < mNotificationNum);
        intent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", getLauncherActivityName(context));
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(mNotificationNum > 999 ? 999 : mNotificationNum));
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Returns the name of this package's first launcher activity from the PackageManager query, or
     * null if none matches or the lookup throws.
     */
    private static String getLauncherActivityName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo resolve : resolves) {
                if (resolve.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                    return resolve.activityInfo.name;
                }
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    /**
     * Removes a queued delayedTask from the ThreadUtils callbacks and clears the field so it is
     * not removed twice.
     */
    private void cancelPendingTask() {
        if (delayedTask != null) {
            ThreadUtils.removeCallbacks(delayedTask);
            delayedTask = null;
        }
    }
}
