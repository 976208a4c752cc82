/*
 * Receives callbacks from the Tencent XG push SDK for registration, tag, account, message and
 * notification events. Most callbacks only log the outcome. A notification click clears the app's
 * notifications and, when the click carries custom content, passes that content to
 * PushMessageHandler to be parsed and opened. A shown notification triggers a broadcast so that a
 * list screen can refresh. The only state is the update intent, built once in the constructor and
 * reused for each broadcast.
 */
package com.dorlavo.im.messagepush.xgpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.messagepush.PushMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {
	/**
	 * Broadcast after each shown notification; a listener receives it only if its filter registers
	 * this exact action string.
	 */
	private Intent updateIntent;

	public XGMessageReceiver() {
		updateIntent = new Intent("com.dorlavo.im.activity.UPDATE_LISTVIEW");
	}

	@Override
	public void onUnregisterResult(final Context context, final int errorCode) {
		// Without a context there is nothing to report, so the callback ends quietly.
		if (context == null) {
			return;
		}

		String text = "反注册成功";

		// Any code other than SUCCESS selects the failure text, with the raw code appended.
		if (errorCode != XGPushBaseReceiver.SUCCESS) {
			text = "反注册失败" + errorCode;
		}

		Log.d("TPushReceiver", text);

	}

	@Override
	public void onSetTagResult(final Context context, final int errorCode, final String tagName) {
		if (context == null) {
			return;
		}

		// The tag name is quoted in the log; a null tag prints as the text null through string
		// concatenation.
		String text = "\"" + tagName + "\"设置成功";

		if (errorCode != XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}

		Log.d("TPushReceiver", text);

	}

	@Override
	public void onDeleteTagResult(final Context context, final int errorCode, final String tagName) {
		if (context == null) {
			return;
		}

		String text = "\"" + tagName + "\"删除成功";

		if (errorCode != XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}

		Log.d("TPushReceiver", text);
	}

	@Override
	public void onSetAccountResult(Context context, int errorCode, String s) {
		// Both account callbacks log the same way whatever errorCode holds; success and failure
		// are told apart only by the flag value in the log.
		Logger.log2("+++ onSetAccountResult sucess. msg:" + s + "flag" + errorCode);
	}

	@Override
	public void onDeleteAccountResult(Context context, int errorCode, String s) {
		Logger.log2("+++ onDeleteAccountResult sucess. msg:" + s + "flag" + errorCode);
	}

	@Override
	public void onRegisterResult(final Context context, final int errorCode, final XGPushRegisterResult message) {
		// Both the context and the result object are needed before anything is logged.
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
			// 在这里拿token
			message.getToken();
		} else {
			text = message + "注册失败" + "错误码：" + errorCode;
		}

		Log.d("TPushReceiver", text);

	}

	@Override
	public void onTextMessage(final Context context, final XGPushTextMessage message) {
		final String text = "收到消息:" + message.toString();

		// Custom content is parsed as a JSON object, and only its "key" field is read and logged.
		final String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			// Malformed JSON is caught here, so the message is still logged below.
			try {
				final JSONObject obj = new JSONObject(customContent);
				// isNull is true both for an absent key and for a JSON null, so both cases skip
				// the read.
				if (!obj.isNull("key")) {
					final String value = obj.getString("key");
					Log.d("TPushReceiver", "get custom value:" + value);
				}
			} catch (final JSONException e) {
				e.printStackTrace();
			}

		}
		Logger.log2("TPushReceiver++++++++++++++++ onTextMessage透传消息 " + text);
		Log.d("TPushReceiver", text);
	}

	@Override
	public void onNotificationClickedResult(final Context context, final XGPushClickedResult message) {
		Log.e("LC", "+++++++++++++++ 通知被点击 跳转到指定页面。");
		Logger.log2("广播接收到通知被点击:" + message.toString());
		// Every notification posted by the app is cancelled on any click or delete action, before
		// the action type is examined.
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Only the clicked and deleted types set text; any other action type leaves it empty for
		// the final log.
		if ((message.getActionType()) == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
			// 通知在通知栏被点击
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
			// 通知被清除
			text = "通知被清除 :" + message;
		}
		Logger.log2("广播接收到通知被点击:" + message.toString());
		final String customContent = message.getCustomContent();
		// Only non-empty custom content is routed: parseWrappedMessage's result goes straight into
		// openTarget, using the receiving context.
		if (customContent != null && customContent.length() != 0) {
			Logger.log2("广播接收到通知被点击customContent" + customContent);

			final PushMessageHandler pushMessageHandler = new PushMessageHandler(context);
			pushMessageHandler.openTarget(pushMessageHandler.parseWrappedMessage(customContent));
		}

		Log.d("TPushReceiver", text);

	}

	@Override
	public void onNotificationShowedResult(final Context context, final XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		Logger.log2("TPushReceiver++++++++++++++++ onNotifactionShowedResult收到内容 " + notifiShowedRlt.toString());
		// The same intent instance is sent on every call.
		context.sendBroadcast(this.updateIntent);

	}

}
