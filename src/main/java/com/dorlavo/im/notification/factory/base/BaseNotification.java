/*
 * Base for notifications: holds the unread count, the title and content set by subclasses, and the
 * push title and ticker text, and turns them into display strings, falling back to the app's
 * message string when one is unset. Subclasses fill these fields in their constructors through
 * updateTitle and setPushContent and name the activity to open.
 */
package com.dorlavo.im.notification.factory.base;

import android.content.Context;

import com.alsara.lib.behind.client.api.message.types.app.AppTypes.AppTypeGroup.AppType;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.messagepush.hwpush.HwPush;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.BadgeFormatter;

public abstract class BaseNotification {

    private long messageCount;
    private long sourceId;
    protected String title;
    private String pushTitle;
    protected boolean unknownType;
    protected String content;
    private String pushContent;

    /**
     * The subclasses shown pass the visible message count as sourceId.
     */
    public BaseNotification(long messageCount, long sourceId) {
        this.messageCount = messageCount;
        this.sourceId = sourceId;
    }

    protected boolean isSummaryEnabled() {
        return true;
    }

    public final boolean isUnknownType() {
        return unknownType;
    }

    public final String getTitle() {
        return title;
    }

    public final String getCountText() {
        // Only a positive sourceId yields a count line; for example 5 is formatted by
        // BadgeFormatter and placed into the count format, while zero or less gives an empty
        // string.
        if (sourceId > 0) {
            return String.format(getContext().getString(R.string.notification_news_count_format), BadgeFormatter.formatListBadgeCount(sourceId));
        }
        return "";
    }

    public final String getContent() {
        return content;
    }

    public abstract Class<?> getTargetActivity();

    public final String getDisplayTitle() {
        if (StringUtils.isEmpty(pushTitle)) {
            return getContext().getString(R.string.shanliao_message);
        }
        return pushTitle;
    }

    public final String getTickerText() {
        if (StringUtils.isEmpty(pushContent)) {
            return getContext().getString(R.string.shanliao_message);
        }
        return pushContent;
    }

    // On Huawei devices the given title is used, elsewhere the unread message count
    protected final void updateTitle(String pushServerTitle) {
        if (!HwPush.isHuaWei()) {
            // With a count of zero or less, pushTitle is left unset, so getDisplayTitle falls back
            // to the app message string.
            if (messageCount > 0) {
                this.pushTitle = String.format(getContext().getString(R.string.notification_news_count_format), BadgeFormatter.formatListBadgeCount(messageCount));
            }
        } else {
            this.pushTitle = pushServerTitle;
        }
    }

    protected void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    /**
     * All strings are resolved through the application's shared context.
     */
    protected Context getContext() {
        return ShanliaoApplication.getSharedContext();
    }

    protected String localizeText(String text, AppType appType) {
        return AppUtils.getDisplayText(text, appType);
    }
}
