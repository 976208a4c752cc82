/*
 * Coordinates "shake" alerts: it sends vibrate messages to a group or to one contact, and for
 * incoming ones shows a dialog with accept and decline buttons while it drives the vibrator and an
 * alert sound. showShake filters out active calls, audio mode, splash and gesture-unlock screens
 * and busy states, then showDialog records the model in shakeMessage, picks shakeType and binds
 * the personal or group buttons. The busy flag is set from outside through setBusy and cleared by
 * the dialog's dismiss listener, which also stops vibration and playback. finishShake sends a
 * decline for the pending shake and closes the dialog. One shared instance holds the vibrator,
 * player, dialog and pending shake.
 */
package com.dorlavo.im.chat.sound;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.model.VibrateModel;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ConversationHelper;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.preference.GroupVibrateMode;
import com.alsara.corefeatures.model.preference.NotificationAlert;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.MessageFilter;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.manager.CallManager;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.contact.ContactsActivity;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.OkCancelDialog;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.message.ChatConversationListActivity;
import com.dorlavo.im.setting.myself.MySettingActivity;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.setting.myself.privacysecurit.UnlockGesturePwdActivity;
import com.dorlavo.im.splash.SplashActivity;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.dialog.OkDialog;
import com.lanvevo.android.util.ActivityUtils;
import com.dorlavo.im.messagefactory.PrivateMessageFactory;
import com.dorlavo.im.messagefactory.GroupMessageFactory;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ShakeManager {
	/**
	 * Created lazily by getInstance, so all callers share this one object and its state.
	 */
	private static ShakeManager instance = null;

	/**
	 * Guards creating and cancelling the vibrator, which is reached both from direct calls and
	 * from posted runnables.
	 */
	private Lock lock = new ReentrantLock();
	private Vibrator vibrator = null;
	private MediaPlayer mediaPlayer = null;
	private OkCancelDialog dialog;
	/**
	 * While true, showShake shows no new dialog; the dismiss listener in showDialog sets it back
	 * to false.
	 */
	private boolean busy = false;
	/**
	 * Read only when preparePlayer builds a new player, so it must be set before playAudio;
	 * stopPlayer resets it to false.
	 */
	private boolean looping = false;
	/**
	 * Set in showDialog and read by finishShake to choose between the friend and the group
	 * decline.
	 */
	private GroupVibrateMode shakeType = GroupVibrateMode.UNKNOWN;
	/**
	 * The incoming shake being shown; finishShake sets it back to null.
	 */
	private VibrateModel shakeMessage;
	/**
	 * Set only for models with a positive room id, so a personal shake keeps the previous group's
	 * value.
	 */
	private GroupInfo groupInfo;
	

	/**
	 * Any exception from building, preparing or starting the player cancels vibration instead of
	 * reaching the caller.
	 */
	public void playAudio(Context context, MediaPlayer.OnCompletionListener listener) {
		try{
			preparePlayer(context,listener).start();
		}catch(Exception e){
			cancelVibrate();
		}
	}

	/**
	 * Returns early unless busy and a shake is pending. An UNKNOWN type sends no decline but still
	 * closes the dialog and clears the pending state.
	 */
	public void finishShake() {
		if (!isBusy() || shakeMessage == null)
			return;

		switch(shakeType) {
		case USER_VIBRATE_USER:
			ChatCacheManager.getInstance().sendFriendDecline(
					shakeMessage.getUuid(), shakeMessage.getTargetId(), shakeMessage.getExpiryTime());
			break;
		case GROUP_OWNER_VIBRATE_ALL_MEMBERS:
			ChatCacheManager.getInstance().sendGroupDecline(
					shakeMessage.getRoomId(), shakeMessage.getExpiryTime(), shakeMessage.getUuid());
			break;
		}

		if (this.dialog != null) {
			dismissDialog();
		}
		// Clearing it makes a second call return at the check above.
		this.shakeMessage = null;
		this.shakeType = GroupVibrateMode.UNKNOWN;
	}

	/**
	 * Acts only while the dialog is showing; cleanup runs before dismiss, and a failure in either
	 * is logged rather than thrown.
	 */
	public void dismissDialog() {
		if (isDialogShowing()) {
			try {

				this.dialog.cleanup();
				this.dialog.dismiss();
			} catch (Exception e) {
				Logger.logError(e);
			}
		}

	}

	/**
	 * Closes the dialog only when it was created on one of these four screens, leaving it open
	 * over any other screen.
	 */
	public void dismissOnMainTabs() {
		if (isDialogShowing() && 
				(this.dialog.getContext()instanceof MainTabActivity ||
						this.dialog.getContext()instanceof ChatConversationListActivity ||
						this.dialog.getContext()instanceof ContactsActivity ||
						this.dialog.getContext()instanceof MySettingActivity
						)
				) {
			dismissDialog();
		}
	}

	public boolean isDialogShowing() {
		return this.dialog != null && this.dialog.isShowing();
	}

	/**
	 * Callers pass the model's app-on-foreground value, so only a shake that arrived while the app
	 * was in the background sends the whole task back after a decline.
	 */
	public void moveActivityToBack(Activity parentActivity, boolean backgroundVibrate) {
		if (!backgroundVibrate && parentActivity != null){
			parentActivity.moveTaskToBack(true);
		}
	}

	/**
	 * Group path: targetId is passed on as the room id, together with the trimmed text from the
	 * dialog's input field.
	 */
	public boolean sendShake(MessageFilter listener, long targetId, View shakeDialog, boolean isTemporary) {
		return sendShakeMessage(listener, targetId, readInputText(shakeDialog), isTemporary);
	}

	/**
	 * Private path: the listener is told about the message only when the sender accepts it.
	 */
	public boolean sendShakeWithText(MessageFilter listener, long targetId, String targetName, View shakeDialog,
			boolean isTemporary) {
		ChatMessage message = new PrivateMessageFactory().newPrivateVibrateMessage(targetId, targetName,
				readInputText(shakeDialog), isTemporary);
		boolean success = getSender().isAllowedPrivate(MessageConverter.toOutgoingChatMessage(message));
		if (success) {
			notifyListener(listener, message);
		}
		return success;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void setBusy(boolean hasControl) {
		this.busy = hasControl;
	}

	/**
	 * A null model is ignored. The shake is dropped, not queued, during an active call, audio mode
	 * or a phone call.
	 */
	public void showShake(final Activity parentActivity, final VibrateModel model) {
		if (model == null)
			return;

		if(CallManager.getInstance().isCallActive() || AudioTalkBallController.getInstance().getAudioMode()){
			return;
		}

		// These screens get a retry after 300 ms on the then-top activity, and the retry goes
		// through every check again.
		if(parentActivity instanceof SplashActivity||parentActivity instanceof UnlockGesturePwdActivity ){
			ThreadUtils.postDelayed(new Runnable() {

				@Override
				public void run() {
					showShake(ViewMediaUtils.getTopActivity(),model);

				}
			}, 300);
			return;
		}


		if (SystemUtils.isInCall(parentActivity))
			return;

		// A shake that arrives while busy is ignored. groupInfo is set first because
		// needsConfirmDialog reads it.
		if (!isBusy()) {
			if (model.getRoomId() > 0){
				this.groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(model.getRoomId());
			}
			showDialog(parentActivity, model, needsConfirmDialog());
		}
	}

	/**
	 * The #1 placeholder becomes the number, a space and the localized word for seconds; for
	 * example 30 gives "30 " followed by that word.
	 */
	public void showInvalidTip(Activity parentActivity, long millsecond) {
		OkDialog okDialog = new OkDialog(parentActivity);
		okDialog.setMessage(parentActivity.getString(R.string.popupmenu_personalchat_shake_person_invalid).replace("#1", millsecond + " " + parentActivity.getString(R.string.second)));
		okDialog.show();
	}

	/**
	 * Stops only a playing player, then drops it and clears looping, so the next playAudio builds
	 * a fresh player that does not loop unless setLooping is called again.
	 */
	public void stopPlayer() {
		if (this.mediaPlayer == null) {
			return;
		}
		if (mediaPlayer.isPlaying()){
			this.mediaPlayer.stop();
		}
		setLooping(false);
		this.mediaPlayer = null;
	}

	/**
	 * Does nothing if no vibrator has been obtained yet.
	 */
	public void cancelVibrate() {
		this.lock.lock();
		if(this.vibrator == null) {
			this.lock.unlock();
			return;
		}
		this.vibrator.cancel();
		this.lock.unlock();

	}

	public void stopAll() {
		this.cancelVibrate();
		this.stopPlayer();
	}

	/**
	 * Vibrates only when shouldVibrate allows it for the current ringer mode. Repeat index 0 loops
	 * the whole pattern (150 ms wait, then alternating on and off times) until it is cancelled or
	 * replaced.
	 */
	public void vibrateIfAudible(final Context context) {
		if (shouldVibrate(context)) {
			ThreadUtils.postDelayed(new Runnable() {

				@Override
				public void run() {
					getVibrator(context).vibrate(new long[] { 150, 460, 130, 460, 150, 460, 640 }, 0);
				}
			}, 0);
		}
	}

	/**
	 * Same pattern without the final 640 ms pause, played once because the repeat index is -1.
	 */
	public void vibrateOnce(final Context context) {
		ThreadUtils.postDelayed(new Runnable() {

			@Override
			public void run() {
				getVibrator(context).vibrate(new long[] { 150, 460, 130, 460, 150, 460 }, -1);
			}
		}, 0);
	}

	/**
	 * Starts a 300 ms vibration that would repeat, and relies on the second runnable to cancel it
	 * after 300 ms.
	 */
	public void vibrateBriefly(final Context context) {
		ThreadUtils.postDelayed(new Runnable() {

			@Override
			public void run() {
				getVibrator(context).vibrate(new long[] { 0, 300 }, 0);
			}
		}, 0);
		ThreadUtils.postDelayed(new Runnable() {

			@Override
			public void run() {
				ShakeManager.this.cancelVibrate();
			}
		}, 300);
	}

	/**
	 * Accept sends the group agreement and opens the group chat; decline sends the group decline,
	 * may move the task back and may resume a game. Both release the wake lock in finally, even if
	 * sending or starting an activity throws.
	 */
	private void bindGroupDialog(final OkCancelDialog dialogView, final Activity containerActivity,
			final VibrateModel model, final boolean fromForeground) {
		this.bindDialogText(dialogView, model);
		dialogView.setPositiveText(R.string.goto_groupchat);
		dialogView.setPositiveBackground(R.drawable.selector_vibrate_to_group);

		dialogView.setPositiveClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					ChatCacheManager.getInstance().sendGroupAgreement(
							model.getRoomId(), model.getExpiryTime(), model.getUuid());
					Intent intoGroupIntent = new Intent(containerActivity, GroupChatActivity.class);
					intoGroupIntent.putExtra("INTENT_KEY_GROUPID", model.getRoomId());
					intoGroupIntent.putExtra("INTENT_KEY_GROUPNAME", model.getRoomName());
					containerActivity.startActivity(intoGroupIntent);
				} finally {
					SystemUtils.releaseWakeLock();
				}
			}
		});
		dialogView.setNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ChatCacheManager.getInstance().sendGroupDecline(model.getRoomId(),model.getExpiryTime(),model.getUuid());
					moveActivityToBack(containerActivity,fromForeground);
					if(model.isNeedBackToGame() && dialogView.getContext()!=null){
						GameManager.getInstance().resumeGameScreen(dialogView.getContext());
					}
				} finally {
					SystemUtils.releaseWakeLock();
				}
			}
		});
	}

	/**
	 * A new player is built only when none exists; an existing one is paused and returned, so
	 * start resumes it rather than restarting it. Setup exceptions are caught here and not passed
	 * on.
	 */
	private MediaPlayer preparePlayer(Context context,MediaPlayer.OnCompletionListener listener) {
		if (this.mediaPlayer == null) {
			this.mediaPlayer = new MediaPlayer();
			try {
				AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// The speakerphone is turned off only while this preference flag is set, and the
				// flag is then cleared, so the next new player uses the speaker unless the flag is
				// set again.
				if (LanguagePrefs.isTokenRefreshed()){
					am.setSpeakerphoneOn(false);
				} else{
					am.setSpeakerphoneOn(true);
				}
				LanguagePrefs.setTokenRefreshed(false);
				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				this.mediaPlayer.setDataSource(context, getSoundUri(context));
				mediaPlayer.setOnCompletionListener(listener);
				this.mediaPlayer.prepare();
				this.mediaPlayer.seekTo(0);
				if (looping) {
					this.mediaPlayer.setLooping(true);
				}
			} catch (Exception won) {
			}
		} else {
			this.mediaPlayer.pause();
		}
		return this.mediaPlayer;
	}

	/**
	 * Accept sends the friend agreement and opens the private chat, passing the origin activity's
	 * class name as an extra; decline mirrors the group path with a friend decline. The wake lock
	 * is released in finally.
	 */
	private void bindPersonalDialog(final OkCancelDialog dialogView, final Activity containerActivity,
			final VibrateModel model, final boolean fromForeground) {
		this.bindDialogCallText(containerActivity, dialogView, model);
		dialogView.setPositiveText(R.string.accept_vibration);
		dialogView.setPositiveBackground(R.drawable.selector_vibrate_reply);

		dialogView.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ChatCacheManager.getInstance().sendFriendAgreement(model.getUuid(),model.getTargetId(),model.getExpiryTime());
					Intent intoGroupIntent = new Intent(containerActivity, PersonalChatActivity.class);
					intoGroupIntent.putExtra("INTENT_KEY_USERID", model.getTargetId());
					intoGroupIntent.putExtra("INTENT_KEY_USER_NAME", model.getTargetNickname());
					intoGroupIntent.putExtra("INTENT_KEY_FROM", ShanLiaoActivity.class.getCanonicalName());
					containerActivity.startActivity(intoGroupIntent);
				} finally {
					SystemUtils.releaseWakeLock();
				}
			}
		});

		dialogView.setNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ChatCacheManager.getInstance().sendFriendDecline(model.getUuid(), model.getTargetId(), model.getExpiryTime());
					moveActivityToBack(containerActivity,fromForeground);
					if(model.isNeedBackToGame() && dialogView.getContext()!=null){
						GameManager.getInstance().resumeGameScreen(dialogView.getContext());
					}
				} finally {
					SystemUtils.releaseWakeLock();
				}
			}
		});
	}

	/**
	 * Builds an android.resource URI under this app's package for the alert sound.
	 */
	private Uri getSoundUri(Context context) {
		if (!looping)
			return Uri.parse("android.resource://" + context.getPackageName() + "/2131361820");
		return Uri.parse("android.resource://" + context.getPackageName() + "/2131361820");
	}

	/**
	 * Returns an empty string, never null, when the view or its input field is missing.
	 */
	private String readInputText(View shakeDialog) {
		String customizedMessage = "";
		if (shakeDialog != null) {
			EditText textView = (EditText) shakeDialog.findViewById(R.id.et_ModifyText);
			if (textView != null) {
				customizedMessage = textView.getText().toString();
				customizedMessage = SystemUtils.trimWhitespace(customizedMessage);
			}
		}
		return customizedMessage;
	}

	private ConversationHelper getSender() {
		return ConversationHelper.getInstance();
	}

	/**
	 * Fetched from the given context on first use, then cancelled each time, so every new pattern
	 * replaces any vibration still running.
	 */
	private Vibrator getVibrator(Context context) {
		this.lock.lock();
		if (this.vibrator == null) {
			this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		this.vibrator.cancel();
		this.lock.unlock();
		return this.vibrator;
	}

	private boolean isBusy() {
		return this.busy;
	}

	/**
	 * Confirmation is needed unless the stored group's category is JUST_VIBRATE; a missing
	 * category counts as UNKNOWN and so also needs it. The result only sets the dialog's ripple.
	 */
	private boolean needsConfirmDialog() {
		return this.groupInfo == null 
				|| (this.groupInfo.getCategory().or(NotificationAlert.UNKNOWN)) != NotificationAlert.JUST_VIBRATE;
	}

	/**
	 * Unlike the private path, this one converts to a proto message and checks it with isAllowed.
	 */
	private boolean sendShakeMessage(MessageFilter listener, long roomId, String contentText, boolean isTemporary) {
		ChatMessage message = new GroupMessageFactory().newGroupVibrateMessage(roomId, contentText, isTemporary);
		boolean success = getSender().isAllowed(MessageConverter.toProtoMessage(message));
		if (success) {
			notifyListener(listener, message);
		}
		return success;
	}

	/**
	 * Without custom content the fixed group text is shown in white; the owner name and group
	 * title are set in both cases.
	 */
	private void bindDialogText(OkCancelDialog dialogView, VibrateModel model) {

		Context context = dialogView.getContext();

		String customizedMessage = model.getContent();
		if (!StringUtils.isEmpty(customizedMessage)) {
			dialogView.setMessage(customizedMessage);

		} else {
			int colorArticle = context.getResources().getColor(R.color.white);
			String fullText = context.getString(R.string.popupmenu_personalchat_shake_group_owner_shake_members_shake);
			dialogView.showGroupTitle(model.getRoomName());
			dialogView.setMessageWithColor(fullText, colorArticle);
		}
		dialogView.setName(model.getOwnerName());
		dialogView.showGroupTitle(model.getRoomName());
	}

	/**
	 * Without content, #1 in the localized text becomes the target nickname, or nothing when the
	 * nickname is null.
	 */
	private void bindDialogCallText(Context context, OkCancelDialog dialogView, VibrateModel model) {
		String customizedMessage = model.getContent();
		if (customizedMessage == null || customizedMessage.isEmpty()) {
			int colorArticle = context.getResources().getColor(R.color.white);
			String fullText = context.getString(R.string.popupmenu_personalchat_shake_person_call_inroom);
			dialogView.setMessageWithColor(fullText.replace("#1", model.getTargetNickname()==null?"":model.getTargetNickname()), colorArticle);
		}else{
			dialogView.setMessage(customizedMessage);
		}



		dialogView.setName(model.getOwnerName());
	}

	/**
	 * On SDK 16 and later, vibrate and normal ringer modes allow vibration while silent or any
	 * other mode does not; older versions ask AudioManager.shouldVibrate for the ringer type.
	 */
	private boolean shouldVibrate(Context context) {

		boolean canVibrate;
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (SystemUtils.getSdkInt() >= 16) {
			int mode = audioManager.getRingerMode();
			switch (mode) {
			case AudioManager.RINGER_MODE_SILENT:
				canVibrate = false;
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				canVibrate = true;
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				canVibrate = true;
				break;
			default:
				canVibrate = false;
				break;
			}
		} else {
			canVibrate = audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
		}
		return canVibrate;
	}

	/**
	 * shakeMessage is set before the activity checks, so it stays set even when this returns
	 * without showing a dialog.
	 */
	private void showDialog(Activity parentActivity, final VibrateModel model, final boolean needsConfirm) {
		this.shakeMessage = model;
		// Prefer the activity currently tracked as foreground when it is still usable
		Activity activity = ChatCacheManager.getInstance().getActivity();
		if(!ActivityUtils.isInvalid(activity)){
			parentActivity = activity;
		}

		if (ActivityUtils.isInvalid(parentActivity)) {
			return;
		}
		// Hides the soft keyboard of the focused view so it does not stay open under the dialog.
		if(parentActivity.getCurrentFocus() != null) {
			((InputMethodManager) parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE)
			).hideSoftInputFromWindow(parentActivity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		AppPreferences.saveCacheItem(model);
		boolean isAppOnForeground = model.isAppOnForeground();

		this.dialog = OkCancelDialog.createInstance(parentActivity);

		GroupVibrateMode vibrateMode = model.getVibrationType();
		dialog.setRippleEnabled(needsConfirm);
		// Whichever way the dialog closes, busy is cleared, vibration and sound stop and the
		// shared dialog instance is released.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogV) {
				ShakeManager.this.busy = false;
				ShakeManager.this.stopAll();
				OkCancelDialog.clearInstance();
			}
		});

		// An unknown mode gets no button listeners, but the dialog below is still shown.
		switch (vibrateMode) {
		case USER_VIBRATE_USER:
			this.shakeType = GroupVibrateMode.USER_VIBRATE_USER;
			bindPersonalDialog(dialog, parentActivity, model, isAppOnForeground);
			break;
		case GROUP_OWNER_VIBRATE_ALL_MEMBERS:
			this.shakeType = GroupVibrateMode.GROUP_OWNER_VIBRATE_ALL_MEMBERS;
			bindGroupDialog(dialog, parentActivity, model, isAppOnForeground);
			break;
		default:
			this.shakeType = GroupVibrateMode.UNKNOWN;
			break;
		}
		dialog.bindPortraitAndShow(model.getPortrait(), dialog, isAppOnForeground,parentActivity);
	}

	private void notifyListener(MessageFilter listener, ChatMessage message) {
		if (listener != null) {
			listener.sendMessage(message);
		}
	}


	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static ShakeManager getInstance() {
		if (instance == null)
			instance = new ShakeManager();
		return instance;
	}

}
