// Stand-in for Tencent push (XG/TPNS) XGPushBaseReceiver; the XG push SDK is not served by Maven
// Central. It hands the broadcasts XGPushManager sends to the app's callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;
    /** Action of the broadcasts XGPushManager sends to the app's receiver. */
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";
    static final String EXTRA_OPERATION = "operation";
    static final String EXTRA_CODE = "code";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_ACCOUNT = "account";
    static final String EXTRA_ID = "id";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM = "custom_content";
    static final String EXTRA_ACTION_TYPE = "action_type";

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra(EXTRA_CODE, SUCCESS);
        String operation = intent.getStringExtra(EXTRA_OPERATION);
        if ("register".equals(operation)) {
            onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
        } else if ("unregister".equals(operation)) {
            onUnregisterResult(context, code);
        } else if ("bind_account".equals(operation)) {
            onSetAccountResult(context, code, intent.getStringExtra(EXTRA_ACCOUNT));
        } else if ("del_account".equals(operation)) {
            onDeleteAccountResult(context, code, intent.getStringExtra(EXTRA_ACCOUNT));
        } else if ("notification_showed".equals(operation)) {
            onNotificationShowedResult(context, new XGPushShowedResult(intent.getIntExtra(EXTRA_ID, 0),
                    intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT)));
        } else if ("notification_clicked".equals(operation)) {
            onNotificationClickedResult(context, new XGPushClickedResult(intent.getLongExtra(EXTRA_ACTION_TYPE,
                    XGPushClickedResult.NOTIFACTION_CLICKED_TYPE), intent.getStringExtra(EXTRA_CUSTOM)));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);
}
